/*
 * Shows a full-width popup of photo choices; the take and pick buttons call the page's listener,
 * while cancel only closes the popup.
 */
package com.elvevia.igas.view.popupwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elvevia.igas.R;

/**
 * A popup at the bottom offering to take a photo or pick one; the page handles both buttons,
 * cancel closes it.
 */
public class SelectPicPopupWindow {

    private final PopupWindow popupWindow;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        View content = context.getLayoutInflater().inflate(R.layout.ppw_select_pic, null);
        // Focusable, so the popup takes input focus while shown.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // One listener serves both buttons, so the page tells them apart by the clicked view's id.
        content.findViewById(R.id.btnTakePhoto).setOnClickListener(itemsOnClick);
        content.findViewById(R.id.btnPickPhoto).setOnClickListener(itemsOnClick);
        content.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * parent only supplies the window to show in; gravity and the x and y offsets place the popup.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
