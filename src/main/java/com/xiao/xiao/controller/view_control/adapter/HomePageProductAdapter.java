/*
 * Binds ProductBean items to home-page rows showing name, an applicant count, an upper quota
 * bound, rate, subtitle and an image loaded through BitmapCacheUtil. getView reuses rows through a
 * ViewHolder in the view tag. initMaxAmount turns the quota range text into its upper figure. A
 * click needs AppUtils.isGoToWebView and a login, then calls statisticalData. That method either
 * opens ProductDetailActivity with the bean as JSON, or posts a statistic without waiting for a
 * reply and opens TbsWebActivity straight away.
 */
package com.xiao.xiao.controller.view_control.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.BitmapCacheUtil;
import com.xiao.xiao.controller.utils.CheckLoginUtil;
import com.xiao.xiao.controller.utils.Font;
import com.xiao.xiao.controller.utils.ToastUtil;
import com.xiao.xiao.modle.cache.address.PostRequest;
import com.xiao.xiao.modle.entity.interfaces.OnEnterAppListener;
import com.xiao.xiao.modle.entity.javabeans.ProductBean;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.ProductDetailActivity;
import com.xiao.xiao.xxc.activity.TbsWebActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class HomePageProductAdapter extends BaseAdapter {
    private Activity mContext;
    private LayoutInflater mInflater;
    private List<ProductBean> mList;
    private BitmapCacheUtil utils;

    public HomePageProductAdapter(Activity context, List<ProductBean> list) {
        mContext = context;
        mList = list;
        utils = new BitmapCacheUtil(mContext);
        mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row root's own layout_* attributes are not
            // applied. The typeface below is set only once because reused rows keep it.
            view = mInflater.inflate(R.layout.item_bank_products, null);
            holder.plantFormPic = (ImageView) view.findViewById(R.id.iv_loanPlatform);
            holder.name = (TextView) view.findViewById(R.id.tv_loanPlatFormName);
            holder.addNumber = (TextView) view.findViewById(R.id.tv_addNumber);
            holder.quota = (TextView) view.findViewById(R.id.tv_quota);
            holder.accrual = (TextView) view.findViewById(R.id.tv_accrual);
            holder.subtitle = (TextView) view.findViewById(R.id.tv_subtitle);

            holder.quota.setTypeface(Font.getFont(mContext));

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        if (mList != null) {
            holder.name.setText(mList.get(position).getLoanProdName());

            try {
                int addNumberInt = mList.get(position).getAddNum();
                // Widened to double so the division by 10000 below keeps its fraction.
                double convertNum = new BigDecimal(addNumberInt).doubleValue();
                // Counts below 10000 show as is, e.g. 9999 gives "9999人申请". Larger counts are
                // shown in units of ten thousand with at most one decimal, e.g. 12345 gives
                // 1.2345, formatted as "1.2万人申请", and 20000 gives "2万人申请".
                if (convertNum < 10000) {
                    holder.addNumber.setText(mList.get(position).getAddNum() + "人申请");
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                    String showNum = decimalFormat.format(convertNum / 10000);
                    holder.addNumber.setText(showNum + "万人申请");
                }
            } catch (Exception e) {
                // Any failure in the formatting falls back to the raw count.
                holder.addNumber.setText(mList.get(position).getAddNum() + "人申请");
            }

            initMaxAmount(mList.get(position).getQuota(), holder.quota);
            holder.accrual.setText(mList.get(position).getAccrual());
            holder.subtitle.setText(mList.get(position).getSubtitle());
            try {
                // Image failures are swallowed so the click listener below is still attached.
                utils.display(mContext.getResources().getDimensionPixelSize(R.dimen.xx14), holder.plantFormPic, mList.get(position).getImageUrl() == null ? null : mList.get(position).getImageUrl().trim(), R.color.F6F6F6, R.color.F6F6F6);
            } catch (Exception e) {

            }
            try {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!AppUtils.isGoToWebView(mContext)) {
                            return;
                        }
                        // A logged-in user goes straight on; otherwise statisticalData runs only
                        // when the login dialog's callback reports "S000".
                        if(new CheckLoginUtil(mContext).isLogin()) {
                            statisticalData(position);
                        } else {
                            new CheckLoginUtil(mContext).showLoginDialogIfNotLogin(new OnEnterAppListener() {
                                @Override
                                public void getStatus(String status) {
                                    if("S000".equals(status)) {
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
        return view;
    }

    private class ViewHolder {
        ImageView plantFormPic;
        TextView name;
        TextView addNumber;
        TextView quota; // 信贷产品额度上限
        TextView accrual;
        TextView subtitle;
    }

    /**
     * 获取标识，判断是否进入详情页面
     *
     * @param position
     */
    private void statisticalData(int position) {
        // A detail flag of 0 opens the local detail screen and returns, so the web page below is
        // reached only for other flag values.
        if (mList.get(position).getDetailFlag() == 0) {
            String data = new Gson().toJson(mList.get(position));
            mContext.startActivity(new Intent(mContext, ProductDetailActivity.class).putExtra("productBeanJson", data));
            return;
        } else {
            try {
                ProductBean productBean = mList.get(position);
                // This call has no listener, so nothing waits for its outcome. A thrown exception
                // is swallowed and the web navigation below still runs. The "1" and 10 match the
                // businessType and _position extras sent to TbsWebActivity.
                new PostRequest(mContext).postData(productBean.getId(),
                        productBean.getLoanProdName(),
                        productBean.getUrl(),
                        "1",
                        10,
                        "0");
            } catch (Exception e) {

            }
        }

        try {
            String url = mList.get(position).getUrl();
            String pTitle = mList.get(position).getLoanProdName();
            String id = mList.get(position).getId();
            String registerFlag = mList.get(position).getRegisterFlag();
            // The URL must contain "http" anywhere, not only as a prefix; a null or non-matching
            // URL shows the invalid-link toast.
            if (url != null && url.contains("http")) {
                mContext.startActivity(new Intent(mContext, TbsWebActivity.class)
                        .putExtra("title", pTitle).putExtra("url", url)
                        .putExtra("prodId", id)
                        .putExtra("prodName", pTitle)
                        .putExtra("businessType", "1")
                        .putExtra("_position", 10)
                        .putExtra("_isNeedShowAlertDialog", registerFlag));
            } else {
                ToastUtil.showShortToast(mContext, "无效的链接！");
            }
        } catch (Exception e) {

        }
    }

    /**
     * @param limit               额度限制
     * @param tv_limit_of_the_sum 额度上限
     */
    private void initMaxAmount(String limit, TextView tv_limit_of_the_sum) {
        //信贷额度上限
        String max = "";
        // Maps the four known range strings to their upper bound, e.g. "1000-5000元" becomes "5000"
        // and "10000元以上" becomes "10000以上". Any other value, including null, yields an empty
        // string, which also clears text left on a reused row.
        if ("0-1000元".equals(limit)) {
            max = "1000";
        } else if ("1000-5000元".equals(limit)) {
            max = "5000";
        } else if ("5000-10000元".equals(limit)) {
            max = "10000";
        } else if ("10000元以上".equals(limit)) {
            max = "10000以上";
        }
        tv_limit_of_the_sum.setText(max);
    }
}
