/*
 * Shows a paged, pull-to-refresh list of transaction orders for one month, with a statistics
 * summary and filters for user, type and status. Every load goes through getOrderlist, which reads
 * the shared filter fields and pageNo, calls APIHelper.queryUserTranstion, and on success replaces
 * or extends the adapter data. onResume, the filter screen result, the month picker and pull-down
 * all reset pageNo to 1 before loading, while pull-up continues from the current pageNo. isLoading
 * stops a second request from starting until the first one's onDone has run.
 */
package com.seltaza.igas.ui.frament;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnChangeLisener;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.seltaza.igas.R;
import com.seltaza.igas.entity.OrderBean;
import com.seltaza.igas.entity.QueryTranstionResp;
import com.seltaza.igas.entity.TranstionResp;
import com.seltaza.igas.http.base.APIHelper;
import com.seltaza.igas.http.base.ReqHandler;
import com.seltaza.igas.http.base.Result;
import com.seltaza.igas.ui.activity.OrderOptionActivity;
import com.seltaza.igas.ui.adapter.OrderListAdapter;
import com.seltaza.igas.ui.base.ESBaseFragment;
import com.seltaza.igas.utils.DateUtils;
import com.seltaza.igas.utils.LogUtil;
import com.seltaza.igas.utils.PxUtils;
import com.seltaza.igas.utils.StringUtils;
import com.seltaza.igas.utils.ToastUtil;
import com.seltaza.igas.utils.ToolUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThirdFrament extends ESBaseFragment {

	@BindView(R.id.screening_tv)
	TextView screeningTv;
	@BindView(R.id.statistics_month_tv)
	TextView monthTv;
	@BindView(R.id.finished_count_tv)
	TextView transTotalDescTv;
	@BindView(R.id.order_prv)
	PullToRefreshListView refreshListView;
	@BindView(R.id.frame_title)
	RelativeLayout frameTitleRl;
	@BindView(R.id.f_title_name_tv)
	TextView frameTitleTv;

	private OrderListAdapter adapter;
	private String startDate;
	private String endDate;
	private String userNo;
	private String userName;
	private String typeCode;
	private String statusStr;
	private SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM"); //注意月份是MM
	/**
	 * Next page to request, counted from 1. It goes up by one after each non-empty page is added.
	 */
	private int pageNo = 1;
	/**
	 * Page size sent with every request.
	 */
	private int pageNum = 15;
	/**
	 * Page count reported by the last response. Pull-up stops requesting once pageNo exceeds it.
	 */
	private int totalPage = 1;
	/**
	 * Rows gathered across pages. The list is created on the first non-empty result and cleared
	 * whenever page 1 is loaded again.
	 */
	private List<OrderBean> list;
	/**
	 * Set at the start of getOrderlist and cleared in onDone, so a trigger that arrives during a
	 * load is dropped rather than queued.
	 */
	private boolean isLoading = false;

	public static ThirdFrament newInstance(Bundle bundle) {
		LogUtil.d("newsFragment=======newInstance");
		ThirdFrament thirdFrament = new ThirdFrament();
		thirdFrament.setArguments(bundle);
		return thirdFrament;
	}

	@Override
	public void initView() {
		ToolUtils.setViewHightByVersion(frameTitleRl, PxUtils.dip2px(getActivity(), 25) + (int)getResources().getDimension(R.dimen.top_bar_height) , (int)getResources().getDimension(R.dimen.top_bar_height));
		frameTitleTv.setText(getResources().getString(R.string.rb_btn_three));
		initCurMonthView();
		this.pageNo = 1;
		// Starts with no data; the first rows come from the load in onResume.
		adapter = new OrderListAdapter(getActivity(), null);
		refreshListView.setAdapter(adapter);
		refreshListView.setEmptyView(getEmptyView(getResources().getString(R.string.orderlist_empty_tip)));
		// BOTH turns on pull-down to reload from page 1 and pull-up to fetch the next page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				getOrderlist();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with totalPage 3, pageNo is 4 after pages 1 to 3 have loaded, so the
				// next pull-up shows the no-more toast instead of sending a request.
				if(pageNo <= totalPage){
					getOrderlist();
				}else{
					ToastUtil.showShort(getActivity(), getResources().getString(R.string.loading_nolist_tip));
					// No request runs in this branch, so onDone never fires, and the refresh
					// indicator is closed here after one second instead.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							refreshListView.onRefreshComplete();
						}
					}, 1000);
				}
			}

		});
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				  // The list's positions count the pull-to-refresh header row, so position - 1 is
				  // the adapter index.
				  ARouter.getInstance()
		            .build("/trans/order-detail")
		            .withString("transId", adapter.getItem(position-1).getTransactionBatchNum())
		            .withString("busiCode", adapter.getItem(position-1).getBusinessCode())
		            .navigation();
			}
		});
	}

	private void initCurMonthView() {

		monthTv.setText(getResources().getString(R.string.current_month));

		// Sets the query range to the current month: startDate is its first day in the form
		// yyyy-MM-01, and endDate comes from ToolUtils.getEndDate for the same yyyy-MM string.
		String month = DateUtils.getCurMonth();
		startDate = month+"-01";
		endDate = ToolUtils.getEndDate(month);
	}

	/**
	 * 获取数据
	 */
	private void getOrderlist() {

		if(isLoading
			){
			return;
		}
		isLoading = true;
		LogUtil.d("aaaa", "==========typeCode:" + typeCode + "==startDate:" + startDate + "==endDate:" + endDate 
			+ "==statusStr:" + statusStr + "==userNo:" + userNo + "==userName:" + userName + "==pageNo:" + pageNo + "==pageNum:" + pageNum);
		// A type or status of "全部" is sent as an empty string; all other filter values are sent
		// unchanged.
		APIHelper.getInstance().queryUserTranstion(new ReqHandler<Result<QueryTranstionResp, Object>>() {

			@Override
			public void onStart() {
				showLoadingDialog(getResources().getString(R.string.loading_tip));
			}

			@Override
			public void onSuccess(Result<QueryTranstionResp, Object> result) {

				QueryTranstionResp queryResp = result.getResult();
				TranstionResp tradeList = queryResp.getTradeList();
				// Statistics are refreshed on every successful response, before the page data is
				// checked.
				updateStatisticView(queryResp.getTotalInfoStr());
				totalPage = tradeList.getPages();
				List<OrderBean> tmps = tradeList.getList();
				// A null page after the first leaves the shown rows and pageNo unchanged, so a
				// later pull-up asks for the same page again.
				if(tmps == null && pageNo != 1){  //如果没有获取到数据且页码不是第一页
					return;
				}
				if(tmps == null && pageNo == 1){ //如果为空，且页码是第一页
					// A null first page is passed on as null, which clears the list and lets the
					// empty view show.
					adapter.setData(tmps);
				}else{
					if(list == null){
						list = new ArrayList<OrderBean>();
					}
					if(pageNo == 1){
						list.clear();
					}
					list.addAll(tmps);
					adapter.setData(list);
					// Advanced only when rows were added, so pageNo points at the next page not
					// yet shown.
					pageNo++;
				}
			}

			@Override
			public void onFail(Result<QueryTranstionResp, Object> result) {
				ToastUtil.showShort( getActivity(), result.getMessage());
			}

			@Override
			public void onDone() {
				// Clears isLoading and closes the loading dialog and the refresh indicator. This
				// is the only place the guard is released.
				isLoading = false;
				closeLoadingDialog();
				refreshListView.onRefreshComplete();
			}
		},
			"全部".equals(typeCode) ? "" : typeCode,
			startDate,endDate,
			"全部".equals(statusStr) ? "" : statusStr,
			userNo,userName,pageNo,pageNum);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d("=================    three onResume()   ================");
		// Reloads page 1 on every resume, and this is also the first load, since initData does
		// nothing.
		this.pageNo = 1;
		getOrderlist();
	}

	/**
	 * 配置筛选画面
	 * @param view
	 */
	@OnClick(R.id.screening_tv)
	public void onOptionSelectClick(View view) {
		// Request code 0x101 is matched in onActivityResult. The current filters are passed so the
		// option screen can start from them.
		toActivity(new Intent(getActivity(),OrderOptionActivity.class)
        .putExtra("userName", userName)
		.putExtra("userNo", userNo)
		.putExtra("typeCode", typeCode)
		.putExtra("statusStr", statusStr)
        , 0x101);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed result from the option screen applies its four filters and reloads from
		// page 1; any other result keeps the old filters.
		if(requestCode == 0x101 && resultCode == Activity.RESULT_OK){
			userName = data.getStringExtra("userName");
			userNo = data.getStringExtra("userNo");
			typeCode = data.getStringExtra("typeCode");
			statusStr = data.getStringExtra("statusStr");
			this.pageNo = 1;
			getOrderlist();
		}
	}

	/**
	 * 时间
	 * @param view
	 */
	@OnClick(R.id.statistics_month_tv)
	void onDatePickerClick(View view){
		showDatePickDialog(getActivity(), null ,new OnSureLisener() {
			
			@Override
			public void onSure(Date date) {
				// sd gives yyyy-MM, the same form that getEndDate and the -01 suffix expect for
				// the range.
				String dateStr = sd.format(date);
				monthTv.setText(dateStr);
				startDate = dateStr + "-01";
				endDate = ToolUtils.getEndDate(dateStr);
				// Picking a month clears the user, type and status filters, so the new query
				// covers the whole month.
				userName = "";
				userNo = "";
				typeCode = "";
				statusStr = "";
				pageNo = 1;
				getOrderlist();
			}
		});
    }

	/** 
	* 展示datePickDialog
	* @param mContext 上下文
	* @param onChangeLisener    选择时间滚轮时触发
	* @param onSureLisener	点击确定按钮时触发
	*/
	private void showDatePickDialog(Context mContext, OnChangeLisener onChangeLisener,OnSureLisener onSureLisener) {
		DatePickDialog dialog = new DatePickDialog(mContext);

		//设置上下年分限制
		dialog.setYearLimt(5);
		//设置标题
		dialog.setTitle("选择时间");
		//设置类型
		dialog.setType(DateType.TYPE_YM);
		//设置消息体的显示格式，日期格式
		dialog.setMessageFormat("yyyy-MM");
		//设置选择回调
		dialog.setOnChangeLisener(onChangeLisener);
		//设置点击确定按钮回调
		dialog.setOnSureLisener(onSureLisener);

		// startDate is always built as yyyy-MM-01, so parsing it as yyyy-MM-dd opens the picker on
		// the month currently queried.
		dialog.setStartDate(DateUtils.strToDate(this.startDate, "yyyy-MM-dd"));

		dialog.show();
	}

    /**
     * 更新统计信息
     */
	private void updateStatisticView(String statistics){
		if(!StringUtils.isEmpty(statistics)){
			// The pipe is escaped because replaceAll takes a regex. Each |-separated part of the
			// summary becomes its own line.
			String statisticsStr = statistics.replaceAll("\\|", "\n");
			transTotalDescTv.setText(statisticsStr);
		}else{
			// An empty summary clears the text, so figures from an earlier query don't remain.
			transTotalDescTv.setText("");
		}
    }

	@Override
	public void initData() {
	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.fragment_home_three;
	}
}
