package com.elvevia.igas.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Runtime permissions: the request goes to the system, and its answer comes back through the
 * activity's onRequestPermissionsResult to doNext.
 */
public class AppPermissionUtil {

    public interface PermissionCallback {
        void onGetPermissionSuccess();

        void onGetPermissionFailed();
    }

    public static void getPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Tells the callback the answer to its own request (myCode); answers to other requests are
     * left alone. Success needs every permission granted.
     */
    public static void doNext(int myCode, int requestCode, int[] grantResults, PermissionCallback callback) {
        if (myCode != requestCode || callback == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGetPermissionSuccess();
        } else {
            callback.onGetPermissionFailed();
        }
    }
}
