/*
 * Binds a list of loan product rows to list items, each showing a name, an applicant count, a
 * maximum amount derived from a quota range, a rate line, a subtitle and a cached image. Clicking
 * a row first needs AppUtils.isGoToWebView to return true and the user to be logged in, either
 * already or after a login dialog reports "S000". Then, if the row's detailFlag is 0,
 * ProductDetailActivity opens with the row as JSON; for any other value a statistic is posted and
 * the product URL opens in TbsWebActivity.
 */
package com.xiao.xiao.controller.view_control.adapter;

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
import com.xiao.xiao.modle.entity.javabeans.LoanPlantForms;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.ProductDetailActivity;
import com.xiao.xiao.xxc.activity.TbsWebActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class BankProductAdapter extends BaseAdapter {
	private Context mContext;
	private List<LoanPlantForms.DataBean.RowsBean> mList;
	private LayoutInflater mInflater;
	private BitmapCacheUtil utils;

	public BankProductAdapter(Context context,List<LoanPlantForms.DataBean.RowsBean> list, int recommondType) {
		mContext = context;
		mList = list;
		utils = new BitmapCacheUtil(context);
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for any row.
		if (mList == null) {
			return 0;
		} else {
			return mList.size();
		}
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and their children looked up only when the list offers no recycled
		// view; recycled views carry their holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_bank_products, null);
			holder.plantFormPic = (ImageView) convertView
					.findViewById(R.id.iv_loanPlatform);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_loanPlatFormName);
			holder.addNumber = (TextView) convertView
					.findViewById(R.id.tv_addNumber);
			holder.quota = (TextView) convertView.findViewById(R.id.tv_quota);
			holder.accrual = (TextView) convertView
					.findViewById(R.id.tv_accrual);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.tv_subtitle);
			// The font is applied only at inflation, because a recycled view keeps it.
			holder.quota.setTypeface(Font.getFont(mContext));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			holder.name.setText(mList.get(position).getLoanProdName());
			try {
				String num = mList.get(position).getAddNum();
				// A null or non-numeric count makes BigDecimal throw, and the catch then shows the
				// raw value instead.
				double addNum = new BigDecimal(num).doubleValue();
				if (addNum < 10000) {
					holder.addNumber
							.setText(mList.get(position).getAddNum() + "人已申请");
				} else {
					// Counts of 10000 or more are shown in units of ten thousand with at most one
					// decimal, e.g. 12340 gives 1.234, formatted as "1.2".
					DecimalFormat dcmFmt = new DecimalFormat("#.#");
					String result = dcmFmt.format(addNum / 10000);
					holder.addNumber.setText(result + "万人已申请");
				}
			} catch (Exception e) {
				holder.addNumber.setText(mList.get(position).getAddNum() + "人已申请");
			}
			initMaxAmount(mList.get(position).getQuota(),holder.quota);
			holder.accrual
					.setText("參考利率：" + mList.get(position).getAccrual());
			holder.subtitle.setText(mList.get(position).getSubtitle() );
			// A failed image load is ignored so the rest of the row still shows; a null URL shows the placeholder.
			try {
				utils.display(
						mContext.getResources()
								.getDimensionPixelSize(R.dimen.xx6),
						holder.plantFormPic, mList.get(position).getImageUrl() == null ? null : mList.get(position).getImageUrl()
								.trim(), R.color.F6F6F6, R.color.F6F6F6);
			} catch (Exception e) {

			}
			try {
				// The listener is set on every bind so that a recycled view captures the current
				// position and replaces the listener from its earlier row.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppUtils.isGoToWebView(mContext)){
							if (new CheckLoginUtil(mContext).isLogin()){
								statisticalData(position);
							}else{
								// Only the status "S000" from the login dialog continues to the
								// product; any other status drops the click.
								new CheckLoginUtil(mContext).showLoginDialogIfNotLogin(new OnEnterAppListener() {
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
			} catch (Exception e) {

			}
		}
		return convertView;
	}

	/**
	 * A detailFlag of 0 shows the in-app detail page and skips the statistic; any other value
	 * posts the statistic and opens the product URL.
	 */
	private void statisticalData(int position) {
		if (mList.get(position).getDetailFlag() == 0) {
			String productJson = new Gson().toJson(mList.get(position));
			mContext.startActivity(new Intent(mContext,
					ProductDetailActivity.class).putExtra("productBeanJson", productJson));
			return;
		}
		try {
			LoanPlantForms.DataBean.RowsBean bean = mList.get(position);
			// This postData call takes no listener, and any exception is swallowed, so the steps
			// below run whatever the post does.
			new PostRequest(mContext).postData(bean.getId(),
					bean.getLoanProdName(), bean.getUrl(), "1", 10, "0");
		} catch (Exception e) {
		}
		String url = mList.get(position).getUrl();
		String name = mList.get(position).getLoanProdName();
		String id = mList.get(position).getId();
		String registerFlag = mList.get(position).getRegisterFlag();
		// Only URLs containing "http" open the web page; null or any other value shows a toast.
		// businessType "1" and _position 10 repeat the values sent to postData.
		if (url != null && url.contains("http")) {
			mContext.startActivity(new Intent(mContext,
					TbsWebActivity.class).putExtra("title", name).putExtra(
					"url", url)
							.putExtra("prodId", id)
							.putExtra("prodName",name)
							.putExtra("businessType","1")
							.putExtra("_position",10)
							.putExtra("_isNeedShowAlertDialog",registerFlag)
					);// 启动另一个Activity
		} else {
			ToastUtil.showShortToast(mContext, "无效的链接！");
		}
	}


	/**
	 * Maps the four known quota ranges to their upper bound, e.g. "1000-5000元" becomes "5000"; any
	 * other text, including null, sets the view to an empty string.
	 */
	private void initMaxAmount(String quota, TextView tv_max) {

		String maxA = "";
		if ("0-1000元".equals(quota)) {
			maxA = "1000";
		} else if ("1000-5000元".equals(quota)) {
			maxA = "5000";
		} else if ("5000-10000元".equals(quota)) {
			maxA = "10000";
		}else if ("10000元以上".equals(quota)){
			maxA = "10000以上";
		}
		tv_max.setText(maxA);

	}

	/**
	 *  * 优化listview  
	 */ 
	private class ViewHolder {
		ImageView plantFormPic;
		TextView name;
		TextView addNumber;
		TextView quota;
		TextView accrual;
		TextView subtitle;
	}
}
