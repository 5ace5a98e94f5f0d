/*
 * Small stateless helpers for logging, time formatting and unit conversion.
 */
package com.bridarel.app.mengniu.utils;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataTools {

    /**
     * Logs at error level. Long messages (server responses) are split, because logcat cuts one
     * entry at about 4000 characters.
     */
    public static void showLog(String tag, String msg) {
        if (msg == null) {
            Log.e(tag, "null");
            return;
        }
        // Each chunk holds at most 3000 characters, so a 7000-character message is logged as 3000,
        // 3000 and 1000.
        int max = 3000;
        for (int start = 0; start < msg.length(); start += max) {
            Log.e(tag, msg.substring(start, Math.min(msg.length(), start + max)));
        }
        // The loop does not run for an empty string, so this still writes one entry.
        if (msg.length() == 0) {
            Log.e(tag, "");
        }
    }

    /**
     * Formats a Unix time in seconds in the device's time zone, e.g. ("1500000000", "yyyy-MM-dd")
     * gives "2017-07-14" on a device set to China time. Returns "" for an empty or non-numeric
     * value.
     */
    public static String timeStamp2Date(String seconds, String format) {
        // The literal "null" is treated like an empty value.
        if (seconds == null || seconds.trim().isEmpty() || "null".equals(seconds)) {
            return "";
        }
        try {
            // Seconds times 1000 gives the milliseconds that Date expects.
            long millis = Long.parseLong(seconds.trim()) * 1000L;
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            return sdf.format(new Date(millis));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 1.5 is 15.5 and gives 15, while
        // at density 1.75 it is 18.0 and gives 18.
        return (int) (dpValue * scale + 0.5f);
    }
}
