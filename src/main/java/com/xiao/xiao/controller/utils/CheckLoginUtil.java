/*
 * Decides from the saved user whether someone is logged in. If not, it shows a phone dialog, sends
 * an SMS code, and then shows a code dialog that logs in as soon as six digits are typed.
 * AppUtils.isCurrentForeLoginDialogShowing is shared state that keeps a second phone dialog from
 * opening. enter() posts phone and code, saves the returned user on S000, shows the server's msg
 * otherwise, and passes the status to the caller's listener.
 */
package com.xiao.xiao.controller.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xiao.xiao.modle.cache.address.PostMethodAddress;
import com.xiao.xiao.modle.cache.address.PostRequest;
import com.xiao.xiao.modle.entity.interfaces.OnEnterAppListener;
import com.xiao.xiao.modle.entity.interfaces.OnSendCodeListener;
import com.xiao.xiao.modle.entity.javabeans.User;
import com.xiao.xiao.modle.runable.task.RunTimer;
import com.xiao.xiao.modle.runable.task.RxNoHttp;
import com.xiao.xiao.modle.runable.task.SimpleSubscriber;
import com.xiao.xiao.view.dialog.CheckCodeDialog;
import com.xiao.xiao.view.dialog.LoginDialog;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.Timer;

/**
 * 登录状态检查；未登录时弹出 手机号 → 验证码 的登录对话框
 */
public class CheckLoginUtil {
    /**
     * 对话框里输满这么多位验证码即自动登录（对话框没有登录按钮）
     */
    public static final int CODE_LENGTH = 6;
    /**
     * LoginDialog, CheckCodeDialog, toasts and UserUtil are all built from this context.
     */
    Context con;

    public CheckLoginUtil(Context con) {
        this.con = con;
    }

    /**
     * 已保存用户且 userId 不为空即为已登录
     */
    public boolean isLogin() {
        // Any exception while reading the saved user counts as logged out.
        try {
            UserUtil userUtil = new UserUtil(con);
            // Both a saved user and a non-empty userId are required.
            return userUtil.getUser() != null && !"".equals(userUtil.getUserId());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 未登录且当前没有登录框时弹出登录框；登录结果交给 listener（"S000" 为成功）
     */
    public void showLoginDialogIfNotLogin(final OnEnterAppListener listener) {
        // Returns without calling the listener when a user is already logged in or a login dialog
        // is up.
        if (isLogin() || AppUtils.isCurrentForeLoginDialogShowing) {
            return;
        }
        // Set before the dialog shows so repeated calls are ignored; the S000 branch below clears
        // it.
        AppUtils.isCurrentForeLoginDialogShowing = true;
        final LoginDialog loginDialog = new LoginDialog(con);
        loginDialog.setCodeButton(new LoginDialog.OnClickListener() {
            @Override
            public void Click(final View v, Dialog dialog, final String phone) {
                // Only the length of 11 is checked before the code is sent.
                if (phone.length() != 11) {
                    ToastUtil.showShortToast(con, "请输入正确的手机号");
                    return;
                }
                // The button is disabled while the request runs so the code is not sent twice;
                // both callbacks re-enable it.
                v.setEnabled(false);
                // 发送手机验证码，成功后换成验证码对话框
                new PostRequest(con).sendVerificationCode(phone, new OnSendCodeListener() {
                    @Override
                    public void getStatus(String status) {
                        v.setEnabled(true);
                        // Any other status leaves the phone dialog open for another try.
                        if ("S000".equals(status)) {
                            // The phone dialog closes and the flag clears before the code dialog
                            // opens.
                            loginDialog.dismiss();
                            AppUtils.isCurrentForeLoginDialogShowing = false;
                            showCheckCodeDialog(phone, listener);
                        }
                    }

                    @Override
                    public void sendCodeError() {
                        v.setEnabled(true);
                    }
                });
            }
        }).show();
    }

    private void showCheckCodeDialog(final String phone, final OnEnterAppListener listener) {
        final CheckCodeDialog codeDialog = new CheckCodeDialog(con).show();
        codeDialog.getAlertText().setText("验证码已发送至 " + phone);
        // RunTimer runs every second after a one-second delay and gets the countdown button and
        // this timer; its restSend hook sends the code again.
        final Timer timer = new Timer();
        timer.schedule(new RunTimer(codeDialog.getTimeBtn(), timer) {
            @Override
            protected void restSend() {
                resendCode(con, phone);
            }
        }, 1000, 1000);
        codeDialog.getEd_code().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires whenever the text reaches exactly six characters, so each edit back to six
                // sends another login.
                if (s.length() == CODE_LENGTH) {
                    enter(phone, s.toString(), new OnEnterAppListener() {
                        @Override
                        public void getStatus(String status) {
                            // Only success cancels the timer and closes the code dialog; after a
                            // failure the user can edit the code and retry. The caller's listener
                            // receives every status.
                            if ("S000".equals(status)) {
                                timer.cancel();
                                codeDialog.dismiss();
                            }
                            listener.getStatus(status);
                        }
                    });
                }
            }
        });
    }

    /**
     * 倒计时结束后重新发送验证码（结果不处理）
     */
    public static void resendCode(Context context, String phone) {
        // Both callbacks are empty, so a failed resend shows nothing.
        new PostRequest(context).sendVerificationCode(phone, new OnSendCodeListener() {
            @Override
            public void getStatus(String status) {
            }

            @Override
            public void sendCodeError() {
            }
        });
    }

    /**
     * 手机号 + 验证码 登录注册；成功时保存用户，失败时提示服务器的 msg；status 交给 listener
     */
    public void enter(String phone, String code, final OnEnterAppListener listener) {
        Request<String> request = NoHttp.createStringRequest(new PostMethodAddress().getEnter(), RequestMethod.POST);
        request.add("phone", phone);
        request.add("code", code);
        // The phone is added by hand, so the variant without the saved user's phone is used.
        AppUtils.addUrlParamExceptPhone(request, con);
        RxNoHttp.request(con, request, new SimpleSubscriber<Response<String>>() {
            @Override
            public void onNext(Response<String> response) {
                AppUtils.logRequestInfor(response);
                // Stays "" if the body cannot be parsed or has no status, and the listener still
                // receives it.
                String status = "";
                try {
                    JsonObject json = new Gson().fromJson(response.get(), JsonObject.class);
                    status = json.get("status").getAsString();
                    if ("S000".equals(status)) {
                        // The whole response JSON is mapped to User and saved through UserUtil,
                        // which isLogin reads.
                        new UserUtil(con).saveUser(new Gson().fromJson(json, User.class));
                    } else if (json.has("msg")) {
                        ToastUtil.showShortToast(con, json.get("msg").getAsString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs once per response, success or not; onError below does not call the
                // listener.
                listener.getStatus(status);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
