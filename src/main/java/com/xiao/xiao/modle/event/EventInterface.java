/*
 * Abstract listener for the global event dispatcher: arg1 is the key matched against each
 * message's arg1 and used to replace earlier registrations, and autoRemove drops the listener
 * after the next dispatched message.
 */
package com.xiao.xiao.modle.event;

import android.os.Message;

/**
 * 全局事件对象
 */
public abstract class EventInterface {

    public int                 arg1       = -1;
    public boolean             autoRemove = true;

    public EventInterface(int arg1, boolean autoRemove) {
        this.arg1 = arg1;
        this.autoRemove = autoRemove;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public int getArg1() {
        return arg1;
    }

    public void setAutoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
    }

    public boolean isAutoRemove() {
        return autoRemove;
    }

    public abstract void onEvent(Message message);
}
