/*
 * Runs the splash screen and chooses between waiting out a two-second animation and showing a
 * privacy-policy dialog, based on the "is_first" flag read from MySpUtils. With the flag true, the
 * animation's end callback calls nextStep. With it false, a dialog that cannot be cancelled either
 * closes the screen (left button) or continues (right button). nextStep registers push, loads
 * local login info, opens the main or login screen and finishes the splash. The skip text clears
 * the animation listener before calling nextStep, so the end callback cannot run it a second time.
 */
package com.ralvibex.zyh.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ralvibex.zyh.R;
import com.ralvibex.zyh.application.MyApplication;
import com.ralvibex.zyh.base.BaseActivity;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.MySpKey;
import com.ralvibex.zyh.utils.MySpUtils;
import com.ralvibex.zyh.widget.PrivatePolicyAlertView;

public class SplashActivity extends BaseActivity {
    @BindView(R.id.splash_bg)
    ImageView iv;
    @BindView(R.id.id_jump_over)
    TextView jump_over;
    private AlphaAnimation anima;

    private boolean isFirst;
    private PrivatePolicyAlertView dialog;

    @Override
    protected void init() {
        isFirst = MySpUtils.getInstance().getBoolean("is_first");
        // Alpha goes from 1.0 to 1.0, so nothing visibly changes; the animation only acts as a
        // 2000 ms timer whose end triggers nextStep.
        anima = new AlphaAnimation(
                1.0f, 1.0f);
        anima.setDuration(2000);
        anima.setAnimationListener(new AnimationImpl());
        setListener();
        initPrivatePolicy();
    }

    private void initPrivatePolicy() {
        if (isFirst) {
            iv.startAnimation(anima);
        } else {
            showAlert();
        }
    }

    private void showAlert() {
        dialog = new PrivatePolicyAlertView(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(null);
        //设置返回键无效
        dialog.show();
        dialog.setClicklistener(new PrivatePolicyAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                finish();
            }

            @Override
            public void doRight() {
                dialog.dismiss();
                nextStep();
            }
        });
    }

    private void nextStep() {
        //注册jpush
        MyApplication.registJpush();
        //初始化个人信息(获取本地登录信息)
        MyApplication.initAppSetting();
        //判断是否登录 登录了跳转到主页面
        if (AppSetting.getInstance().isLogin()) {
            startActivity(MainActivity.class);
        } else {
            Intent intent = new Intent(this, LoginRegistActivity.class);
            // LOGIN_TYPE is stored as 0 before the login screen opens.
            MySpUtils.getInstance().set(MySpKey.LOGIN_TYPE, 0);
            startActivity(intent);
        }
        // Finishing the splash means the back button from the next screen does not return here.
        finish();
    }

    private void setListener() {
        jump_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the listener stops onAnimationEnd from calling nextStep again after the
                // skip.
                anima.setAnimationListener(null);
                nextStep();
            }
        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_splash;
    }

    private class AnimationImpl implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            nextStep();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
