/*
 * Shows hot products as up to three swipeable pages, one per product type. Each page has a tab
 * button, and a bar slides under the selected tab. onCreate leads to initProductType, which takes
 * the type list from the cached home page JSON or, failing that, from a POST request that also
 * refreshes the cache. Either source ends in initView, which sizes the bar, builds the pages and
 * the ViewPager once, and opens the page index passed in through the intent. Taps on a button set
 * the pager's item, and each page selection bolds the matching button and animates the bar.
 */
package com.xiao.xiao.xxc.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.HomepageDataUtil;
import com.xiao.xiao.controller.view_control.adapter.MPagerAdapter;
import com.xiao.xiao.controller.view_control.page_init.LoanPlatForms_page;
import com.xiao.xiao.modle.cache.address.PostMethodAddress;
import com.xiao.xiao.modle.entity.javabeans.HomePageData;
import com.xiao.xiao.modle.runable.task.RxNoHttp;
import com.xiao.xiao.modle.runable.task.SimpleSubscriber;
import com.xiao.xiao.xxc.MyApplication;
import com.xiao.xiao.xxc.R;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门产品
 */
public class HotProductsActivity extends BaseActivity {

    /**
     * Intent extra key read in initData; its int value picks the page opened first, and is 0 when
     * absent.
     */
    public static final String _item = "item";

