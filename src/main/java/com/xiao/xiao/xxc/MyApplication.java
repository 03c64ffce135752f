/*
 * Sets up global state at launch: lifecycle callbacks, the NoHttp client, the X5 web core and
 * several AppUtils flags. The lifecycle callbacks keep a map from each activity's class name to
 * its most recently created instance and track the latest created or resumed activity in
 * topActivity. They also fire, once, any queued ActivityLoadInterface whose class matches the
 * resumed activity. Other code reaches this object through getMyApplication() or by casting
 * getApplication(). It uses it to look up activities by class, finish every recorded activity with
 * exit(), queue resume callbacks, and log the user out with clearUser().
 */
package com.xiao.xiao.xxc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.CheckLoginUtil;
import com.xiao.xiao.controller.utils.LoginUtil;
import com.xiao.xiao.controller.utils.UserUtil;
import com.xiao.xiao.modle.cache.address.PostMethodAddress;
import com.xiao.xiao.modle.cache.address.PostRequest;
import com.xiao.xiao.modle.event.ShantuiEvent;
import com.xiao.xiao.modle.runable.task.RxNoHttp;
import com.xiao.xiao.modle.runable.task.SimpleSubscriber;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.cache.DBCacheStore;
import com.yolanda.nohttp.cookie.DBCookieStore;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
    /**
     * Assigned only in onCreate, so getMyApplication() returns null until then.
     */
    private static MyApplication instance;
    private ShantuiEvent mShantuiEvent = new ShantuiEvent(this);
    /**
     * Keyed by fully qualified class name, so only one instance per class is held. Iteration
     * follows the order in which each class name was first inserted.
     */
    private LinkedHashMap<String, Activity> activityMap = new LinkedHashMap<>();
    /**
     * Pending one-shot callbacks; runResumeCallbacks removes each one right after it fires.
     */
    List<ActivityLoadInterface> activityLoadInterface = new ArrayList<>();
    /**
     * 设定当前显示的Activity，通过这里的Activity的生命周期更新。
     */
    Activity topActivity = null;

    public ShantuiEvent getShantuiEvent() {
        return mShantuiEvent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initActivityListener();
        initNoHttp();
        initTbsBridgeWebView();
        AppUtils.isShowRecommendDialog = true;
        AppUtils.getOn(this);
        // instance is set only here, after the AppUtils calls above, so getMyApplication() still
        // returns null while those calls run.
        instance= this;
        AppUtils.InitShowPage1Guide(this);
    }

    /**
     * initialize nohttp
     */
    private void initNoHttp() {
        Logger.setDebug(false); // 关闭NoHttp的调试模式
        Logger.setTag("nohttp"); // 设置NoHttp打印Log的TAG
        NoHttp.initialize(this, new NoHttp.Config()
                        .setConnectTimeout(30 * 1000) // 设置全局连接超时时间，单位毫秒。
                        .setCookieStore(new DBCookieStore(this).setEnable(false))// 禁用Cookie
                        .setCacheStore(new DBCacheStore(this).setEnable(false))// 禁用缓存
                        .setReadTimeout(30 * 1000) // 设置全局服务器响应超时时间，单位毫秒。
                        .setNetworkExecutor(new com.yanzhenjie.nohttp.OkHttpNetworkExecutor()) //设定网络访问执行者
        );
    }


    /**
     * 获取指定类的Activity
     *
     * @param name Activity的类
     * @return 填入类后返回实例
     * @throws Exception
     */
    public <T> T getActivity(Class<T> name) throws Exception {
        // Uses the same fully qualified name that onActivityCreated stores under. It returns null
        // when no instance of that class is recorded, and the cast to T is unchecked.
        return getActivityForName(name.getName());
    }

    private <T> T getActivityForName(String name) throws Exception {
        return (T) getActivityMap().get(name);
    }

    /**
     * 销毁所有已记录的Activity
     */
    public MyApplication exit() {
        try {
            // Entries are removed through the iterator, which allows removal while looping over
            // the map. Entries with a null value are left in place, and an exception from one
            // activity does not stop the others.
            Iterator<Map.Entry<String, Activity>> iterator = activityMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Activity> entry = iterator.next();
                try {
                    Activity activity = entry.getValue();
                    if (activity != null) {
                        activity.finish();
                        iterator.remove();
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        // Returns this so a call can be chained after exit().
        return this;
    }

    public static MyApplication getMyApplication(){
        return  instance;
    }
    public LinkedHashMap<String, Activity> getActivityMap() {
        return activityMap;
    }

    private void initActivityListener() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                //放入Map中
                getActivityMap().put(activity.getClass().getName(), activity);
                // topActivity is set at creation as well as at resume, so it points at a new
                // activity before that activity resumes.
                topActivity = activity;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                try {
                    // Removes the entry only while it is this instance, so destroying an older one
                    // keeps the entry of a newer one of the same class.
                    if (getActivityMap().get(activity.getClass().getName()) == activity)
                        getActivityMap().remove(activity.getClass().getName());
                } catch (Exception e) {
                }
            }

            /**
             * 将顶部Activity更新为当前Activity
             * @param activity 当前显示的Activity
             */
            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
                // Runs after topActivity is updated, so a resume callback that reads topActivity
                // sees the activity that just resumed.
                runResumeCallbacks(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }
        });
    }

    private void runResumeCallbacks(Activity activity) {
        try {
            // An explicit iterator is used so matching callbacks can be removed during the loop;
            // each one fires at most once. Several callbacks queued for the same class all fire on
            // the same resume.
            for (Iterator<ActivityLoadInterface> iterator = activityLoadInterface.iterator(); iterator.hasNext(); ) {
                ActivityLoadInterface ali = iterator.next();
                // The classes are compared with ==, so only the exact class matches and a subclass
                // of the registered activity does not trigger the callback.
                if (activity.getClass() == ali.getActivityClass()) {
                    ali.onActivityResumed(activity);
                    iterator.remove();
                }
            }
        } catch (Exception e) {
        }
    }

    public void addActivityInterface(ActivityLoadInterface ali) {
        this.activityLoadInterface.add(ali);
    }

    public void clearUser(Context context) {
        // The phone number is read from the stored user before removeUser() below deletes it. If
        // that read fails, saving the last login number and the logout request are both skipped,
        // but the user is still removed and event 3 is still sent.
        UserUtil mUtil = new UserUtil(context);
        try {
            LoginUtil loginUtil = new LoginUtil();
            String phone = mUtil.getUser().getData().getPhone();
            loginUtil.saveLastLoginNumber(context,phone);
            //发送退出登录的请求
            logOut(phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new UserUtil(context).removeUser();
        try {
            //userdata被清空事件
            getShantuiEvent().sendEvent(3);
        } catch (Exception e) {
        }

    }

    private void initStaticData(Context context) {
        new PostRequest(context).login();
        String phone = "";
        if (new CheckLoginUtil(context).isLogin()) {
            try {
                phone = new UserUtil(context).getUser().getData().getPhone();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new PostRequest(context).statisticUserFingerprint("0", phone);
    }

    /**
     * 初始化腾讯X5的内核
     */
    private void initTbsBridgeWebView() {
        // The callback only logs whether the X5 core was used; onCoreInitFinished does nothing.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.d("apptbs", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        //x5內核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void logOut(String phone) {
        // Builds a POST request with the phone number, then lets AppUtils.addUrlParamExceptPhone
        // add its parameters before sending.
        Request<String> logOutRequest = NoHttp.createStringRequest(new PostMethodAddress().logOut(), RequestMethod.POST);
        logOutRequest.add("phone", phone);
        AppUtils.addUrlParamExceptPhone(logOutRequest, this);
        // onNext ignores the response and onError only defers to SimpleSubscriber, so clearUser
        // never waits for the logout to finish or checks whether it worked.
        RxNoHttp.request(this, logOutRequest, new SimpleSubscriber<Response<String>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(Response<String> stringResponse) {
            }
        });
    }
}
