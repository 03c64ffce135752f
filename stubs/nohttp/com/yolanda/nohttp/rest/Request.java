// Stand-in for NoHttp (not served by any registry), written from the app's callers.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * A request: url, method and the params in the order they were added (a repeated key is sent
 * again, not replaced). Made by NoHttp.createStringRequest.
 */
public class Request<T> {

    private final String mUrl;
    private final RequestMethod mMethod;
    private final List<String[]> mParams = new ArrayList<>();

    public Request(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    public Request<T> add(String key, String value) {
        mParams.add(new String[]{key, value == null ? "" : value});
        return this;
    }

    public Request<T> add(String key, int value) {
        return add(key, Integer.toString(value));
    }

    public String url() {
        return mUrl;
    }

    public RequestMethod getRequestMethod() {
        return mMethod;
    }

    /**
     * @return {key, value} pairs in the order added
     */
    public List<String[]> getParams() {
        return mParams;
    }
}
