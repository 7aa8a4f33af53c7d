/*
 * Collects digits in a transparent 1x1 EditText and copies its text into the cell TextViews after
 * each change, shown or masked. setBackgroundDrawables sets both the number of cells and the
 * input's length cap, and a click on the view focuses the field and asks for the soft keyboard.
 */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the grid password view (no registry serves it): one cell for each background
 * given, filled from a hidden digit field as the user types, the digits shown or masked; tells
 * the listener each change and when every cell is filled. Only the members the app calls.
 */
public class GridPasswordView extends LinearLayout {

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private final EditText input;
    private TextView[] cells = new TextView[0];
    private boolean visible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setAlpha(0);
        addView(input, new LayoutParams(1, 1));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCells();
                if (listener != null) {
                    listener.onTextChanged(getPassWord());
                    if (getPassWord().length() == cells.length) {
                        listener.onInputFinish(getPassWord());
                    }
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                input.requestFocus();
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /** One cell for each background, in order. */
    public void setBackgroundDrawables(int... backgrounds) {
        for (TextView cell : cells) {
            removeView(cell);
        }
        cells = new TextView[backgrounds.length];
        for (int i = 0; i < backgrounds.length; i++) {
            cells[i] = new TextView(getContext());
            cells[i].setBackgroundResource(backgrounds[i]);
            cells[i].setGravity(Gravity.CENTER);
            // Text size and colour are fixed here, while the library reads them from the view's
            // XML attributes.
            cells[i].setTextSize(20);
            cells[i].setTextColor(0xFF212121);
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(2, 0, 2, 0);
            addView(cells[i], lp);
        }
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(backgrounds.length)});
        showCells();
    }

    public void togglePasswordVisibility() {
        visible = !visible;
        showCells();
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void loseFocus() {
        input.clearFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public String getPassWord() {
        return input.getText().toString();
    }

    private void showCells() {
        String text = getPassWord();
        for (int i = 0; i < cells.length; i++) {
            cells[i].setText(i < text.length() ? (visible ? String.valueOf(text.charAt(i)) : "●") : "");
        }
    }
}
