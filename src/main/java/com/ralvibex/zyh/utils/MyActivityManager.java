/*
 * Keeps a static list of activities that registered themselves, so clearActivities can finish
 * every one of them at once.
 */
package com.ralvibex.zyh.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MyActivityManager {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finishActivity(Activity activity) {
        activities.remove(activity);
    }

    //关闭所有界面
    public static void clearActivities() {
        // Works on a copy and clears the shared list first, so an activity that calls
        // finishActivity while finishing does not change the list being iterated.
        List<Activity> list = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
