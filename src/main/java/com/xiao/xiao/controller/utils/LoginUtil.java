/*
 * Writes the given phone to the "login" preferences under lastLoginNumber, synchronously through
 * commit().
 */
package com.xiao.xiao.controller.utils;

import android.content.Context;

/**
 * 记录最后一次登录的手机号
 */
public class LoginUtil {

    public void saveLastLoginNumber(Context context, String phone) {
        context.getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE)
                .edit().putString("lastLoginNumber", phone).commit();
    }
}
