/*
 * Hosts two tab fragments in one container and switches between them by showing one and hiding the
 * other. Each fragment keeps its view and state instead of being recreated on every tab change.
 */
package com.seltaza.igas.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.seltaza.igas.R;
import com.seltaza.igas.ui.frament.NewsMainFragment;
import com.seltaza.igas.ui.frament.ThirdFrament;

/**
 * The launcher: a bottom tab bar over the news and the transactions.
 */
public class MainActivity extends FragmentActivity {

    private Fragment newsFragment;
    private Fragment transFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On first creation both fragments are added with tags and the transactions fragment is
        // hidden. After a restore, the FragmentManager has already re-added them, so they are
        // found by tag instead of being added a second time.
        if (savedInstanceState == null) {
            newsFragment = new NewsMainFragment();
            transFragment = ThirdFrament.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content, newsFragment, "news")
                    .add(R.id.main_content, transFragment, "trans")
                    .hide(transFragment)
                    .commit();
        } else {
            newsFragment = getSupportFragmentManager().findFragmentByTag("news");
            transFragment = getSupportFragmentManager().findFragmentByTag("trans");
        }
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the news button shows the transactions fragment.
                boolean news = checkedId == R.id.rb_news;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.show(news ? newsFragment : transFragment).hide(news ? transFragment : newsFragment).commit();
            }
        });
    }
}
