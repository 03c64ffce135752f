/*
 * Opens TbsWebActivity with the extras a product list row gives. It checks what happens on
 * leaving, on a download offered by the page, and in the feedback panel. The
 * _isNeedShowAlertDialog extra picks the leaving path: 0 leaves at once, 1 shows the stay/leave
 * panel unless a registration was already counted, and 2 offers other products. Each test logs in
 * first. Statistics are checked through the server's per-path record of received parameters.
 */
package com.xiao.xiao.xxc.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.TextView;

import com.xiao.xiao.AppTest;
import com.xiao.xiao.ProductClickTest;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.xxc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product web page: leaving it, an APK download from it, the feedback panel. */
@RunWith(RobolectricTestRunner.class)
public class TbsWebActivityTest extends AppTest {

    @After
    public void resetSwitch() {
        // CANLOAD_APP is static, so without this reset a test that turns it on would change the
        // tests that follow.
        AppUtils.CANLOAD_APP = false;
    }

    /** Opened with the extras a list row gives (position 2, the home hot list). */
    private TbsWebActivity web(String prodId, String registerFlag) {
        // The page URL points at the test server, so every loaded page stays local.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TbsWebActivity.class)
                .putExtra("url", server.baseUrl() + "/p/" + prodId).putExtra("prodId", prodId).putExtra("prodName", "产品" + prodId)
                .putExtra("businessType", "0").putExtra("_position", 2).putExtra("_isNeedShowAlertDialog", registerFlag);
        return Robolectric.buildActivity(TbsWebActivity.class, intent).setup().get();
    }

    private static void click(TbsWebActivity web, int id) {
        web.findViewById(id).performClick();
    }

    private static boolean shown(TbsWebActivity web, int id) {
        return web.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The RecommendProductDialog on top, if it is. */
    private static Dialog offer() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that contains re_productTwo counts. Any other dialog on top gives null.
        return d != null && d.findViewById(R.id.re_productTwo) != null ? d : null;
    }

    private void download(TbsWebActivity web, String url) {
        DownloadListener listener = shadowOf((WebView) web.findViewById(R.id.webview)).getDownloadListener();
        // Calls the WebView's registered download listener directly, with an APK MIME type and a
        // 12-byte length.
        listener.onDownloadStart(url, "Mozilla/5.0", "", "application/vnd.android.package-archive", 12);
    }

