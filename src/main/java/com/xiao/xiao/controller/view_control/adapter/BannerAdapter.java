/*
 * Builds one full-size ImageView per banner product and returns them as a list of page views,
 * loading each banner image through BitmapCacheUtil. A click needs AppUtils.isGoToWebView to
 * return true and a logged-in user, then posts a statistic and opens TbsWebActivity only when that
 * post reports "S000". getList must run before getCount reflects any pages, and the click handlers
 * read from the product list that getList received.
 */
package com.xiao.xiao.controller.view_control.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.BitmapCacheUtil;
import com.xiao.xiao.controller.utils.CheckLoginUtil;
import com.xiao.xiao.controller.utils.ToastUtil;
import com.xiao.xiao.modle.cache.address.PostRequest;
import com.xiao.xiao.modle.entity.interfaces.OnEnterAppListener;
import com.xiao.xiao.modle.entity.interfaces.OnPostStatisticListener;
import com.xiao.xiao.modle.entity.javabeans.ProductBean;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.TbsWebActivity;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter {
    private Context con;
    BitmapCacheUtil util;
    private List<ProductBean> list;
    /**
     * Rebuilt on each getList call and returned to the caller, so getCount matches the list the
     * caller last received.
     */
    private List<View> mListViews;
    public BannerAdapter(Context con) {
        mListViews= new ArrayList<>();
        this.con = con;
        list=new ArrayList<>();
        util=new BitmapCacheUtil(con);
    }
    public List<View> getList(List<ProductBean> list) {
        try {
            for(int i=0;i<mListViews.size();i++){
                mListViews.remove(i);
            }
        }catch (Exception e){

        }
        // A new list replaces the old one, so nothing after this point modifies a list returned by
        // an earlier call.
        mListViews= new ArrayList<>();
        this.list=new ArrayList<>();
        // The caller's list is kept by reference and click positions index into it, so changing
        // that list afterwards changes which product a banner opens.
        this.list = list;
        for (int i = 0; i < list.size(); i++) {
            ImageView iv = new ImageView(con);
            iv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            // FIT_XY stretches the image to fill the view regardless of its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            String imageUrl = list.get(i).getBannerImageUrl();
            util.display(con.getResources().getDimensionPixelSize(R.dimen.xx29),iv,imageUrl, R.color.F6F6F6,
                    R.color.F6F6F6);
            // A final copy of the index is captured so that each banner's listener opens its own
            // product.
            final int position=i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isGoToWebView(con)){
                        if (new CheckLoginUtil(con).isLogin()){
                            statisticalData(position);
                        }else{
                            new CheckLoginUtil(con).showLoginDialogIfNotLogin(new OnEnterAppListener() {
                                @Override
                                public void getStatus(String status) {
                                    if ("S000".equals(status)){
                                        statisticalData(position);
                                    }
                                }
                            });

                        }
                    }
                }
            });
            mListViews.add(iv);

        }
        return mListViews;
    }
    /**
     * Returns 0 until getList has been called.
     */
    public int getCount() {
        return mListViews.size();
    }


    /**
     * Navigation waits for postData's callback; exceptions, such as one from an out-of-range
     * position, are swallowed and then nothing opens.
     */
    private void statisticalData(int position) {
        try {
            ProductBean bean = list.get(position);
            new PostRequest(con).postData(bean.getId(), bean.getLoanProdName(), bean.getUrl()
                    , "0", 5, "0", new OnPostStatisticListener() {
                        @Override
                        public void getStatus(String status) {
                            if ("S000".equals(status)) {
                                goTbsWebActivity(position);
                            } else if ("S015".equals(status)) {
                                // For "S015" a login dialog is shown with an empty callback, so
                                // the banner does not open after login; any other status does
                                // nothing.
                                new CheckLoginUtil(con).showLoginDialogIfNotLogin(new OnEnterAppListener() {
                                    @Override
                                    public void getStatus(String status) {

                                    }
                                });
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }


    private void goTbsWebActivity(int position) {
        String url = list.get(position).getUrl();
        String name = list.get(position).getLoanProdName();
        String id = list.get(position).getId();
        String registerFlag = list.get(position).getRegisterFlag();
        // Only URLs containing "http" are opened; businessType "0" and _position 5 repeat the
        // values sent to postData.
        if (url != null && url.contains("http")) {
            con.startActivity(new Intent(con, TbsWebActivity.class)
                    .putExtra("title", name).putExtra("url", url)
                    .putExtra("prodId", id).putExtra("prodName", name)
                    .putExtra("businessType", "0")
                    .putExtra("_position", 5)
                    .putExtra("_isNeedShowAlertDialog", registerFlag)
            );// 启动另一个Activity
        } else {
            ToastUtil.showShortToast(con, "无效链接！");
        }
    }
}
