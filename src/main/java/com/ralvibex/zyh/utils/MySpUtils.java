/*
 * Lazily created singleton over the private preferences file named by SP_NAME, with typed setters
 * and getters. Each call fetches the SharedPreferences again from the application Context. Each
 * set writes one key with apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.ralvibex.zyh.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvibex.zyh.application.MyApplication;

public class MySpUtils {

    private static final String SP_NAME = "zyh_sp";
    private static MySpUtils instance;

    private MySpUtils() {
    }

    //每次从当前应用 Context 取（不持有旧的实例）
    private SharedPreferences sp() {
        return MyApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized MySpUtils getInstance() {
        if (instance == null) {
            instance = new MySpUtils();
        }
        return instance;
    }

    public String get(String key) {
        // A missing key reads as an empty string here, false in getBoolean and 0 in getInt;
        // getLong lets the caller choose the default.
        return sp().getString(key, "");
    }

    public void set(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void set(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void set(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void set(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    /**
     * Removes every key in this preferences file, not only the ones named in MySpKey.
     */
    public void clear() {
        sp().edit().clear().apply();
    }
}
