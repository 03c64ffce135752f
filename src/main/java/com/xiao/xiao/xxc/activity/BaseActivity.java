/*
 * Base class for the app's activities. On create it sets a white status bar, locks portrait and
 * logs the class name. It overrides getResources so every lookup uses default configuration
 * values. A static counter, raised in onStart and lowered in onStop, tracks whether any of the
 * app's activities is visible. Going from zero to one sends a start-count request for a logged-in
 * user; dropping to zero closes a web activity whose class name contains TbsWebActivity.
 */
package com.xiao.xiao.xxc.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.CheckLoginUtil;
import com.xiao.xiao.controller.utils.StatusBarUtil;
import com.xiao.xiao.controller.utils.UserUtil;
import com.xiao.xiao.modle.cache.address.PostMethodAddress;
import com.xiao.xiao.modle.runable.task.RxNoHttp;
import com.xiao.xiao.modle.runable.task.SimpleSubscriber;
import com.xiao.xiao.xxc.BuildConfig;
import com.xiao.xiao.xxc.R;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class BaseActivity extends Activity {

    /**
     * Shared by every subclass instance. When A opens B, B.onStart runs before A.onStop, so the
     * count goes 1→2→1 and a screen change is not taken for leaving the app.
     */
    private static  int foregroundCount = 0; //全局静态变量，用于判断app是否位于前台
    /**
     * Set in onCreate; onStop reads it, so it depends on onCreate having run.
     */
    private String className; //界面名

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that call super get these defaults and can override them afterwards, as
        // BankProductActivity does with its transparent bar.
        StatusBarUtil.setStatusBarMode(this, true, R.color.FFFFFF);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        className = getClassName();
        AppUtils.log("-------------------界面\t"+className+"\t -------------------");
        AppUtils.log(className+":\tonCreate: !!!");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

    }

    private String getClassName(){
        return getClass().getSimpleName();
    }

    /**
     * 设置状态栏颜色
     * @param activity
     * @param color
     */
    public static void setStatusBarColor(Activity activity, int color){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window window = activity.getWindow();
                // 清理绘制状态栏背景的标志位
                if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK ) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else {
                    // 设置可以绘制状态栏背景的标志位
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
                window.setStatusBarColor(color);

            }catch (Exception e){
            }
        }
    }



    /**
     * Runs on every lookup, including getColor calls in subclasses. setToDefaults sets fontScale
     * to 1, so the system font-size setting does not scale this app's text.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * Subclasses override this and call super; only the view with id back finishes the activity,
     * and other ids do nothing here.
     */
    public void OnClick(View view){
        if(view.getId()==R.id.back){
            finish();
        }
    }


    protected void onStart() {
        super.onStart();
        // A count of zero or less means none of the app's activities was started, so this start is
        // the app coming to the foreground.
        if(foregroundCount<=0){
            AppUtils.log("进入前台");
            //如果已经登录过，每次进入前台时都调用
            staticStartAppTimes();
        }
        foregroundCount++;
    }

    protected void onStop() {
        foregroundCount--;
        super.onStop();
        if(foregroundCount<=0){
            AppUtils.log("liveness: 进入后台 ");
            // Only an activity whose class name contains this text finishes itself when the app
            // goes to the background.
            if(className.contains("TbsWebActivity")){
                //如果是tbs进入后台时自动关闭
                finish();
            }
        }
    }

    /**
     * 启动app时调用的方法
     */
    private void staticStartAppTimes(){
        CheckLoginUtil mCheck = new CheckLoginUtil(this);
        // Nothing is sent unless the user is logged in.
        if(mCheck.isLogin()==true) {
            Request<String> request = NoHttp.createStringRequest(new PostMethodAddress().staticStartTimes(), RequestMethod.POST);
            // User fields are in their own try, so a failure there still sends the request, just
            // without them.
            try {
                UserUtil mUtil = new UserUtil(this);
                request.add("userId",mUtil.getUserId());
                request.add("phone",mUtil.getUser().getData().getPhone());
            }catch(Exception e){
                e.printStackTrace();
            }
            try {
                request.add("digitalVersion",BuildConfig.VERSION_CODE);
                AppUtils.addUrlParamExceptPhone(request,this);
                // The response is ignored; only the request being sent matters here.
                RxNoHttp.request(this, request, new SimpleSubscriber<Response<String>>() {
                    @Override
                    public void onNext(Response<String> response) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
