package com.elvevia.igas.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One text row for each message item of DownloadCustomDialog.
 */
@SuppressWarnings("all")
public class DialogAdapter extends ArrayAdapter {

    public DialogAdapter(Context context, List message) {
        super(context, android.R.layout.simple_list_item_1, message);
    }
}
