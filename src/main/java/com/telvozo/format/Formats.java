/*
 * Formats values with one shared NumberFormat. CURRENCY uses the French euro style, null gives an
 * empty string, and a value that is not a number makes format throw.
 */
package com.telvozo.format;

import java.text.NumberFormat;
import java.util.Locale;

public class Formats {

    public static final Formats CURRENCY = new Formats(NumberFormat.getCurrencyInstance(Locale.FRANCE));

    private final NumberFormat format;

    private Formats(NumberFormat format) {
        this.format = format;
    }

    public String formatValue(Object value) {
        return value == null ? "" : format.format(value);
    }
}
