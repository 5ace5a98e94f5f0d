/*
 * Converts Unix-second server times into display strings: the current time as seconds, the time
 * left until a deadline, and a millisecond duration as a clock.
 */
package com.bridarel.app.mengniu.utils;

import java.util.Locale;

/**
 * Time helpers working in Unix seconds, the unit of all server times.
 */
public class TimeTools {

    /** Current Unix time in seconds, e.g. "1500000000". */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Time left until a deadline given in Unix seconds, e.g. "剩余2天5小时30分"; "已结束" once it has
     * passed. A value that is not a number is returned unchanged.
     */
    public static String dateDiff(String deadline) {
        long end;
        try {
            // trim allows surrounding spaces; a null deadline throws inside the try and is
            // returned as null.
            end = Long.parseLong(deadline.trim());
        } catch (Exception e) {
            return deadline;
        }
        long left = end - System.currentTimeMillis() / 1000;
        if (left <= 0) {
            return "已结束";
        }
        // E.g. 190200 seconds left: 2 days use 172800, the remaining 17400 give 4 hours, and the
        // 3000 seconds past the hour give 50 minutes, so "剩余2天4小时50分".
        long days = left / (24 * 3600);
        long hours = left % (24 * 3600) / 3600;
        long minutes = left % 3600 / 60;
        if (days > 0) {
            return "剩余" + days + "天" + hours + "小时" + minutes + "分";
        }
        if (hours > 0) {
            return "剩余" + hours + "小时" + minutes + "分";
        }
        // Under a minute still shows as one minute rather than "0分".
        return "剩余" + Math.max(1, minutes) + "分";
    }

    /** Countdown text for a duration in milliseconds, as HH:mm:ss, e.g. 3723000 gives "01:02:03". */
    public static String getCountTimeByLong(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        // Hours are not capped at 24, so 90000000 ms shows "25:00:00"; a negative duration is
        // clamped to zero and shows "00:00:00".
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
    }
}
