/*
 * Drives a Bluetooth IC card reader for 4442 and 102 memory cards through BTCardReader, turning
 * its asynchronous handler messages into StepInfo results for a StepCallBack. The public card
 * operations only send a command and return an empty StepInfo; the outcome arrives later in
 * CardHandler, which either sends the next command of a chain or reports through onStepSuccess or
 * onStepFail. init loads a firmware asset, checks the reader version and then the card type;
 * checkPassword reads the wrong-attempt counter and then verifies the first password; writeCard
 * writes data and may then write a second password. setSocket must run before any card command.
 */
package com.seltaza.igas.iccard.cardReader;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;

import com.seltaza.igas.app.MyApplication;
import com.seltaza.igas.iccard.ByteUtil;
import com.seltaza.igas.iccard.Entity.StepInfo;
import com.seltaza.igas.iccard.Enums.ICCardTypeEnum;
import com.seltaza.igas.iccard.Logger;
import com.seltaza.igas.iccard.bluetooth.BluetoothSeacher;
import com.seltaza.igas.iccard.typeManager.StepCallBack;
import com.cymevio.lib.BTCardReader;
import com.watchdata.BleReaderSDK.UtilTool;

import java.io.InputStream;

public class GoldCardReader implements CardReaderImpl {

    private BluetoothDevice device;
    private BluetoothSeacher util;
    /**
     * Set only by setSocket and null until then, so every card command depends on setSocket having
     * run; if construction throws, the field keeps its previous value.
     */
    BTCardReader btCardReader;
    private StepCallBack stepCallBack;
    private ICCardTypeEnum icCardTypeEnum;
    private int searchTimes = 0;
    /**
     * Filled by checkPassword: index 0 is the password verified after the counter reply, index 1,
     * when present and different, is written as the new password after a successful write, so
     * checkPassword must run before writeCard.
     */
    private String[] pwdsArray;
    private BluetoothSeacher.BluetoothUtilCallBack bluetoothUtilCallBack;
    private Context context;

    public GoldCardReader(final Context context, BluetoothSeacher.BluetoothUtilCallBack bluetoothUtilCallBack) {
        // context is stored before setCallback because setCallback hands it to the new
        // BluetoothSeacher.
        this.context = context;
        this.bluetoothUtilCallBack = bluetoothUtilCallBack;
        setCallback(bluetoothUtilCallBack);
    }

    @Override
    public void setStepCallBack(StepCallBack stepCallBack) {
        this.stepCallBack = stepCallBack;
    }

