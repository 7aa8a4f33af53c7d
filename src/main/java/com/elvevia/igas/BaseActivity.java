/*
 * Gives each page shared helpers: the title in the top menu bar, short toasts, one loading dialog
 * that is built on first use and then reused, and one-button alerts that may close the page.
 * onCreate stores the App instance for subclasses, so myApplication stays null until
 * super.onCreate has run. onDestroy dismisses a loading dialog that is still showing before the
 * activity goes away.
 */
package com.elvevia.igas;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevia.igas.view.dialog.CustomProgressDialog;
import com.elvevia.igas.view.dialog.SingleDialog;

/**
 * Base of the elvevia pages: the title in the top menu bar, toasts, the loading dialog and the
 * single-button alert.
 */
public class BaseActivity extends FragmentActivity {

    protected App myApplication;

    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before they read myApplication.
        myApplication = App.getInstance();
    }

    /** Shows the title in the top menu bar. */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.topMenuTitleTv)).setText(title);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showCommonErrToast() {
        showToast(getString(R.string.common_err));
    }

    public void showProgressDialog(String message) {
        // Built once per activity and reused, so later calls only change the message and show the
        // same dialog again.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this, new CustomProgressDialog(this, R.style.Dialog));
        }
        progressDialog.setMessage(message, progressDialog);
        progressDialog.show();
    }

    public void dismissProgerssDialog() {
        // Does nothing when no dialog was ever created or when it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * An alert with one button; with isFinish the page closes when it is dismissed.
     */
    public void showAlertSingleDialog(String message, final boolean isFinish) {
        new SingleDialog.Builder(this).setMessage(message)
                .setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // isFinish is final so that the listener can read it; when it is true, the
                        // page finishes right after the dialog is dismissed.
                        if (isFinish) {
                            finish();
                        }
                    }
                }).create().show();
    }

    public void showCommonErrDialog() {
        showAlertSingleDialog(getString(R.string.common_err), false);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so that a showing dialog does not outlive its activity's
        // window.
        dismissProgerssDialog();
        super.onDestroy();
    }
}
