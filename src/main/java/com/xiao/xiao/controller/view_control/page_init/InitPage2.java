/*
 * Fills a list page of loan products. startInit looks up the views and shows a progress overlay,
 * posts a request with position 1, attaches an adapter over mList, ties the title bar to scroll
 * direction and may show a one-time notice dialog. The request callback fills mList and notifies
 * mAdapter, so initAdapter must have run by the time a reply is delivered, even though initData is
 * called before it. Whether the notice has been acknowledged is kept in shared preferences.
 */
package com.xiao.xiao.controller.view_control.page_init;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.view_control.adapter.KoubeiProductAdapter;
import com.xiao.xiao.modle.cache.address.PostMethodAddress;
import com.xiao.xiao.modle.entity.javabeans.ProductBean;
import com.xiao.xiao.modle.entity.javabeans.ProductListData;
import com.xiao.xiao.modle.runable.task.RxNoHttp;
import com.xiao.xiao.modle.runable.task.SimpleSubscriber;
import com.xiao.xiao.view.MyListView;
import com.xiao.xiao.view.MyScrollView;
import com.xiao.xiao.xxc.R;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class InitPage2 {
    private List<ProductBean> mList;
    private KoubeiProductAdapter mAdapter;

    private RelativeLayout re_progressDialog;
    private MyScrollView mScrollView;

    private ProgressBar mProgressBar;
    private View view_title;
    private RelativeLayout showNull;

    public View page;
    public Activity con;

    private MyListView listView;

    public InitPage2(Activity conIn, View p2) {
        page=p2;
        con=conIn;
    }

    public void startInit(){
        initView();
        initData();
        initAdapter();
        initListener();
        initDialog();
    }

    private void initView() {
        // Views are looked up only on the first call, but the progress overlay is shown again on
        // every startInit.
        if(mScrollView == null) {
            re_progressDialog = (RelativeLayout) page.findViewById(R.id.re_progressDialog);
            mProgressBar = (ProgressBar) page.findViewById(R.id.progress);
            mScrollView = (MyScrollView) page.findViewById(R.id.scrollView);
            view_title = page.findViewById(R.id.view_title);
            showNull= (RelativeLayout) page.findViewById(R.id.showNull);
            listView = (MyListView) page.findViewById(R.id.listView);
        }
        re_progressDialog.setVisibility(View.VISIBLE);
    }
    private void initAdapter() {
        // Each call makes a new list and adapter, replacing those from any earlier startInit.
        mList = new ArrayList<>();
        mAdapter = new KoubeiProductAdapter(con, mList);
        listView.setAdapter(mAdapter);
    }

    private void initData() {
        //网络请求数据
        Request<String> request= NoHttp.createStringRequest(new PostMethodAddress().getLoanProductByPosition(), RequestMethod.POST);
        AppUtils.addUrlParam(request,con);
        request.add("position",1);
        RxNoHttp.request(true,con,request,new SimpleSubscriber<Response<String>>() {
            @Override
            public void onNext(Response<String> response) {
                AppUtils.logRequestInfor(response);
                ProductListData productListData = new Gson().fromJson(response.get(), ProductListData.class);
                // Replies with any other status change nothing, and the list and empty view keep
                // their previous state.
                if ("S000".equals(productListData.getStatus())){
                    mList.clear();
                    //在此更新内容
                    mList.addAll(productListData.getData());
                    // An "S000" reply with no products shows the empty-state view instead of
                    // notifying the adapter.
                    if(mList.size()>0){
                        showNull.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        showNull.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // The progress overlay is hidden once the request completes, whether or not the
                // status was "S000", and in onError when it fails.
                re_progressDialog.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                re_progressDialog.setVisibility(View.GONE);
            }
        });
    }
    private void initListener() {
        mScrollView.setScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void scrollOritention(int orientation) {
                // Orientation 1 shows the title bar; any other value makes it invisible, which
                // keeps its layout space.
                if (orientation == 1) {
                    view_title.setVisibility(View.VISIBLE);
                } else {
                    view_title.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initDialog() {
        SharedPreferences sp = con.getSharedPreferences("wePush_koubei", con.MODE_PRIVATE);
        // The preference defaults to false, so the notice appears on first use and on every
        // startInit until the confirm button stores true; setCancelable(false) blocks dismissing
        // it any other way.
        boolean isShowed = sp.getBoolean("isShowed", false);
        if (!isShowed){
        new AlertDialog.Builder(con)
                .setMessage("本榜单实时优选高通过率产品 申请4款以上产品下款高达99%")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveData(true);
                        dialog.dismiss();
                    }
                }).create().show();
        }
    }
    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following initDialog already sees the new value.
     */
    private void saveData(boolean isShowed) {
        SharedPreferences preferences =con.getSharedPreferences("wePush_koubei", con.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isShowed",isShowed );
        editor.apply();
    }

}
