/*
 * Converts milliseconds to minutes:seconds using integer division, so leftover milliseconds are
 * dropped.
 */
package com.ralvibex.zyh.utils;

import java.util.Locale;

public class Formatter {

    //毫秒 -> mm:ss
    public static String formatTime(long ms) {
        long totalSeconds = ms / 1000;
        // Minutes are never capped at 59. For example, 3,725,000 ms gives 3725 s, which is 62
        // minutes and 5 seconds, shown as 62:05.
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
