/*
 * Receives the status string once a statistics request has answered.
 */
package com.xiao.xiao.modle.entity.interfaces;

/**
 * 统计请求返回的 status
 */
public interface OnPostStatisticListener {
    void getStatus(String status);
}
