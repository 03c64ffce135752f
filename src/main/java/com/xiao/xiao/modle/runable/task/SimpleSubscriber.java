/*
 * Subscriber base whose onCompleted does nothing and whose onError only prints the stack trace.
 */
package com.xiao.xiao.modle.runable.task;

import rx.Subscriber;

/**
 * 网络请求的回调：只需重写 onNext，onCompleted/onError/onStart 有默认实现，子类可用 super 调用。
 */
public abstract class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
