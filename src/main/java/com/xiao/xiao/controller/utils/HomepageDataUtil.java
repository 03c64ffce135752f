/*
 * Keeps the last homepage JSON in a private SharedPreferences file, and returns a JSON with an
 * empty productTypeList when nothing was saved.
 */
package com.xiao.xiao.controller.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存最近一次首页接口返回的 JSON
 */
public class HomepageDataUtil {
    private static final String SP_NAME = "homepage";
    private static final String KEY = "homepageData";
    // 无缓存时返回空分类列表，读取方可直接解析并转去联网获取
    private static final String EMPTY = "{\"data\":{\"productTypeList\":[]}}";

    public void saveHomepageData(Context context, String json) {
        // commit() writes synchronously on the calling thread.
        getSp(context).edit().putString(KEY, json).commit();
    }

    public String getHomepageData(Context context) {
        return getSp(context).getString(KEY, EMPTY);
    }

    private SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
