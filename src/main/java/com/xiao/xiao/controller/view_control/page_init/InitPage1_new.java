/*
 * Loads the home-page product types from the server and builds a tabbed pager with up to three
 * loan pages, one per type. startInit sends a GET request. When the parsed reply has status
 * "S000", initView fills the tab labels, sizes the sliding indicator, builds the pages and
 * installs them in the ViewPager, and then the raw JSON is cached. Tabs and pager stay in step
 * both ways: a tab click selects the page with the same index, and selecting a page bolds its tab
 * and slides the indicator through setFocus. Count and scrollWidth are set by initView and shared
 * by the indicator animation and getCount.
 */
package com.xiao.xiao.controller.view_control.page_init;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.HomepageDataUtil;
import com.xiao.xiao.controller.view_control.adapter.MPagerAdapter;
import com.xiao.xiao.modle.cache.address.PostMethodAddress;
import com.xiao.xiao.modle.entity.javabeans.HomePageData;
import com.xiao.xiao.modle.runable.task.RxNoHttp;
import com.xiao.xiao.modle.runable.task.SimpleSubscriber;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.MainActivity;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class InitPage1_new {
    public static final String _item="item";

    private MainActivity con;
    private View pag1;

    /**
     * Only keeps the activity and the inflated page root; no views are looked up and no request is
     * sent until startInit.
     */
    public InitPage1_new(MainActivity con,View pag1) {
        this.pag1=pag1;
        this.con=con;
    }

    /**
     * Each call sends a new request, and each successful reply rebuilds the tabs and pages in
     * initView.
     */
    public void startInit(){
        initData();
    }

    private void initData() {
        initProductType();
    }

    private void initView(HomePageData homePageData) {
        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each shown tab (at most three) gets an equal slice of the screen, and the indicator moves
        // one slice per tab. For example, a 1080 px screen with 3 or more types gives a 360 px step;
        // with no types the slice is the whole screen.
        Count= homePageData.getData().getProductTypeList().size();
        scroll= (RelativeLayout) pag1.findViewById(R.id.scroll);
        scrollWidth= AppUtils.getScreenWidth(con)/Math.max(1, Math.min(Count, 3));
        btn_0= (TextView) pag1.findViewById(R.id.btn_0);
        btn_1= (TextView) pag1.findViewById(R.id.btn_1);
        btn_2= (TextView) pag1.findViewById(R.id.btn_2);
        rl_btn0= (RelativeLayout) pag1.findViewById(R.id.rl_btn0);
        rl_btn1= (RelativeLayout) pag1.findViewById(R.id.rl_btn1);
        rl_btn2= (RelativeLayout) pag1.findViewById(R.id.rl_btn2);
        // All three tab containers are hidden and the page holders cleared first, so a reload with
        // fewer types leaves no tab or page from the previous reply; the branches below show only
        // as many as there are types.
        rl_btn0.setVisibility(View.GONE);
        rl_btn1.setVisibility(View.GONE);
        rl_btn2.setVisibility(View.GONE);
        scroll.setVisibility(View.VISIBLE);
        mPageView0 = null;
        mPageView1 = null;
        mPageView2 = null;
        // Types past the third are ignored, so at most three tabs and pages are built. With zero
        // types no branch runs, every tab stays hidden and the pager gets an empty list.
        if (Count>=3){
            rl_btn0.setVisibility(View.VISIBLE);
            rl_btn1.setVisibility(View.VISIBLE);
            rl_btn2.setVisibility(View.VISIBLE);
            btn_0.setText(homePageData.getData().getProductTypeList().get(0).getTypeName());
            btn_1.setText(homePageData.getData().getProductTypeList().get(1).getTypeName());
            btn_2.setText(homePageData.getData().getProductTypeList().get(2).getTypeName());
            ViewGroup.LayoutParams params = scroll.getLayoutParams();
            // The indicator's width comes from a dimension resource, xx360 for three tabs and
            // xx540 for two; its step per tab is scrollWidth, which is computed separately from
            // the screen width.
            params.width = (int) con.getResources().getDimension(R.dimen.xx360);
            scroll.setLayoutParams(params);
            if (mPageView0 == null) {
                // Each page gets its type's id, the activity, a freshly inflated layout_loan_page
                // and a fixed number (7, 8 or 9 by tab index) that is passed on to
                // LoanPlatForms_page.
                mPageView0 = new LoanPlatForms_page(homePageData.getData().getProductTypeList().get(0).getId(),con,
                        inflater.inflate(R.layout.layout_loan_page, null),7);
            }
            if (mPageView1 == null) {
                mPageView1 = new LoanPlatForms_page(homePageData.getData().getProductTypeList().get(1).getId(),con,
                        inflater.inflate(R.layout.layout_loan_page, null),8);
            }
            if (mPageView2 == null) {
                mPageView2 = new LoanPlatForms_page(homePageData.getData().getProductTypeList().get(2).getId(),con,
                        inflater.inflate(R.layout.layout_loan_page, null),9);
            }
        } else if (Count==2) {
            rl_btn0.setVisibility(View.VISIBLE);
            rl_btn1.setVisibility(View.VISIBLE);
            btn_0.setText(homePageData.getData().getProductTypeList().get(0).getTypeName());
            btn_1.setText(homePageData.getData().getProductTypeList().get(1).getTypeName());
            ViewGroup.LayoutParams params = scroll.getLayoutParams();
            params.width = (int) con.getResources().getDimension(R.dimen.xx540);
            scroll.setLayoutParams(params);
            if (mPageView0 == null) {
                mPageView0 = new LoanPlatForms_page(homePageData.getData().getProductTypeList().get(0).getId(),con,
                        inflater.inflate(R.layout.layout_loan_page, null),7);
            }
            if (mPageView1 == null) {
                mPageView1 = new LoanPlatForms_page(homePageData.getData().getProductTypeList().get(1).getId(),con,
                        inflater.inflate(R.layout.layout_loan_page, null),8);
            }
        } else if(Count==1) {
            rl_btn0.setVisibility(View.VISIBLE);
            btn_0.setText(homePageData.getData().getProductTypeList().get(0).getTypeName());
            if (mPageView0 == null) {
                mPageView0 = new LoanPlatForms_page(homePageData.getData().getProductTypeList().get(0).getId(),con,
                        inflater.inflate(R.layout.layout_loan_page, null),7);
            }
            // With one type there is nothing to switch between, so the indicator is hidden and its
            // width is left as it was.
            scroll.setVisibility(View.GONE);
        }
        // The pager is looked up, given its page listener and wired to the tab buttons only on the
        // first successful reply; later replies take the else branch and just swap in a new
        // adapter, keeping the listeners already attached.
        if (mViewPager==null){
            mViewPager = (ViewPager) pag1.findViewById(R.id.vp_loan);
            final List<View> pagerList = new ArrayList<>();
            if (Count>=3){
                pagerList.add(mPageView0.getView());
                pagerList.add(mPageView1.getView());
                pagerList.add(mPageView2.getView());
            } else if (Count==2) {
                pagerList.add(mPageView0.getView());
                pagerList.add(mPageView1.getView());
            } else if(Count==1) {
                pagerList.add(mPageView0.getView());
            }
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Swipes and programmatic selections both reach here, so the bold tab and the
                    // indicator follow the pager whichever way the page changed.
                    initPageButton(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mViewPager.setAdapter(new MPagerAdapter(pagerList));
            initListener();
        }else{
            final List<View> pagerList = new ArrayList<>();
            // The previous pages' views are removed from the pager before an adapter over the
            // rebuilt list is set.
            mViewPager.removeAllViews();
            if (Count>=3){
                pagerList.add(mPageView0.getView());
                pagerList.add(mPageView1.getView());
                pagerList.add(mPageView2.getView());
            } else if (Count==2) {
                pagerList.add(mPageView0.getView());
                pagerList.add(mPageView1.getView());
            } else if(Count==1) {
                pagerList.add(mPageView0.getView());
            }
            mViewPager.setAdapter(new MPagerAdapter(pagerList));
        }
        // Every rebuild returns to the first page, and initPageButton(0) sets the bold tab and
        // indicator directly instead of relying on the page listener.
        mViewPager.setCurrentItem(0);
        initPageButton(0);

    }
    private LoanPlatForms_page mPageView0;
    private LoanPlatForms_page mPageView1;
    private LoanPlatForms_page mPageView2;
    private ViewPager mViewPager;

    /**
     * Each button selects the page with the same index. This runs once, on the first successful
     * reply, after btn_0 to btn_2 and mViewPager have been assigned; called before that, the
     * unassigned buttons would throw.
     */
    public void initListener() {
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);;
            }
        });
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);;
            }
        });
    }
    private RelativeLayout scroll;
    /**
     * These defaults hold until initView runs: getCount reports 3 before any reply, and
     * scrollWidth is then replaced by the screen width divided by the visible tab count.
     */
    private float scrollWidth=80;
    private int Count =3;
    /**
     * Resets all three labels to normal weight and then bolds the one at position; a position
     * outside 0 to 2 leaves none bold but still moves the indicator.
     */
    private void initPageButton(int position) {
        btn_0.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        btn_1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        btn_2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        if (position==0){
            btn_0.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (position==1) {
            btn_1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else if (position==2) {
            btn_2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        setFocus(position);
    }
    public void setFocus(int position) {

        // The animator starts from the indicator's current translationX and ends at scrollWidth
        // times position. With a 360 px step, selecting page 2 slides it to 720 px over 300 ms,
        // slowing near the end.
        ObjectAnimator imageAnimator = ObjectAnimator.ofFloat(scroll, "translationX", scrollWidth * position);
        imageAnimator.setInterpolator(new DecelerateInterpolator());
        // setFrameDelay is static on the animator class, so this requested delay applies to all
        // animations in the process, not only this one.
        ObjectAnimator.setFrameDelay(3);
        imageAnimator.setDuration(300).start();
    }
    private TextView btn_0;
    private TextView btn_1;
    private TextView btn_2;
    private RelativeLayout rl_btn0;
    private RelativeLayout rl_btn1;
    private RelativeLayout rl_btn2;

    private void initProductType() {
        getHomepageData();
    }
    /**
     * 获取首页数据
     */
    private void getHomepageData() {
        // The reply body is read as a plain string so it can both be parsed into HomePageData and
        // be cached verbatim.
        Request<String> stringRequest = NoHttp.createStringRequest(new PostMethodAddress().getHomePageData(), RequestMethod.GET);
        AppUtils.addUrlParam(stringRequest,con);
        RxNoHttp.request(con, stringRequest, new SimpleSubscriber<Response<String>>() {
            @Override
            public void onNext(Response<String> response) {
                AppUtils.logRequestInfor(response);
                HomePageData homePageData = new Gson().fromJson(response.get(), HomePageData.class);
                // Any other status leaves the current tabs and pages unchanged; on "S000" the view
                // is rebuilt first, and the raw JSON is cached only after initView returns.
                if ("S000".equals(homePageData.getStatus())) {
                    initView(homePageData);
                    //缓存首页信息
                    new HomepageDataUtil().saveHomepageData(con,response.get());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only passed on to SimpleSubscriber, and the view keeps whatever it
                // showed before.
                super.onError(e);
            }
        });
    }

    /**
     * Null until the first "S000" reply has been handled.
     */
    public ViewPager getViewPager(){
        return mViewPager;
    }
    public int getCount() {
        return Count;
    }
}