    @Override
    public void setSocket(BluetoothSocket socket) {
        try {
            // The handler receives every reply of this reader; as an Android Handler built without
            // a Looper argument, it runs on the Looper of the thread that calls setSocket.
            btCardReader = new BTCardReader(socket, new CardHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startSearch() {
        Logger.e(getClass().getName(),"开始搜索");
        if (util != null) {
            util.startSearch();
        }
    }

    @Override
    public StepInfo init(ICCardTypeEnum icCardTypeEnum, boolean openAuth) {
        StepInfo stepInfo = new StepInfo();
        // The firmware is loaded first, so an unreadable or empty asset fails the step even when
        // no reader exists yet.
        byte[] bin = downBin();
        if (bin == null) {
            onStepFail("下载固件错误");
            return stepInfo;
        }
        this.icCardTypeEnum = icCardTypeEnum;
        if (btCardReader == null) {
            onStepFail("初始化失败");
            return stepInfo;
        }
        // This only starts the chain: a CHECKVERSION reply of "1" calls checkCardType with the
        // type saved above, and its CHK reply ends the step.
        btCardReader.checkversion(2, 0, 2, 0, bin);
        return stepInfo;
    }

    @Override
    public StepInfo readCard(ICCardTypeEnum icCardTypeEnum, boolean iso7816
            , int R, int W, int dataLength) {
        StepInfo stepInfo = new StepInfo();
        // Any other card type sends no command, so no callback follows; for 4442 the R argument is
        // not used.
        if (icCardTypeEnum == ICCardTypeEnum.C4442) {
            btCardReader.srd4442(W, dataLength);
        } else if (icCardTypeEnum == ICCardTypeEnum.C102) {
            btCardReader.srd102(R, W, dataLength);
        }
        return stepInfo;
    }

    @Override
    public StepInfo checkPassword(ICCardTypeEnum icCardTypeEnum, boolean iso7816
            , int dateArea, boolean isReset, String data) {
        StepInfo stepInfo = new StepInfo();
        // Example: "112233|445566" splits into two entries; "a|b|c" has three and fails; "112233"
        // with no bar becomes a one-element array, so no new password is written after a later
        // write.
        if (data != null && data.indexOf("|") > -1) {
            pwdsArray = data.split("\\|");
            if (pwdsArray == null || pwdsArray.length != 2) {
                onStepFail("密码数据有误");
                return stepInfo;
            }
        } else {
            pwdsArray = new String[]{data};
        }
        // Verification is not sent here: the counter reply in CardHandler triggers csc102 or
        // csc4442 with pwdsArray[0].
        wrongTimeCounter(icCardTypeEnum, iso7816, dateArea, 0);
        return stepInfo;
    }

    @Override
    public StepInfo selectFile(int i) {
        return null;
    }

    @Override
    public StepInfo writeCard(ICCardTypeEnum icCardTypeEnum, boolean iso7816
            , int R, int W, int dataLength, String data) {
        StepInfo stepInfo = new StepInfo();
        // data is hex text decoded to bytes; the SWR reply reports the result and may chain a
        // password write.
        byte[] dataArray = ByteUtil.hexStringToHexBytes(data);
        if (icCardTypeEnum == ICCardTypeEnum.C4442) {
            btCardReader.swr4442(W, dataLength, dataArray);
        } else if (icCardTypeEnum == ICCardTypeEnum.C102) {
            btCardReader.swr102(R, W, dataLength, dataArray);
        }

        return stepInfo;
    }

    @Override
    public StepInfo modifyPassword(ICCardTypeEnum icCardTypeEnum, boolean iso7816
            , int dateArea, boolean isReset, String data) {
        StepInfo stepInfo = new StepInfo();
        return stepInfo;
    }

    @Override
    public StepInfo wrongTimeCounter(ICCardTypeEnum icCardTypeEnum, boolean isReset
            , int dateArea, int pwdError) {
        StepInfo stepInfo = new StepInfo();
        // The reply arrives as RSCT102 or CARD4442 + RSCT102 and decides whether the password
        // check goes on.
        if (icCardTypeEnum == ICCardTypeEnum.C4442) {
            btCardReader.rsct4442();
        } else if (icCardTypeEnum == ICCardTypeEnum.C102) {
            btCardReader.rsct102();
        }
        return stepInfo;
    }

    @Override
    public StepInfo checkPower() {
        StepInfo stepInfo = new StepInfo();
        return stepInfo;
    }

    /**
     * Called only from the CHECKVERSION reply, using the type stored by init.
     */
    private void checkCardType() {
        if (icCardTypeEnum == ICCardTypeEnum.C4442) {
            btCardReader.chk4442();
        } else if (icCardTypeEnum == ICCardTypeEnum.C102) {
            btCardReader.chk102();
        }
    }

    @Override
    public void release() {
        // Nulling util makes later startSearch and connect do nothing until setCallback builds a
        // new searcher.
        if (null != util) {
            util.release();
            util = null;
        }
        deviceDisconnect();
    }

    private void deviceDisconnect() {
        if (null != btCardReader) {
            btCardReader.release();
        }
    }

    @Override
    public boolean connect(BluetoothDevice device) {
        this.device = device;
        if (util != null) {
            util.connect(device);
        }
        // Returns true whether or not a searcher exists.
        return true;
    }

    @Override
    public void setCallback(BluetoothSeacher.BluetoothUtilCallBack bluetoothUtilCallBack) {
        this.bluetoothUtilCallBack = bluetoothUtilCallBack;
        // Each call builds a fresh searcher bound to the stored context and the given callback.
        this.util = new BluetoothSeacher();
        this.util.init(context, this.bluetoothUtilCallBack);
    }

    @Override
    public void disconnect() {
        deviceDisconnect();
    }

    @Override
    public void warningTone() {

    }

    public class CardHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies for 4442 cards arrive as CARD4442 plus the matching 102 code, so most paired
            // cases below handle the same step for both card types.
            switch (msg.what) {
                case BTCardReader.DISCONNECT:
                    disconnect();
                    break;
                case BTCardReader.TIMEOUT:
                    onStepFail("蓝牙超时");
                    break;
                case BTCardReader.CHECKVERSION: {
                    // A msg.obj of "1" marks a passed step here and in the later cases that test
                    // it; anything else fails.
                    if ("1".equals(msg.obj)) {
                        checkCardType();
                    } else {
                        onStepFail(null);
                    }
                }
                break;
                case BTCardReader.CHK102:
                case BTCardReader.CARD4442 + BTCardReader.CHK102: {
                    if ("1".equals(msg.obj)) {
                        onStepSuccess(null, null);
                    } else {
                        onStepFail("IC卡型号不匹配");
                    }
                }
                break;
                case BTCardReader.SRD102:
                case BTCardReader.CARD4442 + BTCardReader.SRD102: {
                    // Read bytes are turned into a hex string and passed as the card data of a
                    // successful step.
                    if (msg.obj instanceof byte[] && msg.obj != null) {
                        byte[] data = (byte[]) msg.obj;
                        String hexString = UtilTool.bytes2HEX(data, 0, data.length);
                        onStepSuccess(null, hexString);
                    } else {
                        onStepFail("IC卡读卡错误");
                    }
                }
                break;
                case BTCardReader.SWR102: {
                    if ("1".equals(msg.obj)) {
                        // Only a second password that differs from the first is written, to area 2
                        // on 102 cards; otherwise the write alone ends the step.
                        if (pwdsArray.length > 1 && !pwdsArray[0].equals(pwdsArray[1])) {
                            btCardReader.wsc102(2, ByteUtil
                                    .hexStringToHexBytes(pwdsArray[1]));// 写密码区;
                        } else {
                            onStepSuccess(null, null);
                        }
                    } else {
                        onStepFail("IC卡写卡错误");
                    }
                }
                break;
                case BTCardReader.CARD4442 + BTCardReader.SWR102: {
                    if ("1".equals(msg.obj)) {
                        // Same rule for 4442 cards, writing to area 3.
                        if (pwdsArray.length > 1 && !pwdsArray[0].equals(pwdsArray[1])) {
                            btCardReader.wsc4442(3, ByteUtil
                                    .hexStringToHexBytes(pwdsArray[1]));
                        } else {
                            onStepSuccess(null, null);
                        }
                    } else {
                        onStepFail("IC卡写卡错误");
                    }
                }
                break;
                case BTCardReader.CSC102:
                case BTCardReader.CARD4442 + BTCardReader.CSC102: {
                    if ("1".equals(msg.obj)) {
                        onStepSuccess(null, null);
                    } else {
                        onStepFail("IC卡校验不通过");
                    }
                }
                break;
                // These two codes end the step as success with no data, whatever msg.obj holds.
                case 6:
                case 22:
                    onStepSuccess(null, null);
                    break;
                case BTCardReader.RSCT102: {
                    // Counter replies "4", "3" or "2" let verification go on with the first
                    // password in area 2; any other value, null included, fails the step without
                    // sending it.
                    if ("4".equals(msg.obj)
                            || "3".equals(msg.obj)
                            || "2".equals(msg.obj)) {
                        btCardReader.csc102(2, ByteUtil
                                .hexStringToHexBytes(pwdsArray[0]));
                    } else {
                        onStepFail("IC卡失败次数过多，请到营业厅处理");
                    }
                }
                break;
                case BTCardReader.CARD4442 + BTCardReader.RSCT102: {
                    // 4442 cards accept only "3" or "2" before verifying in area 3.
                    if ("3".equals(msg.obj)
                            || "2".equals(msg.obj)) {
                        btCardReader.csc4442(3, ByteUtil
                                .hexStringToHexBytes(pwdsArray[0]));
                    } else {
                        onStepFail("IC卡失败次数过多，请到营业厅处理");
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean isConnected() {
        // Always reports false, whatever the reader or socket state.
        return false;
    }

    @Override
    public BluetoothDevice getDevice() {
        return device;
    }

    private byte[] downBin() {
        // The asset is read from the application instance, not from the context passed to the
        // constructor.
        AssetManager assetMgr = MyApplication.getInstance().getAssets();
        InputStream tis = null;
        try {
            tis = assetMgr.open("bin.bin");
            byte[] data;
            int len;
            // The buffer is sized by available() and filled in one read; a zero-length asset reads
            // 0 bytes and falls through to return null.
            data = new byte[tis.available()];
            if ((len = tis.read(data)) > 0) {
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, and a failing close is only printed.
            if (tis != null) {
                try {
                    tis.close();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Both helpers build a new StepInfo and drop the result silently when no StepCallBack has been
     * set.
     */
    private void onStepSuccess(String message, String data) {
        if (this.stepCallBack != null) {
            StepInfo stepInfo = new StepInfo();
            stepInfo.setSuccess(true);
            stepInfo.setMessage(message);
            stepInfo.setCardData(data);
            this.stepCallBack.onResult(stepInfo);
        }
    }

    private void onStepFail(String message) {
        if (this.stepCallBack != null) {
            StepInfo stepInfo = new StepInfo();
            stepInfo.setSuccess(false);
            stepInfo.setMessage(message);
            this.stepCallBack.onResult(stepInfo);
        }
    }

}
