package com.elvevia.igas.activity;

import android.os.Bundle;

import com.elvevia.igas.BaseActivity;
import com.elvevia.igas.R;

/**
 * The 订单详情 page: the plainest page, its title in the top menu bar.
 */
public class OrderDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(getString(R.string.title_order_details));
    }
}
