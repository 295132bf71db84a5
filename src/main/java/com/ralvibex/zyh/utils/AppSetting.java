/*
 * Keeps the signed-in user's profile, login flag and VIP state in key/value storage through
 * MySpUtils, and offers shared UI helpers for login prompts, a loading dialog and click
 * throttling. One lazily built instance is reached through getInstance, and its loading dialog and
 * last-click time are shared by every caller. init must run with a Context before getDeviceNum can
 * return a device string, because it fills the static uniqueid. The login-tip dialog and the
 * expired-session dialog both lead to LoginRegistActivity; the second goes through applogout,
 * which first wipes all stored values and clears tracked activities.
 */
package com.ralvibex.zyh.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralvibex.zyh.activity.LoginRegistActivity;
import com.ralvibex.zyh.widget.LoadingDialog;
import com.ralvibex.zyh.widget.UIAlertView;

public class AppSetting {


    /**
     * Builds the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static AppSetting getInstance() {
        if (instance == null) {
            instance = new AppSetting();
        }
        return instance;
    }

    private static AppSetting instance;


    private AppSetting() {
    }

    /*设置用户微信名称*/
    public void setWXName(String wxName) {
        MySpUtils.getInstance().set(MySpKey.WX_NAME, wxName);
    }

    /*得到用户微信名称*/
    public String getWXName() {
        return MySpUtils.getInstance().get(MySpKey.WX_NAME);
    }

    /**
     * Static device string made by init from the Android ID followed by Build.SERIAL; it stays
     * null until init has run.
     */
    public static String uniqueid;
    String androidID;

    public void init(Context context) {

        androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        uniqueid = androidID + Build.SERIAL;
    }


    /*设置VIP限制*/
    public void setVip(boolean isvip) {
        MySpUtils.getInstance().set(MySpKey.IS_VIP, isvip);
    }

    /*获取VIP限制*/
    public boolean getVipLimit() {
        return MySpUtils.getInstance().getBoolean(MySpKey.IS_VIP);
    }

    /*设置VIP到期时间*/
    public void setVipTime(String vipendtime) {
        MySpUtils.getInstance().set(MySpKey.VIP_END_TIME, vipendtime);
    }

    /*获取VIP到期时间*/
    public String getVipTime() {
        return MySpUtils.getInstance().get(MySpKey.VIP_END_TIME);
    }


    /**
     * Static, unlike most accessors here, so it can be read without the instance; getDeviceNum
     * uses this value to decide whether a user is signed in.
     */
    public static String getUserId() {
        return MySpUtils.getInstance().get(Constants.USER_ID);
    }

    public static void setUserId(String id) {
        MySpUtils.getInstance().set(Constants.USER_ID, id);
    }


    /*设备号*/
    public String getDeviceNum() {
        // With no stored user id the device number is reported as an empty string, even when init
        // has already filled uniqueid.
        if (TextUtils.isEmpty(getUserId())) {
            return "";
        }
        return uniqueid;
    }

    /*获取用户电话*/
    public String getUserPhone() {
        return MySpUtils.getInstance().get(Constants.USER_PHONE);
    }


    public void setUserPhone(String phone) {
        MySpUtils.getInstance().set(Constants.USER_PHONE, phone);
    }

    /*设置用户头像*/
    public void setUserIcon(String icon) {
        MySpUtils.getInstance().set("userIcon", icon);
    }

    /*获取用户头像*/
    public String getUserIcon() {
        return MySpUtils.getInstance().get("userIcon");
    }

    /*设置用户名字*/
    public void setUserName(String name) {
        MySpUtils.getInstance().set("userName", name);

    }

    /*获取用户名字*/
    public String getUserName() {
        return MySpUtils.getInstance().get("userName");
    }

    /*获取用户微信名*/
    public String getUserWxname() {
        return MySpUtils.getInstance().get("wxuserName");
    }

    /*设置用户微信名*/
    public void setUserWxname(String wxname) {
        MySpUtils.getInstance().set("wxuserName", wxname);
    }

    /*获取用户微信头像*/
    public String getWXIcon() {
        return MySpUtils.getInstance().get("wxIcon");
    }

