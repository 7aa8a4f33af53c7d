/*
 * Modal loading dialog that shows an animated image and an optional message, centered, and that
 * neither the back key nor an outside touch can close. The second constructor and createDialog
 * apply the same setup, the latter to an instance built with the theme constructor. The animation
 * starts whenever window focus changes.
 */
package com.elvevia.igas.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevia.igas.R;

public class CustomProgressDialog extends Dialog {
    private Context context = null;

    public CustomProgressDialog(Context context,int theme) {
        super(context, theme);
    }
    /**
     * The dialog argument is not used; the setup below is applied to this instance.
     */
    public CustomProgressDialog(Context context,CustomProgressDialog customProgressDialog) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_custom_progress);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public static CustomProgressDialog createDialog(Context context,CustomProgressDialog customProgressDialog){
        customProgressDialog.setContentView(R.layout.dialog_custom_progress);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.setCancelable(false);
        return customProgressDialog;
    }

    /**
     * Runs on both gaining and losing focus, since hasFocus is ignored; the image's background
     * must be an AnimationDrawable or the cast throws.
     */
    public void onWindowFocusChanged(boolean hasFocus){
        ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }

    //标题
    public CustomProgressDialog setTitile(String strTitle,CustomProgressDialog customProgressDialog){
        // Returns the given dialog unchanged; the title string is not used.
        return customProgressDialog;
    }

    //提示内容
    public CustomProgressDialog setMessage(String strMessage,CustomProgressDialog customProgressDialog){
        // Looks up the message view on the passed dialog, not on this one, and skips the update
        // when that view is absent.
        TextView tvMsg = (TextView)customProgressDialog.findViewById(R.id.idTvLoadingmsg);
        if (tvMsg != null){
            tvMsg.setText(strMessage);
        }
        return customProgressDialog;
    }
}
