/*
 * Binds loan product rows from a shared list into a BaseAdapter and handles two actions on each
 * row. A row tap passes the AppUtils.isGoToWebView gate and a login check, then reaches
 * statisticalData. That method either opens a detail screen with the row as JSON, or posts a
 * statistic and, on success, opens the web screen through goTbsWebActivity. The hide button shows
 * a confirmation dialog once, remembered in the "wePush" preferences, then posts a blacklist
 * request and collapses the row with an animation before removing it from the list. positionParm
 * is sent with both the statistic and the web screen extras.
 */
package com.xiao.xiao.controller.view_control.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.BitmapCacheUtil;
import com.xiao.xiao.controller.utils.CheckLoginUtil;
import com.xiao.xiao.controller.utils.Font;
import com.xiao.xiao.controller.utils.ToastUtil;
import com.xiao.xiao.controller.utils.UserUtil;
import com.xiao.xiao.modle.cache.address.PostRequest;
import com.xiao.xiao.modle.entity.interfaces.OnEnterAppListener;
import com.xiao.xiao.modle.entity.interfaces.OnPostStatisticListener;
import com.xiao.xiao.modle.entity.javabeans.LoanPlantForms;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.LoginActivity;
import com.xiao.xiao.xxc.activity.ProductDetailActivity;
import com.xiao.xiao.xxc.activity.TbsWebActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * @describe 展示借款平台信息---adapter
 */
