/*
 * Launch screen that decides where the user goes next. With an active network, getHostAddress
 * sends an agent check and a usage statistic; without one, a dialog that cannot be cancelled keeps
 * retrying until a network appears. The agent reply sets AppUtils.isAllowAgent and usually moves
 * on to an update check. Unless the update flag is "2", exitStartMain sends logged-in users
 * through a session check in isNeedLoginAgain and sends everyone else to LoginActivity. Every
 * branch that starts another activity also finishes this one.
 */
package com.xiao.xiao.xxc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.google.gson.Gson;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.AutoUpdate;
import com.xiao.xiao.controller.utils.CheckLoginUtil;
import com.xiao.xiao.controller.utils.UserUtil;
import com.xiao.xiao.modle.cache.address.PostMethodAddress;
import com.xiao.xiao.modle.cache.address.PostRequest;
import com.xiao.xiao.modle.entity.base.BaseMsg;
import com.xiao.xiao.modle.entity.interfaces.OnUpdateListener;
import com.xiao.xiao.modle.entity.javabeans.AgentBean;
import com.xiao.xiao.modle.runable.task.RxNoHttp;
import com.xiao.xiao.modle.runable.task.SimpleSubscriber;
import com.xiao.xiao.xxc.R;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            View decorView = window.getDecorView();
            // 内容延伸到状态栏下方
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            //去掉系统原来的覆盖颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_splash);
        initData();
    }

    private void initData() {
        // This is the only entry point for the flow. Without a network nothing is requested until
        // the retry dialog sees one.
        if (checkInternet()) {
            getHostAddress();
        } else {
            initDialog();
        }
    }

    /**
     * delayMillis is the delay before routing. Login state is read when this is called,
     * not when the runnable fires.
     */
    private void exitStartMain(long delayMillis) {
        final boolean isLogin = new CheckLoginUtil(SplashActivity.this).isLogin();
        // new Handler() binds to the calling thread's looper, so exitStartMain must be called on a
        // thread that has one. With a delay of 0, routing still waits for the next turn of that
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLogin) {
                    isNeedLoginAgain();
                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    SplashActivity.this.finish();
                }
            }
        }, delayMillis);
    }

    private boolean checkInternet() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only a null active network counts as offline; any non-null NetworkInfo is treated as
        // connected.
        if (info == null) {
            return false;
        }
        return true;
    }

    private void initDialog() {
        // The positive button is given a null listener here and replaced in onShow. AlertDialog's
        // own button handling would dismiss the dialog on every tap, while this keeps it open
        // until checkInternet succeeds.
        final AlertDialog mDialog = new AlertDialog.Builder(this).setMessage("哎呀，网络飞到了外太空，请重试")
                .setPositiveButton("重试", null).setCancelable(false).create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton only returns the button once the dialog is shown, which is why the
                // listener is attached in onShow.
                mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkInternet()) {
                            mDialog.dismiss();
                            getHostAddress();
                        }
                    }
                });
            }
        });
        mDialog.show();
    }

    /**
     * Routes by the agent reply. On HTTP 200: status "S015" goes to LoginActivity; data 0 sets
     * isAllowAgent true and runs the update check; any other data sets it false and runs the
     * update check only when no Wi-Fi proxy is detected. For example, data 1 behind a proxy leaves
     * isAllowAgent false and this method navigates nowhere. A parse failure also sets it false
     * without moving on. A non-200 reply or an error leaves the flag untouched.
     */
    private void isAgentOn() {
        String url = new PostMethodAddress().isAgentOn();
        AppUtils.log("isAgentOn: " + url);
        Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
        AppUtils.addUrlParam(mRequest, this);
        RxNoHttp.requestAllow(this, mRequest, new SimpleSubscriber<Response<String>>() {
            @Override
            public void onNext(Response<String> response) {
                AppUtils.logRequestInfor(response);
                if (response.responseCode() == 200) {
                    try {
                        AgentBean bean = new Gson().fromJson(response.get(), AgentBean.class);
                        if ("S015".equals(bean.getStatus())) {
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            SplashActivity.this.finish();
                        } else if (bean.getData() == 0) {
                            AppUtils.isAllowAgent = true;
                            isForceUpDate();
                        } else {
                            if (!AppUtils.isWifiProxy(SplashActivity.this)) {
                                isForceUpDate();
                            }
                            AppUtils.isAllowAgent = false;
                        }
                    } catch (Exception e) {
                        AppUtils.isAllowAgent = false;
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Reached from exitStartMain when a login was stored. On HTTP 200, status "S015" sends the
     * user to LoginActivity and any other status opens MainActivity. A non-200 reply or a network
     * error starts nothing. The try block only covers failures while building or sending the
     * request.
     */
    public void isNeedLoginAgain() {
        Request<String> mRequest = NoHttp.createStringRequest(new PostMethodAddress().fakeLogin(), RequestMethod.POST);
        try {
            mRequest.add("password", "123");
            AppUtils.addUrlParam(mRequest, this);
            RxNoHttp.request(this, mRequest, new SimpleSubscriber<Response<String>>() {
                @Override
                public void onNext(Response<String> response) {
                    if (response.responseCode() == 200) {
                        AppUtils.logRequestInfor(response);
                        BaseMsg baseMsg = new Gson().fromJson(response.get(), BaseMsg.class);
                        if ("S015".equals(baseMsg.getStatus())) {
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            SplashActivity.this.finish();
                        } else {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            SplashActivity.this.finish();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void isForceUpDate() {

        new AutoUpdate(this).requestUpdateAppInfor(false, new OnUpdateListener() {
            @Override
            public void getUpdateFlag(String flag) {
                // Comparing the literal against flag means a null flag takes the else branch
                // instead of throwing. Flag "2" goes straight to LoginActivity, skipping the
                // session check in exitStartMain.
                if (("2").equals(flag)) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    SplashActivity.this.finish();
                } else {
                    exitStartMain(0);
                }
            }
        });
    }

    /**
     * 获取本页面主机地址
     */
    public void getHostAddress() {
        // Called from initData and from the retry dialog once a network exists. The agent request
        // is issued before the statistic is sent.
        isAgentOn();
        initStaticData(this);
    }

    private void initStaticData(Context context) {
        // phoneNumber stays empty when the user is not logged in or the stored user lookup throws.
        // The statistic is still sent in either case.
        String phoneNumber = "";
        if (new CheckLoginUtil(context).isLogin()) {
            try {
                phoneNumber = new UserUtil(context).getUser().getData().getPhone();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new PostRequest(context).statisticUserFingerprint("0", phoneNumber);
    }

}
