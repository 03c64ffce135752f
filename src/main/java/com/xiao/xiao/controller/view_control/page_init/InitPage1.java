/*
 * Drives a loan-product list page: it fills up to three category tabs from cached homepage JSON,
 * lets the user narrow results by amount, interest and term through an overlay list, and reloads
 * products from a POST endpoint whenever a choice changes. startInit must run initView, initData
 * and initListener in that order, since the later two use the views and adapter that initView sets
 * up. typeId, quotaId, accrualId and cycleId are shared state: the tab and filter handlers write
 * them and getLoanProduct reads them into every request. Results land in mList, which
 * LoanProductsAdapter shows inside the pull-to-refresh list.
 */
package com.xiao.xiao.controller.view_control.page_init;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class InitPage1 {

    private Activity con;

    private View pag1;

    PullToRefreshListView mPull;
    private List<String> mStrings;

    private HomePageData homePageData;

    private ListView mListView;
    private List<LoanPlantForms.DataBean.RowsBean> mList;
    LoanProductsAdapter mAdapter = null;
    private View mFootView;

    /**
     * Category sent as typeId; 7 stays in effect only if initData cannot read a first category,
     * because that lookup sits inside a try whose exceptions are swallowed.
     */
    private int typeId = 7;
    /**
     * Filter ids for amount, interest and term; -1 is the starting value and also what picking the
     * header entry at popup position 0 gives (0 - 1).
     */
    private int quotaId = -1;
    private int accrualId = -1;
    private int cycleId = -1;
    private RelativeLayout relativeLayout;
    private View view;
    private TextView btn_00, btn_11, btn_22;
    /**
     * Width of one tab slot, used by setFocus to place the slider; this 80 and Count 3 are
     * replaced in initData by screen width divided by the category count.
     */
    private float scrollWidth = 80;
    private int Count = 3;

    private RelativeLayout scroll, btn_0, btn_1, btn_2;
    private TextView tv_0, tv_1, tv_2;
    private ImageView iv_0, iv_1, iv_2;

    /**
     * Popup options; entry 0 repeats the header label, so an option's filter id is its index minus
     * one.
     */
    private String[] amountStr = {"额度", "0-1000元", "1000-5000元", "5000-10000元", "10000元以上"};
    private String[] interestStr = {"利息", "0.3‰日息以下", "0.3‰-0.5‰日息", "0.5‰-0.8‰日息", "0.8‰日息以上"};
    private String[] termStr = {"期限", "30天内", "1-3个月", "3-6个月", "6个月以上"};

    /**
     * Category ids behind the three tabs, filled in initData; a tab click copies its id into
     * typeId.
     */
    private int btn00ID;
    private int btn11ID;
    private int btn22ID;

    public InitPage1(Activity con, View pag1) {
        this.pag1 = pag1;
        this.con = con;
    }

    public void startInit() {
        initView();
        initData();
        initListener();
    }

    private void initData() {
        scroll.setVisibility(View.VISIBLE);
        // Unlike the tab setup below, this parsing and the Count lookup sit outside any try, so an
        // exception here leaves startInit before initListener runs.
        homePageData = new Gson().fromJson(new HomepageDataUtil().getHomepageData(con), HomePageData.class);

        Count = homePageData.getData().getProductTypeList().size();
        // One slot per category, e.g. a screen 1080 wide with 3 categories gives 360 per tab.
        scrollWidth = AppUtils.getScreenWidth(con) / Count;

        btn_00.setVisibility(View.VISIBLE);
        btn_11.setVisibility(Count > 1 ? View.VISIBLE : View.GONE);
        btn_22.setVisibility(Count > 2 ? View.VISIBLE : View.GONE);

        // Any exception here, such as get(0) on an empty category list, is swallowed; the tabs
        // keep their layout text, typeId keeps 7, and the product request below still runs.
        try {
            typeId = homePageData.getData().getProductTypeList().get(0).getId();

            // With more than three categories only the first three get tabs.
            if (Count >= 3) {
                btn_00.setText(homePageData.getData().getProductTypeList().get(0).getTypeName());
                btn_11.setText(homePageData.getData().getProductTypeList().get(1).getTypeName());
                btn_22.setText(homePageData.getData().getProductTypeList().get(2).getTypeName());

                btn00ID = homePageData.getData().getProductTypeList().get(0).getId();
                btn11ID = homePageData.getData().getProductTypeList().get(1).getId();
                btn22ID = homePageData.getData().getProductTypeList().get(2).getId();
            } else if (Count == 2) {
                btn_00.setVisibility(View.VISIBLE);
                btn_11.setVisibility(View.VISIBLE);

                btn_00.setText(homePageData.getData().getProductTypeList().get(0).getTypeName());
                btn_11.setText(homePageData.getData().getProductTypeList().get(1).getTypeName());

                btn00ID = homePageData.getData().getProductTypeList().get(0).getId();
                btn11ID = homePageData.getData().getProductTypeList().get(1).getId();

                // With two tabs the slider takes a fixed dimension resource as its width instead
                // of its layout width.
                ViewGroup.LayoutParams params = scroll.getLayoutParams();
                params.width = (int) con.getResources().getDimension(R.dimen.xx675);
                scroll.setLayoutParams(params);
            } else if (Count == 1) {
                btn_00.setVisibility(View.VISIBLE);

                btn_00.setText(homePageData.getData().getProductTypeList().get(0).getTypeName());

                btn00ID = homePageData.getData().getProductTypeList().get(0).getId();

                // A single tab needs no slider, so it is hidden.
                scroll.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }
        // First load: page 1, up to 200 rows, for the first category with all filter ids still -1.
        getLoanProduct(1, 200);
    }

    private void initView() {
        mListView = (ListView) pag1.findViewById(R.id.list);
        relativeLayout = (RelativeLayout) pag1.findViewById(R.id.relativeLayout);
        view = pag1.findViewById(R.id.view);

        btn_00 = (TextView) pag1.findViewById(R.id.btn_00);
        btn_11 = (TextView) pag1.findViewById(R.id.btn_11);
        btn_22 = (TextView) pag1.findViewById(R.id.btn_22);

        scroll = (RelativeLayout) pag1.findViewById(R.id.scroll);
        //筛选
        btn_0 = (RelativeLayout) pag1.findViewById(R.id.btn_0);
        btn_1 = (RelativeLayout) pag1.findViewById(R.id.btn_1);
        btn_2 = (RelativeLayout) pag1.findViewById(R.id.btn_2);
        tv_0 = (TextView) pag1.findViewById(R.id.tv_amount);
        tv_1 = (TextView) pag1.findViewById(R.id.tv_interest);
        tv_2 = (TextView) pag1.findViewById(R.id.tv_term);
        iv_0 = (ImageView) pag1.findViewById(R.id.iv_0);
        iv_1 = (ImageView) pag1.findViewById(R.id.iv_1);
        iv_2 = (ImageView) pag1.findViewById(R.id.iv_2);

        mPull = (PullToRefreshListView) pag1.findViewById(R.id.pullToRefresh_listView);
        mList = new ArrayList<LoanPlantForms.DataBean.RowsBean>();
        mAdapter = new LoanProductsAdapter(con, mList);
        mPull.setAdapter(mAdapter);

        // The footer is inflated against the list without attaching; its params are then replaced
        // with AbsListView params, the type a ListView child uses.
        mFootView = LayoutInflater.from(con).inflate(R.layout.layout_show_textview, mPull, false);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.FILL_PARENT);
        mFootView.setLayoutParams(params);
        // Adds the footer only while the inner ListView has fewer than two footers, which keeps
        // repeated setup from stacking more.
        if (mPull.getRefreshableView().getFooterViewsCount() < 2) {
            mPull.getRefreshableView().addFooterView(mFootView);
        }
        //为空列表时的页面
        View emptyView = LayoutInflater.from(pag1.getContext()).inflate(R.layout.layout_show_null_data, null);
        // An empty view that is already set is kept rather than replaced.
        if (mPull.getRefreshableView().getEmptyView() == null) {
            mPull.getRefreshableView().setEmptyView(emptyView);
        }

        // Only pull-down refresh is enabled; there is no pull-up paging, so every load asks for
        // page 1.
        mPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //设置下拉刷新事件
        mPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getLoanProduct(1, 200);
            }
        });
    }

    private void initListener() {
        //筛选
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index 0, 1 or 2 picks which header is highlighted and which filter id
                // initClick later writes.
                initPopupWindow(0, amountStr);
            }
        });
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow(1, interestStr);
            }
        });
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow(2, termStr);
            }
        });
        // Tapping the shaded area closes the overlay and restores the header labels; the filter
        // ids keep their values, so the next load still uses them.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayout.setVisibility(View.GONE);
                initTitleBar();
            }
        });
        //首页
        btn_00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is copied before initTitleButton, because that method issues the request
                // that reads typeId.
                typeId = btn00ID;
                initTitleButton(0);

            }
        });

        btn_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeId = btn11ID;
                initTitleButton(1);

            }
        });

        btn_22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeId = btn22ID;
                initTitleButton(2);

            }
        });

    }

    /**
     * Builds one POST with paging, category and filter ids, then rebuilds mList from the reply in
     * the callback.
     */
    private void getLoanProduct(final int page, int rows) {
        // The adapter is given the current category id before the request goes out.
        mAdapter.setPosition(typeId);

        String url = new PostMethodAddress().getLoanProduct();
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);

        AppUtils.addUrlParam(request, con);

        // All values go as strings; a filter id of -1 is sent as "-1".
        request.add("page", "" + page);
        request.add("rows", "" + rows);
        request.add("typeId", "" + typeId);
        request.add("quotaId", "" + quotaId);
        request.add("accrualId", "" + accrualId);
        request.add("cycleId", "" + cycleId);
        // If reading the user id throws, the request is sent without a userId parameter.
        try {
            String userId = new UserUtil(con).getUserId();
            request.add("userId", userId);
        } catch (Exception e) {
        }

        RxNoHttp.request(con, request, new SimpleSubscriber<Response<String>>() {
            @Override
            public void onNext(Response<String> response) {
                AppUtils.logRequestInfor(response);
                // Only HTTP 200 is parsed; other codes leave the list unchanged but still end the
                // refresh below.
                if (response.responseCode() == 200) {
                    LoanPlantForms loanPlantForms = new Gson().fromJson(response.get(), LoanPlantForms.class);
                    if ("S005".equals(loanPlantForms.getStatus())) {    //空
                        // Every call in this file passes page 1, so both status branches clear the
                        // old rows first.
                        if (page == 1) {
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if ("S000".equals(loanPlantForms.getStatus())) {     //正常
                        if (page == 1) {
                            mList.clear();
                        }
                        try {
                            // Only rows whose viewFlag is "0" are shown. If the data or rows are
                            // null the loop throws after the clear above, and the catch still
                            // refreshes the adapter with whatever was added.
                            for (int i = 0; i < loanPlantForms.getData().getRows().size(); i++) {
                                if ("0".equals(loanPlantForms.getData().getRows().get(i).getViewFlag())) {
                                    mList.add(loanPlantForms.getData().getRows().get(i));
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                }

                // The refresh indicator is dismissed a second after the reply; onCompleted
                // schedules the same call, so on success it is posted twice.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Call onRefreshComplete when the list has been refreshed.
                        mPull.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onError(Throwable e) {
                // On error the indicator stops at once, without the one-second delay.
                super.onError(e);
                mPull.onRefreshComplete();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Call onRefreshComplete when the list has been refreshed.
                        mPull.onRefreshComplete();
                    }
                }, 1000);
            }
        });

    }

    /**
     * Adapter for the filter popup, one text row per option; style holds which filter (0 amount, 1
     * interest, 2 term) the list belongs to, so a row click knows which id to set.
     */
    private class MyAdapter extends BaseAdapter {

        private List<String> mStrings;
        private int style;

        public MyAdapter(List<String> strings, int style) {
            this.mStrings = strings;
            this.style = style;
        }

        @Override
        public int getCount() {
            return mStrings.size();
        }

        @Override
        public Object getItem(int position) {
            return mListView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when no convertView is given; its ViewHolder travels in
            // the tag so recycled rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(con).inflate(R.layout.item_popupwindow, null);
                viewHolder.mTextView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mTextView.setText(mStrings.get(position));
            // The listener is set again on every bind so a recycled row reports its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initClick(style, position, mStrings);

                    relativeLayout.setVisibility(View.GONE);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView mTextView;
        }

    }

    /**
     * Resets all three headers to normal font and flat arrow, then bolds the chosen one and turns
     * its arrow 180 degrees to mark the open filter.
     */
    private void initPopupWindow(int filter, String[] strings) {
        //重置TitleBar
        tv_0.setTypeface(Typeface.DEFAULT);
        tv_1.setTypeface(Typeface.DEFAULT);
        tv_2.setTypeface(Typeface.DEFAULT);
        initArrow(iv_0, 0);
        initArrow(iv_1, 0);
        initArrow(iv_2, 0);
        //筛选出tv，然后add筛选内容
        if (filter == 0) {
            tv_0.setTypeface(Typeface.DEFAULT_BOLD);
            initArrow(iv_0, 180);
        } else if (filter == 1) {
            tv_1.setTypeface(Typeface.DEFAULT_BOLD);
            initArrow(iv_1, 180);
        } else if (filter == 2) {
            tv_2.setTypeface(Typeface.DEFAULT_BOLD);
            initArrow(iv_2, 180);
        }
        // A fresh list is built each time and handed to a new MyAdapter, so the popup shows only
        // the options of the chosen filter.
        mStrings = new ArrayList<String>();
        //显示其他所有内容（阴影部分）
        relativeLayout.setVisibility(View.VISIBLE);
        mStrings.clear();
        for (int i = 0; i < strings.length; i++) {
            mStrings.add(strings[i]);
        }
        MyAdapter myAdapter = new MyAdapter(mStrings, filter);
        mListView.setAdapter(myAdapter);
    }

    /**
     * Turns a popup choice into a filter id and a short header label, then reloads from page 1.
     */
    private void initClick(int filter, int position, List<String> list) {
        relativeLayout.setVisibility(View.GONE);

        switch (filter) {
            case 0:
                // Example: tapping "1000-5000元" at position 2 gives quotaId 1 and header "1k-5k";
                // position 0 gives -1 and shows the list's first entry, the plain header text.
                quotaId = position - 1;
                String string = list.get(position);
                if (position == 1) {
                    string = "0-1k";
                } else if (position == 2) {
                    string = "1k-5k";
                } else if (position == 3) {
                    string = "5k-10k";
                } else if (position == 4) {
                    string = "10k以上";
                }

                tv_0.setText(string);

                break;
            case 1:
                // Same scheme as amount: position 3 gives accrualId 2 and header "0.5‰-0.8‰".
                accrualId = position - 1;
                string = list.get(position);
                if (position == 1) {
                    string = "0-0.3‰";
                } else if (position == 2) {
                    string = "0.3‰-0.5‰";
                } else if (position == 3) {
                    string = "0.5‰-0.8‰";
                } else if (position == 4) {
                    string = "0.8‰以上";
                }
                tv_1.setText(string);
                break;
            case 2:
                cycleId = position - 1;
                // Term options keep their full popup text as the header label.
                string = list.get(position);
                tv_2.setText(string);
                break;
        }

        getLoanProduct(1, 200);
    }

    /**
     * 初始化箭头
     * @param imageView
     */
    private void initArrow(ImageView imageView, float value) {
        // Sets an absolute rotation, so calling it twice with 180 leaves the arrow at 180 rather
        // than turning it back.
        imageView.setRotation(value);
    }

    /**
     * Restores the three filter headers to their default text, normal font and unrotated arrows.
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

    /**
     * Styles the tapped category tab bold white and the others normal pale blue, reloads products
     * for the typeId the caller just set, then slides the marker.
     */
    private void initTitleButton(int page) {
        //重置TitleBar

        btn_00.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        btn_11.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        btn_22.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        btn_00.setTextColor(Color.parseColor("#BBDAFE"));
        btn_11.setTextColor(Color.parseColor("#BBDAFE"));
        btn_22.setTextColor(Color.parseColor("#BBDAFE"));

        if (page == 0) {
            btn_00.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            btn_00.setTextColor(Color.parseColor("#FFFFFF"));

        } else if (page == 1) {
            btn_11.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            btn_11.setTextColor(Color.parseColor("#FFFFFF"));


        } else if (page == 2) {
            btn_22.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            btn_22.setTextColor(Color.parseColor("#FFFFFF"));

        }

        getLoanProduct(1, 200);
        setFocus(page);
    }

    /**
     * Animates the slider's translationX to page times the slot width, e.g. page 2 with 360-wide
     * slots ends at 720.
     */
    public void setFocus(int page) {
        //设置标题下方滑块图片

        ObjectAnimator translation = ObjectAnimator.ofFloat(scroll, "translationX", scrollWidth * page);
        translation.setInterpolator(new DecelerateInterpolator());
        // setFrameDelay is a static ValueAnimator setting, so it applies to every animator in the
        // process, not only this one.
        translation.setFrameDelay(3);
        translation.setDuration(300).start();


    }

    private void initPageButton(int page) {

    }
}
