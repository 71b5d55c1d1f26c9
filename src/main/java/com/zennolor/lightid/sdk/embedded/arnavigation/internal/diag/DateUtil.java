package com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil
{
    /**
     * The ISO format is pinned to UTC so that the literal 'Z' suffix is accurate.
     */
    private static final Calendar                 utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    private static final SimpleDateFormat         isoFormat   =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    static {
        isoFormat.setTimeZone(utcCalendar.getTimeZone());
    }

    /**
     * Returns date2 minus date1 in milliseconds, which is negative when date2 is earlier.
     */
    public static double millisBetween(Date date1, Date date2)
    {
        return date2.getTime() - date1.getTime();
    }
}
