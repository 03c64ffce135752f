/*
 * Shows a loan application form for one product and keeps a repayment preview up to date. The
 * product arrives as JSON in the launching intent; its rate and quota text decide the daily rate
 * and a suggested amount. The amount field, the two payment rows and the three term buttons write
 * to shared fields (loadAmount, isAliPay, cycleNum), and each change calls updatePriceUI to
 * recompute the first payment, the remaining amount and the total interest. The apply button opens
 * an information dialog; its callback shows a progress overlay for one second, then a confirmation
 * that closes the screen.
 */
package com.xiao.xiao.xxc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xiao.xiao.controller.utils.FormatUtil;
import com.xiao.xiao.modle.entity.javabeans.ProductBean;
import com.xiao.xiao.view.dialog.GetInformationDialog;
import com.xiao.xiao.xxc.R;

/**
 * 申请窗口
 */

public class ApplyActivity extends BaseActivity {
    private EditText ed_amount;
    private RelativeLayout btnAliPay;
    private RelativeLayout btnWeChatPay;
    private CheckBox cbAli;
    private CheckBox cbWeChat;
    private TextView tvOneDay;
    private TextView tvThreeDay;
    private TextView tvFiveDay;
    private Button btn_apply;
    private RelativeLayout re_progressDialog;
    private TextView tv_firstBack;
    private TextView tv_leftBack;
    private TextView tv_interest;
    private TextView tv_canLoad;
    private TextView textView1;

