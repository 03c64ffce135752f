// Stand-in for NoHttp (not served by any registry), written from the app's callers.
package com.yolanda.nohttp.cache;

import android.content.Context;

/**
 * The response cache switch. This stand-in caches nothing; the app turns the cache off.
 */
public class DBCacheStore {

    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enable) {
        return this;
    }
}