    /*设置用户微信头像*/
    public void setWXIcon(String wximg) {
        MySpUtils.getInstance().set("wxIcon", wximg);
    }

    /*设置用户地址*/
    public void setUserCity(String cityName) {
        MySpUtils.getInstance().set("userCity", cityName);
    }

    /*获取用户地址*/
    public String getUserCity() {
        return MySpUtils.getInstance().get("userCity");
    }

    /*是否登录*/
    public boolean isLogin() {
        return MySpUtils.getInstance().getBoolean("isLogin");
    }

    /*设置是否登录*/
    public void setIsLogin(boolean islogin) {
        MySpUtils.getInstance().set("isLogin", islogin);
    }

    /**
     * Time of the previous isFastClick call in milliseconds; it starts at 0, so the first call
     * sees a huge gap and reports false.
     */
    private long lastTime;
    private final int DEFAULT_TIME = 1000;

    //利用当前时间与上次点击时间之差和默认间隔时间(1000ms)比较来判断是否是重复点击
    public boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long space = currentTime - lastTime;
        // Example: calls at 10,000 ms and 10,800 ms give a space of 800, which is within 1000, so
        // the second call counts as fast. lastTime is updated on every call, including fast ones,
        // so taps kept 900 ms apart stay fast indefinitely.
        boolean fastClick = (space <= DEFAULT_TIME);
        lastTime = currentTime;
        return fastClick;
    }

    public void showLoginTipDialog(final Context context, final String logintype) {
        final UIAlertView dialog = new UIAlertView(context, "提示", "登录账号，享受更多功能", "再想想", "马上登录");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Back key and outside touches cannot close the prompt, so only its two buttons dismiss
        // it.
        dialog.setOnCancelListener(null);

        dialog.show();
        dialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                dialog.dismiss();

            }

            @Override
            public void doRight() {
                dialog.dismiss();
                Intent intent = new Intent(context, LoginRegistActivity.class);
                intent.putExtra("logintype", logintype);
                // The login type is passed both as an Intent extra and in storage under the same
                // name, so it can be read after the activity itself is gone.
                MySpUtils.getInstance().set("logintype", logintype);
                context.startActivity(intent);

            }
        });

    }


    /**
     * A single dialog reference reused across showLoading calls; a new dialog is made only when
     * none exists yet or the previous one is no longer showing.
     */
    private Dialog loadingDialog;


    public void showLoading(Context mContext, String msg) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(mContext, msg, true, null);
        }
        // An already visible dialog is left as it is, so a second call with a different message
        // does not change the text.
        if (loadingDialog.isShowing()) {
            return;
        }
        // Reached only after the previous dialog was dismissed; a fresh dialog is shown with the
        // given Context and replaces the stored reference.
        loadingDialog = LoadingDialog.show(mContext, msg, true, null);
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading(Context mContext) {
        showLoading(mContext, "加载中...");
    }

    /*单点登录*/
    public void SingleLogin(final Context context) {
        // Only the left button carries an action; doRight is empty, and cancelling is disabled, so
        // the user can leave this dialog only by logging in again.
        final UIAlertView dialog = new UIAlertView(context, "提示", "登录凭证已失效，请重新登录", "重新登录", "", "1");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(null);

        dialog.show();

        dialog.setClicklistener(new UIAlertView.ClickListenerInterface() {

            @Override
            public void doLeft() {
                dialog.dismiss();
                //重新登录
                applogout(context);

            }

            @Override
            public void doRight() {

            }
        });

    }


    /**
     * Storage is cleared first so the login screen starts with no saved session, then tracked
     * activities are cleared before the login activity starts. Any exception is printed and
     * swallowed, so a failure part way leaves the steps that already ran in effect.
     */
    public void applogout(Context context) {
        try {

            MySpUtils.getInstance().clear();
            MyActivityManager.clearActivities();
            context.startActivity(new Intent(context, LoginRegistActivity.class));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /*设置用户微信头像*/
    public void setWXHead(String wxhead) {
        MySpUtils.getInstance().set(MySpKey.WX_HEAD, wxhead);
    }

    /*获取用户微信头像*/
    public String getWXHead() {
        return MySpUtils.getInstance().get(MySpKey.WX_HEAD);
    }


}
