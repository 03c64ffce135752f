/*
 * Checks the helpers in controller.utils against a Robolectric application context, with no server
 * involved. The requests built here are never sent; only their parameter lists are read back. Some
 * tests change process-wide state before reading results: the stored user, the http.proxyHost and
 * http.proxyPort system properties, and the static AppUtils.isAllowAgent flag. Countdowns are
 * driven by idling the main looper for virtual time, so no test waits in real time.
 */
package com.xiao.xiao.controller.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.xiao.xiao.AppTest;
import com.xiao.xiao.modle.entity.javabeans.HomePageData;
import com.xiao.xiao.modle.entity.javabeans.Time;
import com.xiao.xiao.modle.entity.javabeans.User;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of controller.utils that the requests, product clicks, countdowns and type pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest extends AppTest {
    /**
     * The application context shared by the tests. The stored user and the home page cache are
     * kept through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Flattens the parameters to name=value; pairs in the order they were added, so each assertion
     * also fixes the order. For example, phone, then channel, then version gives
     * phone=…;channel=…;version=…;.
     */
    private static String params(Request<?> request) {
        StringBuilder s = new StringBuilder();
        for (String[] p : request.getParams()) {
            s.append(p[0]).append('=').append(p[1]).append(';');
        }
        return s.toString();
    }

    @Test
    public void commonParamsCarryPhoneOnlyForAStoredUser() {
        // With no user stored, only channel and version are added.
        Request<String> out = NoHttp.createStringRequest("http://127.0.0.1/x", RequestMethod.POST);
        AppUtils.addUrlParam(out, app);
        assertEquals("channel=qdb_100;version=2.0.0;", params(out));

        // Stores a user whose data carries id 7 and a phone number. From here on, addUrlParam puts
        // that phone ahead of the other two parameters.
        new UserUtil(app).saveUser(new Gson().fromJson("{\"data\":{\"id\":\"7\",\"phone\":\"13800000001\"}}", User.class));
        Request<String> in = NoHttp.createStringRequest("http://127.0.0.1/x", RequestMethod.POST);
        AppUtils.addUrlParam(in, app);
        assertEquals("phone=13800000001;channel=qdb_100;version=2.0.0;", params(in));
        Request<String> except = NoHttp.createStringRequest("http://127.0.0.1/x", RequestMethod.POST);
        // The ExceptPhone variant leaves the phone out, even though a user is now stored.
        AppUtils.addUrlParamExceptPhone(except, app);
        assertEquals("channel=qdb_100;version=2.0.0;", params(except));
    }

    @Test
    public void productPagesOpenUnlessAWifiProxyIsNotAllowed() {
        assertTrue(AppUtils.isGoToWebView(app));
        // Setting both system properties is what makes isWifiProxy report a proxy here.
        System.setProperty("http.proxyHost", "proxy.example");
        System.setProperty("http.proxyPort", "8888");
        assertTrue(AppUtils.isWifiProxy(app));
        assertFalse(AppUtils.isGoToWebView(app));
        // Once the static flag is set, the proxy no longer blocks the product page.
        AppUtils.isAllowAgent = true;
        assertTrue(AppUtils.isGoToWebView(app));
    }

    @Test
    public void mobileAndIdCardChecks() {
        assertTrue(AppUtils.isMobile("13812345678"));
        // Rejected: a second digit of 2, ten digits, twelve digits, and a trailing letter.
        for (String bad : Arrays.asList("12812345678", "1381234567", "138123456789", "1381234567a")) {
            assertFalse(bad, AppUtils.isMobile(bad));
        }
        // Accepted: a 15-digit number, and 18-character numbers ending in X, x or a digit.
        for (String good : Arrays.asList("110101900101123", "11010119900101123X", "11010119900101123x", "110101199001011234")) {
            assertTrue(good, AppUtils.isIDCard(good));
        }
        // Rejected: 16 digits, an 18th character other than X or x, and 17 digits.
        for (String bad : Arrays.asList("1101011990010112", "11010119900101123Y", "11010119900101123")) {
            assertFalse(bad, AppUtils.isIDCard(bad));
        }
    }

    @Test
    public void countdownTimeSplitsIntoHoursMinutesSeconds() {
        // 10 h + 2 min + 3999 ms is 36,123,999 ms. The 999 ms left over is dropped, giving 10, 2
        // and 3.
        Time t = TimeTool.getTime(10 * 3600000L + 2 * 60000 + 3999);
        assertEquals(Arrays.asList(10, 2, 3), Arrays.asList(t.getH(), t.getM(), t.getS()));
        // Below one second, every part truncates to zero.
        Time zero = TimeTool.getTime(999);
        assertEquals(Arrays.asList(0, 0, 0), Arrays.asList(zero.getH(), zero.getM(), zero.getS()));
    }

    @Test
    public void dateRoundTripGivesTodaysMidnight() {
        // An instant with a sub-second part, so the round trip must drop both the time of day and
        // the milliseconds.
        long now = 1700000000000L + 12345;
        // The expected midnight is built in the default time zone, so the assertion holds only if
        // DateUtil formats and parses in that zone too.
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(now);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertEquals(midnight.getTimeInMillis(),
                DateUtil.getDateToTime(DateUtil.getTimeToDate(now, "yyyy-MM-dd"), "yyyy-MM-dd"));
        // Unparseable text yields 0 rather than an exception.
        assertEquals(0, DateUtil.getDateToTime("not a date", "yyyy-MM-dd"));
    }

    @Test
    public void aNewCountdownReplacesTheOneWithTheSameId() {
        final List<String> events = new ArrayList<>();
        // All three countdowns are created before the looper runs. The third reuses id 1, so the
        // first must be stopped before it ever ticks.
        TimeCountUtil.CreateTimeCount(app, "1", 5000, 1000, listener("a", events));
        TimeCountUtil.CreateTimeCount(app, "2", 3000, 1000, listener("b", events));
        TimeCountUtil.CreateTimeCount(app, "1", 2000, 1000, listener("c", events));
        // Ten seconds of virtual time is more than the longest countdown still running (3 s).
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(events.toString(), events.contains("c done") && events.contains("b done"));
        assertFalse(events.toString(), events.contains("a tick") || events.contains("a done"));
    }

    /**
     * Records each callback as "name tick" or "name done" in the shared list, so the assertions
     * can tell the three countdowns apart.
     */
    private static TimeCountUtil.OnTimeCountListener listener(final String name, final List<String> events) {
        return new TimeCountUtil.OnTimeCountListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                events.add(name + " tick");
            }

            @Override
            public void onFinish() {
                events.add(name + " done");
            }
        };
    }

    @Test
    public void homepageCacheRoundTripAndParseableWhenEmpty() {
        // Before anything is saved, the cache still returns JSON that parses to an empty, non-null
        // product type list.
        HomepageDataUtil util = new HomepageDataUtil();
        HomePageData empty = new Gson().fromJson(util.getHomepageData(app), HomePageData.class);
        assertEquals(0, empty.getData().getProductTypeList().size());
        String json = "{\"status\":\"S000\",\"data\":{\"productTypeList\":[{\"id\":7,\"typeName\":\"小额极速\"}]}}";
        util.saveHomepageData(app, json);
        // A fresh instance reads back the exact saved string, so the stored data is not held per
        // instance.
        assertEquals(json, new HomepageDataUtil().getHomepageData(app));
    }
}
