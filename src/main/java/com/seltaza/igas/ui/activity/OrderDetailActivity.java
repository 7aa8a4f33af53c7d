/*
 * Loads one transaction when the view is set up, using the transId and busiCode extras of its
 * launching Intent, and writes its fields into a single text view through the order_detail format
 * string. A loading dialog covers the request from onStart to onDone. A failed reply shows the
 * server's message as a toast and leaves the text unset.
 */
package com.seltaza.igas.ui.activity;

import android.widget.TextView;

import com.seltaza.igas.R;
import com.seltaza.igas.entity.OrderBean;
import com.seltaza.igas.http.base.APIHelper;
import com.seltaza.igas.http.base.ReqHandler;
import com.seltaza.igas.http.base.Result;
import com.seltaza.igas.ui.base.MyBasePage;
import com.seltaza.igas.utils.ToastUtil;
import com.seltaza.igas.utils.UIUtils;

/**
 * One transaction, opened by the route /trans/order-detail with transId and busiCode.
 */
public class OrderDetailActivity extends MyBasePage {

    @Override
    protected void getTagName() {
        TAG = OrderDetailActivity.class.getSimpleName();
    }

    @Override
    protected void leftBtnClicked() {
        UIUtils.finishPage(this);
    }

    @Override
    protected Integer layoutRes() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected String navTitle() {
        return getString(R.string.title_order_detail);
    }

    @Override
    public void initView() {
        final TextView detailTv = (TextView) findViewById(R.id.order_detail_tv);
        APIHelper.getInstance().queryTranstionDetail(new ReqHandler<Result<OrderBean, Object>>() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.loading_tip));
            }

            @Override
            public void onSuccess(Result<OrderBean, Object> result) {
                OrderBean order = result.getResult();
                // The arguments fill the format's placeholders in this order: batch number, type,
                // amount, status, user number, user name, time. Reordering them here or in the
                // string resource must be done in both places together.
                detailTv.setText(getString(R.string.order_detail, order.getTransactionBatchNum(), order.getTypeCode(),
                        order.getAmount(), order.getStatusStr(), order.getUserNo(), order.getUserName(), order.getTransTime()));
            }

            @Override
            public void onFail(Result<OrderBean, Object> result) {
                ToastUtil.showShort(OrderDetailActivity.this, result.getMessage());
            }

            @Override
            public void onDone() {
                closeLoadingDialog();
            }
        }, getIntent().getStringExtra("transId"), getIntent().getStringExtra("busiCode"));
    }
}
