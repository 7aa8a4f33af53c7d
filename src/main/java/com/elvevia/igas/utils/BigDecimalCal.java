package com.elvevia.igas.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalCal {

    /** a less b, rounded half up to that many decimals: ("10", "2.345", 2) gives "7.66". */
    public static String subtractString(String a, String b, int scale) {
        return new BigDecimal(a).subtract(new BigDecimal(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
