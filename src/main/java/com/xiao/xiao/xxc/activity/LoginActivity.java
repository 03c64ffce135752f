/*
 * Collects a phone number and agreement consent, then asks the server to send a verification code
 * and opens CheckCodeActivity with that number. Both startup and each tap on the code button run
 * an update check through AutoUpdate. The flag it returns decides whether the phone field is
 * prefilled and whether the code request goes ahead. The agreement text holds a tappable span that
 * opens the service agreement in SimpleWebActivity. Taps on the code button and the checkbox row
 * arrive through the OnClick override.
 */
package com.xiao.xiao.xxc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xiao.xiao.controller.utils.AutoUpdate;
import com.xiao.xiao.controller.utils.CheckLoginUtil;
import com.xiao.xiao.controller.utils.ToastUtil;
import com.xiao.xiao.controller.utils.UserUtil;
import com.xiao.xiao.modle.cache.address.H5Address;
import com.xiao.xiao.modle.cache.address.PostRequest;
import com.xiao.xiao.modle.entity.interfaces.OnSendCodeListener;
import com.xiao.xiao.modle.entity.interfaces.OnUpdateListener;
import com.xiao.xiao.xxc.R;

public class LoginActivity extends BaseActivity {

    private CheckBox mCheckBox;
    private TextView tv_agreement;
    private EditText mEditText;
    private Button btn_authCode;
    private String phoneNumber;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As in other screens, Lollipop and later draw the layout under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_login);

        initView();
        initData();
    }


    private void initView() {
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        tv_agreement = (TextView) findViewById(R.id.tv_agreements);
        mEditText = (EditText) findViewById(R.id.et_phoneNumber);
        btn_authCode = (Button) findViewById(R.id.btn_authCode);
        initAgreementView();
    }

    /**
     * Starts an update check, then separately clears the agreement box when the user is not logged
     * in.
     */
    private void initData() {
        // 检查版本是否更新
        AutoUpdate autoUpdate = new AutoUpdate(this);
        autoUpdate.requestUpdateAppInfor(true, new OnUpdateListener() {
            @Override
            public void getUpdateFlag(String _flag) {
                // When the flag passes this check, the stored user's phone is filled in and the
                // agreement box is checked; a failure reading the user is printed and skipped, but
                // the box is still checked.
                if ("2".endsWith(_flag)) {
                    try {
                        // 用户信息获取,初始化待检手机号码输入框
                        String phone = new UserUtil(LoginActivity.this)
                                .getUser().getData().getPhone();
                        if (phone != null && !"".equals(phone)) {
                            mEditText.setText(phone);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 默认选中已同意协议
                    mCheckBox.setChecked(true);
                }
            }
        });

        // 未登录时默认不勾选用户注册协议
        if (!new CheckLoginUtil (this).isLogin()) {
            mCheckBox.setChecked(false);
        }
    }

    /**
     * A code-button tap first runs the update check before any code is sent; a tap on the checkbox
     * row flips the box.
     */
    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        if (v != null) {
            switch (v.getId()) {
                case R.id.btn_authCode:
                    isForceUpDate();
                    break;
                case R.id.rl_checkbox:
                    if (mCheckBox.isChecked()) {
                        mCheckBox.setChecked(false);
                    } else {
                        mCheckBox.setChecked(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks run in order, agreement first and then length. Only a length of exactly 11 characters
     * is required, not its content; for example, a 10-digit entry gets the phone-number toast.
     */
    private void initNext() {
        final String phone = mEditText.getText().toString();
        // 同意用户注册协议达到向服务器请求验证码要求
        if (!mCheckBox.isChecked()) {
            ToastUtil.showShortToast(this, "请同意《用户服务协议》");
        } else if (phone.length() != 11) {
            ToastUtil.showShortToast(this, "请输入正确的手机号");
        } else {
            // Disabling the button blocks repeat sends while the request is pending; both
            // callbacks enable it again.
            btn_authCode.setEnabled(false);
            // 发送手机验证码
            PostRequest mPostRequest = new PostRequest(this);
            mPostRequest.sendVerificationCode(phone, new OnSendCodeListener() {
                @Override
                public void getStatus(String status) {
                    btn_authCode.setEnabled(true);
                    // Only status S000 moves on, passing the typed number to CheckCodeActivity
                    // under the phone extra.
                    if ("S000".equals(status)) {
                        startActivity(new Intent(LoginActivity.this
                                , CheckCodeActivity.class).putExtra("phone", phone));
                    }
                }

                @Override
                public void sendCodeError() {
                    btn_authCode.setEnabled(true);
                }
            });
        }
    }

    private void initAgreementView() {
        SpannableString spanableInfo = new SpannableString(
                getResources().getString(R.string.agreements));
        // Offset into the agreement string; the characters from 7 to the end become the blue,
        // clickable link.
        int start = 7;
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#1A80FF"))
                , start, spanableInfo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 跳转链接事件
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = new H5Address().getUserServiceAgreement();
                startActivity(new Intent(LoginActivity.this, SimpleWebActivity.class)
                        .putExtra("title", "《用户服务协议》")
                        .putExtra("url", url));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default link underline, so only the color marks the link.
                ds.setUnderlineText(false);
            }

        }, start, spanableInfo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // A transparent highlight hides the tap flash, and LinkMovementMethod is what lets the
        // ClickableSpan receive touches.
        tv_agreement.setHighlightColor(Color.TRANSPARENT);
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agreement.setText(spanableInfo);
    }

    /**
     * 检查版本更新后请求验证码
     */
    private void isForceUpDate() {

        // 检查版本是否更新
        AutoUpdate autoUpdate = new AutoUpdate(this);
        autoUpdate.requestUpdateAppInfor(true, new OnUpdateListener() {
            @Override
            public void getUpdateFlag(String _flag) {
                // If the flag passes this check the code request is skipped; any other flag goes
                // on to initNext.
                if ("2".endsWith(_flag)) {
                    return;
                }
                initNext();
            }

        });
    }

}
