/*
 * Drives a Bluetooth LE card reader through the WDBleReader singleton to read, write and check
 * passwords on gas IC cards of several types. Each card operation builds an APDU hex string,
 * adjusts it for the ICCardTypeEnum, and passes it to sendcmd. sendcmd sets the NAD byte, sends
 * the command and turns the status word into a StepInfo. Construction binds CardIDEService, which
 * receives the same reader, and creates a BluetoothSeacher for discovery. connect must succeed
 * before card calls, because sendcmd and reset return early while the reader is disconnected. For
 * CPU cards, init resets the card, selects the application and authenticates with a key.
 */
package com.seltaza.igas.iccard.cardReader;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.seltaza.igas.iccard.Constants;
import com.seltaza.igas.iccard.Entity.StepInfo;
import com.seltaza.igas.iccard.Enums.ICCardTypeEnum;
import com.seltaza.igas.iccard.HexStrUtils;
import com.seltaza.igas.iccard.Logger;
import com.seltaza.igas.iccard.StringUtils;
import com.seltaza.igas.iccard.ThreeDesUtil;
import com.seltaza.igas.iccard.bluetooth.BluetoothSeacher;
import com.seltaza.igas.iccard.typeManager.StepCallBack;
import com.seltaza.igas.service.CardIDEService;
import com.watchdata.BleReaderSDK.UtilTool;
import com.watchdata.BleReaderSDK.WDBleReader;
import com.watchdata.BleReaderSDK.WDCallback;

import java.util.Timer;
import java.util.TimerTask;

public class WatchCardReader implements CardReaderImpl {
    private BluetoothDevice device;
    private BluetoothSeacher util;
    /**
     * Number of searches retry() restarts before it gives up and reports connectFailed.
     */
    private int MAX_RETRY_COUNT = 3;
    private Context context;
    private WDBleReader wdBleReader;
    private BluetoothSeacher.BluetoothUtilCallBack bluetoothUtilCallBack;
    /**
     * Pending one-second timeout set by startConnectTimeoutTimer; null when none is scheduled.
     */
    private Timer connectTimeoutTimer;
    private CardIDEServiceConn serviceConn = new CardIDEServiceConn();
    /**
     * Set only when the service connection completes and cleared by release, so it is null until
     * binding finishes.
     */
    CardIDEService.CardIDEBinder binder;
    /**
     * searchTimes only feeds the log line in startSearch; errTimes counts retry calls for logging.
     */
    private int searchTimes = 0;
    private int errTimes = 0;

