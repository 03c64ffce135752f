/*
 * Holder of hours, minutes and seconds, set once by the constructor as given, with no range
 * checks.
 */
package com.xiao.xiao.modle.entity.javabeans;

/**
 * 倒计时的时、分、秒
 */
public class Time {
    private int h;
    private int m;
    private int s;

    public Time(int h, int m, int s) {
        this.h = h;
        this.m = m;
        this.s = s;
    }

    public int getH() {
        return h;
    }

    public int getM() {
        return m;
    }

    public int getS() {
        return s;
    }
}
