/*
 * One-method callback that delivers a version update flag string.
 */
package com.xiao.xiao.modle.entity.interfaces;

/**
 * 版本更新标志回调
 */
public interface OnUpdateListener {
    void getUpdateFlag(String flag);
}
