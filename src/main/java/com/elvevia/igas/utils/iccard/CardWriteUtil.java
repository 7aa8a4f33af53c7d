package com.elvevia.igas.utils.iccard;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

/**
 * A card job that writes a transaction's purchase to the card.
 */
public abstract class CardWriteUtil extends CardUtil {

    protected String transactionBatchNum;

    public CardWriteUtil(Context context, BluetoothSocket btSocket, CardUtilCallback callback, String appMeterId) {
        super(context, btSocket, callback, appMeterId);
    }

    public void startWrite(String transactionBatchNum) {
        this.transactionBatchNum = transactionBatchNum;
        start();
    }
}
