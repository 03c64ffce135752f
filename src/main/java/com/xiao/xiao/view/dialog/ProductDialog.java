/*
 * Builds a popup for one product. The constructor stores the product's name, amount, image URL and
 * the caller's click listener, then initView inflates the layout, fills the text views, starts the
 * image load, wires the two buttons and sizes the window. Nothing appears until the caller calls
 * show(). The close button only dismisses the dialog, while the apply button hands its click to
 * the caller's listener. dismiss() sets the dialog field to null, so show() and getDialog() are
 * only useful before that.
 */
package com.xiao.xiao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.xiao.controller.utils.BitmapCacheUtil;
import com.xiao.xiao.xxc.R;

public class ProductDialog {
    private Context mContext;
    private BitmapCacheUtil mBitmapCacheUtil;
    Dialog dialog;
    View view;
    private RelativeLayout btn_close;
    private ImageView iv_product;
    private TextView tv_productName,tv_amount,btn_apply;

    private String productName,productAmount,imageUrl;
    private View.OnClickListener mOnClickListener;

    public ProductDialog(Context context, String productName, String productAmount, String imageUrl, View.OnClickListener onClickListener) {
        this.mContext = context;
        // A bitmap helper is made for each dialog and is used only once, for the product image in
        // initView.
        this.mBitmapCacheUtil = new BitmapCacheUtil(mContext);
        this.productName = productName;
        this.productAmount = productAmount;
        this.imageUrl = imageUrl;
        this.mOnClickListener = onClickListener;

        try {
            dialog.dismiss();
        }catch (Exception e){
        }
        // initView reads productName, productAmount and imageUrl, so the assignments above must
        // come before this call.
        initView(context);
    }

    private void initView(Context context) {
        dialog = new Dialog(context, R.style.dialog_style);
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_layout_product, null);
        btn_close = (RelativeLayout) view.findViewById(R.id.btn_close);
        iv_product = (ImageView) view.findViewById(R.id.iv_product);
        tv_productName = (TextView) view.findViewById(R.id.tv_productName);
        tv_amount = (TextView) view.findViewById(R.id.tv_amount);
        btn_apply = (TextView) view.findViewById(R.id.btn_apply);
        tv_productName.setText(productName);
        tv_amount.setText(productAmount);

        try {
            // Any exception from the image load is swallowed, so a failed load still leaves the
            // dialog usable with its name and amount filled in.
            mBitmapCacheUtil.display(mContext.getResources().getDimensionPixelSize(R.dimen.xx58), iv_product, imageUrl, R.color.F6F6F6, R.color.F6F6F6);
        }catch (Exception e){

        }

        initListener();
        dialog.setContentView(view);
        // The window is pinned to the top with a fixed vertical offset, width and height taken
        // from dimension resources; getDimension returns a float, and the int cast truncates it.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        params.y = (int) context.getResources().getDimension(R.dimen.xx307);
        params.width = (int) context.getResources().getDimension(R.dimen.xx934);
        params.height = (int) context.getResources().getDimension(R.dimen.yy1102);
        dialog.getWindow().setAttributes(params);
    }

    private void initListener() {
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The apply button's view is passed on to the caller's listener, and the dialog
                // stays open unless that listener dismisses it.
                mOnClickListener.onClick(v);
            }
        });
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        try {
            dialog.dismiss();
            // After this, getDialog() returns null, and a second dismiss() reaches a null
            // reference whose exception the catch swallows.
            dialog = null;
        } catch (Exception e) {

        }
    }

    public ProductDialog show() {
        dialog.show();
        // Returns this so that construction and display can be chained in one expression.
        return this;
    }

    public ImageView getIv_product() {
        return iv_product;
    }

    public TextView getBtn_apply() {
        return btn_apply;
    }


}
