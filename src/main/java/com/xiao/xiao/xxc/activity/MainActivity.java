/*
 * Hosts the app's main screen. Four page views are inflated and placed in order into a non-swiping
 * pager, a MainOnClick object handles clicks, and each page's content is built by its own InitPage
 * object, created on demand. Startup runs in a fixed order from onCreate through init(): it checks
 * for an update, registers a package install/removal receiver that onDestroy unregisters, fills
 * the first page, and may fetch a recommended product to show in a dialog. Back must be pressed
 * twice within two seconds to leave, which finishes the activity and calls the application's
 * exit().
 */
package com.xiao.xiao.xxc.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.AutoUpdate;
import com.xiao.xiao.controller.utils.ToastUtil;
import com.xiao.xiao.controller.view_control.adapter.MPagerAdapter;
import com.xiao.xiao.controller.view_control.page_init.InitPage0;
import com.xiao.xiao.controller.view_control.page_init.InitPage1_new;
import com.xiao.xiao.controller.view_control.page_init.InitPage2;
import com.xiao.xiao.controller.view_control.page_init.InitPage3;
import com.xiao.xiao.modle.MainOnClick;
import com.xiao.xiao.modle.cache.address.PostMethodAddress;
import com.xiao.xiao.modle.cache.address.PostRequest;
import com.xiao.xiao.modle.entity.javabeans.ProductBean;
import com.xiao.xiao.modle.entity.javabeans.RecommendProduct;
import com.xiao.xiao.modle.runable.task.RxNoHttp;
import com.xiao.xiao.modle.runable.task.SimpleSubscriber;
import com.xiao.xiao.view.NoScollViewPager;
import com.xiao.xiao.view.dialog.ProductDialog;
import com.xiao.xiao.xxc.MyApplication;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.serrvice.AppInstallReceiver;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Time of the last Back press that showed the exit hint. Starting at 0 means the first press
     * always shows the hint, because the current time minus 0 is far above 2000 ms.
     */
    private long exitTime = 0;
    private int indexFlag = 0;

    private int productTypeListSize = 0;//产品类型列表
    private int koubeiSize = 0;//口碑列表
    private ProductDialog productDialog;

    public InitPage1_new getInit1() {
        return init1;
    }

    /**
     * Page initializers, created lazily by init0() to init3(). Later calls reuse the stored object
     * instead of building a new one.
     */
    InitPage0 init0 = null;
    InitPage1_new init1 = null;
    InitPage2 init2 = null;
    InitPage3 init3 = null;

    AppInstallReceiver mAppInstallReceiver;
    public ImageView iv_redpoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the layout is drawn under a transparent status bar; older versions
        // keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_main);
        init();
    }

    /**
     * Order matters: initView and initTab must run before init0(), because InitPage0 is built on
     * pag0, which initTab inflates. The recommendation request runs last.
     */
    private void init() {
        initView();
        initTab();
        initClick();
        initUpdate();
        initAppInstallReceiver();
        init0();
        getRecommendProduct();//请求推荐产品
    }

    private void initView() {
        bottom_r0 = findViewById(R.id.btn_bottom_0);
        bottom_r1 = findViewById(R.id.btn_bottom_1);
        bottom_r2 = findViewById(R.id.btn_bottom_2);
        bottom_r3 = findViewById(R.id.btn_bottom_3);
        iv_redpoint = findViewById(R.id.iv_redpoint);

        re_page1_guide = findViewById(R.id.re_page1_guide);
        re_page1_guide.setVisibility(View.GONE);
    }

    private void initClick() {
        mainClick = new MainOnClick(this);
    }

    //定义mainActivity主页面的各个Tab页
    private void initTab() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        pag0 = mInflater.inflate(R.layout.layout_page0, null);
        pag1 = mInflater.inflate(R.layout.layout_page1_new, null);
        pag2 = mInflater.inflate(R.layout.layout_page2, null);
        pag3 = mInflater.inflate(R.layout.layout_page3, null);

        // The pager is looked up inside the tabcontent frame. initRootAdapter needs pag0 to pag3
        // to be inflated before it runs.
        FrameLayout fram = findViewById(R.id.tabcontent);
        rootViewPager = (NoScollViewPager) fram.findViewById(R.id.rootViewPager);
        initRootAdapter();
    }

    @Override
    public void OnClick(View v) {
        // mainClick is recreated here if it is missing. The same view then goes first to OnClick
        // and then to selectCard, and an exception from either is caught and ignored.
        try {
            if (mainClick == null) {
                mainClick = new MainOnClick(this);
            }
            mainClick.OnClick(v);
            mainClick.selectCard(v);
        } catch (Exception e) {
        }

    }

    private void initRootAdapter() {
        // List order fixes the pager positions: position 0 is pag0 and position 3 is pag3.
        List<View> mListViews = new ArrayList<View>();
        mListViews.add(pag0);
        mListViews.add(pag1);
        mListViews.add(pag2);
        mListViews.add(pag3);
        rootAdapter = new MPagerAdapter(mListViews);
        rootViewPager.setAdapter(rootAdapter);
    }

    /**
     * Each initN() builds its InitPage on the first call only and calls startInit() on every call,
     * so a repeat call re-runs startInit on the existing object.
     */
    public void init0() {
        if (init0 == null) {
            init0 = new InitPage0(this, pag0);
        }
        init0.startInit();
    }

    public void init1() {
        if (init1 == null) {
            init1 = new InitPage1_new(this, pag1);
        }
        init1.startInit();
    }

    public void init2() {
        if (init2 == null) {
            init2 = new InitPage2(this, pag2);
        }
        init2.startInit();
    }

    public void init3() {
        if (init3 == null) {
            init3 = new InitPage3(this, pag3);
        }
        init3.startInit();
    }

    public RelativeLayout bottom_r0, bottom_r1, bottom_r2, bottom_r3, re_page1_guide;

    public NoScollViewPager rootViewPager;
    public MPagerAdapter rootAdapter;

    public View pag0, pag1, pag2, pag3;

    MainOnClick mainClick;

    public RelativeLayout getBottom_r2() {
        return bottom_r2;
    }

    public RelativeLayout getBottom_r1() {
        return bottom_r1;
    }

    public RelativeLayout getBottom_r0() {
        return bottom_r0;
    }

    public MainOnClick getMainClick() {
        return mainClick;
    }

    public RelativeLayout getRe_page1_guide() {
        return re_page1_guide;
    }

    /**
     * 监听返回--是否退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the key-down of Back is handled and consumed; other keys go to the default
        // handling. Example: a press at time t shows the hint and stores t. A second press at
        // t+1500 ms gives 1500, which is not above 2000, so the activity finishes and the
        // application exit runs. A press at t+2500 ms would show the hint again instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 判断间隔时间 大于2秒则提示，否则退出应用
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                // 提示信息
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {

                finish();
                onFinish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Casts the Application to MyApplication and calls its exit(). A failure there, such as a
     * different Application class, is caught and ignored.
     */
    private void onFinish() {
        try {
            ((MyApplication) getApplication()).exit();
        } catch (Exception e) {

        }
    }

    public InitPage0 getInit0() {
        return init0;
    }

    //检查app版本号并请求更新
    private void initUpdate() {
        // Runs the update check with false as its argument; any exception is discarded so startup
        // continues.
        try {
            AutoUpdate autoUpdate = new AutoUpdate(this);
            autoUpdate.CheckUpdate(false);
        } catch (Exception e) {
        }
    }

    //初始化广播接收器
    private void initAppInstallReceiver() {
        //注册广播
        mAppInstallReceiver = new AppInstallReceiver();
        // Package added/removed broadcasts carry a package: data URI, so the filter needs the
        // package scheme to match them. The receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        registerReceiver(mAppInstallReceiver, intentFilter);
        AppUtils.log("动态注册了广播");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除注册广播
        if (mAppInstallReceiver != null) {
            unregisterReceiver(mAppInstallReceiver);
            AppUtils.log("动态注销了广播");
        }
    }

    //=====================推荐产品=============================
    private void getRecommendProduct() {
        // The AppUtils flag gates the request. It is set to false only after a response with
        // status S000, so later activity starts skip the request. An error or any other status
        // leaves the flag true, and a later start tries again.
        if (AppUtils.isShowRecommendDialog) {
            String url = new PostMethodAddress().getRecommendProduct();
            Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
            AppUtils.addUrlParam(mRequest, this);

            RxNoHttp.request(this, mRequest, new SimpleSubscriber<Response<String>>() {
                @Override
                public void onNext(Response<String> rsp) {
                    RecommendProduct mRecommendProduct;
                    mRecommendProduct = new Gson().fromJson(rsp.get(), RecommendProduct.class);
                    AppUtils.logRequestInfor(rsp);
                    if ("S000".equals(mRecommendProduct.getStatus())) {
                        initRecommendDialog(mRecommendProduct);
                        AppUtils.isShowRecommendDialog = false;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }
    }

    private void initRecommendDialog(final RecommendProduct recommendProduct) {
        // Only the first entry of the data list is shown. An empty list, a missing image URL or
        // any other exception aborts quietly and no dialog appears. The dialog's button passes the
        // same response to gotoRecommendProduct.
        try {
            productDialog = new ProductDialog(MainActivity.this,
                    recommendProduct.getData().get(0).getLoanProdName(),
                    recommendProduct.getData().get(0).getQuota(),
                    recommendProduct.getData().get(0).getImageUrl().trim(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoRecommendProduct(recommendProduct);
                        }
                    });
            productDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses the dialog, then routes by the first product's detailFlag. A value of 0 opens
     * ProductDetailActivity with the whole bean as JSON under productBeanJson. Any other value
     * records the visit through PostRequest and opens the product URL directly.
     */
    private void gotoRecommendProduct(RecommendProduct recommendProduct) {
        productDialog.dismiss();
        ProductBean bean = recommendProduct.getData().get(0);//产品实体类bean。

        if (bean.getDetailFlag() == 0) {//进入产品详情页
            String productBeanJson = new Gson().toJson(bean);
            Intent intent = new Intent(MainActivity.this, ProductDetailActivity.class)
                    .putExtra("productBeanJson", productBeanJson);
            startActivity(intent);
        } else {//直接打开产品链接
            // Posting and opening are in separate try blocks, so a failure in postData does not
            // stop the page from opening.
            try {
                new PostRequest(this).postData(bean.getId(), bean.getLoanProdName(), bean.getUrl(), "0", 4, "0");
            } catch (Exception e) {

            }

            try {
                String url = bean.getUrl();
                String title = bean.getLoanProdName();
                String productId = bean.getId();
                String isNeedShowAlertDialog = bean.getRegisterFlag();

                // Any URL containing "http", which includes https, opens in TbsWebActivity with
                // the product fields as extras; other URLs only show an invalid-link toast.
                if (url.contains("http")) {
                    startActivity(new Intent(MainActivity.this, TbsWebActivity.class)
                            .putExtra("title", title)
                            .putExtra("url", url)
                            .putExtra("prodId", productId)
                            .putExtra("prodName", title)
                            .putExtra("businessType", "0")
                            .putExtra("_position", 4)
                            .putExtra("_isNeedShowAlertDialog", isNeedShowAlertDialog));
                } else {
                    ToastUtil.showShortToast(this, "无效的链接！");
                }
            } catch (Exception E) {
            }
        }
    }

}
