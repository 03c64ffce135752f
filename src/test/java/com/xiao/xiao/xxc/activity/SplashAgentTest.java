/*
 * Starts SplashActivity against the test server and checks what it sends, and whether it moves on
 * to LoginActivity. The outcome depends on a simulated Wi-Fi proxy and on the agent policy the
 * server answers with. As the assertions show, policy 1 leaves AppUtils.isAllowAgent false and
 * policy 0 sets it. Behind a proxy, start-up continues only under policy 0. Each request's
 * parameters are read back from the server's per-path record.
 */
package com.xiao.xiao.xxc.activity;

import com.xiao.xiao.AppTest;
import com.xiao.xiao.controller.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SplashActivity's agent check (agentModel) and the fingerprint statistic sent at start. */
@RunWith(RobolectricTestRunner.class)
public class SplashAgentTest extends AppTest {

    @Test
    public void withoutProxyTheStartGoesOnAndReportsTheFingerprint() {
        // Policy 1 with no proxy, so start-up must go on without being allowed.
        server.setAgentPolicy(1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);
        assertFalse(AppUtils.isAllowAgent);
        Map<String, String> agent = server.received("/content/2.0/agentModel").get(0);
        assertEquals("qdb_100", agent.get("channel"));
        assertEquals("2.0.0", agent.get("version"));
        // The update check sends the version code as its own parameter.
        assertEquals("2100", server.received("/version/2.0/updateInfo").get(0).get("versionCode"));
        // The fingerprint may reach the server after LoginActivity has started, so it is waited
        // for.
        waitFor(() -> server.received("/log/2.0/userFingerprint").size() == 1);
        Map<String, String> fingerprint = server.received("/log/2.0/userFingerprint").get(0);
        assertEquals("0", fingerprint.get("type"));
        assertEquals("qdb_100", fingerprint.get("channel"));
        assertNotNull(fingerprint.get("brand"));
        // With no user stored, the fingerprint carries no phone.
        assertNull(fingerprint.get("phone"));
    }

    @Test
    public void behindAWifiProxyOnlyAnAllowingServerLetsTheStartGoOn() throws Exception {
        System.setProperty("http.proxyHost", "proxy.example");
        System.setProperty("http.proxyPort", "8888");
        server.setAgentPolicy(0);
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);
        // Policy 0 set the static flag, and that let start-up continue behind the proxy.
        assertTrue(AppUtils.isAllowAgent);
        // Splash's update check and LoginActivity's own
        waitFor(() -> server.received("/version/2.0/updateInfo").size() == 2);
        // The second run meets policy 1 while the flag is still set from the first run.
        server.setAgentPolicy(1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The new answer clears the flag.
        waitFor(() -> !AppUtils.isAllowAgent);
        for (int i = 0; i < 30; i++) { // time for a wrongly sent update check to arrive
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // No third update check was sent.
        assertEquals(2, server.received("/version/2.0/updateInfo").size());
        // The splash neither moves on nor closes.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