    /**
     * setCallback stores the callback and creates the searcher, so util is non-null after
     * construction. bindService completes asynchronously, so binder stays null until
     * CardIDEServiceConn is called back.
     */
    public WatchCardReader(Context context, BluetoothSeacher.BluetoothUtilCallBack bluetoothUtilCallBack) {
        this.context = context;
        wdBleReader = WDBleReader.getinstance();
        this.bluetoothUtilCallBack = bluetoothUtilCallBack;
        setCallback(bluetoothUtilCallBack);
        Intent intent = new Intent(context, CardIDEService.class);
        context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Casts to byte first, so only the low eight bits are kept and the result is exactly two hex
     * digits: 22 gives "16", 300 gives "2c" and -1 gives "ff".
     */
    private String intTo2ByteStr(int i) {
        return String.format("%02x",(byte)i);
    }

    @Override
    public void startSearch() {
        Logger.e("searchTime",++searchTimes+"");
        Log.e(getClass().getName(), "开始搜索");
        // util is null after release(), and then no search starts.
        if (util != null) {
            util.startSearch();
        }
    }

    /**
     * Counts searches restarted by retry(). It is reset to zero on a successful connection or once
     * MAX_RETRY_COUNT is reached.
     */
    private int retryCount = 0;

    @Override
    public StepInfo init(ICCardTypeEnum cardTypeEnum, boolean isSpecial) {
        // Non-CPU types only get the reset result, which already includes the card type check.
        StepInfo stepInfo = reset(cardTypeEnum);
        switch (cardTypeEnum) {
            case Ccpu:
                if (stepInfo.isSuccess()) {
                    // Select by name (P1 04) with a 16-byte AID, as Lc 10 shows. This runs only
                    // when the reset succeeded.
                    stepInfo = sendcmd("12", "00A4040010C7E0B5BACCA9C4DCBDA8D0D0C8BCC6F8", "选择卡片燃气应用AID", cardTypeEnum);
                    if (stepInfo.isSuccess()) {
                        // Four-byte challenge from the card (GET CHALLENGE, Le 04), returned as
                        // hex.
                        String random = getRandom();
                        if (random == null) {
                            stepInfo.setSuccess(false);
                            stepInfo.setMessage("获取随机数失败");
                            break;
                        }
                        String key = "CARD_AUTH_3DES_KEY_PLACEHOLDER";
                        // Four zero bytes pad the 4-byte challenge to one 8-byte 3DES block.
                        String encrypt = ThreeDesUtil.threeDesEncrypt(random+"00000000", key);
                        if (TextUtils.isEmpty(encrypt)) {
                            stepInfo.setSuccess(false);
                            stepInfo.setMessage("生产认证秘钥失败");
                            break;
                        }
                        Log.e("verifykey",encrypt);
                        // EXTERNAL AUTHENTICATE with P2 01 and Lc 08. The first 16 hex characters
                        // are the first 8 bytes of the encrypted block.
                        stepInfo = sendcmd("12", "0082000108" + encrypt.substring(0, 16), "认证秘钥", ICCardTypeEnum.Ccpu);
                        if (stepInfo.isSuccess()) {
                            stepInfo.setSuccess(true);
                            stepInfo.setMessage("初始化成功");
                        } else {
                            stepInfo.setMessage("认证秘钥失败");
                        }
                    }
                }
        }
        return stepInfo;
    }

    @Override
    public StepInfo readCard(ICCardTypeEnum cardTypeEnum, boolean isSpecial, int fileId, int offset, int length) {
        // NAD byte: every type uses 12 except CM1RFID, which uses 15.
        String p = "12";
        switch (cardTypeEnum) {
            case C102:
                // 102 cards are addressed as one flat memory, so the area becomes an offset shift
                // and P1 is 0. For example, area 1, offset 4 and length 8 give offset 26 and the
                // command 00b0001a08.
                offset = get102Offset(fileId, offset);
                fileId = 0;
                break;
            case CM1RFID:
                p = "15";
                break;
            case Ccpu:
                fileId = 0;
        }
        // READ BINARY layout: P1 is the file id, P2 the offset and Le the length, one byte each.
        String readCmd = getReadCmd(fileId, offset, length);
        StepInfo stepInfo = sendcmd(p, readCmd, "读卡", cardTypeEnum);
        stepInfo.setCardData(getReversalData(stepInfo.getCardData(), isSpecial));
        return stepInfo;
    }

    /**
     * Converts the hex string to bytes, lets UtilTool.ByteArrayChange rewrite the array in place,
     * and returns it as hex. When isSpecail is false, the string comes back unchanged.
     */
    private String getReversalData(String data, boolean isSpecail) {
        if (isSpecail) {
            //需要反转数据
            byte[] temp = UtilTool.string2Bytes(data);
            UtilTool.ByteArrayChange(temp, temp);
            data = UtilTool.bytes2HEX(temp);
        }
        return data;
    }

    private String getReadCmd(int fileId, int offset, int length) {
        return "00b0" + intTo2ByteStr(fileId) + intTo2ByteStr(offset) + intTo2ByteStr(length);
    }

    /**
     * Same READ BINARY layout as getReadCmd, sent with NAD 12 and the C1608 type.
     */
    private StepInfo readCard1608(int fileId, int offset, int length) {
        String cmd = "00b0" + intTo2ByteStr(fileId) + intTo2ByteStr(offset) + intTo2ByteStr(length);
        return sendcmd("12", cmd, "读1608卡", ICCardTypeEnum.C1608);
    }

    @Override
    public StepInfo checkPassword(ICCardTypeEnum cardTypeEnum, boolean isSpecial, int fileId, boolean isBuyGasPwd, String password) {
        // P1 selects the password: 0 for the buy-gas password, 1 otherwise.
        int pwdType = getPwdType(isBuyGasPwd);
        String p = "12";
        // 102 and 4442 cards take P1 and P2 of zero whatever the inputs are. 1608 cards shift the
        // zone number up by one.
        switch (cardTypeEnum) {
            case C102:
                fileId = 0;
                pwdType = 0;
                break;
            case CM1RFID:
                p = "15";
                break;
            case C4442:
                fileId = 0;
                pwdType = 0;
                break;
            case C1608:
                fileId = fileId + 1;
                break;
        }
        // The length is counted from the hex text before reversal: "123456" is 3 bytes, encoded as
        // "03".
        int pwdLen = password.length() / 2;
        String data = getReversalData(password, isSpecial);
        // VERIFY command: 0020, then password type, file id and length, then the password bytes.
        String body = "0020" + intTo2ByteStr(pwdType) + intTo2ByteStr(fileId) + intTo2ByteStr(pwdLen) + data;
        StepInfo stepInfo = sendcmd(p, body, "校验密码", cardTypeEnum);
        return stepInfo;
    }

    @Override
    public StepInfo writeCard(ICCardTypeEnum cardTypeEnum, boolean isSpecial, int fileId, int offset, int dataLen, String data) {
        String p = "12";
        // 00d0 is the write command for memory cards; CPU cards use UPDATE BINARY (00D6) instead.
        String wCmd = "00d0";
        switch (cardTypeEnum) {
            case C102:
                offset = get102Offset(fileId, offset);
                fileId = 0;
                break;
            case CM1RFID:
                p = "15";
                break;
            case Ccpu:
                fileId = 0;
                wCmd = "00D6";
                break;
        }
        Log.e("watch", "data-before: " + data);
        data = getReversalData(data, isSpecial);
        Log.e("watch", "data-after: " + data);
        // dataLen comes from the caller, not from the length of data.
        String writeOrder = wCmd + String.format("%02x", fileId) + String.format("%02x", offset) + String.format("%02x", dataLen)+data;
        Log.e("watch","writeOrder "+writeOrder);
        StepInfo stepInfo = sendcmd(p, writeOrder, "写卡", cardTypeEnum);
        return stepInfo;
    }

    @Override
    public StepInfo modifyPassword(ICCardTypeEnum cardTypeEnum, boolean isSpecial, int fileId, boolean isBuyGasPwd, String newPwd) {
        // Password type and the per-card P1/P2 rules are the same as in checkPassword.
        int pwdType = getPwdType(isBuyGasPwd);
        String p = "12";
        switch (cardTypeEnum) {
            case C102:
                fileId = 0;
                pwdType = 0;
                break;
            case CM1RFID:
                p = "15";
                break;
            case C4442:
                fileId = 0;
                pwdType = 0;
                break;
            case C1608:
                fileId = fileId + 1;
                break;
        }
        String pwdData = getReversalData(newPwd, isSpecial);
        // The length is counted from the hex string after reversal.
        int pwdLen = pwdData.length() / 2;
        // 0024 is CHANGE REFERENCE DATA, followed by the same P1, P2 and length fields as VERIFY.
        String body = getChangePasswordCmd() + intTo2ByteStr(pwdType) + intTo2ByteStr(fileId) + intTo2ByteStr(pwdLen) + pwdData;
        StepInfo stepInfo = sendcmd(p, body, "修改密码", cardTypeEnum);
        return stepInfo;
    }

    @Override
    public StepInfo wrongTimeCounter(ICCardTypeEnum cardTypeEnum, boolean isSpecial, int fileId, int secret) {
        // Stays empty for Ccpu, so that type sends an empty command.
        String invalidCmd = "";
        String invalidError = "校验卡密错误次数过多";
        switch (cardTypeEnum) {
            case C102:
                invalidCmd = "00b0000c01";
                break;
            case Ccpu:
                break;
            case C4442:
                invalidCmd = "00b0010001";
                break;
            case C153:
                String temp = "";
                // The address byte comes from the zone and secret pair: fileId 1 with secret 0
                // gives 80b0003801. Other pairs leave it empty.
                if (fileId == 0 && secret == 0)
                    temp = "30";
                else if (fileId == 0 && secret == 1)
                    temp = "34";
                else if (fileId == 1 && secret == 0)
                    temp = "38";
                else if (fileId == 1 && secret == 1)
                    temp = "3c";
                invalidCmd = "80b000" + temp + "01";
                break;
            case C1608:
                // In the message, secret 0 names the write password and 1 the read password.
                String access = secret == 0 ? "写" : "读";
                invalidError = String.format("校验%d区%s密码失败次数过多", fileId, access);
                // Only zone 7 read, zone 2 read and zone 2 write get a counter address. Other 1608
                // pairs keep the empty command.
                if (fileId == 7 && secret == 1)
                    invalidCmd = "80b0007c01";
                else if (fileId == 2 && secret == 1)
                    invalidCmd = "80b0005401";
                else if (fileId == 2 && secret == 0)
                    invalidCmd = "80b0005001";
                break;
        }
        // Every type uses NAD 12 here, CM1RFID included.
        StepInfo stepInfo = sendcmd("12", invalidCmd, "获取卡密错误计数", cardTypeEnum);
        return getErrorCount(cardTypeEnum,invalidError, stepInfo, isSpecial);
    }

    /**
     * Turns the counter byte into a count of used attempts. It flags failure when that count
     * reaches the card type's limit from Constants.getMaxWrongTime.
     */
    private StepInfo getErrorCount(ICCardTypeEnum cardTypeEnum, String invalidError, StepInfo stepInfo, boolean isSpecial) {
        String counter = getReversalData(stepInfo.getCardData(), isSpecial);
        int rightCount = 0;
        if (stepInfo.isSuccess()) {
            switch (cardTypeEnum) {
                case C102:
                    // Each step clears one more high bit: FF means none used, 7F one, down to 0F
                    // for four. Unknown values count as zero.
                    switch (counter) {
                        case "FF":
                            rightCount = 0;
                            break;
                        case "7F":
                            rightCount = 1;
                            break;
                        case "3F":
                            rightCount = 2;
                            break;
                        case "1F":
                            rightCount = 3;
                            break;
                        case "0F":
                            rightCount = 4;
                            break;
                        default:
                            rightCount = 0;
                            break;
                    }
                    break;
                case C1608:
                case C153:
                    // Bits clear from the low end: FE is one attempt, F8 three and 00 eight.
                    switch (counter) {
                        case "FF":
                            rightCount = 0;
                            break;
                        case "FE":
                            rightCount = 1;
                            break;
                        case "FC":
                            rightCount = 2;
                            break;
                        case "F8":
                            rightCount = 3;
                            break;
                        case "F0":
                            rightCount = 4;
                            break;
                        case "E0":
                            rightCount = 5;
                            break;
                        case "C0":
                            rightCount = 6;
                            break;
                        case "80":
                            rightCount = 7;
                            break;
                        case "00":
                            rightCount = 8;
                            break;
                        default:
                            rightCount = 0;
                            break;
                    }
                    break;
                case C4442:
                    // Three-bit counter: 07 is none, 03 one, 01 two and 00 three. Unmatched values
                    // keep zero.
                    switch (counter) {
                        case "07":
                            rightCount = 0;
                            break;
                        case "03":
                            rightCount = 1;
                            break;
                        case "01":
                            rightCount = 2;
                            break;
                        case "00":
                            rightCount = 3;
                            break;

                    }
                    break;
            }
            // Only a successful read is checked. For example, C153 reading F8 gives 3, and if the
            // limit is 3 the step becomes a failure carrying invalidError.
            if (rightCount >= Constants.getMaxWrongTime(cardTypeEnum)) {
                stepInfo.setSuccess(false);
                stepInfo.setMessage(invalidError);
            }
        }
        return stepInfo;
    }

    @Override
    public void release() {
        // After this, startSearch does nothing until setCallback creates a new searcher.
        if (util != null) {
            util.release();
            util=null;
        }
        if (wdBleReader.GetConnectState()) {
            wdBleReader.CloseReader();
        }
        // unbindService throws IllegalArgumentException when the connection is not registered, as
        // on a second release, and the catch absorbs it.
        if (context != null && serviceConn != null) {
            try {
                context.unbindService(serviceConn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            binder = null;
        }
    }

    @Override
    public boolean connect(BluetoothDevice device) {
        this.device = device;
        // OpenReader reports the outcome through these callbacks and receives the device address
        // and 10000 as its last arguments.
        int result = wdBleReader.OpenReader(context, new WDCallback() {
            @Override
            public void onConnectSuccess() {
                // Restores the full retry budget for a later failure.
                retryCount = 0;
                Logger.e("Watch", "连接成功");
                bluetoothUtilCallBack.deviceConnected(null);
            }

            @Override
            public void onConnectTimeout() {
                bluetoothUtilCallBack.connectFailed("读卡器连接超时");
                Logger.e("Watch", "连接超时");
            }

            @Override
            public void onDisconnect() {
                Logger.e("watchCardreader","连接断开");
            }

            @Override
            public void onError(String errorInfo) {
                bluetoothUtilCallBack.connectFailed("连接错误" + errorInfo);
                Logger.e("Watch", "连接错误" + errorInfo);
            }
        }, device.getAddress(), 10000);
        Log.e(getClass().getName(), "打开设备返回结果:ret=" + result);
        // A nonzero return means opening failed at once and is reported on top of any callback.
        if (result != 0) {
            bluetoothUtilCallBack.connectFailed("设备连接失败");
        }
        // Returns the state at this moment; success may still arrive later through
        // onConnectSuccess.
        return isConnected();
    }

    @Override
    public void disconnect() {
        wdBleReader.CloseReader();
    }

    @Override
    public void setSocket(BluetoothSocket socket) {

    }

    @Override
    public StepInfo checkPower() {
        // Uses NAD 20 and no card type, so the 61xx follow-up in sendcmd never runs for this
        // command.
        StepInfo stepInfo = sendcmd("20", "ea0a0100", "检查电量", null);
        if (stepInfo.isSuccess()) {
            String power = stepInfo.getCardData();
            // The reply is parsed as base 16: 1E is 30 and passes, 1D is 29 and fails.
            int trueCount = StringUtils.safeValueOf(power, 16);
            Logger.e("power", "original  " + power);
            if (trueCount < 30) {
                stepInfo.setSuccess(false);
                stepInfo.setMessage("电池电量过低，请连接Usb充电");
            }
        } else {
            stepInfo.setMessage("检查读卡器电量失败");
        }
        return stepInfo;
    }

    @Override
    public StepInfo selectFile(int fildId) {
        // SELECT by file id with Lc 02: a 00 byte, then the id as converted by
        // HexStrUtils.int2Hex2String.
        return sendcmd("12", "00A400000200" + HexStrUtils.int2Hex2String(fildId), "选择数据文件" + fildId, ICCardTypeEnum.Ccpu);
    }

    @Override
    public void setCallback(BluetoothSeacher.BluetoothUtilCallBack bluetoothUtilCallBack) {
        this.bluetoothUtilCallBack = bluetoothUtilCallBack;
        // Each call replaces the searcher with a new one bound to the given callback.
        util = new BluetoothSeacher();
        util.init(context, this.bluetoothUtilCallBack);
    }

    @Override
    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public boolean isConnected() {
        return wdBleReader.GetConnectState();
    }

    @Override
    public void setStepCallBack(StepCallBack stepCallBack) {

    }

    /**
     * p is the NAD byte as two hex digits, apdu is the whole command as hex, and function is the
     * label used in result messages.
     */
    private StepInfo sendcmd(String p, String apdu, String function, ICCardTypeEnum cardTypeEnum) {
        StepInfo info = new StepInfo();
        if (!wdBleReader.GetConnectState()) {
            info.setMessage("蓝牙读写器未连接");
            return info;
        }
        // rLen is in-out: it holds the 300-byte capacity going in and the actual reply length
        // coming out.
        byte[] rBuf = new byte[300];
        int rLen[] = {300};
        byte[] sBuf = UtilTool.string2Bytes(apdu);
        int sLen = sBuf.length;
        byte[] nadBuf = UtilTool.string2Bytes(p);
        wdBleReader.SetNad(nadBuf[0]);
        // A positive return is the status word; zero or below means sending failed.
        int rsp = wdBleReader.SendApduCommand(sBuf, sLen, rBuf, rLen);
        if (rsp > 0) {
            String code = UtilTool.bytes2HEX(rBuf, 0, rLen[0]);
            Log.e("watchreader返回：", code);
            // For example, 0x9000 becomes "9000".
            String ret = Integer.toHexString(rsp).toUpperCase();
            if ("9000".equals(ret)) {
                info.setMessage(function + "成功");
                info.setSuccess(true);
                info.setCardData(code);
            } else if (cardTypeEnum == ICCardTypeEnum.Ccpu) {
                // 61xx means more response bytes wait on the card, so 0x6108 leads to GET RESPONSE
                // 00c0000008 on the same NAD. The 00c00000 check stops a GET RESPONSE from
                // chaining into another one.
                if (ret != null && ret.startsWith("61") && !apdu.contains("00c00000")) {
                    String command = "00c00000" + ret.substring(2);
                    Logger.e("watchreader", "sendcmd:" + command);
                    return sendcmd(p, command, function, cardTypeEnum);
                } else {
                    if (!info.isSuccess() && TextUtils.isEmpty(info.getMessage()))
                        info.setMessage(function + "失败");
                }

            } else {
                // For non-CPU types, the status word goes into the message.
                info.setMessage(function + "失败，错误码：" + ret);
            }
        } else {
            info.setMessage("发送" + function + "指令失败");
        }
        return info;
    }

    /**
     * 复位卡片并校验卡类型
     */
    private StepInfo reset(ICCardTypeEnum AppType) {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        StepInfo info = new StepInfo();
        if (!wdBleReader.GetConnectState()) {
            info.setMessage("蓝牙读写器未连接");
            return info;
        }
        byte[] rBuf = new byte[300];
        int rLen[] = {300};
        // CM1RFID uses NAD 15 and every other type uses 12, matching the card commands.
        String p = "";
        switch (AppType) {
            case CM1RFID:
                p = "15";
                break;
            default:
                p = "12";
                break;
        }
        byte[] nadBuf = UtilTool.string2Bytes(p);
        wdBleReader.SetNad(nadBuf[0]);
        // getCardType reads the reset reply in rBuf to identify the card type.
        int ret = wdBleReader.ResetCard(rBuf, rLen);
        if (ret > 0)
        {
            String rsp = Integer.toHexString(ret).toUpperCase();
            if ("9000".equals(rsp)) {
                info.setSuccess(true);
                info.setMessage("执行指令返回成功");
                ICCardTypeEnum type = getCardType(UtilTool.bytes2HEX(rBuf, 0, rLen[0]));
                // C102 and Ccpu skip the type check. For other types, an unrecognised reply (null
                // type) also counts as a wrong card.
                if (AppType != ICCardTypeEnum.C102 && AppType != ICCardTypeEnum.Ccpu) {
                    if (type != AppType) {
                        info.setSuccess(false);
                        info.setMessage("卡类型错误");
                    }
                }


            } else {
                info.setMessage("复位失败，错误码：" + rsp);
            }
        } else {
            info.setMessage("发送复位指令失败");
        }
        return info;
    }

    /**
     * Restarts the search while retryCount is below MAX_RETRY_COUNT, then reports failure once and
     * starts the count over. With a limit of 3, the fourth call reports.
     */
    private void retry(String function) {
        errTimes++;
        Logger.e("errTimes", errTimes + "");
        Logger.e("Watch", "连接错误" + function);
        if (retryCount < MAX_RETRY_COUNT) {
            Logger.e("retryCount", retryCount + "");
            startSearch();
            retryCount++;
        } else {
            retryCount = 0;
            bluetoothUtilCallBack.connectFailed(function);
        }
    }

    /**
     * Cancels any earlier timer first, so only one is pending. After 1000 ms it reports
     * connectFailed on the Timer's own thread, unless endConnectTimeoutTimer runs first.
     */
    private void startConnectTimeoutTimer() {
        endConnectTimeoutTimer();
        connectTimeoutTimer = new Timer();
        connectTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                bluetoothUtilCallBack.connectFailed("连接超时");
            }
        }, 1000);
    }

