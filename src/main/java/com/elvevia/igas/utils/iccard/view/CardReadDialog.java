/*
 * Shows a dialog that guides the user through reading an IC card over Bluetooth and reports the
 * result through a Callback. Status moves from Start to Read and then to Success or Excp, and the
 * read button starts Read again from Start or Excp. show() creates the Bluetooth searcher. read()
 * either reuses the existing CardReadUtil or starts a search, whose btOpened callback builds a
 * CardReadUtil for the card type and starts reading. A Bluetooth disconnect drops the CardReadUtil
 * so the next attempt searches again, and closing the dialog releases the searcher and the card
 * utility.
 */
package com.elvevia.igas.utils.iccard.view;

import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevia.igas.BaseActivity;
import com.elvevia.igas.R;
import com.elvevia.igas.enums.ICCardTypeEnum;
import com.elvevia.igas.utils.bluetooth.BluetoothSeacher;
import com.elvevia.igas.utils.iccard.CardReadUtil;
import com.elvevia.igas.utils.iccard.CardUtil;
import com.elvevia.igas.utils.iccard.Step;
import com.elvevia.igas.view.dialog.BasicDialog;

/**
 * 读卡对话框
 */
public class CardReadDialog implements View.OnClickListener {
    private static final String BT_SPRT_ERR = "您的手机不支持蓝牙";
    private static final String BT_ENABLE_ERR = "您的手机未开启蓝牙, 请重试";
    private static final String SEARCH_ERR = "蓝牙搜索超时";
    /**
     * Decides whether the cancel button appears, and only in the Excp state. stopprogress hides it
     * in every other case.
     */
    boolean isShowCancel = false;
    BaseActivity context;
    Status status;
    Callback callback;
    View v;
    Button readBtn;
    Button cancelBtn;
    ImageView readingIV;
    ImageView statusIV;
    /**
     * Null until a Bluetooth socket opens, and set back to null on disconnect. read() checks it to
     * decide whether a search is needed first.
     */
    CardReadUtil cardUtil;
    AnimationDrawable statusAni;
    Animation readingAni;
    TextView msgTV;
    BasicDialog bDialog;
    String userNo;
    String orgCode;
    ICCardTypeEnum typeEnum;
    private BluetoothSeacher bluetoothSeacher;
    private String appMeterId;
    BluetoothSeacherCallback bluetoothSeacherCallback;

