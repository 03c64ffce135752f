// Stand-in for NoHttp (not served by any registry), written from the app's callers.
package com.yolanda.nohttp;

/**
 * The HTTP methods the app uses: POST sends the params as a form body, GET in the query string.
 */
public enum RequestMethod {
    GET,
    POST
}
