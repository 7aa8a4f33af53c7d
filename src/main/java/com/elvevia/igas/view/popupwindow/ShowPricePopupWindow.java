/*
 * Builds a popup listing a meter's price terms as text rows added in code. The constructor picks
 * the IOT or IC ladder list by isIOT and adds one row per ladder step. For IC meters it then adds
 * the limit and ladder-use rows, and for every meter the current price and total usage rows. The
 * close button dismisses it.
 */
package com.elvevia.igas.view.popupwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvevia.igas.R;
import com.elvevia.igas.pojo.LadderPriceInfoPojo;

import java.util.List;

/**
 * The ladder prices of a meter: each step, then for an IC meter its limit and whether the ladder
 * applies, then the current price and the usage.
 */
public class ShowPricePopupWindow {

    private final PopupWindow popupWindow;


    public ShowPricePopupWindow(Activity context, List<LadderPriceInfoPojo> icLadders, List<LadderPriceInfoPojo> iotLadders,
                                String limitAmount, String isUseLadder, String curPrice, String totalUsage, boolean isIOT) {
        View content = context.getLayoutInflater().inflate(R.layout.ppw_show_price, null);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout rows = (LinearLayout) content.findViewById(R.id.priceRows);
        // Only the list matching the meter type is used; the other may be null.
        List<LadderPriceInfoPojo> ladders = isIOT ? iotLadders : icLadders;
        // A null list shows no step rows, but the remaining rows still appear.
        if (ladders != null) {
            for (LadderPriceInfoPojo ladder : ladders) {
                // Each row formats the step's number, its minimum and maximum amounts and its
                // price through the ladder_row string.
                addRow(rows, context.getString(R.string.ladder_row, ladder.getLadder(), ladder.getMinAmount(),
                        ladder.getMaxAmount(), ladder.getPrice()));
            }
        }
        if (!isIOT) {
            addRow(rows, context.getString(R.string.ladder_limit, limitAmount));
            addRow(rows, context.getString(R.string.ladder_in_use, isUseLadder));
        }
        addRow(rows, context.getString(R.string.ladder_cur_price, curPrice));
        addRow(rows, context.getString(R.string.ladder_total_usage, totalUsage));
        content.findViewById(R.id.priceCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    private static void addRow(LinearLayout rows, String text) {
        TextView row = new TextView(rows.getContext());
        row.setText(text);
        // 8 pixels above and below each row, not scaled for screen density.
        row.setPadding(0, 8, 0, 8);
        rows.addView(row);
    }
}
