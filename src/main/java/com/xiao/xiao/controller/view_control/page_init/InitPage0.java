/*
 * Runs the first page of MainActivity. It finds the page's views, requests the home page data and
 * the scrolling info feed with POST calls through RxNoHttp, and fills the banner, the four
 * recommended product slots, the new-product countdown and the hot product list from the response.
 * Each successful home page load also picks a bottom tab: it stays here when indexFlag is 1, and
 * otherwise goes to the first tab whose data is not empty. Tapping a product requires login, then
 * posts a statistic, and opens TbsWebActivity only when that call returns S000. Pulling down
 * reloads the data after a delay, and pulling up switches to the product type tab.
 */
package com.xiao.xiao.controller.view_control.page_init;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.BitmapCacheUtil;
import com.xiao.xiao.controller.utils.CheckLoginUtil;
import com.xiao.xiao.controller.utils.DateUtil;
import com.xiao.xiao.controller.utils.Font;
import com.xiao.xiao.controller.utils.HomepageDataUtil;
import com.xiao.xiao.controller.utils.TimeCountUtil;
import com.xiao.xiao.controller.utils.TimeTool;
import com.xiao.xiao.controller.view_control.adapter.BannerAdapter;
import com.xiao.xiao.controller.view_control.adapter.MyRecycleViewAdapter;
import com.xiao.xiao.modle.cache.address.PostMethodAddress;
import com.xiao.xiao.modle.cache.address.PostRequest;
import com.xiao.xiao.modle.entity.interfaces.OnEnterAppListener;
import com.xiao.xiao.modle.entity.interfaces.OnPostStatisticListener;
import com.xiao.xiao.modle.entity.javabeans.AppInformation;
import com.xiao.xiao.modle.entity.javabeans.HomePageData;
import com.xiao.xiao.modle.entity.javabeans.ProductBean;
import com.xiao.xiao.modle.entity.javabeans.Time;
import com.xiao.xiao.modle.runable.task.RxNoHttp;
import com.xiao.xiao.modle.runable.task.SimpleSubscriber;
import com.xiao.xiao.view.AppInformationScrollTextView;
import com.xiao.xiao.view.LoopViewPager;
import com.xiao.xiao.view.OnItemSelectedListener;
import com.xiao.xiao.view.PointViewBlack;
import com.xiao.xiao.view.dialog.ProductDialog;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.LoginActivity;
import com.xiao.xiao.xxc.activity.MainActivity;
import com.xiao.xiao.xxc.activity.TbsWebActivity;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the host activity and the page view passed in. Every view lookup goes through pag0, so its
 * layout must already be inflated when startInit runs.
 */
public class InitPage0 {
    private PullToRefreshScrollView mPull;
    private Button btn_page0_more;
    private MyRecycleViewAdapter mMyRecycleViewAdapter;
    public View pag0;
    public MainActivity con;
    private AppInformationScrollTextView mScrollTextView;

    private View view_title;
    private RelativeLayout relativeLayout0;
    private RelativeLayout btn_home_1;
    private RelativeLayout btn_home_2;
    private RelativeLayout btn_home_3;
    private TextView tv_01;
    private RelativeLayout rl_recommendPro;
    private View btn_product0;
    private View btn_product1;
    private View btn_product2;
    private View btn_product3;
    private ImageView iv_0;
    private ImageView iv_1;
    private ImageView iv_2;
    private ImageView iv_3;
    private TextView tv_page0_product0Name;
    private TextView tv_page0_product1Name;
    private TextView tv_page0_product2Name;
    private TextView tv_page0_product3Name;
    private RelativeLayout ll_newEnter;
    private TextView tv_time_hour;
    private TextView tv_time_min;
    private TextView tv_time_second;
    private TextView tv_page0_newCount;

    private RecyclerView mRecyclerView;
    private RelativeLayout re_hotPro;
    private BitmapCacheUtil utils;
    private RelativeLayout rl_bannerLayout;
    public LoopViewPager bannerViewPager;
    public BannerAdapter mBannerAdapter;
    public PointViewBlack povtop;
    /**
     * Rewritten by initEnterUI on each successful home page load from the kouBei size, and false
     * until the first one.
     */
    public boolean isHaveKoubei = false;
    private ProductDialog productDialog;

