/*
 * Builds a dialog from a fixed frame (content container, cancel icon and an optional two-button
 * bar) and shows the caller's view inside it. The class extends Dialog, but everything visible
 * happens in a separate inner dialog created in the constructor. The overridden setters,
 * getWindow, show and dismiss forward to that inner dialog, so their settings apply to the window
 * that actually appears. Callers set content, buttons and listeners first, then call show, which
 * sizes the window only after it is shown.
 */
package com.elvevia.igas.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvevia.igas.R;
import com.elvevia.igas.utils.view.ScreenUtil;

/**
 * Wraps an inner dialog that hosts the caller's content view.
 */
public class BasicDialog extends Dialog{

    View cancel;

    ViewGroup container;

    View.OnClickListener cancelListener;

    LinearLayout bottomLL;

    Button leftBtn;

    Button rightBtn;

    /**
     * The dialog that is actually displayed; this object only wraps it.
     */
    Dialog dialog;

    public BasicDialog(Context context) {
        super(context);
        dialog = new Dialog(context, R.style.Dialog);
        // The inner dialog starts out closable only through the cancel icon or the buttons;
        // setCancelable and setCanceledOnTouchOutside below can relax this.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_bdialog, null);
        container = (ViewGroup) view.findViewById(R.id.container);
        // Copies the container's current params into LinearLayout params so its gravity can be set
        // to center without losing its size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(container.getLayoutParams());
        params.gravity = Gravity.CENTER;
        container.setLayoutParams(params);
        cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before calling the optional listener, so the listener runs with the
                // dialog already closed.
                dialog.dismiss();
                if(cancelListener != null){
                    cancelListener.onClick(v);
                }
            }
        });
        bottomLL = (LinearLayout) view.findViewById(R.id.bottomLL);
        // The button bar stays hidden until setLeftButton or setRightButton is called; setting one
        // button does not change the other's visibility.
        bottomLL.setVisibility(View.GONE);
        leftBtn = (Button) view.findViewById(R.id.leftBtn);
        rightBtn = (Button) view.findViewById(R.id.rightBtn);
        dialog.setContentView(view);
    }

    public void setShowCancelIcon(boolean isShow){
        if(isShow){
            cancel.setVisibility(View.VISIBLE);
        }
        else{
            cancel.setVisibility(View.GONE);
        }
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setContentView(View content) {
        if(content != null){
            container.addView(content);
        }
    }

    public void setLeftButton(String text ,View.OnClickListener onClickListener){
        bottomLL.setVisibility(View.VISIBLE);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setText(text);
        leftBtn.setOnClickListener(onClickListener);
    }

    public void setRightButton(String text ,View.OnClickListener onClickListener){
        bottomLL.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(text);
        rightBtn.setOnClickListener(onClickListener);
    }

    public void show(){
        // Defaults to 90% of the screen width, truncated to int, with wrapping height: on a
        // 1080-pixel-wide screen the window is 972 pixels wide.
        show((int) (ScreenUtil.getScreenWidth(getContext()) * 0.9));
    }

    public void show(int width){
        show(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(int width, int height){
        // Attributes are read and written after show, so the width and height apply to the window
        // that was created.
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);
    }

    public void dismiss(){
        dialog.dismiss();
    }

    /** The window of the inner dialog, the one that shows. */
    @Override
    public Window getWindow(){
        return dialog.getWindow();
    }

    public void setCancelable(boolean flag){
        dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean cancel){
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setOnDismissListener(OnDismissListener listener){
        dialog.setOnDismissListener(listener);
    }

    public void setOnKeyListener(OnKeyListener onKeyListener){
        dialog.setOnKeyListener(onKeyListener);
    }

    public void setOnShowListener(OnShowListener listener){
        dialog.setOnShowListener(listener);
    }
}
