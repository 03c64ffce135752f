/*
 * Status response with one integer data field; Gson leaves it 0 if the JSON omits it.
 */
package com.xiao.xiao.modle.entity.javabeans;

import com.xiao.xiao.modle.entity.base.BaseMsg;

/**
 * 代理模式开关，data 为 0 时允许代理
 */
public class AgentBean extends BaseMsg {
    private int data;

    public int getData() {
        return data;
    }
}
