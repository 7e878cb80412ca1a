/*
 * Formats epoch milliseconds as text and finds day bounds in the device's default time zone.
 * formatTime uses java.time on Android O and later and SimpleDateFormat before that. startOfDay
 * and endOfDay clamp a time to its calendar day. formatRelativeDate uses them to choose a today,
 * this-year or year-qualified pattern before calling formatTime.
 */
package com.sina.mail.common.utils;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class DateTimeUtils {
    /**
     * Shared across threads and keyed by pattern string; DateTimeFormatter is immutable, so one
     * instance per pattern can be reused by concurrent callers.
     */
    public static final ConcurrentHashMap<String, DateTimeFormatter> formatterCache = new ConcurrentHashMap<>();

    /**
     * Format millis time.
     * <p>
     * 1. Default pattern is "yyyy-MM-dd HH:mm:ss".
     *
     * @param time    0 for epoch
     * @param pattern null for default pattern
     */
    public static String formatTime(long time, @Nullable String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // computeIfAbsent builds the formatter only on the first call for a pattern. An
            // invalid pattern makes ofPattern throw IllegalArgumentException here, and nothing is
            // cached for it.
            DateTimeFormatter formatter = formatterCache.computeIfAbsent(pattern, DateTimeFormatter::ofPattern);
            return formatter.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault()));
        } else {
            // SimpleDateFormat is not thread-safe, so a new one is built on each call instead of
            // being cached.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            return sdf.format(new Date(time));
        }
    }

    /**
     * 根据当前时间获取当天最晚时间的时间戳。比如：传入 2024-10-09 15:23:45.234，
     * 返回 2024-10-09 23:59:59.000。
     */
    public static long endOfDay(long timeMillis) {
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(timeMillis);
        // Calendar.getInstance uses the default zone, so the day boundary follows the device's
        // zone. This set() call leaves milliseconds untouched, which is why the next line clears
        // them.
        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        currentDate.set(Calendar.MILLISECOND, 0);
        return currentDate.getTimeInMillis();
    }

    /**
     * 根据当前时间获取当天最早时间的时间戳。比如：传入 2024-10-09 15:23:45.234，
     * 返回 2024-10-09 00:00:00.000。
     */
    public static long startOfDay(long timeMillis) {
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(timeMillis);
        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        return currentDate.getTimeInMillis();
    }

    /**
     * Format time relate to now.
     * @return the text maybe "今天 23:06", "2月16日 23:06" or "24年2月16日 23:06".
     */
    public static String formatRelativeDate(long targetTime) {
        Calendar theFirstTime = Calendar.getInstance();
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);

        theFirstTime.set(Calendar.YEAR, (calendar.get(Calendar.YEAR)));
        theFirstTime.set(Calendar.MONTH, Calendar.JANUARY);
        theFirstTime.set(Calendar.DAY_OF_MONTH, 1);

        // After its date fields are set, theFirstTime still holds the current time of day, so
        // startOfDay is needed to move it to midnight of January 1.
        theFirstTime.setTimeInMillis(startOfDay(theFirstTime.getTimeInMillis()));

        if (targetTime >= theFirstTime.getTimeInMillis()) {

            Calendar theEndTime = Calendar.getInstance();
            Date date = new Date();
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date);

            theEndTime.set(Calendar.YEAR, (calendar2.get(Calendar.YEAR)));
            theEndTime.set(Calendar.MONTH, Calendar.DECEMBER);
            theEndTime.set(Calendar.DAY_OF_MONTH, 31);

            // endOfDay moves December 31 to 23:59:59.000. A target in the last 999 ms of the year
            // is above this bound and gets the year-qualified form.
            theEndTime.setTimeInMillis(endOfDay(theEndTime.getTimeInMillis()));

            if (targetTime <= theEndTime.getTimeInMillis()) {

                long curTime = System.currentTimeMillis();
                // For example, a target earlier today at 09:05 gives "今天 09:05", and one on an
                // earlier day this year gives "M月d日 09:05" with its month and day. One in last
                // year or next year falls through to "yy年M月d日 HH:mm".
                if (targetTime >= startOfDay(curTime) && targetTime <= endOfDay(curTime)) {
                    return DateTimeUtils.formatTime(targetTime, TextUtils.isEmpty(null) ? "今天 HH:mm" : null);
                } else {
                    return DateTimeUtils.formatTime(targetTime, TextUtils.isEmpty(null) ? "M月d日 HH:mm" : null);
                }
            }
        }
        return DateTimeUtils.formatTime(targetTime, TextUtils.isEmpty(null) ? "yy年M月d日 HH:mm" : null);
    }
}
