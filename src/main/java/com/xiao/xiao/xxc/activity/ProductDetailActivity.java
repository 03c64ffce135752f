/*
 * Shows the details of one loan product passed in as JSON, and forwards that same JSON to
 * ApplyActivity when the apply button is tapped. onCreate sets the layout, then calls initIntent
 * and initView in that order. initIntent turns the Intent extra into mProductBean, and initView
 * binds each view and fills it from that bean, so the bean must be parsed before initView runs.
 */
package com.xiao.xiao.xxc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xiao.xiao.controller.utils.BitmapCacheUtil;
import com.xiao.xiao.modle.entity.javabeans.ProductBean;
import com.xiao.xiao.xxc.R;

public class ProductDetailActivity extends BaseActivity {

    private String iconUrl;
    private String name;
    private String subtitle;
    private String quota;
    private String accrual;
    private String cycle;
    private String addNumber;
    private String applyCondition;
    private String applyMaterial;
    private String thirdPartyUrl;
    private String productBeanJson;

    private TextView tv_name;
    private TextView tv_subtitle;
    private ImageView iv_product;
    private TextView tv_quota;
    private TextView tv_accrual;
    private TextView tv_cycle;
    private TextView tv_addNumber;
    private TextView tv_applyCondition;
    private TextView tv_applyMaterial;

    /**
     * This is parsed once in initIntent. Every text and image shown by initView is read from it,
     * not from the separate String fields above.
     */
    private ProductBean mProductBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        initIntent();
        initView();
    }

    private void initIntent() {
        iconUrl = getIntent().getStringExtra("productUrl");
        // The raw JSON is kept as well as parsed, so OnClick can pass exactly the same string to
        // ApplyActivity without serializing it again.
        productBeanJson = getIntent().getStringExtra("productBeanJson");
        mProductBean = new Gson().fromJson(productBeanJson,ProductBean.class);
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
        iv_product = (ImageView) findViewById(R.id.iv_product);
        tv_quota = (TextView) findViewById(R.id.tv_quota);
        tv_accrual = (TextView) findViewById(R.id.tv_accrual);
        tv_cycle = (TextView) findViewById(R.id.tv_cycle);
        tv_addNumber = (TextView) findViewById(R.id.tv_addNumber);
        tv_applyCondition = (TextView) findViewById(R.id.tv_applyCondition);
        tv_applyMaterial = (TextView) findViewById(R.id.tv_applyMaterial);

        tv_name.setText(mProductBean.getLoanProdName());
        tv_subtitle.setText(mProductBean.getSubtitle());
        tv_quota.setText(mProductBean.getQuota());
        tv_accrual.setText(mProductBean.getAccrual());
        tv_cycle.setText(mProductBean.getCycle());
        // The count gets a people-counter suffix, so an addNum of 120 is shown as "120人".
        tv_addNumber.setText(mProductBean.getAddNum()+"人");
        tv_applyCondition.setText(mProductBean.getApplyCondition());
        tv_applyMaterial.setText(mProductBean.getApplyMaterial());

        // Any exception while loading the image is caught, for example a null image URL hitting
        // trim(). The text fields set above then stay on screen with no image.
        try {
            new BitmapCacheUtil(this).display(getResources().getDimensionPixelSize(R.dimen.xx25),
                    iv_product, mProductBean.getImageUrl().trim(), R.color.F6F6F6, R.color.F6F6F6);
        } catch (Exception e) {
        }
    }

    @Override
    public void OnClick(View view) {
        // BaseActivity's handler runs first. Only btn_apply is handled here, and any other id does
        // nothing in this method.
        super.OnClick(view);
        if (view == null) {
            return;
        }
        switch (view.getId()){
            case R.id.btn_apply:
                startActivity(new Intent(this,ApplyActivity.class)
                .putExtra("productBeanJson",productBeanJson));
                // The detail screen is finished, so pressing Back in ApplyActivity does not return
                // here.
                finish();
                break;
        }
    }
}
