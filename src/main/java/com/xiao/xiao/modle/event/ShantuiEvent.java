/*
 * Application-wide event dispatcher: sendEvent wraps an event code and an optional payload in a
 * Message and posts it to a Handler, so handling runs on the looper of the thread that built this
 * object. For each message the handler first runs the built-in action for the code, then walks the
 * registered EventInterface list and calls each listener whose arg1 equals the message's arg1.
 * registerEvent and unRegisterEvent change the same list that the handler walks.
 */
package com.xiao.xiao.modle.event;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.xiao.xiao.xxc.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 全局事件
 */
public class ShantuiEvent {

    /**
     * Application context, used as the context for toasts.
     */
    MyApplication mMyApplication;

    public ShantuiEvent(MyApplication mMyApplication){
        this.mMyApplication = mMyApplication;
    }

    /**
     * Holder for the event codes used as Message.what; an instance only carries a code, which
     * toString prints.
     */
    public static class Event {

        private int eventCode;

        /**
         * 登录
         */
        public static final int Event_Login_Success = 0;
        public static final int Event_Show_Toast   = 1;
        /**
         * 刷新用户
         */
        public static final int Event_Update_User = 2;
        /**
         * 退出登录
         */
        public static final int Event_Login_Exit = 3;
        public static final int Event_UpdateNotice=4;

        Event(int eventCode) {
            this.eventCode = eventCode;
        }

        @Override
        public String toString() {
            return String.valueOf(eventCode);
        }
    }

    List<EventInterface> events = new ArrayList<>();

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so it
     * must be built on a thread with a looper, normally the main thread.
     */
    private   Handler              handler = new Handler() {

                                               @Override
                                               public void handleMessage(Message msg) {
                                                   switch (msg.what) {
                                                       case Event.Event_Login_Success:
                                                           Event_Login_Success();
                                                           break;
                                                       case Event.Event_Update_User:
                                                           Event_Update_User();
                                                           break;
                                                       case Event.Event_Login_Exit:
                                                           Event_Login_Exit();
                                                           break;
                                                       case Event.Event_Show_Toast:
                                                           Event_Show_Toast(msg.obj);
                                                           break;
                                                       case Event.Event_UpdateNotice:
                                                           UpdateNotice();
                                                           break;


                                                   }
                                                   // An explicit Iterator lets auto-remove listeners be
                                                   // dropped with it.remove() during the walk without a
                                                   // ConcurrentModificationException.
                                                   Iterator<EventInterface> it = events.iterator();
                                                   while (it.hasNext()) {
                                                       EventInterface listener = it.next();

                                                       // sendEvent never sets arg1, so it stays at its
                                                       // default of 0 and messages from it match only
                                                       // listeners whose arg1 is 0.
                                                       if (msg.arg1 == listener.arg1) {

                                                           listener.onEvent(msg);

                                                       }
                                                       // Auto-removal applies to every such listener on
                                                       // every message, matched or not, so it lasts for
                                                       // exactly one dispatch.
                                                       if (listener.isAutoRemove()) {
                                                           it.remove();
                                                       }
                                                   }
                                                   super.handleMessage(msg);
                                               }
                                           };

    public void sendEvent(int what) {
        sendEvent(what, null);
    }

    /**
     * Each call builds a fresh Message; of the handled codes, only Event_Show_Toast reads the obj
     * payload.
     */
    public void sendEvent(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    private void Event_Login_Exit() {
        UpdateNotice();
    }

    private void Event_Show_Toast(Object toast) {
        // The string concatenation turns a null payload into the text "null"; using the
        // application context lets the toast show without an activity.
        Toast.makeText(mMyApplication, "" + toast, Toast.LENGTH_LONG).show();
    }

    /**
     * Login success runs the user refresh and then the notice update, while logout runs only the
     * notice update.
     */
    private void Event_Login_Success() {
        Event_Update_User();
        UpdateNotice();
    }

    /**
     * Unregistering first lets the new listener take the place of one registered earlier under the
     * same arg1.
     */
    public void registerEvent(EventInterface event) {
        unRegisterEvent(event.getArg1());
        events.add(event);

    }

    public void unRegisterEvent(int arg1) {
        try {
            for (int i = 0; i < events.size(); i++) {
                if (arg1 == events.get(i).getArg1()) {
                    events.remove(i);
                }

            }
        } catch (Exception e) {
        }
    }

    private void Event_Update_User() {
            

    }

    private void UpdateNotice(){


    }

}
