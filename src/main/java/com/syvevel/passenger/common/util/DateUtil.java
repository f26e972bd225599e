/*
 * Formats times as "yyyy-MM-dd HH:mm:ss" strings in the default time zone and checks whether such
 * a string lies more than five minutes ahead of now. The current time is taken through the same
 * string form, so comparisons work at whole-second precision.
 */
package com.syvevel.passenger.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String getCurrentDateTime(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public static boolean isOutOfTimeRange(String time){
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date nowDate;
        Date targetDate;
        try {
            nowDate = myFormatter.parse(getCurrentDateTime());
            targetDate = myFormatter.parse(time);
            long diff = targetDate.getTime() - nowDate.getTime();
            // True only when the target is more than 5 * 60 * 1000 = 300,000 ms in the future;
            // past times and times within five minutes give false.
            return diff > 5 * 60 * 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse error the result is true unless the string matches the current time
            // string exactly.
            return !getCurrentDateTime().equals(time);
        }
    }

    public static String formatTimestamp(long time){
        String reDate = "";
        // Converts epoch milliseconds, and returns an empty string if formatting throws.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 时间转化为字符串的形式
        Date date = new Date(time);
        try {
            reDate = dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reDate;
    }
}
