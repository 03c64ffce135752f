/*
 * Shows a pull-to-refresh list of products for the current user, fetched from the server with one
 * POST. onCreate sets the layout and wires the views, then creates the backing list and adapter
 * and requests the data; each pull repeats the request. The response refills the shared mList in
 * place, and notifyDataSetChanged tells the adapter. Subclasses pass another layout and adapter
 * mode through the protected constructor, and override getListAddress to reuse the flow for
 * another endpoint.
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
import com.xiao.xiao.controller.view_control.adapter.BlackLoanPlantFormAdapter;
import com.xiao.xiao.modle.cache.address.PostMethodAddress;
import com.xiao.xiao.modle.entity.javabeans.ProductBean;
import com.xiao.xiao.modle.entity.javabeans.ProductListData;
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
 * 个人黑名单: 在贷款列表里隐藏的产品, 每行可"恢复显示"(BlackLoanPlantFormAdapter UIType 1)
 */
public class BlacklistActivity extends BaseActivity {
    private PullToRefreshListView mPull;
    private BlackLoanPlantFormAdapter mAdapter = null;
    private View mFootView;//ListView底部的footView
    private boolean isShowFootView = false; //是否显示了footView
    private List<ProductBean> mList;
    /**
     * Fixed at construction, so a subclass's choice is known before onCreate uses it.
     */
    private final int layout;
    private final int uiType;

    /**
     * The system creates activities through this no-argument constructor, so each subclass needs
     * one that calls the protected constructor.
     */
    public BlacklistActivity() {
        this(R.layout.activity_blacklist, 1);
    }

    /**
     * @param uiType BlackLoanPlantFormAdapter 的 UIType: 1 带"恢复显示", 0 普通列表
     */
    protected BlacklistActivity(int layout, int uiType) {
        this.layout = layout;
        this.uiType = uiType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(layout);
        initView();
        initData();
    }

    private void initView() {
        mPull = (PullToRefreshListView) findViewById(R.id.pull);
        // Inflated with mPull as parent only for layout params and not attached; it is added as a
        // footer after the first non-empty result.
        mFootView = LayoutInflater.from(this).inflate(R.layout.layout_show_textview, mPull, false);
        mFootView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        View nullView = LayoutInflater.from(this).inflate(R.layout.layout_show_null_data, null);
        mPull.getRefreshableView().setEmptyView(nullView);
        mPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull reloads the whole list from page one.
                getProductList();
            }
        });
    }

    private void initData() {
        // Updates clear and refill this same list and then notify the adapter, rather than
        // assigning a new list.
        mList = new ArrayList<>();
        mAdapter = new BlackLoanPlantFormAdapter(this, mList, uiType);
        mPull.setAdapter(mAdapter);
        // initView must run first, because the request's callbacks use mPull.
        getProductList();
    }

    /**
     * 列表的接口地址: 个人黑名单
     */
    protected String getListAddress() {
        return new PostMethodAddress().getUserProdBlack();
    }

    private void getProductList() {
        Request<String> request = NoHttp.createStringRequest(getListAddress(), RequestMethod.POST);
        // A single page of up to 200 rows; nothing requests any page past the first.
        request.add("page", "1");
        request.add("rows", "200");
        request.add("userId", new UserUtil(this).getUserId());
        AppUtils.addUrlParam(request, this);
        RxNoHttp.request(this, request, new SimpleSubscriber<Response<String>>() {
            @Override
            public void onNext(Response<String> stringResponse) {
                // Non-200 responses skip parsing but still end the refresh below.
                if (stringResponse.responseCode() == 200) {
                    AppUtils.logRequestInfor(stringResponse);
                    ProductListData data = new Gson().fromJson(stringResponse.get(), ProductListData.class);
                    String resultStatus = data.getStatus();
                    if ("S000".equals(resultStatus)) {//查询操作成功
                        mList.clear();
                        mList.addAll(data.getData());
                        mAdapter.notifyDataSetChanged();
                        // The flag keeps the footer from being added twice when a later refresh
                        // returns rows again.
                        if (!isShowFootView) {
                            mPull.getRefreshableView().addFooterView(mFootView);
                            isShowFootView = true;
                        }
                    } else if ("S005".equals(resultStatus)) {//查询操作成功，返回相关数据为空
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        // The footer is dropped after an empty result; clearing the flag lets the
                        // next non-empty result add it back.
                        mPull.getRefreshableView().removeFooterView(mFootView);
                        isShowFootView = false;
                    }
                }
                // Runs whatever the outcome, so the pull indicator stops.
                mPull.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                // super prints the stack trace; the refresh indicator is then stopped, as in
                // onNext.
                super.onError(e);
                mPull.onRefreshComplete();
            }
        });
    }
}
