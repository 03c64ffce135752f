/*
 * Response bean whose only field, data, is read as a string.
 */
package com.xiao.xiao.modle.entity.javabeans;

/**
 * {"data":"0"}
 */
public class BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
