/*
 * Robolectric tests of login and the routing it decides. They cover SplashActivity through
 * LoginActivity and CheckCodeActivity into MainActivity, and login through CheckLoginUtil's
 * dialogs. They also cover the agreement link opening SimpleWebActivity, logout from the me tab,
 * and refusals before sending or by the server. Codes come from the StubServer through lastCode,
 * and its recorded requests are counted. Whether a user is stored decides where the next
 * SplashActivity start goes. Helpers find showing dialogs by their texts and wrap text checks as
 * waitFor conditions.
 */
package com.xiao.xiao;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.xiao.xiao.controller.utils.CheckLoginUtil;
import com.xiao.xiao.controller.utils.UserUtil;
import com.xiao.xiao.modle.cache.address.H5Address;
import com.xiao.xiao.modle.entity.interfaces.OnEnterAppListener;
import com.xiao.xiao.modle.entity.javabeans.User;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.CheckCodeActivity;
import com.xiao.xiao.xxc.activity.LoginActivity;
import com.xiao.xiao.xxc.activity.MainActivity;
import com.xiao.xiao.xxc.activity.SimpleWebActivity;
import com.xiao.xiao.xxc.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login by code screen and by dialog, the agreement page, logout, and the start routing they decide. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends AppTest {
    /**
     * Eleven digits; a ten-digit number is refused later in refusedBeforeRequestOrByServer.
     */
    static final String PHONE = "13800138000";
    /**
     * Last status passed to record; it stays null until a login answer arrives.
     */
    String status;
    /**
     * One listener for every dialog login in this class; it only stores the status.
     */
    final OnEnterAppListener record = new OnEnterAppListener() {
        @Override
        public void getStatus(String s) {
            status = s;
        }
    };

    @Test
    public void newUserLogsInByCodeScreenAndNextStartSkipsLogin() {
        // With no stored user, the start routes to LoginActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phoneNumber)).setText(PHONE);
        // The agreement box must be ticked before a code is sent.
        login.findViewById(R.id.rl_checkbox).performClick();
        login.findViewById(R.id.btn_authCode).performClick();

        CheckCodeActivity check = next(CheckCodeActivity.class);
        View screen = check.getWindow().getDecorView();
        assertTrue(texts(screen).contains("验证码已发送至 " + PHONE));
        // The countdown text appears after the first one-second tick.
        waitFor(shows(screen, "重新获取 59s"));
        ((EditText) check.findViewById(R.id.ed_code)).setText(server.lastCode(PHONE));
        check.findViewById(R.id.btn_submit).performClick();

        MainActivity main = next(MainActivity.class);
        // CheckCodeActivity finishes itself; the login screen is finished through MyApplication.
        assertTrue(login.isFinishing() && check.isFinishing());
        main.findViewById(R.id.btn_bottom_3).performClick();
        assertTrue(texts(main.pag3).contains(PHONE));

        // A second start finds the stored user, goes straight to MainActivity, and the splash
        // finishes.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(MainActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginDialogSendsCodeAndLogsIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new CheckLoginUtil(main).showLoginDialogIfNotLogin(record);
        // A second call while the dialog is showing must not open another one.
        new CheckLoginUtil(main).showLoginDialogIfNotLogin(record); // one is already showing
        assertEquals(1, dialogsWith("快速登录").size());
        Dialog code = enterByDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status != null;
            }
        });
        assertEquals("S000", status);
        // After a successful login both the code dialog and the login dialog are closed.
        assertFalse(code.isShowing());
        assertTrue(dialogsWith("快速登录").isEmpty());
        assertTrue(new CheckLoginUtil(main).isLogin());

        int shown = ShadowDialog.getShownDialogs().size();
        // When already logged in, no new dialog is shown.
        new CheckLoginUtil(main).showLoginDialogIfNotLogin(record); // logged in: no dialog
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void agreementLinkOpensItsPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView agreement = login.findViewById(R.id.tv_agreements);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);

        SimpleWebActivity web = next(SimpleWebActivity.class);
        String url = new H5Address().getUserServiceAgreement();
        // The page receives the agreement url from H5Address and loads it in the WebView.
        assertEquals(url, web.getIntent().getStringExtra("url"));
        assertTrue(texts(web.getWindow().getDecorView()).contains("《用户服务协议》"));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // The back view finishes the page.
        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void logoutFromMeTabEndsLoginAndNextStartGoesToLogin() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new CheckLoginUtil(main).showLoginDialogIfNotLogin(record);
        enterByDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new CheckLoginUtil(main).isLogin();
            }
        });
        main.findViewById(R.id.btn_bottom_3).performClick();
        assertTrue(texts(main.pag3).contains(PHONE));
        // Kept so the same user can be stored again after logout.
        User stored = new UserUtil(main).getUser();

        main.pag3.findViewById(R.id.btn_page3_existLogin).performClick();
        // Logout asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.received("/user/2.0/logout").size() == 1;
            }
        });
        // The logout request carries the logged-in phone number.
        assertEquals(PHONE, server.received("/user/2.0/logout").get(0).get("phone"));
        assertFalse(new CheckLoginUtil(main).isLogin());
        List<String> me = texts(main.pag3);
        assertTrue(me.contains("登录 / 注册"));
        assertFalse(me.contains(PHONE));
        assertEquals(1, dialogsWith("快速登录").size()); // offered to log in again

        // With the user removed, the start goes to login.
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);
        new UserUtil(main).saveUser(stored); // a stored login the server has ended
        // Even with a user stored again, the start still goes to login.
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);
    }

    @Test
    public void refusedBeforeRequestOrByServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_phoneNumber);
        View send = login.findViewById(R.id.btn_authCode);
        phone.setText(PHONE);
        // The refusal toast waits for the version check to answer, hence the wait below.
        send.performClick(); // checked once the version check has answered
        waitFor(() -> "请同意《用户服务协议》".equals(ShadowToast.getTextOfLatestToast()));
        login.findViewById(R.id.rl_checkbox).performClick();
        // Ten digits are refused as a wrong phone number.
        phone.setText("1380013800");
        send.performClick();
        waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        phone.setText(PHONE);
        send.performClick();

        CheckCodeActivity check = next(CheckCodeActivity.class);
        // The refusals above sent nothing, so exactly one code request was made.
        assertEquals(1, server.received("/verificationCode/2.0/sendNew").size());
        check.findViewById(R.id.btn_submit).performClick();
        // An empty code is refused on the spot, with no request and no wait.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String code = server.lastCode(PHONE);
        ((EditText) check.findViewById(R.id.ed_code)).setText((code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        check.findViewById(R.id.btn_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The wrong code is sent once and refused by the server. No user is stored and no screen
        // is opened.
        assertEquals(1, server.received("/user/2.0/registerAndLogin").size());
        assertFalse(check.isFinishing());
        assertNull(new UserUtil(check).getUser());
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    /** Types PHONE into the login dialog, asks for the code and types it into the code dialog once its countdown runs. */
    private Dialog enterByDialog() {
        Dialog login = dialogsWith("快速登录").get(0);
        ((EditText) login.findViewById(R.id.ed_phone)).setText(PHONE);
        login.findViewById(R.id.btn_getCode).performClick();
        // Null view: the code dialog is found among all showing dialogs.
        waitFor(shows(null, "验证码已发送至 " + PHONE));
        Dialog code = dialogsWith("验证码已发送至 " + PHONE).get(0);
        // The field is filled only once the countdown has started.
        waitFor(shows(code.getWindow().getDecorView(), "59s 后重新获取"));
        ((EditText) code.findViewById(R.id.ed_code)).setText(server.lastCode(PHONE));
        return code;
    }

    /** The showing dialogs whose texts include the text. */
    private static List<Dialog> dialogsWith(String text) {
        List<Dialog> out = new java.util.ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // isShowing leaves out dialogs that were shown earlier and have since been dismissed.
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                out.add(d);
            }
        }
        return out;
    }

    /** The view (or, for null, some showing dialog) shows the text. */
    private static Callable<Boolean> shows(final View view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view == null ? !dialogsWith(text).isEmpty() : texts(view).contains(text);
            }
        };
    }
}
