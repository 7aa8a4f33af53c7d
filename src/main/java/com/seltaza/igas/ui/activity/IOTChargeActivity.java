package com.seltaza.igas.ui.activity;

import com.seltaza.igas.enums.MeterTypeEnum;

/**
 * Purchase page of an IOT meter (route /trans/iot-charge).
 */
public class IOTChargeActivity extends MecPayActivity {

    @Override
    protected MeterTypeEnum meterType() {
        return MeterTypeEnum.IOTMETER;
    }
}
