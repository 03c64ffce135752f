/*
 * Shows a dialog near the top of the window with a code image that Glide loads from
 * AppUtils.coderUrl, a close button, a save button and a button that opens another installed app.
 * Each tap on save checks the storage write permission. With it, the image's bitmap goes to
 * AppUtils.saveImageToGallery under codePictureName; without it, the permission is requested from
 * the host activity. The constructor keeps its context in mContext for the listeners, and the
 * request path casts that context to Activity.
 */
package com.xiao.xiao.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.ToastUtil;
import com.xiao.xiao.xxc.R;

public class FollowUsDialog {
    Dialog dialog;
    View view;
    Button topBtn;
    Button btn_save;
    Button btn_openWeChat;
    private ImageView iv_codeView;
    /**
     * File name handed to the gallery save.
     */
    private String codePictureName = "code";

    public FollowUsDialog(Context context) {
        mContext = context;
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
        initView(context);

    }
    private Context mContext;
    private void initView(Context context) {
        dialog = new Dialog(context, R.style.dialog_style);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_layout_followus, null);
        topBtn = view.findViewById(R.id.btn_close_top);
        btn_save = view.findViewById(R.id.btn_save);
        btn_openWeChat = view.findViewById(R.id.btn_openWeChat);
        iv_codeView = view.findViewById(R.id.iv_codeView);
        // Listeners are set before the dialog is ever shown; they read mContext, which the
        // constructor assigns before calling initView.
        initListener();
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP;//设置置顶
        params.y = (int) (context.getResources().getDimension(R.dimen.xx350)); //控制垂直偏移
        params.width = (int) context.getResources().getDimension(R.dimen.xx847);
        params.height = (int) context.getResources().getDimension(R.dimen.yy962);
        dialog.getWindow().setAttributes(params);

        // The load starts when the dialog is built, not when it is shown.
        Glide.with(context)
                .load(AppUtils.coderUrl)
                .into(iv_codeView);
    }

    private void initListener() {
        topBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without clearing dialog, so show can still be called afterwards,
                // unlike after dismiss().
                dialog.dismiss();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });
        btn_openWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When openApp returns false, the user only gets a toast asking them to install
                // the latest client.
                if(!AppUtils.openApp(mContext,"com.tencent.mm")){
                    ToastUtil.showShortToast(mContext,"请安装最新版本的微信客户端");
                }
            }
        });


    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        try {
            dialog.dismiss();
            dialog = null;
        } catch (Exception e) {
        }
    }


    public FollowUsDialog show() {
        dialog.show();
        return this;
    }

    /**
     * The image is saved straight from the ImageView, so only a picture already loaded as a
     * BitmapDrawable is saved; before that, or after a failed load, the tap saves nothing.
     */
    private void checkPermission() {
        PackageManager pm = mContext.getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", mContext.getPackageName()));
        if (permission){
            if (!(iv_codeView.getDrawable() instanceof BitmapDrawable)) return;
            BitmapDrawable bmpDra = (BitmapDrawable) iv_codeView.getDrawable();
            Bitmap bmp = bmpDra.getBitmap();
            AppUtils.saveImageToGallery(mContext,bmp,codePictureName);
        }else{
            // The grant result goes to the activity with request code 666. Nothing here retries
            // the save, so once the permission is granted the image is saved on the next tap.
            ActivityCompat.requestPermissions((Activity) mContext,new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},666);
        }
    }


}
