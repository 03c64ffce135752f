/*
 * Binds ProductBean items to ranked rows with a medal icon chosen by list position, a quota shown
 * as a "最高" upper bound, a rate and an image loaded through BitmapCacheUtil. getView reuses rows
 * through a ViewHolder in the view tag. A click needs only a login and then calls statisticalData.
 * That method either opens ProductDetailActivity with the bean as JSON, or posts a statistic and,
 * on "S000", checks AppUtils.isGoToWebView before goTbsWebActivity opens the product URL.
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
import com.xiao.xiao.controller.utils.ToastUtil;
import com.xiao.xiao.modle.cache.address.PostRequest;
import com.xiao.xiao.modle.entity.interfaces.OnEnterAppListener;
import com.xiao.xiao.modle.entity.interfaces.OnPostStatisticListener;
import com.xiao.xiao.modle.entity.javabeans.ProductBean;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.ProductDetailActivity;
import com.xiao.xiao.xxc.activity.TbsWebActivity;

import java.util.List;

public class KoubeiProductAdapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mInflater;
	private List<ProductBean> mList;
	private BitmapCacheUtil utils;

	public KoubeiProductAdapter(Activity context, List<ProductBean> list) {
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
			// applied.
			view = mInflater.inflate(R.layout.item_kouebi_products, null);
			holder.plantFormPic = (ImageView) view.findViewById(R.id.iv_loanPlatform);
			holder.name = (TextView) view.findViewById(R.id.tv_loanPlatFormName);
			holder.iv_rank = (ImageView) view.findViewById(R.id.iv_rank);
			holder.accrual = (TextView) view.findViewById(R.id.tv_accrual);
			holder.tv_maxAmount = (TextView) view.findViewById(R.id.tv_maxAmount);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			holder.name.setText(mList.get(position).getLoanProdName());

			// initMaxAmount below always sets this text again, so the mapped value is what stays
			// on screen.
			holder.tv_maxAmount.setText(mList.get(position).getQuota());
			holder.accrual.setText("參考利率 " + mList.get(position).getAccrual());
			try {
				utils.display(mContext.getResources().getDimensionPixelSize(R.dimen.xx22), holder.plantFormPic, mList.get(position).getImageUrl() == null ? null : mList.get(position).getImageUrl().trim(), R.color.F6F6F6, R.color.F6F6F6);
			} catch (Exception e) {

			}

			// The medal depends on the row position, not on any field of the bean.
			initRankIcon(holder.iv_rank, position);
			initMaxAmount(mList.get(position).getQuota(), holder.tv_maxAmount);

			try {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Unlike the other adapters, no AppUtils.isGoToWebView check happens here;
						// it runs later, only in the statistic callback.
						if(new CheckLoginUtil(mContext).isLogin()) {
							/**只有在登录的情况下才进行数据统计*/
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
		ImageView iv_rank;
		TextView tv_maxAmount;
		TextView accrual;
	}

	/**
	 * 获取标识，判断是否进入详情页面
	 *
	 * @param position
	 */
	private void statisticalData(int position) {
		// A detail flag of 0 opens the local detail screen with the bean serialized by Gson; any
		// other value posts a statistic before any web navigation.
		if (mList.get(position).getDetailFlag() == 0) {
			String data = new Gson().toJson(mList.get(position));
			mContext.startActivity(new Intent(mContext, ProductDetailActivity.class).putExtra("productBeanJson", data));
		} else {
			try {
				ProductBean productBean = mList.get(position);
				// The "0" and 1 match the businessType and _position extras that goTbsWebActivity
				// sends.
				new PostRequest(mContext).postData(productBean.getId(),
						productBean.getLoanProdName(),
						productBean.getUrl(),
						"0",
						1,
						"0",
						new OnPostStatisticListener() {
							@Override
							public void getStatus(String status) {
								if ("S000".equals(status)) {
									// Checked only after the statistic succeeded, so the post is
									// still made when navigation is then refused.
									if (!AppUtils.isGoToWebView(mContext)) {
										return;
									}
									goTbsWebActivity(position);
								} else if ("S015".equals(status)) {
									// The login dialog's callback is empty, so logging in here
									// does not resume the navigation.
									new CheckLoginUtil(mContext).showLoginDialogIfNotLogin(new OnEnterAppListener() {
										@Override
										public void getStatus(String s) {
										}
									});
								}
							}
						});
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 进去第三方页面
	 */
	private void goTbsWebActivity(int position) {
		try {
			String url = mList.get(position).getUrl();
			String pTitle = mList.get(position).getLoanProdName();
			String id = mList.get(position).getId();
			String registerFlag = mList.get(position).getRegisterFlag();
			// The URL must contain "http" anywhere. A null URL is an invalid link too.
			if (url != null && url.contains("http")) {
				mContext.startActivity(new Intent(mContext, TbsWebActivity.class)
						.putExtra("title", pTitle).putExtra("url", url)
						.putExtra("prodId", id)
						.putExtra("prodName", pTitle)
						.putExtra("businessType", "0")
						.putExtra("_position", 1)
						.putExtra("_isNeedShowAlertDialog", registerFlag));
			} else {
				ToastUtil.showShortToast(mContext, "无效的链接！");
			}
		} catch (Exception e) {

		}
	}

    /*
    *动态设置排名图标
     */

	private void initRankIcon(ImageView iv_rank, int position) {
		// Cleared first so a reused row does not briefly keep its previous medal.
		iv_rank.setImageDrawable(null);
		int id = R.mipmap.icon_medal_1;
		// Positions 1 to 7 map to medals 2 to 8. Position 0 and any position from 8 up keep the
		// icon_medal_1 default, e.g. position 9 shows medal 1.
		switch (position) {
			case 1:
				id = R.mipmap.icon_medal_2;
				break;
			case 2:
				id = R.mipmap.icon_medal_3;
				break;
			case 3:
				id = R.mipmap.icon_medal_4;
				break;
			case 4:
				id = R.mipmap.icon_medal_5;
				break;
			case 5:
				id = R.mipmap.icon_medal_6;
				break;
			case 6:
				id = R.mipmap.icon_medal_7;
				break;
			case 7:
				id = R.mipmap.icon_medal_8;
				break;
		}

		iv_rank.setImageDrawable(mContext.getResources().getDrawable(id));

	}

    /*
    *替换最高额度
     */

	private void initMaxAmount(String limit, TextView tv_limit_of_the_sum) {
		//信贷额度上限
		String max = "";
		// Example: "5000-10000元" becomes "最高10000元". Any other value, including null, clears the
		// text.
		if ("0-1000元".equals(limit)) {
			max = "最高1000元";
		} else if ("1000-5000元".equals(limit)) {
			max = "最高5000元";
		} else if ("5000-10000元".equals(limit)) {
			max = "最高10000元";
		} else if ("10000元以上".equals(limit)) {
			max = "10000元以上";
		}
		tv_limit_of_the_sum.setText(max);
	}
}
