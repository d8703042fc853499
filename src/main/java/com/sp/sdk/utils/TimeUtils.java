package com.sp.sdk.utils;

import java.util.Calendar;

/**
 * Time-of-day checks on "HH:mm" texts.
 */
public class TimeUtils {

    /**
     * Whether the current minute lies in [start, end). A start later than the end is a window that
     * wraps midnight: ("21:00", "20:00") is every time except 20:00 to 20:59.
     */
    public static boolean isCurrentInTimeScope(String start, String end) {
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int from = toMinutes(start);
        int to = toMinutes(end);
        // Equal start and end make an empty window, so the result is always false.
        if (from <= to) {
            return current >= from && current < to;
        }
        return current >= from || current < to;
    }

    private static int toMinutes(String hhmm) {
        // "9:05" and " 09 : 05 " both give 545. A text without ":" throws
        // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
        String[] parts = hhmm.trim().split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
