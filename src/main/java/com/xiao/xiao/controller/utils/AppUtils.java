package com.xiao.xiao.controller.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.xiao.xiao.xxc.BuildConfig;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * App-wide flags and helpers: common request parameters, log, version/channel, proxy gate,
 * input checks, opening other apps.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";
    /** 客服电话 (no resource holds the number) */
    public static final String SERVICE_NUMBER = "4000000000";

    /** 本次启动是否还要弹推荐产品 (MyApplication sets it, MainActivity clears it) */
    public static boolean isShowRecommendDialog;
    /** agentModel 返回 data 0 时为 true：允许在代理下使用 (SplashActivity) */
    public static boolean isAllowAgent;
    /** 登录弹框是否正在显示 */
    public static boolean isCurrentForeLoginDialogShowing;
    /** true: 下载 apk 时交给浏览器; false: "本平台不提供下载服务" */
    public static boolean CANLOAD_APP;
    /** 关注我们的二维码图片地址 */
    public static String coderUrl;

    /**
     * 启动时的开关。PostMethodAddress has no switch endpoint, so the switches keep their
     * start values: apk downloads stay with the app market.
     */
    public static void getOn(Context context) {
        CANLOAD_APP = false;
    }

    /**
     * 初始化指引页状态：首次安装时记下 IsFirst，MainOnClick 显示指引后写 false。
     */
    public static void InitShowPage1Guide(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Page1", Context.MODE_PRIVATE);
        if (!preferences.contains("IsFirst")) {
            preferences.edit().putBoolean("IsFirst", true).commit();
        }
    }

    /**
     * 公共参数（含用户手机号）
     */
    public static void addUrlParam(Request<?> request, Context context) {
        try {
            request.add("phone", new UserUtil(context).getUser().getData().getPhone());
        } catch (Exception e) {
            // 未登录时不带 phone
        }
        addUrlParamExceptPhone(request, context);
    }

    /**
     * 公共参数（不含手机号）：渠道、版本
     */
    public static void addUrlParamExceptPhone(Request<?> request, Context context) {
        request.add("channel", getChannel(context));
        request.add("version", loadVersionName(context));
    }

    /**
     * 设备信息
     */
    public static void addAndroidInfo(Request<?> request, Context context) {
        request.add("brand", Build.BRAND);
        request.add("model", Build.MODEL);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logRequestInfor(Response<?> response) {
        log("responseCode: " + response.responseCode() + "\n" + response.get());
    }

    public static int loadVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String loadVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 渠道号 (the build flavor)
     */
    public static String getChannel(Context context) {
        return BuildConfig.FLAVOR;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 当前时间 ms. No time endpoint exists, so this is the device clock.
     */
    public static long getNetTime() {
        return System.currentTimeMillis();
    }

    /**
     * 是否可以打开产品页：同 SplashActivity 的代理规则，允许代理或没有设置 Wi-Fi 代理时才可以。
     */
    public static boolean isGoToWebView(Context context) {
        return isAllowAgent || !isWifiProxy(context);
    }

    /**
     * 当前网络是否设置了代理
     */
    public static boolean isWifiProxy(Context context) {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        return !TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(proxyPort) && !"-1".equals(proxyPort);
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isMobile(String s) {
        return s.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 身份证号：15 位数字，或 17 位数字加数字/X
     */
    public static boolean isIDCard(String s) {
        return s.matches("^\\d{15}$|^\\d{17}[0-9Xx]$");
    }

    /**
     * 拨打客服电话：有 CALL_PHONE 权限时直接拨出，否则打开拨号盘
     */
    public static void callService(Context context) {
        boolean canCall = context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + SERVICE_NUMBER));
        context.startActivity(intent);
    }

    /**
     * 打开已安装的应用，没有安装返回 false
     */
    public static boolean openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * 保存图片到相册
     */
    public static void saveImageToGallery(Context context, Bitmap bmp, String fileName) {
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, fileName, null);
        ToastUtil.showShortToast(context, uri != null ? "已保存到相册" : "保存失败");
    }
}
