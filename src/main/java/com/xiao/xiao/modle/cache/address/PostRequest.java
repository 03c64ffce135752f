/*
 * Sends statistics and account POST requests through RxNoHttp, each built from a PostMethodAddress
 * URL plus shared parameters from AppUtils. postData and sendVerificationCode read the reply and
 * report the status to their listener. postData also removes the saved user when the server
 * answers S015. The other requests go through send(), which only logs the response.
 */
package com.xiao.xiao.modle.cache.address;

import android.content.Context;

import com.google.gson.Gson;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.UserUtil;
import com.xiao.xiao.modle.entity.base.BaseMsg;
import com.xiao.xiao.modle.entity.interfaces.OnPostStatisticListener;
import com.xiao.xiao.modle.entity.interfaces.OnSendCodeListener;
import com.xiao.xiao.modle.runable.task.RxNoHttp;
import com.xiao.xiao.modle.runable.task.SimpleSubscriber;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * 统计和用户相关的 POST 请求（浏览行为、黑名单、验证码、用户指纹、登录校验）。
 * 带监听的请求把服务器返回的 status 交给监听。
 */
public class PostRequest {

    private Context context;

    public PostRequest(Context context) {
        this.context = context;
    }

    /**
     * 上传浏览行为，不关心结果
     */
    public void postData(String prodId, String prodName, String url, String businessType, int position, String type) {
        // Same request without a listener, so the reply is only logged.
        postData(prodId, prodName, url, businessType, position, type, null);
    }

    /**
     * 上传浏览行为
     *
     * @param businessType "0" 贷款产品，"1" 信用卡
     * @param position     产品所在位置
     * @param type         "0" 点击进入，"2" 开始下载 apk
     * @param listener     收到 status：S000 可以进入产品页，S015 未登录
     */
    public void postData(String prodId, String prodName, String url, String businessType, int position, String type, final OnPostStatisticListener listener) {
        Request<String> request = NoHttp.createStringRequest(new PostMethodAddress().postData(), RequestMethod.POST);
        // userId and, through addUrlParam, phone both come from the saved user.
        request.add("userId", new UserUtil(context).getUserId());
        request.add("productId", prodId);
        request.add("prodName", prodName);
        request.add("url", url);
        request.add("businessType", businessType);
        request.add("position", position);
        request.add("type", type);
        AppUtils.addUrlParam(request, context);
        RxNoHttp.request(context, request, new SimpleSubscriber<Response<String>>() {
            @Override
            public void onNext(Response<String> response) {
                AppUtils.logRequestInfor(response);
                // Without a listener, or on a non-200 reply, the status is ignored.
                if (listener != null && response.responseCode() == 200) {
                    BaseMsg baseMsg = new Gson().fromJson(response.get(), BaseMsg.class);
                    if ("S015".equals(baseMsg.getStatus())) {
                        // 服务器上的登录已失效：忘掉本地用户，监听里的登录框才会弹出
                        new UserUtil(context).removeUser();
                    }
                    // Runs after removeUser, so a login check inside the listener sees the cleared
                    // user.
                    listener.getStatus(baseMsg.getStatus());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network errors do not reach the listener.
                super.onError(e);
            }
        });
    }

    /**
     * 设置产品黑名单
     *
     * @param flag "0" 加入黑名单（不再显示），"1" 恢复显示
     */
    public void setUserProdBlack(String prodId, String flag) {
        Request<String> request = NoHttp.createStringRequest(new PostMethodAddress().setUserProdBlack(), RequestMethod.POST);
        request.add("userId", new UserUtil(context).getUserId());
        request.add("productId", prodId);
        request.add("flag", flag);
        AppUtils.addUrlParam(request, context);
        // The result is only logged; the caller gets no confirmation.
        send(request);
    }

    /**
     * 发送手机验证码。收到服务器回应时 getStatus(status)（S000 已发送），
     * 网络出错或回应无法解析时 sendCodeError()。
     */
    public void sendVerificationCode(String phone, final OnSendCodeListener listener) {
        Request<String> request = NoHttp.createStringRequest(new PostMethodAddress().getVerificationCode(), RequestMethod.POST);
        request.add("phone", phone);
        AppUtils.addUrlParamExceptPhone(request, context);
        RxNoHttp.request(context, request, new SimpleSubscriber<Response<String>>() {
            @Override
            public void onNext(Response<String> response) {
                AppUtils.logRequestInfor(response);
                // null marks failure: a non-200 reply, an unparsable body, or any case that leaves
                // status null ends in sendCodeError.
                String status = null;
                if (response.responseCode() == 200) {
                    try {
                        status = new Gson().fromJson(response.get(), BaseMsg.class).getStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (status == null) {
                    listener.sendCodeError();
                } else {
                    listener.getStatus(status);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network failure also ends in sendCodeError, so CheckLoginUtil re-enables its
                // send button.
                listener.sendCodeError();
            }
        });
    }

    /**
     * 上传用户指纹（设备信息），启动时调用
     *
     * @param type  "0" 启动app
     * @param phone 已登录用户的手机号，未登录为 ""
     */
    public void statisticUserFingerprint(String type, String phone) {
        Request<String> request = NoHttp.createStringRequest(new PostMethodAddress().fingerPrint(), RequestMethod.POST);
        request.add("type", type);
        request.add("phone", phone);
        // Adds device brand and model plus channel and version; phone comes from the caller, not
        // the saved user.
        AppUtils.addAndroidInfo(request, context);
        AppUtils.addUrlParamExceptPhone(request, context);
        send(request);
    }

    /**
     * 校验已保存的登录（同启动页 isNeedLoginAgain 的请求），不关心结果
     */
    public void login() {
        Request<String> request = NoHttp.createStringRequest(new PostMethodAddress().fakeLogin(), RequestMethod.POST);
        request.add("password", "123");
        // Adds the saved user's phone when present; the reply is only logged.
        AppUtils.addUrlParam(request, context);
        send(request);
    }

    /**
     * 发出请求，回应只记日志
     */
    private void send(Request<String> request) {
        // There is no onError override, so failures get SimpleSubscriber's default handling.
        RxNoHttp.request(context, request, new SimpleSubscriber<Response<String>>() {
            @Override
            public void onNext(Response<String> response) {
                AppUtils.logRequestInfor(response);
            }
        });
    }
}
