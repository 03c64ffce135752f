/*
 * Splits milliseconds into whole hours, minutes and seconds, with hours unbounded. Example:
 * 3,725,000 ms gives 1 h 2 min 5 s.
 */
package com.xiao.xiao.controller.utils;

import com.xiao.xiao.modle.entity.javabeans.Time;

/**
 * 毫秒转为时、分、秒
 */
public class TimeTool {

    public static Time getTime(long millis) {
        long second = millis / 1000;
        return new Time((int) (second / 3600), (int) (second % 3600 / 60), (int) (second % 60));
    }
}
