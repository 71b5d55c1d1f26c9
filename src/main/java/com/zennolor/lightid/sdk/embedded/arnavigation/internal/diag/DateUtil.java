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

    public static Date now()
    {
        return new Date();
    }

    /**
     * Formats as ISO UTC, e.g. "2024-01-31T09:00:00Z"; the SDK's JSON and stored dates use it.
     */
    public static String format(Date date)
    {
        synchronized (isoFormat) {
            return isoFormat.format(date);
        }
    }

    public static String formatDate(Date date)
    {
        return format(date);
    }

    /**
     * Reads what format writes; null when the text is null or not in that form.
     */
    public static Date parse(String text)
    {
        try {
            synchronized (isoFormat) {
                return isoFormat.parse(text);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Date parseDate(String text)
    {
        return parse(text);
    }

    /**
     * Returns date2 minus date1 in milliseconds, which is negative when date2 is earlier.
     */
    public static double millisBetween(Date date1, Date date2)
    {
        return date2.getTime() - date1.getTime();
    }
}