    /**
     * Each period is priced in updatePriceUI as 30 days of daily interest, so the monthly rate is
     * accrual * 30.
     */
    private int cycleNum = 3;//借款周期数：3、6、12
    /**
     * Kept as text and parsed again on every recalculation; it is set to "0" when the field is
     * cleared.
     */
    private String loadAmount;//设置借款金额
    /**
     * Set once in initIntent from the product's rate text and never changed by the user.
     */
    private double accrual;//用户的日利息
    /**
     * Chooses the repayment formula in updatePriceUI; it starts true, so the fixed-installment
     * figures show before either row is tapped.
     */
    private boolean isAliPay = true;
    private ProductBean mProductBean;
    private String productBeanJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        init();
    }

    private void init() {
        // initView must run first because initIntent writes into the views. initIntent runs before
        // initListener, so its setText does not reach the TextWatcher, and initIntent has to call
        // updatePriceUI itself.
        initView();
        initIntent();
        initListener();
    }

    private void initIntent() {
        productBeanJson = getIntent().getStringExtra("productBeanJson");
        // If the extra is missing, Gson returns null for a null string and the next line throws
        // inside onCreate.
        mProductBean = new Gson().fromJson(productBeanJson,ProductBean.class);
        tv_canLoad.setText("建议申请的借款额度"+mProductBean.getQuota());
        String accrualStr = mProductBean.getAccrual();
        // Checks run in order and the first substring match wins; any text matching none of them
        // gets 0.0008.
        if(accrualStr.contains("0.3‰日")){
            accrual = 0.0003;
        }else if (accrualStr.contains("0.5‰日")){
            accrual = 0.0004;
        }else if (accrualStr.contains("-0.8‰日")){// "-"：否则"0.8‰日息以上"也落在这里，取不到 0.0008
            accrual = 0.0006;
        }else {
            accrual = 0.0008;
        }
        String quota = mProductBean.getQuota();
        // Maps the quota text to a prefilled amount, for example a quota containing "1000-5000"
        // gives 4000; unmatched text gives 10000.
        if (quota.contains("1000元")){
            loadAmount = "1000";
        }else if (quota.contains("1000-5000")){
            loadAmount = "4000";
        }else if (quota.contains("5000-10000")){
            loadAmount = "8000";
        }else {
            loadAmount = "10000";
        }
        ed_amount.setText(""+loadAmount);
        updatePriceUI();

    }

    private void initView() {
        ed_amount = (EditText) findViewById(R.id.ed_amount);
        btnAliPay = (RelativeLayout) findViewById(R.id.btn_aliPay);
        btnWeChatPay = (RelativeLayout) findViewById(R.id.btn_weChatPay);
        cbAli = (CheckBox) findViewById(R.id.cb_ali);
        cbWeChat = (CheckBox) findViewById(R.id.cb_weChat);
        tvOneDay = (TextView) findViewById(R.id.tv_oneDay);
        tvThreeDay = (TextView) findViewById(R.id.tv_threeDay);
        tvFiveDay = (TextView) findViewById(R.id.tv_FiveDay);
        btn_apply = (Button) findViewById(R.id.btn_apply);
        re_progressDialog = (RelativeLayout) findViewById(R.id.re_progressDialog);
        tv_firstBack = (TextView) findViewById(R.id.tv_firstBack);
        tv_leftBack = (TextView) findViewById(R.id.tv_leftBack);
        tv_interest = (TextView) findViewById(R.id.tv_interest);
        tv_canLoad = (TextView) findViewById(R.id.tv_canLoad);
        textView1 = (TextView) findViewById(R.id.textView1);
    }

    private void initListener() {
        ed_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field becomes "0" so parsing succeeds and every label shows 0.00
                // instead of keeping stale values.
                if (TextUtils.isEmpty(s)) {
                    loadAmount = "0";
                } else {
                    loadAmount = s.toString();
                }
                updatePriceUI();//金额改变时，改变利息等数据
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initCheckBox(v);
            }
        });

        btnWeChatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initCheckBox(v);
            }
        });
        //借款周期
        tvOneDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons 0, 1 and 2 mean 3, 6 and 12 periods; initRentTermUI repaints the buttons
                // and recalculates.
                cycleNum = 3;
                initRentTermUI(0);
            }
        });

        tvThreeDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleNum = 6;
                initRentTermUI(1);
            }
        });

        tvFiveDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleNum = 12;
                initRentTermUI(2);
            }
        });

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGetInformationDialog();
            }
        });
    }

    //借款周期的UI的刷新
    private void initRentTermUI(int num) {
        // All three are reset to the unselected look first, so only the chosen one stays
        // highlighted. An index outside 0–2 leaves all grey and cycleNum unchanged.
        tvOneDay.setBackgroundResource(R.drawable.shape_roundrec_theme_r49_cccccc);
        tvThreeDay.setBackgroundResource(R.drawable.shape_roundrec_theme_r49_cccccc);
        tvFiveDay.setBackgroundResource(R.drawable.shape_roundrec_theme_r49_cccccc);

        tvOneDay.setTextColor(getResources().getColor(R.color.CCCCCC));
        tvThreeDay.setTextColor(getResources().getColor(R.color.CCCCCC));
        tvFiveDay.setTextColor(getResources().getColor(R.color.CCCCCC));
        switch (num) {
            case 0:
                tvOneDay.setBackgroundResource(R.drawable.shape_roundrec_theme_r49_themecolor);
                tvOneDay.setTextColor(getResources().getColor(R.color.Z619AFF));
                cycleNum = 3;
                break;
            case 1:
                tvThreeDay.setBackgroundResource(R.drawable.shape_roundrec_theme_r49_themecolor);
                tvThreeDay.setTextColor(getResources().getColor(R.color.Z619AFF));
                cycleNum = 6;
                break;
            case 2:
                tvFiveDay.setBackgroundResource(R.drawable.shape_roundrec_theme_r49_themecolor);
                tvFiveDay.setTextColor(getResources().getColor(R.color.Z619AFF));
                cycleNum = 12;
                break;
        }
        updatePriceUI();
    }

    private void initCheckBox(View v) {
        // The old states are read before any change. Tapping a row toggles its box; if that turns
        // it on while the other is on, the other is cleared. isAliPay follows the last tapped row
        // even when its box ends unchecked.
        boolean checkAli = cbAli.isChecked();
        boolean checkWeChat = cbWeChat.isChecked();
        if (v.getId() == R.id.btn_aliPay) {
            isAliPay = true;
            cbAli.setChecked(!checkAli);
            if (!checkAli && checkWeChat) {
                cbWeChat.setChecked(false);
            }
        } else {
            isAliPay = false;
            cbWeChat.setChecked(!checkWeChat);
            if (checkAli && !checkWeChat) {
                cbAli.setChecked(false);
            }
        }
        updatePriceUI();
    }

    private void showGetInformationDialog() {
        new GetInformationDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //完善信息后的触发事件
                re_progressDialog.setVisibility(View.VISIBLE);
                // The Handler is created in a click callback, so it uses the main looper, and the
                // delayed code can touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        re_progressDialog.setVisibility(View.GONE);
                        // Not cancelable, so only the button can close it, and that button also
                        // finishes the activity.
                        new AlertDialog.Builder(ApplyActivity.this)
                                .setMessage("审核已提交，请耐心等待")
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                                .create().show();
                    }
                }, 1000);

            }
        }).show();
    }

    private void updatePriceUI() {
        // Any parse failure, for example text such as ".", is swallowed, and the labels keep their
        // previous values.
        try {

        double amount = Double.parseDouble(loadAmount);//账单金额
        //支付宝支付显示的金额
        if (isAliPay) {
            //以支付宝方式获取账单
                double rePayMoney = amount * accrual * 30 * (Math.pow(1+accrual*30,cycleNum)/(Math.pow(1+accrual*30,cycleNum)-1));
                // This is the fixed installment P·r·(1+r)^n/((1+r)^n−1) with r = accrual·30.
                // Example: P 1000, accrual 0.0003, n 3 gives r 0.009 and about 339.35 per period,
                // 678.70 remaining and about 18.05 interest.
                tv_firstBack.setText(FormatUtil.format(""+rePayMoney, "#0.00"));
                // All installments are equal, so the remainder is the n−1 later payments.
                tv_leftBack.setText(FormatUtil.format((cycleNum-1)*rePayMoney+"", "#0.00"));
                double interest = cycleNum*rePayMoney-amount;
                tv_interest.setText(FormatUtil.format(""+interest, "#0.00"));

        } else {
            //以微信支付方式获取账单
            double rePayMoney = amount/cycleNum + amount*accrual*30;
            // The first payment is one equal share of principal plus a full period of interest on
            // the whole amount, for example 1000/3 + 1000·0.009 = 342.33.
            tv_firstBack.setText(FormatUtil.format(""+rePayMoney, "#0.00"));
            // Average of the first payment (P/n + P*r) and the last one (P/n*(1+r)). With the same
            // numbers that is 339.33, so total interest is about 18.00 and the remaining amount is
            // 675.67.
            double averagePayment = (amount/cycleNum + accrual * amount * 30 + amount/cycleNum * (accrual*30+1))/2;
            double totalInterest = cycleNum * averagePayment - amount;
            tv_interest.setText(FormatUtil.format(""+totalInterest, "#0.00"));
            // What is left after the first payment: principal plus total interest, minus that
            // payment.
            tv_leftBack.setText(FormatUtil.format(""+(amount+totalInterest-rePayMoney), "#0.00"));
        }
        } catch (Exception e) {

        }
    }

}
