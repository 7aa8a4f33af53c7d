package com.elvevia.igas.pojo;

import android.net.Uri;

import com.elvevia.igas.App;

import java.io.File;

/**
 * Where a user's photo is shot to and cropped to.
 */
public class CropParamsBean {

    public Uri uri;

    public CropParamsBean(String userId) {
        uri = Uri.fromFile(new File(App.getInstance().getExternalCacheDir(), "crop_" + userId + ".jpg"));
    }
}
