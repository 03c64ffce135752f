/*
 * Shows the service and about screen: the app version, plus rows that check for updates, call the
 * service line, copy the chat contact or copy the email address to the clipboard. On API 21 and
 * later the window draws behind a transparent status bar, and these flags are set before
 * setContentView. A long press on the logo replaces the version text with the channel id and fixed
 * build details. A tab-separated "Test" marker is added when the configured host contains "test".
 */
package com.xiao.xiao.xxc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.AutoUpdate;
import com.xiao.xiao.controller.utils.ClipboardUtil;
import com.xiao.xiao.controller.utils.ToastUtil;
import com.xiao.xiao.modle.cache.address.Address;
import com.xiao.xiao.xxc.R;

public class ServiceActivity extends BaseActivity {
    ImageView iv_logo;
    TextView tv_appVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor only exists from LOLLIPOP on, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            View decorView = window.getDecorView();
            // 内容延伸到状态栏下方
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            //去掉系统原来的覆盖颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_service);
        initView();
    }

    private void initView() {
        tv_appVersion = (TextView) findViewById(R.id.tv_appVerson);
        tv_appVersion.setText("当前系统版本 v" + AppUtils.loadVersionName(this));
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        final String testSuffix;
        // The suffix is worked out once when the view is set up, and it is final so the anonymous
        // listener can capture it. For a host such as "api-test.example", "\tTest" is appended
        // after the code number.
        testSuffix = new Address().getHost().contains("test")?"\tTest":"";
        iv_logo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String channel = AppUtils.getChannel(ServiceActivity.this);
                tv_appVersion.setText("ID：" + channel + "\nCode：2100"+ testSuffix + "\t\tName：2.0.0\ncom.shantui.workproject.xblh");
                // Returning false leaves the long press unconsumed, so the view's normal click
                // handling can still run when the finger lifts.
                return false;
            }
        });
    }

    @Override
    public void OnClick(View view) {
        super.OnClick(view);
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_rlAppVErsion:
                // The update check is started from a user action, so AutoUpdate runs with its flag
                // set to true here, unlike the splash screen, which passes false.
                new AutoUpdate(this).CheckUpdate(true);
                break;
            case R.id.btn_rlServiceNumber:
                AppUtils.callService(this);
                break;
            case R.id.btn_rlQQ:
                // The contact is copied before the dialog appears, so it is on the clipboard even
                // if the user taps cancel. The dialog cannot be cancelled, so only its two buttons
                // close it. The positive button tries to launch the chat app by package name and
                // shows a toast when openApp reports failure.
                ClipboardUtil.copy(getResources().getString(R.string.service_qq), this);
                new android.app.AlertDialog.Builder(this).setMessage("客服QQ已复制，你可前往QQ加添")
                        .setPositiveButton("添加", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!AppUtils.openApp(ServiceActivity.this, "com.tencent.mobileqq")) {
                                    ToastUtil.showShortToast(ServiceActivity.this, "请安装最新版本的QQ客户端");
                                }
                            }
                        }).setNegativeButton("取消", null).setCancelable(false).show();
                break;
            case R.id.btn_rlEmail:
                // The email address is copied, and a short toast confirms the copy; no dialog is
                // shown for this row.
                ClipboardUtil.copy(getResources().getString(R.string.service_email), this);
                ToastUtil.showShortToast(this, "邮箱地址已复制");
                break;
        }
    }

}
