/*
 * Passes incoming WeChat intents to the shared wxApi, which calls onResp. For a pay reply, code 0
 * sends "WXPAY_SUCCESS" as a global broadcast and as a local one. Code -2 and every other code
 * each show a toast. The activity finishes after any reply, pay or not.
 */
package com.ralvibex.zyh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvibex.zyh.application.MyApplication;
import com.ralvibex.zyh.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat calls back here after a payment. Success is announced as "WXPAY_SUCCESS" both globally
 * (AccountCenterFragment) and locally (AudioPlayFragment).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        MyApplication.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // In BaseResp.ErrCode, 0 is ERR_OK and -2 is ERR_USER_CANCEL.
            if (resp.errCode == 0) {
                sendBroadcast(new Intent("WXPAY_SUCCESS"));
                // Both are sent because receivers registered with LocalBroadcastManager do not get
                // global broadcasts, and the reverse.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("WXPAY_SUCCESS"));
            } else if (resp.errCode == -2) {
                ToastUtil.showShortToast("取消支付");
            } else {
                ToastUtil.showShortToast("支付失败");
            }
        }
        // Non-pay replies skip all of the above and only close the activity.
        finish();
    }
}
