/*
 * Keeps at most one running CountDownTimer per string id in a static map, and forwards its ticks
 * and finish to a listener.
 */
package com.xiao.xiao.controller.utils;

import android.content.Context;
import android.os.CountDownTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * 倒计时，按 id 保存；同一 id 新建时先取消旧的（"1" 首页，"2" 新口子页）。
 * 须在主线程调用。
 */
public class TimeCountUtil {
    private static Map<String, CountDownTimer> timers = new HashMap<>();

    public static void CreateTimeCount(Context context, final String id, long millisInFuture, long countDownInterval, final OnTimeCountListener listener) {
        // Replacing a timer cancels the old one so its callbacks stop for this id.
        CountDownTimer old = timers.remove(id);
        if (old != null) {
            old.cancel();
        }
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // 先移除自己，onFinish 里可能立即创建同 id 的新倒计时
                if (timers.get(id) == this) {
                    // The identity check stops a timer that finishes late from removing a newer
                    // timer with the same id.
                    timers.remove(id);
                }
                listener.onFinish();
            }
        };
        timers.put(id, timer);
        timer.start();
    }

    public interface OnTimeCountListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