    public CardReadDialog(ICCardTypeEnum typeEnum, String userNo, String orgCode, String appMeterId, BaseActivity context, Callback c) {
        super();
        this.context = context;
        callback = c;
        this.appMeterId = appMeterId;

        v = context.getLayoutInflater().inflate(R.layout.dialog_cardread, null);
        msgTV = (TextView) v.findViewById(R.id.msgTV);
        readBtn = (Button) v.findViewById(R.id.readBtn);
        cancelBtn = (Button) v.findViewById(R.id.cancelBtn);
        readBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        readingIV = (ImageView) v.findViewById(R.id.readingIV);
        statusIV = (ImageView) v.findViewById(R.id.statusIV);

        bDialog = new BasicDialog(context);
        bDialog.setContentView(v);
        // The cancel control reports through callback.cancel(). Dismissal by any path releases the
        // searcher and the card utility.
        bDialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.cancel();
            }
        });
        bDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (bluetoothSeacher != null) {
                    bluetoothSeacher.release();
                }
                if (cardUtil != null) {
                    cardUtil.release();
                }
            }
        });
        this.userNo = userNo;
        this.orgCode = orgCode;
        this.typeEnum = typeEnum;
        // Must run after the views above are bound, because it writes to msgTV and readBtn.
        stepToStatus(Status.Start, null);

        bluetoothSeacherCallback = new BluetoothSeacherCallback();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelBtn) {
            dismiss();
        } else {
            // There is no Read case because startProgress hides readBtn during a read. A click in
            // Success does nothing.
            switch (status) {
                case Start:
                    stepToStatus(Status.Read, null);
                    break;
                case Excp:
                    stepToStatus(Status.Read, null);
                    break;
                case Success:
                    break;
            }
        }
    }

    /**
     * read() calls bluetoothSeacher.startSearch(), which depends on the searcher created and
     * initialised here.
     */
    public void show() {
        if (bDialog != null) {
            bDialog.show();
            bluetoothSeacher = new BluetoothSeacher();
            bluetoothSeacher.init(context, bluetoothSeacherCallback);
        }
    }

    public void dismiss() {
        if (bDialog != null) {
            bDialog.dismiss();
        }
        // Here the searcher is released only when a card utility exists. The dismiss listener set
        // in the constructor also releases both.
        if (cardUtil != null) {
            cardUtil.release();
            if (bluetoothSeacher != null) {
                bluetoothSeacher.release();
            }
        }
    }

    private void stepToStatus(Status status, String msg) {
        this.status = status;
        switch (status) {
            case Start:
                msgTV.setText("请插好IC卡，准备读取卡信息！");
                readBtn.setText("开始读卡");
                stopprogress(status);
                break;
            case Excp:
                if (msg == null) {
                    msgTV.setText("读卡异常，请重试");
                } else {
                    msgTV.setText(msg);
                }
                readBtn.setText("重试");
                stopprogress(status);
                break;
            case Read:
                msgTV.setText("正在读卡...");
                startProgress();
                read();
                break;
            // This dismiss() runs before startParse passes the result to callback.success, so the
            // card utility is released first.
            case Success:
                msgTV.setText("");
                readBtn.setText("");
                stopprogress(status);
                dismiss();
                break;
        }
    }

    private void startProgress() {
        readBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        readingIV.setVisibility(View.VISIBLE);
        // The rotation is loaded once and reused. The frame animation is taken from the drawable
        // again on each start.
        if (readingAni == null) {
            readingAni = AnimationUtils.loadAnimation(context, R.anim.readcard_progress_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            readingAni.setInterpolator(lin);
        }
        readingIV.startAnimation(readingAni);
        statusIV.setImageResource(R.drawable.anim_cardread_reading);
        statusAni = (AnimationDrawable) statusIV.getDrawable();
        statusAni.start();
    }

    private void stopprogress(Status status) {
        readBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.GONE);
        readingIV.setVisibility(View.GONE);
        readingIV.clearAnimation();
        switch (status) {
            case Start:
                statusIV.setImageResource(R.mipmap.cardread_prepare);
                break;
            case Excp:
                if (isShowCancel)
                    cancelBtn.setVisibility(View.VISIBLE);
                statusIV.setImageResource(R.mipmap.cardread_failed);
                break;
            case Success:
                statusIV.setImageResource(R.mipmap.cardread_success);
                break;
        }
    }

    /**
     * Without a card utility, the read waits for the search to open a socket, and btOpened then
     * continues with startParse.
     */
    private void read() {
        if (cardUtil != null) {
            startParse();
        } else {
            bluetoothSeacher.startSearch();
        }
    }

    private void startParse() {
        cardUtil.startRead(new CardReadUtil.ReadCallback() {
            @Override
            public void success(Object param) {
                stepToStatus(Status.Success, null);
                callback.success(param);
            }

            @Override
            public void failed(String message) {
                stepToStatus(Status.Excp, message);
            }
        });
    }

    enum Status {
        Start, Read, Excp, Success
    }

    public interface Callback {
        void cancel();

        void success(Object param);
    }

    class BluetoothSeacherCallback implements BluetoothSeacher.Callback {

        @Override
        public void btNotSupport() {
            stepToStatus(Status.Excp, BT_SPRT_ERR);
        }

        @Override
        public void btNotEnable() {
            // Unlike the other Bluetooth errors, this closes the host activity instead of showing
            // Excp in the dialog.
            context.showToast("蓝牙未开启,请到设置中开启蓝牙功能");
            context.finish();
        }

        @Override
        public void btOpened(BluetoothSocket socket) {
            cardUtil = CardReadUtil.getCardReadUtil(context, socket, new CardReaderCallback(), typeEnum, userNo, orgCode, appMeterId);
            startParse();
        }

        @Override
        public void btCountdown() {
            stepToStatus(Status.Excp, SEARCH_ERR);
        }
    }

    class CardReaderCallback implements CardUtil.CardUtilCallback {

        /**
         * Step progress is not shown in this dialog. Only the final result from startParse and a
         * disconnect change the UI.
         */
        @Override
        public void stepTo(Step step) {
            //do nothing
        }

        @Override
        public void stepResult(Step step, Step.StepResult result, String message, Object extra) {
            //do nothing
        }

        /**
         * Switches to Excp before clearing cardUtil, so a retry finds it null and starts a new
         * Bluetooth search.
         */
        @Override
        public void bluetoothDisConnect() {
            stepToStatus(Status.Excp, null);
            cardUtil.release();
            cardUtil = null;
        }
    }
}
