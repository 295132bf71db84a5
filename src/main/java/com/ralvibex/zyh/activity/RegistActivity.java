/*
 * Drives a sign-up screen where the user enters a name, picks a province and city from a wheel
 * picker, types a phone number and an SMS code, then submits. Three text watchers reveal each
 * field's clear button, and a single click handler routes clear, picker, code-request and submit
 * taps. The picker's callback writes cityID, which onRegist requires before posting. getCode and
 * onRegist each serialize a parameter map to JSON, send it through MyUtils.getParamStr as one
 * "para" form field, and decode the reply with MyUtils.getResultStr. On a successful sign-up,
 * login state is written to AppSetting and the stored login type decides whether the screen just
 * closes or opens MainActivity.
 */
package com.ralvibex.zyh.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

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

public class RegistActivity extends BaseActivity {

    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.id_delete_name)
    RelativeLayout idDeleteName;
    @BindView(R.id.city_tv)
    TextView cityTv;
    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.id_delete_num)
    RelativeLayout idDeleteNum;
    @BindView(R.id.code_et)
    EditText codeEt;
    @BindView(R.id.id_delete_code)
    RelativeLayout idDeleteCode;
    @BindView(R.id.get_code_btn)
    Button getCodeBtn;
    @BindView(R.id.regist_btn)
    Button registBtn;
    /**
     * Province and city names that wheel() passes to the picker as its initial selection each time
     * it opens.
     */
    private String defaultProvinceName = "北京市";
    private String defaultCityName = "北京市";
    private String defaultDistrict = "海淀区";
    private int visibleItems = 5;
    /**
     * One picker instance serves every tap; wheel() re-initializes and reconfigures it before each
     * showing.
     */
    CityPickerView mCityPickerView =new CityPickerView();
    /**
     * Set only by the picker's onSelected callback and null until then, which onRegist rejects
     * before building the request.
     */
    private String cityID;
    /**
     * Read once in init from shared preferences; the value 1 makes a successful sign-up close this
     * screen with a refresh broadcast instead of opening MainActivity.
     */
    private int logintype;

    @Override
    protected void init() {
        // Read here so it is ready before any sign-up reply arrives, since onSuccess branches on
        // it.
        logintype = MySpUtils.getInstance().getInt(MySpKey.LOGIN_TYPE);

        setListener();
    }

    /**
     * Each watcher shows its field's clear button on any text change, including the change made
     * when the clear button empties the field; nothing here hides a button again, so once shown it
     * stays visible.
     */
    private void setListener() {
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
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                idDeleteName.setVisibility(View.VISIBLE);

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
        return R.layout.activity_regist;
    }

    /**
     * The generated binding wires every listed id to this method through a debouncing listener, so
     * the switch below tells the views apart by id.
     */
    @OnClick({R.id.city_tv, R.id.get_code_btn,R.id.regist_btn,R.id.id_delete_name,R.id.id_delete_num,R.id.id_delete_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.id_delete_name:
                nameEt.setText("");
                break;
            case R.id.id_delete_num:
                phoneEt.setText("");
                break;

            case R.id.id_delete_code:
                codeEt.setText("");
                break;
            case R.id.city_tv:
                // The soft keyboard is hidden first so it does not cover the picker that wheel()
                // opens.
                if (MyUtils.isSysKeyboardVisiable(this)){
                    MyUtils.hideIme(this);
                }
                wheel();
                break;
            case R.id.regist_btn:
                onRegist();
                break;
            case R.id.get_code_btn:
                getCode();
                break;
        }
    }

    /**
     * Checks the fields in screen order and returns at the first failure with one toast per tap.
     * The name, city and code only need to be non-empty after trimming, while the phone must also
     * pass RegexUtil.isMobileNumber.
     */
    private void onRegist() {
        //姓名
       final String userName = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(userName)){
            Toast.makeText(this,"请填写姓名",Toast.LENGTH_SHORT).show();
            return;
        }

        //城市
        if (TextUtils.isEmpty(cityID)){
            Toast.makeText(this,"请选择城市",Toast.LENGTH_SHORT).show();
            return;
        }

        //手机号
        String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            Toast.makeText(this,"请填写手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        boolean mobileNumber = RegexUtil.isMobileNumber(phone);
        if (!mobileNumber){
            Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        //验证码
        String code = codeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)){
            Toast.makeText(this,"请填写验证码",Toast.LENGTH_SHORT).show();
            return;
        }

        //请求注册
        Map<String,String> params = new HashMap<>();
        params.put("action","Sign");
        params.put("code",code);
        params.put("phone",phone);
        params.put("name",userName);
        params.put("city_id",cityID);
        params.put("device_num", AppSetting.uniqueid);

        // The map becomes one JSON string, which getParamStr turns into the single "para" form
        // value the endpoint receives.
        JSONObject jsonObject = new JSONObject(params);
        String jsonString = jsonObject.toString();
        OkGo.<String>post("https://api.example/")
                .params("para", MyUtils.getParamStr(jsonString), new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        Log.e("devuser", "注册信息=="+ MyUtils.getResultStr(body) );
                        try {
                            // The body is decoded with getResultStr before parsing. getString
                            // throws JSONException when result, message or user_id is missing,
                            // which reaches the catch and shows the generic failure toast.
                            JSONObject jsonObject = new JSONObject(MyUtils.getResultStr(body));
                            String result =jsonObject.getString("result");
                            String message = jsonObject.getString("message");
                            // Only result "0" counts as success; any other value shows the
                            // server's message and leaves the form open for another attempt.
                            if ("0".equals(result)){
                                //登录成功
                                MySpUtils.getInstance().set(MySpKey.FIRST_LOGIN,MySpKey.FIRST_LOGIN);
                                String userId = jsonObject.getString("user_id");
                                AppSetting.getInstance().setIsLogin(true);
                                AppSetting.setUserId(userId);
                                AppSetting.getInstance().setUserName(userName);
                                // With login type 1, this screen closes and a local PAGE_REFRESH
                                // broadcast, heard only by receivers registered with
                                // LocalBroadcastManager in this process, lets the screen
                                // underneath reload. Any other value starts MainActivity instead.
                                if (logintype==1){
                                   LocalBroadcastManager.getInstance(RegistActivity.this).sendBroadcast(new Intent("PAGE_REFRESH"));
                                   finish();
                                }else {
                                    startActivity(new Intent(RegistActivity.this,MainActivity.class));
                                    finish();
                                }
                                // Sent in both branches; finish() only schedules the close, so
                                // this line still runs and the system-wide broadcast goes out.
                                sendBroadcast(new Intent(Constants.ACTION_LOGIN_SUCCESS));
                            }else {
                                ToastUtil.showShortToast(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast("注册失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A network or HTTP failure carries no server message, so a fixed failure
                        // toast is shown.
                        super.onError(response);
                        ToastUtil.showShortToast("注册失败");
                    }
                });
    }


    /**
     * Builds a fresh config on every call. PRO_CITY shows only province and city wheels, so the
     * district argument in onSelected is not read. Cyclic scrolling is turned off on all three
     * wheels.
     */
    private void wheel() {
        //init
        mCityPickerView.init(this);
        CityConfig cityConfig = new CityConfig.Builder().title("所在城市")
                .confirTextColor("FF8f59")
                .titleTextColor("#000000")
                .province(defaultProvinceName)
                .city(defaultCityName)
                .visibleItemsCount(4)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .build();
        cityConfig.setProvinceCyclic(false);
        cityConfig.setCityCyclic(false);
        cityConfig.setDistrictCyclic(false);
        //set more config
        mCityPickerView.setConfig(cityConfig);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The shown text joins the two names with no separator, so province "A省" and city
                // "B市" display as "A省B市". Only the city id is kept for the request.
                String cityName = province.getName() + city.getName();
                cityTv.setText(cityName);
                cityID = city.getId();
            }

            @Override
            public void onCancel() {
            }
        });

        //show
        mCityPickerView.showCityPicker();

    }

    /**
     * Validates the phone the same way onRegist does, then posts a "Code" action. The reply only
     * drives toasts and the countdown; nothing is stored.
     */
    private void getCode() {
        //判断是手机号码是否正确
        String phone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)){
            Toast.makeText(this,"请填写手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        boolean mobileNumber = RegexUtil.isMobileNumber(phone);
        if (!mobileNumber){
            Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("action","Code");
        params.put("type","1");
        params.put("phone",phone);

        JSONObject jsonObject = new JSONObject(params);
        String jsonString = jsonObject.toString();

        // The countdown starts before the request, so the button is locked while the call is in
        // flight.
        final CountDownButtonHelper helper = new CountDownButtonHelper(getCodeBtn, "获取验证码 (60s)", 60, 1);
        helper.start();
        OkGo.<String>post("https://api.example/")
                .params("para", MyUtils.getParamStr(jsonString), new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(MyUtils.getResultStr(body));
                            String result =(String) jsonObject.get("result");
                            String message = (String) jsonObject.get("message");
                            // On result "0" the countdown keeps running so the user waits before
                            // asking again. Any other result, an unparseable reply or a network
                            // error stops it early so the button can be tapped again.
                            if (result.equals("0")){
                                ToastUtil.showLongToast(message);
                            }else {
                                ToastUtil.showLongToast(message);
                                helper.stop();
                            }
                            dismissLoading();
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
                        dismissLoading();
                    }
                });


    }
}
