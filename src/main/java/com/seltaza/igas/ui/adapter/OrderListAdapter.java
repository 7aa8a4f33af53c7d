/*
 * Adapts a list of transactions to two-line platform rows. The first line holds type and amount,
 * and the second holds time, user name and status, both formatted through string resources.
 * setData replaces the list and refreshes the view.
 */
package com.seltaza.igas.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltaza.igas.R;
import com.seltaza.igas.entity.OrderBean;

import java.util.List;

/**
 * Rows of the transactions list: type and amount, time and status.
 */
public class OrderListAdapter extends BaseAdapter {

    private final Context context;
    private List<OrderBean> data;

    public OrderListAdapter(Context context, List<OrderBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<OrderBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before the first page
        // arrives.
        return data == null ? 0 : data.size();
    }

    @Override
    public OrderBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are refilled rather than inflated again, and both text views are set every
        // time, so no stale text from an earlier row remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        OrderBean order = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(
                context.getString(R.string.order_row_title, order.getTypeCode(), order.getAmount()));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                context.getString(R.string.order_row_detail, order.getTransTime(), order.getUserName(), order.getStatusStr()));
        return convertView;
    }
}
