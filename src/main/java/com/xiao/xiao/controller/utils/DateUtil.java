/*
 * Formats epoch milliseconds with a SimpleDateFormat pattern and parses such strings back. A new
 * formatter is created on each call.
 */
package com.xiao.xiao.controller.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间与日期字符串互转（本地时区），格式化成 yyyy-MM-dd 再解析回来即得当天零点。
 */
public class DateUtil {

    public static String getTimeToDate(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * 解析失败时返回 0
     */
    public static long getDateToTime(String date, String pattern) {
        // Only ParseException is caught; an invalid pattern still throws IllegalArgumentException.
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
