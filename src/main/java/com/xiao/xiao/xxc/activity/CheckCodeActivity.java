/*
 * Runs the code-entry step of login for the phone number passed in the "phone" extra. A Timer
 * ticks every second through RunTimer_ on the resend button. When the countdown reaches resend,
 * CheckLoginUtil sends a new code to the same number. Submitting passes the trimmed code to
 * CheckLoginUtil.enter. Only status "S000" closes the LoginActivity that MyApplication holds,
 * opens MainActivity and finishes this screen.
 */
package com.xiao.xiao.xxc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xiao.xiao.controller.utils.CheckLoginUtil;
import com.xiao.xiao.controller.utils.ToastUtil;
import com.xiao.xiao.modle.entity.interfaces.OnEnterAppListener;
import com.xiao.xiao.modle.runable.task.RunTimer_;
import com.xiao.xiao.xxc.MyApplication;
import com.xiao.xiao.xxc.R;

import java.util.Timer;

/**
 * 验证码登录页：LoginActivity 发送验证码后打开（extra "phone"）
 */
public class CheckCodeActivity extends BaseActivity {

    private String phone;
    private EditText ed_code;
    /**
     * One Timer per screen; RunTimer_ also receives it, and onDestroy cancels it.
     */
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_code);
        phone = getIntent().getStringExtra("phone");
        ((TextView) findViewById(R.id.tv_phoneNumber)).setText("验证码已发送至 " + phone);
        ed_code = (EditText) findViewById(R.id.ed_code);
        // 验证码刚在上一页发出，直接开始60秒倒计时
        timer.schedule(new RunTimer_((TextView) findViewById(R.id.btn_time), timer) {
            // The first tick runs 1 s after onCreate and then one runs every 1000 ms, on the
            // Timer's own thread rather than the main thread.
            @Override
            protected void restSend() {
                CheckLoginUtil.resendCode(CheckCodeActivity.this, phone);
            }
        }, 1000, 1000);
    }

    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        if (v.getId() == R.id.btn_submit) {
            // Trimming makes an input of only spaces count as empty.
            String code = ed_code.getText().toString().trim();
            // An empty code shows a toast and sends no request.
            if ("".equals(code)) {
                ToastUtil.showShortToast(this, "请输入验证码");
                return;
            }
            new CheckLoginUtil(this).enter(phone, code, new OnEnterAppListener() {
                @Override
                public void getStatus(String status) {
                    // Any status other than "S000" leaves the screen open so the code can be typed
                    // again. On success, an exception from looking up or finishing LoginActivity
                    // is caught and ignored, so navigation to MainActivity still happens.
                    if ("S000".equals(status)) {
                        // 登录成功：关闭登录页，回到首页
                        try {
                            ((MyApplication) getApplication()).getActivity(LoginActivity.class).finish();
                        } catch (Exception e) {
                        }
                        // With CLEAR_TOP, activities above an existing MainActivity are closed and
                        // that MainActivity is brought to the front.
                        startActivity(new Intent(CheckCodeActivity.this, MainActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super stops the countdown and any resend once the screen is gone.
        timer.cancel();
        super.onDestroy();
    }
}
