// Stand-in for the OkGo 3 HTTP library: a small own implementation over OkHttp.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Receives a request's reply as text, on the main looper: onSuccess for a 2xx reply; for a network
 * failure or any other reply, onCacheSuccess with the reply kept for the request (OkGo's cache
 * mode), else onError.
 */
public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }

    public void onCacheSuccess(Response<String> response) {
    }
}
