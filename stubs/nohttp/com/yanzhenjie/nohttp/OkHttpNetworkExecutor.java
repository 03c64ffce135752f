// Stand-in for NoHttp's OkHttp executor (not served by any registry), written from the app's callers.
package com.yanzhenjie.nohttp;

import com.yolanda.nohttp.NetworkExecutor;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Hands the transfer on to OkHttp: GET params go in the query string, POST params in a
 * form-encoded body.
 */
public class OkHttpNetworkExecutor implements NetworkExecutor {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public Response<String> execute(Request<?> request, int connectTimeout, int readTimeout) throws IOException {
        HttpUrl url = HttpUrl.get(request.url());
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if (request.getRequestMethod() == RequestMethod.GET) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (String[] param : request.getParams()) {
                urlBuilder.addQueryParameter(param[0], param[1]);
            }
            builder.url(urlBuilder.build()).get();
        } else {
            FormBody.Builder body = new FormBody.Builder();
            for (String[] param : request.getParams()) {
                body.add(param[0], param[1]);
            }
            builder.url(url).post(body.build());
        }
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        okhttp3.Response response = client.newCall(builder.build()).execute();
        try {
            String body = response.body() == null ? "" : response.body().string();
            return new Response<String>(response.code(), body);
        } finally {
            response.close();
        }
    }
}
