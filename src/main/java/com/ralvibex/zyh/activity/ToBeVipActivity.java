/*
 * Shows a zoomable membership image and lets a logged-in user start a payment order. init sets the
 * login link by login state, prepares the shared payment API and loads the image into the
 * subsampling view. The bottom button calls getPay for a logged-in user, or shows the login prompt
 * otherwise. getPay posts an encoded request and decrypts the reply. On result "0" it builds a
 * payment request from the returned parameters, sends it and records the order number in
 * outTradeNo.
 */
package com.ralvibex.zyh.activity;

import android.graphics.PointF;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.application.MyApplication;
import com.ralvibex.zyh.base.BaseActivity;
import com.ralvibex.zyh.utils.AES;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.MyUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class ToBeVipActivity extends BaseActivity {

    @BindView(R.id.tv_bottom)
    TextView tvBottom;
    @BindView(R.id.imageview)
    SubsamplingScaleImageView imageview;
    @BindView(R.id.tv_login)
    TextView tvLogin;

    /**
     * Shared payment API copied from the application in init; getPay sends through it, so it must
     * not run before init has set this field.
     */
    private IWXAPI api;
    /**
     * Order number from the latest reply that reached sendReq; init resets it to empty, and a
     * failed reply or any other result leaves it unchanged.
     */
    public String outTradeNo;
    @Override
    protected void init() {
        // Login state is read only when init runs; nothing else in this class changes the link's
        // visibility afterwards.
        if(AppSetting.getInstance().isLogin()){
            tvLogin.setVisibility(View.GONE);
        }else {
            tvLogin.setVisibility(View.VISIBLE);
        }
        outTradeNo = "";
        api = MyApplication.wxApi;

        // Zoom is limited to 1x–10x, and the state passed to setImage below opens the image at
        // scale 1, anchored at its top-left point (0,0), with no rotation.
        imageview.setMinScale(1);
        imageview.setMaxScale(10);
        Glide.with(this)
                .load("https://assets.example/vip/long-image.jpg")
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File file, Transition<? super File> transition) {
                        imageview.setImage(ImageSource.uri(Uri.fromFile(file)), new ImageViewState(1, new PointF(0, 0), 0));
                    }

                });
    }

    @OnClick({R.id.tv_bottom,R.id.tv_login})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.tv_bottom:
                // An order needs the user id, so a tap while logged out shows the login prompt
                // instead of calling getPay.
                if(AppSetting.getInstance().isLogin()){
                    getPay();
                }else {
                    showLoginTipDialog(this);
                }
                break;
            case R.id.tv_login:
                startActivity(LoginRegistActivity.class);
                break;
        }
    }

    private void getPay(){
        // The three values are turned into JSON text, encoded by MyUtils.getParamStr and sent as
        // the single form field para.
        HashMap<String, String> payParams = new HashMap<>();
        payParams.put("action", "Wpay");
        payParams.put("user_id", AppSetting.getUserId());
        payParams.put("device_num", AppSetting.uniqueid);
        JSONObject jsonObject = new JSONObject(payParams);
        String jsonString = jsonObject.toString();
        String params = MyUtils.getParamStr(jsonString);
        OkGo.<String>post("https://api.payapp.example/")
                .params("para",params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        MyUtils.getResultStr(body);
                        try {
                            // The whole body is AES-decrypted before parsing; a decryption or JSON
                            // failure goes to the catch below, which only prints the stack trace.
                            JSONObject jsonObject = new JSONObject(AES.decrypt(body));
                            if (jsonObject.has("result")) {
                                String result = jsonObject.getString("result");
                                if (jsonObject.has("msg")) {
                                    jsonObject.getString("msg");
                                }
                                // Result "0" means an order was created and "6" runs the app's
                                // single-login handling; any other result is ignored.
                                if ("0".equals(result)) {
                                    if (jsonObject.has("data")&&jsonObject.getString("data")!=null) {
                                        JsonElement element = new JsonParser().parse(jsonObject.getString("data"));
                                        JsonObject jsonData = element.getAsJsonObject();
                                        JsonElement out_trade_no = jsonData.get("out_trade_no");
                                        JsonElement appApiParameters = jsonData.get("appApiParameters");
                                        // appApiParameters is parsed again from its JSON text to
                                        // get an object; a missing key makes get return null, and
                                        // the toString calls below then throw into the catch.
                                        JsonElement jsonElement = new JsonParser().parse(appApiParameters.toString());
                                        JsonObject jsonObject1 = jsonElement.getAsJsonObject();
                                        JsonElement sign = jsonObject1.get("sign");
                                        JsonElement timestamp = jsonObject1.get("timestamp");
                                        JsonElement package1 = jsonObject1.get("package");
                                        JsonElement noncestr = jsonObject1.get("noncestr");
                                        JsonElement partnerid = jsonObject1.get("partnerid");
                                        JsonElement appid = jsonObject1.get("appid");
                                        JsonElement prepayid = jsonObject1.get("prepayid");
                                        PayReq request = new PayReq();
                                        // JsonElement.toString returns JSON text, so string values
                                        // arrive in quotes and the quotes are stripped: "abc"
                                        // becomes abc, while a bare number such as 42 passes
                                        // through unchanged.
                                        request.appId = appid.toString().replaceAll("\"","");
                                        request.partnerId = partnerid.toString().replaceAll("\"","");
                                        request.prepayId= prepayid.toString().replaceAll("\"","");
                                        request.nonceStr= noncestr.toString().replaceAll("\"","");
                                        request.timeStamp= timestamp.toString().replaceAll("\"","");
                                        request.packageValue = package1.toString().replaceAll("\"","");
                                        request.sign= sign.toString().replaceAll("\"","");
                                        request.extData= "optional"; // optional
                                        api.sendReq(request);
                                        // Stored only after sendReq returns, so any exception in
                                        // the steps above leaves the previous order number in
                                        // place.
                                        outTradeNo = out_trade_no.toString().replaceAll("\"","");
                                    }
                                } else if ("6".equals(result)) {
                                    AppSetting.getInstance().SingleLogin(ToBeVipActivity.this);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }
    @Override
    public int initLayout() {
        return R.layout.activity_to_be_vip;
    }
}
