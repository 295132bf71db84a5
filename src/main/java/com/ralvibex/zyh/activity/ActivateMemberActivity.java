/*
 * Sends a typed activation code for the logged-in user to the API. If the server accepts it, the
 * user is marked as a member in AppSetting and the screen closes. init() only wires the submit
 * button. onSubmit() checks login and input locally, then posts one JSON request and handles the
 * reply in an OkGo callback.
 */
package com.ralvibex.zyh.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.base.BaseActivity;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.MyUtils;
import com.ralvibex.zyh.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an activation code into a membership.
 */
public class ActivateMemberActivity extends BaseActivity {
    private EditText et_code;

    @Override
    public int initLayout() {
        return R.layout.activity_activate_member;
    }

    @Override
    protected void init() {
        et_code = findViewById(R.id.et_code);
        Button btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
    }

    private void onSubmit() {
        // A logged-out user gets the login prompt and no request is sent, since the request
        // carries the user id.
        if (!AppSetting.getInstance().isLogin()) {
            showLoginTipDialog(this);
            return;
        }
        // Trimmed, so a code made only of spaces counts as empty and is rejected before any
        // request.
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToast("请输入激活码");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", "Activation");
        map.put("user_id", AppSetting.getUserId());
        map.put("code", code);
        map.put("device_num", AppSetting.getInstance().getDeviceNum());
        // The four fields go out as one JSON string, passed through MyUtils.getParamStr into the
        // single form field para.
        String json = new JSONObject(map).toString();
        OkGo.<String>post("https://api.example/")
                .params("para", MyUtils.getParamStr(json), new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(MyUtils.getResultStr(response.body()));
                            String result = object.getString("result");
                            // Result 6 is handed to AppSetting.SingleLogin and returns before any
                            // server message is shown.
                            if ("6".equals(result)) {
                                AppSetting.getInstance().SingleLogin(ActivateMemberActivity.this);
                                return;
                            }
                            ToastUtil.showShortToast(object.getString("message"));
                            // Every other result shows the server message. Only 0 also sets the
                            // VIP flag and closes the screen, so a rejected code leaves the form
                            // open for another try.
                            if ("0".equals(result)) {
                                AppSetting.getInstance().setVip(true);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
