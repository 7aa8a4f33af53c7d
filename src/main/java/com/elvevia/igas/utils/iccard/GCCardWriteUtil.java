/*
 * Writes a gas purchase onto a card through a Bluetooth reader as a fixed series of reader
 * commands and server calls. After the reader commands up to SRD102_10064, BUYGAS posts the hex
 * read data with the transaction batch number. The server replies with 128 hex characters, which
 * become the 64 bytes that SWR102_10064 writes. SYN then reports the write under the same batch
 * number. Both server calls treat a responseCode equal to SUCCESS as success, and code 108516 on
 * the write request calls toSuccessStep instead.
 */
package com.elvevia.igas.utils.iccard;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.elvevia.igas.utils.ByteUtil;
import com.elvevia.igas.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 国初写卡
 */
public class GCCardWriteUtil extends CardWriteUtil {
    /**
     * Response code that both server calls compare against to decide success.
     */
    public static final String SUCCESS = "100000";

    public GCCardWriteUtil(Context context, BluetoothSocket btSocket, CardUtil.CardUtilCallback callback, String appMeterId) {
        super(context, btSocket, callback, appMeterId);
    }

    @Override
    protected Step[] getSteps() {
        // These are the same progress values GCCardReadUtil sets. Because the enum constants are
        // global, a later call by either class overwrites the same fields.
        Step.INIT.setValue(0);
        Step.DOWNBIN.setValue(10);
        Step.CHECKVER.setValue(20);
        Step.CHK102.setValue(40);
        Step.RSCT102.setValue(45);
        Step.SRD102_01602.setValue(50);
        Step.CSC102.setValue(60);
        Step.SRD102_10064.setValue(70);
        Step.BUYGAS.setValue(80);
        Step.SWR102_10064.setValue(90);
        Step.SYN.setValue(95);
        Step.SUCCESS.setValue(100);

        // Compared with the read flow, PARSE_GC102_INFO is replaced by BUYGAS, SWR102_10064 and
        // SYN. stepTo has a case for every listed step.
        return new Step[]{
                Step.CHK102,
                Step.RSCT102,
                Step.SRD102_01602,
                Step.CSC102,
                Step.SRD102_10064,
                Step.BUYGAS,
                Step.SWR102_10064,
                Step.SYN,
        };
    }

    @Override
    protected void stepTo(Step step, Object param) {
        super.stepTo(step, param);
        switch (step) {
            case CHK102:
                btCardReader.chk102();
                break;
            case RSCT102:
                btCardReader.rsct102();
                break;
            case SRD102_01602:
                btCardReader.srd102(0, 16, 2);
                break;
            case CSC102:
                // param must be a byte array of at least two bytes, since getpassword reads
                // reset[0] and reset[1].
                btCardReader.csc102(2, getpassword((byte[]) param));
                break;
            case SRD102_10064:
                btCardReader.srd102(1, 0, 64);
                break;
            case BUYGAS:
                getCardData(ByteUtil.bytesToHexString((byte[]) param));
                break;
            case SWR102_10064:
                // param must be a byte array. It is written with the same (1, 0, 64) arguments
                // that SRD102_10064 reads with.
                btCardReader.swr102(1, 0, 64, (byte[]) param);
                break;
            case SYN:
                syncWriteResult();
                break;
        }
    }

    /**
     * Same computation as GCCardReadUtil.getpassword: pwd[1] = reset[0], and pwd[0] is reset[1]
     * with its nibbles swapped, so 0x12 gives 0x21.
     */
    public byte[] getpassword(byte[] reset) {
        byte[] pwd = new byte[2];
        pwd[1] = reset[0];
        pwd[0] = (byte) (((reset[1] & 0xFF) << 4) ^ (reset[1] & 0xFF) >> 4);

        return pwd;
    }

    //获取国初卡数据
    public void getCardData(final String cardData) {
        Map<String, String> param = new HashMap<>(1);
        // The same transactionBatchNum is sent again later by syncWriteResult, which ties the two
        // requests together.
        param.put("transactionBatchNum", transactionBatchNum);
        param.put("readCardData", cardData);
        param.put("appMeterId", appMeterId);

        HttpUtil.post("/esmeter/writeCardMess", param, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onException(Exception e) {
                stepFailed();
            }

            @Override
            public void onResponse(JSONObject response) {
                String responseCode = response.getString("responseCode");
                if (SUCCESS.equals(responseCode)) {
                    JSONObject result = response.getJSONObject("result");
                    String writeData = result.getString("cardData");

                    // 128 hex characters decode to 64 bytes. Any other length, or a null reader,
                    // fails the step.
                    if (null != btCardReader && writeData.trim().length() == 128) {
                        stepSuccess(ByteUtil.hexStringToHexBytes(writeData));
                    } else {
                        stepFailed();
                    }
                } else if ("108516".equals(responseCode)) {
                    // No write data is passed on for this code. toSuccessStep is called instead of
                    // stepSuccess.
                    toSuccessStep();
                } else {
                    stepFailed(response.getString("message"));
                }
            }
        });
    }

    //写卡成功
    public void syncWriteResult() {

        // Only the batch number and meter id are sent; no card data is included.
        Map<String, String> property = new HashMap<>();
        property.put("transactionBatchNum", transactionBatchNum);
        property.put("appMeterId", appMeterId);
        HttpUtil.post("meter/syncWriteResult", property, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onResponse(JSONObject response) {
                String responseCode = response.getString("responseCode");

                // Only SUCCESS advances; other response codes and exceptions fail the step.
                if (SUCCESS.equals(responseCode)) {
                    stepSuccess(null);
                } else {
                    stepFailed(response.getString("message"));
                }
            }

            @Override
            public void onException(Exception e) {
                stepFailed();
            }
        });
    }
}
