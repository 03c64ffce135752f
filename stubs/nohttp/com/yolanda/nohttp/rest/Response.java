// Stand-in for NoHttp (not served by any registry), written from the app's callers.
package com.yolanda.nohttp.rest;

/**
 * The server's answer: HTTP status code and the parsed body.
 */
public class Response<T> {

    private final int mResponseCode;
    private final T mResult;

    public Response(int responseCode, T result) {
        mResponseCode = responseCode;
        mResult = result;
    }

    public int responseCode() {
        return mResponseCode;
    }

    public T get() {
        return mResult;
    }
}
