package com.seltaza.igas.ui.activity;

import android.widget.TextView;

import com.seltaza.igas.R;
import com.seltaza.igas.enums.MeterTypeEnum;
import com.seltaza.igas.ui.base.MyBasePage;
import com.seltaza.igas.utils.StringUtils;
import com.seltaza.igas.utils.UIUtils;

/**
 * Purchase page of a mechanical meter (route /trans/bill-charge), showing the meter it was opened
 * for; the other purchase pages extend it with their meter kind.
 */
public class MecPayActivity extends MyBasePage {

    protected MeterTypeEnum meterType() {
        return MeterTypeEnum.MECMETER;
    }

    @Override
    protected void getTagName() {
        TAG = getClass().getSimpleName();
    }

    @Override
    protected void leftBtnClicked() {
        UIUtils.finishPage(this);
    }

    @Override
    protected Integer layoutRes() {
        return R.layout.activity_meter_purchase;
    }

    @Override
    protected String navTitle() {
        return StringUtils.getBuyString(meterType(), this);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.purchase_meter_tv)).setText(
                getString(R.string.purchase_meter, getIntent().getStringExtra("appMeterId")));
    }
}
