/*
 * Base for the app's activities. onCreate inflates the layout the subclass returns from
 * initLayout, paints the status bar black, binds views with ButterKnife, runs the subclass's init
 * and registers the activity with MyActivityManager; onDestroy removes it again. Shared helpers
 * cover class-based startActivity overloads, a settings-permission prompt, a reusable loading
 * dialog, a login check and prompt, and a logout that wipes stored preferences and the activity
 * stack before opening the login screen.
 */
package com.ralvibex.zyh.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.ralvibex.zyh.activity.LoginRegistActivity;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.MyActivityManager;
import com.ralvibex.zyh.utils.MySpKey;
import com.ralvibex.zyh.utils.MySpUtils;
import com.ralvibex.zyh.widget.LoadingDialog;
import com.ralvibex.zyh.widget.UIAlertView;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.bind, since binding looks up views in the
        // inflated layout. init runs after bind so subclasses can use bound fields.
        setContentView(initLayout());
        StatusBarUtil.setColor(this, Color.BLACK);
        ButterKnife.bind(this);
        init();
        //添加Activity到堆栈
        MyActivityManager.addActivity(this);

    }

    protected abstract void init();

    public abstract int initLayout();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //结束activity
        MyActivityManager.finishActivity(this);
    }

    public void startActivity(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    /**
     * A null bundle is allowed and simply starts the activity with no extras.
     */
    public void startActivity(Class<?> activity, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, activity);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Created on the first showPermissionDialog call and reused afterwards, so later calls keep
     * the first call's message and listeners.
     */
    AlertDialog openAppDetDialog = null;

    public void showPermissionDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Opens this app's details page in system settings, identified by its package:
                // URI, in a new task kept out of history and recents.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });

        builder.setCancelable(false);

        builder.setNegativeButton("暂不设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining stores permission_flag = 1 in preferences before closing the dialog.
                MySpUtils.getInstance().set("permission_flag", 1);
                dialog.cancel();
            }
        });

        if (openAppDetDialog == null) {
            openAppDetDialog = builder.create();
        }
        // The dialog is shown only when it is not already visible, so repeated calls do not stack
        // it.
        if (openAppDetDialog != null && !openAppDetDialog.isShowing()) {
            openAppDetDialog.show();
        }
    }

    private Dialog loadingDialog = null;

    /**
     * The first call creates and shows the dialog. If it is already on screen the call returns;
     * otherwise a fresh dialog replaces the reference, so a dismissed dialog is never reshown.
     */
    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(this, msg, true, null);
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = LoadingDialog.show(this, msg, true, null);
    }

    public void dismissLoading() {
        // Does nothing when showLoading was never called or the dialog is already hidden.
        if (loadingDialog == null) return;
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //默认加载中..
    public void showLoading() {
        showLoading("加载中...");
    }

    public boolean isLogin() {
        if (AppSetting.getInstance().isLogin()) {
            return true;
        }
        return false;
    }

    //展示登录提示框
    public void showLoginTipDialog(Activity activity) {
        final UIAlertView dialog = new UIAlertView(activity, "提示", "登录账号，享受更多功能", "再想想", "马上登录");
        dialog.setCancelable(false);//物理返回按钮
        dialog.setCanceledOnTouchOutside(false);//触碰消失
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
                Intent intent = new Intent(activity, LoginRegistActivity.class);
                // LOGIN_TYPE is set to 1 before the login screen opens. The intent uses the passed
                // activity as its context but is started from this one.
                MySpUtils.getInstance().set(MySpKey.LOGIN_TYPE, 1);
                startActivity(intent);
            }
        });
    }

    //退出登录
    public void logout() {
        try {
            MySpUtils.getInstance().clear();
            // Preferences are cleared and all tracked activities finished before the login screen
            // starts, so it ends up as the only screen. Any exception is only printed.
            MyActivityManager.clearActivities();//清除所有activity界面 ,跳到登录页面
            startActivity(new Intent(this, LoginRegistActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
