// Stand-in for the OkGo 3 HTTP library: a small own implementation over OkHttp.
package com.lzy.okgo.model;

/** A reply handed to a callback; body() is null in onError. */
public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
