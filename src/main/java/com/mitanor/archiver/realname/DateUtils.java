/*
 * Formats, parses and compares dates and times, and does calendar arithmetic on them. There are
 * two formatting paths: formatWithSharedFormat reuses one static SimpleDateFormat fixed to the
 * GMT+8 zone, locking it and reapplying the pattern on every call, while the other formatters and
 * every parser create a fresh SimpleDateFormat in the device's default zone. As a result, the same
 * instant can print differently depending on which path a method takes. Several checks read the
 * current clock, such as relative-time text, hour or year age, and whether now falls inside a time
 * range or window.
 */
package com.mitanor.archiver.realname;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 日期时间处理类
 */
public class DateUtils {
    private static final String TAG = "DateTimeUtils";
    /**
     * 12小时的毫秒数
     */
    public final static long HALF_DAY_MILLIS = 12 * 60 * 60 * 1000;
    /**
     * 1天的毫秒数
     */
    public final static long DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * 1周的毫秒数
     */
    public final static long WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;
    private final static String FORMAT_DATE_TIME_MILLIS = "yyyy-MM-dd HH:mm:ss.SSS";
    private final static String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private final static String FORMAT_DATE = "yyyy-MM-dd";
    private final static String FORMAT_SHORT_DATE = "yy-MM-dd";
    private final static String FORMAT_MONTH_DAY = "MM-dd";
    private final static String FORMAT_MONTH_DAY_TIME = "MM-dd HH:mm";
    private final static String FORMAT_TIME_SECONDS = "HH:mm:ss";
    private final static String FORMAT_TIME = "HH:mm";

    /**
     * The class keeps this as a single mutable instance and only touches it inside
     * formatWithSharedFormat's lock, because applyPattern and format change shared state.
     */
    private static SimpleDateFormat sFormat = new SimpleDateFormat();

    static {
        // The zone applies only to methods that go through formatWithSharedFormat; the per-call
        // formatters use the default zone.
        sFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }

    /**
     * 是否是同一天
     */
    public static boolean isToday(long time) {
        // Both calendars are in the default zone. Only year and day-of-year are compared, so 00:05
        // and 23:55 on the same local date both count as today.
        Calendar sysDate = Calendar.getInstance();
        sysDate.setTime(new Date(System.currentTimeMillis()));

        Calendar loginTime = Calendar.getInstance();
        loginTime.setTime(reformatDate(time, FORMAT_DATE));

        return loginTime.get(Calendar.YEAR) == sysDate.get(Calendar.YEAR)
                && loginTime.get(Calendar.DAY_OF_YEAR) - sysDate.get(Calendar.DAY_OF_YEAR) == 0;
    }

