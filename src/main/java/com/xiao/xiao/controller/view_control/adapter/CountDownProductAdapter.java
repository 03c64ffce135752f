/*
 * Binds ProductBean items to list rows for a listing whose state is set through setType (0, 1 or
 * 2, as the field comment gives). getView reuses rows through a ViewHolder kept in the view tag.
 * It fills name, quota, rate and a percentage capped at 100, then picks the button text and
 * background by type; type 0 blurs the image through Glide, and the other types load it through
 * BitmapCacheUtil. A row click goes on only for type 1 below 100% and needs a login.
 * statisticalData then either opens ProductDetailActivity with the bean as JSON, or posts a
 * statistic and, on status "S000", lets goTbsWebActivity open the product URL.
 */
package com.xiao.xiao.controller.view_control.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.BitmapCacheUtil;
import com.xiao.xiao.controller.utils.CheckLoginUtil;
import com.xiao.xiao.controller.utils.Font;
import com.xiao.xiao.controller.utils.ToastUtil;
import com.xiao.xiao.modle.cache.address.PostRequest;
import com.xiao.xiao.modle.entity.interfaces.OnEnterAppListener;
import com.xiao.xiao.modle.entity.interfaces.OnPostStatisticListener;
import com.xiao.xiao.modle.entity.javabeans.ProductBean;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.ProductDetailActivity;
import com.xiao.xiao.xxc.activity.TbsWebActivity;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CountDownProductAdapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mInflater;
	private List<ProductBean> mList;
	private BitmapCacheUtil utils;
	/**
	 * Read both when a row is bound and when it is clicked, so a new value affects clicks on
	 * visible rows at once but changes their labels only after they are bound again.
	 */
	private int type = 0; // 0:即将开始，1：进行中；2：已结束

	public CountDownProductAdapter(Activity context, List<ProductBean> list) {
		mContext = context;
		mList = list;
		utils = new BitmapCacheUtil(mContext);
		mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 *
	 * @param type 0:即将开始，1：进行中；2：已结束
	 */
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is then never asked for a position.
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
		final ViewHolder holder;
		final View view;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the row root's own layout_* attributes are not
			// applied.
			view = mInflater.inflate(R.layout.item_countdown_products_new, null);
			holder.plantFormPic = (ImageView) view.findViewById(R.id.iv_loanPlatform);
			holder.name = (TextView) view.findViewById(R.id.tv_loanPlatFormName);
			holder.quota = (TextView) view.findViewById(R.id.tv_quota);
			holder.tv_percent = (TextView) view.findViewById(R.id.tv_percent);
			holder.accrual = (TextView) view.findViewById(R.id.tv_accrual);
			holder.tv_applyBtn = (TextView) view.findViewById(R.id.tv_applyBtn);
			holder.progress = (ProgressBar) view.findViewById(R.id.progress);
			holder.ll_progress = (LinearLayout) view.findViewById(R.id.ll_progress);

			// Set once at creation; a reused row keeps the typeface, so binding need not repeat
			// it.
			holder.quota.setTypeface(Font.getFont(mContext));

			// The holder rides in the tag so reused rows skip the findViewById lookups.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			holder.name.setText(mList.get(position).getLoanProdName());
			// Strips the "元" unit so only the figures show, e.g. "1000-5000元" becomes "1000-5000".
			holder.quota.setText(mList.get(position).getQuota().replace("元", ""));
			holder.accrual.setText("參考利率：" + mList.get(position).getAccrual());

			// Any exception inside this block skips the rest of this row's binding, including the
			// click listener.
			try {
				int percentNum = mList.get(position).getPercentNum();
				holder.tv_applyBtn.setText("立即申请");
				// Capped so that, for example, 150 shows "100%" and a full bar, and the ended
				// check below fires.
				if (percentNum >= 100) {
					percentNum = 100;
				}
				// Reset to visible first because a reused row may have been hidden by an earlier
				// type 0 binding.
				holder.ll_progress.setVisibility(View.VISIBLE);
				if(type == 0) {
					holder.tv_applyBtn.setText("即将开始");
					holder.name.setText("****");
					// View.setBackground exists only from API 16, so older devices keep the
					// layout's background.
					if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN))
						holder.tv_applyBtn.setBackground(mContext.getResources().getDrawable(R.drawable.drawable_round_rectangle_cbcbcb));
					holder.ll_progress.setVisibility(View.GONE);
				} else if(type == 1) {
					holder.tv_applyBtn.setText("申请中");
					if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN))
						holder.tv_applyBtn.setBackground(mContext.getResources().getDrawable(R.drawable.drawable_rectangle_themecolor0_themecolor1_h));
				} else {
					if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN))
						holder.tv_applyBtn.setBackground(mContext.getResources().getDrawable(R.drawable.drawable_round_rectangle_cbcbcb));
					holder.tv_applyBtn.setText("申请结束");
				}

				holder.tv_percent.setText(percentNum + "%");
				holder.progress.setProgress(percentNum);
				// Overrides the label chosen by type: with type 1 and a value of 120, the cap
				// gives 100, the row shows "100%", the grey background and the ended text, and the
				// click check below then ignores it.
				if (percentNum >= 100) {
					if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN))
						holder.tv_applyBtn.setBackground(mContext.getResources().getDrawable(R.drawable.drawable_round_rectangle_cbcbcb));
					holder.tv_applyBtn.setText("申请结束");
				}

				try {
					if(type == 0) {
						// Type 0 images are blurred with radius 100 and given rounded corners of
						// the xx36 dimension; a failed load shows colour F6F6F6.
						MultiTransformation multiTransformation = new MultiTransformation(new BlurTransformation(100), new RoundedCornersTransformation(mContext.getResources().getDimensionPixelSize(R.dimen.xx36), 0, RoundedCornersTransformation.CornerType.ALL));
						Glide.with(mContext).load(mList.get(position).getImageUrl() == null ? null : mList.get(position).getImageUrl().trim()).dontAnimate().error(R.color.F6F6F6).apply(RequestOptions.bitmapTransform(multiTransformation)).into(holder.plantFormPic);
					} else {
						// Other types go through BitmapCacheUtil with the same xx36 dimension and
						// F6F6F6 for both fallback colours.
						utils.display(mContext.getResources().getDimensionPixelSize(R.dimen.xx36), holder.plantFormPic, mList.get(position).getImageUrl() == null ? null : mList.get(position).getImageUrl().trim(), R.color.F6F6F6, R.color.F6F6F6);
					}
				} catch (Exception ignored) {}

				// Copied into a final local so the anonymous listener can capture the capped
				// value.
				final int finalPercentNum = percentNum;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A false result from AppUtils.isGoToWebView stops the click before any
						// other check.
						if(!AppUtils.isGoToWebView(mContext))
							return;
						// Only rows in type 1 that are below 100% react; type is read here at
						// click time, not at bind time.
						if(type != 1 || finalPercentNum >= 100)
							return;
						// A logged-in user goes straight on; otherwise the login dialog is shown
						// and the flow continues only when its callback reports "S000".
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
			} catch (Exception ignored) {}
		}
		return view;
	}

	private class ViewHolder {
		ImageView plantFormPic;
		TextView name;
		TextView quota;
		TextView accrual;
		TextView tv_applyBtn;
		TextView tv_percent;
		ProgressBar progress;
		LinearLayout ll_progress;
	}

	/**
	 * 获取标识，判断是否进入详情页面
	 *
	 * @param position
	 */
	private void statisticalData(int position) {
		// A detail flag of 0 opens the local detail screen with the whole bean serialized by Gson
		// under "productBeanJson". Any other value posts a statistic first.
		if (mList.get(position).getDetailFlag() == 0) {
			String data = new Gson().toJson(mList.get(position));
			mContext.startActivity(new Intent(mContext, ProductDetailActivity.class).putExtra("productBeanJson", data));
		} else {
			try {
				ProductBean productBean = mList.get(position);
				// Navigation waits for the listener. "S000" opens the web page, while "S015" shows
				// the login dialog with an empty callback, so logging in there does not resume the
				// navigation. The "0" and 3 match the businessType and _position extras that
				// goTbsWebActivity sends.
				new PostRequest(mContext).postData(productBean.getId(),
						productBean.getLoanProdName(),
						productBean.getUrl(),
						"0",
						3,
						"0",
						new OnPostStatisticListener() {
							@Override
							public void getStatus(String status) {
								if ("S000".equals(status)) {
									goTbsWebActivity(position);
								} else if ("S015".equals(status)) {
									new CheckLoginUtil(mContext).showLoginDialogIfNotLogin(new OnEnterAppListener() {
										@Override
										public void getStatus(String s) {
										}
									});
								}
							}
						});
			} catch (Exception ignored) {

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
			// The URL must contain "http" anywhere, not only as a prefix. A null URL is an invalid
			// link too.
			if (url != null && url.contains("http")) {
				// Title and prodName both carry the product name, and the register flag goes under
				// "_isNeedShowAlertDialog". A URL without "http" shows the invalid-link toast
				// instead.
				mContext.startActivity(new Intent(mContext, TbsWebActivity.class)
						.putExtra("title", pTitle).putExtra("url", url)
						.putExtra("prodId", id)
						.putExtra("prodName", pTitle)
						.putExtra("businessType", "0")
						.putExtra("_position", 3)
						.putExtra("_isNeedShowAlertDialog", registerFlag));
			} else {
				ToastUtil.showShortToast(mContext, "无效的链接！");
			}
		} catch (Exception ignored) {

		}
	}
}
