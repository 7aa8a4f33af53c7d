/*
 * A full-width popup whose content is inflated from pop_share and filled once in the constructor.
 * The share button builds a plain-text send intent, opens a chooser and dismisses the popup; the
 * cancel button only dismisses it.
 */
package com.seltaza.igas.view.pop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltaza.igas.R;

/**
 * A popup at the bottom offering to share a page (its title, description and link, with its
 * picture when given) through Android's share sheet.
 */
public class SelectSharePlatWindow extends PopupWindow {

    public SelectSharePlatWindow(final Activity context, int shareType, final String title, final String desc,
                                 final String url, Bitmap thumb) {
        // The last argument, true, makes the popup focusable, so it takes touches and the back
        // key.
        super(context.getLayoutInflater().inflate(R.layout.pop_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        ((TextView) content.findViewById(R.id.share_title_tv)).setText(title);
        ((TextView) content.findViewById(R.id.share_desc_tv)).setText(desc);
        ImageView thumbIv = (ImageView) content.findViewById(R.id.share_thumb_iv);
        // With no picture, the image view is removed from the layout rather than left blank.
        thumbIv.setVisibility(thumb == null ? View.GONE : View.VISIBLE);
        thumbIv.setImageBitmap(thumb);
        content.findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, title)
                        .putExtra(Intent.EXTRA_TEXT, (desc == null || desc.equals(title) ? title : title + "\n" + desc) + "\n" + url);
                context.startActivity(Intent.createChooser(send, context.getString(R.string.share_to)));
                dismiss();
            }
        });
        content.findViewById(R.id.share_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
