/*
 * Base for the app's fragments. onCreateView gets the view from the subclass's createView, binds
 * it with ButterKnife, stores the host activity as mContext, paints the status bar black and then
 * calls init. The other helpers rely on mContext or the host, so they are meant for use after the
 * view exists. They cover class-based startActivity overloads, a reusable loading dialog, a login
 * prompt and a no-network prompt that opens wireless settings.
 */
package com.ralvibex.zyh.base;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaeger.library.StatusBarUtil;
import com.ralvibex.zyh.activity.LoginRegistActivity;
import com.ralvibex.zyh.utils.MySpKey;
import com.ralvibex.zyh.utils.MySpUtils;
import com.ralvibex.zyh.widget.LoadingDialog;
import com.ralvibex.zyh.widget.UIAlertView;

public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;
    /**
     * Host activity captured in onCreateView. It is null until then, so startActivity and the
     * loading helpers have no context before the view is created.
     */
    protected Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // mContext is assigned after binding but before init, so init can already use it.
        mContext = getActivity();

        StatusBarUtil.setColor(getActivity(), Color.BLACK);

        init();
        return view;
    }

    //初始化
    public abstract void init();

    //view
    public abstract View createView(LayoutInflater inflater,
                                    @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState);


    public void startActivity(Class<?> activity) {
        Intent intent = new Intent(mContext, activity);
        startActivity(intent);
    }

    /**
     * A null bundle starts the activity with no extras; the intent's context is mContext.
     */
    public void startActivity(Class<?> activity, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(mContext, activity);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }


    private Dialog loadingDialog = null;

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(mContext, msg, true, null);
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        // Same reuse rule as in the activity base: a dialog already on screen is left alone,
        // otherwise a new one is created with the fragment's context.
        loadingDialog = LoadingDialog.show(mContext, msg, true, null);
    }

    public void dismissLoading() {
        if (loadingDialog == null) return;
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    public void showLoginTipDialog() {
        final UIAlertView dialog = new UIAlertView(getContext(), "提示", "登录账号，享受更多功能", "再想想", "马上登录");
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
                Intent intent = new Intent(getContext(), LoginRegistActivity.class);
                // Stores LOGIN_TYPE = 1 before starting the login screen, matching the activity
                // helper.
                MySpUtils.getInstance().set(MySpKey.LOGIN_TYPE, 1);
                startActivity(intent);
            }
        });
    }

    //提示无网络
    public void showNetAlert() {
        final UIAlertView dialog = new UIAlertView(getActivity(), "提示", "当前无网络，前往设置中心开启", "取消", "确定");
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
                Intent intent = null;
                // GINGERBREAD_MR1 is API 10, so API 11 and later use the public wireless-settings
                // action. Older releases target the settings app's WirelessSettings component
                // directly with a VIEW action.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS); //3.0以上打开设置界面
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
            }
        });
    }

}
