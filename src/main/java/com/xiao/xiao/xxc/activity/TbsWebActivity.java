/*
 * Shows a web page from a URL passed in the launching Intent, with a title bar, a progress bar and
 * two overlays: a leave-confirmation prompt and a multi-choice feedback form. onCreate runs
 * initView before initIntent, so the WebView is set up before the URL, product fields and
 * back-behaviour flags are read. Leaving through the back control or the Back key goes through the
 * same decision: finish at once, or first ask the server whether to show the prompt or a
 * recommended-product dialog. APK downloads are reported to the server and then handed to an
 * external browser or blocked with a dialog. The six feedback toggles and postFeedback share the
 * isBnt*Select flags.
 */
package com.xiao.xiao.xxc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xiao.xiao.controller.utils.AndroidBug5497Workaround;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.ToastUtil;
import com.xiao.xiao.controller.utils.UserUtil;
import com.xiao.xiao.modle.cache.address.PostMethodAddress;
import com.xiao.xiao.modle.cache.address.PostRequest;
import com.xiao.xiao.modle.entity.javabeans.BaseBean;
import com.xiao.xiao.modle.entity.javabeans.RecommendProduct;
import com.xiao.xiao.modle.runable.task.RxNoHttp;
import com.xiao.xiao.modle.runable.task.SimpleSubscriber;
import com.xiao.xiao.view.dialog.RecommendProductDialog;
import com.xiao.xiao.xxc.R;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * 加载url 的页面
 */
public class TbsWebActivity extends BaseActivity {
    /**
     * Red-tinted bar driven by onProgressChanged; hidden once progress reaches 100.
     */
    ProgressBar progressbar;
    WebView tbsWebView;
    private final String JS = "myjs";
    /**
     * Overwritten by initUrl, which always returns a value with an http or https scheme prepended
     * if needed.
     */
    private String url = "";
    private String title = "";
    private int position;
    private String prodId = "";
    private String prodName = "";
    /**
     * getStringExtra in initIntent replaces this default, and the result is null when the extra is
     * absent.
     */
    private String businessType = "0";
    /**
     * Read by the back handlers: "1" checks registration before leaving, "2" fetches a recommended
     * product, and any other value, including null, just finishes.
     */
    private String isNeedShowAlertDialog = "";

    /**
     * Intent extra keys that callers use to pass the page URL, title, product data, position and
     * back-behaviour flags.
     */
    public final static String _url = "url";
    public final static String _title = "title";
    public final static String _prodId = "prodId";
    public final static String _prodName = "prodName";
    public final static String _businessType = "businessType";
    public final static String _position = "_position";
    public final static String _isNeedShowAlertDialog = "_isNeedShowAlertDialog";

