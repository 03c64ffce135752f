/*
 * Shows product rows in a RecyclerView followed by one footer that holds the alert text given to
 * the constructor. getItemCount adds the footer to the list size, and getItemViewType marks every
 * position past the list as the footer. onCreateViewHolder therefore inflates the footer layout
 * for that position, and onBindViewHolder skips it. A row tap checks login, then statisticalData
 * either opens the detail screen with the row as JSON, or posts a statistic with position 2 and,
 * on success and if AppUtils.isGoToWebView allows, opens the web screen.
 */
package com.xiao.xiao.controller.view_control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.BitmapCacheUtil;
import com.xiao.xiao.controller.utils.CheckLoginUtil;
import com.xiao.xiao.controller.utils.ToastUtil;
import com.xiao.xiao.modle.cache.address.PostRequest;
import com.xiao.xiao.modle.entity.interfaces.OnEnterAppListener;
import com.xiao.xiao.modle.entity.interfaces.OnPostStatisticListener;
import com.xiao.xiao.modle.entity.javabeans.ProductBean;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.ProductDetailActivity;
import com.xiao.xiao.xxc.activity.TbsWebActivity;

import java.util.ArrayList;
import java.util.List;

public class MyRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so before the first upDate only the footer is counted.
     */
    List<ProductBean> mList = new ArrayList<>();
    private static final int ITEM_CONTENT = 0;
    private static final int ITEM_FOOT = 1;
    /**
     * Number of footer items; it is set to 1 in the constructor and not changed anywhere else
     * here.
     */
    private int mFoot;
    Context mContext;
    private BitmapCacheUtil utils;
    /**
     * The text is placed in the footer only when its holder is created, since binding skips the
     * footer.
     */
    private String showText;

    public MyRecycleViewAdapter(Context context, String alertText) {
        mFoot = 1;
        mContext = context;
        utils = new BitmapCacheUtil(mContext);
        showText = alertText;
    }

    public void upDate(List<ProductBean> list) {
        // The reference is replaced, not copied, and notifyDataSetChanged rebinds all items,
        // including the footer.
        mList = list;
        notifyDataSetChanged();//list更新之后调用这个，更新布局
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("vvvv", "onCreateViewHolder: " + viewType);
        // getItemViewType returns only these two types, so the final null return is not reached.
        if (viewType == ITEM_CONTENT) {//内容条目
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_hot_product, parent, false);
            return new MyHolder(view);
        } else if (viewType == ITEM_FOOT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_show_textview, parent, false);
            TextView textview = (TextView) view.findViewById(R.id.tv_alertText);
            textview.setText(showText);
            return new FootViewHolder(view);
        }
        return null;
    }

    /**
     * The click listener captures the position at bind time, and the lint warning for that is
     * suppressed.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This guard skips the footer position, which equals mList.size().
        if (mList != null && position < mList.size()) {
            MyHolder myHolder = (MyHolder) holder;
            myHolder.tv_name.setText(mList.get(position).getLoanProdName());
            myHolder.tv_amount.setText(mList.get(position).getQuota());
            myHolder.tv_show.setText(mList.get(position).getSubtitle());

            try {
                // Image failures are ignored so the rest of the row still binds; a null URL is
                // passed on as null.
                utils.display(mContext.getResources().getDimensionPixelSize(R.dimen.xx25), ((MyHolder) holder).iv_productPic, mList.get(position).getImageUrl() == null ? null : mList.get(position).getImageUrl().trim(), R.color.F6F6F6, R.color.F6F6F6);
            } catch (Exception e) {
            }

            try {
                showLabel(((MyHolder) holder).tv_label, mList.get(position).getTag());
            } catch (Exception e) {
            }

            try {
                // Set again on every bind because holders are recycled.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击之后检查登录只进行统计数据和跳转
                        if (new CheckLoginUtil(mContext).isLogin()) {
                            statisticalData(position);
                        } else {
                            // Without a login the dialog is shown first, and the statistic step
                            // follows only on "S000".
                            new CheckLoginUtil(mContext).showLoginDialogIfNotLogin(new OnEnterAppListener() {
                                @Override
                                public void getStatus(String stat) {
                                    if ("S000".equals(stat)) {
                                        statisticalData(position);
                                    }
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
            }

        }
    }


    @Override
    public int getItemCount() {
        return mList.size() + mFoot;//每次底部都添加一个foot
    }

    //根据索引标记的不同，创建不同的样式(提示)
    @Override
    public int getItemViewType(int position) {
        // E.g. with 3 products, positions 0 to 2 are content and position 3 is the footer.
        if (mFoot != 0) {
            if (position >= mList.size()) {//当数字大于后台返回的list个数的时候
                return ITEM_FOOT;
            } else {
                return ITEM_CONTENT;
            }
        }
        return ITEM_CONTENT;
    }

    //统计数据
    private void statisticalData(final int position) {
        //按照要求对比DetailFlag值之后做不同的处理

        if (mList.get(position).getDetailFlag() == 0) {
            // The row is sent to the detail screen as Gson JSON under "productBeanJson".
            String productJson = new Gson().toJson(mList.get(position));
            mContext.startActivity(new Intent(mContext, ProductDetailActivity.class).putExtra("productBeanJson", productJson));
        } else {
            try {
                // Any other DetailFlag value posts a statistic with a fixed position of 2 before
                // anything opens.
                ProductBean productBean = mList.get(position);
                //发送网络请求
                new PostRequest(mContext).postData(productBean.getId(),
                        productBean.getLoanProdName(),
                        productBean.getUrl(),
                        "0",
                        2,
                        "0",
                        new OnPostStatisticListener() {
                            @Override
                            public void getStatus(String stat) {
                                if ("S000".equals(stat)) {
                                    // Here the isGoToWebView check comes after a successful
                                    // statistic, not before the click.
                                    if (AppUtils.isGoToWebView(mContext)) {
                                        goTbsWebActivity(position);
                                    }
                                } else if ("S015".equals(stat)) {
                                    //去登录
                                    new CheckLoginUtil(mContext).showLoginDialogIfNotLogin(new OnEnterAppListener() {
                                        @Override
                                        public void getStatus(String stat) {
                                        }
                                    });
                                }
                            }
                        }//end on  interface callback
                );
            } catch (Exception e) {
            }
        }


    }

    private void goTbsWebActivity(int position) {
        try {
            String url = mList.get(position).getUrl();
            String title = mList.get(position).getLoanProdName();
            String prodId = mList.get(position).getId();
            String registerFlag = mList.get(position).getRegisterFlag();
            // Any URL containing "http" passes, and a null URL is an invalid link too.
            // "_position" is fixed at 2, matching the statistic request.
            if (url != null && url.contains("http")) {
                mContext.startActivity(new Intent(mContext, TbsWebActivity.class)
                        .putExtra("title", title)
                        .putExtra("url", url)
                        .putExtra("prodId", prodId)
                        .putExtra("prodName", title)
                        .putExtra("businessType", "0")
                        .putExtra("_position", 2)
                        .putExtra("_isNeedShowAlertDialog", registerFlag));
            } else {
                ToastUtil.showShortToast(mContext, "无效的链接！");
            }

        } catch (Exception e) {
        }
    }

    /**
     * Uses the homelist icons: 0 to new, 1 to hot, 2 to big, and any other value to the star icon.
     * The image is cleared before the new one is set.
     */
    private void showLabel(ImageView iv_label, int tag) {
        iv_label.setImageDrawable(null);
        int labelRes;
        switch (tag) {
            case 0:
                labelRes = R.mipmap.icon_homelist_tag_new;
                break;
            case 1:
                labelRes = R.mipmap.icon_homelist_tag_hot;
                break;
            case 2:
                labelRes = R.mipmap.icon_homelist_tag_big;
                break;
            default:
                labelRes = R.mipmap.icon_star;
        }
        iv_label.setImageDrawable(mContext.getResources().getDrawable(labelRes));
    }


    //类中类，ViewHolder
    class MyHolder extends RecyclerView.ViewHolder {
        ImageView iv_productPic;
        ImageView tv_label;
        TextView tv_name;
        TextView tv_amount;
        TextView tv_show;

        /**
         * The child views are looked up once per created holder.
         */
        public MyHolder(View view) {
            super(view);
            iv_productPic = (ImageView) view.findViewById(R.id.iv_productPic);
            tv_label = (ImageView) view.findViewById(R.id.tv_label);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            tv_show = (TextView) view.findViewById(R.id.tv_show);
        }
    }

    //展示提示信息的ViewHolder
    class FootViewHolder extends MyHolder {
        /**
         * Field initializers run after super(itemView), so itemView is already set here. This
         * inflates a separate, unattached copy of the footer layout, and tv_foot is read from that
         * copy rather than from itemView.
         */
        View mFootView = LayoutInflater.from(mContext).inflate(R.layout.layout_show_textview, (ViewGroup) itemView, false);
        /**
         * These fields hide MyHolder's fields of the same names. findViewById returns null for any
         * id the footer layout does not contain.
         */
        ImageView iv_productPic;
        ImageView tv_label;
        TextView tv_name;
        TextView tv_amount;
        TextView tv_show;

        private final TextView tv_foot;

        public FootViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_productPic = (ImageView) itemView.findViewById(R.id.iv_productPic);
            tv_label = (ImageView) itemView.findViewById(R.id.tv_label);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_show = (TextView) itemView.findViewById(R.id.tv_show);

            tv_foot = (TextView) mFootView.findViewById(R.id.tv_alertText);
        }
    }

}
