/*
 * Shows up to two recommended products from a RecommendProduct list over a TbsWebActivity, and
 * sends a tap on either row to that product. init runs initView, initListener, initDialogStyle and
 * initData in that order. The size of the list decides whether the second row is shown and whether
 * each row gets a click handler. A tap dismisses the dialog and then takes one of two paths. If
 * the product's detail flag is 0, it opens ProductDetailActivity with the product bean as JSON.
 * Otherwise it records the visit through PostRequest, opens a new TbsWebActivity on the product
 * URL and finishes the TbsWebActivity registered with MyApplication. The close button runs the
 * caller's listener instead of dismissing the dialog itself.
 */
package com.xiao.xiao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xiao.xiao.controller.utils.BitmapCacheUtil;
import com.xiao.xiao.controller.utils.ToastUtil;
import com.xiao.xiao.modle.cache.address.PostRequest;
import com.xiao.xiao.modle.entity.javabeans.ProductBean;
import com.xiao.xiao.modle.entity.javabeans.RecommendProduct;
import com.xiao.xiao.xxc.MyApplication;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.ProductDetailActivity;
import com.xiao.xiao.xxc.activity.TbsWebActivity;

public class RecommendProductDialog {
    /**
     * Typed as TbsWebActivity rather than Context because gotoRecommendProduct calls
     * getApplication() on it, which only an Activity provides.
     */
    private TbsWebActivity mContext;
    private BitmapCacheUtil mBitmapCacheUtil;
    Dialog dialog;
    View view;
    private RelativeLayout btn_close;
    private RecommendProduct mRecommendProduct;
    private RelativeLayout re_productOne,re_productTwo;
    private ImageView iv_productOne,iv_productTwo;
    private TextView tv_productOneName,tv_productTwoName;

    private View.OnClickListener mOnClickListener;

    public RecommendProductDialog(TbsWebActivity context, RecommendProduct product, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mBitmapCacheUtil = new BitmapCacheUtil(mContext);
        this.mRecommendProduct = product;
        this.mOnClickListener = onClickListener;
        try {
            dialog.dismiss();
        }catch (Exception e){
        }
        // init reads mRecommendProduct and mOnClickListener, so both must be assigned before this
        // call.
        init(context);
    }

    /**
     * 初始化
     * @param context 上下文
     */
    private void init(Context context) {
        // initView has to come first, because the later steps use the dialog and the views it
        // creates.
        initView(context);
        initListener();
        initDialogStyle(context);
        initData();
    }

    /**
     * 初始化View
     * @param context 上下文
     */
    private void initView(Context context) {
        dialog = new Dialog(context, R.style.dialog_style);
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_layout_recommend_product, null);
        btn_close = (RelativeLayout) view.findViewById(R.id.btn_close);
        re_productOne = (RelativeLayout) view.findViewById(R.id.re_productOne);
        re_productTwo = (RelativeLayout) view.findViewById(R.id.re_productTwo);
        iv_productOne = (ImageView) view.findViewById(R.id.iv_productOne);
        iv_productTwo = (ImageView) view.findViewById(R.id.iv_productTwo);
        tv_productOneName = (TextView) view.findViewById(R.id.tv_productOneName);
        tv_productTwoName = (TextView) view.findViewById(R.id.tv_productTwoName);

