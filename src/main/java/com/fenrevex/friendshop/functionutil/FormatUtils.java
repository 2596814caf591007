/*
 * String formatters for display: numbers with up to two decimals, with or without thousands
 * grouping, second-based timestamps as dates at three precisions, and second counts as day, hour
 * and minute text. Bad input gives an empty string (or "0 秒" for durations) instead of an
 * exception. The date helpers at the end serve the timestamp formatters.
 */
package com.fenrevex.friendshop.functionutil;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {

    /**
     * 千分位格式化（保留2位小数）
     */
    public static String formatGroupedNumber(String number) {
        String str = "";
        if (TextUtils.isEmpty(number)) {
            return str;
        }

        try {
            // The comma adds grouping and trailing zeros are dropped, so "1234567.891" gives
            // "1,234,567.89" and "12.50" gives "12.5"; text that does not parse returns the empty
            // string.
            str = new DecimalFormat(",###.##").format(Double.parseDouble(number));
            return str;
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * 小数点格式化（保留2位小数）
     */
    public static String formatNumber(String number) {

        String str = "";
        if (TextUtils.isEmpty(number)) {
            return str;
        }

        try {
            str = new DecimalFormat("###.##").format(Double.parseDouble(number));
            return str;
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * 格式化时间（yyyy/MM/dd）
     *
     * @param timestamp 以秒为单位的时间戳
     */
    public static String formatDay(String timestamp) {
        String str = "";
        try {
            // Appending three zeros turns seconds into milliseconds, e.g. "1500" becomes 1500000.
            // Null or non-numeric input fails parsing and yields the empty string.
            long time = Long.parseLong(timestamp + "000");
            return formatTimestamp(time, "yyyy/MM/dd");
        } catch (Exception e) {
            LogUtil.log("转换时间异常");
            return str;
        }
    }

    /**
     * 格式化时间分钟 （yyyy/MM/dd  HH:mm）
     *
     * @param timestamp 以秒为单位的时间戳
     */
    public static String formatDayMinute(String timestamp) {
        String str = "";
        try {
            long time = Long.parseLong(timestamp + "000");
            return formatTimestamp(time, "yyyy/MM/dd  HH:mm");
        } catch (Exception e) {
            LogUtil.log("转换时间异常");
            return str;
        }
    }

    public static String formatDaySecond(String timestamp) {
        String str = "";
        try {
            long time = Long.parseLong(timestamp + "000");
            return formatTimestamp(time, "yyyy/MM/dd  HH:mm:ss");
        } catch (Exception e) {
            LogUtil.log("转换时间异常");
            return str;
        }
    }

    /**
     * 格式化时长
     *
     * @param duration 以秒为单位的时长
     */
    public static String formatDuration(String duration) {
        // Returned when the input does not parse as a long.
        String str = "0 秒";
        try {
            long dura = Long.parseLong(duration);
            if (dura < 60) {
                str = dura + " 秒";
            } else {
                // From one minute up, leftover seconds are not shown: 90 gives "1 分". 3725 gives
                // "1 时 2 分": it becomes 62 minutes with remainder 5, then 1 hour with remainder 2.
                long second = dura % 60;
                dura /= 60;
                if (dura < 60) {
                    str = dura + " 分";
                } else {
                    long minute = dura % 60;
                    dura /= 60;
                    // A day or more adds a day count, e.g. 90000 becomes 1500 minutes, then 25
                    // hours, giving "1 天 1 时 0 分".
                    if (dura < 24) {
                        str = dura + " 时 " + minute + " 分";
                    } else {
                        long hour = dura % 24;
                        dura /= 24;
                        str = dura + " 天 " + hour + " 时 " + minute + " 分";
                    }
                }
            }
            return str;
        } catch (Exception e) {
            LogUtil.log("转换时间异常");
            return str;
        }
    }

    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    public static String formatTimestamp(long timestamp, String format)
            throws ParseException {
        return formatDate(normalizeDate(timestamp, format), format);
    }

    public static Date parseDate(String date, String format)
            throws ParseException {
        return new SimpleDateFormat(format).parse(date);
    }

    public static Date normalizeDate(long timestamp, String format)
            throws ParseException {
        // Formats and then re-parses with the same pattern, which drops any detail finer than the
        // pattern. With "yyyy/MM/dd" the result is midnight of that day in the default time zone.
        return parseDate(formatDate(new Date(timestamp), format), format);
    }
}
