/*
 * Logs in, then taps products in the home screen's hot list and follows each outcome. A product
 * with detail flag 0 opens ProductDetailActivity and posts no statistic. The others post a
 * productView statistic and open TbsWebActivity on the product page. A session ended on the server
 * brings up the login dialog instead. The detail screen's apply button leads through
 * ApplyActivity's figures and info dialog to the submitted dialog. login runs before home so that
 * MainActivity starts logged in.
 */
package com.xiao.xiao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.xiao.xiao.controller.utils.CheckLoginUtil;
import com.xiao.xiao.controller.utils.UserUtil;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.ApplyActivity;
import com.xiao.xiao.xxc.activity.ApplyActivityTest;
import com.xiao.xiao.xxc.activity.MainActivity;
import com.xiao.xiao.xxc.activity.ProductDetailActivity;
import com.xiao.xiao.xxc.activity.TbsWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A product tapped in the home hot list (MyRecycleViewAdapter): detail and apply, or the statistic and the web page. */
@RunWith(RobolectricTestRunner.class)
public class ProductClickTest extends AppTest {
    /**
     * The phone used for every login and entered again in the apply info dialog.
     */
    public static final String PHONE = "13800138000";

    /** Logs in with the app's registerAndLogin request and a code the stand-in made. */
    public static void login(StubServer server) throws IOException {
        // The code request is posted directly over HTTP rather than through the app; the server
        // then holds the last code for the phone.
        post(server.baseUrl() + "/verificationCode/2.0/sendNew?phone=" + PHONE);
        final Context app = RuntimeEnvironment.getApplication();
        // Entering completes asynchronously, so login waits on isLogin rather than on the no-op
        // listener.
        new CheckLoginUtil(app).enter(PHONE, server.lastCode(PHONE), s -> { });
        waitFor(() -> new CheckLoginUtil(app).isLogin());
    }

    static void post(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        // Reading the response code makes the connection send the POST and wait for the answer.
        // The body is not read.
        c.getResponseCode();
        c.disconnect();
    }

    /** The home screen once its hot list has rows. */
    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView hot = main.pag0.findViewById(R.id.recycleView);
        // The hot list is filled from a server response, so its rows appear only after setup.
        waitFor(() -> hot.getChildCount() > 0);
        return main;
    }

    private static void tap(MainActivity main, String name) {
        RecyclerView hot = main.pag0.findViewById(R.id.recycleView);
        // Only rows laid out on screen are searched. The first one containing the name is clicked,
        // and the test fails if none does.
        for (int i = 0; i < hot.getChildCount(); i++) {
            if (texts(hot.getChildAt(i)).contains(name)) {
                hot.getChildAt(i).performClick();
                return;
            }
        }
        fail(name + " not in the hot list");
    }

    @Test
    public void detailFlagZeroOpensTheDetailWithoutStatistic() throws Exception {
        login(server);
        tap(home(), "小鱼易贷"); // 704, detailFlag 0
        ProductDetailActivity detail = next(ProductDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("小鱼易贷", "凭身份证可借",
                "1000-5000元", "0.5‰-0.8‰日息", "1-3个月", "17445人", "年满18周岁，有身份证和银行卡", "身份证、银行卡、手机号")));
        assertTrue(server.received("/log/2.0/productView").isEmpty());
    }

    @Test
    public void otherFlagPostsStatisticThenLoadsTheWebPage() throws Exception {
        login(server);
        tap(home(), "随心借"); // 705, detailFlag 1
        TbsWebActivity web = next(TbsWebActivity.class);
        Map<String, String> p = server.received("/log/2.0/productView").get(0);
        // Compared as one list in the order productId, businessType, position, type, so a mismatch
        // shows all four values.
        assertEquals(Arrays.asList("705", "0", "2", "0"),
                Arrays.asList(p.get("productId"), p.get("businessType"), p.get("position"), p.get("type")));

        WebView page = web.findViewById(R.id.webview);
        // The web view loads the product's page URL from the server.
        assertEquals(server.baseUrl() + "/p/705", shadowOf(page).getLastLoadedUrl());
        View bar = web.findViewById(R.id.progressbar);
        // Progress below 100 keeps the bar visible; at 100 it is hidden.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, server.baseUrl() + "/p/705");
        // When the page finishes, the activity's title view takes the web view's title.
        assertEquals(page.getTitle(), ((TextView) web.findViewById(R.id.tv_textTitle)).getText().toString());
        // links the page follows: http stays in the page, another scheme goes to the app that handles it
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.baseUrl() + "/p/701"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/business"));
        // The overriding call for another scheme starts an activity whose data is that Uri.
        Intent out = shadowOf(web).getNextStartedActivity();
        assertEquals(Uri.parse("weixin://dl/business"), out.getData());
    }

    @Test
    public void endedSessionShowsTheLoginDialog() throws Exception {
        login(server);
        MainActivity main = home();
        // Only the server forgets the session. The app still has its saved user, so the tap itself
        // must find the session ended.
        post(server.baseUrl() + "/user/2.0/logout?userId=" + new UserUtil(main).getUserId()); // ended on the server
        tap(main, "随心借");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_getCode) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No activity is started while the login dialog is shown.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void applyShowsTheFiguresAndEndsInTheSubmittedDialog() throws Exception {
        login(server);
        tap(home(), "小鱼易贷"); // 1000-5000元 → 4000 prefilled, 0.5‰-0.8‰ → 0.6‰ a day
        ProductDetailActivity detail = next(ProductDetailActivity.class);
        detail.findViewById(R.id.btn_apply).performClick();
        assertTrue(detail.isFinishing());
        ApplyActivity apply = next(ApplyActivity.class);
        EditText amount = apply.findViewById(R.id.ed_amount);
        assertEquals("4000", amount.getText().toString());
        amount.setText("3000");
        // The figures are recomputed for the amount after it is changed to 3000.
        assertEquals(Arrays.asList("1036.21", "2072.43", "108.64"), ApplyActivityTest.figures(apply));

        apply.findViewById(R.id.btn_apply).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        ((EditText) info.findViewById(R.id.ed_name)).setText("张三");
        ((EditText) info.findViewById(R.id.ed_ID)).setText("11010519491231002X");
        ((EditText) info.findViewById(R.id.ed_phone)).setText(PHONE);
        ((EditText) info.findViewById(R.id.ed_bankCard)).setText("6222020000000007");
        info.findViewById(R.id.btn_apply).performClick();
        // Submitting the filled-in details closes the info dialog and shows the progress overlay.
        assertFalse(info.isShowing());
        assertEquals(View.VISIBLE, apply.findViewById(R.id.re_progressDialog).getVisibility());
        // A second of looper time lets the delayed end of the progress overlay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, apply.findViewById(R.id.re_progressDialog).getVisibility());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("审核已提交，请耐心等待", shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's positive button finishes ApplyActivity, possibly after a posted step, hence
        // the wait.
        waitFor(() -> apply.isFinishing());
    }
}
