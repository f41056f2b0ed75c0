/*
 * Float helpers: a whole-number test and two-decimal printing.
 */
package com.meltara.speech.v0;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberFormatUtils {

    public static boolean isWholeNumber(float value) {
        return value == (long) value;
    }

    /** Up to two decimals, without trailing zeros: 2.50 reads "2.5". */
    public static String format(float value) {
        // Float.toString keeps 0.1f as 0.1, not its binary expansion, before rounding half up.
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
