package com.seltaza.igas.utils;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ToolUtils {

    /**
     * Sets the view's height: the first one where the content draws under a translucent status
     * bar (KitKat on), else the second.
     */
    public static void setViewHightByVersion(View view, int heightUnderStatusBar, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? heightUnderStatusBar : height;
        view.setLayoutParams(lp);
    }

    /**
     * The last day of the month: "2024-02" gives "2024-02-29".
     */
    public static String getEndDate(String month) {
        Date first = DateUtils.strToDate(month, "yyyy-MM");
        Calendar cal = Calendar.getInstance();
        cal.setTime(first);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }
}
