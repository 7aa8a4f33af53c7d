/*
 * Runs a card read over a Bluetooth card reader as a fixed series of steps, with reader commands
 * first and then a server call that carries the card contents. stepTo maps each Step to one
 * btCardReader command. For PARSE_GC102_INFO it calls getCardData instead, which hex-encodes the
 * bytes and posts them with the household number, org code and meter id. getpassword turns the
 * bytes handed to CSC102 into the two-byte code that csc102 receives. Server outcomes come back
 * through stepSuccess or stepFailed.
 */
package com.elvevia.igas.utils.iccard;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.elvevia.igas.pojo.ReadCardMessPojo;
import com.elvevia.igas.utils.ByteUtil;
import com.elvevia.igas.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 国初卡读取
 */
public class GCCardReadUtil extends CardReadUtil {

    public GCCardReadUtil(Context context, BluetoothSocket btSocket, CardUtil.CardUtilCallback callback, String appMeterId) {
        super(context, btSocket, callback, appMeterId);
    }

    @Override
    protected Step[] getSteps() {
        // setValue writes onto the enum constants, which are shared, so these progress numbers
        // apply to every user of Step. They match the numbers GCCardWriteUtil assigns.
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

        // Only these six steps are returned, and stepTo has a case for each one. Any other step
        // falls through its switch without issuing a command.
        return new Step[]{
                Step.CHK102,
                Step.RSCT102,
                Step.SRD102_01602,
                Step.CSC102,
                Step.SRD102_10064,
                Step.PARSE_GC102_INFO,
        };
    }

    @Override
    protected void stepTo(Step step, Object param) {
        // The base class handles the step first, and the switch then issues the matching command.
        // For CSC102 and PARSE_GC102_INFO, param must be a byte array, or the cast throws.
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
                btCardReader.csc102(2, getpassword((byte[]) param));
                break;
            case SRD102_10064:
                btCardReader.srd102(1, 0, 64);
                break;

            case PARSE_GC102_INFO:
                getCardData(ByteUtil.bytesToHexString((byte[]) param));
                break;
        }
    }

    /**
     * reset must hold at least two bytes. pwd[1] copies reset[0], and pwd[0] is reset[1] with its
     * nibbles swapped, because >> binds tighter than ^ and the cast keeps only the low 8 bits. For
     * reset = {0xAB, 0x12}: 0x120 ^ 0x01 = 0x121, which casts to 0x21, giving pwd = {0x21, 0xAB}.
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
        param.put("cardData", cardData);
        param.put("userNo", householdNum);
        param.put("orgCode", orgCode);
        param.put("appMeterId", appMeterId);

        // A parsed ReadCardMessPojo becomes the step result. A server failure passes on its
        // message, while an exception fails the step with no message.
        HttpUtil.post("esmeter/readCardMess", param, ReadCardMessPojo.class, new HttpUtil.HttpObjectCallBack() {

            @Override
            public void onSuccess(Object object) {
                ReadCardMessPojo result = (ReadCardMessPojo) object;

                stepSuccess(result);
            }

            @Override
            public void onFailed(String responseCode, String message) {
                stepFailed(message);
            }

            @Override
            public void onException(Exception e) {
                stepFailed();
            }
        });
    }
}