        // With fewer than two products the second row is set to GONE, so it takes no space; with
        // two or more it shows. For example, a size of 1 hides row two, and a size of 3 shows two
        // rows while the third product is never displayed.
        if(mRecommendProduct.getData().size()<2){
            re_productTwo.setVisibility(View.GONE);
        }else {
            re_productTwo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // Close does not dismiss the dialog by itself; whatever it does is up to the caller's
        // listener.
        btn_close.setOnClickListener(mOnClickListener);

        // Each row gets a handler only if its index exists in the list, so a tap can never ask
        // gotoRecommendProduct for a missing product.
        if(mRecommendProduct.getData().size()>0){
            re_productOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoRecommendProduct(mRecommendProduct,0);
                }
            });
        }
        if(mRecommendProduct.getData().size()>1){
            re_productTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoRecommendProduct(mRecommendProduct,1);
                }
            });
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            // Image failures are swallowed so that the product name below is still set.
            mBitmapCacheUtil.display(mContext.getResources().getDimensionPixelSize(R.dimen.xx29), iv_productOne, mRecommendProduct.getData().get(0).getImageUrl(), R.color.F6F6F6, R.color.F6F6F6);
        }catch (Exception e){

        }
        // Index 0 is read without a size check, so this method needs at least one product in the
        // list.
        tv_productOneName.setText(mRecommendProduct.getData().get(0).getLoanProdName());
        // The second product is filled in only when present, matching the visibility chosen in
        // initView.
        if(mRecommendProduct.getData().size()>1){

            try {
                mBitmapCacheUtil.display(mContext.getResources().getDimensionPixelSize(R.dimen.xx29), iv_productTwo, mRecommendProduct.getData().get(1).getImageUrl(), R.color.F6F6F6, R.color.F6F6F6);
            }catch (Exception e){

            }
            tv_productTwoName.setText(mRecommendProduct.getData().get(1).getLoanProdName());
        }
    }

    /**
     * 初始化Dialog的属性
     * @param context 上下文
     */
    private void initDialogStyle(Context context) {
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        // The window is pinned to the top, with its offset, width and height taken from dimension
        // resources and truncated to int.
        params.y = (int) context.getResources().getDimension(R.dimen.xx435);
        params.width = (int) context.getResources().getDimension(R.dimen.xx850);
        params.height = (int) context.getResources().getDimension(R.dimen.yy907);
        dialog.getWindow().setAttributes(params);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        try {
            dialog.dismiss();
            // After this, getDialog() returns null, and a repeated dismiss() throws an exception
            // that is swallowed.
            dialog = null;
        } catch (Exception e) {

        }
    }

    public RecommendProductDialog show() {
        dialog.show();
        return this;
    }

    private void gotoRecommendProduct(RecommendProduct recommendProduct,int index) {
        ProductBean bean;
        // The dialog is dismissed before any navigation, so it never stays over the next screen,
        // and the dialog field is null from here on.
        dismiss();
        // Any index other than 0 selects the second product; initListener only ever passes 0 or 1.
        if(index==0){
            bean = recommendProduct.getData().get(0);
        }else {
            bean = recommendProduct.getData().get(1);
        }

        // A detail flag of 0 opens the native detail screen and passes the whole bean, serialized
        // by Gson, as the "productBeanJson" extra. Any other value takes the web path below.
        if(bean.getDetailFlag()==0){
            Gson gson = new Gson();
            String json = gson.toJson(bean);
            mContext.startActivity(new Intent(mContext, ProductDetailActivity.class).putExtra("productBeanJson",json));
        }else {
            try {
                // Records the visit with the product's id, name and URL, along with the same "0"
                // and 11 that go into the businessType and _position extras below. A failure here
                // is ignored, so navigation still goes ahead.
                new PostRequest(mContext).postData(bean.getId(), bean.getLoanProdName(), bean.getUrl(), "0", 11,"0");
            }catch (Exception e){
            }

          try {
              String url = bean.getUrl();
              String productName = bean.getLoanProdName();
              String productId = bean.getId();
              String isNeedShowAlertDialog = bean.getRegisterFlag();

              // A URL opens only if it contains "http" somewhere; otherwise a toast is shown. A
              // null URL throws here, and the surrounding catch leaves nothing opened.
              if (url.contains("http")) {
                  mContext.startActivity(new Intent(mContext, TbsWebActivity.class)
                          .putExtra("title", productName)
                          .putExtra("url", url)
                          .putExtra("prodId", productId)
                          .putExtra("prodName", productName)
                          .putExtra("businessType", "0")
                          .putExtra("_position", 11)
                          .putExtra("_isNeedShowAlertDialog", isNeedShowAlertDialog)
                          .putExtra("isBackDirectly", true)
                  );
              } else {
                  ToastUtil.showShortToast(mContext, "无效的链接！");
              }
          } catch (Exception e) {

          }

            // Looks up the TbsWebActivity by class name in the application's map. The activity
            // started above is created only after this method returns, so the lookup finds the
            // instance registered before it. If none is registered, the lookup returns null, and
            // the resulting exception is printed.
            try {
                ((MyApplication) mContext.getApplication()).getActivity(TbsWebActivity.class).finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
