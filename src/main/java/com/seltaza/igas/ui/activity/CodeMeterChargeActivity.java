package com.seltaza.igas.ui.activity;

import com.seltaza.igas.enums.MeterTypeEnum;

/**
 * Purchase page of a code meter (route /trans/code-buy).
 */
public class CodeMeterChargeActivity extends MecPayActivity {

    @Override
    protected MeterTypeEnum meterType() {
        return MeterTypeEnum.CODEMETER;
    }
}
