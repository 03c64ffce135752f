/*
 * Asks the server whether a newer app version exists, offers the update, downloads the APK on a
 * worker thread and hands it to the system installer. Both public entry points go through
 * request(). CheckUpdate always allows the dialog and toasts when the app is up to date.
 * requestUpdateAppInfor lets the caller choose whether the dialog appears and reports the flag
 * back. The dialog's button starts download(), which posts progress and the final install back to
 * the main thread through mHandler.
 */
package com.xiao.xiao.controller.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.xiao.xiao.modle.cache.address.PostMethodAddress;
import com.xiao.xiao.modle.entity.interfaces.OnUpdateListener;
import com.xiao.xiao.modle.runable.task.RxNoHttp;
import com.xiao.xiao.modle.runable.task.SimpleSubscriber;
import com.xiao.xiao.view.AutoUpdatePdialog;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: 请求 updateInfo, 有新版本时提示用户, 下载APK并交给系统安装
 * 请求参数 versionCode; 服务器返回 {"status":"S000","data":{"flag":"0|1|2","url":"http://…/x.apk","msg":"发现新版本"}}
 * flag: "0" 已是最新, "1" 有新版本, "2" 强制更新
 */
public class AutoUpdate {
    private Context mContext;
    /**
     * Bound to the main looper so the download thread can update the dialog and start the
     * installer on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AutoUpdate(Context context) {
        mContext = context;
    }

    /**
     * 检查更新
     * @param isUser 用户主动检查时, 没有新版本也提示
     */
    public void CheckUpdate(boolean isUser) {
        request(true, isUser, null);
    }

    /**
     * 请求版本信息, 把服务器的flag交给listener
     * @param showDialog 有新版本时是否弹出更新提示
     */
    public void requestUpdateAppInfor(boolean showDialog, OnUpdateListener listener) {
        request(showDialog, false, listener);
    }

    private void request(final boolean showDialog, final boolean isUser, final OnUpdateListener listener) {
        Request<String> request = NoHttp.createStringRequest(new PostMethodAddress().updateInfo(), RequestMethod.POST);
        // The server compares against the installed versionCode; 0 is sent if the package info
        // cannot be read.
        request.add("versionCode", AppUtils.loadVersionCode(mContext));
        // Adds phone when a user is saved, plus channel and version.
        AppUtils.addUrlParam(request, mContext);
        RxNoHttp.request(mContext, request, new SimpleSubscriber<Response<String>>() {
            @Override
            public void onNext(Response<String> response) {
                AppUtils.logRequestInfor(response);
                // Non-200 replies are dropped quietly: no dialog, no toast, and the listener is
                // not called.
                if (response.responseCode() != 200) {
                    return;
                }
                UpdateInfo.DataBean data = new Gson().fromJson(response.get(), UpdateInfo.class).data;
                // Flags "1" and "2" both count as new; any other value, including null, is treated
                // as up to date.
                boolean hasNew = "1".equals(data.flag) || "2".equals(data.flag);
                if (hasNew && showDialog) {
                    showUpdateDialog(data);
                } else if (!hasNew && isUser) {
                    ToastUtil.showShortToast(mContext, "当前已是最新版本");
                }
                // The listener gets the raw flag even when a dialog was shown.
                if (listener != null) {
                    listener.getUpdateFlag(data.flag);
                }
            }
        });
    }

    /**
     * 更新提示, 强制更新时不能取消
     */
    private void showUpdateDialog(final UpdateInfo.DataBean data) {
        // For a forced update (flag "2") the dialog has only the update button and cannot be
        // cancelled with back or an outside touch.
        boolean isForce = "2".equals(data.flag);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("发现新版本")
                .setMessage(data.msg + (isForce ? "，需要更新后才能继续使用" : "，是否立即更新？"))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(data.url);
                    }
                }).setCancelable(!isForce);
        if (!isForce) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    /**
     * 后台线程下载APK, 进度显示在AutoUpdatePdialog上, 完成后安装
     */
    private void download(final String url) {
        // The APK goes to the app's external files directory as update.apk, and FileOutputStream
        // overwrites any earlier download there.
        final AutoUpdatePdialog pdialog = new AutoUpdatePdialog(mContext).setMessage("0%").show();
        final File file = new File(mContext.getExternalFilesDir(null), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // This is -1 when the server sends no length; progress then stays at 0 until
                    // the download ends.
                    int total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    int len, sum = 0, last = 0;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        sum += len;
                        // sum * 100L keeps the product in long, so large files do not overflow
                        // int. Example: 3,500,000 of 7,000,000 bytes gives 50. Only a change of
                        // whole percent posts to the main thread.
                        final int progress = total > 0 ? (int) (sum * 100L / total) : 0;
                        if (progress != last) {
                            last = progress;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    pdialog.getProgress().setAnimationSetProgress(progress);
                                    pdialog.setMessage(progress + "%");
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    // Install runs only after both streams are closed, on the main thread, once
                    // the progress dialog is dismissed.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pdialog.dismiss();
                            install(file);
                        }
                    });
                } catch (Exception e) {
                    // Any failure while connecting, reading or writing dismisses the dialog and
                    // shows a toast instead of installing.
                    AppUtils.log("AutoUpdate download: " + e);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pdialog.dismiss();
                            ToastUtil.showShortToast(mContext, "下载失败，请稍后重试");
                        }
                    });
                }
            }
        }).start();
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /** updateInfo 的返回 */
    static class UpdateInfo {
        /**
         * Gson fills these fields by name from the updateInfo JSON; request() only reads data.
         */
        String status;
        DataBean data;

        static class DataBean {
            String flag;
            String url;
            String msg;
        }
    }
}
