/*
 * Static helpers: AES wrapping for request and response text, null-to-empty strings, MD5 hex
 * digests, a connectivity check, and soft keyboard detection and hiding. getParamStr and
 * getResultStr are the two ends of the encrypted exchange built on AES.
 */
package com.ralvibex.zyh.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MyUtils {

    //请求参数加密（para 字段）
    public static String getParamStr(String json) {
        // Unlike getResultStr there is no fallback here. Any failure, a null json included,
        // surfaces as the IllegalStateException from AES.encrypt.
        return AES.encrypt(json);
    }

    //返回内容解密，无法解密时返回 ""
    public static String getResultStr(String body) {
        if (body == null) {
            return "";
        }
        // AES.decrypt throws on bad Base64 or bad padding. Catching it here makes "" the only
        // failure signal, so a caller cannot tell a failure from an empty decrypted body.
        try {
            return AES.decrypt(body);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getStr(String s) {
        return s == null ? "" : s;
    }

    public static String makeMd5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as ff and not as a
                // negative value. The digest always comes out as 32 lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null info means there is no active network.
        return info != null && info.isConnected();
    }

    //软键盘是否弹出：可见区域比根布局矮出一截即认为键盘在显示
    public static boolean isSysKeyboardVisiable(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int rootHeight = decorView.getRootView().getHeight();
        int hidden = rootHeight - rect.bottom;
        // Example: with a root height of 2000 and a visible bottom of 1200, 800 pixels are hidden,
        // which is more than 500, so the keyboard counts as shown. A 120-pixel navigation bar
        // stays under the threshold.
        return hidden > rootHeight / 4;
    }

    public static void hideIme(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view's window token is used, so the keyboard for
            // this window can still be closed.
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