public class LoanProductsAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so deleteItem's removals also shrink the caller's list.
     */
    private List<LoanPlantForms.DataBean.RowsBean> mList;
    private LayoutInflater mInflater;
    private BitmapCacheUtil utils;
    private Context mContext;
    /**
     * Defaults to 6 until setPosition changes it. It is read when a click is handled, so a change
     * also applies to rows that are already bound.
     */
    private int positionParm = 6;

    public LoanProductsAdapter(Context _context, List<LoanPlantForms.DataBean.RowsBean> _list) {
        mContext = _context;
        mList = _list;
        utils = new BitmapCacheUtil(_context);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void setPosition(int position) {
        this.positionParm = position;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh row is inflated and its children looked up once; recycled rows get the same
        // holder back from the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_loan_platform, null);

            holder.plantFormPic = (ImageView) convertView.findViewById(R.id.iv_loanPlatform);
            holder.iv_label = (ImageView) convertView.findViewById(R.id.iv_label);
            holder.name = (TextView) convertView.findViewById(R.id.tv_loanPlatFormName);
            holder.addNumber = (TextView) convertView.findViewById(R.id.tv_addNumber);
            holder.quota = (TextView) convertView.findViewById(R.id.tv_quota);
            holder.accrual = (TextView) convertView.findViewById(R.id.tv_accrual);
            holder.subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
            holder.btn_hind = (LinearLayout) convertView.findViewById(R.id.btn_hind);

            // The typeface is set only at inflation because recycled rows keep it.
            holder.quota.setTypeface(Font.getFont(mContext));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (null != mList) {
            holder.name.setText(mList.get(position).getLoanProdName());

            try {
                // The count arrives as a string. Below 10000 it is shown as is; otherwise it is
                // shown in units of 10000 with at most one decimal, e.g. "25000" gives 2.5 and
                // "2.5万人已申请", and "20000" gives "2万人已申请".
                String addNum = mList.get(position).getAddNum();
                double adNum = new BigDecimal(addNum).doubleValue();
                if (adNum < 10000) {
                    holder.addNumber.setText(mList.get(position).getAddNum() + "人已申请");
                } else {
                    DecimalFormat df = new DecimalFormat("#.#");
                    String numb = df.format(adNum / 10000);
                    holder.addNumber.setText(numb + "万人已申请");
                }
            } catch (Exception e) {
                // A count that BigDecimal cannot parse, such as non-numeric text, falls back to
                // the raw string.
                holder.addNumber.setText(mList.get(position).getAddNum() + "人已申请");
            }
            holder.quota.setText(mList.get(position).getQuota());
            holder.accrual.setText("參考利率：" + mList.get(position).getAccrual());
            holder.subtitle.setText(mList.get(position).getSubtitle());

            try {
                // Image errors are ignored so the rest of the row still binds. A null image URL
                // loads the placeholder, so a recycled row drops the previous picture.
                int plantFormPicWidth = mContext.getResources().getDimensionPixelSize(R.dimen.xx14);//条目上图片的宽度
                utils.display(plantFormPicWidth, holder.plantFormPic, mList.get(position).getImageUrl() == null ? null : mList.get(position).getImageUrl().trim(), R.color.F6F6F6, R.color.F6F6F6);
            } catch (Exception e) {
            }

            // Runs on every bind, so a recycled row never keeps the previous row's label.
            showLabel(holder.iv_label, mList.get(position).getTag());

            try {
                // Listeners are set again on every bind because rows are recycled; each new
                // listener captures the current position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击之前交给activity判断跳转的逻辑
                        if (AppUtils.isGoToWebView(mContext)) {
                            //如果返回true就登录，跳转以及获取数据
                            if(new CheckLoginUtil(mContext).isLogin()){
                                // Already logged in, so go straight to the detail or statistic
                                // step.
                                statisticalData(position);
                            }else {
                                // Not logged in, so the login dialog is shown and the step runs
                                // only if its callback reports "S000".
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
                    }
                });

                // convertView is reassigned earlier in this method, so it is not effectively
                // final; this final copy lets the anonymous listener capture it.
                final  View fconvertView = convertView;
                //按钮监听事件
                holder.btn_hind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //取出保存的值
                        SharedPreferences sp = mContext.getSharedPreferences("wePush", Context.MODE_PRIVATE);
                        // The flag defaults to false, so the first hide tap on any row shows the
                        // dialog.
                        boolean isShowed = sp.getBoolean("isShowed", false);
                        if (!isShowed) {
                            showDialog(position,fconvertView);
                            // The flag is saved as soon as the dialog opens, before a button is
                            // chosen, so cancelling also stops the dialog from appearing again.
                            saveData(true);
                        }else{//上面的逻辑是点开显示，保存上--》用户第一次单击，弹出等待他点击确定后再去请求网络
                        // ，如果返回false就是直接请求网络
                            //判断是否登录
                            UserUtil mUserUtil = new UserUtil(mContext);
                            try {
                                // With no user or an empty user id the login screen opens and
                                // nothing is hidden. An exception from this check is only printed,
                                // and the hide still goes ahead.
                                if (mUserUtil.getUser() == null || "".equals(mUserUtil.getUserId())) {
                                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                    return;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // No result callback is passed, so the row is removed locally without
                            // waiting for the server.
                            new PostRequest(mContext).setUserProdBlack(mList.get(position).getId(),"0");
                            deleteItem( fconvertView,position);//点击之后先动画移除
                        }

                    }
                });
            } catch (Exception e) {
            }


        }
        return convertView;
    }

    /**
    统计数据：
     */
    private void statisticalData(final int position) {

        // A DetailFlag of 0 opens the detail screen with the whole row serialized by Gson; any
        // other value posts a statistic first.
        if (mList.get(position).getDetailFlag() == 0) {              //按照要求对比DetailFlag值之后做不同的处理
            String productDetail = new Gson().toJson(mList.get(position));
            mContext.startActivity(new Intent(mContext,ProductDetailActivity.class).putExtra("productBeanJson", productDetail));
        } else {
            try {
                LoanPlantForms.DataBean.RowsBean productBean = mList.get(position);
                //发送网络请求
                new PostRequest(mContext).postData(productBean.getId(),
                        productBean.getLoanProdName(),
                        productBean.getUrl(),
                        "0",positionParm,
                        "0",
                        new OnPostStatisticListener() {
                            @Override
                            public void getStatus(String stat) {
                                // "S000" leads to the web screen. "S015" shows the login dialog
                                // with an empty callback, so nothing resumes after login. Any
                                // other status does nothing.
                                if ("S000".equals(stat)) {
                                    goTbsWebActivity(position);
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

    /**
     *跳转代码：
     */
    private void goTbsWebActivity(int position) {
        try {
            String url = mList.get(position).getUrl();
            String title = mList.get(position).getLoanProdName();
            String prodId = mList.get(position).getId();
            String registerFlag = mList.get(position).getRegisterFlag();

            // Any URL that contains "http" anywhere is accepted. A null URL is an invalid link
            // too.
            if (url != null && url.contains("http")) {
                // _position carries the current positionParm and _isNeedShowAlertDialog carries
                // the row's registerFlag string.
                mContext.startActivity(new Intent(mContext, TbsWebActivity.class)
                        .putExtra("title", title)
                        .putExtra("url", url)
                        .putExtra("prodId", prodId)
                        .putExtra("prodName", title)
                        .putExtra("businessType", "0")
                        .putExtra("_position", positionParm)
                        .putExtra("_isNeedShowAlertDialog", registerFlag));
            } else {
                ToastUtil.showShortToast(mContext, "无效的链接！");
            }

        } catch (Exception e) {
        }
    }

    /**
     * Maps the tag to a corner icon: 0 to new, 1 to hot, 2 to big, and any other value to the star
     * icon.
     */
    private void showLabel(ImageView iv_label, int tag) {
        iv_label.setImageDrawable(null);
        int labelRes;
        switch (tag) {
            case 0:
                labelRes = R.mipmap.icon_proitem_new;
                break;
            case 1:
                labelRes = R.mipmap.icon_proitem_hot;
                break;
            case 2:
                labelRes = R.mipmap.icon_proitem_big;
                break;
            default:
                labelRes = R.mipmap.icon_star;
        }
        iv_label.setImageDrawable(mContext.getResources().getDrawable(labelRes));
    }

    //画叉之后逐渐消失的动画
    public static void collapse(final View v, Animation.AnimationListener listener) {
        // The height shrinks linearly from the measured height over 300 ms, e.g. 200 px at
        // interpolatedTime 0.5 gives 200 - 100 = 100.
        final int initialHeight = v.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame restores the full height, so the view is not left collapsed when
                // it is reused for another row.
                if (interpolatedTime == 1) {
                    v.getLayoutParams().height = initialHeight;
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                // Without requestLayout the new height would not be applied on each frame.
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // A null listener is allowed; the animation still runs.
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(300);
        v.startAnimation(animation);
    }

    /**
     * The item leaves the list only when the animation ends, at the index captured when the row
     * was bound. notifyDataSetChanged then rebinds the remaining rows.
     */
    private void deleteItem(final View view, final int position) {
        collapse(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mList.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    private void saveData(boolean isShowed) {
        //存在sp中
        SharedPreferences sp = mContext.getSharedPreferences("wePush", Context.MODE_PRIVATE);
        // apply() writes asynchronously, but later reads of the preferences see the new value at
        // once.
        sp.edit().putBoolean("isShowed", isShowed).apply();
    }

    /**
     * The positive button runs the same login check, blacklist request and removal as a later hide
     * tap does. The negative button only closes the dialog.
     */
    private void showDialog(final int position,final View view){

        new AlertDialog.Builder(mContext).setMessage("该产品不会出现在列表中\n您可以在个人中心黑名单里找到它").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //判断是否登录
                UserUtil mUserUtil = new UserUtil(mContext);
                try {
                    if (mUserUtil.getUser() == null || "".equals(mUserUtil.getUserId())) {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                new PostRequest(mContext).setUserProdBlack(mList.get(position).getId(),"0");
                deleteItem( view,position);//点击之后先动画移除

            }
        }).setNegativeButton("取消", null).show();
    }
    private class ViewHolder {
        ImageView plantFormPic;
        TextView name;
        TextView addNumber;
        TextView quota;
        TextView accrual;
        TextView subtitle;
        ImageView iv_label;
        LinearLayout btn_hind;

    }
}
