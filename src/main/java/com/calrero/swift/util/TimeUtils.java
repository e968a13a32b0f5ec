/*
 * Formats and parses dates with shared SimpleDateFormat constants or with patterns passed as
 * strings, and computes simple differences between times. Most constants are pinned to the
 * Asia/Shanghai zone in the static initializer. Methods that take a pattern string build a fresh
 * formatter in the device's default locale and time zone. Parse failures are handled locally: they
 * print or log the error and yield null, zero values or false instead of throwing.
 */
package com.calrero.swift.util;

import com.calrero.bh.open.util.LogUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间的转化
 */
public class TimeUtils {
    /**
     * Shared formatter instances; a SimpleDateFormat keeps mutable state while formatting or
     * parsing, so one instance used from several threads needs outside synchronization.
     */
    public final static SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public final static SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public final static SimpleDateFormat DATE_FORMAT_DATE2 = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    public final static SimpleDateFormat DATE_FORMAT_DATEMD = new SimpleDateFormat("MM月dd日", Locale.getDefault());
    public final static SimpleDateFormat DATE_FORMAT_DATE3 = new SimpleDateFormat("EEEE", Locale.getDefault());
    public final static SimpleDateFormat DATE_FORMAT_DATE4 = new SimpleDateFormat("MMMM", Locale.getDefault());
    public final static SimpleDateFormat DATE_FORMAT_DATE5 = new SimpleDateFormat("MM", Locale.getDefault());
    public final static SimpleDateFormat DATE_FORMAT_DATE6 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public final static SimpleDateFormat DATE_FORMAT_DATE7 = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public final static SimpleDateFormat DATE_FORMAT_DATE8 = new SimpleDateFormat("MM-dd", Locale.getDefault());
    public final static SimpleDateFormat DATE_FORMAT_DATE9 = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());
    public final static SimpleDateFormat DATE_FORMAT_DATE10 = new SimpleDateFormat("yyyy", Locale.getDefault());
    public final static SimpleDateFormat DATE_FORMAT_DATE11 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    public final static SimpleDateFormat DATE_FORMAT_DATE12 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    public final static SimpleDateFormat DATE_FORMAT_DATE13 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    public final static SimpleDateFormat DATE_FORMAT_DATE14 = new SimpleDateFormat("yyyy-MM-dd    HH:mm", Locale.getDefault());

    public final static SimpleDateFormat DATE_FORMAT_DATE15 = new SimpleDateFormat("yyyyMM", Locale.getDefault());
    public final static SimpleDateFormat DATE_FORMAT_DATE16 = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());

    public final static SimpleDateFormat DATE_FORMAT_DATE17 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());

    static {
        // Only DEFAULT_DATE_FORMAT through DATE_FORMAT_DATE14 get this zone; DATE_FORMAT_DATE15 to
        // DATE_FORMAT_DATE17 keep the device's default zone, so the same instant can format
        // differently across them.
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        DEFAULT_DATE_FORMAT.setTimeZone(tz);
        DATE_FORMAT_DATE.setTimeZone(tz);
        DATE_FORMAT_DATE2.setTimeZone(tz);
        DATE_FORMAT_DATEMD.setTimeZone(tz);
        DATE_FORMAT_DATE3.setTimeZone(tz);
        DATE_FORMAT_DATE4.setTimeZone(tz);
        DATE_FORMAT_DATE5.setTimeZone(tz);
        DATE_FORMAT_DATE6.setTimeZone(tz);
        DATE_FORMAT_DATE7.setTimeZone(tz);
        DATE_FORMAT_DATE8.setTimeZone(tz);
        DATE_FORMAT_DATE9.setTimeZone(tz);
        DATE_FORMAT_DATE10.setTimeZone(tz);
        DATE_FORMAT_DATE11.setTimeZone(tz);
        DATE_FORMAT_DATE12.setTimeZone(tz);
        DATE_FORMAT_DATE13.setTimeZone(tz);
        DATE_FORMAT_DATE14.setTimeZone(tz);
    }

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, computed in int and small enough
     * not to overflow.
     */
    public final static long DAY_ONE = 24 * 60 * 60 * 1000;

    private TimeUtils() {
        throw new AssertionError();
    }

    /**
     * long time to string
     * 
     * @param timeInMillis
     * @param dateFormat
     * @return
     */
    public static String getTime(long timeInMillis, String dateFormat) {
        // Unlike the shared constants, this formatter uses the default time zone, so the same
        // instant may print differently than through DEFAULT_DATE_FORMAT.
        return new SimpleDateFormat(dateFormat).format(new Date(timeInMillis));
    }

    /**
     * long time to string
     * 
     * @param timeInMillis
     * @param dateFormat
     * @return
     */
    public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(timeInMillis));
    }

    /**
     * long time to string, format is {@link #DEFAULT_DATE_FORMAT}
     * 
     * @param timeInMillis
     * @return
     */
    public static String getTime(long timeInMillis) {
        return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
    }

    /**
     * get current time in milliseconds
     * 
     * @return
     */
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /**
     * get current time as string, format is {@link #DEFAULT_DATE_FORMAT}
     * 
     * @return
     */
    public static String getCurrentTimeInString() {
        return getTime(getCurrentTimeInLong());
    }

    /**
     * get current time as string in the given format
     * 
     * @return
     */
    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return getTime(getCurrentTimeInLong(), dateFormat);
    }

    /**
     * String to Date
     * 
     * @param strDate
     * @param dateFormat
     * @return
     */
    public static Date strToDateTime(String strDate, String dateFormat) {
        // On a parse failure this returns null.
        Date date = null;
        try {
            // parse reads from the start of strDate and may ignore trailing text, so extra
            // characters after a valid date do not cause a failure.
            date = new SimpleDateFormat(dateFormat).parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Date to String
     * 
     * @param date
     * @param dateFormat
     * @return
     */
    public static String dateToStr(Date date, String dateFormat) {
        return new SimpleDateFormat(dateFormat).format(date);
    }

    /**
     * strToStr
     * 
     * @param date
     * @param dateFormat
     * @return
     */
    public static String strToStr(String date, String dateFormat) {
        String sReturn = null;
        try {
            // Round-trips through the same pattern to normalize field widths, e.g. with "MM" a
            // month written as "3" comes back as "03"; a parse failure is swallowed and yields
            // null.
            sReturn = new SimpleDateFormat(dateFormat).format(new SimpleDateFormat(dateFormat).parse(date));
        } catch (ParseException e) {
        }
        return sReturn;
    }

    /**
     * 当前时间 是否介于两个时间之间 时间格式为{@link #DATE_FORMAT_DATE}
     * 
     * @param begin
     * @param end
     * @return
     */
    public static final boolean returnBetweenTimes(String begin, String end) {
        boolean isBetween = false;
        try {
            // Both bounds parse to midnight of their day in the Shanghai zone and the comparison
            // is strict, so any moment during the end date itself, or exactly at the begin
            // midnight, counts as outside.
            Date beginTime = DATE_FORMAT_DATE.parse(begin);
            Date endTime = DATE_FORMAT_DATE.parse(end);
            Date nowTime = new Date();
            if (nowTime.after(beginTime) && nowTime.before(endTime)) {
                isBetween = true;

            }
        } catch (Exception e) {
            // Any exception is logged and leaves the result false.
            LogUtils.e("Exception e = " + e.getLocalizedMessage());
        }
        return isBetween;
    }

    /**
     * 时间差
     * 
     * @param start
     * @param end
     * @return
     */
    public static long[] getDistanceTimes(String start, String end) {
        long day = 0;
        long hour = 0;
        long min = 0;
        // Both inputs must match "yyyy-MM-dd HH:mm" in the Shanghai zone; if either fails to
        // parse, the result is {0, 0, 0}.
        DateFormat df = DATE_FORMAT_DATE6;
        Date one;
        Date two;
        try {
            one = df.parse(start);
            two = df.parse(end);
            long time1 = one.getTime();
            long time2 = two.getTime();
            long diff;

            diff = time2 - time1;

            // diff is end minus start, so an earlier start gives positive parts. For example, a
            // diff of 90,060,000 ms gives {1, 1, 1}.
            day = diff / DAY_ONE;
            // Hours and minutes are remainders after removing whole days and hours; Java division
            // truncates toward zero, so an end before start gives all parts zero or negative.
            hour = (diff / (60 * 60 * 1000) - day * 24);
            min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long[] times = { day, hour, min };
        return times;
    }

    /**
     * 两个日期相差的月数
     * 
     * @param dateApply
     * @param dateJoin
     * @return
     */
    public static int calculateMonthIn(Date dateApply, Date dateJoin) {

        // These calendars use the default time zone, not the Shanghai zone of the shared
        // formatters, to read year and month fields.
        Calendar cal1 = new GregorianCalendar();
        cal1.setTime(dateApply);

        Calendar cal2 = new GregorianCalendar();
        cal2.setTime(dateJoin);

        // Counts calendar months only and ignores the day: the last day of one month against the
        // first day of the next gives 1, and the result is negative when dateApply is the earlier
        // date.
        return (cal1.get(cal1.YEAR) - cal2.get(cal2.YEAR)) * 12 + (cal1.get(cal1.MONTH) - cal2.get(cal2.MONTH));
    }

    /**
     * 获取当前星期
     * 
     * @return
     */
    public static int getWeek() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so w is 0 for Sunday through 6 for
        // Saturday, read in the default time zone.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }

        return w;

    }

}
