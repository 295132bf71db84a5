/*
 * Runs the login choice screen: WeChat sign-in, phone login, browsing without logging in, closing,
 * and links to the service agreement and privacy policy. init sets the status bar, stores true
 * under the is_first preference key, registers a receiver for the WeChat-login-success broadcast
 * and wires the click listeners; onDestroy unregisters the receiver. WeChat and phone login go
 * ahead only when the agreement checkbox is ticked, and the receiver closes this screen once the
 * success broadcast arrives.
 */
package com.ralvibex.zyh.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.application.MyApplication;
import com.ralvibex.zyh.base.BaseActivity;
import com.ralvibex.zyh.utils.Constants;
import com.ralvibex.zyh.utils.MySpKey;
import com.ralvibex.zyh.utils.MySpUtils;
import com.ralvibex.zyh.utils.ToastUtil;

public class LoginRegistActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.btn_wx)
    Button btn_wx;
    @BindView(R.id.tv_whaterer)
    TextView tv_whatever;
    @BindView(R.id.id_close_page)
    RelativeLayout close_page;
    @BindView(R.id.btn_phone)
    Button btn_phone;
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    /**
     * Read from preferences in init; a value of 1 makes the browse option just close this screen
     * instead of opening MainActivity.
     */
    private int logintype;
    private MyReceiver myReceiver;
    private IntentFilter intentFilter;
    @BindView(R.id.tv_fuwu)
    TextView tvFuwu;
    @BindView(R.id.tv_yinsi)
    TextView tvYinsi;

    @Override
    protected void init() {
        StatusBarUtil.setColor(this, Color.BLACK);
        MySpUtils.getInstance().set("is_first", true);
        intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_WXLOGIN_SUCCESS);
        myReceiver = new MyReceiver();
        // Registered here and released in onDestroy, so every init must be matched by that
        // teardown or the receiver outlives the activity.
        registerReceiver(myReceiver, intentFilter);
        // Needs the bound view fields to be set already; any of them still null here would throw.
        setListener();
        logintype = MySpUtils.getInstance().getInt(MySpKey.LOGIN_TYPE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            // Nulling after unregistering blocks a second unregister, which would throw because
            // the receiver is no longer registered.
            unregisterReceiver(myReceiver);
            myReceiver = null;
        }
    }

    private void setListener() {
        btn_wx.setOnClickListener(this);
        tv_whatever.setOnClickListener(this);
        close_page.setOnClickListener(this);
        btn_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //微信登录
            case R.id.btn_wx:
                if (isAgree()) {
                    wxlogin();
                } else {
                    ToastUtil.showShortToast("请阅读并勾选下方协议");
                }
                break;
            //先逛逛
            case R.id.tv_whaterer:
                // Example: logintype 1 just finishes; 0 or any other value opens MainActivity
                // first and then finishes.
                if (1 == logintype) {
                    finish();
                } else {
                    startActivity(MainActivity.class);
                    finish();
                }
                break;
            //关闭页面
            case R.id.id_close_page:
                finish();
                break;
            //登录
            case R.id.btn_phone:
                if (isAgree()) {
                    startActivity(PhoneLoginActivity.class);
                    // Finishing removes this screen from the back stack, so leaving phone login
                    // does not return here.
                    finish();
                } else {
                    ToastUtil.showShortToast("请阅读并勾选下方协议");
                }
                break;
        }
    }

    private boolean isAgree() {
       return checkBox.isChecked();
    }

    private void wxlogin() {
        // Checked first so the auth request is never sent without the client; the user only sees a
        // toast.
        if (!MyApplication.wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The WeChat SDK returns the state value with the auth response, so the response can be
        // matched to this request.
        req.state = "zyh_wx_login";
        MyApplication.wxApi.sendReq(req);
    }


    /**
     * Reacts only to the login-success action; since it only calls finish, the login result itself
     * is handled outside this activity.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.ACTION_WXLOGIN_SUCCESS.equals(intent.getAction())) {
                finish();
            }
        }
    }

    @OnClick({R.id.tv_fuwu, R.id.tv_yinsi})
    public void onViewClicked(View view) {
        // These two views are wired through the @OnClick binding rather than setListener, so their
        // clicks never reach onClick.
        switch (view.getId()) {
            case R.id.tv_fuwu:
                MyWebViewActivity.startWebView(this, "用户服务协议", "http://api.company.example/yhxy.html");
                break;
            case R.id.tv_yinsi:
                MyWebViewActivity.startWebView(this, "隐私政策", "https://yszc.company.example/yinsi.html");
                break;
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_login_regist;
    }
}
