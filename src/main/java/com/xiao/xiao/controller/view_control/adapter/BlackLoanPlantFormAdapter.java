/*
 * Binds loan products to list items and, depending on the type passed to the constructor, shows a
 * per-row button that removes a product from the list. With type 0 the button is hidden. With type
 * 1 it is shown as a restore action, and a click sends setUserProdBlack with the product id and
 * "1", then collapses the row over 300 ms and removes its item when the animation ends. A row
 * click opens ProductDetailActivity when the row's detailFlag is 0; otherwise it opens the product
 * URL in TbsWebActivity if AppUtils.isGoToWebView returns true.
 */
package com.xiao.xiao.controller.view_control.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.xiao.xiao.controller.utils.Font;
import com.xiao.xiao.controller.utils.ToastUtil;
import com.xiao.xiao.modle.cache.address.PostRequest;
import com.xiao.xiao.modle.entity.javabeans.ProductBean;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.ProductDetailActivity;
import com.xiao.xiao.xxc.activity.TbsWebActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class BlackLoanPlantFormAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProductBean> mList;
	private LayoutInflater mInflater;
	private BitmapCacheUtil utils = null;
	/**
	 * Fixed at construction; getView reads it both when inflating a row and when wiring the row
	 * button.
	 */
	private int UIType = 0;

	public BlackLoanPlantFormAdapter(Context context, List<ProductBean> list, int recommondType) {
		mContext = context;
		mList = list;
		UIType = recommondType;
		utils = new BitmapCacheUtil(context);
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_loan_platform, null);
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
			holder.iv_label = (ImageView) convertView
					.findViewById(R.id.iv_label);

			//隐藏和恢复显示部分
			holder.btn_hind = (LinearLayout) convertView.findViewById(R.id.btn_hind);
			holder.iv_iconHind = (ImageView) convertView.findViewById(R.id.iv_iconHind);
			holder.tv_hindText = (TextView) convertView.findViewById(R.id.tv_hindText);


			// Button appearance is set only at inflation, which is enough because UIType never
			// changes; values above 1 keep the layout's default icon and text.
			if(UIType == 0){
				holder.btn_hind.setVisibility(View.GONE);
			}else if(UIType == 1){
				holder.iv_iconHind.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_recover));
				holder.tv_hindText.setText("恢复显示");
			}

			holder.quota.setTypeface(Font.getFont(mContext));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			holder.name.setText(mList.get(position).getLoanProdName());
			try {
				Object num = mList.get(position).getAddNum();
				// Appending "" turns a null count into the text "null", which BigDecimal rejects,
				// so the catch shows the raw value.
				double addNum = new BigDecimal(num + "").doubleValue();
				if (addNum < 10000) {
					holder.addNumber
							.setText(mList.get(position).getAddNum() + "人已申请");
				} else {
					// For example, 25000 becomes 2.5 and is shown with the ten-thousand unit;
					// counts below 10000 are shown as they are.
					DecimalFormat dcmFmt = new DecimalFormat("#.#");
					String result = dcmFmt.format(addNum / 10000);
					holder.addNumber.setText(result + "万人已申请");
				}
			} catch (Exception e) {
				holder.addNumber.setText(mList.get(position).getAddNum() + "人已申请");
			}
			holder.quota.setText(mList.get(position).getQuota());
			holder.accrual
					.setText("參考利率：" + mList.get(position).getAccrual());
			holder.subtitle.setText(mList.get(position).getSubtitle());
			try {
				utils.display(mContext.getResources().getDimensionPixelSize(R.dimen.xx14),
						holder.plantFormPic, mList.get(position).getImageUrl() == null ? null : mList.get(position).getImageUrl().trim(), R.color.F6F6F6, R.color.F6F6F6);
			} catch (Exception e) {

			}
			try {
				// If reading the tag throws, the label may keep the image from the view's earlier
				// row.
				showLabel(holder.iv_label, mList.get(position).getTag());
			} catch (Exception e) {

			}
			try {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike the other row adapters, this click path does no login check and
						// posts no statistic; a detailFlag of 0 opens the detail page even when
						// AppUtils.isGoToWebView would block the web page.
						String url = mList.get(position).getUrl();
						String name = mList.get(position).getLoanProdName();
						// The field detailFlag holds the clicked row's detail flag.
						detailFlag = mList.get(position).getDetailFlag();
						if (detailFlag == 0) {
							String productJson = new Gson().toJson(mList.get(position));
							mContext.startActivity(new Intent(mContext, ProductDetailActivity.class).putExtra("productBeanJson", productJson));
							return;
						}
						if (AppUtils.isGoToWebView(mContext)){
							if (url != null && url.contains("http")) {
								mContext.startActivity(new Intent(mContext, TbsWebActivity.class)
										.putExtra("title", name).putExtra("url", url));// 启动另一个Activity
							} else {
								ToastUtil.showShortToast(mContext, "无效的链接！");
							}
						}
					}
				});

				// Only a nonzero type gets a button listener; with type 0 the button is hidden. A
				// listener set for a type above 1 does nothing when clicked.
				if(UIType > 0){
					// The row view is captured so that the animation collapses the row that was
					// clicked.
					final View finalConvertView = convertView;
					holder.btn_hind.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(UIType == 1) {
								//发送数据
								new PostRequest(mContext).setUserProdBlack(mList.get(position).getId() + "", "1");
								deleteItem(finalConvertView, position);
							}
						}
					});
				}

			} catch (Exception e) {

			}
		}
		return convertView;
	}

	/**
	 * 隐藏某个item项动画
	 */
	public static void collapse(View v, Animation.AnimationListener listener) {
		final View view = v ;
		// The height measured at the start drives each frame: height = origin - origin × t, e.g.
		// 120 px at t = 0.25 gives 90 px.
		final int originHeight = view.getMeasuredHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					// On the last frame the original height is restored, so a view reused for
					// another row after the removal is not left at zero height.
					view.getLayoutParams().height = originHeight;
				} else {
					view.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
				}
				view.requestLayout();
			}
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		if(listener != null)
			animation.setAnimationListener(listener);
		animation.setDuration(300);
		v.startAnimation(animation);
	}
	/**
	 * position was captured at bind time; its item is taken at once and removed when the animation
	 * ends, about 300 ms later, wherever it stands in the list by then.
	 */
	private void deleteItem(View view, final int position){
		final ProductBean item = mList.get(position);

		collapse(view, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// remove(Object) drops the first element equal to this bean; notifyDataSetChanged
				// then rebinds the remaining rows.
				mList.remove(item);
				notifyDataSetChanged();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * Written by row clicks and read right after; no other method uses it.
	 */
	private int detailFlag;

	/**
	 * Maps tags 0, 1 and 2 to the new, hot and big item icons and any other value to the star
	 * icon, reusing the tag variable for the resource id.
	 */
	private void showLabel(ImageView iv_label, int tag) {
		// Cleared first so that a failing drawable lookup leaves no image from a recycled view.
		iv_label.setImageDrawable(null);
		switch (tag) {
		case 0:
			tag = R.mipmap.icon_proitem_new;
			break;
		case 1:
			tag = R.mipmap.icon_proitem_hot;
			break;
		case 2:
			tag = R.mipmap.icon_proitem_big;
			break;
		default:
			tag = R.mipmap.icon_star;
			break;
		}
		iv_label.setImageDrawable(mContext.getResources().getDrawable(tag));
	}

	/**
	 * *  优化listview  
	 */
	private class ViewHolder {
		 ImageView plantFormPic;
		 TextView name;
		 TextView addNumber;
		 TextView quota;
		 TextView accrual;
		 TextView subtitle;
		 ImageView iv_label;

		//隐藏和恢复显示部分
		LinearLayout btn_hind;
		ImageView iv_iconHind;
		TextView tv_hindText;

	}
}
