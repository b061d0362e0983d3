/*
 * Formats dates in the default locale and time zone, making a new SimpleDateFormat on every call
 * so that no formatter instance is shared between threads.
 */
package com.oblafen.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows and stores them: "yyyy-MM-dd HH:mm:ss" unless a pattern is given.
 */
public class DateUtils {

    public static final String SIMPLE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentDateSimpleFormat() {
        return getDateSimpleFormat(new Date());
    }

    public static String getCurrentDateSimpleFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String getDateSimpleFormat(Date date) {
        return new SimpleDateFormat(SIMPLE_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * Takes milliseconds, as Date does; passing seconds would give a time a thousand times closer
     * to the epoch.
     */
    public static String getDateSimpleFormatFromTimeStamp(long timeStamp) {
        return getDateSimpleFormat(new Date(timeStamp));
    }
}
