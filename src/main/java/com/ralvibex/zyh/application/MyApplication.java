/*
 * Sets up process-wide services at app start: a WeChat API handle registered with the app id, and
 * one OkHttpClient shared by OkGo and Glide. When the system property named by API_BASE_PROPERTY
 * is set, that client's interceptor rewrites each request's scheme, host and port and keeps the
 * path and query. onCreate() saves the application context that getContext(), registJpush() and
 * initAppSetting() use, so those depend on onCreate() having run.
 */
package com.ralvibex.zyh.application;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class MyApplication extends Application {

    /**
     * The API hosts' stand-in: a base URL such as http://127.0.0.1:8080; unset, requests (OkGo's and
     * Glide's) go where the code says.
     */
    public static final String API_BASE_PROPERTY = "zyh.api.base";

    public static IWXAPI wxApi;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        wxApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
        wxApi.registerApp(Constants.WX_APP_ID);
        // The property is read on every request, so setting it later applies to the calls that
        // follow.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            String base = System.getProperty(API_BASE_PROPERTY);
            if (base == null || base.isEmpty()) {
                return chain.proceed(chain.request());
            }
            HttpUrl to = HttpUrl.get(base);
            HttpUrl url = chain.request().url().newBuilder()
                    .scheme(to.scheme()).host(to.host()).port(to.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        // With REQUEST_FAILED_READ_CACHE, OkGo falls back to a cached response when a request
        // fails.
        OkGo.getInstance().init(this).setOkHttpClient(client).setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        // Replacing Glide's URL loader sends image loads through the same client and its
        // interceptor.
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    public static Context getContext() {
        return context;
    }

    public static void registJpush() {
        JPushInterface.init(context);
    }

    public static void initAppSetting() {
        AppSetting.getInstance().init(context);
    }
}
