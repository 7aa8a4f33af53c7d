/*
 * Shows a two-line list of news titles and publish dates for the menu id passed in the fragment's
 * arguments. When the view is created, a SimpleAdapter is wired over the shared rows list and a
 * request starts. A successful reply replaces the rows and notifies the adapter; a failed one
 * shows the server's message as a toast. The arguments must come from newInstance, because
 * loadNews reads menuId from them.
 */
package com.seltaza.igas.ui.frament;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.seltaza.igas.R;
import com.seltaza.igas.entity.NewsBean;
import com.seltaza.igas.http.base.APIHelper;
import com.seltaza.igas.http.base.ReqHandler;
import com.seltaza.igas.http.base.Result;
import com.seltaza.igas.ui.base.ESBaseFragment;
import com.seltaza.igas.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the news of one menu.
 */
public class NewsFragment extends ESBaseFragment {

    /**
     * The adapter reads this list directly. It is final and only changed in place, so the adapter
     * always sees the current contents.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    public static NewsFragment newInstance(String menuId, String title) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("menuId", menuId);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_news;
    }

    @Override
    public void initView() {
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView newsLv = (ListView) view.findViewById(R.id.news_lv);
        // The empty view shows whenever rows is empty, including before the first reply arrives.
        newsLv.setEmptyView(view.findViewById(R.id.news_empty_tv));
        adapter = new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "publishDate"}, new int[]{android.R.id.text1, android.R.id.text2});
        newsLv.setAdapter(adapter);
        // Loading starts here, after the adapter exists, because the success callback uses
        // adapter.
        loadNews();
    }

    @Override
    public void initData() {
    }

    private void loadNews() {
        APIHelper.getInstance().queryNews(new ReqHandler<Result<List<NewsBean>, Object>>() {
            @Override
            public void onSuccess(Result<List<NewsBean>, Object> result) {
                // Cleared before refilling, so a repeated load replaces the rows instead of adding
                // to them. A null result leaves the list empty.
                rows.clear();
                if (result.getResult() != null) {
                    for (NewsBean news : result.getResult()) {
                        Map<String, String> row = new HashMap<>();
                        row.put("title", news.getTitle());
                        row.put("publishDate", news.getPublishDate());
                        rows.add(row);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Result<List<NewsBean>, Object> result) {
                // The fragment may be detached by the time the reply arrives; in that case no
                // toast is shown.
                if (getActivity() != null) {
                    ToastUtil.showShort(getActivity(), result.getMessage());
                }
            }
        }, getArguments().getString("menuId"));
    }
}
