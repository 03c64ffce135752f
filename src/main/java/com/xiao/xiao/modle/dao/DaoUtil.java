/*
 * Wraps one private SharedPreferences file named "dao" as a string key/value store; each write or
 * delete is committed synchronously before the method returns.
 */
package com.xiao.xiao.modle.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String key/value store on SharedPreferences; UserUtil keeps the user JSON here.
 */
public class DaoUtil {
    private SharedPreferences sp;

    public DaoUtil(Context context) {
        // Using the application context keeps the store from holding on to an Activity that was
        // passed in.
        sp = context.getApplicationContext().getSharedPreferences("dao", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void saveData(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void deleteData(String key) {
        sp.edit().remove(key).commit();
    }
}
