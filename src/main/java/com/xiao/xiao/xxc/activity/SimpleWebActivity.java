/*
 * Shows one web page: the "title" extra fills the heading and the WebView loads the "url" extra
 * once, in onCreate.
 */
package com.xiao.xiao.xxc.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.xiao.xiao.xxc.R;

/**
 * 简单网页（如用户服务协议）：extra "title" 为标题，"url" 为地址；返回键由 BaseActivity 处理
 */
public class SimpleWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web);
        ((TextView) findViewById(R.id.tv_textTitle)).setText(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.webview);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
