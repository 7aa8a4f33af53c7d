/*
 * Thin wrappers over Log.d that use the fixed tag igas when no tag is given.
 */
package com.seltaza.igas.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "igas";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
