package com.elvevia.igas.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ScreenShot {

    /** The folder the app saves its screenshots in. */
    public static String getSystemImagePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
