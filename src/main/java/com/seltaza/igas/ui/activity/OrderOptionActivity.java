/*
 * Edits the filters of the transactions list. It fills two text fields and two spinners from the
 * launching Intent's extras, and on confirm returns the same four keys with RESULT_OK and closes.
 * The text fields are trimmed before they are returned. The type and status values are the text of
 * the selected entries in the order_types and order_status arrays.
 */
package com.seltaza.igas.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.seltaza.igas.R;
import com.seltaza.igas.ui.base.MyBasePage;
import com.seltaza.igas.utils.UIUtils;

import java.util.Arrays;

/**
 * Filters of the transactions list; returns userName, userNo, typeCode and statusStr ("全部" for
 * any type or status).
 */
public class OrderOptionActivity extends MyBasePage {

    private EditText userNameEt;
    private EditText userNoEt;
    private Spinner typeSp;
    private Spinner statusSp;

    @Override
    protected void getTagName() {
        TAG = OrderOptionActivity.class.getSimpleName();
    }

    @Override
    protected void leftBtnClicked() {
        UIUtils.finishPage(this);
    }

    @Override
    protected Integer layoutRes() {
        return R.layout.activity_order_option;
    }

    @Override
    protected String navTitle() {
        return getString(R.string.title_order_option);
    }

    @Override
    public void initView() {
        userNameEt = (EditText) findViewById(R.id.option_user_name_et);
        userNoEt = (EditText) findViewById(R.id.option_user_no_et);
        typeSp = (Spinner) findViewById(R.id.option_type_sp);
        statusSp = (Spinner) findViewById(R.id.option_status_sp);
        Intent intent = getIntent();
        userNameEt.setText(intent.getStringExtra("userName"));
        userNoEt.setText(intent.getStringExtra("userNo"));
        select(typeSp, R.array.order_types, intent.getStringExtra("typeCode"));
        select(statusSp, R.array.order_status, intent.getStringExtra("statusStr"));
        findViewById(R.id.option_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button sets a result; leaving by the back arrow does not call
                // setResult here.
                setResult(Activity.RESULT_OK, new Intent()
                        .putExtra("userName", userNameEt.getText().toString().trim())
                        .putExtra("userNo", userNoEt.getText().toString().trim())
                        .putExtra("typeCode", typeSp.getSelectedItem().toString())
                        .putExtra("statusStr", statusSp.getSelectedItem().toString()));
                finish();
            }
        });
    }

    /**
     * Selects the spinner entry equal to value. indexOf gives -1 for a null or unknown value, and
     * Math.max turns that into 0, so, for example, a typeCode not in order_types selects the first
     * entry.
     */
    private void select(Spinner spinner, int arrayRes, String value) {
        int index = Arrays.asList(getResources().getStringArray(arrayRes)).indexOf(value);
        spinner.setSelection(Math.max(index, 0));
    }
}