    private void endConnectTimeoutTimer() {
        if (connectTimeoutTimer != null) {
            connectTimeoutTimer.cancel();
            connectTimeoutTimer = null;
        }
    }

    /**
     * 102 and 4442 are matched by prefix; the other types match only on the exact full reply.
     * Anything else gives null.
     */
    private ICCardTypeEnum getCardType(String uid) {
        if (uid.startsWith("0F0F") || uid.startsWith("F0F0")) {
            return ICCardTypeEnum.C102;
        }
        if (uid.startsWith("A213")) {
            return ICCardTypeEnum.C4442;
        }
        if (uid.equals("2CAA55A1")) {
            return ICCardTypeEnum.C153;
        }
        if (uid.equals("2CAA55A0")) {
            return ICCardTypeEnum.C1608;
        }
        if (uid.equals("240C010A")) {
            return ICCardTypeEnum.C24c02;
        }
        if (uid.equals("240C160A")) {
            return ICCardTypeEnum.C24c16;
        }
        if (uid.equals("010506")) {
            return ICCardTypeEnum.Ccpu;
        }
        return null;
    }

    /**
     * Returns null when GET CHALLENGE fails; otherwise returns the reply data as hex.
     */
    private String getRandom() {
        StepInfo stepInfo = sendcmd("12", "0084000004", "CPU卡获取随机数", ICCardTypeEnum.Ccpu);
        if (stepInfo.isSuccess()) {
            return stepInfo.getCardData();
        } else {
            return null;
        }
    }

    /**
     * Maps a 102 area and offset to a flat offset: area 1 adds 22, area 2 adds 92, and any other
     * area keeps the offset. For example, area 2 and offset 3 give 95.
     */
    private int get102Offset(int area, int offset) {
        int p = offset;
        if (area == 1) {
            p += 22;
        } else if (area == 2) {
            p += 92;
        }
        return p;
    }

    private String getChangePasswordCmd() {
        return "0024";
    }

    /**
     * Returns 0 for the buy-gas password and 1 for any other.
     */
    private int getPwdType(boolean isBuyGasPwd) {
        return isBuyGasPwd ? 0 : 1 ;
    }

    @Override
    public void warningTone() {

    }

    /**
     * Hands the shared WDBleReader to CardIDEService once binding completes.
     */
    class CardIDEServiceConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            binder = (CardIDEService.CardIDEBinder) iBinder;
            binder.setReader(wdBleReader);
            Logger.e("watchReader", "serviceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // binder is left as it is here; only release clears it.
            Logger.e("watchReader", "serviceDisconnected");
        }
    }
}
