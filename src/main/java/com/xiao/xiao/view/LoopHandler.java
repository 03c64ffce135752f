package com.xiao.xiao.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Calls du() on the main thread every delay ms while looping is on. du() may switch looping off
 * itself; switching it on again while it already runs does not start a second chain.
 */
public abstract class LoopHandler extends Handler {
    private static final int WHAT_LOOP = 1;
    private final long delay;
    private boolean loop = false;

    public LoopHandler(long delay) {
        super(Looper.getMainLooper());
        this.delay = delay;
    }

    public abstract void du();

    public void setLoop(boolean loop) {
        if (loop == this.loop) {
            return;
        }
        this.loop = loop;
        removeMessages(WHAT_LOOP);
        if (loop) {
            sendEmptyMessageDelayed(WHAT_LOOP, delay);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != WHAT_LOOP || !loop) {
            return;
        }
        du();
        // du() may have turned the loop off, or off and on again (which already re-posted).
        if (loop && !hasMessages(WHAT_LOOP)) {
            sendEmptyMessageDelayed(WHAT_LOOP, delay);
        }
    }
}
