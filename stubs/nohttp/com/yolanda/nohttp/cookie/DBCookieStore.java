// Stand-in for NoHttp (not served by any registry), written from the app's callers.
package com.yolanda.nohttp.cookie;

import android.content.Context;

/**
 * The cookie switch. This stand-in keeps no cookies; the app turns them off.
 */
public class DBCookieStore {

    public DBCookieStore(Context context) {
    }

    public DBCookieStore setEnable(boolean enable) {
        return this;
    }
}
