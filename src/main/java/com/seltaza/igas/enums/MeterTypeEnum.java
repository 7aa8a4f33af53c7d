package com.seltaza.igas.enums;

/**
 * Kinds of gas meter a purchase is made for.
 */
public enum MeterTypeEnum {
    IOTMETER,
    ICMETER,
    CODEMETER,
    MECMETER,
    SELTAZA_IOTMETER,
    SELTAZA_ICMETER,
    SELTAZA_MECMETER
}