    /**
     * Formats and then parses with the same pattern to drop any fields the pattern lacks. For
     * example, with "yyyy-MM-dd" this gives local midnight of that day. If parsing fails, the
     * untouched date is returned.
     */
    public static Date reformatDate(long time, String regex) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(regex);
        try {
            return sdf.parse(sdf.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 按指定格式格式化毫秒时间
     *
     * @param time  时间毫秒数
     * @param regex 日期格式
     */
    public static String formatMillis(long time, String regex) {
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(regex);
        return simpleDateFormat.format(date);
    }

    /**
     * 把duration转换为：x小时x分钟，如果duration为0，显示0分钟
     *
     * @param duration 毫秒数
     */
    public static String formatHoursAndMinutes(long duration) {
        // Example: 5,400,000 ms gives hour 1 and minutes 90 % 60 = 30, so the result is "1小时30分钟".
        // Under one hour the hour part is omitted entirely, for example 59,999 ms gives "0分钟".
        StringBuilder sb = new StringBuilder();

        long hour = duration / (60 * 60 * 1000);
        if (hour > 0) {
            sb.append(hour);
            sb.append("小时");
        }

        long minutes = duration / (60 * 1000) % 60;
        sb.append(minutes);
        sb.append("分钟");

        return sb.toString();
    }

    /**
     * <pre>
     * formatWithPattern("yyyy-MM-dd;HH:mm:ss SSS", new Date(time));
     * ”SSS”为毫秒部分
     * 若pattern为空，则默认为：yyyy-MM-dd HH:mm:ss SSS
     * </pre>
     */
    public static String formatWithPatternOrDefault(String pattern, Date date) {
        // isNullOrEmpty also treats the literal text "null" as empty, so it gets the default
        // pattern too.
        if (isNullOrEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss SSS";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    /**
     * 时间戳转为时间，pattern未使用
     */
    public static Date stringToDate(String time, String pattern) {
        // The text is parsed as a decimal long, so non-numeric or null text throws
        // NumberFormatException.
        long a = new Long(time);
        Date date = new Date(a);
        return date;
    }

    /**
     * 根据指定pattern，格式化timeMillisString
     *
     * @param timeMillisString 参数为时间毫秒数
     * @param pattern          格式化响应pattern
     */
    public static String formatMillisString(String timeMillisString, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        long timeLong = new Long(timeMillisString);
        return simpleDateFormat.format(new Date(timeLong));
    }

    /**
     * 根据指定pattern，将string转为时间，解析失败返回null
     *
     * @param string  时间,示例：2017-10-20 12:12:12
     * @param pattern 指定pattern,示例：yyyy-MM-dd HH:mm:ss
     */
    public static Date parseDate(String string, String pattern) {
        // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
        // over instead of failing.
        DateFormat df = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = df.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 当前时间是否在这两个时间之间
     *
     * @param timeString1 格式必须为 "HH:mm:ss"
     * @param timeString2 格式必须为 "HH:mm:ss"
     */
    public static boolean isTimeInRange(String timeString1, String timeString2) {
        // All three values are parsed from "HH:mm:ss" alone, so they fall on the same base date
        // and only the time of day is compared. Both bounds are exclusive, and a range whose start
        // is later than its end, such as 22:00:00 to 02:00:00, can never match.
        Date now = parseDate(getNowWithPattern("HH:mm:ss"), "HH:mm:ss");
        Date date1 = parseDate(timeString1, "HH:mm:ss");
        Date date2 = parseDate(timeString2, "HH:mm:ss");

        return (now.after(date1) && now.before(date2));
    }

    /**
     * 获取当前日期 如：2011-12-03
     */
    public static String getTodayDate() {
        // Goes through the shared formatter, so the date is the GMT+8 date whatever the device
        // zone is.
        return formatWithSharedFormat(FORMAT_DATE, new Date());
    }

    /**
     * 返回日期 如：2011-12-03
     */
    public static String formatDateOfMillis(long time) {
        return formatWithSharedFormat(FORMAT_DATE, new Date(time));
    }

    /**
     * 返回日期 如：2011-12-03
     */
    public static String formatDate(Date date) {
        return formatWithSharedFormat(FORMAT_DATE, date);
    }

    public static String formatMonthDay(long time) {
        return formatWithSharedFormat(FORMAT_MONTH_DAY, new Date(time));
    }

    public static String formatMonthDayIfSameYear(long time) {
        // Date.getYear compares years in the default zone. Same year gives "MM-dd", for example
        // "03-15"; otherwise it gives "yy-MM-dd", for example "23-03-15".
        if (new Date(time).getYear() == new Date().getYear()) {
            return formatWithSharedFormat(FORMAT_MONTH_DAY, new Date(time));
        }

        return formatShortDate(new Date(time));
    }

    public static String formatMonthDayIfSameYear(Date date) {
        if (date.getYear() == new Date().getYear()) {
            return formatWithSharedFormat(FORMAT_MONTH_DAY, date);
        }

        return formatShortDate(date);
    }

    /**
     * 获取当前日期 如：11-12-03
     */
    public static String getShortDateNow() {
        return formatWithSharedFormat(FORMAT_SHORT_DATE, new Date());
    }

    /**
     * 返回日期 如：11-12-03
     */
    public static String formatShortDate(long time) {
        return formatWithSharedFormat(FORMAT_SHORT_DATE, new Date(time));
    }

    /**
     * 返回日期 如：11-12-03
     */
    public static String formatShortDate(Date date) {
        return formatWithSharedFormat(FORMAT_SHORT_DATE, date);
    }

    /**
     * 获取当前时间 如：2011-12-03 12:11:05
     */
    public static String getDateTimeNow() {
        return formatWithSharedFormat(FORMAT_DATE_TIME, new Date());
    }

    /**
     * 返回时间 如：2011-12-03 12:11:05
     */
    public static String formatDateTime(long time) {
        return formatWithSharedFormat(FORMAT_DATE_TIME, new Date(time));
    }

    /**
     * 返回时间 如：2011-12-03 12:11:05
     */
    public static String formatDateTime(Date date) {
        return formatWithSharedFormat(FORMAT_DATE_TIME, date);
    }

    /**
     * 返回时间 如：2011-12-03 12:11:05.999
     */
    public static String getDateTimeMillisNow() {
        return formatWithSharedFormat(FORMAT_DATE_TIME_MILLIS, new Date());
    }

    /**
     * 返回时间 如：2011-12-03 12:11:05.999
     */
    public static String formatDateTimeMillis(long time) {
        return formatWithSharedFormat(FORMAT_DATE_TIME_MILLIS, new Date(time));
    }

    /**
     * 返回时间 如：2011-12-03 12:11:05.999
     */
    public static String formatDateTimeMillis(Date date) {
        return formatWithSharedFormat(FORMAT_DATE_TIME_MILLIS, date);
    }

    /**
     * When the years differ, the fallback is the date-only short form, so the hour and minute are
     * dropped.
     */
    public static String formatMonthDayTimeIfSameYear(long time) {
        if (new Date(time).getYear() == new Date().getYear()) {
            return formatWithSharedFormat(FORMAT_MONTH_DAY_TIME, new Date(time));
        }

        return formatShortDate(new Date(time));
    }

    /**
     * 获取时间 如：12:11
     */
    public static String getTimeNow() {
        return formatWithSharedFormat(FORMAT_TIME, new Date());
    }

    public static Date addHours(Date date, int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar is lenient, so an hour past 23 rolls into the next day; for example, 22:00 plus
        // 5 gives 03:00 the following day.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + hours);
        return calendar.getTime();
    }

    /**
     * 返回时间 如：12:11
     */
    public static String formatTime(long time) {
        return formatWithSharedFormat(FORMAT_TIME, new Date(time));
    }

    /**
     * Sets each listed Calendar field to 0 and leaves the others as they are.
     */
    private static void clearFields(Calendar calendar, int... list) {
        for (int field : list) calendar.set(field, 0);
    }

    /**
     * 返回时间 如：12:11
     */
    public static String formatTime(Date date) {
        return formatWithSharedFormat(FORMAT_TIME, date);
    }

    public static boolean isAfter(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);
        // This is a strict comparison of instants, so equal dates return false.
        if (c1.compareTo(c2) > 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取时间 如：12:11:05
     */
    public static String getTimeSecondsNow() {
        return formatWithSharedFormat(FORMAT_TIME_SECONDS, new Date());
    }

    /**
     * 按pattern格式化时间，pattern为空时默认为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateWithPattern(Date date, String pattern) {
        // Only null or empty triggers the default here; unlike formatWithPatternOrDefault, the
        // default has no milliseconds and the text "null" is not treated as empty.
        if (pattern == null || pattern.isEmpty()) {
            pattern = FORMAT_DATE_TIME;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    public static String formatTimeSeconds(long time) {
        return formatWithSharedFormat(FORMAT_TIME_SECONDS, new Date(time));
    }

    /**
     * 根据日期字符串获取 时间毫秒
     **/
    public static long parseMillis(String dateStr, String pattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // Any failure, including null input, a bad pattern or unparseable text, is caught and
            // returns 0L.
            return sdf.parse(dateStr).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * 返回时间 如：12:11:05
     */
    public static String formatTimeSeconds(Date date) {
        return formatWithSharedFormat(FORMAT_TIME_SECONDS, date);
    }

    /**
     * 将一种格式的时间字符串转化成另一种格式
     *
     * @param dateString
     * @param patternFrom
     * @param patternTo
     */
    public static String convertDatePattern(String dateString, String patternFrom, String patternTo) {
        Date date = parseDate(dateString, patternFrom);
        @SuppressLint("SimpleDateFormat")
        DateFormat dateFormat = new SimpleDateFormat(patternTo);

        return dateFormat.format(date);
    }

    /**
     * 按pattern解析后转化为unix时间戳
     *
     * @param TimeStr
     * @param pattern
     * @return 秒
     * @throws ParseException
     */
    public static String toEpochSeconds(long TimeStr, String pattern) throws ParseException {
        // The number is turned into its decimal digits and parsed with the pattern, so the pattern
        // must describe digits only. For example, 20171020121212 with "yyyyMMddHHmmss" gives
        // seconds since the epoch for that local time in the default zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = simpleDateFormat.parse(String.valueOf(TimeStr));
        return String.valueOf(date.getTime() / 1000);
    }

    /**
     * 两个时间相差的天数，最小为0
     *
     * @param startDate
     * @param endDate
     */
    public static int daysBetween(Date startDate, Date endDate) {
        // Computes start minus end, so the result is positive only when startDate is the later
        // one. Whole days are truncated, so 36 hours gives 1, and negative results are clamped to
        // 0.
        return Math.max((int) ((startDate.getTime() - endDate.getTime()) / (1000 * 3600 * 24)), 0);
    }

    /**
     * 距离目标时间的天数，最小为0
     *
     * @param endDate  target
     */
    public static int daysUntil(long endDate) {
        // Example: an end time 47 hours ahead gives 1 day, and a time in the past gives 0.
        return Math.max(((int) ((endDate - System.currentTimeMillis()) / (1000 * 3600 * 24))), 0);
    }

    /**
     * 两个时间相差的小时数
     *
     * @param startDate
     * @param endDate
     */
    public static int hoursBetween(Date startDate, Date endDate) {
        // Computes start minus end truncated toward zero and is not clamped, so an end 90 minutes
        // after the start gives -1.
        return (int) ((startDate.getTime() - endDate.getTime()) / (60 * 60 * 1000));
    }

    /**
     * 获取当前时间
     *
     * @param pattern 格式化
     */
    public static String getNowFormatted(String pattern) {
        return formatWithSharedFormat(pattern, new Date());
    }

    /**
     * 格式化时间
     *
     * @param pattern
     * @param millis
     */
    public static String formatMillisWithPattern(String pattern, long millis) {
        return formatWithSharedFormat(pattern, new Date(millis));
    }

    public static String formatWithSharedFormat(String pattern, Date date) {
        // The lock keeps applyPattern and format together, so a concurrent caller cannot swap the
        // pattern in between. Output is always in GMT+8.
        synchronized (sFormat) {
            sFormat.applyPattern(pattern);
            return sFormat.format(date);
        }
    }

    /**
     * 根据指定pattern，获取当前时间
     *
     * @param pattern yyyy-MM-dd;HH:mm:ss SSS
     * @return 若pattern为空，则默认为：yyyy-MM-dd HH:mm:ss SSS
     */
    @SuppressLint("SimpleDateFormat")
    public static String getNowWithPattern(String pattern) {
        return formatWithPatternOrDefault(pattern, new Date());
    }

    /**
     * A null date means the current time. Adding 0 months leaves the month as it is; only the day
     * changes to 1, and the time of day is kept.
     */
    public static Date getMonthStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        calendar.add(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * This relies on leniency: for 31 Jan, adding a month gives the end of February, and day 0
     * steps back to 31 Jan, the last day of the original month. The time of day is kept.
     */
    public static Date getMonthEnd(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        return calendar.getTime();
    }

    public static Date getNextMonthStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // The month is added first, so 31 Jan becomes late February and then 1 Feb; the time of
        // day is kept.
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    public static Date addDaysAtMidnight(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        // Zeroes hour, minute, second and millisecond.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0);
        // The five-argument set leaves SECOND and MILLISECOND as they were, so they are cleared
        // separately.
        clearFields(calendar, Calendar.SECOND, Calendar.MILLISECOND);
        return calendar.getTime();
    }

    /**
     * A null date gives null. Past 372 days (31 times 12) or past 31 days, the plain date is
     * shown. Otherwise the text counts down through days, hours and minutes; for example, 90
     * minutes ago gives "1小时前" and exactly 24 hours gives "24小时前". Up to one minute ago, and any
     * future date (negative delta), gives "刚刚".
     */
    public static String formatRelativeTime(Date date) {
        if (date == null) {
            return null;
        }
        long delta = new Date().getTime() - date.getTime();
        if (delta > 1000L * 60L * 60L * 24L * 31L * 12L) {
            long years = delta / (1000L * 60L * 60L * 24L * 31L * 12L);
            return formatDateWithPattern(date, FORMAT_DATE);
        }
        if (delta > 1000L * 60L * 60L * 24L * 31L) {
            long months = delta / (1000L * 60L * 60L * 24L * 31L);
            return formatDateWithPattern(date, FORMAT_DATE);
        }
        if (delta > 1000L * 60L * 60L * 24L) {
            long days = delta / (1000L * 60L * 60L * 24L);
            return days + "天前";
        }
        if (delta > 1000L * 60L * 60L) {
            long hours = delta / (1000L * 60L * 60L);
            return hours + "小时前";
        }
        if (delta > 1000L * 60L) {
            long minutes = delta / (1000L * 60L);
            return minutes + "分钟前";
        }
        return "刚刚";
    }

    public static long hoursSince(long dateLong) {
        // Zero is taken as unset and gives 0. Otherwise whole hours elapsed are returned,
        // truncated, and a future time gives a negative count.
        if (dateLong == 0) {
            return 0;
        }

        long dateInterval = System.currentTimeMillis() - dateLong;

        long interval = dateInterval / (1000L * 60 * 60);
        return interval;
    }

    public static int getDayOfWeekIndex(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the index runs from 0 for Sunday to 6 for
        // Saturday.
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return index < 0 ? 0 : index;
    }

    public static boolean isTodayListedAndEvening(List<String> dateList) {
        // True only when today's default-zone date text is in the list and the current time is
        // strictly between 20:00:00 and 21:00:00.
        return dateList.contains(DateUtils.getNowWithPattern("yyyy-MM-dd")) && isTimeInRange("20:00:00", "21:00:00");
    }

    public static boolean isInTimeWindow(int startHour, int startMinute, int endHour, int endMinute) {
        long time = System.currentTimeMillis();

        // Begin and end are built from the current time with only the hour and minute replaced, so
        // they are on today's date and keep the current second. Both bounds are inclusive.
        Time now = new Time();
        now.set(time);

        Time timeBegin = new Time();
        timeBegin.set(time);
        timeBegin.hour = startHour;
        timeBegin.minute = startMinute;

        Time timeEnd = new Time();
        timeEnd.set(time);
        timeEnd.hour = endHour;
        timeEnd.minute = endMinute;

        boolean inWindow = false;
        // When begin is not before end, including when they are equal, the window is treated as
        // crossing midnight. Example for 22:00 to 06:00: 05:00 falls between yesterday's 22:00 and
        // today's 06:00, 23:30 is at or after today's 22:00, and 12:00 matches neither.
        if (timeBegin.before(timeEnd)) {
            if (!now.before(timeBegin) && !now.after(timeEnd)) {
                inWindow = true;
            }
        } else {
            // The window crosses midnight: check from yesterday's begin to today's end
            timeBegin.set(timeBegin.toMillis(true) - DateUtils.DAY_MILLIS);
            if (!now.before(timeBegin) && !now.after(timeEnd)) {
                inWindow = true;
            }
            Time todayBegin = new Time();
            // The begin time is shifted back a day above, so adding a day gives today's begin
            // again.
            todayBegin.set(timeBegin.toMillis(true) + DateUtils.DAY_MILLIS);
            if (!now.before(todayBegin)) {
                return true;
            }
        }

        return inWindow;
    }

    public static boolean isOlderThanYear(long dateLong) {
        // Zero is taken as unset and gives false. Otherwise it is true once at least one 365-day
        // span has passed, because integer division truncates shorter gaps to 0.
        if (dateLong == 0) {
            return false;
        }

        long dateInterval = System.currentTimeMillis() - dateLong;

        long interval = dateInterval / (60 * 60 * 24 * 1000L * 365);
        return interval > 0;
    }

    public static boolean isNullOrEmpty(String str) {
        // Besides null and "", the four-letter text "null" also counts as empty.
        return str == null || str.length() == 0 || "null".equals(str);
    }

}
