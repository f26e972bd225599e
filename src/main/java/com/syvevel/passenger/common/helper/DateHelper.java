/*
 * Formats the current time as 24-hour text in the device's default time zone. A new
 * SimpleDateFormat is built on every call, so threads never share one formatter.
 */
package com.syvevel.passenger.common.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current time as text.
 */
public class DateHelper {
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
