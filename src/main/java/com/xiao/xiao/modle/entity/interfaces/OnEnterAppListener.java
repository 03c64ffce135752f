/*
 * One-method callback that passes a status string back to the caller.
 */
package com.xiao.xiao.modle.entity.interfaces;

/**
 * 登录结果回调，"S000" 表示已登录
 */
public interface OnEnterAppListener {
    void getStatus(String status);
}
