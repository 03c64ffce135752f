/*
 * Shows a list of loan products for one product type, with three dropdown filters for amount,
 * interest and term, and pull gestures for reloading or moving on. The constructor runs init,
 * initListener, getLoanProduct and InitPullMode in that order, so views and the adapter exist
 * before any listener or request touches them. A filter choice in initClick stores a filter id and
 * refetches page 1, and every two-argument fetch sends the current typeId and all three filter
 * ids. mList is shared with LoanProductsAdapter and changed in place, each change followed by
 * notifyDataSetChanged. Pulling up either moves the parent activity's pager forward or selects a
 * bottom card, then reloads.
 */
package com.xiao.xiao.controller.view_control.page_init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.HomepageDataUtil;
import com.xiao.xiao.controller.utils.UserUtil;
import com.xiao.xiao.controller.view_control.adapter.LoanProductsAdapter;
import com.xiao.xiao.modle.cache.address.PostMethodAddress;
import com.xiao.xiao.modle.entity.javabeans.HomePageData;
import com.xiao.xiao.modle.entity.javabeans.LoanPlantForms;
import com.xiao.xiao.modle.runable.task.RxNoHttp;
import com.xiao.xiao.modle.runable.task.SimpleSubscriber;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.MainActivity;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class LoanPlatForms_page extends PageView {
	PullToRefreshListView mPull;
	LoanProductsAdapter mAdapter = null;
	@SuppressWarnings("unused")
	int page = 1, rows = 200;
	private View view;
	private ImageView iv_0, iv_1, iv_2;
	private TextView tv_0, tv_1, tv_2;
	private TextView showAlterTextView;
	private RelativeLayout btn_0, btn_1, btn_2;
	private RelativeLayout relativeLayout;
	private ListView mListView;
	private List<String> mStrings;
	/**
	 * Backing list handed to mAdapter in init; it is never replaced, only cleared and refilled, so
	 * the adapter keeps seeing the same instance.
	 */
	private List<LoanPlantForms.DataBean.RowsBean> mList;
	private View mFootView, mHeadView;
	/**
	 * Replaced by templateType in the constructor and passed to the adapter through setPosition
	 * before every two-argument fetch.
	 */
	private int position = 7;
	/**
	 * Index 0 is the dropdown's heading and indexes 1 to 4 are the choices; initClick turns a
	 * chosen index into a filter id one lower, so index 4 gives id 3.
	 */
	private String[] amountStr = new String[]{"额度", "0-1000元", "1000-5000元", "5000-10000元", "10000元以上"};
	private String[] interestStr = new String[]{"利息", "0.3‰日息以下", "0.3‰-0.5‰日息", "0.5‰-0.8‰日息", "0.8‰日息以上"};
	private String[] termStr = new String[]{"期限", "30天内", "1-3个月", "3-6个月", "6个月以上"};
	/**
	 * A value of -1 means no filter for that field and is sent as the text "-1"; choosing the
	 * heading row at position 0 also sets it back to -1.
	 */
	private int quotaId = -1;
	private int accrualId = -1;
	private int cycleId = -1;
	MainActivity mContext;
	int typeId;
	private RelativeLayout mProgressDialog;

	/**
	 * The fetch is started before InitPullMode sets the pull mode and footer labels; both only
	 * touch views that init has already created.
	 */
	public LoanPlatForms_page(int type, MainActivity context, View page_view, final int templateType) {
		super(context, page_view);
		mContext = context;
		typeId = type;
		position = templateType;
		init();
		initListener();
		getLoanProduct(1, 200);
		InitPullMode();
	}

	@SuppressLint("InflateParams")
	public void init() {
		mProgressDialog = (RelativeLayout) getView().findViewById(R.id.re_progressDialog);
		mProgressDialog.setVisibility(View.VISIBLE);
		mListView = (ListView) getView().findViewById(R.id.list);
		relativeLayout = (RelativeLayout) getView().findViewById(R.id.relativeLayout);
		view = getView().findViewById(R.id.view);
		btn_0 = (RelativeLayout) getView().findViewById(R.id.btn_0);
		btn_1 = (RelativeLayout) getView().findViewById(R.id.btn_1);
		btn_2 = (RelativeLayout) getView().findViewById(R.id.btn_2);
		tv_0 = (TextView) getView().findViewById(R.id.tv_amount);
		tv_1 = (TextView) getView().findViewById(R.id.tv_interest);
		tv_2 = (TextView) getView().findViewById(R.id.tv_term);
		iv_0 = (ImageView) getView().findViewById(R.id.iv_0);
		iv_1 = (ImageView) getView().findViewById(R.id.iv_1);
		iv_2 = (ImageView) getView().findViewById(R.id.iv_2);
		mPull = (PullToRefreshListView) getView().findViewById(R.id.pullToRefresh_listView);
		mList = new ArrayList<LoanPlantForms.DataBean.RowsBean>();
		mAdapter = new LoanProductsAdapter(context, mList);
		mAdapter.setPosition(position);
		mPull.setAdapter(mAdapter);
		// The footer's prompt text is set here and then overwritten by InitPullMode once the
		// page's place among the pager's tabs is known.
		mFootView = LayoutInflater.from(context).inflate(R.layout.layout_show_textview, mPull, false);
		showAlterTextView = (TextView) mFootView.findViewById(R.id.tv_alertText);
		showAlterTextView.setText("继续上拉跳转更多产品");
		AbsListView.LayoutParams footParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		mFootView.setLayoutParams(footParams);
		mPull.getRefreshableView().addFooterView(mFootView);
		mHeadView = LayoutInflater.from(context).inflate(R.layout.layout_show_headtext_page1, mPull, false);
		AbsListView.LayoutParams headParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		mHeadView.setLayoutParams(headParams);
		mPull.getRefreshableView().addHeaderView(mHeadView);
		View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_show_null_data, null);
		mPull.getRefreshableView().setEmptyView(emptyView);

	}

	/**
	 * Each header button opens the dropdown with its style index: 0 for amount, 1 for interest and
	 * 2 for term.
	 */
	private void initListener() {
		btn_0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopupWindow(0, amountStr);
			}
		});
		btn_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopupWindow(1, interestStr);
			}
		});
		btn_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopupWindow(2, termStr);
			}
		});
		// Tapping this view hides the dropdown and resets the header labels, but leaves quotaId,
		// accrualId and cycleId as they are, so the next fetch still applies the earlier filters.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				relativeLayout.setVisibility(View.GONE);
				initTitleBar();
			}
		});
		mPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getLoanProduct(1, 200);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With count 3 and currentItem 1 the pager moves to item 2. On the last item,
				// bottom_r2 is selected only when isHaveKoubei is true; otherwise nothing changes.
				// A count outside 1 to 3 skips navigation entirely.
				int currentItem = mContext.getInit1().getViewPager().getCurrentItem();
				int count = mContext.getInit1().getCount();
				boolean isHaveKoubei = mContext.getInit0().isHaveKoubei;
				if (count == 1) {
					if (isHaveKoubei)
						mContext.getMainClick().selectCard(mContext.bottom_r2);

				} else if (count == 2) {
					if (currentItem == 0) {
						mContext.getInit1().getViewPager().setCurrentItem(1);
					} else {
						if (isHaveKoubei)
							mContext.getMainClick().selectCard(mContext.bottom_r2);
					}

				} else if (count == 3) {
					if (currentItem == 0) {
						mContext.getInit1().getViewPager().setCurrentItem(1);
					} else if (currentItem == 1) {
						mContext.getInit1().getViewPager().setCurrentItem(2);
					} else {
						if (isHaveKoubei)
							mContext.getMainClick().selectCard(mContext.bottom_r2);
					}
				}

				// The reload runs after the navigation; its callbacks call onRefreshComplete,
				// which ends the pull-up indicator.
				getLoanProduct(1, 200);
			}
		});
	}

	private void InitPullMode() {
		// With count 2, a typeId equal to the first product type's id means a later tab exists, so
		// the footer invites a pull. Example: count 3 and typeId equal to the second type's id
		// gives the same result. On the last tab the invite appears only if isHaveKoubei is true.
		// A count outside 1 to 3 keeps the end-of-list text.
		String homepageData = new HomepageDataUtil().getHomepageData(context);
		// homePageData is dereferenced only when count is 2 or 3, so with count 1 the cached homepage
		// data is not needed.
		HomePageData homePageData = new Gson().fromJson(homepageData, HomePageData.class);
		int count = mContext.getInit1().getCount();
		boolean isHaveKoubei = mContext.getInit0().isHaveKoubei;
		String result = "我是有底线的";
		if (count == 1) {
			if (isHaveKoubei)
				result = "继续上拉跳转更多产品";
			else
				result = "我是有底线的";
		} else if (count == 2) {
			if (typeId == homePageData.getData().getProductTypeList().get(0).getId())
				result = "继续上拉跳转更多产品";
			else {
				if (isHaveKoubei)
					result = "继续上拉跳转更多产品";
				else
					result = "我是有底线的";
			}
		} else if (count == 3) {
			if (typeId == homePageData.getData().getProductTypeList().get(0).getId())
				result = "继续上拉跳转更多产品";
			else if (typeId == homePageData.getData().getProductTypeList().get(1).getId())
				result = "继续上拉跳转更多产品";
			else {
				if (isHaveKoubei)
					result = "继续上拉跳转更多产品";
				else
					result = "我是有底线的";
			}
		}
		// The end-of-list text turns off pulling from the end, so onPullUpToRefresh can only fire
		// when the footer invites a pull.
		if ("我是有底线的".equals(result))
			mPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		else
			mPull.setMode(PullToRefreshBase.Mode.BOTH);
		showAlterTextView.setText(result);

		// getLoadingLayoutProxy(false, true) returns only the end layout, so the start layout used
		// for pulling down keeps its own labels.
		LoadingLayoutProxy endLabels = (LoadingLayoutProxy) mPull.getLoadingLayoutProxy(false, true);
		endLabels.setLoadingDrawable(mContext.getResources().getDrawable(R.drawable.icon_refresh_arrow));
		endLabels.setPullLabel("释放跳转");// 刚上拉时显示的提示
		endLabels.setReleaseLabel("释放跳转");// 上拉到一定距离显示的提示
		endLabels.setRefreshingLabel("即将跳转");// 刷新时显示的提示文字
	}

	/**
	 * Resets all three headers to normal type with arrows at 0 degrees, then marks the tapped one
	 * bold with its arrow turned 180 degrees. It then fills the dropdown from the given array,
	 * keeping the array's order so that row positions match the indexes that initClick expects.
	 */
	private void initPopupWindow(int style, String[] strings) {
		tv_0.setTypeface(Typeface.DEFAULT);
		tv_1.setTypeface(Typeface.DEFAULT);
		tv_2.setTypeface(Typeface.DEFAULT);
		initArrow(iv_0, 0);
		initArrow(iv_1, 0);
		initArrow(iv_2, 0);
		if (style == 0) {
			tv_0.setTypeface(Typeface.DEFAULT_BOLD);
			initArrow(iv_0, 180);
		} else if (style == 1) {
			tv_1.setTypeface(Typeface.DEFAULT_BOLD);
			initArrow(iv_1, 180);
		} else if (style == 2) {
			tv_2.setTypeface(Typeface.DEFAULT_BOLD);
			initArrow(iv_2, 180);
		}
		mStrings = new ArrayList<String>();
		relativeLayout.setVisibility(View.VISIBLE);
		mStrings.clear();
		for (int i = 0; i < strings.length; i++) {
			mStrings.add(strings[i]);
		}

		MyAdapter adapter = new MyAdapter(mStrings, style);
		mListView.setAdapter(adapter);
	}

	/**
	 * Restores the heading texts from the first entries of the three arrays, undoing any label
	 * that initClick has set.
	 */
	private void initTitleBar() {
		tv_0.setText("额度");
		tv_1.setText("利息");
		tv_2.setText("期限");
		tv_0.setTypeface(Typeface.DEFAULT);
		tv_1.setTypeface(Typeface.DEFAULT);
		tv_2.setTypeface(Typeface.DEFAULT);
		initArrow(iv_0, 0);
		initArrow(iv_1, 0);
		initArrow(iv_2, 0);
	}


	private void initArrow(ImageView imageView, float rotation) {
		imageView.setRotation(rotation);
	}


	@Override
	public Context getContext() {
		return super.getContext();
	}

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	protected void onRequestData() {
		super.onRequestData();
	}

	/**
	 * This overload takes typeId as an argument, sends no filter ids and does not hide the
	 * progress overlay on completion.
	 */
	private void getLoanProduct(int _typeId, int _page, int _rows) {
		PostMethodAddress mPostMethodAddress = new PostMethodAddress();
		String mUrl = mPostMethodAddress.getLoanProduct();
		AppUtils.getChannel(context);
		Request<String> mRequest = NoHttp.createStringRequest(mUrl, RequestMethod.POST);
		mRequest.add("page", "" + _page);
		mRequest.add("rows", "" + _rows);
		mRequest.add("typeId", _typeId);
		// If reading the user id throws, the request is still sent, only without a userId
		// parameter.
		try {
			mRequest.add("userId", new UserUtil(context).getUserId());
		} catch (Exception e) {
		}
		AppUtils.addUrlParam(mRequest, context);
		RxNoHttp.request(context, mRequest, new SimpleSubscriber<Response<String>>() {
			@Override
			public void onNext(Response<String> stringResponse) {
				AppUtils.logRequestInfor(stringResponse);
				// A response code other than 200 leaves mList untouched, but the delayed
				// onRefreshComplete below still runs.
				if (stringResponse.responseCode() == 200) {
					LoanPlantForms loanPlantForms = new Gson().fromJson(stringResponse.get(), LoanPlantForms.class);
					// Status S005 on page 1 empties the list. Status S000 on page 1 replaces its
					// contents with only the rows whose viewFlag is "0". Any other status leaves
					// the list unchanged.
					if ("S005".equals(loanPlantForms.getStatus())) {
						if (_page == 1) {
							mList.clear();
							mAdapter.notifyDataSetChanged();
						}
					} else if ("S000".equals(loanPlantForms.getStatus())) {
						if (_page == 1) {
							mList.clear();
						}
						// If reading the rows throws, for example because getData returns null,
						// the catch still notifies the adapter, so it matches whatever was added
						// before the failure.
						try {
							for (int i = 0; i < loanPlantForms.getData().getRows().size(); i++) {
								if ("0".equals(loanPlantForms.getData().getRows().get(i).getViewFlag()))
									mList.add(loanPlantForms.getData().getRows().get(i));
							}
							// 通知适配器刷新列表
							mAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							mAdapter.notifyDataSetChanged();
						}

					}
				}
				// onRefreshComplete is delayed by 1000 ms and is posted again from onCompleted, so
				// the indicator can be reset more than once for one request.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mPull.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				mPull.onRefreshComplete();
			}

			@Override
			public void onCompleted() {
				super.onCompleted();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mPull.onRefreshComplete();
					}
				}, 1000);
			}
		});
	}

	/**
	 * Rows of the filter dropdown; style records which filter the rows belong to and is passed on
	 * to initClick.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<String> mStrings;

		private int style;

		public MyAdapter(List<String> strings, int style) {
			mStrings = strings;
			this.style = style;
		}

		@Override
		public int getCount() {
			return mStrings.size();
		}

		@SuppressWarnings("unused")
		@Override
		public Object getItem(int position) {
			return mListView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView mTextView;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			View rowView;
			if (convertView == null) {
				mHolder = new ViewHolder();
				rowView = LayoutInflater.from(context).inflate(R.layout.item_popupwindow, null);
				mHolder.mTextView = (TextView) rowView.findViewById(R.id.text);
				rowView.setTag(mHolder);
			} else {
				rowView = convertView;
				mHolder = (ViewHolder) rowView.getTag();
			}
			mHolder.mTextView.setText(mStrings.get(position));

			rowView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					initClick(style, position, mStrings);
					relativeLayout.setVisibility(View.GONE);
				}
			});

			return rowView;
		}

	}

	/**
	 * Example: style 1 and position 3 set accrualId to 2 and the interest header to "0.5‰-0.8‰".
	 * Position 0 sets the id to -1 and shows the heading text itself.
	 */
	private void initClick(int style, int position, List<String> mStrings) {
		relativeLayout.setVisibility(View.GONE);
		tv_0.setTypeface(Typeface.DEFAULT);
		tv_1.setTypeface(Typeface.DEFAULT);
		tv_2.setTypeface(Typeface.DEFAULT);
		initArrow(iv_0, 0);
		initArrow(iv_1, 0);
		initArrow(iv_2, 0);
		String mString;

		switch (style) {
			case 0:
				quotaId = position - 1;
				mString = mStrings.get(position);
				if (position == 1) {
					mString = "0-1k";
				} else if (position == 2) {
					mString = "1k-5k";
				} else if (position == 3) {
					mString = "5k-10k";
				} else if (position == 4) {
					mString = "10k以上";
				}
				tv_0.setText(mString);
				break;
			case 1:
				accrualId = position - 1;
				mString = mStrings.get(position);
				if (position == 1) {
					mString = "0-0.3‰";
				} else if (position == 2) {
					mString = "0.3‰-0.5‰";
				} else if (position == 3) {
					mString = "0.5‰-0.8‰";
				} else if (position == 4) {
					mString = "0.8‰以上";
				}
				tv_1.setText(mString);
				break;
			case 2:
				cycleId = position - 1;
				// Term choices have no shorter form, so the header shows the dropdown text
				// unchanged.
				mString = mStrings.get(position);
				tv_2.setText(mString);
				break;
		}
		// The refetch asks for page 1, so a successful response replaces the list instead of
		// appending to it.
		getLoanProduct(1, 200);
	}

	/**
	 * Used by the constructor, both pull gestures and filter clicks; every call sends typeId and
	 * all three filter ids as strings, together with the adapter's current position.
	 */
	private void getLoanProduct(int _page, int _rows) {
		mAdapter.setPosition(position);
		PostMethodAddress mPostMethodAddress = new PostMethodAddress();
		String mUrl = mPostMethodAddress.getLoanProduct();
		Request<String> mRequest = NoHttp.createStringRequest(mUrl, RequestMethod.POST);
		mRequest.add("page", "" + _page);
		mRequest.add("rows", "" + _rows);
		mRequest.add("typeId", "" + typeId);
		mRequest.add("quotaId", "" + quotaId);
		mRequest.add("accrualId", "" + accrualId);
		mRequest.add("cycleId", "" + cycleId);
		try {
			mRequest.add("userId", new UserUtil(context).getUserId());
		} catch (Exception e) {
		}
		AppUtils.addUrlParam(mRequest, context);
		RxNoHttp.request(true, context, mRequest, new SimpleSubscriber<Response<String>>() {
			@Override
			public void onNext(Response<String> stringResponse) {
				AppUtils.logRequestInfor(stringResponse);
				if (stringResponse.responseCode() == 200) {
					LoanPlantForms loanPlantForms = new Gson().fromJson(stringResponse.get(), LoanPlantForms.class);
					if ("S005".equals(loanPlantForms.getStatus())) {
						if (_page == 1) {
							mList.clear();
							mAdapter.notifyDataSetChanged();
						}
					} else if ("S000".equals(loanPlantForms.getStatus())) {
						if (_page == 1) {
							mList.clear();
						}
						try {
							for (int i = 0; i < loanPlantForms.getData().getRows().size(); i++) {
								if ("0".equals(loanPlantForms.getData().getRows().get(i).getViewFlag()))

									mList.add(loanPlantForms.getData().getRows().get(i));
							}
							// 通知适配器刷新列表
							mAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							mAdapter.notifyDataSetChanged();
						}
					}
				}

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mPull.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				mPull.onRefreshComplete();
				// Hiding the overlay here as well as in onCompleted keeps a failed first load from
				// leaving the overlay on screen.
				mProgressDialog.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onCompleted() {
				super.onCompleted();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mPull.onRefreshComplete();
					}
				}, 1000);
				// The loading overlay shown in init() is hidden here, after the first completed
				// load, or in onError when it fails.
				mProgressDialog.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Exposes the pull-to-refresh list, so callers can change its mode or state from outside this
	 * page.
	 */
	public PullToRefreshListView getPull() {
		return mPull;
	}

	/**
	 * Holds the same text that InitPullMode compares against to turn off pulling from the end;
	 * that method uses the literal, not this constant.
	 */
	public static final String 我是有底线的 = "我是有底线的";
}
