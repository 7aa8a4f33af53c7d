/*
 * Builds a dialog with one text button and a body that is either a message or a caller-supplied
 * view. The Builder collects the text, view and listener, some of them from string resources, and
 * create inflates the layout, fills it and returns the dialog without showing it. A click on the
 * button goes to the listener with the dialog and BUTTON_NEGATIVE, and the button does not dismiss
 * the dialog by itself.
 */
package com.elvevia.igas.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevia.igas.R;

@SuppressWarnings("all")
public class SingleDialog extends Dialog {

    public SingleDialog(Context context, int theme) {
        super(context, theme);
    }

    public SingleDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String negativeButtonText;
        private String message;
        private View contentView;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;

        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // The cast needs a plain string resource, since getText returns a styled CharSequence
            // for formatted text and that is not a String.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * 设置取消按钮 .
         *
         * @param negativeButtonText   字符串资源
         * @param listener
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            // Same plain-string requirement as setMessage(int).
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }
        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            // Replaces any text or listener set earlier, whichever overload set it.
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }
        public SingleDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SingleDialog dialog = new SingleDialog(context, R.style.Dialog);
            // Only outside touches are blocked; the dialog stays cancelable, so the back key still
            // closes it without calling the listener.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.dialog_single_layout, null);

            // The layout wraps its content in both directions rather than filling the window.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // With no button text, the layout's own text stays and no click listener is attached,
            // even if a listener was given.
            if (negativeButtonText != null) {
                ((TextView) layout.findViewById(R.id.singleNegativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.singleNegativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            }

            // 设置内容
            if (message != null) {
                // if message is not null set the TextView's text
                ((TextView) layout.findViewById(R.id.singleMessage))
                        .setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body

                ((LinearLayout) layout.findViewById(R.id.singleContent)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.singleContent))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The message wins when both it and a content view are set; the content view replaces
            // the placeholder children only when no message is given.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
