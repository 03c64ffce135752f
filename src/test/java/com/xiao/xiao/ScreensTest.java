/*
 * Smoke-checks the whole UI. Every layout in R.layout is inflated, and every activity in the
 * package is started with one shared set of extras. Every view whose click listener came from
 * android:onClick is clicked, so a handler that is missing or throws fails the test. declared
 * walks a view tree recursively to collect those views. The last test clicks the home and me tab
 * buttons by hand and checks the pager page, the guide, the started intents and the update
 * request.
 */
package com.xiao.xiao;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.LoginActivity;
import com.xiao.xiao.xxc.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Every layout inflates, every screen opens, every android:onClick reaches its handler. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each public field of R.layout is a layout id. Inflating into a new FrameLayout and
        // attaching gives merge layouts the parent they require.
        for (Field layout : R.layout.class.getFields()) { // the app's and its libraries' (<merge> ones need a parent)
            activity.getLayoutInflater().inflate(layout.getInt(null), new FrameLayout(activity), true);
        }
    }

    /** The views under root whose click was set by android:onClick. */
    private static void declared(View root, Set<View> out) {
        View.OnClickListener l = shadowOf(root).getOnClickListener();
        // Views are recognised by the listener class Android creates for android:onClick, whose
        // name ends in DeclaredOnClickListener.
        if (l != null && l.getClass().getName().endsWith("DeclaredOnClickListener")) {
            out.add(root);
        }
        // The instanceof test comes first in the condition, so a leaf view ends the loop before
        // the cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            declared(((ViewGroup) root).getChildAt(i), out);
        }
    }

    @Test
    public void everyScreenOpensAndEveryDeclaredClickRunsItsHandler() throws Exception {
        String base = server.baseUrl();
        // One product JSON and other extras are given to every screen; a screen that does not read
        // them ignores them.
        String product = "{\"id\":\"701\",\"loanProdName\":\"闪电贷\",\"url\":\"" + base + "/p/701\",\"imageUrl\":\"" + base
                + "/img/701.png\",\"quota\":\"0-1000元\",\"accrual\":\"0.8‰日息以上\",\"cycle\":\"30天内\",\"registerFlag\":\"0\"}";
        // The activity list comes from the package manager with GET_ACTIVITIES.
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        int clicks = 0;
        for (ActivityInfo screen : screens) {
            Intent intent = new Intent().setClassName(screen.packageName, screen.name).putExtra("productBeanJson", product)
                    .putExtra("url", base + "/p/701").putExtra("title", "闪电贷").putExtra("phone", "13800000002");
            Activity activity = Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class), intent).setup().get();
            // An identity set compares views by reference.
            Set<View> views = Collections.newSetFromMap(new IdentityHashMap<View, Boolean>());
            declared(activity.getWindow().getDecorView(), views);
            if (activity instanceof MainActivity) {
                MainActivity main = (MainActivity) activity;
                // The four tab pages are walked as well, since they may not be reached from the
                // decor view.
                for (View page : new View[]{main.pag0, main.pag1, main.pag2, main.pag3}) {
                    declared(page, views);
                }
            }
            for (View v : views) {
                v.performClick(); // throws if the handler cannot be found or fails
            }
            clicks += views.size();
        }
        // Both counts are fixed. Adding an activity or an onClick attribute changes them.
        assertEquals(15, screens.length);
        assertEquals(55, clicks); // the android:onClick attributes in res/layout
    }

    @Test
    public void homeAndMeTabClicksReachTheirHandlers() { // the ones no other test makes
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        m.pag0.findViewById(R.id.btn_page0_more).performClick();
        // The more button moves the root pager to the loan tab, page 1, and shows its guide on
        // that first visit.
        assertEquals(1, m.rootViewPager.getCurrentItem());
        assertEquals(View.VISIBLE, m.re_page1_guide.getVisibility()); // the loan tab's guide, on the first visit
        m.findViewById(R.id.tv_btn_sure).performClick();
        assertEquals(View.GONE, m.re_page1_guide.getVisibility());
        m.findViewById(R.id.btn_bottom_0).performClick();
        m.pag0.findViewById(R.id.btn_home_1).performClick();
        assertEquals(1, m.rootViewPager.getCurrentItem());
        // On the second visit to the loan tab, the guide stays hidden.
        assertEquals(View.GONE, m.re_page1_guide.getVisibility());

        m.findViewById(R.id.btn_bottom_3).performClick();
        assertEquals(3, m.rootViewPager.getCurrentItem());
        // Drains the starts made so far, so that each read below returns the start its own click
        // made.
        while (app.getNextStartedActivity() != null) {
            // earlier starts
        }
        for (int id : new int[]{R.id.btn_login, R.id.iv_headView}) {
            m.pag3.findViewById(id).performClick();
            // While logged out, both the login button and the head view open LoginActivity.
            assertEquals(LoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        }
        m.pag3.findViewById(R.id.btn_page3_good).performClick();
        assertEquals("market://details?id=" + m.getPackageName(), app.getNextStartedActivity().getDataString());
        // Counted before the click, so that exactly one more update request shows this click made
        // its own check.
        int checks = server.received("/version/2.0/updateInfo").size();
        m.pag3.findViewById(R.id.btn_page3_upDate).performClick();
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(checks + 1, server.received("/version/2.0/updateInfo").size());
    }
}
