/*
 * Completes a WeChat sign-in by registering a name, city, phone and SMS code against the openid
 * passed in the launching intent. init() stores the openid and attaches the click and text
 * listeners. The city picker fills cityID, and getCode() requests an SMS code while a countdown
 * runs on its button. onBind() validates every field in order, then posts the BindPhone request.
 * On success it saves the login in AppSetting and MySpUtils and broadcasts ACTION_WXLOGIN_SUCCESS.
 * It then either sends the local PAGE_REFRESH broadcast or starts MainActivity, depending on the
 * stored LOGIN_TYPE.
 */
package com.ralvibex.zyh.activity;

import android.content.Intent;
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

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.base.BaseActivity;
import com.ralvibex.zyh.citypicker.CityBean;
import com.ralvibex.zyh.citypicker.CityConfig;
import com.ralvibex.zyh.citypicker.DistrictBean;
import com.ralvibex.zyh.citypicker.OnCityItemClickListener;
import com.ralvibex.zyh.citypicker.ProvinceBean;
import com.ralvibex.zyh.citypicker.citypickerview.CityPickerView;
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
 * Registration form for a WeChat identity that has no account yet (started by WXEntryActivity
 * with the extra "openid"). The binding wires no clicks, so init() sets the listeners.
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.bind_phone_username_et)
    EditText phone_et;
    @BindView(R.id.bind_phone_code_et)
    EditText code_et;
    @BindView(R.id.bind_phone_get_code_btn)
    Button getCode_btn;
    @BindView(R.id.bind_phone_submit_btn)
    Button submit_btn;
    @BindView(R.id.id_delete_num)
    RelativeLayout delete_num;
    @BindView(R.id.id_delete_code)
    RelativeLayout delete_code;
    @BindView(R.id.city_tv)
    TextView tv_city;
    @BindView(R.id.name_et)
    EditText et_name;
    @BindView(R.id.id_delete_name)
    RelativeLayout delete_name_rl;
    /**
     * Initial province and city the picker opens at. A selection does not update them, so the
     * wheel starts at these every time it is shown.
     */
    private String defaultProvinceName = "北京市";
    private String defaultCityName = "北京市";
    /**
     * Created once with the activity, but wheel() re-inits and reconfigures it on every tap of the
     * city row.
     */
    CityPickerView mCityPickerView = new CityPickerView();
    /**
     * Set only by a picker selection. It stays null until then, which onBind() treats as no city
     * chosen.
     */
    private String cityID;
    /**
     * Read once in init() and sent unchanged with the BindPhone request.
     */
    private String openid;

    @Override
    protected void init() {
        openid = getIntent().getStringExtra("openid");
        setListener();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_bind_phone;
    }

    private void setListener() {
        delete_name_rl.setOnClickListener(this);
        delete_num.setOnClickListener(this);
        delete_code.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        getCode_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        // Each of the three watchers only reveals its field's clear button on a change. None of
        // them hides it, so the button stays visible even after the field is emptied.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                delete_name_rl.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                delete_num.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                delete_code.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // A clear button empties only its own field, and that field's watcher keeps the button
        // visible.
        switch (view.getId()) {
            case R.id.id_delete_name:
                et_name.setText("");
                break;
            case R.id.id_delete_num:
                phone_et.setText("");
                break;
            case R.id.id_delete_code:
                code_et.setText("");
                break;
            case R.id.city_tv:
                // The keyboard is closed only when MyUtils reports it open, and the picker is
                // shown either way.
                if (MyUtils.isSysKeyboardVisiable(this)) {
                    MyUtils.hideIme(this);
                }
                wheel();
                break;
            case R.id.bind_phone_get_code_btn:
                getCode();
                break;
            case R.id.bind_phone_submit_btn:
                onBind();
                break;
        }
    }

    private void onBind() {
        //姓名
        final String userName = et_name.getText().toString().trim();
        // Fields are checked in form order: name, city, phone, then code. The first failure shows
        // a toast and returns, so only one message appears per tap.
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        //城市
        if (TextUtils.isEmpty(cityID)) {
            Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
            return;
        }
        //手机号
        final String phone = phone_et.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Format is checked only after emptiness, so an empty field gets the fill-in message
        // rather than the invalid-number one.
        if (!RegexUtil.isMobileNumber(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        //验证码
        String code = code_et.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        //绑定手机号
        Map<String, String> params = new HashMap<>();
        // Same request shape as the code request: a map of strings turned into one JSON object,
        // with action selecting the server operation.
        params.put("action", "BindPhone");
        params.put("openid", openid);
        params.put("name", userName);
        params.put("city_id", cityID);
        params.put("phone", phone);
        params.put("code", code);
        // The device id comes from the static AppSetting.uniqueid, not from getDeviceNum() as on
        // the activation screen.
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
                            // Only result 0 counts as success. Any other value shows the server's
                            // message and keeps the form open.
                            if ("0".equals(result)) {
                                //登录成功
                                MySpUtils.getInstance().set(MySpKey.FIRST_LOGIN, MySpKey.FIRST_LOGIN);
                                AppSetting.getInstance().setIsLogin(true);
                                AppSetting.setUserId(jsonObject.getString("user_id"));
                                //绑定到已有账号时以账号的名字为准
                                AppSetting.getInstance().setUserName(jsonObject.optString("name", userName));
                                AppSetting.getInstance().setUserPhone(phone);
                                // The global broadcast goes out before the navigation choice, so
                                // it is sent whichever branch follows.
                                sendBroadcast(new Intent(Constants.ACTION_WXLOGIN_SUCCESS));
                                // With stored LOGIN_TYPE 1 no new screen is started and only the
                                // local PAGE_REFRESH broadcast is sent. Any other value opens
                                // MainActivity.
                                if (MySpUtils.getInstance().getInt(MySpKey.LOGIN_TYPE) == 1) {
                                    LocalBroadcastManager.getInstance(BindPhoneActivity.this).sendBroadcast(new Intent("PAGE_REFRESH"));
                                } else {
                                    startActivity(new Intent(BindPhoneActivity.this, MainActivity.class));
                                }
                                // Reached in both branches, after the navigation step.
                                finish();
                            } else {
                                ToastUtil.showShortToast(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast("绑定失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network and HTTP failures arrive here. The default OkGo handling runs
                        // first, then the same failure toast as a bad reply.
                        super.onError(response);
                        ToastUtil.showShortToast("绑定失败");
                    }
                });
    }

    private void wheel() {
        // Re-inited on every open, so the picker is rebuilt with the config below each time.
        mCityPickerView.init(this);
        // Two-level province and city wheel showing 4 rows, opening at the default province and
        // city. The title text and colors only affect display.
        CityConfig cityConfig = new CityConfig.Builder().title("所在城市")
                .confirTextColor("FF8f59")
                .titleTextColor("#000000")
                .province(defaultProvinceName)
                .city(defaultCityName)
                .visibleItemsCount(4)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .build();
        // The wheels stop at the ends of their lists instead of wrapping around.
        cityConfig.setProvinceCyclic(false);
        cityConfig.setCityCyclic(false);
        cityConfig.setDistrictCyclic(false);
        mCityPickerView.setConfig(cityConfig);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The label joins province and city names with no separator, so the default pair
                // reads 北京市北京市. Only the city's id is kept for the request.
                String cityName = province.getName() + city.getName();
                tv_city.setText(cityName);
                // The province id is not kept, so the server receives only city_id.
                cityID = city.getId();
            }

            @Override
            public void onCancel() {
            }
        });
        mCityPickerView.showCityPicker();
    }

    private void getCode() {
        // Not trimmed here, unlike the phone read in onBind().
        String phone = phone_et.getText().toString();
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
        // This screen sends type 1, where the phone login screen sends 2; the request is otherwise
        // the same.
        params.put("type", "1");
        params.put("phone", phone);

        JSONObject jsonObject = new JSONObject(params);
        String jsonString = jsonObject.toString();

        // The countdown starts before the request is sent, so the button enters it at once rather
        // than after the reply.
        final CountDownButtonHelper helper = new CountDownButtonHelper(getCode_btn, "获取验证码 (60s)", 60, 1);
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
                            // The server message is shown for every parsed reply, success or not.
                            ToastUtil.showLongToast(message);
                            // On result 0 the countdown keeps running. On any other result, a
                            // parse failure or a network error, it is stopped early.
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
}