    public InitPage0(MainActivity con, View pag0) {
        this.pag0 = pag0;
        this.con = con;
        // The bitmap cache built here is used by initImageView for every product image on this
        // page.
        utils = new BitmapCacheUtil(con);
    }

    /**
     * initView must come first because initData and initListener dereference the fields it
     * assigns. Calling this twice would issue the requests again and replace the listeners.
     */
    public void startInit() {
        initView();
        initData();
        initListener();

    }

    private void initView() {
        mPull = (PullToRefreshScrollView) pag0.findViewById(R.id.pull);
        btn_page0_more = (Button) pag0.findViewById(R.id.btn_page0_more);
        // With arguments false and true, the proxy covers only the pull-up footer. So these labels
        // are shown only for the pull-up gesture, which switches tabs in onPullUpToRefresh instead
        // of loading more.
        LoadingLayoutProxy loadingLayoutProxy = (LoadingLayoutProxy) mPull.getLoadingLayoutProxy(false, true);
        loadingLayoutProxy.setLoadingDrawable(con.getResources().getDrawable(R.drawable.icon_refresh_arrow));
        loadingLayoutProxy.setPullLabel("释放跳转");// 刚下拉时，显示的提示
        loadingLayoutProxy.setReleaseLabel("释放跳转");// 释放时显示的提示
        loadingLayoutProxy.setRefreshingLabel("即将跳转");// 刷新时显示的提示
        mScrollTextView = (AppInformationScrollTextView) pag0.findViewById(R.id.scrollView);

        view_title = pag0.findViewById(R.id.view_title);
        relativeLayout0 = (RelativeLayout) pag0.findViewById(R.id.relativeLayout0);
        btn_home_1 = (RelativeLayout) pag0.findViewById(R.id.btn_home_1);
        btn_home_2 = (RelativeLayout) pag0.findViewById(R.id.btn_home_2);
        btn_home_3 = (RelativeLayout) pag0.findViewById(R.id.btn_home_3);
        tv_01 = (TextView) pag0.findViewById(R.id.tv_01);
        rl_recommendPro = (RelativeLayout) pag0.findViewById(R.id.rl_recommendPro);

        btn_product0 = pag0.findViewById(R.id.btn_product0);
        btn_product1 = pag0.findViewById(R.id.btn_product1);
        btn_product2 = pag0.findViewById(R.id.btn_product2);
        btn_product3 = pag0.findViewById(R.id.btn_product3);

        iv_0 = (ImageView) pag0.findViewById(R.id.iv_0);
        iv_1 = (ImageView) pag0.findViewById(R.id.iv_1);
        iv_2 = (ImageView) pag0.findViewById(R.id.iv_2);
        iv_3 = (ImageView) pag0.findViewById(R.id.iv_3);
        tv_page0_product0Name = (TextView) pag0.findViewById(R.id.tv_page0_product0Name);
        tv_page0_product1Name = (TextView) pag0.findViewById(R.id.tv_page0_product1Name);
        tv_page0_product2Name = (TextView) pag0.findViewById(R.id.tv_page0_product2Name);
        tv_page0_product3Name = (TextView) pag0.findViewById(R.id.tv_page0_product3Name);

        ll_newEnter = (RelativeLayout) pag0.findViewById(R.id.ll_newEnter);
        tv_time_hour = (TextView) pag0.findViewById(R.id.tv_time_hour);
        tv_time_min = (TextView) pag0.findViewById(R.id.tv_time_min);
        tv_time_second = (TextView) pag0.findViewById(R.id.tv_time_second);

        tv_time_hour.setTypeface(Font.getFont(con));
        tv_time_min.setTypeface(Font.getFont(con));
        tv_time_second.setTypeface(Font.getFont(con));

        tv_page0_newCount = (TextView) pag0.findViewById(R.id.tv_page0_newCount);

        mRecyclerView = (RecyclerView) pag0.findViewById(R.id.recycleView);
        re_hotPro = (RelativeLayout) pag0.findViewById(R.id.re_hotPro);

        rl_bannerLayout = (RelativeLayout) pag0.findViewById(R.id.rl_bannerLayout);
        bannerViewPager = (LoopViewPager) pag0.findViewById(R.id.loopViewPager);
        // Created once and reused by upDateBanner on every load to turn the banner product list
        // into the pager's list.
        mBannerAdapter = new BannerAdapter(con);
    }

