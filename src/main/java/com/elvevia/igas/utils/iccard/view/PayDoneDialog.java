/*
 * Shows a payment summary for a completed order and forwards the confirm click to the host
 * activity. setInfo fills the labels from the order and a red-packet amount. It also keeps
 * feeTotal, so setRedpack can later recompute the payable amount for a new red-packet value
 * without the order.
 */
package com.elvevia.igas.utils.iccard.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevia.igas.R;
import com.elvevia.igas.pojo.SeltazaOrderPojo;
import com.elvevia.igas.utils.BigDecimalCal;
import com.elvevia.igas.view.dialog.BasicDialog;
import com.seltaza.igas.utils.StringUtils;

public class PayDoneDialog implements View.OnClickListener {
    BasicDialog bDialog;
    Activity context;
    private boolean isGasMeter;
    private View v;
    private TextView purchaseGasTV;
    private TextView totalCostTV;
    private TextView feeCouponTV;
    private TextView accountExpenditureTV;
    private TextView moneyTV;
    private TextView redpackTV;
    private LinearLayout redPackLL;
    private TextView sureTV;
    private String orderId;
    private String feeTotal;
    private TextView balanceTV;

    /**
     * context must implement View.OnClickListener, because onClick casts it when sureTV is tapped.
     */
    public PayDoneDialog(Activity context, SeltazaOrderPojo seltazaOrder, String red, boolean isGasMeter) {
        super();
        this.context = context;
        this.isGasMeter = isGasMeter;

        v = context.getLayoutInflater().inflate(R.layout.dialog_paydone, null);
        purchaseGasTV = (TextView) v.findViewById(R.id.purchaseGasTV);
        totalCostTV = (TextView) v.findViewById(R.id.totalCostTV);
        feeCouponTV = (TextView) v.findViewById(R.id.feeCouponTV);
        accountExpenditureTV = (TextView) v.findViewById(R.id.accountExpenditureTV);
        moneyTV = (TextView) v.findViewById(R.id.moneyTV);
        redpackTV = (TextView) v.findViewById(R.id.redpackTV);
        redPackLL = (LinearLayout) v.findViewById(R.id.redPackLL);
        sureTV = (TextView) v.findViewById(R.id.sureTV);
        balanceTV = (TextView) v.findViewById(R.id.balanceTV);
        redPackLL.setOnClickListener(this);
        sureTV.setOnClickListener(this);

        setInfo(seltazaOrder, red);

        bDialog = new BasicDialog(context);
        bDialog.setContentView(v);
    }

    public void setInfo(SeltazaOrderPojo seltazaOrder, String red) {
        // For a gas meter, purchaseGas is shown as a volume and totalCost as the charge. Otherwise
        // the gas shows as 0 and purchaseGas is displayed as the money amount.
        if (isGasMeter) {
            purchaseGasTV.setText(StringUtils.getIntStr(seltazaOrder.getPurchaseGas()).concat("方"));
            totalCostTV.setText(seltazaOrder.getTotalCost().concat("元"));
        } else {
            purchaseGasTV.setText("0方");
            totalCostTV.setText(seltazaOrder.getPurchaseGas().concat("元"));
        }

        // The order getters used here and red must all be non-null, since concat is called on
        // each.
        feeCouponTV.setText(seltazaOrder.getFeeCoupon().concat("元"));
        accountExpenditureTV.setText(seltazaOrder.getAccountExpenditure().concat("元"));
        feeTotal = seltazaOrder.getFeeTotal();
        redpackTV.setText(red.concat("元"));
        // The payable amount comes from BigDecimalCal.subtractString applied to feeTotal and red,
        // with 2 as its third argument.
        moneyTV.setText(BigDecimalCal.subtractString(feeTotal, red, 2));
        orderId = seltazaOrder.getOrderId();
        // A null or empty account balance shows as blank text.
        balanceTV.setText(TextUtils.isEmpty(seltazaOrder.getAccountBalance()) ? "" : seltazaOrder.getAccountBalance());
    }

    public void show() {
        if (bDialog != null) {
            bDialog.show();
        }
    }

    public void dismiss() {
        if (bDialog != null) {
            bDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Forwards the click with the tapped view, so the activity's listener can match
            // R.id.sureTV. The dialog is dismissed afterwards.
            case R.id.sureTV:
                ((View.OnClickListener) context).onClick(v);
                dismiss();
                break;
        }
    }

    /**
     * Relies on feeTotal saved by setInfo, which the constructor always calls. txt must be
     * non-null.
     */
    public void setRedpack(String txt) {
        redpackTV.setText(txt.concat("元"));
        moneyTV.setText(BigDecimalCal.subtractString(feeTotal, txt, 2));
    }
}
