/*
 * Drives MainActivity under Robolectric against the test server from AppTest and checks four of
 * its jobs. The recommend dialog is shown once per process. Package installs and removals are
 * logged only while the activity lives. Two back presses finish it and empty the application's
 * activity map. A liveness request is posted each time the app returns to the foreground with a
 * user saved. The tests read the server's record of requests and Robolectric's shadows for
 * dialogs, logs and toasts. The liveness test first resets a static counter on BaseActivity.
 */
package com.xiao.xiao;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.xiao.xiao.controller.utils.UserUtil;
import com.xiao.xiao.modle.entity.javabeans.User;
import com.xiao.xiao.xxc.MyApplication;
import com.xiao.xiao.xxc.activity.BaseActivity;
import com.xiao.xiao.xxc.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's own jobs: recommend dialog, install receiver, back to exit, liveness. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {
    /**
     * Paths as the server records them; received(path) holds one entry per request, so the sizes
     * asserted below are request counts.
     */
    static final String RECOMMEND = "/content/2.0/getRecommendProduct", LIVENESS = "/log/2.0/liveness";

    @Test
    public void recommendDialogOncePerProcess() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The recommend product arrives by a network request, so the dialog shows some time after
        // setup has returned.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("秒到钱包"));
        // A second MainActivity in the same process. Waiting for its home-page request, the second
        // in all, gives it time to ask for a recommendation. The recommend count of one and the
        // unchanged latest dialog show that it did not ask.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> server.received("/content/2.0/getHomePageProduct").size() == 2);
        assertEquals(1, server.received(RECOMMEND).size());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void installsAndRemovalsReachTheReceiverWhileMainLives() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Package broadcasts carry the package name in a package: Uri. The log lines checked below
        // include that name after the colon.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.partner"));
        main.get().sendBroadcast(added);
        main.get().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.partner")));
        // Sent broadcasts are delivered through the main looper, so it is idled before the log is
        // read.
        shadowOf(getMainLooper()).idle();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppUtils")) {
            logged.add(item.msg);
        }
        // The two expected messages differ in spacing around the colon, and they must match
        // exactly.
        assertTrue(logged.contains("app installed :com.example.partner"));
        assertTrue(logged.contains("app uninstalled:com.example.partner"));
        main.pause().stop().destroy();
        // After destroy, no receiver is registered for the install intent any more.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(added));
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first press only shows the toast and leaves the activity running.
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
        assertTrue(((MyApplication) main.getApplication()).getActivityMap().isEmpty());
    }

    @Test
    public void livenessEachTimeTheAppComesBackWhileLoggedIn() throws Exception {
        // A static field, so its value carries over from earlier tests in the process. It is set
        // to 0 so that the first resume below counts as a return to the foreground.
        Field count = BaseActivity.class.getDeclaredField("foregroundCount"); // shared by the tests of this process
        count.setAccessible(true);
        count.setInt(null, 0);
        // No user is saved yet, so this first foreground sends no liveness request.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup(); // logged out: none
        main.pause().stop();
        new UserUtil(main.get()).saveUser(new Gson().fromJson("{\"data\":{\"id\":\"10001\",\"phone\":\"13800138000\"}}", User.class));
        // Each restart and resume after a stop is a return to the foreground. The two done here,
        // both while logged in, should give two requests.
        main.restart().resume();
        main.pause().stop();
        main.restart().resume();
        waitFor(() -> server.received(LIVENESS).size() >= 2);
        // Waiting for at least two and then asserting exactly two shows that the logged-out start
        // sent none.
        assertEquals(2, server.received(LIVENESS).size());
        // The second request carries the id and phone parsed from the JSON saved above.
        assertEquals("10001 13800138000", server.received(LIVENESS).get(1).get("userId") + " " + server.received(LIVENESS).get(1).get("phone"));
    }
}