    //不需要弹窗，不需要推荐
    public final static String _isBackDirectly = "isBackDirectly";
    /**
     * When true, both back paths finish immediately and isNeedShowAlertDialog is ignored.
     */
    private boolean isBackDirectly = false;
    /**
     * Overlays in the layout: the leave prompt and the feedback form; both start hidden and are
     * toggled by OnClick and the server replies.
     */
    private RelativeLayout re_alertDialog, re_feedBackDialog;
    private TextView tv_textTitle;
    private RecommendProductDialog recommendProductDialog;
    private TextView btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Hides the navigation bar in immersive mode, so it stays hidden until the user swipes
        // from the edge.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(params);
        setContentView(R.layout.activity_web);
        AndroidBug5497Workaround.assistActivity(this);
        // Order matters: initIntent calls tbsWebView.loadUrl and setDownloadListener, so the
        // WebView must already be found and configured by initView.
        initView();
        initIntent();
    }

    private void initIntent() {
        url = initUrl();
        AppUtils.log("WebActivity加载的url:\n" + url);
        tbsWebView.loadUrl(url);
        // getStringExtra returns null rather than throwing for a missing key, so these fields can
        // still end up null after the try block.
        try {
            prodId = getIntent().getStringExtra(_prodId);
            prodName = getIntent().getStringExtra(_prodName);
            businessType = getIntent().getStringExtra(_businessType);
            position = getIntent().getIntExtra(_position, 0);
            isNeedShowAlertDialog = getIntent().getStringExtra(_isNeedShowAlertDialog);
            AppUtils.log("isNeedShowAlertDialog:\t" + isNeedShowAlertDialog);
        } catch (Exception e) {
            position = 0;
            prodId = "";
            prodName = "";
            businessType = "";
            isNeedShowAlertDialog = "";

        }
        // Read outside the try so a failure above cannot reset it; it defaults to false when the
        // extra is missing.
        isBackDirectly = getIntent().getBooleanExtra(_isBackDirectly, false);
        tbsWebView.setDownloadListener(new MyDownloadListener());
    }

    private void initView() {
        re_alertDialog = (RelativeLayout) findViewById(R.id.re_alertDialog);
        re_alertDialog.setVisibility(View.GONE);
        re_feedBackDialog = (RelativeLayout) findViewById(R.id.re_feedBackDialog);
        re_feedBackDialog.setVisibility(View.GONE);

        btn_submit = (TextView) findViewById(R.id.btn_submit);
        // Submit stays disabled until initFeedbackText sees at least one toggle selected.
        btn_submit.setEnabled(false);
        tv_showFeedBackDialog = (TextView) findViewById(R.id.tv_showFeedBackDialog);
        //设置下划线
        tv_showFeedBackDialog.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tv_btn0 = (TextView) findViewById(R.id.tv_btn0);
        tv_btn1 = (TextView) findViewById(R.id.tv_btn1);
        tv_btn2 = (TextView) findViewById(R.id.tv_btn2);
        tv_btn3 = (TextView) findViewById(R.id.tv_btn3);
        tv_btn4 = (TextView) findViewById(R.id.tv_btn4);
        tv_btn5 = (TextView) findViewById(R.id.tv_btn5);

        tv_textTitle = (TextView) findViewById(R.id.tv_textTitle);

        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        // SRC_IN recolours only the drawn progress pixels, so the bar becomes red while keeping
        // its shape.
        progressbar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        tbsWebView = (WebView) findViewById(R.id.webview);
        tbsWebView.loadUrl(url);
        WebSettings settings = tbsWebView.getSettings();
        // 设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        // 设置允许JS弹窗
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置允许访问文件数据
        settings.setAllowFileAccess(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportMultipleWindows(true);
        // 设置缓存
        settings.setAppCacheEnabled(true);
        // 开启DOM storage API功能
        settings.setDomStorageEnabled(true);
        // 开启定位
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置插件状态
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Pages are always fetched from the network, not served from the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置是否支持JS
        settings.setJavaScriptEnabled(true);
        // With both settings, wide pages are laid out at their viewport width and zoomed out to
        // fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21+ the WebView blocks http content inside https pages by default; this lets
            // it load.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        tbsWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String titile = view.getTitle();
                if (!TextUtils.isEmpty(titile)) {
                    tv_textTitle.setText(titile);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL whose text does not start with "http" (custom app schemes, intent links
                // and the like) is handed to the system as a VIEW intent instead of being loaded
                // in the page.
                if (!url.startsWith("http")) {
                    //解析，处理intent协议
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clears any explicit target component so the system picks the handler
                        // from the action, data and BROWSABLE category.
                        intent.setComponent(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true stops the WebView from loading the link itself, even when no
                    // app could handle it and the exception was only printed.
                    return true;
                }
                // http and https links stay inside this WebView.
                return false;
            }


        });

        tbsWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                progressbar.setProgress(newProgress);
                // The bar stays visible for every value below 100 and hides only on exactly 100.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private String initUrl() {
        try {
            // A missing extra yields null, which is turned into "" so Uri.parse below gets a
            // non-null string.
            url = getIntent().getStringExtra(_url);
            AppUtils.log("initUrl: " + url);
            if (url == null) {
                url = "";
            }
        } catch (Exception e) {
            url = "";
        }
        String scheme = Uri.parse(url).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            url = "http://" + url;
        }
        return url;
    }


    @Override
    protected void onDestroy() {
        // Destroying the WebView releases its native resources before the Activity is torn down.
        if (tbsWebView != null) {
            tbsWebView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Same decision as the Back key in onKeyDown, except that it never steps back
                // through the WebView history first.
                if (isBackDirectly) {
                    finish();
                } else {
                    if ("1".equals(isNeedShowAlertDialog)) {
                        // Both network paths decide asynchronously whether to finish, so the page
                        // stays open until the reply arrives.
                        getIsRegister();
                    } else if ("2".equals(isNeedShowAlertDialog)) {
                        getRegisterBackRecommendProduct();
                    } else {
                        finish();
                    }
                }
                break;
            // The button is enabled only while at least one toggle is selected, which
            // initFeedbackText keeps in sync.
            case R.id.btn_submit:
                postFeedback();
                break;
            case R.id.btn_feedBack:
                re_feedBackDialog.setVisibility(View.VISIBLE);
                break;
            // Switches from the leave prompt straight to the feedback form.
            case R.id.tv_showFeedBackDialog:
                re_alertDialog.setVisibility(View.GONE);
                re_feedBackDialog.setVisibility(View.VISIBLE);
                break;
            // Dismisses the leave prompt and keeps the user on the page.
            case R.id.btn_stay:
                re_alertDialog.setVisibility(View.GONE);

                break;
            case R.id.btn_stillFinish:
                finish();
                break;

            // Each toggle flips its own selection flag and restyles itself through
            // initFeedbackText.
            case R.id.tv_btn0:
                initFeedbackText(tv_btn0);
                break;
            case R.id.tv_btn1:
                initFeedbackText(tv_btn1);
                break;
            case R.id.tv_btn2:
                initFeedbackText(tv_btn2);
                break;
            case R.id.tv_btn3:
                initFeedbackText(tv_btn3);
                break;
            case R.id.tv_btn4:
                initFeedbackText(tv_btn4);
                break;
            case R.id.tv_btn5:
                initFeedbackText(tv_btn5);
                break;
        }
    }

    /**
     * Opens the URL in an external app through a chooser, or shows a toast when no installed
     * Activity can handle the VIEW intent.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        if (intent.resolveActivity(context.getPackageManager()) != null && intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    private class MyDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Only downloads whose URL contains ".apk" anywhere are handled; every other download
            // is ignored.
            if (downloadUrl.contains(".apk")) {

                try {
                    PostRequest postRequest = new PostRequest(TbsWebActivity.this);
                    // Reports the download to the server with the page's product data and type
                    // "2"; any exception is swallowed so the browser or dialog step still runs.
                    postRequest.postData(prodId, prodName, url, businessType, position, "2");
                } catch (Exception e) {

                }

                // AppUtils.CANLOAD_APP decides whether the APK link goes to an external browser or
                // is refused with a blocking dialog.
                if (AppUtils.CANLOAD_APP) {
                    openBrowser(TbsWebActivity.this, downloadUrl);
                } else {
                    initDialog();
                }

            }
        }
    }


    /**
     * Non-cancelable, so the only way out is the confirm button, which closes this page.
     */
    private void initDialog() {
        new AlertDialog.Builder(this).setCancelable(false
        ).setMessage("你已注册成功，如需下载请到应用市场，本平台不提供下载服务").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        }).show();
    }

    /**
     * One selection flag per feedback toggle; postFeedback turns each true flag into its index in
     * the submitted "type" list.
     */
    private boolean isBnt0Select = false, isBnt1Select = false, isBnt2Select = false, isBnt3Select = false, isBnt4Select = false, isBnt5Select = false;

    /**
     * Flips the tapped toggle's flag and restyles it, then enables Submit if any flag is set.
     */
    private void initFeedbackText(TextView v) {
        //重置box的字体颜色和背景样式，防止干扰
        v.setTextColor(getResources().getColor(R.color.F46A2A));
        v.setBackgroundResource(R.drawable.drawable_rectangle_f46a2a_line);
        boolean isChange = true;
        switch (v.getId()) {
            case R.id.tv_btn0:
                // isChange holds the new selection state: a toggle that was off becomes selected
                // (true, keeps orange); one that was on becomes deselected (false, turns grey).
                isChange = !isBnt0Select;
                isBnt0Select = !isBnt0Select;
                break;
            case R.id.tv_btn1:
                isChange = !isBnt1Select;
                isBnt1Select = !isBnt1Select;
                break;
            case R.id.tv_btn2:
                isChange = !isBnt2Select;
                isBnt2Select = !isBnt2Select;
                break;
            case R.id.tv_btn3:
                isChange = !isBnt3Select;
                isBnt3Select = !isBnt3Select;
                break;
            case R.id.tv_btn4:
                isChange = !isBnt4Select;
                isBnt4Select = !isBnt4Select;
                break;
            case R.id.tv_btn5:
                isChange = !isBnt5Select;
                isBnt5Select = !isBnt5Select;
                break;
            default:
                break;
        }
        if (!isChange) {
            v.setTextColor(getResources().getColor(R.color.Z999999));
            v.setBackgroundResource(R.drawable.drawable_rectangle_bcbcbc_line);
        }
        // Checked after the flag flip, so deselecting the last selected toggle disables Submit
        // again.
        if (!isBnt0Select && !isBnt1Select && !isBnt2Select && !isBnt3Select && !isBnt4Select && !isBnt5Select) {
            //如果有一个被选中，就可以提交
            btn_submit.setEnabled(false);
        } else {
            btn_submit.setEnabled(true);

        }
    }

    public void postFeedback() {
        // Builds a semicolon-terminated index list, e.g. toggles 0 and 3 selected gives "0;3;".
        String feedbackTypes = "";
        if (isBnt0Select) {
            feedbackTypes = feedbackTypes + "0" + ";";
        }
        if (isBnt1Select) {
            feedbackTypes = feedbackTypes + "1" + ";";
        }
        if (isBnt2Select) {
            feedbackTypes = feedbackTypes + "2" + ";";
        }
        if (isBnt3Select) {
            feedbackTypes = feedbackTypes + "3" + ";";
        }
        if (isBnt4Select) {
            feedbackTypes = feedbackTypes + "4" + ";";
        }
        if (isBnt5Select) {
            feedbackTypes = feedbackTypes + "5" + ";";
        }

        // "".endsWith(x) is true only when x is empty, so this stops the submit when no toggle is
        // selected.
        if ("".endsWith(feedbackTypes)) {
            ToastUtil.showShortToast(TbsWebActivity.this, "请选择反馈内容！");
            return;
        }

        String url = new PostMethodAddress().postFeedback();
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);

        try {
            // Kept in its own try so a missing user record drops only the userId and the remaining
            // fields are still sent.
            request.add("userId", new UserUtil(TbsWebActivity.this).getUser().getData().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String sdk = Build.VERSION.SDK_INT + "";
            request.add("productId", prodId);
            // position defaults to 0 when the extra is absent.
            request.add("positionId", position);
            request.add("prodName", prodName);
            request.add("osVersion", sdk);
            request.add("type", feedbackTypes);

            // Adds the shared device info and URL parameters from AppUtils.
            AppUtils.addAndroidInfo(request, this);
            AppUtils.addUrlParam(request, this);

            // The reply is only logged; the page closes on the timer below whether or not the
            // request succeeds.
            RxNoHttp.request(TbsWebActivity.this, request, new SimpleSubscriber<Response<String>>() {
                @Override
                public void onNext(Response<String> response) {
                    AppUtils.logRequestInfor(response);
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hides the form and thanks the user at once, without waiting for the server.
        re_feedBackDialog.setVisibility(View.GONE);
        try {
            Toast.makeText(TbsWebActivity.this, "感谢你的反馈!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
        //延迟两秒钟才关闭
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);

    }

    /**
     * Views for the six feedback toggles and the underlined link that opens the feedback form from
     * the leave prompt.
     */
    private TextView tv_btn0, tv_btn1, tv_btn2, tv_btn3, tv_btn4, tv_btn5, tv_showFeedBackDialog;

    /***
     * 判断用户是否注册过，没有，再弹窗提示
     *
     */
    private void getIsRegister() {

        // Posts the user and product IDs; the reply decides whether to show the leave prompt or
        // close the page.
        String url = new PostMethodAddress().getIsRegister();
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);

        try {
            request.add("userId", new UserUtil(TbsWebActivity.this).getUser().getData().getId());
            request.add("productId", prodId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            RxNoHttp.request(TbsWebActivity.this, request, new SimpleSubscriber<Response<String>>() {
                @Override
                public void onNext(Response<String> response) {
                    AppUtils.logRequestInfor(response);
                    Gson gson = new Gson();
                    // Gson returns null for an empty body, in which case baseBean.getData() throws
                    // and the catch below closes the page.
                    BaseBean baseBean = gson.fromJson(response.get(), BaseBean.class);
                    Log.d("vvv", "onNext 0 : !!!!!!!!!");
                    try {
                        // Data "0" shows the leave prompt and keeps the page open; any other value
                        // finishes.
                        if ("0".equals(baseBean.getData())) {
                            //需要弹窗
                            Log.d("vvv", "onNext 1 : !!!!!!!!!");
                            re_alertDialog.setVisibility(View.VISIBLE);
                        } else {
                            Log.d("vvv", "onNext 2: !!!!!!!!!");
                            finish();
                        }
                    } catch (Exception e) {
                        Log.d("vvv", "onNext 3 : !!!!!!!!!");
                        finish();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    // A failed request also closes the page, so the user is never left stuck after
                    // pressing back.
                    finish();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Fetches a recommended product with a GET request and shows it in a dialog before leaving.
     */
    private void getRegisterBackRecommendProduct() {
        String url = new PostMethodAddress().getRegisterBackRecommendProduct();
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);

        try {
            // Sent together with the shared URL parameters added by addUrlParamExceptPhone.
            request.add("userId", new UserUtil(TbsWebActivity.this).getUser().getData().getId());
            request.add("productId", prodId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.addUrlParamExceptPhone(request, this);
        try {
            RxNoHttp.request(TbsWebActivity.this, request, new SimpleSubscriber<Response<String>>() {
                @Override
                public void onNext(Response<String> response) {
                    AppUtils.logRequestInfor(response);
                    Gson gson = new Gson();
                    // A null result from an empty body makes getStatus throw, and the catch below
                    // finishes.
                    RecommendProduct recommendProduct = gson.fromJson(response.get(), RecommendProduct.class);
                    try {
                        String status = recommendProduct.getStatus();
                        // Only status "S000" shows the dialog, and its click listener closes this
                        // page; any other status finishes at once.
                        if ("S000".equals(status)) {
                            new RecommendProductDialog(TbsWebActivity.this, recommendProduct, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            }).show();
                        } else {
                            finish();
                        }
                    } catch (Exception e) {
                        finish();
                    }

                }

                @Override
                public void onError(Throwable t) {
                    // On a failed request this only delegates to SimpleSubscriber, so the page
                    // stays open.
                    super.onError(t);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Steps back through the WebView history first; the leave logic runs only when there
            // is nowhere left to go back to.
            if (tbsWebView.canGoBack()) {
                tbsWebView.goBack();
                return true;
            } else {
                // Same branches as the back button in OnClick; the key press is consumed whichever
                // branch runs.
                if (isBackDirectly) {
                    finish();
                } else {
                    if ("1".equals(isNeedShowAlertDialog)) {
                        getIsRegister();
                    } else if ("2".equals(isNeedShowAlertDialog)) {
                        getRegisterBackRecommendProduct();
                    } else {
                        finish();
                    }
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
