/*
 * Formats dates and times as strings with SimpleDateFormat, builds Calendar values from explicit
 * fields, and measures the gap between two calendars. A new formatter is created on each call.
 * Most methods use the device default locale, so output such as day names follows the user's
 * language.
 */
package com.me.filestar.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static String getDayName(Date date) {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE", Locale.getDefault()); // the day of the week spelled out completely
        return simpleDateformat.format(date);
    }

    public static String getDayNumber(Date date) {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("d", Locale.getDefault()); // the day of the month
        return simpleDateformat.format(date);
    }

    public static String getDay3LettersName(Date date) {
        // Uses English whatever the device locale is, so a Monday always gives "Mon".
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEE", Locale.ENGLISH); // the day of the week abbreviated
        return simpleDateformat.format(date);
    }

    public static String getCurrentDay() {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("d", Locale.getDefault());
        Date now = new Date();
        String strDate = simpleDateformat.format(now);
        return strDate;
    }

    public static String getCurrentDate() {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        Date now = new Date();
        String strDate = simpleDateformat.format(now);
        return strDate;
    }

    /**
     * The month goes straight into Calendar.MONTH, so it is zero-based here (0 is January), unlike
     * the six-argument overload. Day, time and milliseconds keep their current values.
     */
    public static Calendar setDate(int year, int month) {
        Calendar calendar = (Calendar) Calendar.getInstance().clone();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        return calendar;
    }

    /**
     * The month argument is one-based, so month 3 and day 31 give March 31. Milliseconds keep the
     * current value.
     */
    public static Calendar setDate(int year, int month, int day, int hour, int minutes, int seconds) {
        Calendar calendar = (Calendar) Calendar.getInstance().clone();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);

        return calendar;
    }

    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    public static String getAMPMTime(Calendar calendar) {
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("a h:mm", Locale.getDefault());
        String strDate = simpleDateformat.format(date);
        return strDate;
    }

    public static String getSecondToHHMMSS(int sec) {
        // Formatting in UTC keeps the local zone offset out of the result, so 3725 seconds give
        // 01:01:05. Counts of a day or more wrap around, so 90000 seconds give 01:00:00.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        simpleDateformat.setTimeZone(tz);
        String strTime = simpleDateformat.format(new Date(sec * 1000L));

        return strTime;
    }

    public static String getTimeFormat(Calendar calendar, String sFormat) {
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateformat = new SimpleDateFormat(sFormat, Locale.getDefault());
        String strDate = simpleDateformat.format(date);
        return strDate;
    }

    public static int getDayDiff(Calendar past, Calendar now) {
        long pastTime = past.getTimeInMillis();
        long nowTime = now.getTimeInMillis();

        long diff = nowTime - pastTime; // result is milliseconds type
        // Integer division truncates toward zero, so a 36-hour gap counts as 1 day and a 20-hour
        // gap as 0.
        int day = (int) (diff / (24 * 60 * 60 * 1000));
        return day;
    }

    public static String getDayDiffEx(Calendar past, Calendar now) {
        long pastTime = past.getTimeInMillis();
        long nowTime = now.getTimeInMillis();

        long diff = nowTime - pastTime; // result is milliseconds type
        int day = (int) (diff / (24 * 60 * 60 * 1000));

        // Gaps under a full day fall back to whole hours. For example, 5 hours 40 minutes gives 5
        // with the hour suffix, and 50 hours gives 2 with the day suffix. A past time later than
        // now gives zero or negative hours.
        if (day <= 0) {
            int hour = (int) (diff / (60 * 60 * 1000));
            return String.format("%d시간", hour);
        } else {
            return String.format("%d일", day);
        }
    }
}
