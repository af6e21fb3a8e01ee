package com.ixteria.shoppingmall.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The server sends times as "yyyy-MM-dd HH:mm:ss"; the app shows dates as "yyyy.MM.dd".
 */
public class DateUtils {

    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * A time that cannot be parsed is shown as it came.
     */
    public static String formatDate(String time) {
        long millis = parseDateTime(time);
        return millis == 0 ? (time == null ? "" : time) : new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(millis);
    }

    public static String formatDateRange(String startTime, String endTime) {
        return formatDate(startTime) + "-" + formatDate(endTime);
    }

    /**
     * Milliseconds of a server time, 0 when it cannot be parsed.
     */
    public static long parseDateTime(String time) {
        try {
            return new SimpleDateFormat(SERVER_PATTERN, Locale.CHINA).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * A duration in milliseconds as "HH:mm:ss"; hours may pass 24, and a negative duration is 0.
     */
    public static String formatTime(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
