package com.elvevia.igas.enums;

/**
 * Kinds of IC card the reader handles.
 */
public enum ICCardTypeEnum {
    C102,
    C4442;

    /** The card type recorded with a card write for that kind of purchase. */
    public static String ofBizType(BizTypeEnum bizType) {
        return bizType == null ? "" : bizType.name();
    }
}
