/*
 * Runs a blocking NoHttp call inside an RxJava Observable, so the network work stays off the main
 * thread and the subscriber is called back on it. Each public entry ends in the four-argument
 * request, which builds the Observable with fromCallable.
 */
package com.xiao.xiao.modle.runable.task;

import android.content.Context;

import com.xiao.xiao.controller.utils.AppUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 在 io 线程执行 NoHttp 请求，在主线程把 Response 交给 Subscriber（onNext 后 onCompleted，
 * 连不上服务器时 onError）。
 * 代理规则：服务器没有允许代理（AppUtils.isAllowAgent 为 false）且 WiFi 设了代理时，请求不发出，
 * 直接 onError；只有 requestAllow（启动页询问是否允许代理）不受此限制。
 */
public class RxNoHttp {

    public static <T> void request(Context context, Request<T> request, Subscriber<Response<T>> subscriber) {
        request(true, context, request, subscriber);
    }

    /**
     * 不检查代理，用于询问服务器是否允许代理的请求。
     */
    public static <T> void requestAllow(Context context, Request<T> request, Subscriber<Response<T>> subscriber) {
        request(false, context, request, subscriber);
    }

    /**
     * @param isCheckAgent true：服务器不允许代理而 WiFi 设了代理时不发请求
     */
    public static <T> void request(final boolean isCheckAgent, final Context context, final Request<T> request, Subscriber<Response<T>> subscriber) {
        Observable.fromCallable(new Callable<Response<T>>() {
            @Override
            public Response<T> call() throws Exception {
                // Checked on the io thread when the request runs; the thrown IOException reaches
                // the subscriber's onError, as any exception from the callable does.
                if (isCheckAgent && !AppUtils.isAllowAgent && AppUtils.isWifiProxy(context)) {
                    throw new IOException("wifi proxy is not allowed");
                }
                // startRequestSync blocks until NoHttp returns a Response, which is then passed to
                // onNext; callers check responseCode themselves.
                return NoHttp.startRequestSync(request);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
