// Stand-in for NoHttp (not served by any registry), written from the app's callers.
package com.yolanda.nohttp;

import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.IOException;

/**
 * Does the transfer of one request: status code and body text, or an IOException when the
 * server cannot be reached.
 */
public interface NetworkExecutor {
    Response<String> execute(Request<?> request, int connectTimeout, int readTimeout) throws IOException;
}
