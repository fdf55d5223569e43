/*
 * Static helpers that turn times into text. They cover fixed-pattern formatting of Dates and epoch
 * milliseconds, and localized phrases for remaining time, countdowns and time since last live,
 * built from string resources. They also shift yyyy-MM months, compare calendar days and find the
 * next London midnight. Every formatter is created inside the call, not kept in a field, so no
 * SimpleDateFormat (which is not thread-safe) is shared. Several public methods are plain aliases
 * that forward to others.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Context;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils
{
    /**
     * These public patterns can be passed to formatDate or formatWithLocale; the private ones
     * below back today, currentMonth and the HH:mm formatters.
     */
    public static final String FORMAT_MILLIS = "yyyy-MM-dd HH:mm:ss.SSS";

    public static final String FORMAT_SECONDS = "yyyy-MM-dd HH:mm:ss";

    private static final String FORMAT_DATE = "yyyy-MM-dd";

    private static final String FORMAT_MONTH = "yyyy-MM";

    private static final String FORMAT_TIME = "HH:mm";

    /**
     * Treats the value as milliseconds and uses the largest unit it strictly exceeds, truncating.
     * For example 90,000,000 is over 86,400,000, so it gives 1 day, and 7,200,000 gives 2 hours. A
     * value of 1000 or less returns the empty string.
     */
    public static String formatRestTime(Context cxt, long timeSeconds)
    {
        String restTimeStr = "";
        if ( timeSeconds > 1 * 24 * 60 * 60 * 1000 )
        {
            long timeDay = timeSeconds / (1 * 24 * 60 * 60 * 1000);
            restTimeStr = String.format(cxt.getResources().getString(R.string.store_rest_of_day_text), timeDay);
        }
        else
        {
            if ( timeSeconds > 1 * 60 * 60 * 1000 )
            {
                long timeHour = timeSeconds / (1 * 60 * 60 * 1000);
                restTimeStr = String.format(cxt.getResources().getString(R.string.store_rest_of_hour_text), timeHour);
            }
            else
            {
                if ( timeSeconds > 1 * 60 * 1000 )
                {
                    long timeMinutes = timeSeconds / (1 * 60 * 1000);
                    restTimeStr =
                            String.format(cxt.getResources().getString(R.string.store_rest_of_minute_text), timeMinutes);
                }
                else
                {
                    if ( timeSeconds > 1 * 1000 )
                    {
                        long timesecond = timeSeconds / 1000;
                        restTimeStr =
                                String.format(cxt.getResources().getString(R.string.store_rest_of_second_text), timesecond);
                    }
                }
            }
        }
        return restTimeStr;
    }

    /**
     * Locale.ENGLISH keeps digits and text independent of the device locale, while the time zone
     * stays the device default.
     */
    private static String formatNow(String formatStr)
    {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat simpledateformat = new SimpleDateFormat(formatStr, Locale.ENGLISH);
        return simpledateformat.format(date);
    }

    public static String currentMonth()
    {
        return formatNow(FORMAT_MONTH);
    }

    public static String today()
    {
        return formatNow(FORMAT_DATE);
    }

    /**
     * Locale.US fixes ASCII digits whatever the device language; the overloads below only fix the
     * pattern to yyyy-MM-dd or HH:mm.
     */
    public static String formatDate(Date date, String formatStr)
    {
        return formatDateWithLocale(date, formatStr, Locale.US);
    }

    public static String formatDate(Date date)
    {
        return formatDateWithLocale(date, FORMAT_DATE, Locale.US);
    }

    public static String formatTime(Date date)
    {
        return formatDateWithLocale(date, FORMAT_TIME, Locale.US);
    }

    public static String formatDateWithLocale(Date date, String formatStr, Locale locale)
    {
        SimpleDateFormat simpledateformat = new SimpleDateFormat(formatStr, locale);
        return simpledateformat.format(date);
    }

    /**
     * SimpleDateFormat.format(Object) accepts the boxed long as epoch milliseconds, shown in the
     * device's default time zone.
     */
    public static String formatDateTime(long time)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_SECONDS, Locale.US);
        return sdf.format(time);
    }

    public static String formatTime(long time)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_TIME, Locale.US);
        return sdf.format(time);
    }

    /**
     * Same epoch-millisecond handling as formatDateTime, with the caller choosing both the pattern
     * and the locale.
     */
    public static String formatWithLocale(long timems, String format, Locale locale)
    {
        SimpleDateFormat simpledateformat = new SimpleDateFormat(format, locale);
        return simpledateformat.format(timems);
    }

    /**
     * month is 1-based here and shifted to Calendar's 0-based field. With leniency off, getTime
     * throws IllegalArgumentException for out-of-range values such as month 13 or day 31 of a
     * 30-day month.
     */
    private static Date makeDate(int year, int month, int day)
    {
        GregorianCalendar gregoriancalendar = new GregorianCalendar(year, month - 1, day);
        gregoriancalendar.setLenient(false);
        return gregoriancalendar.getTime();
    }

    /**
     * Uses the same 1-based month and strict checks as makeDate, extended to hour, minute and
     * second, so hour 24 is rejected.
     */
    private static Date makeDateTime(int year, int month, int day, int hour, int minite, int second)
    {
        GregorianCalendar gregoriancalendar = new GregorianCalendar(year, month - 1, day, hour, minite, second);
        gregoriancalendar.setLenient(false);
        return gregoriancalendar.getTime();
    }

    public static long londonMidnightMillis()
    {
        TimeZone london = TimeZone.getTimeZone("Europe/London");
        Calendar midNight = Calendar.getInstance(london);
        // Calendar is lenient by default, so hour 24 rolls over to 00:00 of the following London
        // day. The result is the next London midnight after now, in epoch millis.
        midNight.set(Calendar.HOUR_OF_DAY, 24);
        midNight.set(Calendar.MINUTE, 0);
        midNight.set(Calendar.SECOND, 0);
        midNight.set(Calendar.MILLISECOND, 0);
        return midNight.getTimeInMillis();
    }

    public static String formatLastLiveTime(Context cxt, long laslivetime)
    {
        long currenttime = System.currentTimeMillis();
        long consumetime = currenttime - laslivetime;
        // The elapsed millis are bucketed into whole days, then hours, then minutes. A zero
        // difference and three or more days both show 3 days.
        if ( consumetime == 0 || consumetime / (1 * 24 * 60 * 60 * 1000) >= 3 )
        {
            return String.format(cxt.getResources().getString(R.string.last_live_time_day), 3);
        }
        else if ( consumetime / (1 * 24 * 60 * 60 * 1000) < 3 && consumetime / (1 * 24 * 60 * 60 * 1000) >= 1 )
        {
            // 按天
            if ( consumetime / (1 * 24 * 60 * 60 * 1000) == 1 && !MyApplication.isRtlLayout )
            {
                // The singular form is made only in left-to-right layouts, by replacing the
                // English plural in the resource text. For example 129,600,000 ms divided by
                // 86,400,000 gives 1, so "day" is used; right-to-left layouts keep the resource
                // text as it is.
                String timedayformat =
                        cxt.getResources().getString(R.string.last_live_time_day).replace("days", "day");
                return String.format(timedayformat, consumetime / (1 * 24 * 60 * 60 * 1000));
            }
            else
            {
                return String.format(cxt.getResources().getString(R.string.last_live_time_day),
                                     consumetime / (1 * 24 * 60 * 60 * 1000));
            }
        }
        else if ( consumetime / (1 * 60 * 60 * 1000) < 24 && consumetime / (1 * 60 * 60 * 1000) >= 1 )
        {
            // 按小时
            if ( consumetime / (1 * 60 * 60 * 1000) == 1 && !MyApplication.isRtlLayout )
            {
                // This branch is reached only below one day. For example 5,400,000 ms gives 1, so
                // the singular hour text.
                String timehourformat =
                        cxt.getResources().getString(R.string.last_live_time_hour).replace("hours", "hour");
                return String.format(timehourformat, consumetime / (1 * 60 * 60 * 1000));
            }
            else
            {
                return String.format(cxt.getResources().getString(R.string.last_live_time_hour),
                                     consumetime / (1 * 60 * 60 * 1000));
            }
        }
        else
        {
            // 按分钟
            if ( consumetime / (1 * 60 * 1000) == 1 && !MyApplication.isRtlLayout )
            {
                // Anything under one hour lands here, and 30,000 ms yields 0 minutes.
                String timeminuteformat =
                        cxt.getResources().getString(R.string.last_live_time_minute).replace("minutes", "minute");
                return String.format(timeminuteformat, consumetime / (1 * 60 * 1000));
                
            }
            else
            {
                return String.format(cxt.getResources().getString(R.string.last_live_time_minute),
                                     consumetime / (1 * 60 * 1000));
            }
        }
    }
    
    /**
     * Returns the month that lies offset months before yearMonth (yyyy-MM), or null if it cannot be parsed.
     */
    public static String shiftMonth(String yearMonth, int offset)
    {
        String value = null;
        
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_MONTH, Locale.ENGLISH);
            Date date = sdf.parse(yearMonth);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Subtracting offset moves backwards. A March value with offset 2 gives January, and
            // offset 3 from January gives October of the previous year; a negative offset moves
            // forward. The parsed day is the 1st, so there is no end-of-month clamping.
            cal.add(Calendar.MONTH, -offset);
            value = sdf.format(cal.getTime());
        }
        catch ( ParseException e )
        {
            // An unparseable string is printed and leaves value null. Other throwables, for
            // example from a null yearMonth, also end with null.
            e.printStackTrace();
        }
        catch ( Throwable e )
        {
            // 其他异常忽略，返回 null
        }
        return value;
    }
    
    public static String formatCountdown(long ms)
    {
        // Above three days it shows whole days rounded up. For example 259,200,001 ms is 3 days
        // plus 1 ms and shows 4. Zero or negative values show "1" in the minute text.
        if ( ms > 3 * 24 * 60 * 60 * 1000L )
        {
            long day = ms / (24 * 60 * 60 * 1000L);
            
            return String.format(MyApplication.getInstance().getLocalizedString(R.string.day),
                                 ms % (24 * 60 * 60 * 1000L) > 0 ? day + 1 : day);
        }
        else if ( ms > 0 )
        {
            long hour = ms / (60 * 60 * 1000L);
            // minute is the remainder within the hour. For example 7,500,000 ms gives hour 2 and
            // minute 5, passed as "2:5".
            long minute = ms % (60 * 60 * 1000L) / (60 * 1000L);
            String minuteStr = MyApplication.getInstance().getLocalizedString(R.string.minute_short);
            if ( hour > 0 )
            {
                // hour can reach 72 here, because this branch covers everything up to three days.
                return String.format(minuteStr, hour + ":" + minute);
            }
            else
            {
                return String.format(minuteStr, minute);
            }
        }
        else
        {
            return String.format(MyApplication.getInstance().getLocalizedString(R.string.minute_short), "1");
        }
    }
    
    /**
     * Year and day-of-year are compared in the device's default time zone, so the same pair of
     * instants can give a different answer in another zone.
     */
    public static boolean isSameDay(long time1, long time2)
    {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date(time1));
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date(time2));
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * getCurrentDate and getTodayDate both return today's yyyy-MM-dd text.
     */
    public static String getCurrentDate()
    {
        return today();
    }

    public static String getTodayDate()
    {
        return today();
    }

    /**
     * The format overloads forward to the explicit formatters: a long gets date and seconds, and a
     * Date alone gets yyyy-MM-dd.
     */
    public static String format(long time)
    {
        return formatDateTime(time);
    }

    public static String format(Date date)
    {
        return formatDate(date);
    }

    public static String format(Date date, String formatStr)
    {
        return formatDate(date, formatStr);
    }

    /**
     * Both names give the same text as formatCountdown.
     */
    public static String formatRemainTime(long ms)
    {
        return formatCountdown(ms);
    }

    public static String formatDuration(long ms)
    {
        return formatCountdown(ms);
    }
}