    @Test
    public void backKeyStepsBackInThePageBeforeTheLeavingCheck() throws Exception {
        ProductClickTest.login(server);
        TbsWebActivity web = web("702", "1");
        WebView page = web.findViewById(R.id.webview);
        // Two history entries, so the page can go back once.
        shadowOf(page).pushEntryToHistory(server.baseUrl() + "/p/702");
        shadowOf(page).pushEntryToHistory(server.baseUrl() + "/p/703"); // a link followed inside the page
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back is used to go back in the page, and the activity stays open.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(server.baseUrl() + "/p/702", page.getUrl());
        assertFalse(web.isFinishing());
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back)); // on the first page: the check
        waitFor(() -> shown(web, R.id.re_alertDialog));
    }

    @Test
    public void backPaths() throws Exception {
        ProductClickTest.login(server);
        // registerFlag "0": back leaves at once
        TbsWebActivity web = web("701", "0");
        click(web, R.id.back);
        assertTrue(web.isFinishing());

        // "1", not registered at the partner: the stay / leave / feedback panel
        TbsWebActivity w1 = web("702", "1");
        click(w1, R.id.back);
        waitFor(() -> shown(w1, R.id.re_alertDialog));
        // Showing the panel goes with a query for the partner registration count, sent with this
        // product's id.
        assertEquals("702", server.received("/log/2.0/getFirstPartyRegisterNum").get(0).get("productId"));
        // Stay hides the panel, and back shows it again.
        click(w1, R.id.btn_stay);
        assertFalse(shown(w1, R.id.re_alertDialog));
        click(w1, R.id.back);
        waitFor(() -> shown(w1, R.id.re_alertDialog));
        click(w1, R.id.tv_showFeedBackDialog);
        assertFalse(shown(w1, R.id.re_alertDialog));
        assertTrue(shown(w1, R.id.re_feedBackDialog));
        click(w1, R.id.btn_stillFinish);
        assertTrue(w1.isFinishing());

        // "1" after the APK download was counted as a registration: back leaves
        TbsWebActivity w2 = web("702", "1");
        // The APK download counts as a registration. Back is pressed only after its productView
        // statistic has reached the server.
        download(w2, server.baseUrl() + "/download/app.apk");
        waitFor(() -> !server.received("/log/2.0/productView").isEmpty());
        click(w2, R.id.back);
        // The page still leaves without the panel, but not necessarily at once, hence the wait.
        waitFor(() -> w2.isFinishing());
        assertFalse(shown(w2, R.id.re_alertDialog));

        // "2": two other products offered; closing the offer leaves
        TbsWebActivity w3 = web("703", "2");
        click(w3, R.id.back);
        waitFor(() -> offer() != null);
        Dialog offer = offer();
        assertTrue(texts(offer.getWindow().getDecorView()).containsAll(Arrays.asList("秒到钱包", "安心分期")));
        offer.findViewById(R.id.btn_close).performClick();
        assertTrue(w3.isFinishing());

        // "2", taking an offered product: its statistic, its page opened to leave directly, this page closed
        TbsWebActivity w4 = web("703", "2");
        click(w4, R.id.back);
        // The first offer dialog was closed. Comparing against it keeps the old dialog from
        // satisfying the wait.
        waitFor(() -> offer() != null && offer() != offer);
        // Taking the second offered product opens a page for product 802 and closes this one.
        offer().findViewById(R.id.re_productTwo).performClick();
        TbsWebActivity w5 = next(TbsWebActivity.class);
        assertTrue(w4.isFinishing());
        waitFor(() -> server.received("/log/2.0/productView").size() == 2);
        Map<String, String> p = server.received("/log/2.0/productView").get(1);
        // The offered product's statistic uses position 11 and type 0, not the list row's position
        // 2.
        assertEquals(Arrays.asList("802", "11", "0"), Arrays.asList(p.get("productId"), p.get("position"), p.get("type")));
        assertEquals(server.baseUrl() + "/p/802", shadowOf((WebView) w5.findViewById(R.id.webview)).getLastLoadedUrl());
        // The offered page was opened to leave at once, so one back closes it.
        click(w5, R.id.back);
        assertTrue(w5.isFinishing());
    }

    @Test
    public void apkDownloadIsCountedThenLeftToTheMarketOrTheBrowser() throws Exception {
        ProductClickTest.login(server);
        String apk = server.baseUrl() + "/download/app.apk";
        TbsWebActivity web = web("703", "2");
        // A non-APK download is ignored: the single productView record below belongs to the APK.
        download(web, server.baseUrl() + "/download/report.pdf");
        download(web, apk);
        waitFor(() -> !server.received("/log/2.0/productView").isEmpty());
        Map<String, String> p = server.received("/log/2.0/productView").get(0);
        assertEquals(1, server.received("/log/2.0/productView").size());
        // Type 2 and the page URL mark a download statistic. Position 2 comes from the _position
        // extra.
        assertEquals(Arrays.asList("703", "2", "2", server.baseUrl() + "/p/703"),
                Arrays.asList(p.get("productId"), p.get("position"), p.get("type"), p.get("url")));
        AlertDialog market = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你已注册成功，如需下载请到应用市场，本平台不提供下载服务", shadowOf(market).getMessage().toString());
        // Confirming the market message closes the page.
        market.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> web.isFinishing());

        // With the switch on, an APK download is handed to a browser instead.
        AppUtils.CANLOAD_APP = true;
        TbsWebActivity web2 = web("703", "2");
        download(web2, apk);
        // No app resolves the APK URL yet, so only a toast is shown.
        assertEquals("请下载浏览器", ShadowToast.getTextOfLatestToast());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registering a browser for a VIEW intent on the APK URL makes the next download start a
        // chooser.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(apk)), browser);
        download(web2, apk);
        Intent chooser = shadowOf(web2).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a VIEW intent for the APK URL, and the page stays open.
        assertEquals(Uri.parse(apk), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        assertFalse(web2.isFinishing());
    }

    @Test
    public void feedbackIsSubmittedThenThePageCloses() throws Exception {
        ProductClickTest.login(server);
        TbsWebActivity web = web("702", "1");
        click(web, R.id.btn_feedBack);
        assertTrue(shown(web, R.id.re_feedBackDialog));
        View submit = web.findViewById(R.id.btn_submit);
        // Submit is enabled only while at least one reason is selected. A second click on a reason
        // deselects it.
        assertFalse(submit.isEnabled());
        click(web, R.id.tv_btn1);
        assertTrue(submit.isEnabled());
        click(web, R.id.tv_btn1);
        assertFalse(submit.isEnabled());
        // Reasons picked as 3 then 0 are sent as "0;3;": in index order, with a trailing
        // separator.
        click(web, R.id.tv_btn3);
        click(web, R.id.tv_btn0);
        click(web, R.id.btn_submit);
        assertEquals("感谢你的反馈!", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(web, R.id.re_feedBackDialog));
        // The panel closes at once, but the request reaches the server later.
        waitFor(() -> !server.received("/log/2.0/feedBack").isEmpty());
        Map<String, String> p = server.received("/log/2.0/feedBack").get(0);
        // positionId comes from the _position extra, and the phone from the logged-in user.
        assertEquals(Arrays.asList("0;3;", "702", "2", "产品702", ProductClickTest.PHONE),
                Arrays.asList(p.get("type"), p.get("productId"), p.get("positionId"), p.get("prodName"), p.get("phone")));
        assertFalse(web.isFinishing());
        // The page closes only after two seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(web.isFinishing());
    }
}
