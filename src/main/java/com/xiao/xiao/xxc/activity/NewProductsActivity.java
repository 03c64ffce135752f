/*
 * Shows a daily schedule of four product sessions starting at 10:00, 14:00, 18:00 and 22:00. Each
 * session has a status label and a countdown, and a pull-to-refresh list shows that session's
 * products fetched from the server. All times come from AppUtils.getNetTime() and are measured
 * from the start of that day. init() binds views, creates the adapter, labels the sessions,
 * selects the current one, attaches the refresh listener, and then starts a one-second countdown
 * whose finish runs init() again. Selecting a session stores its index in countDown, sets the
 * list's display type from the session label, and requests the list.
 */
package com.xiao.xiao.xxc.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.DateUtil;
import com.xiao.xiao.controller.utils.Font;
import com.xiao.xiao.controller.utils.TimeCountUtil;
import com.xiao.xiao.controller.utils.TimeTool;
import com.xiao.xiao.controller.utils.UserUtil;
import com.xiao.xiao.controller.view_control.adapter.CountDownProductAdapter;
import com.xiao.xiao.modle.cache.address.PostMethodAddress;
import com.xiao.xiao.modle.entity.javabeans.ProductBean;
import com.xiao.xiao.modle.entity.javabeans.ProductListData;
import com.xiao.xiao.modle.entity.javabeans.Time;
import com.xiao.xiao.modle.runable.task.RxNoHttp;
import com.xiao.xiao.modle.runable.task.SimpleSubscriber;
import com.xiao.xiao.xxc.R;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class NewProductsActivity extends BaseActivity {
    private RelativeLayout relativeLayout0;
    private RelativeLayout show_Over;
    private TextView tv_3, tv_10, tv_14, tv_18, tv_22;
    private TextView tv_label10, tv_label14, tv_label18, tv_label22;
    private TextView tv_time_hour, tv_time_min, tv_time_second;
    /**
     * Session boundaries in epoch milliseconds for the day of the network time, set by
     * initTimeData; time24 is the start of the next day.
     */
    private long time10, time14, time18, time22, time24;

    private CountDownProductAdapter mAdapter;
    private List<ProductBean> mList;

    private PullToRefreshListView mPull;//产品列表

    private int countDown;//倒计时模式---- 0表示10点场次； 1 表示14点场次；2 18点场次；3 22点场次

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_new_products);
        init();
    }

    private void init() {
        // Order matters. initView must run before initTimeData, which reads the label text. The
        // adapter must exist before initTimeData sets its type and starts a request. The timer
        // comes last because it needs the boundaries that initTimeData sets.
        initView();
        initAdapter();
        initTimeData();
        initListener();
        initTimeCount();
    }

    private void initTimeData() {
        // The day start is found by formatting the network time as a yyyy-MM-dd date and parsing
        // it back, which drops the time of day.
        long time = AppUtils.getNetTime();//获取网络时间
        String date = DateUtil.getTimeToDate(time, "yyyy-MM-dd");
        long stime = DateUtil.getDateToTime(date, "yyyy-MM-dd");

        // The hour offsets are computed in int. The largest, 24 * 60 * 60 * 1000 = 86,400,000, is
        // below the int maximum, and each is then added to the long day start.
        time10 = stime + 10 * 60 * 60 * 1000;
        time14 = stime + 14 * 60 * 60 * 1000;
        time18 = stime + 18 * 60 * 60 * 1000;
        time22 = stime + 22 * 60 * 60 * 1000;
        time24 = stime + 24 * 60 * 60 * 1000;

        // Checks run from the latest session down with strict greater-than, so exactly at a
        // boundary the earlier session still counts as current. Example: at 15:30 the first true
        // test is time > time14, so 10:00 is ended, 14:00 is open, 18:00 and 22:00 are upcoming,
        // and btn_14 is selected. Before 10:00 all four are upcoming and btn_10 is selected.
        if (time > time22) {
            tv_label10.setText("已结束");
            tv_label14.setText("已结束");
            tv_label18.setText("已结束");
            tv_label22.setText("申请中");
            initButton(R.id.btn_22);
        } else if (time > time18) {
            tv_label10.setText("已结束");
            tv_label14.setText("已结束");
            tv_label18.setText("申请中");
            tv_label22.setText("即将开始");
            initButton(R.id.btn_18);
        } else if (time > time14) {
            tv_label10.setText("已结束");
            tv_label14.setText("申请中");
            tv_label18.setText("即将开始");
            tv_label22.setText("即将开始");
            initButton(R.id.btn_14);
        } else if (time > time10) {
            tv_label10.setText("申请中");
            tv_label14.setText("即将开始");
            tv_label18.setText("即将开始");
            tv_label22.setText("即将开始");
            initButton(R.id.btn_10);
        } else {
            tv_label10.setText("即将开始");
            tv_label14.setText("即将开始");
            tv_label18.setText("即将开始");
            tv_label22.setText("即将开始");
            initButton(R.id.btn_10);
        }
    }

    //初始化view事件
    private void initView() {
        relativeLayout0 = findViewById(R.id.relativeLayout0);
        show_Over = findViewById(R.id.show_Over);

        tv_3 = findViewById(R.id.tv_3);
        tv_10 = findViewById(R.id.tv_10);
        tv_14 = findViewById(R.id.tv_14);
        tv_18 = findViewById(R.id.tv_18);
        tv_22 = findViewById(R.id.tv_22);

        tv_label10 = findViewById(R.id.tv_label10);
        tv_label14 = findViewById(R.id.tv_label14);
        tv_label18 = findViewById(R.id.tv_label18);
        tv_label22 = findViewById(R.id.tv_label22);

        tv_time_hour = findViewById(R.id.tv_time_hour);
        tv_time_min = findViewById(R.id.tv_time_min);
        tv_time_second = findViewById(R.id.tv_time_second);
        tv_10.setTypeface(Font.getFont(this));
        tv_14.setTypeface(Font.getFont(this));
        tv_18.setTypeface(Font.getFont(this));
        tv_22.setTypeface(Font.getFont(this));
        tv_time_hour.setTypeface(Font.getFont(this));
        tv_time_min.setTypeface(Font.getFont(this));
        tv_time_second.setTypeface(Font.getFont(this));


        // Only pull-from-start is enabled, so a refresh comes from pulling down at the top of the
        // list.
        mPull = findViewById(R.id.pull);
        mPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //listview底部添加布局
        View footer = LayoutInflater.from(NewProductsActivity.this).inflate(
                R.layout.layout_show_textview, mPull, false);
        footer.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        // These checks limit what repeated init() calls attach, such as the call after the timer
        // finishes. A footer is added only while fewer than two footers exist, and an empty view
        // only when none is set.
        if (mPull.getRefreshableView().getFooterViewsCount() < 2) {
            mPull.getRefreshableView().addFooterView(footer);
        }

        //listview无数据时加载的布局
        View mEmptyView = LayoutInflater.from(NoHttp.getContext()).inflate(
                R.layout.layout_show_null_data, null);

        if (mPull.getRefreshableView().getEmptyView() == null) {
            mPull.getRefreshableView().setEmptyView(mEmptyView);
        }

    }

    private void initAdapter() {
        // Each init() replaces the list and adapter. initListener then attaches the new adapter,
        // and the request callbacks fill this list.
        mList = new ArrayList<>();
        mAdapter = new CountDownProductAdapter(this, mList);
    }

    private void initListener() {
        mPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh re-requests the session last chosen in initButton, which is held in
                // countDown.
                getCountdownLoanProduct(countDown);
            }
        });
        mPull.setAdapter(mAdapter);
    }

    //开始或结束倒计时
    private void initTimeCount() {
        // Picks the next boundary after the current time as the countdown target. The header reads
        // "until start" before 10:00 and "until end" otherwise. Example: at 15:30 the target is
        // time18, which gives 2.5 hours, or 9,000,000 ms. After 22:00 the target is time24.
        long mSystemTime = AppUtils.getNetTime();

        long time = 0;
        tv_3.setText("距离结束");
        if (mSystemTime < time10) {
            time = time10 - mSystemTime;
            tv_3.setText("距离开始");
        } else if (mSystemTime < time14) {
            time = time14 - mSystemTime;
        } else if (mSystemTime < time18) {
            time = time18 - mSystemTime;
        } else if (mSystemTime < time22) {
            time = time22 - mSystemTime;
        } else {
            time = time24 - mSystemTime;
        }

        try {
            // The timer ticks every 1000 ms over the computed span. Each tick splits the remaining
            // milliseconds through TimeTool into hours, minutes and seconds for the three text
            // views. When the timer finishes, init() rebuilds the screen for the next session.
            TimeCountUtil.CreateTimeCount(NewProductsActivity.this, "2", time, 1000, new TimeCountUtil.OnTimeCountListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        Time mTime = TimeTool.getTime(millisUntilFinished);
                        if (mTime.getM() < 10) {
                            mTime.getH();
                        }

                        if (mTime.getM() != 0) {
                            tv_time_hour.setText(mTime.getH() + "");
                            tv_time_min.setText(mTime.getM() + "");
                            tv_time_second.setText(mTime.getS() + "");
                        } else {
                            tv_time_hour.setText(mTime.getH() + "");
                            tv_time_min.setText(mTime.getM() + "");
                            tv_time_second.setText(mTime.getS() + "");
                        }
                    } catch (Exception e) {
                    }

                }

                @Override
                public void onFinish() {
                    init();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void OnClick(View v) {
        // Any non-null clicked view goes to initButton. An id outside the four session buttons
        // matches no case, so countDown keeps its previous value, but the colours are still reset
        // and the list is requested again.
        super.OnClick(v);
        if (v != null) {
            initButton(v.getId());
        }
    }


    //请求倒计时产品列表数据---0表示10点场次； 1 表示14点场次；2 18点场次；3 22点场次
    private void getCountdownLoanProduct(final int countDownIndex) {
        PostMethodAddress mPostMethodAddress = new PostMethodAddress();
        String url = mPostMethodAddress.getCountdownLoanProduct();
        UserUtil userUtil = new UserUtil(this);
        userUtil.getUserId();
        Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
        AppUtils.addUrlParam(mRequest, this);
        mRequest.add("countDown", countDownIndex);

        RxNoHttp.request(this, mRequest, new SimpleSubscriber<Response<String>>() {
            @Override
            public void onNext(Response<String> rsp) {
                // Only an HTTP 200 response changes the list. The list is cleared and then filled
                // only when the status is S000, so any other status leaves it empty.
                if (rsp.responseCode() == 200) {
                    AppUtils.logRequestInfor(rsp);

                    ProductListData data = new Gson().fromJson(rsp.get(), ProductListData.class);
                    mList.clear();
                    if ("S000".equals(data.getStatus())) {
                        mList.addAll(data.getData());
                    }

                    mAdapter.notifyDataSetChanged();
                }
                // The refresh indicator is closed one second after any response; onCompleted
                // schedules the same, while onError closes it at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPull.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mPull.onRefreshComplete();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPull.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    //根据网络判断时间，切换button逻辑
    private void initButton(int btnId) {
        // currentBtnId is the session whose start passed most recently, found with the same strict
        // comparisons as initTimeData. Before 10:00 it stays 0 and matches no button, so the
        // countdown panel is hidden for every selection.
        long sysTime = AppUtils.getNetTime();
        String date = DateUtil.getTimeToDate(sysTime, "yyyy-MM-dd");
        long stime = DateUtil.getDateToTime(date, "yyyy-MM-dd");

        int currentBtnId = 0;
        if (sysTime > (stime + 22 * 60 * 60 * 1000)) {
            currentBtnId = R.id.btn_22;
        } else if (sysTime > (stime + 18 * 60 * 60 * 1000)) {
            currentBtnId = R.id.btn_18;
        } else if (sysTime > (stime + 14 * 60 * 60 * 1000)) {
            currentBtnId = R.id.btn_14;
        } else if (sysTime > (stime + 10 * 60 * 60 * 1000)) {
            currentBtnId = R.id.btn_10;
        }


        // All four times and labels are first dimmed to partially transparent white. The chosen
        // session's pair is then set to solid white in the switch below.
        int corlorValue = Color.parseColor("#80FFFFFF");
        tv_10.setTextColor(corlorValue);
        tv_14.setTextColor(corlorValue);
        tv_18.setTextColor(corlorValue);
        tv_22.setTextColor(corlorValue);


        tv_label10.setTextColor(corlorValue);
        tv_label14.setTextColor(corlorValue);
        tv_label18.setTextColor(corlorValue);
        tv_label22.setTextColor(corlorValue);


        // 选中的是当前场次时显示倒计时
        if (currentBtnId == btnId) {
            relativeLayout0.setVisibility(View.VISIBLE);
        } else {
            relativeLayout0.setVisibility(View.GONE);
        }

        // Each case stores the session index sent to the server and passes that session's label
        // text to initShowOverLayout. The request at the end runs even when no case matched.
        switch (btnId) {
            case R.id.btn_10:
                countDown = 0;
                initTextViewColor(tv_10);
                initTextViewColor(tv_label10);
                initShowOverLayout(tv_label10.getText().toString());
                break;
            case R.id.btn_14:
                countDown = 1;
                initTextViewColor(tv_14);
                initTextViewColor(tv_label14);
                initShowOverLayout(tv_label14.getText().toString());
                break;
            case R.id.btn_18:
                countDown = 2;
                initTextViewColor(tv_18);
                initTextViewColor(tv_label18);
                initShowOverLayout(tv_label18.getText().toString());
                break;
            case R.id.btn_22:
                countDown = 3;
                initTextViewColor(tv_22);
                initTextViewColor(tv_label22);
                initShowOverLayout(tv_label22.getText().toString());
                break;
        }
        getCountdownLoanProduct(countDown);
    }


    private void initShowOverLayout(String text) {
        // Resets the list to visible, then chooses by label. An ended session hides the list,
        // shows the ended panel and uses adapter type 2. An upcoming session uses type 0, and any
        // other label, such as an open session, uses type 1.
        show_Over.setVisibility(View.GONE);
        mPull.setVisibility(View.VISIBLE);
        if ("已结束".equals(text)) {
            show_Over.setVisibility(View.VISIBLE);
            mPull.setVisibility(View.INVISIBLE);
            mAdapter.setType(2);
        } else if ("即将开始".equals(text)) {
            mAdapter.setType(0);
        } else {
            mAdapter.setType(1);
        }
    }

    private void initTextViewColor(TextView tv) {
        tv.setTextColor(Color.parseColor("#FFFFFF"));
    }

}
