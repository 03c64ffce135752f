// Stand-in for NoHttp (not served by any registry), written from the app's callers.
package com.yolanda.nohttp;

import android.util.Log;

/**
 * NoHttp's log switch and tag.
 */
public class Logger {

    private static boolean debug = false;
    private static String tag = "NoHttp";

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setTag(String logTag) {
        tag = logTag;
    }

    static void d(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
