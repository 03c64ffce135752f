/*
 * Shows one fixed layout, drawn behind a transparent status bar on Android 5.0 and later.
 */
package com.xiao.xiao.xxc.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.xiao.xiao.xxc.R;

/**
 * 申请攻略: 静态文字页面, 文字在 R.string.me_strategy_text
 */
public class ApplicationStrategyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21; the layout flags let the content extend under
        // the status bar while the bar stays visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_application_strategy);
    }
}
