/*
 * Static helper that finishes the given activity.
 */
package com.seltaza.igas.utils;

import android.app.Activity;

public class UIUtils {

    /** Closes the page. */
    public static void finishPage(Activity activity) {
        activity.finish();
    }
}
