/*
 * Two callbacks: one for a returned status string, one for failure without a status.
 */
package com.xiao.xiao.modle.entity.interfaces;

/**
 * 发送验证码结果：返回 status，网络失败时 sendCodeError
 */
public interface OnSendCodeListener {
    void getStatus(String status);

    void sendCodeError();
}