    /**
     * Both requests are only started here and complete independently. Pull-down calls this again,
     * so both feeds and the scroll reset repeat on every refresh.
     */
    private void initData() {
        getHomePageData();
        getAppInformation();
        // new Handler() binds to the calling thread's Looper. The 100 ms delay lets the scroll
        // view lay out before it is scrolled to the top.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPull.getRefreshableView().smoothScrollTo(0, 0);
                // The title starts INVISIBLE, keeping its space. Later the scroll listener
                // switches it between VISIBLE and GONE.
                view_title.setVisibility(View.INVISIBLE);
            }
        }, 100);
    }

    private void getAppInformation() {
        Request<String> request = NoHttp.createStringRequest(new PostMethodAddress().getAppInformation(), RequestMethod.POST);
        request.add("infoType", "1");
        AppUtils.addUrlParam(request, con);
        RxNoHttp.request(con, request, new SimpleSubscriber<Response<String>>() {
            @Override
            public void onNext(Response<String> response) {
                AppUtils.logRequestInfor(response);
                // Only an HTTP 200 body is parsed. Any parse or list exception is swallowed, so
                // the scrolling text keeps whatever list it had before.
                if (response.responseCode() == 200) {
                    try {
                        List<AppInformation.DataBean> kuaibaoList = new ArrayList<AppInformation.DataBean>();
                        List<AppInformation.DataBean> gonggaoList = new ArrayList<AppInformation.DataBean>();
                        AppInformation mAppInformation = new Gson().fromJson(response.get(), AppInformation.class);
                        List<AppInformation.DataBean> mData = mAppInformation.getData();
                        // Items with infoType 1 go to kuaibaoList and every other item goes to
                        // gonggaoList. Only kuaibaoList is handed to the scrolling text view.
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).getInfoType() == 1) {
                                kuaibaoList.add(mData.get(i));
                            } else {
                                gonggaoList.add(mData.get(i));
                            }
                        }

                        mScrollTextView.setList(kuaibaoList);
                        // Looping is turned on after the new list is set, so the view cycles
                        // through the current items.
                        mScrollTextView.setLoop(true);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void getHomePageData() {
        Request<String> request = NoHttp.createStringRequest(new PostMethodAddress().getHomePageData(), RequestMethod.POST);
        AppUtils.addUrlParam(request, con);
        RxNoHttp.request(true, con, request, new SimpleSubscriber<Response<String>>() {
            @Override
            public void onNext(Response<String> response) {
                AppUtils.logRequestInfor(response);
                HomePageData mHomePageData = new Gson().fromJson(response.get(), HomePageData.class);
                if ("S000".equals(mHomePageData.getStatus())) {
                    // Assigned before upDateView because initEnterUI and initHotProducts read this
                    // field instead of the response.
                    productTypeListSize = mHomePageData.getData().getProductTypeList().size();

                    upDateView(mHomePageData);
                    // Stores the raw JSON body through HomepageDataUtil, and the next line reads
                    // it back only for logging.
                    new HomepageDataUtil().saveHomepageData(con, response.get());
                    AppUtils.log("HomepageDataUtil: " + new HomepageDataUtil().getHomepageData(con));

                    //跳转
                    indexFlag = mHomePageData.getData().getIndexFlag();
                    productTypeListSize = mHomePageData.getData().getProductTypeList().size();
                    koubeiSize = mHomePageData.getData().getKouBeiSize();
                    // The tab is chosen in order: indexFlag 1 stays on this page, then product
                    // types select bottom_r1, then kouBei selects bottom_r2, and otherwise
                    // bottom_r3 is selected. For example, indexFlag 0 with zero product types and
                    // kouBei size 3 selects bottom_r2. This runs on every successful load,
                    // including refreshes and the countdown reload.
                    if (indexFlag == 1) {
                        Log.d("vv", "onNext: init0");
                    } else if (productTypeListSize > 0) {
                        Log.d("vv", "onNext: init1");
                        con.getMainClick().selectCard(con.bottom_r1);
                    } else if (koubeiSize > 0) {
                        Log.d("vv", "onNext: init2");
                        con.getMainClick().selectCard(con.bottom_r2);
                    } else {
                        Log.d("vv", "onNext: init3");
                        con.getMainClick().selectCard(con.bottom_r3);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Each step reads its own part of the response. Only initEnterUI and initHotProducts also rely
     * on productTypeListSize, which the caller sets first.
     */
    private void upDateView(HomePageData mHomePageData) {
        initEnterUI(mHomePageData);
        upDateBanner(mHomePageData);
        initRecommendList(mHomePageData);
        initDownTime(mHomePageData);
        initHotProducts(mHomePageData);
    }

    private void initDownTime(HomePageData mHomePageData) {
        // When latestOnline is zero or less, the section is hidden and no countdown is started.
        int newInsNum = mHomePageData.getData().getLatestOnline();
        tv_page0_newCount.setText(newInsNum + "");
        if (newInsNum > 0) {
            ll_newEnter.setVisibility(View.VISIBLE);
            long currentTime = AppUtils.getNetTime();//当前时间

            String dateFormat = "yyyy-MM-dd";
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, in whatever time
            // zone DateUtil uses. For example, 15:30 on a day becomes 00:00 of that day.
            long dateTime = DateUtil.getDateToTime(DateUtil.getTimeToDate(currentTime, dateFormat), dateFormat);

            // 10 * 60 * 60 * 1000 is 36,000,000 ms, ten hours after the start of the day. The
            // other slots follow the same pattern.
            time10 = dateTime + 10 * 60 * 60 * 1000;
            time14 = dateTime + 14 * 60 * 60 * 1000;
            time18 = dateTime + 18 * 60 * 60 * 1000;
            time22 = dateTime + 22 * 60 * 60 * 1000;
            time24 = dateTime + 24 * 60 * 60 * 1000;

            // Count down to the next of the 14, 18, 22 and 24 o'clock slots
            if (currentTime < time10) {
                // Before 10:00 the digits show zeros and no timer is created, so nothing reloads
                // the page at 10:00 from here.
                tv_time_hour.setText("00");
                tv_time_min.setText("00");
                tv_time_second.setText("00");
            } else if (currentTime < time14) {
                initTime(time14 - currentTime);
            } else if (currentTime < time18) {
                // For example, at 15:30 the time is past time14 but before time18, so the
                // countdown gets 2.5 hours, which is 9,000,000 ms.
                initTime(time18 - currentTime);
            } else if (currentTime < time22) {
                initTime(time22 - currentTime);
            } else {
                // At or after 22:00 the target is the next midnight, because time24 is dateTime
                // plus 86,400,000 ms.
                initTime(time24 - currentTime);
            }
        } else {
            ll_newEnter.setVisibility(View.GONE);
        }
    }

    /**
     * Written only in initDownTime and read only there. They hold the slot timestamps of the day
     * computed on the latest load.
     */
    private long time10;
    private long time14;
    private long time18;
    private long time22;
    private long time24;

    /**
     * Starts a one-second-tick countdown under the id "1". When it finishes, it reloads the home
     * page data, which runs initDownTime again and starts the countdown to the following slot. Any
     * exception while creating the timer is swallowed, so the digits keep their previous text.
     */
    private void initTime(long time) {
        try {
            TimeCountUtil.CreateTimeCount(con, "1", time, 1000, new TimeCountUtil.OnTimeCountListener() {
                @Override
                public void onFinish() {
                    getHomePageData();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        // TimeTool splits the remaining milliseconds into hours, minutes and
                        // seconds. Values are shown without padding, so five seconds appears as
                        // "5" rather than the initial "00".
                        Time time = TimeTool.getTime(millisUntilFinished);
                        if (time.getM() != 0) {
                            tv_time_hour.setText(time.getH() + "");
                            tv_time_min.setText(time.getM() + "");
                            tv_time_second.setText(time.getS() + "");
                        } else {
                            tv_time_hour.setText(time.getH() + "");
                            tv_time_min.setText(time.getM() + "");
                            tv_time_second.setText(time.getS() + "");
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Sets which bottom tabs and entry buttons are visible. hasReferData counts how many of the
     * three sections (product types, credit cards, kouBei) have data.
     */
    private void initEnterUI(HomePageData mHomePageData) {
        //显示或者隐藏主界面
        Log.d("vvvv", "initEnterUI: " + mHomePageData.getData().getIndexFlag());
        // indexFlag 0 hides the bottom_r0 tab, and any other value shows it.
        if (mHomePageData.getData().getIndexFlag() == 0) {
            con.getBottom_r0().setVisibility(View.GONE);
        } else {
            con.getBottom_r0().setVisibility(View.VISIBLE);
        }

        int hasReferData = 0;

        //推荐类目
        try {
            // Reads the field set in getHomePageData, not the response itself.
            if (productTypeListSize > 0) {
                btn_home_1.setVisibility(View.VISIBLE);
                btn_page0_more.setVisibility(View.VISIBLE);
                con.getBottom_r1().setVisibility(View.VISIBLE);
                hasReferData++;
            } else {
                btn_home_1.setVisibility(View.GONE);
                btn_page0_more.setVisibility(View.GONE);
                con.getBottom_r1().setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        //信用卡列表
        try {
            // The button is shown first and hidden only for an empty list. A null list throws
            // inside the try block, so the button stays visible and is not counted.
            btn_home_2.setVisibility(View.VISIBLE);
            if (mHomePageData.getData().getCreditCardList().size() > 0) {
                hasReferData++;
            } else {
                btn_home_2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        //口碑列表
        try {

            // Besides the entry button, this also toggles the bottom_r2 tab and the isHaveKoubei
            // flag.
            if (mHomePageData.getData().getKouBeiSize() > 0) {
                hasReferData++;
                btn_home_3.setVisibility(View.VISIBLE);
                con.getBottom_r2().setVisibility(View.VISIBLE);
                isHaveKoubei = true;
            } else {
                btn_home_3.setVisibility(View.GONE);
                con.getBottom_r2().setVisibility(View.GONE);
                isHaveKoubei = false;
            }
        } catch (Exception e) {
        }

        // For example, zero product types, two credit cards and zero kouBei give hasReferData 1,
        // so relativeLayout0 is shown. It is hidden only when all three sections are empty or
        // failed.
        if (hasReferData > 0) {
            relativeLayout0.setVisibility(View.VISIBLE);
        } else {
            relativeLayout0.setVisibility(View.GONE);
        }
    }

    private void upDateBanner(final HomePageData mHomePageData) {
        final List<ProductBean> bannerList = mHomePageData.getData().getBannerList();
        // A null or empty list hides the banner and returns early, without touching the pager's
        // existing list or the dot indicator.
        if (bannerList == null || bannerList.size() <= 0) {
            rl_bannerLayout.setVisibility(View.GONE);
            return;
        }


        try {
            if (bannerList.size() > 0) {
                rl_bannerLayout.setVisibility(View.VISIBLE);
                // The pager's list is replaced on every load that has at least one banner.
                bannerViewPager.setList(mBannerAdapter.getList(bannerList));
                if (bannerList.size() > 1) {
                    bannerViewPager.setAutoChange(true);
                    // The dot indicator and its selection listener are created on the first load
                    // with more than one banner, and again when the banner count changes.
                    if (povtop == null || ((LinearLayout) pag0.findViewById(R.id.line_top)).getChildCount() != bannerList.size()) {
                        povtop = new PointViewBlack(con, (LinearLayout) pag0.findViewById(R.id.line_top), bannerList.size());
                        bannerViewPager.setOnItemSelectedListener(new OnItemSelectedListener() {
                            @Override
                            public void selected(int position, View v) {
                                try {
                                    // The selected pager position is mirrored onto the dot
                                    // indicator. Exceptions are ignored so the pager keeps paging
                                    // even if setFocus fails.
                                    povtop.setFocus(position);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
            } else {
                rl_bannerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }


    }

    /**
     * Fills up to four fixed slots from the recommend list, and tv_01 shows the list size, or 0
     * when the list is null. All four slots are made visible first, then the slots past the list
     * size are hidden. For example, size 2 fills slots 0 and 1 and hides 2 and 3. Entries after
     * the fourth are not shown.
     */
    private void initRecommendList(HomePageData mHomePageData) {
        final List<ProductBean> recommendList = mHomePageData.getData().getRecommendList();
        tv_01.setText((recommendList != null ? recommendList.size() : 0) + "");
        btn_product0.setVisibility(View.VISIBLE);
        btn_product1.setVisibility(View.VISIBLE);
        btn_product2.setVisibility(View.VISIBLE);
        btn_product3.setVisibility(View.VISIBLE);
        if (recommendList != null && recommendList.size() > 0) {
            rl_recommendPro.setVisibility(View.VISIBLE);
            tv_page0_product0Name.setText(recommendList.get(0).getLoanProdName());
            initImageView(iv_0, recommendList.get(0).getImageUrl());
            initClickListener(btn_product0, recommendList.get(0));

            // Four or more entries fill every slot, and the rest of the list is ignored.
            if (recommendList.size() >= 4) {
                tv_page0_product1Name.setText(recommendList.get(1).getLoanProdName());
                tv_page0_product2Name.setText(recommendList.get(2).getLoanProdName());
                tv_page0_product3Name.setText(recommendList.get(3).getLoanProdName());
                initImageView(iv_1, recommendList.get(1).getImageUrl());
                initImageView(iv_2, recommendList.get(2).getImageUrl());
                initImageView(iv_3, recommendList.get(3).getImageUrl());

                initClickListener(btn_product1, recommendList.get(1));
                initClickListener(btn_product2, recommendList.get(2));
                initClickListener(btn_product3, recommendList.get(3));
            } else if (recommendList.size() == 3) {

                tv_page0_product1Name.setText(recommendList.get(1).getLoanProdName());
                tv_page0_product2Name.setText(recommendList.get(2).getLoanProdName());
                initImageView(iv_1, recommendList.get(1).getImageUrl());
                initImageView(iv_2, recommendList.get(2).getImageUrl());

                initClickListener(btn_product1, recommendList.get(1));
                initClickListener(btn_product2, recommendList.get(2));

                btn_product3.setVisibility(View.GONE);
            } else if (recommendList.size() == 2) {
                tv_page0_product1Name.setText(recommendList.get(1).getLoanProdName());
                initImageView(iv_1, recommendList.get(1).getImageUrl());

                initClickListener(btn_product1, recommendList.get(1));

                btn_product2.setVisibility(View.GONE);
                btn_product3.setVisibility(View.GONE);
            } else if (recommendList.size() == 1) {
                // With one entry only slot 0, already filled above, stays visible.
                btn_product1.setVisibility(View.GONE);
                btn_product2.setVisibility(View.GONE);
                btn_product3.setVisibility(View.GONE);
            }
        } else {
            rl_recommendPro.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Any exception from the cache loader is ignored, so the remaining slots are still filled.
     */
    private void initImageView(ImageView iv_product, String url) {
        try {
            utils.display(con.getResources().getDimensionPixelSize(R.dimen.xx29), iv_product, url, R.color.F6F6F6, R.color.F6F6F6);
        } catch (Exception e) {
        }
    }

    /**
     * Login is checked at tap time, not when the listener is attached. A logged-out user is sent
     * to LoginActivity and must tap again after logging in, while a logged-in user goes on to the
     * statistic post.
     */
    private void initClickListener(View v, final ProductBean mProductBean) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isLogin = new CheckLoginUtil(con).isLogin();
                if (!isLogin) {
                    con.startActivity(new Intent(con, LoginActivity.class));
                    return;
                }
                statisticalData(mProductBean);
            }
        });
    }

    /**
     * Written by getHomePageData and zero until the first successful load. Before that, a pull-up
     * does not switch tabs.
     */
    private int indexFlag = 0;
    private int productTypeListSize = 0;
    private int koubeiSize = 0;

    /**
     * The adapter is rebuilt on every load with one of two footer strings. Pull-up is enabled with
     * Mode.BOTH only when product types exist, since pull-up jumps to the bottom_r1 tab.
     */
    private void initHotProducts(final HomePageData mHomePageData) {
        if (productTypeListSize > 0) {
            mMyRecycleViewAdapter = new MyRecycleViewAdapter(con, con.getResources().getString(R.string.show_bottom_load_more));
            mPull.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mMyRecycleViewAdapter = new MyRecycleViewAdapter(con, con.getResources().getString(R.string.show_bottom_line));
            mPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        mRecyclerView.setAdapter(mMyRecycleViewAdapter);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager manager = new GridLayoutManager(con, 1);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        List<ProductBean> hotList = mHomePageData.getData().getHotList();
        // A null or empty hot list hides both the header and the list. The new adapter still
        // replaces the old one, so no earlier items remain behind it.
        if (hotList != null && hotList.size() > 0) {
            mMyRecycleViewAdapter.upDate(hotList);
            re_hotPro.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            re_hotPro.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private void initListener() {


        mPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // After one second it restarts both requests and immediately ends the refresh
                // animation. The spinner stops before the responses arrive, because initData only
                // starts the requests.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新
                        initData();
                        mPull.onRefreshComplete();
                    }
                }, 1000);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The footer animation is closed before the tab switch. With no product
                        // types, the pull-up only closes the animation.
                        mPull.onRefreshComplete();
                        //跳转
                        if (productTypeListSize > 0) {
                            con.getMainClick().selectCard(con.bottom_r1);
                        }
                    }
                }, 1000);
            }
        });

        // View.setOnScrollChangeListener exists only from API 23, so on older devices scrolling
        // never changes the title's visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPull.getRefreshableView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Jumps of more than 30 px between scroll events toggle the title. For
                    // example, scrolling from 100 to 140 gives 40 and shows it, from 140 to 100
                    // gives -40 and hides it, and smaller moves keep the current state.
                    int space = scrollY - oldScrollY;
                    if (space > 30) {
                        view_title.setVisibility(View.VISIBLE);
                    } else if (space < -30) {
                        view_title.setVisibility(View.GONE);
                    }

                    // Reaching the very top always hides the title, whatever the last delta was.
                    if (scrollY == 0) {
                        view_title.setVisibility(View.GONE);
                    }

                }
            });
        }
    }

    /**
     * Posts the product id, name and URL with the constants "0", 4 and "0". These match the
     * businessType and _position extras that goTbsWebActivity sends. Any status other than S000
     * and S015 leaves the user where they are.
     */
    private void statisticalData(final ProductBean mProductBean) {


        try {
            new PostRequest(con).postData(mProductBean.getId(), mProductBean.getLoanProdName(), mProductBean.getUrl(), "0", 4, "0", new OnPostStatisticListener() {

                @Override
                public void getStatus(String status) {
                    // S000 opens the product page; S015 (session ended) shows the login dialog.
                    if ("S000".equals(status)) {
                        goTbsWebActivity(mProductBean);
                        return;
                    }
                    if ("S015".equals(status)) {
                        // The listener passed here ignores the status it receives, so nothing
                        // happens on this page after the dialog.
                        new CheckLoginUtil(con).showLoginDialogIfNotLogin(new OnEnterAppListener() {
                            @Override
                            public void getStatus(String status) {

                            }

                        });
                        return;
                    }
                }

            });
        } catch (Exception e) {
        }
    }

    private void goTbsWebActivity(ProductBean mProductBean) {
        String url = "";
        try {
            url = mProductBean.getUrl();
        } catch (Exception e) {
        }

        if (url != null && url.contains("http")) {
            con.startActivity(new Intent(con, TbsWebActivity.class)
                    .putExtra("title", mProductBean.getLoanProdName())
                    .putExtra("url", url)
                    .putExtra("prodId", mProductBean.getId())
                    .putExtra("prodName", mProductBean.getLoanProdName())
                    .putExtra("businessType", "0")
                    .putExtra("_position", 4)
                    .putExtra("_isNeedShowAlertDialog", mProductBean.getRegisterFlag()));


        }
    }

    /**
     * Returns null until startInit has run initView.
     */
    public PullToRefreshScrollView getPull() {
        return mPull;
    }
}
