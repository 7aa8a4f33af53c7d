/*
 * Renders a list of ProgressPojo rows; each row's finished and current flags decide its title
 * colour and whether its message shows. stepStep moves the current mark to one index and marks
 * every earlier row done, allFinish marks every row done, and the setters change one row's text.
 * Each of these calls ends with notifyDataSetChanged, so the list redraws. showProgress names at
 * most one row that shows the spinner.
 */
package com.elvevia.igas.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvevia.igas.R;
import com.elvevia.igas.pojo.ProgressPojo;

import java.util.List;

/**
 * The rows of a card job: done rows in the theme colour, the current one in black with its
 * message, later ones grey; one row may show the spinner.
 */
public class ProgressAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept by reference, so the setters change the caller's list in place.
     */
    private final List<ProgressPojo> list;
    /**
     * -1 matches no position, so no row shows the spinner.
     */
    private int showProgress = -1;

    public ProgressAdapter(Context context, List<ProgressPojo> list) {
        this.context = context;
        this.list = list;
    }

    /** Rows before index are done, the row at index is the current one. */
    public void stepStep(int index) {
        // With index 2 on four rows, rows 0 and 1 are done, row 2 is current and row 3 is neither.
        // An index past the end marks every row done and leaves none current.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setFinished(i < index);
            list.get(i).setCurrent(i == index);
        }
        // The spinner follows the current row; a later setShowProgress call can move it.
        showProgress = index;
        notifyDataSetChanged();
    }

    public void allFinish() {
        for (ProgressPojo p : list) {
            p.setFinished(true);
            p.setCurrent(false);
        }
        showProgress = -1;
        notifyDataSetChanged();
    }

    public void setTitleAtIndex(int index, String title) {
        // An index outside the list throws IndexOutOfBoundsException.
        list.get(index).setTitle(title);
        notifyDataSetChanged();
    }

    public void setMsgAtIndex(int index, String msg) {
        list.get(index).setMsg(msg);
        notifyDataSetChanged();
    }

    /** The row that shows the spinner; -1 for none. */
    public void setShowProgress(int index) {
        showProgress = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProgressPojo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; every property is set again below, so no state
        // from the earlier row is left over.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_progress, parent, false);
        }
        ProgressPojo p = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.progressTitleTv);
        TextView msg = (TextView) convertView.findViewById(R.id.progressMsgTv);
        title.setText(p.getTitle());
        // Finished wins over current, so a row with both flags gets the theme colour.
        title.setTextColor(ContextCompat.getColor(context, p.isFinished() ? R.color.app_color_theme
                : p.isCurrent() ? R.color.text_black : R.color.text_lightgray));
        msg.setText(p.getMsg());
        // Pending rows hide their message with GONE, so it takes no space.
        msg.setVisibility(p.isFinished() || p.isCurrent() ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.progressBar).setVisibility(position == showProgress ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
