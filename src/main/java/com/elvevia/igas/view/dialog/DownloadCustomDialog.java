/*
 * Builds a non-cancelable dialog whose body is either a disabled list of message items or a
 * caller-supplied view, with an optional close image and one text button. The Builder collects the
 * text, items, view and listeners. create then inflates the layout, wires the clicks to those
 * listeners and returns the dialog without showing it. Neither click handler dismisses the dialog;
 * each listener receives the dialog and decides what to do.
 */
package com.elvevia.igas.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvevia.igas.R;
import com.elvevia.igas.adapter.DialogAdapter;

import java.util.List;

public class DownloadCustomDialog extends Dialog {

    public DownloadCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public DownloadCustomDialog(Context context) {
        super(context);
    }

    @SuppressWarnings("all")
    public static class Builder {
        private Context context;

        /**
         * Whether the close image is visible; fixed in the constructor and read by create.
         */
        private boolean isShown;

        private String negativeButtonText;

        /**
         * Raw list handed straight to DialogAdapter; when set, it takes precedence over
         * contentView.
         */
        private List message;

        private View contentView;

        private DialogInterface.OnClickListener negativeButtonClickListener;

        private DialogInterface.OnClickListener CancleButtonOnClickListener;

        public Builder(Context context,boolean isShown) {
            this.context = context;
            this.isShown = isShown;
        }

        /**
         * Set the Dialog message items shown in the list.
         */
        public Builder setMessage(List message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }
        public Builder setCancleButton(
                DialogInterface.OnClickListener listener) {
            this.CancleButtonOnClickListener = listener;
            return this;
        }
        public DownloadCustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final  DownloadCustomDialog dialog = new  DownloadCustomDialog(context, R.style.Dialog);
            // The back key and outside touches are both disabled, so the dialog closes only
            // through code in the listeners.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            View layout = inflater.inflate(R.layout.dialog_download_layout, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView imageView = (ImageView)layout.findViewById(R.id.cancleImage);
            // With isShown false the close image is hidden, but a cancel listener is still
            // attached to it.
            if (isShown){
                imageView.setVisibility(View.VISIBLE);}
            else{
                imageView.setVisibility(View.GONE);
            }
            if (CancleButtonOnClickListener != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                   @Override
                public void onClick(View v) {
                    // The close image reports BUTTON_POSITIVE as the button id, while the
                    // positiveButton view below reports BUTTON_NEGATIVE, so listeners that check
                    // the id receive these values.
                    CancleButtonOnClickListener.onClick(dialog,
                            DialogInterface.BUTTON_POSITIVE);
                }
            });
            }
            // set the confirm button
            if (negativeButtonText != null) {
                ((TextView) layout.findViewById(R.id.positiveButton))
                        .setText(negativeButtonText);
                // Without a listener the text is still set, but the button does nothing on click.
                if (negativeButtonClickListener != null) {
                ((TextView)layout.findViewById(R.id.positiveButton))
                        .setOnClickListener(
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        negativeButtonClickListener.onClick(dialog,
                                                DialogInterface.BUTTON_NEGATIVE);
                                    }
                                });}
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }

            // 设置内容
            if (message != null) {
                // The list is disabled so its rows ignore touches and serve only as display; when
                // both message and contentView are set, only this branch runs and the content view
                // is not added.
                DialogAdapter dialogAdapter = new DialogAdapter(context,message);
                ((ListView) layout.findViewById(R.id.message)).setAdapter(dialogAdapter);
                ((ListView) layout.findViewById(R.id.message)).setEnabled(false);

            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body

                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The returned dialog is not shown yet; the caller must call show.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
