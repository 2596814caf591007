/*
 * Static helpers that format times for display. Epoch milliseconds held in strings or longs are
 * rendered with SimpleDateFormat in the default time zone. Chat times written as yyyy-MM-dd
 * HH:mm:ss text become day-part, weekday or month-day labels. formatRelativeTime builds on
 * formatDateTimeMillis, isSameDay and isSameYear. Each method creates its own formatter, so no
 * formatter is shared between calls.
 */
package com.fenrevex.friendshop.viewutil;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /**
     * Three-letter English month abbreviations, indexed 0 to 11 in the same order as
     * Calendar.MONTH.
     */
    public static String[] MONTH_NAMES = new String[]
            {"JAN", "FEB", "MAR", "APR", "MAY", "JUN",
                    "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    static long MILLIS_PER_SECOND = 1000;
    static long MILLIS_PER_MINUTE = 60 * 1000;
    static long MILLIS_PER_HOUR = 60 * 60 * 1000;
    /**
     * 24*60*60*1000 = 86400000 fits in an int, so the product is exact before it is widened to
     * long.
     */
    static long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    public DateUtils() {
        // Boolean.FALSE unboxes to false, so this never runs; it only gives the constructor a
        // reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    //返回时间缩写格式 yyyy/MM/dd
    public static String formatDateSlash(String dateTime) {
        SimpleDateFormat sf = null;
        String sDateTime = dateTime;
        sf = new SimpleDateFormat("yyyy/MM/dd");
        // dateTime must be epoch milliseconds written as decimal text; anything else makes
        // parseLong throw NumberFormatException.
        return sf.format(Long.parseLong(sDateTime));

    }

    //返回时间为MM-dd HH:mm的格式
    public static String formatMonthDayTime(long time) {
        SimpleDateFormat sf = null;
        sf = new SimpleDateFormat("MM-dd HH:mm");
        sf.setTimeZone(TimeZone.getDefault());
        // format(Object) accepts the autoboxed long as milliseconds since the epoch.
        return sf.format(time);

    }

    /**
     * Despite its name, millis must be text in yyyy-MM-dd HH:mm:ss form, because it is parsed with
     * that pattern and sliced at fixed character positions. Another year gives yyyy-MM-dd HH:mm.
     * The current year gives a day-part label for today, 昨天 for yesterday, a weekday name for an
     * earlier day in the current week, or otherwise a month-day label. Each of these is followed
     * by " HH:mm".
     */
    public static String formatChatTime(Context mContext, String millis) {

        Calendar calendar = Calendar.getInstance();
        int dayForWeek = 0;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. It is used below to decide whether
        // a past day falls in the current week.
        dayForWeek = calendar.get(Calendar.DAY_OF_WEEK);
        SimpleDateFormat sf = null;
        sf = new SimpleDateFormat("yyyy-MM-dd");
        sf.setTimeZone(TimeZone.getDefault());

        SimpleDateFormat sfTime = null;
        sfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sfTime.setTimeZone(TimeZone.getDefault());

        Date date = new Date();
        Date t = null;
        String dateTime = "";
        try {
            t = sfTime.parse(millis);
           // Today's date plus 00:00:00 is parsed back, so tNow is the start of the current day.
           String dateNow = sf.format(date) + " 00:00:00";
            Date tNow = sfTime.parse(dateNow);

            String dateTimeYears = millis.substring(0, 4);
            // getYear counts from 1900, so adding 1900 gives the full year, which is compared with
            // the first four characters of millis.
            String dateNowYears = date.getYear() + 1900 + "";
            if (dateNowYears.equals(dateTimeYears)) {

                // Characters 5 to 9 hold MM-dd in both strings.
                String date1 = (dateNow.substring(5, 10));
                String date2 = (millis.substring(5, 10));
                if (date1.equals(date2)) {// 同一天
                    // This is minutes since today's midnight. For 14:30:00 it is 870, which falls
                    // in the 780 to 1079 band and selects R.string.xia_wu.
                    int eTime = (int) ((t.getTime() - tNow.getTime()) / (MILLIS_PER_MINUTE));
                    if (eTime < 360) {
                        dateTime = mContext.getResources().getString(R.string.lin_chen);

                    } else if (eTime >= 360 && eTime < 720) {
                        dateTime = mContext.getResources().getString(R.string.zao_shang);
                    } else if (eTime >= 720 && eTime < 780) {
                        dateTime = mContext.getResources().getString(R.string.zhong_wu);
                    } else if (eTime >= 780 && eTime < 1080) {
                        dateTime = mContext.getResources().getString(R.string.xia_wu);
                    } else {
                        dateTime = mContext.getResources().getString(R.string.wan_shang);
                    }
                    // Characters 10 up to the last three are " HH:mm", so 14:30:00 appends "
                    // 14:30" with no seconds.
                    dateTime = dateTime + millis.substring(10, millis.length() - 3);
                } else {
                    String tTime = millis.substring(0, 10);
                    String s = tTime + " 00:00:00";
                    Date ts = sfTime.parse(s);
                    // This is the number of whole days from that day's midnight to today's
                    // midnight; a value of 1 means yesterday.
                    int day = (int) ((tNow.getTime() - ts.getTime()) / (MILLIS_PER_DAY));
                    if (day < 2) {
                        dateTime = "昨天";
                    } else {
                        // If today is Thursday (5) and the day is 3 days back, 5 - 3 = 2 maps to
                        // 星期一, the Monday of the same week. A result of 0 or less means an earlier
                        // week, which falls through to the month-day form.
                        if (dayForWeek - day > 0) {
                            switch (dayForWeek - day) {
                                case 1:
                                    dateTime = "星期日";
                                    break;
                                case 2:
                                    dateTime = "星期一";
                                    break;
                                case 3:
                                    dateTime = "星期二";
                                    break;
                                case 4:
                                    dateTime = "星期三";
                                    break;
                                case 5:
                                    dateTime = "星期四";
                                    break;
                                case 6:
                                    dateTime = "星期五";
                                    break;
                                case 7:
                                    dateTime = "星期六";
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // A leading zero is dropped, so a month field of 03 gives 3 before
                            // R.string.yue, and a day field of 07 gives 7 before R.string.ri.
                            if (millis.substring(5, 6).equals("0")){
                                dateTime=millis.substring(6,7)+mContext.getResources().getString(R.string.yue);
                            }else {
                                dateTime=millis.substring(5,7)+mContext.getResources().getString(R.string.yue);
                            }
                            if (millis.substring(8, 9).equals("0")){
                                dateTime=dateTime+millis.substring(9,10)+mContext.getResources().getString(R.string.ri);
                            }else {
                                dateTime=dateTime+millis.substring(8,10)+mContext.getResources().getString(R.string.ri);
                            }
                        }
                    }
                    dateTime = dateTime + millis.substring(10, millis.length() - 3);
                }
            } else {
                // For another year, the trailing :ss is cut off, leaving yyyy-MM-dd HH:mm.
                dateTime = millis.substring(0, millis.length() - 3);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the raw text is shown without its last three characters; text
            // shorter than three characters makes substring throw.
            dateTime = millis.substring(0, millis.length() - 3);
        }

        return dateTime;

    }

    /**
     * Parses both yyyy-MM-dd HH:mm:ss strings and returns the whole minutes from start to end, or
     * 0 if either string fails to parse.
     */
    public static int minutesBetween(String start, String end) {

        DateFormat formatter = DateFormat.getDateInstance();
        formatter.setTimeZone(TimeZone.getDefault());
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date begin = null;
        Date out = null;
        int minutes = 0;
        try {
            begin = formatter.parse(start);
            out = formatter.parse(end);
            long between = out.getTime() - begin.getTime();
            long day = between / (24 * 60 * 60 * 1000);
            long hour = (between % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
            long min = ((between % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000)));

            // Days, hours and minutes are recombined into total minutes. For example, 90 minutes
            // 30 seconds apart gives 0, 1 and 30, so the result is 90, with the seconds truncated.
            minutes = (int) (min + hour * 60 + day * 24 * 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minutes;
    }

    /**
     * Turns epoch milliseconds given as text into yyyy-MM-dd HH:mm:ss, or returns an empty string
     * when the text is not a valid long.
     */
    public static String formatDateTimeMillis(String dateTime) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sf.setTimeZone(TimeZone.getDefault());
        String time = "";
        try {
            time = sf.format(new Date(Long.valueOf(dateTime)));
        } catch (Exception ex) {}
        return time;
    }

    /**
     * Works like formatDateTimeMillis but with a caller-chosen pattern. An invalid pattern throws
     * from the constructor, which sits outside the try.
     */
    public static String formatWithPattern(String pattern, String dateTime) {
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        sf.setTimeZone(TimeZone.getDefault());
        String time = "";
        try {
            time = sf.format(new Date(Long.valueOf(dateTime)));
        } catch (Exception ex) {
        }
        return time;
    }

    /**
     * 判断是否为今天
     * @param date
     * @return
     */
    public static boolean isSameDay(Date date) {
        // Compares the year, month and day of month in the default calendar, so the time of day
        // plays no part.
        Calendar calDateA = Calendar.getInstance();
        calDateA.setTime(date);
        Calendar calDateB = Calendar.getInstance();
        calDateB.setTime(new Date());

        return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
                && calDateA.get(Calendar.MONTH) == calDateB.get(Calendar.MONTH)
                && calDateA.get(Calendar.DAY_OF_MONTH) == calDateB
                .get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 是否为今年
     * @param date
     * @return
     */
    public static boolean isSameYear(Date date) {
        Calendar calDateA = Calendar.getInstance();
        calDateA.setTime(date);
        Calendar calDateB = Calendar.getInstance();
        calDateB.setTime(new Date());

        return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR);
    }

    /**
     * 将时间戳格式化为相对时间
     * @param dateTime
     * @return
     */
    public static String formatRelativeTime(String dateTime) {
        // formatTime is yyyy-MM-dd HH:mm:ss, so substring(10, length - 3) is " HH:mm",
        // substring(5, 10) is MM-dd, and substring(0, 10) is yyyy-MM-dd. Non-numeric input gives
        // an empty formatTime, and Long.valueOf then throws.
        String formatTime = formatDateTimeMillis(dateTime);
        if (isSameDay(new Date(Long.valueOf(dateTime)))) {//是否为今天
            return formatTime.substring(10, formatTime.length() - 3);
        } else if (isSameDay(new Date(Long.valueOf(dateTime) + MILLIS_PER_DAY))) {//是否为昨天
            return "昨天 " + formatTime.substring(10, formatTime.length() - 3);
        } else if (isSameYear(new Date(Long.valueOf(dateTime)))) {//是否为今年
            return formatTime.substring(5, 10);
        } else {
            return formatTime.substring(0, 10);
        }
    }

}
