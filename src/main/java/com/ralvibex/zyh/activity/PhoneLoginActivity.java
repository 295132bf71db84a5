/*
 * Logs an existing user in with phone number and SMS code. init() reads the stored LOGIN_TYPE
 * once, looks up the views, registers a receiver for ACTION_LOGIN_SUCCESS and attaches the
 * listeners; the receiver is unregistered in onDestroy(). getCode() requests a code under a button
 * countdown. onLogin() validates the phone and then the code, and posts the Login request. On
 * result 0 it stores the session, sends PAGE_REFRESH or starts MainActivity according to
 * LOGIN_TYPE, closes, and broadcasts ACTION_LOGIN_SUCCESS.
 */
package com.ralvibex.zyh.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.base.BaseActivity;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.Constants;
import com.ralvibex.zyh.utils.MySpKey;
import com.ralvibex.zyh.utils.MySpUtils;
import com.ralvibex.zyh.utils.MyUtils;
import com.ralvibex.zyh.utils.RegexUtil;
import com.ralvibex.zyh.utils.ToastUtil;
import com.ralvibex.zyh.widget.CountDownButtonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with phone number and SMS code. Registration (RegistActivity) opens from here; this
 * screen closes when that registration succeeds (ACTION_LOGIN_SUCCESS).
 */
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEt;
    private RelativeLayout idDeleteNum;
    private EditText codeEt;
    private RelativeLayout idDeleteCode;
    private Button getCodeBtn;
    private Button loginBtn;
    private TextView registTv;
    /**
     * Read once in init(). onLogin() uses this copy, so a change to the stored value while the
     * screen is open is not seen.
     */
    private int logintype;
    /**
     * Kept so onDestroy() can unregister it. It is null after that, which guards against a second
     * unregister.
     */
    private LoginReceiver loginReceiver;

    @Override
    protected void init() {
        logintype = MySpUtils.getInstance().getInt(MySpKey.LOGIN_TYPE);
        phoneEt = findViewById(R.id.phone_et);
        idDeleteNum = findViewById(R.id.id_delete_num);
        codeEt = findViewById(R.id.code_et);
        idDeleteCode = findViewById(R.id.id_delete_code);
        getCodeBtn = findViewById(R.id.get_code_btn);
        loginBtn = findViewById(R.id.login_btn);
        registTv = findViewById(R.id.tv_regist);

        loginReceiver = new LoginReceiver();
        // Registered for the global broadcast, not through LocalBroadcastManager, so it matches
        // sendBroadcast calls made with this action.
        registerReceiver(loginReceiver, new IntentFilter(Constants.ACTION_LOGIN_SUCCESS));
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    private void setListener() {
        idDeleteNum.setOnClickListener(this);
        idDeleteCode.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registTv.setOnClickListener(this);
        // Like the code field's watcher below, this only reveals the clear button. Nothing hides
        // it again after the field is emptied.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                idDeleteNum.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                idDeleteCode.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_phone_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_delete_num:
                phoneEt.setText("");
                break;
            case R.id.id_delete_code:
                codeEt.setText("");
                break;
            case R.id.get_code_btn:
                getCode();
                break;
            case R.id.login_btn:
                onLogin();
                break;
            //注册
            case R.id.tv_regist:
                // Uses the BaseActivity overload that takes a class, and this screen stays open
                // underneath.
                startActivity(RegistActivity.class);
                break;
        }
    }

    private void onLogin() {
        //手机号
        final String phone = phoneEt.getText().toString().trim();
        // The phone is checked for presence, then for format, then the code for presence. The
        // first failure shows a toast and stops.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegexUtil.isMobileNumber(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        //验证码
        String code = codeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        // Unlike the WeChat binding request, no name or city is sent, and the name comes back in
        // the reply.
        Map<String, String> params = new HashMap<>();
        params.put("action", "Login");
        params.put("phone", phone);
        params.put("code", code);
        // Same static device id as the binding request.
        params.put("device_num", AppSetting.uniqueid);

        JSONObject jsonObject = new JSONObject(params);
        String jsonString = jsonObject.toString();
        OkGo.<String>post("https://api.example/")
                .params("para", MyUtils.getParamStr(jsonString), new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(MyUtils.getResultStr(response.body()));
                            String result = jsonObject.getString("result");
                            String message = jsonObject.getString("message");
                            // Only 0 counts as success. Other results show the server message and
                            // leave the form open.
                            if ("0".equals(result)) {
                                //登录成功
                                MySpUtils.getInstance().set(MySpKey.FIRST_LOGIN, MySpKey.FIRST_LOGIN);
                                AppSetting.getInstance().setIsLogin(true);
                                AppSetting.setUserId(jsonObject.getString("user_id"));
                                // Read with getString, so a successful reply must carry name or
                                // the JSONException path is taken.
                                AppSetting.getInstance().setUserName(jsonObject.getString("name"));
                                AppSetting.getInstance().setUserPhone(phone);
                                // Both branches finish this screen. With logintype 1 only the
                                // local PAGE_REFRESH broadcast is sent, instead of starting
                                // MainActivity.
                                if (logintype == 1) {
                                    LocalBroadcastManager.getInstance(PhoneLoginActivity.this).sendBroadcast(new Intent("PAGE_REFRESH"));
                                    finish();
                                } else {
                                    startActivity(new Intent(PhoneLoginActivity.this, MainActivity.class));
                                    finish();
                                }
                                // finish() only requests the close, so this broadcast is still
                                // sent after both branches.
                                sendBroadcast(new Intent(Constants.ACTION_LOGIN_SUCCESS));
                            } else {
                                ToastUtil.showShortToast(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast("登录失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network and HTTP errors get the same message as a malformed reply, after
                        // OkGo's default handling.
                        ToastUtil.showShortToast("登录失败");
                    }
                });
    }

    private void getCode() {
        // Not trimmed here, unlike the phone read in onLogin().
        String phone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegexUtil.isMobileNumber(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("action", "Code");
        // This screen sends type 2, where the WeChat binding screen sends 1; the request is
        // otherwise identical.
        params.put("type", "2");
        params.put("phone", phone);

        JSONObject jsonObject = new JSONObject(params);
        String jsonString = jsonObject.toString();

        // The countdown starts before sending. It keeps running on result 0 and stops early on any
        // other result, a parse failure or a network error.
        final CountDownButtonHelper helper = new CountDownButtonHelper(getCodeBtn, "获取验证码 (60s)", 60, 1);
        helper.start();
        OkGo.<String>post("https://api.example/")
                .params("para", MyUtils.getParamStr(jsonString), new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(MyUtils.getResultStr(response.body()));
                            String result = jsonObject.getString("result");
                            String message = jsonObject.getString("message");
                            // The server message shows for every parsed reply, success or not.
                            ToastUtil.showLongToast(message);
                            if (!"0".equals(result)) {
                                helper.stop();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            helper.stop();
                            ToastUtil.showLongToast("获取验证码失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        helper.stop();
                    }
                });
    }

    /**
     * Registration from RegistActivity logged the user in: this screen is no longer needed.
     */
    class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes whatever the intent holds, since the filter already limits delivery to
            // ACTION_LOGIN_SUCCESS.
            finish();
        }
    }
}
