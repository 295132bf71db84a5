/*
 * Receives WeChat's callback intent in onCreate or onNewIntent and hands it to the shared wxApi,
 * which calls onResp. Only an OK SendAuth reply carrying the state "zyh_wx_login" goes on to
 * wxLogin. wxLogin posts the code with the device number, then either logs the user in (result
 * "0") or opens phone binding (result "2"). Any other reply finishes the activity at once. A login
 * finishes it after the server answers or the request fails.
 */
package com.ralvibex.zyh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ralvibex.zyh.activity.BindPhoneActivity;
import com.ralvibex.zyh.activity.MainActivity;
import com.ralvibex.zyh.application.MyApplication;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.Constants;
import com.ralvibex.zyh.utils.MySpKey;
import com.ralvibex.zyh.utils.MySpUtils;
import com.ralvibex.zyh.utils.MyUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat calls back here after a login (SendAuth) or a share. It shows nothing: a successful
 * login whose state is the one LoginRegistActivity sent is sent to the server (WxLogin), every
 * other reply just closes it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When a new intent reaches this activity instead of a fresh instance, setIntent keeps
        // getIntent in line with it.
        setIntent(intent);
        MyApplication.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or failed logins, replies with another state and share replies all fail this
        // check and just finish.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && "zyh_wx_login".equals(((SendAuth.Resp) resp).state)) {
            wxLogin(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    private void wxLogin(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "WxLogin");
        params.put("code", code);
        params.put("device_num", AppSetting.uniqueid);

        // The three parameters are serialized to JSON and sent through MyUtils.getParamStr as the
        // single "para" field. The reply passes through MyUtils.getResultStr before it is parsed.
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
                            if ("0".equals(result)) {
                                //登录成功
                                MySpUtils.getInstance().set(MySpKey.FIRST_LOGIN, MySpKey.FIRST_LOGIN);
                                AppSetting.getInstance().setIsLogin(true);
                                // Each getString throws on a missing key. If "name" is missing,
                                // the login flag and user id are already set but no broadcast or
                                // navigation follows.
                                AppSetting.setUserId(jsonObject.getString("user_id"));
                                AppSetting.getInstance().setUserName(jsonObject.getString("name"));
                                // This global broadcast goes out before any local refresh or
                                // screen change.
                                sendBroadcast(new Intent(Constants.ACTION_WXLOGIN_SUCCESS));
                                // When LOGIN_TYPE holds 1, only a local PAGE_REFRESH broadcast is
                                // sent and no screen opens; any other value opens MainActivity.
                                if (MySpUtils.getInstance().getInt(MySpKey.LOGIN_TYPE) == 1) {
                                    LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(new Intent("PAGE_REFRESH"));
                                } else {
                                    startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                                }
                            } else if ("2".equals(result)) {
                                //未绑定手机号
                                Intent intent = new Intent(WXEntryActivity.this, BindPhoneActivity.class);
                                // The server's openid is handed on so BindPhoneActivity can link a
                                // phone to this WeChat user. Results other than "0" and "2" change
                                // nothing.
                                intent.putExtra("openid", jsonObject.getString("openid"));
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after either branch and after a parse error, so the invisible
                        // activity never stays open once the reply arrives.
                        finish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network or server error also just closes the activity, with no
                        // message.
                        finish();
                    }
                });
    }
}
