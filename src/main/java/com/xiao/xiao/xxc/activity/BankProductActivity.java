/*
 * Lists card products in a pull-to-refresh list loaded from one POST request. The screen draws
 * under a transparent status bar on Lollipop and later. Each load or pull replaces the shared row
 * list in place, tells the adapter, and adds or removes a single footer depending on whether the
 * server returned rows or reported an empty result. The refresh spinner is stopped after every
 * response or error.
 */
package com.xiao.xiao.xxc.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.UserUtil;
import com.xiao.xiao.controller.view_control.adapter.BankProductAdapter;
import com.xiao.xiao.modle.cache.address.PostMethodAddress;
import com.xiao.xiao.modle.entity.javabeans.LoanPlantForms;
import com.xiao.xiao.modle.runable.task.RxNoHttp;
import com.xiao.xiao.modle.runable.task.SimpleSubscriber;
import com.xiao.xiao.xxc.R;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡产品列表
 */

public class BankProductActivity extends BaseActivity {
    private PullToRefreshListView mPull;
    private BankProductAdapter mAdapter = null;
    /**
     * Added once after the first successful load and removed on an empty result; the flag stops
     * addFooterView from running twice.
     */
    private View mFootView;//ListView底部的footView
    private boolean isShowFootView = false; //是否显示了footView
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<LoanPlantForms.DataBean.RowsBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The layout extends under the status bar, and the bar itself is made transparent.
            window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_bank_product);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mPull = (PullToRefreshListView) findViewById(R.id.pull);
        // The list is passed as parent only so layout params resolve; the view is attached later
        // through addFooterView.
        mFootView = LayoutInflater.from(this).inflate(R.layout.layout_show_textview, mPull, false);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        mFootView.setLayoutParams(params);

        View nullView = LayoutInflater.from(this).inflate(R.layout.layout_show_null_data, null);
        // Set on the inner ListView, which shows this view whenever the adapter has no rows.
        mPull.getRefreshableView().setEmptyView(nullView);
    }

    private void initData() {
        mList = new ArrayList<>();
        mAdapter = new BankProductAdapter(this, mList,0);
        mPull.setAdapter(mAdapter);
        getCreditCardProduct();
    }

    private void initListener() {
        mPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getCreditCardProduct();
            }
        });

    }
    @Override
    public void OnClick(View v) {
        // Delegates to BaseActivity, which finishes only when the back view is tapped.
        super.OnClick(v);
    }


    /**
     * 获取信用卡的列表数据
     */
    private void getCreditCardProduct() {
        Request<String> request = NoHttp.createStringRequest(new PostMethodAddress().getCreditCardProduct(), RequestMethod.POST);
        // Always page 1 with up to 200 rows, so there is no paging and every refresh replaces the
        // whole list.
        request.add("page", "1");
        request.add("rows", "200");
        try {
            // If the user lookup throws, the request is sent without a userId.
            request.add("userId", new UserUtil(BankProductActivity.this).getUserId());
        } catch (Exception e) {
        }

        AppUtils.addUrlParam(request, this);
        RxNoHttp.request(this, request, new SimpleSubscriber<Response<String>>() {
            @Override
            public void onNext(Response<String> stringResponse) {
                int responseCode = stringResponse.responseCode();
                // Non-200 responses, and statuses other than S000 and S005, leave the list and
                // footer as they were.
                if (responseCode == 200) {
                    AppUtils.logRequestInfor(stringResponse);
                    LoanPlantForms forms = new Gson().fromJson(stringResponse.get(), LoanPlantForms.class);
                    String resultStatus = forms.getStatus();
                    if ("S000".equals(resultStatus)) {//查询操作成功
                        mList.clear();
                        mList.addAll(forms.getData().getRows());
                        mAdapter.notifyDataSetChanged();
                        //判断是否需要显示尾布局
                        if(!isShowFootView){
                            mPull.getRefreshableView().addFooterView(mFootView);
                            isShowFootView = true;
                        }
                    } else if ("S005".equals(resultStatus)) {//查询操作成功，返回相关数据为空
                        // "S005" means an empty result. The rows are cleared and the footer dropped so
                        // the empty view shows and is not pushed aside.
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        mPull.getRefreshableView().removeFooterView(mFootView);
                        isShowFootView = false;
                    }
                }
                // Runs for every response, and the error path does the same, so the refresh
                // indicator never stays spinning.
                mPull.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mPull.onRefreshComplete();
            }
        });
    }
}
