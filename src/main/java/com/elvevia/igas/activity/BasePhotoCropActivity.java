package com.elvevia.igas.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elvevia.igas.BaseActivity;
import com.elvevia.igas.pojo.CropParamsBean;
import com.soundcloud.android.crop.Crop;

/**
 * Turns a camera shot (request 128, written to the crop params' uri) or a gallery pick into a
 * square crop saved at the crop params' uri, and reports it to the page.
 */
public abstract class BasePhotoCropActivity extends BaseActivity {

    /** The request code of the camera shot. */
    public static final int REQUEST_CAPTURE = 128;

    public abstract CropParamsBean getCropParams();

    public abstract void onPhotoCropped(Uri uri);

    public abstract void onCropCancel();

    public abstract void onCropFailed(String message);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE && requestCode != Crop.REQUEST_PICK && requestCode != Crop.REQUEST_CROP) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            onCropCancel();
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                onPhotoCropped(Crop.getOutput(data));
            } else {
                onCropFailed(Crop.getError(data) == null ? "" : Crop.getError(data).getMessage());
            }
        } else if (resultCode == Activity.RESULT_OK) {
            Uri source = requestCode == REQUEST_CAPTURE ? getCropParams().uri : data.getData();
            Crop.of(source, getCropParams().uri).asSquare().start(this);
        }
    }
}