    /**
     * Sliding bar under the tab buttons; setFocus moves it along X, and initView hides it when
     * only one type exists.
     */
    private RelativeLayout scroll;
    private float scrollWidth = 80;// 滚动条宽
    private ViewPager mViewPager;
    private LoanPlatForms_page mPageView0, mPageView1, mPageView2;
    private TextView btn_0, btn_1, btn_2;
    /**
     * Number of product types in the last bean handled; initView overwrites it, and its value
     * picks which buttons, pages and bar width are used.
     */
    private int Count = 3;
    /**
     * Page index to open, taken from the intent and passed to setCurrentItem at the end of each
     * initView call.
     */
    private int item = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the layout extends under a transparent status bar; older versions
        // keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_hot_products);
        initData();
    }

    private void initData() {
        // 接收上一页传值,加载指定页面,默认加载第一页
        item = getIntent().getIntExtra(_item, 0);
        initProductType();
    }

    /**
     * Builds tabs and pages from the bean's type list, and only the first three types are ever
     * used. Every call starts by hiding all three buttons, so only those matching Count reappear.
     * With zero types no button or page is made and the bar stays visible.
     */
    private void initView(HomePageData bean) {
        Count = bean.getData().getProductTypeList().size();
        scroll = (RelativeLayout) findViewById(R.id.scroll);
        // Width of one tab step for the sliding bar, one per shown tab (at most three, at least one),
        // e.g. a 1080-wide screen and three types gives 360 per page.
        scrollWidth = AppUtils.getScreenWidth(this) / Math.max(1, Math.min(Count, 3));
        btn_0 = (TextView) findViewById(R.id.btn_0);
        btn_1 = (TextView) findViewById(R.id.btn_1);
        btn_2 = (TextView) findViewById(R.id.btn_2);
        btn_0.setVisibility(View.GONE);
        btn_1.setVisibility(View.GONE);
        btn_2.setVisibility(View.GONE);

        LayoutInflater mInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        scroll.setVisibility(View.VISIBLE);
        // 热门产品分类类型 3则加载滑动关联列表
        if (Count >= 3) {
            btn_0.setVisibility(View.VISIBLE);
            btn_1.setVisibility(View.VISIBLE);
            btn_2.setVisibility(View.VISIBLE);
            btn_0.setText(
                    bean.getData().getProductTypeList().get(0).getTypeName());
            btn_1.setText(
                    bean.getData().getProductTypeList().get(1).getTypeName());
            btn_2.setText(
                    bean.getData().getProductTypeList().get(2).getTypeName());
            // 热门产品分三类
            if (mPageView0 == null) {
                try {
                    // Each page gets the type's id, the MainActivity instance kept by
                    // MyApplication, a freshly inflated page layout and its own trailing number
                    // (7, 8 and 9 for slots 0 to 2).
                    mPageView0 = new LoanPlatForms_page(
                            bean.getData().getProductTypeList().get(0).getId(),
                            ((MyApplication) getApplication())
                                    .getActivity(MainActivity.class),
                            mInflater.inflate(R.layout.layout_loan_page, null),
                            7);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (mPageView1 == null) {
                try {
                    mPageView1 = new LoanPlatForms_page(
                            bean.getData().getProductTypeList().get(1).getId(),
                            ((MyApplication) getApplication())
                                    .getActivity(MainActivity.class),
                            mInflater.inflate(R.layout.layout_loan_page, null),
                            8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (mPageView2 == null) {
                try {
                    mPageView2 = new LoanPlatForms_page(
                            bean.getData().getProductTypeList().get(2).getId(),
                            ((MyApplication) getApplication())
                                    .getActivity(MainActivity.class),
                            mInflater.inflate(R.layout.layout_loan_page, null),
                            9);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (Count == 2) {
            btn_0.setVisibility(View.VISIBLE);
            btn_1.setVisibility(View.VISIBLE);
            btn_0.setText(
                    bean.getData().getProductTypeList().get(0).getTypeName());
            btn_1.setText(
                    bean.getData().getProductTypeList().get(1).getTypeName());

            // 重设滚动条长度
            ViewGroup.LayoutParams params = scroll.getLayoutParams();
            params.width = (int) getResources().getDimension(R.dimen.xx540);
            scroll.setLayoutParams(params);
            // 热门产品分二类
            if (mPageView0 == null) {
                try {
                    mPageView0 = new LoanPlatForms_page(
                            bean.getData().getProductTypeList().get(0).getId(),
                            ((MyApplication) getApplication())
                                    .getActivity(MainActivity.class),
                            mInflater.inflate(R.layout.layout_loan_page, null),
                            7);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (mPageView1 == null) {
                try {
                    mPageView1 = new LoanPlatForms_page(
                            bean.getData().getProductTypeList().get(1).getId(),
                            ((MyApplication) getApplication())
                                    .getActivity(MainActivity.class),
                            mInflater.inflate(R.layout.layout_loan_page, null),
                            8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (
                Count
                        == 1) {
            btn_0.setVisibility(View.VISIBLE);
            btn_0.setText(
                    bean.getData().getProductTypeList().get(0).getTypeName());
            // 热门产品只有一类
            if (mPageView0 == null) {
                try {
                    mPageView0 = new LoanPlatForms_page(
                            bean.getData().getProductTypeList().get(0).getId(),
                            ((MyApplication) getApplication())
                                    .getActivity(MainActivity.class),
                            mInflater.inflate(R.layout.layout_loan_page, null),
                            7);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 隐藏滚动条
            scroll.setVisibility(View.GONE);
        }

        // The pager, its listener, its adapter and the button listeners are set up only on the
        // first call; later calls only move to item.
        if (mViewPager == null) {
            mViewPager = (ViewPager) findViewById(R.id.vp_loan);
            // Views are added in type order, so page position N matches button btn_N and setFocus
            // index N.
            List<View> list = new ArrayList<>();
            // 滑动热门产品分三类
            if (Count >= 3) {
                list.add(mPageView0.getView());
                list.add(mPageView1.getView());
                list.add(mPageView2.getView());
                // 滑动热门产品分二类
            } else if (Count == 2) {
                list.add(mPageView0.getView());
                list.add(mPageView1.getView());
            } else if (Count == 1) {
                list.add(mPageView0.getView());
            }

            mViewPager.addOnPageChangeListener(
                    new ViewPager.OnPageChangeListener() { // 页面切换的监听器对象

                        // Besides restyling the buttons, initPageButton slides the bar to the
                        // chosen page.
                        @Override
                        public void onPageSelected(int position) {
                            // 改变导航按钮的状态
                            initPageButton(position);
                        }

                        @Override
                        public void onPageScrolled(
                                int position,
                                float positionOffset,
                                int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

            mViewPager.setAdapter(new MPagerAdapter (list));

            initListener();

        }
        // Runs on every call, so the page chosen by the intent is shown whether the pager was just
        // created or already existed.
        mViewPager.setCurrentItem(item);
    }

    /**
     * Each button jumps the pager to a fixed index matching its position in the page list.
     */
    public void initListener() {
        btn_0.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(0);
                    }
                });
        btn_1.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(1);
                    }
                });
        btn_2.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(2);
                    }
                });
    }

    /**
     * Only delegates to BaseActivity; taps on this screen's tabs go through the listeners set in
     * initListener.
     */
    @Override
    public void OnClick(View v) {
        super.OnClick(v);

    }

    /**
     * Clears bold from all three buttons before bolding the one at position, so exactly one is
     * bold for positions 0 to 2 and none for any other value.
     */
    private void initPageButton(int position) {
        btn_0.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        btn_1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        btn_2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        if (position == 0) {
            btn_0.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (position == 1) {
            btn_1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (position == 2) {
            btn_2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        setFocus(position);
    }

    /**
     * Animates the bar to scrollWidth times index over 300 ms with deceleration; for example,
     * index 2 with 360 per step ends 720 px from its start.
     */
    public void setFocus(int index) {
        ObjectAnimator oa = ObjectAnimator
                .ofFloat (scroll, "translationX", scrollWidth * index);
        oa.setInterpolator(new DecelerateInterpolator());

        // setFrameDelay is static, so the shorter delay applies to every animator in the process,
        // not only this one.
        ObjectAnimator.setFrameDelay(3); // 默认10ms，现改为3ms
        oa.setDuration(300).start();
    }

    /**
     * Reads the cached home page JSON first and falls back to the network only when the cache has
     * no types.
     */
    private void initProductType() {
        String homepageJson = new HomepageDataUtil().getHomepageData(this);

        HomePageData bean = new Gson().fromJson(homepageJson, HomePageData.class);

        // 缓存中有产品分类数据则直接显示,否则联网获取
        try {
            // The cache is used only when it holds at least one product type; no cache, or a null or
            // empty list triggers the network request.
            if (bean != null && bean.getData().getProductTypeList() != null
                    && bean.getData().getProductTypeList().size() > 0) {
                initView(bean);
            } else {
                getHomepageData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the home page address with the common parameters added by AppUtils, and passes the
     * response to the subscriber below.
     */
    private void getHomepageData() {
        Request<String> request = NoHttp.createStringRequest(
                new PostMethodAddress().getHomePageData(), RequestMethod.POST);
        AppUtils.addUrlParam(request, this);

        RxNoHttp.request(this, request, new SimpleSubscriber<Response<String>>() {
            @Override
            public void onNext(Response<String> response) {
                // 请求日志
                AppUtils.logRequestInfor(response);

                HomePageData bean = new Gson().fromJson(response.get(),
                        HomePageData.class);
                // Only a response with status S000 builds the view and is saved. The raw JSON is
                // cached after initView, so the next visit reads it in initProductType instead of
                // going to the network.
                if ("S000".equals(bean.getStatus())) {
                    initView(bean);
                    new HomepageDataUtil().saveHomepageData(HotProductsActivity.this,response.get());
                }
            }

            // Errors only reach SimpleSubscriber's own onError; no view is built on this path.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


}
