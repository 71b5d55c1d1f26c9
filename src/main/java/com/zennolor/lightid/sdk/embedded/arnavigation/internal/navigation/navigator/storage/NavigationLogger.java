/*
 * Formats timestamps with Japanese-locale date patterns and provides write, writeRow and flush,
 * each guarded by one static lock that every instance shares.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.storage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NavigationLogger
{
    private static final String TAG = "a";

    /** ロック */
    private static final Object lock = new Object();


    private final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.JAPAN);
    /**
     * Millisecond-precision pattern with the date, slash-separated, followed by the time;
     * formatTimestamp uses it for each row's Date column.
     */
    private final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.JAPAN);


    public String formatTimestamp(Date date)
    {
        return timestampFormat.format(date);
    }


    public void write(String message)
    {
        synchronized (lock)
        {
        }
    }


    public void writeRow(String col1, String col2, String col3, String col4)
    {
        synchronized (lock)
        {
        }
    }


    public void flush()
    {
        synchronized (lock)
        {
        }
    }

}
