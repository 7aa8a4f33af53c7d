package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the date picker library's dialog (no registry serves it): a year wheel (this year
 * plus or minus the limit) and a month wheel, the picked date shown in the message format, and a
 * confirm button that hands the date to OnSureLisener. Only the members the app calls.
 */
public class DatePickDialog extends Dialog {

    private int yearLimit = 10;
    private String title;
    private String messageFormat = "yyyy-MM";
    private DateType type = DateType.TYPE_YM;
    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;
    private Date startDate = new Date();
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private TextView messageTv;

    public DatePickDialog(Context context) {
        super(context);
    }

    public void setYearLimt(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The type is only stored here: this stub always shows one year wheel and one month wheel,
     * while the library's dialog shows the wheels its DateType names.
     */
    public void setType(DateType type) {
        this.type = type;
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    public void setStartDate(Date startDate) {
        if (startDate != null) {
            this.startDate = startDate;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView titleTv = new TextView(c);
        titleTv.setText(title);
        titleTv.setGravity(Gravity.CENTER);
        root.addView(titleTv);
        messageTv = new TextView(c);
        messageTv.setGravity(Gravity.CENTER);
        root.addView(messageTv);

        Calendar cal = Calendar.getInstance();
        int thisYear = cal.get(Calendar.YEAR);
        cal.setTime(startDate);
        LinearLayout wheels = new LinearLayout(c);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = new NumberPicker(c);
        yearPicker.setMinValue(thisYear - yearLimit);
        yearPicker.setMaxValue(thisYear + yearLimit);
        yearPicker.setValue(cal.get(Calendar.YEAR));
        monthPicker = new NumberPicker(c);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(cal.get(Calendar.MONTH) + 1);
        NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showMessage();
                if (onChangeLisener != null) {
                    onChangeLisener.onChanged(getSelectDate());
                }
            }
        };
        yearPicker.setOnValueChangedListener(changed);
        monthPicker.setOnValueChangedListener(changed);
        wheels.addView(yearPicker);
        wheels.addView(monthPicker);
        root.addView(wheels);

        Button sure = new Button(c);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSureLisener != null) {
                    onSureLisener.onSure(getSelectDate());
                }
            }
        });
        root.addView(sure);
        setContentView(root);
        showMessage();
    }

    /** The first day of the picked month. */
    public Date getSelectDate() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // After clear(), the time is midnight. The library's dialog returns every field its
        // DateType shows, but this stub keeps only the year and month, so any day or time the app
        // expects is lost.
        cal.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        return cal.getTime();
    }

    private void showMessage() {
        messageTv.setText(new SimpleDateFormat(messageFormat).format(getSelectDate()));
    }
}
