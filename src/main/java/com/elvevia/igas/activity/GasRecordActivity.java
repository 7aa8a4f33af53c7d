/*
 * Shows the usage history of the user's gas meters as swipeable chart pages and offers a daily or
 * monthly view, a picker for another meter and a ladder-price popup. onCreate binds the views,
 * then tellNetWork checks the network and the meter list before initData fills the lookup maps,
 * reads the starting meter from the intent, requests daily usage and builds the picker popup. Each
 * usage response is split into fixed-size pages of GasDataBean, stored per archives code in
 * gasDayMap or gasMonthMap, and passed to GasDataSetUtil. showData then installs a pager adapter
 * that creates one GasRecordFragment per page by its UUID. Ladder-price queries branch on meter
 * type, and IoT meters need a second detail request before the popup opens.
 */
package com.elvevia.igas.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvevia.igas.BaseActivity;
import com.elvevia.igas.R;
import com.elvevia.igas.enums.MeterTypeEnum;
import com.elvevia.igas.fragment.GasRecordFragment;
import com.elvevia.igas.pojo.GasDataBean;
import com.elvevia.igas.pojo.GasDataBean.GasType;
import com.elvevia.igas.pojo.ICLadderPriceListPojo;
import com.elvevia.igas.pojo.IOTLadderPriceListPojo;
import com.elvevia.igas.pojo.MeterInfoDetailPojo;
import com.elvevia.igas.pojo.MeterInfoPojo;
import com.elvevia.igas.pojo.UseGasDetialPojo;
import com.elvevia.igas.pojo.UseGasInfoPojo;
import com.elvevia.igas.utils.GasDataSetUtil;
import com.elvevia.igas.utils.net.HttpUtil;
import com.elvevia.igas.utils.net.HttpUtil.HttpJSONCallBack;
import com.elvevia.igas.utils.net.NetUtils;
import com.elvevia.igas.view.popupwindow.ShowPricePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GasRecordActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Tag for the pager scroll logging in PageChangeListener.
	 */
	private final String TAG = getClass().getSimpleName();
	private TextView gasNameTxt;
	private TextView gasNoTxt;
	private ImageView selectIv;
	private Button changeBtn;
	/**
	 * Paged result of the most recent usage response, before it is stored in one of the two maps.
	 */
	private ArrayList<GasDataBean> alreadyFixGasDataList = new ArrayList<GasDataBean>();
	/**
	 * Month and day pages keyed by archives code; both stay null unless initData runs, which needs
	 * a connection and at least one meter.
	 */
	private Map<String,ArrayList<GasDataBean>> gasMonthMap = null; 
	private Map<String,ArrayList<GasDataBean>> gasDayMap = null;
	/**
	 * List behind the pager adapter. getCount and getItem read this field, so reassigning it in
	 * showData changes what the adapter reports.
	 */
	private ArrayList<GasDataBean> gasDataList = new ArrayList<GasDataBean>();
	private ViewPager gasViewPaper;
	private FragmentManager fm;
	/**
	 * Which view is shown, toggled by changeBtn. handlerGetDayGas also reads it, so it is reset to
	 * false before a new meter's daily data is fetched.
	 */
	private boolean currentIsMonth = false;
	/**
	 * Archives code to meter type, filled once from meterInfoList; with duplicate codes the later
	 * entry wins.
	 */
	private Map<String,String> meterToTypeMap = null;
	private PopupWindow mPopupWindow;
	private View popupView;
	/**
	 * Rows of the picker popup, keyed "textItem" and "archivesCodeItem". The meter currently shown
	 * is left out, so a row's position does not match meterInfoList.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String,Object>>();
	private List<MeterInfoPojo> meterInfoList;
	private String currentGasArchivesCode;
	private String currentGasName;
	private String currentGasCompanyCode;
	/**
	 * Records per chart page: 7 for the daily view, 6 for the monthly view.
	 */
	private final int RECORD_NUM_FOR_DAY = 7; 
	private final int RECORD_NUM_FOR_MONTH = 6; 
	/**
	 * True unless the last scroll state was settling; PageChangeListener uses it to detect a swipe
	 * that moved no page.
	 */
	private boolean isLast = true;
	private RelativeLayout contentLayout;
	/**
	 * A key holds true only after a successful month response for that archives code. onClick uses
	 * it to skip a second month request.
	 */
	private Map<String,Boolean> isAlreadyAddData;
	private ImageView noGasRecordIv;
	private ImageView icNoUseIv;
	private LinearLayout selectLayout;
	private ShowPricePopupWindow showPricePopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gas_record);
		setTitle(getString(R.string.gasRecord));
		// initView must run first, because tellNetWork and initData set visibility, text and
		// listeners on the views it finds.
		initView();
		tellNetWork();
	}

	/**
	 * Called only from tellNetWork once meterInfoList is known to be non-null and non-empty.
	 * Missing intent extras leave the current code, company and name null, and those nulls reach
	 * the request and the labels.
	 */
	private void initData() {
		isAlreadyAddData = new HashMap<String, Boolean>();
		gasMonthMap = new HashMap<String, ArrayList<GasDataBean>>();
		gasDayMap = new HashMap<String, ArrayList<GasDataBean>>();
		meterToTypeMap = new HashMap<String, String>();
		for (int i = 0; i < meterInfoList.size(); i++) {
			meterToTypeMap.put(meterInfoList.get(i).getArchivesCode(), meterInfoList.get(i).getGasmeterType());
		}
		currentGasArchivesCode = this.getIntent().getStringExtra("currentGasArchivesCode");
		currentGasCompanyCode = this.getIntent().getStringExtra("currentGasCompanyCode");
		currentGasName = this.getIntent().getStringExtra("currentGasName");
		TextView showPriceTxt = (TextView) this.findViewById(R.id.topMenuRightTv);
		showPriceTxt.setText("阶梯价");
		showPriceTxt.setOnClickListener(this);
		changeBtn.setOnClickListener(this);
		selectLayout.setOnClickListener(this);
		// gasNoTxt has to carry the current code before initGasPopupWindow runs, because
		// addGasName finds the row to leave out by matching this label text.
		gasNameTxt.setText(currentGasName);
		gasNoTxt.setText("档案编号：" + currentGasArchivesCode);
		// The request is asynchronous, so the popup is built before any usage data arrives.
		getDayGas(currentGasCompanyCode,currentGasArchivesCode);
		initGasPopupWindow();
	}
	
	/**
	 * Appends one picker row per meter to items without clearing it, so callers clear items before
	 * calling it again. The arrow icon is hidden when there is at most one meter, since the list
	 * would have nothing else to offer.
	 */
	private void addGasName() {
		if (meterInfoList.size() <= 1) {
			selectIv.setVisibility(View.INVISIBLE);
		} else {
			selectIv.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < meterInfoList.size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			String gasNickNameStr = meterInfoList.get(i).getNickName();
			String nickName;
			if (TextUtils.isEmpty(gasNickNameStr)) {
				nickName = meterInfoList.get(i).getName();
			} else {
				nickName = gasNickNameStr;
			}
			// Long names are cut to 10 characters plus "...". For example, a 12-character name
			// shows its first 10 characters followed by "...".
			if (nickName.length() > 10) {
				nickName = nickName.subSequence(0, 10) + "...";
			}
			item.put("textItem", nickName);
			item.put("archivesCodeItem", meterInfoList.get(i).getArchivesCode());
			items.add(item);
		}
		// Drops the first row whose code matches the label set from currentGasArchivesCode, so the
		// meter on screen never appears as a choice.
		for (int i = 0; i < items.size(); i++) {
			if (gasNoTxt.getText().toString().trim().equals("档案编号：" + items.get(i).get("archivesCodeItem"))) {
				items.remove(i);
				break;
			}
		}
	}
	
	private void initView() {
		fm = getSupportFragmentManager();
		this.findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
		selectLayout = (LinearLayout) this.findViewById(R.id.selectLayout);
		gasNameTxt = (TextView) this.findViewById(R.id.gasWatchName);
		gasNoTxt = (TextView) this.findViewById(R.id.businessId);
		selectIv = (ImageView) this.findViewById(R.id.selectIv);
		contentLayout = (RelativeLayout) this.findViewById(R.id.contentLayout);
		gasViewPaper = (ViewPager) this.findViewById(R.id.gasViewpager);
		gasViewPaper.addOnPageChangeListener(new PageChangeListener());
		changeBtn = (Button)this.findViewById(R.id.changeBtn);
		changeBtn.setText("切换成月用气");
		noGasRecordIv = (ImageView)this.findViewById(R.id.noGasRecordIv);
		icNoUseIv = (ImageView) this.findViewById(R.id.icNoUseIv);
	}
	
	/**
	 * Inflates the picker and fills it through addGasName. The SimpleAdapter is bound to the items
	 * list itself, so clearing and refilling items followed by notifyDataSetChanged refreshes the
	 * rows.
	 */
	private void initGasPopupWindow() {
		popupView = this.getLayoutInflater().inflate(R.layout.ppw_gas_name, null);
		this.addGasName();
		ListView gasNameList = (ListView) popupView.findViewById(R.id.watchView);
		final SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.item_for_gasname, new String[] { "textItem", "archivesCodeItem" }, new int[] { R.id.textItem, R.id.archivesCodeItem });
		gasNameList.setAdapter(adapter);
		gasNameList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes items, which excludes the current meter, so the row is read
				// from items and not from meterInfoList.
				currentGasName = items.get(position).get("textItem").toString();
				currentGasArchivesCode = items.get(position).get("archivesCodeItem").toString();
				gasNameTxt.setText(currentGasName);
				gasNoTxt.setText("档案编号：" + currentGasArchivesCode);
				mPopupWindow.dismiss();
				// Rebuilt after gasNoTxt changes, so the newly chosen meter is left out and the
				// previous one comes back as a row.
				items.clear();
				addGasName();
				adapter.notifyDataSetChanged();
				currentIsMonth = false;
				changeBtn.setText("切换成月用气");
				// If no meter matches the chosen code, the previous company code is kept for the
				// request.
				for (int i = 0; i < meterInfoList.size(); i++) {
					if (currentGasArchivesCode.equals(meterInfoList.get(i).getArchivesCode())) {
						currentGasCompanyCode = meterInfoList.get(i).getCompanyCode();
						break;
					}
				}
				getDayGas(currentGasCompanyCode,currentGasArchivesCode);
			}
		});
		// The last argument makes the popup focusable. The drawable built from a null bitmap still
		// gives the window a background, which PopupWindow needs on older Android versions before
		// a touch outside can dismiss it.
		mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
	}
	
	/**
	 * With no connection or no meters, only the empty-record image stays visible and initData is
	 * skipped, which leaves the maps and the popup unset.
	 */
	private void tellNetWork() {
		if (NetUtils.isConnected(this)) {
			meterInfoList = this.myApplication.getUserRelatedInfo().getMeterInfo();
			if (meterInfoList != null && meterInfoList.size() > 0) {
				noGasRecordIv.setVisibility(View.GONE);
				selectLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.VISIBLE);
				initData();
			} else {
				noGasRecordIv.setVisibility(View.VISIBLE);
				selectLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
			}
		} else {
			noGasRecordIv.setVisibility(View.VISIBLE);
			selectLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			showCommonErrToast();
		}
	}
	
	/**
	 * 日用气
	 * @param companyCode
	 * @param userNo
	 */
	public void getDayGas(String companyCode,String userNo) {
		// userNo carries the archives code. The progress dialog opened here is closed by the
		// handler or by onException.
		Map<String, String> property = new HashMap<String, String>();
		property.put("companyCode", companyCode);
		property.put("userNo", userNo);
		showProgressDialog(this.getString(R.string.common_loading));
		HttpUtil.post("meter/info/getDayUsage", property, new HttpJSONCallBack() {
			
			@Override
			public void onResponse(JSONObject response) {
				handlerGetDayGas(response);
			}
			
			@Override
			public void onException(Exception exception) {
				dismissProgerssDialog();
				showCommonErrToast();
			}
		});
	}

	/**
	 * 日用气	
	 * @param response
	 */
	private void handlerGetDayGas(Object response) {
		// A missing responseCode becomes an empty string so the comparison below does not throw;
		// any failure shows the server's message.
		dismissProgerssDialog();
		JSONObject result = (JSONObject) response;
		String responseCode;
		if(result.get("responseCode") == null){
			responseCode = "";
		}else{
			responseCode = result.get("responseCode").toString();
		}
		if(HttpUtil.SUCCESS_CODE.equals(responseCode)){
			JSONObject jb = (JSONObject) result.get("result");
			UseGasInfoPojo useGasInfoPojo =  JSON.toJavaObject(jb, UseGasInfoPojo.class);
			List<UseGasDetialPojo> useGasDetialPojoList =  useGasInfoPojo.getUsageDetail();
			alreadyFixGasDataList = fixGasDayDataList(useGasDetialPojoList);
			// Stored under the code that is current when the response arrives, then shown in the
			// mode set by currentIsMonth.
			gasDayMap.put(currentGasArchivesCode, alreadyFixGasDataList);
			showData(currentGasArchivesCode,currentIsMonth);
		}else{
			showAlertSingleDialog(result.getString("message"),false);
		}
	}
	
	/**
	 * 月用气
	 * @param companyCode
	 * @param userNo
	 */
	public void getMonthGas(String companyCode,String userNo) {
		Map<String, String> property = new HashMap<String, String>();
		property.put("companyCode", companyCode);
		property.put("userNo", userNo);
		showProgressDialog(this.getString(R.string.common_loading));
		HttpUtil.post("meter/info/getMonthUsage", property, new HttpJSONCallBack() {
			
			@Override
			public void onResponse(JSONObject response) {
				handlerGetMonthGas(response);
			}
			
			@Override
			public void onException(Exception exception) {
				dismissProgerssDialog();
				showCommonErrToast();
			}
		});
	}

	/**
	 * Mirrors handlerGetDayGas with 6-record pages. It also marks the code in isAlreadyAddData and
	 * always shows the month view.
	 */
	private void handlerGetMonthGas(Object response) {
		dismissProgerssDialog();
		JSONObject result = (JSONObject) response;
		String responseCode;
		if(result.get("responseCode") == null){
			responseCode = "";
		}else{
			responseCode = result.get("responseCode").toString();
		}
		if(HttpUtil.SUCCESS_CODE.equals(responseCode)){
			JSONObject jb = (JSONObject) result.get("result");
			UseGasInfoPojo useGasInfoPojo =  JSON.toJavaObject(jb, UseGasInfoPojo.class);
			List<UseGasDetialPojo> useGasDetialPojoList =  useGasInfoPojo.getUsageDetail();
			alreadyFixGasDataList = fixGasMonthDataList(useGasDetialPojoList);
			gasMonthMap.put(currentGasArchivesCode, alreadyFixGasDataList);
			isAlreadyAddData.put(currentGasArchivesCode, true);
			showData(currentGasArchivesCode,true);
		}else{
			showAlertSingleDialog(result.getString("message"),false);
		}
	}

	/**
	 * Only meters whose type in meterToTypeMap is "3" get a chart; every other type hides the
	 * content and shows icNoUseIv. Animation is turned on here, and PageChangeListener turns it
	 * off again on the first scroll.
	 */
	private void showData(String archivesCode, boolean isMonth) {
		GasDataSetUtil.getUtils().setUseAnimation(true);
		String meterType = meterToTypeMap.get(archivesCode);
		if (!"3".equals(meterType)) {
			contentLayout.setVisibility(View.GONE);
			icNoUseIv.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			icNoUseIv.setVisibility(View.GONE);
			if (isMonth) {
				gasDataList = gasMonthMap.get(archivesCode);
			} else {
				gasDataList = gasDayMap.get(archivesCode);
			}
			// The shared list in GasDataSetUtil must be set before the adapter asks for fragments,
			// since each GasRecordFragment gets only a UUID.
			GasDataSetUtil.setGasDataList(gasDataList);
			// A new adapter is installed on every call, so the pager rebuilds its pages from the
			// current gasDataList.
			gasViewPaper.setAdapter(new FragmentStatePagerAdapter(fm) {

				@Override
				public int getCount() {
					return gasDataList.size();
				}

				@Override
				public Fragment getItem(int pos) {
					UUID gasId = gasDataList.get(pos).getGasId();
					return GasRecordFragment.newInstance(gasId);
				}
			});
			// Opens on the last page, which holds the newest records of the response order. For
			// example, 3 pages open at index 2.
			gasViewPaper.setCurrentItem(gasDataList.size() - 1);
		}

	}

	/**
	 * 处理日用气数据
	 * 
	 * @param useGasDetialPojoList
	 * @return
	 */
	public ArrayList<GasDataBean> fixGasDayDataList(List<UseGasDetialPojo> useGasDetialPojoList) {
		// Page count is the ceiling of records over 7. For example, 15 records give 3 pages
		// holding records 0–6, 7–13 and 14; an empty list gives no pages. Record order is kept.
		int dayPageNum = (int) Math.ceil(useGasDetialPojoList.size() / (double) RECORD_NUM_FOR_DAY);
		ArrayList<GasDataBean> datas = new ArrayList<GasDataBean>();
		for (int i = 0; i < dayPageNum; i++) {
			GasDataBean gasDataBean = new GasDataBean();
			ArrayList<String> dataList = new ArrayList<String>();
			ArrayList<String> dateList = new ArrayList<String>();
			for (int j = i * RECORD_NUM_FOR_DAY; j < (i + 1) * RECORD_NUM_FOR_DAY && j < useGasDetialPojoList.size(); j++) {
				dataList.add(useGasDetialPojoList.get(j).getCycleTotalVolume());
                dateList.add(fixDay(useGasDetialPojoList.get(j).getReadingTime()));
			}
			gasDataBean.setDataList(dataList);
			gasDataBean.setDateList(dateList);
			gasDataBean.setGasType(GasType.DAY);
			datas.add(gasDataBean);
		}
		return datas;
	}

	/**
	 * 处理月用气数据
	 * 
	 * @param useGasDetialPojoList
	 * @return
	 */
	public ArrayList<GasDataBean> fixGasMonthDataList(
			List<UseGasDetialPojo> useGasDetialPojoList) {
		// Same paging with 6 per page. For example, 13 records give pages of 6, 6 and 1.
		int monthPageNum = (int) Math.ceil(useGasDetialPojoList.size() / (double) RECORD_NUM_FOR_MONTH);
		ArrayList<GasDataBean> datas = new ArrayList<GasDataBean>();
		for (int i = 0; i < monthPageNum; i++) {
			GasDataBean gasDataBean = new GasDataBean();
			ArrayList<String> dataList = new ArrayList<String>();
			ArrayList<String> dateList = new ArrayList<String>();
			for (int j = i * RECORD_NUM_FOR_MONTH; j < (i + 1) * RECORD_NUM_FOR_MONTH && j < useGasDetialPojoList.size(); j++) {
				dataList.add((useGasDetialPojoList.get(j).getCycleTotalVolume()));
				dateList.add(fixMonth(useGasDetialPojoList.get(j).getReadingTime()));
			}
			gasDataBean.setDataList(dataList);
			gasDataBean.setDateList(dateList);
			gasDataBean.setGasType(GasType.MONTH);
			datas.add(gasDataBean);
		}
		return datas;
	}
	
	/**
	 * 处理日
	 * @param data
	 * @return
	 */
	public String fixDay(String data){
		// Takes characters 5 to 9. For a reading time shaped like yyyy-MM-dd that is MM-dd.
		// Strings shorter than 10 characters make subSequence throw.
		return data.subSequence(5, 10).toString();
	}
	
	/**
	 * 处理月
	 * @param data
	 * @return
	 */
	private String fixMonth(String data) {
		// Takes characters 5 and 6, the MM of a yyyy-MM-dd time, and adds the month character.
		return data.subSequence(5, 7) + "月";
	}
	
	/**
	 * IoT meters are queried by archivesCode alone. Other meters send the same code as
	 * householdNum together with the company id, to a different path.
	 */
	private void getLadderPrice(final MeterInfoPojo meter, final boolean isIOT) {
		Map<String, String> property = new HashMap<String, String>();
		String url;
		if (isIOT) {
			property.put("archivesCode", meter.getArchivesCode());
			url = "meter/ladderPrice/get";
		} else {
			property.put("householdNum", meter.getArchivesCode());
			property.put("orgId", meter.getCompanyId());
			url = "meter/price/get";
		}
		HttpUtil.post(url, property, new HttpJSONCallBack() {

			@Override
			public void onResponse(JSONObject response) {
				handlerGetLaddderPrice(response,meter,isIOT);
			}

			@Override
			public void onException(Exception exception) {
				dismissProgerssDialog();
				showCommonErrToast();
			}
		});
		showProgressDialog(this.getString(R.string.common_loading));
	}

	/**
	 * 获取阶梯价回调
	 * @param response
	 * @param isIOT 
	 * @param meter 
	 */
	private void handlerGetLaddderPrice(Object response, MeterInfoPojo meter, boolean isIOT) {
		dismissProgerssDialog();
		JSONObject result = (JSONObject) response;
		String responseCode;
		if(result.get("responseCode") == null){
			responseCode = "";
		}else{
			responseCode = result.get("responseCode").toString();
		}
		// The IC branch opens the popup straight away. The IoT branch first needs the current
		// price and volume from getIOTMetersInfo, which shows no progress dialog of its own.
		if(HttpUtil.SUCCESS_CODE.equals(responseCode)){
			if (isIOT) {
				IOTLadderPriceListPojo iotLadderPriceListPojo =  JSON.toJavaObject((JSONObject) result.get("result"), IOTLadderPriceListPojo.class);
				getIOTMetersInfo(iotLadderPriceListPojo,meter.getAppMeterId());
			} else {
				ICLadderPriceListPojo iCLadderPriceListPojo =  JSON.toJavaObject((JSONObject) result.get("result"), ICLadderPriceListPojo.class);
				showPricePopupWindow = new ShowPricePopupWindow(this, iCLadderPriceListPojo.getLadderPirce(), null, iCLadderPriceListPojo.getLimitAmount()+"", iCLadderPriceListPojo.getIsUseLadder(), iCLadderPriceListPojo.getCurPrice()+"", iCLadderPriceListPojo.getTotalUsageAmount()+"",false);
				showPricePopupWindow.showAtLocation(findViewById(R.id.main), Gravity.CENTER, 0, 0);
			}
		}else{
			showAlertSingleDialog(result.getString("message"),false);
		}
	}
	
	public void getIOTMetersInfo(final IOTLadderPriceListPojo iotLadderPriceListPojo, String appMeterIds){
		Map<String, String> property = new HashMap<String, String>();
		property.put("appMeterIds", appMeterIds);
		HttpUtil.post("meter/iotDetailInfo/get", property, new HttpJSONCallBack() {
			
			@Override
			public void onResponse(JSONObject response) {
				dealWithIOTMetersInfo(response,iotLadderPriceListPojo);
			}
			
			@Override
			public void onException(Exception exception) {
				dismissProgerssDialog();
				showCommonErrToast();
			}
		});
		
	}
	
	/**
	 * Only the first element of the result array is used, and an empty or missing array shows
	 * nothing.
	 */
	private void dealWithIOTMetersInfo(Object response,IOTLadderPriceListPojo iotLadderPriceListPojo) {
		JSONObject result = (JSONObject) response;
		String responseCode;
		if(result.get("responseCode") == null){
			responseCode = "";
		}else{
			responseCode = result.get("responseCode").toString();
		}
		if(HttpUtil.SUCCESS_CODE.equals(responseCode)){
			JSONArray ja = (JSONArray) result.get("result");
			if (ja != null && ja.size() > 0) {
				JSONObject jb = (JSONObject) ja.get(0);
				MeterInfoDetailPojo meterInfoDetailPojo =  JSON.toJavaObject(jb, MeterInfoDetailPojo.class);
				// Combines the ladder tiers from the first response with the current price and
				// cycle volume from this detail response.
				showPricePopupWindow = new ShowPricePopupWindow(this, null, iotLadderPriceListPojo.getLadderPriceInfoPojos(), "", "", meterInfoDetailPojo.getCurPrice(), meterInfoDetailPojo.getCycleTotalVolume(), true);
				showPricePopupWindow.showAtLocation(findViewById(R.id.main), Gravity.CENTER, 0, 0);
			}
		}else{
			showAlertSingleDialog(result.getString("message"), true);
		}
	}

	@Override
	public void onClick(View viewArg) {
		switch (viewArg.getId()) {
		case R.id.selectLayout:
			mPopupWindow.showAsDropDown(viewArg);
			break;
		case R.id.changeBtn:
			// The button text names the mode it switches to, not the mode on screen.
			if (currentIsMonth) {
				changeBtn.setText("切换成月用气");
				showData(currentGasArchivesCode, false);
				currentIsMonth = false;
			} else {
				changeBtn.setText("切换成日用气");
				// Month data is requested until it has arrived for an archives code, which stores
				// the key. Later toggles reuse gasMonthMap.
				if (isAlreadyAddData.containsKey(currentGasArchivesCode)) {
					if (isAlreadyAddData.get(currentGasArchivesCode)) {
						showData(currentGasArchivesCode, true);
					}
				} else {
					getMonthGas(currentGasCompanyCode,currentGasArchivesCode);
				}
				// Set before the month response arrives, so a later daily response would also be
				// shown as month data.
				currentIsMonth = true;
			}
			break;
		case R.id.topMenuLeftTv:
			// Turns off chart animation before the activity closes.
			GasDataSetUtil.getUtils().setUseAnimation(false);
			GasRecordActivity.this.finish();
			break;
		case R.id.topMenuRightTv:
			// Looks up the meter on screen by archives code. If none matches, the tap does
			// nothing.
			MeterInfoPojo meter = null;
			for (int i = 0; i < meterInfoList.size(); i++) {
				if (meterInfoList.get(i).getArchivesCode()
						.equals(currentGasArchivesCode)) {
					meter = meterInfoList.get(i);
					break;
				}
			}
			if (meter != null) {
				String meterType = meter.getGasmeterType();
				// IC meters take the non-IoT price path and IoT meters take the IoT path.
				// Mechanical meters and the other IC type only get a toast, and any remaining type
				// gets no response.
				if (MeterTypeEnum.METER_TYPE_ICMETER.code().equals(meter.getGasmeterType())) {
					getLadderPrice(meter,false);
				} else if (MeterTypeEnum.METER_TYPE_IOTMETER.code().equals(meter.getGasmeterType())) {
					getLadderPrice(meter,true);
				} else if (meterType.equals(MeterTypeEnum.METER_TYPE_MECMETER.code())
						| meterType.equals(MeterTypeEnum.SELTAZA_METER_TYPE_ICMETER.code())) {
					showToast("该类表暂不支持查询~");
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a toast when a swipe ends without moving to another page, which is how a swipe past
	 * the first or last page ends.
	 */
	private class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			Log.d(TAG, "onPageScrollStateChanged" + state);
			// Traced: a normal swipe goes dragging, then settling (false), then idle, where the
			// else branch resets isLast to true. A swipe that goes from dragging straight to idle
			// still has true and shows the toast.
			if (state == ViewPager.SCROLL_STATE_SETTLING) {
				isLast = false;
			} else if (state == ViewPager.SCROLL_STATE_IDLE
					&& isLast) {
				showToast("已经滑到头啦~");
			} else {
				isLast = true;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Any scroll stops chart animation until the next showData call turns it back on.
			GasDataSetUtil.getUtils().setUseAnimation(false);
			Log.d(TAG, "onPageScrolled" + position + "," + positionOffset + "," + positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			Log.d(TAG, "onPageSelected" + position);
		}
	}
}
