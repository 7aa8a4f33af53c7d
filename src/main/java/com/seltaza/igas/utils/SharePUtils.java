/*
 * Reads and writes string values in one private preferences file, igas_share.
 */
package com.seltaza.igas.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, such as the bound account.
 */
public class SharePUtils {

    private static final String FILE_NAME = "igas_share";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, String value) {
        // commit writes synchronously, so the value is stored by the time the call returns.
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getData(Context context, String key) {
        // A key that was never saved reads back as an empty string, not null.
        return prefs(context).getString(key, "");
    }
}
