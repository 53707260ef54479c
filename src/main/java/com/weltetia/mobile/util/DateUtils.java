/*
 * Converts between epoch milliseconds, Date and strings with SimpleDateFormat patterns in the
 * default locale and time zone, and labels message times relative to today. Conversions from long
 * go through longToDate, which formats then reparses and so drops precision the pattern lacks.
 */
package com.weltetia.mobile.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    //常用格式
    public static String DATE_FORMAT_TYPE1 = "yyyy-MM-dd";
    public static String DATE_FORMAT_TYPE2 = "M-d HH:mm";
    public static String DATE_FORMAT_TYPE3 = "HH:mm";
    public static String DATE_FORMAT_TYPE4 = "M-d";
    public static String DATE_FORMAT_TYPE5 = "yyyy-MM-dd HH:mm";

    /**
     * A new SimpleDateFormat per call, since instances of that class are not safe to share across
     * threads.
     */
    public static String dateToString(Date date, String type) {
        return new SimpleDateFormat(type, Locale.getDefault()).format(date);
    }

    /**
     * SimpleDateFormat.format(Object) accepts a Date or a Number taken as epoch milliseconds;
     * other types throw IllegalArgumentException.
     */
    public static String objectToString(Object obj, String type) {
        return new SimpleDateFormat(type, Locale.getDefault()).format(obj);
    }

    public static String longToString(long currentTime, String type) throws ParseException {
        Date date = longToDate(currentTime, type);
        String strTime = dateToString(date, type);
        return strTime;
    }

    public static String longToString(String currentTime, String type) throws Exception {
        long longTime = Long.valueOf(currentTime).longValue();
        String strTime = longToString(longTime, type);
        return strTime;
    }

    public static Date stringToDate(String strTime, String type)
            throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(type, Locale.getDefault());
        Date date = null;
        date = formatter.parse(strTime);
        return date;
    }

    //Long类型转换为Date类型
    //currentTime要转换的long类型的时间
    //formatType要转换的时间格式
    public static Date longToDate(long currentTime, String formatType)
            throws ParseException {
        // The round trip truncates to the pattern: with yyyy-MM-dd HH:mm, 10:15:42.500 becomes
        // 10:15:00.000; with yyyy-MM-dd it becomes that day's local midnight.
        Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
        String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
        Date date = stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
        return date;
    }

    public static long stringToLong(String strTime, String formatType)
            throws ParseException {
        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            long currentTime = dateToLong(date); // date类型转成long类型
            return currentTime;
        }
    }

    //date类型转换为Long类型
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * Compared at minute precision, so two times in the same minute give false, as does a parse
     * failure.
     */
    public static boolean isLongTimeBefore(long time1, long time2) {
        try {
            Date date1 = longToDate(time1, DATE_FORMAT_TYPE5);
            Date date2 = longToDate(time2, DATE_FORMAT_TYPE5);
            return date1.before(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String format(long time) {
        Calendar c = Calendar.getInstance();
        String value;

        int hour = c.get(Calendar.HOUR_OF_DAY) * 60 * 60;
        int min = c.get(Calendar.MINUTE) * 60;
        int second = c.get(Calendar.SECOND);

        // Subtracting the seconds elapsed today gives the start of the day: at 14:30:20 that is
        // 50400 + 1800 + 20 = 52220 s, times 1000; the current millisecond part is left in.
        long todayTime = c.getTimeInMillis() - (hour + min + second) * 1000;

        if (time >= todayTime) {
            try {
                value = longToString(time, DATE_FORMAT_TYPE3);
            } catch (ParseException e) {
                value = "";
                e.printStackTrace();
            }
            return value;
        } else if (time >= todayTime - 24 * 60 * 60 * 1000) {
            return "昨天";
        } else if (time >= todayTime - 2 * 24 * 60 * 60 * 1000) {
            return "前天";
        } else {
            try {
                value = longToString(time, DATE_FORMAT_TYPE2);
            } catch (ParseException e) {
                value = "";
                e.printStackTrace();
            }
            return value;
        }
    }

    public static long addOneDay(long time) {
        // Adds a fixed 24 hours rather than a calendar day.
        return time + 24 * 60 * 60 * 1000;
    }

}
