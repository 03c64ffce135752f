/*
 * Robolectric tests that build MainActivity and its list screens against the StubServer that
 * AppTest starts. They check which product names each list shows, which parameters reach the
 * server, and how pulls and taps move between pages. Helpers read product names from adapters by
 * reflection and tap filter options. They simulate a released pull by calling the library's stored
 * listener. They also move the default time zone so the local clock reads a chosen hour. The
 * @After method puts back the zone captured when the test instance was created.
 */
package com.xiao.xiao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.HomepageDataUtil;
import com.xiao.xiao.controller.view_control.adapter.MPagerAdapter;
import com.xiao.xiao.view.AppInformationScrollTextView;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.BankProductActivity;
import com.xiao.xiao.xxc.activity.HotProductsActivity;
import com.xiao.xiao.xxc.activity.MainActivity;
import com.xiao.xiao.xxc.activity.NewProductsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list screens: the tabs, credit cards and countdown sessions show the stand-in's products. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends AppTest {
    /**
     * Endpoint paths whose recorded requests the tests count and read parameters from.
     */
    static final String HOME = "/content/2.0/getHomePageProduct", LOAN = "/content/2.0/getLoanProduct",
            COUNTDOWN = "/content/2.0/getCountdownLoanProduct";
    /**
     * The ten names the first loan page lists with no filter chosen, in order.
     */
    static final List<String> TYPE7 = Arrays.asList("闪电贷", "秒到钱包", "速借宝", "小鱼易贷", "随心借", "快易花", "零钱周转", "灵犀贷", "轻松借", "及时雨");
    /**
     * Read when the instance is created, before any clockAt call. JUnit makes a new instance for
     * each test, so each test restores its own starting zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Without this, later tests would inherit the shifted local clock.
        TimeZone.setDefault(zone);
    }

    @Test
    public void homeTab() throws Exception {
        // The local clock is set to 15:30:00, so the next session at 18:00 is 2 h 29 min and some
        // seconds away, shown as 2:29.
        clockAt(15, 30);
        MainActivity m = main();
        assertEquals(0, m.rootViewPager.getCurrentItem()); // indexFlag 1
        List<String> shown = texts(m.pag0);
        // first news line, the four of five recommended, the new-products count and the hot list
        assertTrue(shown.stream().anyMatch(t -> t.startsWith("用户138****1234刚刚在闪电贷借款")));
        assertTrue(shown.containsAll(Arrays.asList("5", "秒到钱包", "安心分期", "初见借", "速借宝", "12", "小鱼易贷", "稳盈借", "晨曦钱包", "随心借")));
        assertEquals(3, ((android.view.ViewGroup) m.pag0.findViewById(R.id.line_top)).getChildCount()); // banner dots
        // countdown to the 18 o'clock session
        assertEquals("2:29", text(m.pag0, R.id.tv_time_hour) + ":" + text(m.pag0, R.id.tv_time_min));

        AppInformationScrollTextView news = m.pag0.findViewById(R.id.scrollView);
        // After the first load the news ticker holds four lines.
        assertEquals(4, news.getArray().size());
        PullToRefreshBase<?> pull = m.getInit0().getPull();
        // A pull-down refresh must send a second request for both the home data and the news; the
        // waits below count both.
        pull(pull, false);
        // idleFor runs main-looper work posted with up to 1 s delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> server.received(HOME).size() == 2);
        waitFor(() -> server.received("/content/2.0/appInformation").size() == 2);
        Thread.sleep(500); // for its answer to reach the main looper
        shadowOf(getMainLooper()).idle();
        assertEquals(4, news.getArray().size()); // the news lines anew, not appended
        // Mode BOTH means a pull-up is also accepted on the home list.
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
        // Pulling up on the home list moves the root pager on to the loan tab, item 1.
        pull(pull, true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, m.rootViewPager.getCurrentItem());
    }

    @Test
    public void indexFlagZeroOpensOnTheLoanTab() {
        // With indexFlag 0 from the server, the app opens on the loan tab instead of home.
        server.setIndexFlag(0);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> m.rootViewPager.getCurrentItem() == 1  // the loan pages come with their own request
                && ((ViewPager) m.pag1.findViewById(R.id.vp_loan)).getAdapter() != null);
        assertEquals(View.GONE, m.bottom_r0.getVisibility());
        // The first loan page lists TYPE7 in its unfiltered order.
        expect(rows(page(m.pag1, 0)), TYPE7);
    }

    @Test
    public void loanTab() throws Exception {
        MainActivity m = main();
        loanTab(m);
        assertTrue(texts(m.pag1).containsAll(Arrays.asList("小额极速", "大额低息", "新口子", "额度", "利息", "期限")));
        expect(rows(page(m.pag1, 0)), TYPE7);
        // Pages 1 and 2 load their rows with their own requests, ten rows each.
        waitFor(() -> names(rows(page(m.pag1, 2))).size() == 10 && names(rows(page(m.pag1, 1))).size() == 10);
        assertEquals("新芽贷", names(rows(page(m.pag1, 2))).get(0));
        // Three LOAN requests, one per product type. The ids are sorted because the pages may send
        // their requests in any order.
        assertEquals("[31, 32, 33]", typeIds());

        PullToRefreshListView first = page(m.pag1, 0).findViewById(R.id.pullToRefresh_listView);
        pull(first, false);
        // The three page loads plus this pull-down make four LOAN requests.
        waitFor(() -> server.received(LOAN).size() == 4);
        assertEquals(PullToRefreshBase.Mode.BOTH, first.getMode()); // footer: 继续上拉跳转更多产品
        // A pull-up on a loan page that is not the last moves the inner pager one page on, from 0
        // to 1.
        pull(first, true);
        assertEquals(1, m.getInit1().getViewPager().getCurrentItem());
        m.getInit1().getViewPager().setCurrentItem(2);
        // A pull-up on the last inner page, index 2, leaves the loan tab for the root pager's item
        // 2.
        pull((PullToRefreshBase<?>) page(m.pag1, 2).findViewById(R.id.pullToRefresh_listView), true);
        assertEquals(2, m.rootViewPager.getCurrentItem()); // on to the koubei tab
    }

    @Test
    public void filtersSendTheChosenIdsAndNarrowTheList() {
        MainActivity m = main();
        loanTab(m);
        View page = page(m.pag1, 0);
        ListView rows = rows(page);
        expect(rows, TYPE7);
        // Option row r sends id r − 1. Here row 2 sends quotaId 1, and the tab title becomes the
        // option's text.
        choose(page, R.id.btn_0, 2);
        expect(rows, Arrays.asList("秒到钱包", "小鱼易贷", "快易花", "灵犀贷", "及时雨"));
        // Filters not yet chosen are sent as -1 and keep their default titles.
        assertEquals("31 1 -1 -1 1k-5k 利息 期限", filter(page));
        // Row 1 of the interest filter sends accrualId 0, which narrows the five names to three.
        choose(page, R.id.btn_1, 1);
        expect(rows, Arrays.asList("秒到钱包", "快易花", "及时雨"));
        assertEquals("31 1 0 -1 1k-5k 0-0.3‰ 期限", filter(page));
        // Row 4 of the term filter sends cycleId 3; no product matches it, so the list is empty.
        choose(page, R.id.btn_2, 4);
        expect(rows, new ArrayList<String>());
        assertEquals("31 1 0 3 1k-5k 0-0.3‰ 6个月以上", filter(page));
        // Row 0 clears the term filter: cycleId goes back to -1, the title goes back to 期限, and
        // the three names return.
        choose(page, R.id.btn_2, 0);
        expect(rows, Arrays.asList("秒到钱包", "快易花", "及时雨"));
        assertEquals("31 1 0 -1 1k-5k 0-0.3‰ 期限", filter(page));
    }

    @Test
    public void hotProductsReadTheCachedHomeData() {
        MainActivity m = main();
        loanTab(m);
        // The three page loads finishing means the home data has been cached.
        waitFor(() -> server.received(LOAN).size() == 3);
        int homes = server.received(HOME).size();
        // Extra "item" 1 opens the hot-products pager on its second page.
        HotProductsActivity hot = Robolectric.buildActivity(HotProductsActivity.class,
                new Intent(m, HotProductsActivity.class).putExtra("item", 1)).setup().get();
        assertTrue(texts(hot.getWindow().getDecorView()).containsAll(Arrays.asList("小额极速", "大额低息", "新口子")));
        ViewPager pager = hot.findViewById(R.id.vp_loan);
        assertEquals(1, pager.getCurrentItem());
        View page = ((MPagerAdapter) pager.getAdapter()).getmListViews().get(1);
        waitFor(() -> names(rows(page)).size() == 10);
        assertEquals("大额通", names(rows(page)).get(0));
        // No new home request: the screen reads the cached home data.
        assertEquals(homes, server.received(HOME).size());

        new HomepageDataUtil().saveHomepageData(m, ""); // nothing cached: the home data is asked for
        HotProductsActivity asked = Robolectric.buildActivity(HotProductsActivity.class).setup().get();
        waitFor(() -> texts(asked.getWindow().getDecorView()).contains("新口子"));
        // With the cache emptied, exactly one home request is added.
        assertEquals(homes + 1, server.received(HOME).size());
    }

    @Test
    public void loanTabIndicatorStepsOverTheShownTabsAndNoTypesShowNone() throws Exception {
        // Reaches into the StubServer's private "data" object and its "types" list by reflection,
        // so the test can change what the server returns.
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        Field field = data.get(server).getClass().getDeclaredField("types");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<Object> types = (List<Object>) field.get(data.get(server));
        types.add(types.get(0)); // four types, of which three get a tab
        MainActivity m = main();
        loanTab(m);
        m.getInit1().getViewPager().setCurrentItem(2);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // The tab indicator moves by a third of the screen width per page. For page 2 the width is
        // divided first, for example 320 gives 2 × 106 = 212.
        assertEquals(2 * (AppUtils.getScreenWidth(m) / 3), (int) m.pag1.findViewById(R.id.scroll).getTranslationX());

        // With no types left, the next loan-tab load builds an empty pager and hides the filter
        // bar.
        types.clear();
        m.findViewById(R.id.btn_bottom_1).performClick(); // the loan tab loads the types anew
        waitFor(() -> m.getInit1().getViewPager().getAdapter().getCount() == 0);
        assertEquals(View.GONE, m.pag1.findViewById(R.id.rl_btn0).getVisibility());
    }

    @Test
    public void failedListRequestsDropTheLoadingOverlay() {
        MainActivity m = main();
        loanTab(m); // the home data the loan pages read is cached
        waitFor(() -> server.received(LOAN).size() == 3);
        // From here on every request fails; the loading overlays must still be hidden.
        server.stop();
        m.pag0.findViewById(R.id.btn_home_3).performClick(); // the koubei tab
        waitFor(() -> m.pag2.findViewById(R.id.re_progressDialog).getVisibility() == View.GONE);
        // The cached home data was set by the loan tab above; the hot-products page list still
        // fails to load and must drop its overlay.
        HotProductsActivity hot = Robolectric.buildActivity(HotProductsActivity.class).setup().get();
        View page = ((MPagerAdapter) ((ViewPager) hot.findViewById(R.id.vp_loan)).getAdapter()).getmListViews().get(0);
        waitFor(() -> page.findViewById(R.id.re_progressDialog).getVisibility() == View.GONE);
    }

    @Test
    public void koubeiTab() {
        MainActivity m = main();
        m.pag0.findViewById(R.id.btn_home_3).performClick();
        assertEquals(2, m.rootViewPager.getCurrentItem());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // Opening the koubei tab shows a notice dialog first.
        assertEquals("本榜单实时优选高通过率产品 申请4款以上产品下款高达99%", shadowOf(notice).getMessage());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        expect((ListView) m.pag2.findViewById(R.id.listView),
                Arrays.asList("快易花", "长青分期", "青禾贷", "零钱周转", "鼎盛借", "新月分期", "灵犀贷", "恒信贷"));
        assertTrue(texts(m.pag2).contains("恒信贷"));
        // The koubei list is asked for with position "1".
        assertEquals("1", last("/content/2.0/getLoanProductByPosition").get("position"));
        // Leaving the tab and coming back shows no new notice, so the latest dialog is still the
        // first one.
        m.findViewById(R.id.btn_bottom_0).performClick();
        m.findViewById(R.id.btn_bottom_2).performClick();
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog()); // the notice is shown once
    }

    @Test
    public void creditCardList() throws Exception {
        MainActivity m = main();
        m.pag0.findViewById(R.id.btn_home_2).performClick();
        PullToRefreshListView pull = next(BankProductActivity.class).findViewById(R.id.pull);
        expect(pull.getRefreshableView(), Arrays.asList("青春信用卡", "白金信用卡", "商旅信用卡", "车主信用卡", "女性信用卡"));
        // A pull-down on the credit-card list sends a second request.
        pull(pull, false);
        waitFor(() -> server.received("/content/2.0/getCreditCardProduct").size() == 2);
    }

    @Test
    public void newProductsSessions() {
        clockAt(15, 30);
        MainActivity m = main();
        m.pag0.findViewById(R.id.btn_newProducts).performClick();
        NewProductsActivity n = next(NewProductsActivity.class);
        ListView list = ((PullToRefreshListView) n.findViewById(R.id.pull)).getRefreshableView();
        // At 15:30 the 14 o'clock session is current, and its three products are listed by
        // default.
        expect(list, Arrays.asList("蓝鲸借", "萌芽钱包", "朝阳贷"));
        n.findViewById(R.id.btn_18).performClick();
        // Choosing the 18 o'clock session loads its own three products.
        expect(list, Arrays.asList("轻松借", "及时雨", "丰年贷"));
        assertEquals(View.GONE, n.findViewById(R.id.relativeLayout0).getVisibility()); // no countdown for a later session
        n.findViewById(R.id.btn_10).performClick();
        // An ended session hides the list and shows the over view. Its adapter still holds the
        // names, which is what expect reads.
        expect(list, Arrays.asList("春风借", "青禾贷", "新月分期"));
        assertEquals(View.VISIBLE, n.findViewById(R.id.show_Over).getVisibility());
        assertEquals(View.INVISIBLE, n.findViewById(R.id.pull).getVisibility());
    }

    @Test
    public void sessionChosenByTheClock() {
        // Label ids in session order, so index 0 to 3 matches the session number sent as
        // countDown.
        int[] labels = {R.id.tv_label10, R.id.tv_label14, R.id.tv_label18, R.id.tv_label22};
        // local hour, session chosen, its labels, countdown heading and hours left
        Object[][] cases = {
                {9, 0, "即将开始 即将开始 即将开始 即将开始", "距离开始", "0"},
                {12, 0, "申请中 即将开始 即将开始 即将开始", "距离结束", "1"},
                {15, 1, "已结束 申请中 即将开始 即将开始", "距离结束", "2"},
                {19, 2, "已结束 已结束 申请中 即将开始", "距离结束", "2"},
                {23, 3, "已结束 已结束 已结束 申请中", "距离结束", "0"}};
        for (Object[] c : cases) {
            clockAt((Integer) c[0], 30);
            // Counting before the build lets the wait below see this screen's own request.
            int requests = server.received(COUNTDOWN).size();
            NewProductsActivity n = Robolectric.buildActivity(NewProductsActivity.class).setup().get();
            waitFor(() -> server.received(COUNTDOWN).size() > requests);
            View v = n.getWindow().getDecorView();
            int session = (Integer) c[1];
            String got = "";
            for (int id : labels) {
                // Joins the four label texts with single spaces to compare against the expected
                // row.
                got += (got.isEmpty() ? "" : " ") + text(v, id);
            }
            assertEquals(c[0] + "h", c[2], got);
            assertEquals(String.valueOf(session), last(COUNTDOWN).get("countDown"));
            // The current session's label is drawn in white.
            assertEquals(Color.WHITE, ((TextView) n.findViewById(labels[session])).getCurrentTextColor());
            // The local clock stands just past h:30:00, so whole minutes left read 29. For
            // example, 15:30 gives 2:29 to 18:00, and 9:30 gives 距离开始 0:29 to the 10 o'clock
            // start.
            assertEquals(c[3] + " " + c[4] + ":29", text(v, R.id.tv_3) + " " + text(v, R.id.tv_time_hour) + ":" + text(v, R.id.tv_time_min));
        }
    }

    /** The code reads the wall clock and takes midnight in the default zone: picks a zone in which it is now h:m. */
    static void clockAt(int h, int m) {
        // offset is the wanted time of day minus the current UTC time of day, in ms; adding a day
        // keeps it non-negative before the %. Example: 15:30 is 55,800,000 ms, and at 10:00 UTC
        // (36,000,000 ms) the offset is 19,800,000, that is +5.5 h.
        long day = 86400000L, offset = ((h * 60 + m) * 60000L - System.currentTimeMillis() % day + day) % day;
        // Offsets over half a day wrap to negative to keep the zone within ±12 h. For example,
        // 15:30 wanted at 02:00 UTC gives 13.5 h, which becomes −10.5 h. Local time is h:m:00 at
        // the moment of the call.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
    }

    MainActivity main() {
        // Built with no stored user, as AppTest leaves it.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only once the home page shows a product from the home data and the news heading,
        // so both answers have been applied.
        waitFor(() -> texts(m.pag0).contains("晨曦钱包") && texts(m.pag0).contains("快报"));
        return m;
    }

    /** Taps the loan tab; its pager is built from the home data it asks for. */
    static void loanTab(MainActivity m) {
        m.findViewById(R.id.btn_bottom_1).performClick();
        // The inner pager exists only after the home data request has answered.
        waitFor(() -> m.getInit1().getViewPager() != null);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The i-th loan page of a pager of product types. */
    static View page(View root, int i) {
        // Each loan page view is kept in the MPagerAdapter's list, so pages not on screen can be
        // read too.
        return ((MPagerAdapter) ((ViewPager) root.findViewById(R.id.vp_loan)).getAdapter()).getmListViews().get(i);
    }

    static ListView rows(View page) {
        // The ListView inside the pull-to-refresh wrapper, which holds the rows.
        return ((PullToRefreshListView) page.findViewById(R.id.pullToRefresh_listView)).getRefreshableView();
    }

    /** The product names of the list's rows. */
    static List<String> names(ListView list) {
        ListAdapter a = list.getAdapter();
        // Header and footer views wrap the adapter; unwrapping leaves only product items to count
        // and read.
        a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            try {
                // Each item's name is read through getLoanProdName by reflection, so any item
                // class with that method works.
                out.add((String) a.getItem(i).getClass().getMethod("getLoanProdName").invoke(a.getItem(i)));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return out;
    }

    static void expect(ListView list, List<String> want) {
        try {
            // waitFor throws AssertionError after 10 s; the catch repeats the check as
            // assertEquals, so the failure shows the wanted and the actual names.
            waitFor(() -> want.equals(names(list)));
        } catch (AssertionError e) {
            assertEquals(want, names(list));
        }
    }

    /** Opens a filter tab of the loan page and taps an option row. */
    static void choose(View page, int tab, int row) {
        // Tapping a filter tab opens the option overlay.
        page.findViewById(tab).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.relativeLayout).getVisibility());
        ListView options = page.findViewById(R.id.list);
        assertEquals(5, options.getAdapter().getCount());
        // The click goes to a freshly built row view, so it reaches that row's own click listener.
        options.getAdapter().getView(row, null, options).performClick();
        // Choosing an option closes the overlay again.
        assertEquals(View.GONE, page.findViewById(R.id.relativeLayout).getVisibility());
    }

    /** typeId, quotaId, accrualId, cycleId of the last list request and the three tab titles. */
    String filter(View page) {
        Map<String, String> p = last(LOAN);
        return p.get("typeId") + " " + p.get("quotaId") + " " + p.get("accrualId") + " " + p.get("cycleId") + " "
                + text(page, R.id.tv_amount) + " " + text(page, R.id.tv_interest) + " " + text(page, R.id.tv_term);
    }

    String typeIds() {
        List<String> ids = new ArrayList<>();
        for (Map<String, String> p : server.received(LOAN)) {
            ids.add(p.get("typeId"));
        }
        // Sorted, so the order in which pages sent their requests does not matter.
        java.util.Collections.sort(ids);
        return ids.toString();
    }

    Map<String, String> last(String path) {
        List<Map<String, String>> all = server.received(path);
        // With no request recorded for the path, get(-1) throws IndexOutOfBoundsException.
        return all.get(all.size() - 1);
    }

    /** A pull released on the view: the library calls its listener's pull-down (or pull-up) callback. */
    static void pull(PullToRefreshBase<?> view, boolean up) throws Exception {
        Field one = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        Field two = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        one.setAccessible(true);
        two.setAccessible(true);
        // A single OnRefreshListener takes precedence and is called the same way for both
        // directions. Otherwise the OnRefreshListener2 callback for the given direction is called.
        if (one.get(view) != null) {
            ((PullToRefreshBase.OnRefreshListener) one.get(view)).onRefresh(view);
        } else if (up) {
            ((PullToRefreshBase.OnRefreshListener2) two.get(view)).onPullUpToRefresh(view);
        } else {
            ((PullToRefreshBase.OnRefreshListener2) two.get(view)).onPullDownToRefresh(view);
        }
    }
}
