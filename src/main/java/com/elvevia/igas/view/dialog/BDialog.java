/*
 * Shows a caller's view inside a full-screen popup window that has a cancel control, centered on
 * the activity's window. The constructor inflates the frame, puts the caller's view into its
 * container and builds the popup, and show and dismiss then act on that popup. A click on cancel
 * calls the listener's onClose first and then dismisses, so the listener must be non-null.
 */
package com.elvevia.igas.view.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elvevia.igas.R;

public class BDialog {

    Listener listener;

    Activity context;

    View content;

    PopupWindow popupWindow;

    public BDialog(Activity context, View v, Listener l) {
        listener = l;
        this.context = context;
        content = LayoutInflater.from(context).inflate(R.layout.dialog_bdialog, null);
        content.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
                dismiss();
            }
        });
        setContent(v);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
        // The popup is built as focusable and then switched off here, so it does not take focus
        // once shown.
        popupWindow.setFocusable(false);
    }


    public void show() {
        if (popupWindow != null) {
            popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER,0,0);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Appends to the container rather than replacing its children, so each call adds another view;
     * a null view is ignored.
     */
    public void setContent(View v){
        if(content != null && v != null){
            ViewGroup container = (ViewGroup)content.findViewById(R.id.container);
            container.addView(v);
        }
    }

    public interface Listener{
        public void onClose();
    }

}
