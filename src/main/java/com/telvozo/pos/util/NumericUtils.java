/*
 * Rounds to two decimals through Math.round: 12.3456 becomes 12.35.
 */
package com.telvozo.pos.util;

public class NumericUtils {

    /** Rounds to the cent. */
    public static double round(double value) {
        return Math.round(value * 100.0) / 100.0;
    }
}
