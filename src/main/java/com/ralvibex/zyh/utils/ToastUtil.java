/*
 * Shows toasts through the application Context, so callers need no Activity. Each call makes a new
 * Toast, short or long, and showCenterShortToast also moves it to the centre of the screen.
 */
package com.ralvibex.zyh.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.ralvibex.zyh.application.MyApplication;

public class ToastUtil {

    public static void showShortToast(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showCenterShortToast(String msg) {
        Toast toast = Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
