package com.elvevia.igas.enums;

/**
 * Kinds of purchase: gas on an IC card (ESLINKIC_IC, IC) or a purchase code (SELTAZA_CODE).
 */
public enum BizTypeEnum {
    ESLINKIC_IC,
    IC,
    SELTAZA_CODE
}
