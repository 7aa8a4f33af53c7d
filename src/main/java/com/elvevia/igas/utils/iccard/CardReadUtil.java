package com.elvevia.igas.utils.iccard;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.elvevia.igas.enums.ICCardTypeEnum;

/**
 * A card job that reads the card and has the server parse it; the ReadCallback gets the parsed
 * card at SUCCESS, or the message of the step that failed.
 */
public abstract class CardReadUtil extends CardUtil {

    public interface ReadCallback {
        void success(Object param);

        void failed(String message);
    }

    /** The user number and company the server parses the card for. */
    protected String householdNum;
    protected String orgCode;
    private ReadCallback readCallback;

    public CardReadUtil(Context context, BluetoothSocket btSocket, CardUtilCallback callback, String appMeterId) {
        super(context, btSocket, callback, appMeterId);
    }

    /** The reader of that kind of card: GCCardReadUtil for 102 cards; none for others. */
    public static CardReadUtil getCardReadUtil(Context context, BluetoothSocket socket, CardUtilCallback callback,
                                               ICCardTypeEnum typeEnum, String householdNum, String orgCode, String appMeterId) {
        if (typeEnum != ICCardTypeEnum.C102) {
            return null;
        }
        CardReadUtil util = new GCCardReadUtil(context, socket, callback, appMeterId);
        util.householdNum = householdNum;
        util.orgCode = orgCode;
        return util;
    }

    public void startRead(ReadCallback readCallback) {
        this.readCallback = readCallback;
        start();
    }

    @Override
    protected void stepTo(Step step, Object param) {
        super.stepTo(step, param);
        if (step == Step.SUCCESS) {
            readCallback.success(param);
        }
    }

    @Override
    protected void report(Step step, Step.StepResult result, String message, Object param) {
        super.report(step, result, message, param);
        if (result != Step.StepResult.SUCCESS) {
            readCallback.failed(message);
        }
    }
}
