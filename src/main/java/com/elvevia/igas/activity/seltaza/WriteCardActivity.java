/*
 * Writes purchase data onto an IC card through a Bluetooth card reader while a three-row list
 * shows connect, write and success progress. onCreate reads the intent extras, builds the views,
 * creates the card-writer callback and the Bluetooth searcher, then starts searching. The searcher
 * reports back through the bt* methods; btOpened chooses a writer by card type and starts writing
 * with the transaction batch number. The writer then reports through CardUtilCallback, which
 * drives the list and button and posts each step except DOWNBIN to a server log. The clickable
 * state of the top-right "返回" item doubles as a lock: it is turned off while connected or writing,
 * and back presses are ignored meanwhile.
 */
package com.elvevia.igas.activity.seltaza;

import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvevia.igas.BaseActivity;
import com.elvevia.igas.R;
import com.elvevia.igas.activity.HomeActivity;
import com.elvevia.igas.activity.OrderDetailsActivity;
import com.elvevia.igas.adapter.ProgressAdapter;
import com.elvevia.igas.enums.BizTypeEnum;
import com.elvevia.igas.enums.ICCardTypeEnum;
import com.elvevia.igas.pojo.ProgressPojo;
import com.elvevia.igas.utils.GoldUtil;
import com.elvevia.igas.utils.bluetooth.BluetoothSeacher;
import com.elvevia.igas.utils.iccard.CardUtil;
import com.elvevia.igas.utils.iccard.CardWriteUtil;
import com.elvevia.igas.utils.iccard.SeltaZaCardWriteUtil;
import com.elvevia.igas.utils.iccard.GCCardWriteUtil;
import com.elvevia.igas.utils.iccard.Step;
import com.elvevia.igas.utils.net.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteCardActivity extends BaseActivity implements View.OnClickListener,
        BluetoothSeacher.Callback {

    public ListView progressLv;
    public Button cardpayBtn;
    public ProgressAdapter progressAdapter;
    private BluetoothSeacher bluetoothSeacher;

    /**
     * Created in initCardUtil and handed to whichever writer btOpened builds, so every writer
     * reports through the same handlers.
     */
    private CardUtil.CardUtilCallback callback;
    private ICCardTypeEnum icCardType;
    private String appMeterId;
    private BizTypeEnum bizTypeEnum;
    /**
     * Null until btOpened builds a writer and again after a disconnect; backToFirst uses this to
     * choose between rewriting and searching again.
     */
    private CardWriteUtil cardUtil;
    private TextView topMenuRightTv;
    /**
     * True only when the caller was OrderDetailsActivity; it decides whether finishRefresh also
     * opens the home screen.
     */
    public boolean isFromHistory;

    public static final String STEP_SEARCH = "SEARCH_DEVICE";
    public static final int TYPE_BLUE = 1;
    public static final int TYPE_NET = 2;
    public static final int MODE_BACK = 3;
    public static final int MODE_ALERT = 4;
    /**
     * Passed to every startWrite call and sent with every step record, so all log entries for one
     * write share it.
     */
    private String transactionBatchNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        initCardUtil();
        // initCardUtil sets only callback and bluetoothSeacher, so cardUtil is still null here and
        // the search always starts.
        if (cardUtil == null || cardUtil.curStep == Step.INIT) {
            startScanDevice();
        }
    }

    /**
     * Marks all three rows finished, unlocks the back item and turns the button into "回到首页", since
     * no retry is needed after success.
     */
    private void stepToSuccess() {
        setTopMenuRightTv(true);
        progressAdapter.allFinish();
        setButtonStatus(ButtonStatus.Backhome, true);
        progressAdapter.setTitleAtIndex(1, "写卡完成");
    }

    /**
     * 初始化读卡工具
     */
    private void initCardUtil() {
        callback = new CardUtil.CardUtilCallback() {
            @Override
            public void stepTo(Step step) {
                if (step == Step.SUCCESS) {
                    stepToSuccess();
                }
            }

            @Override
            public void stepResult(Step step, Step.StepResult result, String messsage, Object param) {
                // Status starts as success and drops to "0" only for FAILED or TIMEOUT results.
                String status = "1";//0 失败;1 成功
                if (result == Step.StepResult.FAILED) {
                    status = "0";
                    // The failure source picks the type and its severity picks the follow-up: a
                    // CRITICAL failure gives MODE_BACK and a go-home button, and any other level
                    // gives MODE_ALERT and a retry button.
                    int type = step.getStepType() == Step.StepType.BT ? TYPE_BLUE : TYPE_NET;
                    int mode = step.getLevel() == Step.FailedLevel.CRITICAL ? MODE_BACK : MODE_ALERT;
                    showErrMsg(messsage, type, mode);
                } else if (result == Step.StepResult.TIMEOUT) {
                    status = "0";
                    showErrMsg(messsage, TYPE_BLUE, MODE_ALERT);
                }
                //记录IC卡写入步骤信息
                if (step != Step.DOWNBIN) {
                    icWriteCardRecord(ICCardTypeEnum.ofBizType(bizTypeEnum), step.toString(), status, messsage + " " + param);
                }
            }

            @Override
            public void bluetoothDisConnect() {
                // Releasing and nulling the writer makes a later retry search for the reader again
                // rather than write over a dead socket.
                if (cardUtil != null) {
                    cardUtil.release();
                    cardUtil = null;
                }
                setButtonStatus(ButtonStatus.Research, false);
                progressAdapter.setTitleAtIndex(1, "写卡");
                progressAdapter.setMsgAtIndex(0, "正在连接读卡器，请耐心等待");
                progressAdapter.stepStep(0);
                progressAdapter.setShowProgress(0);
                setTopMenuRightTv(true);
                startScanDevice();
            }
        };
        bluetoothSeacher = new BluetoothSeacher();
        bluetoothSeacher.init(this, this);
    }

    private void initData() {
        // getCallingActivity is non-null only when this screen was started for a result; otherwise
        // it counts as not from history.
        ComponentName callingActivity = getCallingActivity();
        if (callingActivity == null) {

            isFromHistory = false;
        } else {
            String classname = callingActivity.getClassName();
            isFromHistory = classname.contains(OrderDetailsActivity.class.getSimpleName());
        }
        Intent intent = getIntent();
        // The business type is always ESLINKIC_IC, whatever the caller sends, and every step
        // record derives its card type from it.
        bizTypeEnum = BizTypeEnum.ESLINKIC_IC;
        appMeterId = intent.getStringExtra("appMeterId");
        icCardType = (ICCardTypeEnum) intent.getSerializableExtra("icCardType");
        transactionBatchNum = intent.getStringExtra("transactionBatchNum");
        // Only an empty batch number closes the screen at once; a missing extra gives null, which
        // does not match.
        if("".equals(transactionBatchNum)){
            finishRefresh();
        }
    }

    private void initView() {
        setContentView(R.layout.activity_cardpay);
        ImageView iv = (ImageView) findViewById(R.id.cardPutinImg);
        // The layout's image drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable aniCardPutin = (AnimationDrawable) iv.getDrawable();
        aniCardPutin.start();
        progressLv = (ListView) findViewById(R.id.progressLv);
        topMenuRightTv = (TextView) findViewById(R.id.topMenuRightTv);
        cardpayBtn = (Button) findViewById(R.id.cardpayBtn);
        findViewById(R.id.topMenuLeftLL).setVisibility(View.INVISIBLE);
        // Rows are addressed by index later: 0 is connection, 1 is writing, 2 is success.
        List<ProgressPojo> list = new ArrayList<>(3);
        ProgressPojo progresspojo = new ProgressPojo("设备连接", "正在连接读卡器，请耐心等待", false, true);
        list.add(progresspojo);

        progresspojo = new ProgressPojo("写卡", "请勿将卡拔出，否则将损坏IC卡。\n请耐心等待。", false, false);
        list.add(progresspojo);

        progresspojo = new ProgressPojo("写卡成功", "写卡成功，快去使用吧。", false, false);
        list.add(progresspojo);
        progressAdapter = new ProgressAdapter(this, list);
        progressLv.setAdapter(progressAdapter);
        progressAdapter.stepStep(0);

        setTitle("写卡");
        topMenuRightTv.setText("返回");
        topMenuRightTv.setOnClickListener(this);
        setTopMenuRightTv(true);
        // The retry button stays disabled during the first search and is enabled only by a timeout
        // or an error.
        setButtonStatus(ButtonStatus.Research, false);
        setTopMenuRightTv(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The search is stopped before the searcher is released, and any writer is released after
        // that.
        stopScanDevice();
        bluetoothSeacher.release();
        if (cardUtil != null) {
            cardUtil.release();
            cardUtil = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topMenuRightTv://返回

                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the top-right item is not clickable, which is the case from
        // connection through writing.
        if (topMenuRightTv.isClickable()) {//点击按钮才有效
            finishRefresh();
            super.onBackPressed();
        }
    }

    @Override
    public void btCountdown() {
        // A search timeout is logged under SEARCH_DEVICE with status "0" and unlocks both the
        // retry button and back.
        icWriteCardRecord(ICCardTypeEnum.ofBizType(bizTypeEnum), STEP_SEARCH, "0", "蓝牙搜索超时");
        showToast("蓝牙搜索超时，请靠近读卡器");
        setButtonStatus(ButtonStatus.Research, true);
        setTopMenuRightTv(true);
        progressAdapter.setShowProgress(-1);
    }

    @Override
    public void btNotSupport() {
        icWriteCardRecord(ICCardTypeEnum.ofBizType(bizTypeEnum), STEP_SEARCH, "0", "不支持蓝牙");
        setTopMenuRightTv(true);
        // No retry button is enabled here, leaving back as the only way out.
        progressAdapter.stepStep(0);
        progressAdapter.setMsgAtIndex(0, "您的手机不支持蓝牙");
        progressAdapter.setShowProgress(-1);
    }

    @Override
    public void btNotEnable() {
        showToast("蓝牙未开启,请到设置中开启蓝牙功能");
        finish();
    }

    @Override
    public void btOpened(BluetoothSocket socket) {
        icWriteCardRecord(ICCardTypeEnum.ofBizType(bizTypeEnum), STEP_SEARCH, "1", "蓝牙连接成功");
        // Back is locked before writing starts and is unlocked only by success, an error or a
        // disconnect.
        setTopMenuRightTv(false);
        try {
            // C4442 uses the SeltaZa writer and C102 the GC writer. Any other type leaves cardUtil
            // null, so no write starts.
            if (icCardType == ICCardTypeEnum.C4442) {
                cardUtil = new SeltaZaCardWriteUtil(this, socket, callback, appMeterId);
            } else if (icCardType == ICCardTypeEnum.C102) {
                cardUtil = new GCCardWriteUtil(this, socket, callback, appMeterId);
            }
            if (cardUtil != null) {
                cardUtil.startWrite(transactionBatchNum);
                progressAdapter.stepStep(1);
                progressAdapter.setMsgAtIndex(0, "连接成功");
                progressAdapter.setTitleAtIndex(1, "正在写卡中...");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A writer that throws while being built or started shows the generic error with a
            // retry button.
            showErrMsg(null, TYPE_BLUE, MODE_ALERT);
        }
    }


    /**
     * Clickability locks back presses as well as taps, and the gray colour shows the locked state.
     */
    private void setTopMenuRightTv(boolean isEnabled) {
        topMenuRightTv.setClickable(isEnabled);
        if (isEnabled) {
            topMenuRightTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            topMenuRightTv.setTextColor(ContextCompat.getColor(this, R.color.gray200));
        }
    }

    public enum ButtonStatus {
        Research, Backhome
    }

    /**
     * Each call replaces the button's listener, so the last status set decides what a tap does.
     */
    private void setButtonStatus(ButtonStatus buttonStatus, boolean isEnabled) {
        cardpayBtn.setEnabled(isEnabled);
        switch (buttonStatus) {
            case Research:
                cardpayBtn.setText("重试");
                cardpayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button is disabled at once so repeated taps cannot start two
                        // retries.
                        cardpayBtn.setEnabled(false);
                        backToFirst();
                    }
                });
                break;
            case Backhome:

                cardpayBtn.setText("回到首页");
                cardpayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent newintent = new Intent(WriteCardActivity.this, HomeActivity.class);
                        // CLEAR_TOP with the refresh flags set brings the home screen forward and
                        // tells it to reload orders.
                        newintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);
                        GoldUtil.getGoldUtils().setNeedRefresh(true);
                        startActivity(newintent);
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * 错误提示显示
     */
    void showErrMsg(String txt, int errType, int errMode) {
        setTopMenuRightTv(true);
        // A null or empty message falls back to the common_error string, as the btOpened exception
        // path passes null.
        if (txt == null || "".equals(txt)) {
            txt = getString(R.string.common_error);
        }
        progressAdapter.setTitleAtIndex(1, "写卡");
        progressAdapter.setShowProgress(-1);
        showToast(txt);
        // MODE_BACK leads to the go-home button; any other mode, including MODE_ALERT, leads to a
        // retry.
        if (errMode == MODE_BACK) {
            setButtonStatus(ButtonStatus.Backhome, true);

        } else {
            setButtonStatus(ButtonStatus.Research, true);
        }

    }

    /**
     * 搜索设备
     */
    public void startScanDevice() {
        bluetoothSeacher.startSearch();
    }

    public void stopScanDevice() {
        bluetoothSeacher.stopSearchDevice();
    }

    private void backToFirst() {
        // With a live writer the same batch number is written again; otherwise the rows are reset
        // to the connection step and a new search begins.
        if (cardUtil!=null){
            cardUtil.startWrite(transactionBatchNum);
            setTopMenuRightTv(false);
            progressAdapter.setShowProgress(1);
        }else {
            progressAdapter.setTitleAtIndex(1, "写卡");
            progressAdapter.setMsgAtIndex(0, "正在连接读卡器，请耐心等待");
            progressAdapter.stepStep(0);
            progressAdapter.setShowProgress(0);
            setTopMenuRightTv(true);
            startScanDevice();
        }


    }

    /**
     * 标记需要刷新数据并关闭页面，不是从订单详情进入时打开首页
     */
    private void finishRefresh() {
        // The home screen is opened only when not coming from order details; the refresh flags are
        // always set before closing.
        if (!isFromHistory) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);
        GoldUtil.getGoldUtils().setNeedRefresh(true);
        finish();
    }

    /**
     * IC卡写入信息记录
     */
    private void icWriteCardRecord(String cardType, String step, String status, String message) {

        Map<String, String> property = new HashMap<String, String>();
        property.put("transactionBatchNum", transactionBatchNum);
        property.put("cardType", cardType);
        property.put("step", step);
        property.put("status", status);
        property.put("message", message);
        // Both callbacks are empty, so a failed log post neither stops the write nor tells the
        // user.
        HttpUtil.post("meter/icWriteCard/record", property, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onResponse(JSONObject response) {
            }

            @Override
            public void onException(Exception exp) {
            }
        });
    }
}
