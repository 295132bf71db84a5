/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize sums
 * the file lengths recursively and formats the total in KB, MB or GB. clearAllCache deletes
 * everything inside both directories but keeps the directories themselves.
 */
package com.ralvibex.zyh.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

public class ClearCacheUtil {

    //缓存大小（内部 + 外部缓存目录），空时为 "0K"
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable, and folderSize
        // counts null as 0.
        size += folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Recurses into subdirectories. A directory that cannot be listed, where listFiles
                // returns null, adds nothing.
                size += folderSize(f);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Children are emptied first because File.delete removes only empty directories.
                // Failed deletes are silently skipped.
                deleteContents(f);
            }
            f.delete();
        }
    }

    private static String formatSize(long bytes) {
        // Example: 1,572,864 bytes is 1536 KB, which is 1.5 MB, so the result is 1.50MB. Anything
        // under 1024 bytes gives 0K.
        double kb = bytes / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return scale(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return scale(mb) + "MB";
        }
        return scale(gb) + "GB";
    }

    private static String scale(double value) {
        // Rounds half-up to two decimals, and toPlainString keeps the trailing zeros without
        // exponent notation, so 1.5 prints as 1.50.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
