// Stand-in for the OkGo 3 HTTP library: a small own implementation over OkHttp.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * A request with its form fields, sent asynchronously through OkGo's OkHttpClient. Under
 * CacheMode.REQUEST_FAILED_READ_CACHE its successful reply is kept under its url and params.
 */
public abstract class Request<T, R extends Request<T, R>> {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Sets a field; a field of the same name given earlier is replaced. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        // isReplace is ignored and the value always replaces an earlier one; in OkGo, false adds a
        // second value under the same name.
        params.put(key, value);
        return (R) this;
    }

    protected abstract okhttp3.Request buildRequest();

    public void execute(final StringCallback callback) {
        final String cacheKey = OkGo.getInstance().getCacheMode() == CacheMode.REQUEST_FAILED_READ_CACHE
                ? url + params : null;
        okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            fail(callback, cacheKey);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, cacheKey);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    String body = response.body() == null ? null : response.body().string();
                    if (!response.isSuccessful() || body == null) {
                        fail(callback, cacheKey);
                        return;
                    }
                    if (cacheKey != null) {
                        CacheManager.getInstance().replace(cacheKey, body);
                    }
                    deliver(callback, body, false);
                } catch (IOException e) {
                    fail(callback, cacheKey);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** A failed request: the reply kept under the cache key goes to onCacheSuccess, else onError. */
    private static void fail(StringCallback callback, String cacheKey) {
        String cached = cacheKey == null ? null : CacheManager.getInstance().get(cacheKey);
        deliver(callback, cached, cached != null);
    }

    private static void deliver(final StringCallback callback, String body, final boolean fromCache) {
        final Response<String> response = new Response<>(body);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (body == null) {
                    // onError gets only a null body; OkGo's Response also carries the exception,
                    // and OkGo also calls onStart and onFinish, which this stub lacks.
                    callback.onError(response);
                } else if (fromCache) {
                    callback.onCacheSuccess(response);
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }
}
