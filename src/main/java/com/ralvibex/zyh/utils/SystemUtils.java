/*
 * Stateless Android helpers: date text for server timestamps, app version lookups, the
 * notification-enabled check and a jump to the matching settings page, dp to pixel conversion,
 * proportional bitmap scaling and emoji stripping. Each method takes the Context or value it needs
 * and shares nothing with the others.
 */
package com.ralvibex.zyh.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemUtils {

    //服务器的 unix 秒 -> yyyy-MM-dd
    public static String changeTime(String seconds) {
        // The seconds are multiplied by 1000L so the math stays in long. A blank or non-numeric
        // string throws NumberFormatException. The date is formatted in the device's default time
        // zone.
        long ms = Long.parseLong(seconds.trim()) * 1000L;
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(ms));
    }

    //清单中的 versionCode
    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returned as text. "0" stands for a package lookup that failed.
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }

    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    //打开本应用的通知设置
    public static void gotoSet(Context context) {
        Intent intent;
        // From Android O there is a per-app notification settings screen, which needs the package
        // extra. Older versions open the app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        context.startActivity(intent);
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel before the cast truncates. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    //按比例缩放到 w x h 以内
    public static Bitmap ratio(Bitmap bitmap, float w, float h) {
        if (bitmap == null) {
            return null;
        }
        // The smaller factor makes both sides fit. For example, 400 x 200 into a 100 x 100 box
        // uses min(0.25, 0.5) = 0.25 and gives 100 x 50. A box larger than the bitmap enlarges it.
        float scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
        // At least 1 pixel, since createScaledBitmap rejects a size of 0.
        int newW = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int newH = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, newW, newH, true);
    }

    //去掉 emoji
    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < source.length()) {
            int cp = source.codePointAt(i);
            if (!isEmoji(cp)) {
                sb.appendCodePoint(cp);
            }
            // Steps by code point, so a surrogate pair is kept or dropped as a whole and never
            // split.
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    private static boolean isEmoji(int cp) {
        // Unicode ranges: the supplementary symbol and emoji blocks, the tag characters,
        // Miscellaneous Technical, Miscellaneous Symbols with Dingbats, Miscellaneous Symbols and
        // Arrows, the variation selectors, the zero-width joiner and the combining keycap.
        // Ordinary symbols in these blocks go too. A keycap one, made of 1 + U+FE0F + U+20E3, is
        // left as the plain digit 1.
        return (cp >= 0x1F000 && cp <= 0x1FFFF)
                || (cp >= 0xE0000 && cp <= 0xE007F)
                || (cp >= 0x2300 && cp <= 0x23FF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D || cp == 0x20E3;
    }
}
