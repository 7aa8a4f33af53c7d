/*
 * Hosts four news lists in a swipeable pager under a row of four tabs, each tab being a text label
 * with an underline. initView sizes the title bar, builds the page list through initLayout, then
 * attaches the adapter and a page-change listener. Swiping and tapping both call resetColor and
 * then tint the chosen tab with the theme colour, so the highlighted tab follows the visible page.
 * mFragments is shared with the adapter and must be filled before the adapter is attached.
 */
package com.seltaza.igas.ui.frament;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.seltaza.igas.R;
import com.seltaza.igas.ui.base.ESBaseFragment;
import com.seltaza.igas.utils.PxUtils;
import com.seltaza.igas.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsMainFragment extends ESBaseFragment implements View.OnClickListener {

	@BindView(R.id.view_pager)
	ViewPager mPaper;
	// 切换的类级别变量
	@BindView(R.id.orderRecord)
	TextView orderRecord;
	@BindView(R.id.repairRecord)
	TextView repairRecord;
	@BindView(R.id.installRecord)
	TextView installRecord;
	@BindView(R.id.feedbackRecord)
	TextView feedbackRecord;
	// 底部划线
	@BindView(R.id.orderLine)
	View orderLine;
	@BindView(R.id.repairLine)
	View repairLine;
	@BindView(R.id.installLine)
	View installLine;
	@BindView(R.id.feedbackLine)
	View feedbackLine;
	/**
	 * Pages in pager order. The adapter reads its count and items straight from this list, so the
	 * list order decides which page each tab index opens.
	 */
	private List<NewsFragment> mFragments = new ArrayList<>();
	private FragmentPagerAdapter mAdapter;
	@BindView(R.id.frame_title)
	RelativeLayout frameTitleRl;
	@BindView(R.id.f_title_name_tv)
	TextView frameTitleTv;

	@Override
	public void initView() {
		// Passes two heights to ToolUtils: the top bar height plus 25 dp, and the top bar height
		// alone. ToolUtils chooses between them.
		ToolUtils.setViewHightByVersion(frameTitleRl, PxUtils.dip2px(getActivity(), 25) + (int)getResources().getDimension(R.dimen.top_bar_height) , (int)getResources().getDimension(R.dimen.top_bar_height));
		frameTitleTv.setText(getResources().getString(R.string.rb_btn_news));
		// Must run before setAdapter, because getCount reads mFragments and an empty list would
		// give a pager with no pages.
		initLayout();
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}
			@Override
			public Fragment getItem(int pos) {
				return mFragments.get(pos);
			}
		};
		// With four pages, a limit of 3 keeps every page alive, so swiping back never rebuilds a
		// list.
		mPaper.setOffscreenPageLimit(3);
		mPaper.setAdapter(mAdapter);
		mPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int currentIndex;

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				// Clears all four tabs first so that only one stays highlighted after the switch.
				resetColor();
				switch (index) {
					case 0:
						orderRecord.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
						orderLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
						break;
					case 1:
						repairRecord.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
						repairLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
						break;
					case 2:
						installRecord.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
						installLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
						break;
					case 3:
						feedbackRecord.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
						feedbackLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
						break;
					// Any index outside 0 to 3 falls back to highlighting the first tab.
					default:
						orderRecord.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
						orderLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
						break;
				}
				currentIndex = index;
			}
		});
	}

	/**
	 * 初始化控件
	 */
	public void initLayout() {
		// Only the first underline is tinted at start, which matches the pager's initial page 0.
		orderLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
		orderRecord.setOnClickListener(this);
		repairRecord.setOnClickListener(this);
		installRecord.setOnClickListener(this);
		feedbackRecord.setOnClickListener(this);
		NewsFragment fragment = NewsFragment.newInstance("34", "图片新闻");
		NewsFragment fragment1 = NewsFragment.newInstance("20", "公司新闻");
		NewsFragment fragment2 = NewsFragment.newInstance("21", "业内新闻");
		NewsFragment fragment3 = NewsFragment.newInstance("22", "视频新闻");
		// Pages are added in a different order from creation: pages 0 to 2 are the "20", "21" and
		// "22" lists, and the "34" list is page 3. Each call appends four more entries, so this
		// relies on being called once.
		mFragments.add(fragment1);
		mFragments.add(fragment2);
		mFragments.add(fragment3);
		mFragments.add(fragment); //图片新闻
	}

	/**
	 * 重置颜色
	 */
	public void resetColor() {
		// Sets every label to light gray and every underline to transparent. Callers then tint the
		// one active tab.
		orderRecord.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_lightgray));
		repairRecord.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_lightgray));
		installRecord.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_lightgray));
		feedbackRecord.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_lightgray));
		orderLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
		repairLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
		installLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
		feedbackLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.orderRecord:
				resetColor();
				orderRecord.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
				orderLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
				// setCurrentItem fires onPageSelected when the page actually changes, and that
				// repeats the same highlighting. When the tapped tab is already current, only the
				// tint above applies.
				mPaper.setCurrentItem(0);
				break;
			case R.id.repairRecord:
				resetColor();
				repairRecord.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
				repairLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
				mPaper.setCurrentItem(1);
				break;
			case R.id.installRecord:
				resetColor();
				installRecord.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
				installLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
				mPaper.setCurrentItem(2);
				break;
			case R.id.feedbackRecord:
				resetColor();
				feedbackRecord.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
				feedbackLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.app_color_theme));
				mPaper.setCurrentItem(3);
				break;
		}
	}

	/**
	 * Left empty; all setup happens in initView.
	 */
	@Override
	public void initData() {
	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.fragment_news_main;
	}
}
