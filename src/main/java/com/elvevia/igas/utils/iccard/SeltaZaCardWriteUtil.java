/*
 * Writes purchase data to a 4442 card through the reader, one step per reply. stepTo starts each
 * step's reader command or server request, and the reply or answer moves the job on through
 * CardUtil. The bytes read from the user area go to parseCardInfo, and the server's security code
 * is checked against the card. Then the data passed on is written and the job synchronises.
 * readData carries the bytes read across the steps in between.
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
 * Writes a 4442 card: reads its user area, has the server give the card's security code, checks
 * it, then writes the server's new data and reports the write, as GCCardWriteUtil does for 102.
 */
public class SeltaZaCardWriteUtil extends GCCardWriteUtil {

    /** The user area of the card's main memory. */
    static final int DATA_ADDR = 32, DATA_LEN = 64;

    /**
     * Kept from the read because the later data check gets no bytes as its param: a passed
     * security check moves on with null.
     */
    private byte[] readData;

    public SeltaZaCardWriteUtil(Context context, BluetoothSocket btSocket, CardUtil.CardUtilCallback callback, String appMeterId) {
        super(context, btSocket, callback, appMeterId);
    }

    @Override
    protected Step[] getSteps() {
        return new Step[]{
                Step.CHK4442,
                Step.RSCT4442,
                Step.SRD4442,
                Step.PARSE4442_INFO,
                Step.CSC4442,
                Step.CHECK4442_DATA,
                Step.SWR44442,
                Step.SYN,
        };
    }

    @Override
    protected void stepTo(Step step, Object param) {
        // The parent's handling runs first; the 4442 steps are then started here.
        super.stepTo(step, param);
        switch (step) {
            case CHK4442:
                btCardReader.chk4442();
                break;
            case RSCT4442:
                btCardReader.rsct4442();
                break;
            case SRD4442:
                btCardReader.srd4442(DATA_ADDR, DATA_LEN);
                break;
            case PARSE4442_INFO:
                // param is the byte array from the reader's read reply, passed on by stepSuccess.
                readData = (byte[]) param;
                parseCardInfo(ByteUtil.bytesToHexString(readData));
                break;
            case CSC4442:
                btCardReader.csc4442(3, (byte[]) param);
                break;
            case CHECK4442_DATA:
                getCardData(ByteUtil.bytesToHexString(readData));
                break;
            case SWR44442:
                btCardReader.swr4442(DATA_ADDR, DATA_LEN, (byte[]) param);
                break;
            default:
                break;
        }
    }

    /** The server reads the card's data and answers its security code. */
    private void parseCardInfo(String cardData) {
        Map<String, String> param = new HashMap<>();
        param.put("cardData", cardData);
        param.put("appMeterId", appMeterId);
        HttpUtil.post("esmeter/parse4442", param, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                if (SUCCESS.equals(response.getString("responseCode"))) {
                    // The code arrives as hex and goes to the CSC4442 step as bytes.
                    stepSuccess(ByteUtil.hexStringToHexBytes(response.getJSONObject("result").getString("password")));
                } else {
                    stepFailed(response.getString("message"));
                }
            }

            @Override
            public void onException(Exception e) {
                // A network or parse failure fails the step with no message.
                stepFailed();
            }
        });
    }
}
