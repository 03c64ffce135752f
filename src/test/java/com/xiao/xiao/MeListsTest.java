/*
 * Walks the me tab's blacklist, browsing history and strategy screens from MainActivity, logging
 * in through CheckLoginUtil against the test server. Products are hidden from the first loan list
 * on the loan tab, which posts setUserProdBlack requests, and are then restored from
 * BlacklistActivity. Opened products must appear in BrowsingHistoryActivity newest first. The
 * static helpers login and started are shared with UpdateAndServiceTest. loanList and row wait
 * because lists are filled asynchronously from server data.
 */
package com.xiao.xiao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.xiao.controller.utils.CheckLoginUtil;
import com.xiao.xiao.controller.view_control.adapter.MPagerAdapter;
import com.xiao.xiao.modle.entity.interfaces.OnEnterAppListener;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.ApplicationStrategyActivity;
import com.xiao.xiao.xxc.activity.BlacklistActivity;
import com.xiao.xiao.xxc.activity.BrowsingHistoryActivity;
import com.xiao.xiao.xxc.activity.LoginActivity;
import com.xiao.xiao.xxc.activity.MainActivity;
import com.xiao.xiao.xxc.activity.TbsWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's blacklist, browsing history and strategy screens, reached from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MeListsTest extends AppTest {

    @Test
    public void hiddenProductIsInBlacklistAndRestoredToLoanList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loan pages read the home data, so the test waits for a known product to show on the
        // home page first.
        waitFor(() -> texts(main.pag0).contains("晨曦钱包")); // the home data the loan pages read is in
        main.findViewById(R.id.btn_bottom_3).performClick();
        main.pag3.findViewById(R.id.btn_page3_blackList).performClick();
        // While logged out, the blacklist button opens LoginActivity instead of the list.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName()); // logged out
        login(server, "13800000001");

        main.findViewById(R.id.btn_bottom_1).performClick();
        // Hiding asks for confirmation, and the positive button sends the first setUserProdBlack
        // request.
        row(loanList(main, null), "闪电贷").findViewById(R.id.btn_hind).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.received("/user/2.0/setUserProdBlack").size() == 1);
        // No dialog is confirmed for this row. The second request arriving shows that the hide
        // goes through without asking again.
        row(loanList(main, null), "秒到钱包").findViewById(R.id.btn_hind).performClick(); // asked once only
        waitFor(() -> server.received("/user/2.0/setUserProdBlack").size() == 2);

        main.findViewById(R.id.btn_bottom_3).performClick();
        main.pag3.findViewById(R.id.btn_page3_blackList).performClick();
        BlacklistActivity black = next(BlacklistActivity.class);
        ListView list = ((PullToRefreshListView) black.findViewById(R.id.pull)).getRefreshableView();
        View hidden = row(list, "闪电贷"), other = row(list, "秒到钱包");
        assertEquals("恢复显示", ((TextView) hidden.findViewById(R.id.tv_hindText)).getText().toString());
        // The refreshable list's adapter counts header and footer views as well, so they are
        // subtracted to leave the two product rows.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        hidden.findViewById(R.id.btn_hind).performClick();
        other.findViewById(R.id.btn_hind).performClick(); // before the first row has gone
        // Half a second of looper time lets the delayed row removals run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> texts(black.getWindow().getDecorView()).contains("暂无数据"));
        // Four requests: the two hides and the two restores. A restore carries flag "1".
        waitFor(() -> server.received("/user/2.0/setUserProdBlack").size() == 4);
        assertEquals("1", server.received("/user/2.0/setUserProdBlack").get(3).get("flag"));
        black.findViewById(R.id.back).performClick();
        assertTrue(black.isFinishing());

        // The current adapter is kept so that loanList waits for the adapter built when the tab
        // reloads, not the old one.
        Object shown = ((ViewPager) main.pag1.findViewById(R.id.vp_loan)).getAdapter();
        main.findViewById(R.id.btn_bottom_1).performClick(); // the loan tab loads its lists anew
        // The restored product is back in the reloaded loan list.
        row(loanList(main, shown), "闪电贷");
    }

    @Test
    public void openedProductsAreInHistoryNewestFirst() {
        login(server, "13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> texts(main.pag0).contains("晨曦钱包"));
        main.findViewById(R.id.btn_bottom_1).performClick();
        ListView loans = loanList(main, null);
        row(loans, "秒到钱包").performClick();
        Intent web = started();
        assertEquals(TbsWebActivity.class.getName(), web.getComponent().getClassName());
        // the first tab's position code 7, not its product type id 31
        assertEquals(7, web.getIntExtra("_position", 0));
        // The productView statistic records the same position code that the intent carries.
        assertEquals("7", server.received("/log/2.0/productView").get(0).get("position"));
        // row only searches children that are laid out, so the list is scrolled until the third
        // product has a view.
        loans.setSelection(loans.getHeaderViewsCount() + 2); // the third row, below the screen's end
        row(loans, "速借宝").performClick();
        assertEquals(TbsWebActivity.class.getName(), started().getComponent().getClassName());

        main.findViewById(R.id.btn_bottom_3).performClick();
        main.pag3.findViewById(R.id.btn_page3_see).performClick();
        BrowsingHistoryActivity history = next(BrowsingHistoryActivity.class);
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.pull)).getRefreshableView();
        row(list, "秒到钱包");
        List<String> shown = texts(list);
        // The product opened last has the lower index, which shows the history is ordered newest
        // first.
        assertTrue(shown.indexOf("速借宝") < shown.indexOf("秒到钱包"));
        // History rows keep the hide button but make it GONE.
        assertEquals(View.GONE, row(list, "速借宝").findViewById(R.id.btn_hind).getVisibility());
        row(list, "速借宝").performClick();
        Intent open = started();
        assertEquals(TbsWebActivity.class.getName(), open.getComponent().getClassName());
        // The web page URL is the server base followed by /p/ and the product id.
        assertEquals(server.baseUrl() + "/p/703", open.getStringExtra("url"));
    }

    @Test
    public void strategyPageShowsTextAndGoesBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_bottom_3).performClick();
        main.pag3.findViewById(R.id.btn_page3_applicationStrategy).performClick();
        ApplicationStrategyActivity page = next(ApplicationStrategyActivity.class);
        // The page's text must be the string resource me_strategy_text.
        assertTrue(texts(page.getWindow().getDecorView()).contains(page.getString(R.string.me_strategy_text)));
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    /** Logs in as the app does: a code is sent, then the phone and the code the stand-in made are entered. */
    static void login(StubServer server, String phone) {
        Context app = RuntimeEnvironment.getApplication();
        // Asks for a code the way the app does; the server records the code it made for the phone.
        CheckLoginUtil.resendCode(app, phone);
        waitFor(() -> server.lastCode(phone) != null);
        // The listener does nothing. Success is detected by polling isLogin below, because
        // entering completes asynchronously.
        new CheckLoginUtil(app).enter(phone, server.lastCode(phone), new OnEnterAppListener() {
            @Override
            public void getStatus(String status) {
            }
        });
        waitFor(() -> new CheckLoginUtil(app).isLogin());
    }

    static Intent started() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call of started yields a
        // new start. The array carries the polled value out of the lambda.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The first loan type's list on the loan tab, once the pager's adapter is other than the one shown before. */
    private static ListView loanList(MainActivity main, Object before) {
        ViewPager pager = main.pag1.findViewById(R.id.vp_loan);
        // A null before accepts any adapter; otherwise only a different adapter instance, made
        // after a reload, ends the wait.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter() != before);
        // Page 0 of the pager adapter's views is the first loan type's list.
        View page = ((MPagerAdapter) pager.getAdapter()).getmListViews().get(0);
        return ((PullToRefreshListView) page.findViewById(R.id.pullToRefresh_listView)).getRefreshableView();
    }

    /** Waits until the list shows a row with the product name and returns that row. */
    private static View row(ListView list, String name) {
        View[] found = new View[1];
        waitFor(() -> {
            // Only laid-out children are searched. When several rows match, the last one is kept.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(name)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
