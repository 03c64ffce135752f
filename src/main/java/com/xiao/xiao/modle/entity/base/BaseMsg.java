/*
 * Base of Gson response beans that share the top-level status string.
 */
package com.xiao.xiao.modle.entity.base;

/**
 * 通用返回 {"status":"S000"}
 */
public class BaseMsg {
    private String status;

    public String getStatus() {
        return status;
    }
}
