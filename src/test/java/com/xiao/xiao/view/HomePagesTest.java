/*
 * Drives MainActivity with Robolectric and the test server to check the home screen, the tab
 * pager, the koubei page and the text tickers. The helper home builds and sets up the activity,
 * then waits until the banner pager's adapter holds the expected number of banners, because the
 * banners come from a network answer. Time-based behaviour, such as banner auto-advance and ticker
 * steps, is stepped by idling the main looper for set durations. One test swaps NoHttp's network
 * executor to reshape a single answer before the activity asks for it.
 */
package com.xiao.xiao.view;

import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.xiao.xiao.AppTest;
import com.xiao.xiao.modle.entity.javabeans.AppInformation;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.MainActivity;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yolanda.nohttp.NetworkExecutor;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's pages: the home banners and their dots, the tab pager, the koubei list in its scroll view. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest extends AppTest {

    private static MainActivity home(int banners) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoopViewPager pager = main.getInit0().bannerViewPager;
        // setup finishes before the banner answer is applied, so tests would read an empty pager
        // without this wait.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == banners);
        return main;
    }

    /** The index of the dark dot, -1 for none. */
    private static int focusedDot(LinearLayout dots) {
        // Stays -1 until a dark dot is found. A second dark dot turns it into -2, so a valid index
        // means exactly one focused dot.
        int focused = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Each dot's background is a GradientDrawable, and its solid color tells the focused
            // dot from the others.
            if (((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor() == 0xFF333333) {
                focused = focused == -1 ? i : -2;
            }
        }
        return focused;
    }

    @Test
    public void bannersChangeByThemselvesWrapAroundAndMoveTheDot() {
        MainActivity main = home(3); // the stand-in's three banners
        LoopViewPager pager = main.getInit0().bannerViewPager;
        LinearLayout dots = (LinearLayout) main.pag0.findViewById(R.id.line_top);
        assertEquals(3, dots.getChildCount());
        // Checked before each 4-second idle: 0, then 1 and 2, then 0 again after the third step.
        // Both the pager and the dot wrap after the last banner.
        for (int expected : new int[]{0, 1, 2, 0}) {
            assertEquals(expected, pager.getCurrentItem());
            assertEquals(expected, focusedDot(dots));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
        }
    }

    @Test
    public void aSingleBannerStaysWithoutDots() {
        // the stand-in's home answer cut to its first banner
        NoHttp.initialize(RuntimeEnvironment.getApplication(), new NoHttp.Config().setNetworkExecutor(new NetworkExecutor() {
            @Override
            public Response<String> execute(Request<?> request, int connectTimeout, int readTimeout) throws IOException {
                // Every request still goes to the test server through OkHttp. Only the home
                // product answer is rewritten.
                Response<String> response = new OkHttpNetworkExecutor().execute(request, connectTimeout, readTimeout);
                if (!request.url().endsWith("/getHomePageProduct")) {
                    return response;
                }
                JsonObject body = JsonParser.parseString(response.get()).getAsJsonObject();
                JsonArray banners = body.getAsJsonObject("data").getAsJsonArray("bannerList");
                // Removing index 1 until one item is left keeps just the first banner, whatever
                // the list's length.
                while (banners.size() > 1) {
                    banners.remove(1);
                }
                // A new response with the original code and the edited body.
                return new Response<String>(response.responseCode(), body.toString());
            }
        }));
        // NoHttp was reinitialised before this activity is built, which is why its home request
        // uses the executor above.
        MainActivity main = home(1);
        assertEquals(View.VISIBLE, main.pag0.findViewById(R.id.rl_bannerLayout).getVisibility());
        // With one banner no dots are added, although the banner area stays visible.
        assertEquals(0, ((LinearLayout) main.pag0.findViewById(R.id.line_top)).getChildCount());
    }

    @Test
    public void tabPagerIgnoresSwipesAndKoubeiListShowsEveryRowWhileTheTitleFollowsTheScroll() {
        MainActivity main = home(3);
        NoScollViewPager tabs = main.rootViewPager;
        long t = SystemClock.uptimeMillis();
        // A leftward drag of five 60-pixel moves, from x 300 to 0, which a normal ViewPager would
        // take as a swipe.
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int i = 1; i <= 5; i++) {
            tabs.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 300 - 60 * i, 200, 0));
        }
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 0, 200, 0));
        // Still on page 0: the pager does not act on the drag.
        assertEquals(0, tabs.getCurrentItem());

        // The bottom tab is what changes the page.
        main.bottom_r2.performClick();
        assertEquals(2, tabs.getCurrentItem());
        MyListView list = (MyListView) main.pag2.findViewById(R.id.listView);
        // the stand-in's koubei set, every row laid out
        waitFor(() -> list.getAdapter().getCount() == 8 && list.getChildCount() == 8);
        MyScrollView scroll = (MyScrollView) main.pag2.findViewById(R.id.scrollView);
        View title = main.pag2.findViewById(R.id.view_title);
        // The title shows when scrolled to 200 and hides at 100, so its threshold lies above 100
        // and at most at 200.
        scroll.scrollTo(0, 200);
        assertEquals(View.VISIBLE, title.getVisibility());
        scroll.scrollTo(0, 100);
        assertEquals(View.INVISIBLE, title.getVisibility());
    }

    @Test
    public void newsTickersShowTheWholeTextAndFollowAShorterList() {
        // 50 characters: chunks [0,25), [25,49), [49,50)
        String info = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
        AppInformationScrollTextView news = new AppInformationScrollTextView(RuntimeEnvironment.getApplication());
        news.setList(new Gson().<List<AppInformation.DataBean>>fromJson("[{\"info\":\"" + info + "\",\"keyWord\":\"七\",\"url\":\"\"}]",
                new TypeToken<List<AppInformation.DataBean>>() {}.getType()));
        String shown = "";
        // Each line holds a chunk before "&&&". Joining the chunks must give the text back with no
        // character lost or repeated.
        for (String line : news.getArray()) {
            shown += line.split("&&&")[0];
        }
        assertEquals(info, shown);

        ScrollTextView ticker = new ScrollTextView(RuntimeEnvironment.getApplication());
        ticker.getArray().addAll(Arrays.asList("a", "b", "c"));
        ticker.layout(0, 0, 300, 40); // starts the loop: a step each 4 s
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("b", ticker.top.getText().toString()); // c is next
        // The list is swapped while the next index is 2. That index does not exist in a two-item
        // list, so the next step starts over at "x".
        ticker.getArray().clear();
        ticker.getArray().addAll(Arrays.asList("x", "y"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("x", ticker.top.getText().toString());
    }
}
