package com.elvevia.igas.enums;

/**
 * Kinds of gas meter by the code the backend gives (gasmeterType); only IOT meters ("3") report
 * usage.
 */
public enum MeterTypeEnum {
    METER_TYPE_ICMETER("1"),
    METER_TYPE_MECMETER("2"),
    METER_TYPE_IOTMETER("3"),
    SELTAZA_METER_TYPE_ICMETER("4");

    private final String code;

    MeterTypeEnum(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }
}
