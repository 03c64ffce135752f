// Stand-in for NoHttp (not served by any registry), written from the app's callers.
package com.yolanda.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yolanda.nohttp.cache.DBCacheStore;
import com.yolanda.nohttp.cookie.DBCookieStore;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.IOException;

/**
 * Global setup and the synchronous request call. Only string requests exist.
 * No cookies are kept and nothing is cached (the app turns both off).
 */
public class NoHttp {

    private static Context sContext;
    private static Config sConfig = new Config();

    public static void initialize(Context context, Config config) {
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        sConfig = config;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method);
    }

    /**
     * Sends the request on the calling thread.
     *
     * @throws IOException when the server cannot be reached
     */
    @SuppressWarnings("unchecked")
    public static <T> Response<T> startRequestSync(Request<T> request) throws IOException {
        NetworkExecutor executor = sConfig.mExecutor == null ? new OkHttpNetworkExecutor() : sConfig.mExecutor;
        Logger.d(request.getRequestMethod() + " " + request.url());
        // createStringRequest is the only factory, so the body is the result.
        return (Response<T>) executor.execute(request, sConfig.mConnectTimeout, sConfig.mReadTimeout);
    }

    public static final class Config {
        private int mConnectTimeout = 10 * 1000;
        private int mReadTimeout = 10 * 1000;
        private NetworkExecutor mExecutor;

        public Config setConnectTimeout(int timeout) {
            mConnectTimeout = timeout;
            return this;
        }

        public Config setReadTimeout(int timeout) {
            mReadTimeout = timeout;
            return this;
        }

        public Config setCookieStore(DBCookieStore cookieStore) {
            return this;
        }

        public Config setCacheStore(DBCacheStore cacheStore) {
            return this;
        }

        public Config setNetworkExecutor(NetworkExecutor executor) {
            mExecutor = executor;
            return this;
        }
    }
}
