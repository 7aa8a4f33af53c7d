package com.seltaza.igas.ui.activity;

import com.seltaza.igas.enums.MeterTypeEnum;

/**
 * Purchase page of an IC-card meter (route /trans/eic-buy).
 */
public class ReadCardActivity extends MecPayActivity {

    @Override
    protected MeterTypeEnum meterType() {
        return MeterTypeEnum.ICMETER;
    }
}
