package com.elvevia.igas.activity;

import android.os.Bundle;

import com.elvevia.igas.BaseActivity;
import com.elvevia.igas.R;

/**
 * The 首页 page: the plainest page, its title in the top menu bar.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(getString(R.string.title_home));
    }
}
