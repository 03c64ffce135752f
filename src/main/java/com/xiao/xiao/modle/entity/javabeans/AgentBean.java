package com.xiao.xiao.modle.entity.javabeans;

/**
 * 代理模式开关，data 为 0 时允许代理
 */
public class AgentBean {
    private String status;
    private int data;

    public String getStatus() {
        return status;
    }

    public int getData() {
        return data;
    }
}
