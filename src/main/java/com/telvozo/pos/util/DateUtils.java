/*
 * A shared pattern with milliseconds and an ISO offset, where X prints Z for UTC.
 */
package com.telvozo.pos.util;

import java.text.SimpleDateFormat;

public class DateUtils {

    /** For example 2026-12-15T09:30:00.000Z. */
    public static final SimpleDateFormat FORMATTER_DATE_TIME_ZONE_SSS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
}
