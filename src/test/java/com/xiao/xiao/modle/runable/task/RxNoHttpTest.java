/*
 * Sends one request to the agentModel address through RxNoHttp and records each subscriber
 * callback, together with whether it ran on the main looper. The helper returns only after a
 * completed or error callback has been seen on the main thread, so each assertion checks the whole
 * sequence of calls. A proxy is simulated with the http.proxyHost and http.proxyPort system
 * properties. The server's record of received agentModel requests shows whether a blocked request
 * reached the network at all.
 */
package com.xiao.xiao.modle.runable.task;

import android.content.Context;
import android.os.Looper;

import com.xiao.xiao.AppTest;
import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.modle.cache.address.PostMethodAddress;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** RxNoHttp hands the answer, or the failure, to the subscriber on the main thread; a Wi-Fi proxy the server did not allow stops every request but requestAllow. */
@RunWith(RobolectricTestRunner.class)
public class RxNoHttpTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Sends an agentModel request and returns the calls the subscriber got, once it is done. */
    private static List<String> send(Context context, int how) {
        // Filled from the callbacks. Each entry ends with " on main" or " off main".
        final List<String> calls = new ArrayList<>();
        SimpleSubscriber<Response<String>> subscriber = new SimpleSubscriber<Response<String>>() {
            @Override
            public void onNext(Response<String> response) {
                calls.add("next " + response.responseCode() + main());
            }

            @Override
            public void onCompleted() {
                calls.add("completed" + main());
            }

            @Override
            public void onError(Throwable e) {
                calls.add("error" + main());
            }
        };
        com.yolanda.nohttp.rest.Request<String> request =
                NoHttp.createStringRequest(new PostMethodAddress().isAgentOn(), RequestMethod.POST);
        // how picks the entry point: 0 is the plain request, 1 is the overload with a leading true
        // flag, and any other value is requestAllow.
        if (how == 0) {
            RxNoHttp.request(context, request, subscriber);
        } else if (how == 1) {
            RxNoHttp.request(true, context, request, subscriber);
        } else {
            RxNoHttp.requestAllow(context, request, subscriber);
        }
        // A terminal callback that ran off the main thread never satisfies this condition.
        waitFor(() -> calls.contains("completed on main") || calls.contains("error on main"));
        return calls;
    }

    private static String main() {
        // Labels where a callback ran by comparing the current looper with the main one.
        return Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main";
    }

    @Test
    public void answerAndFailureArriveOnTheMainThread() {
        assertEquals(Arrays.asList("next 200 on main", "completed on main"), send(app, 0));
        // Exactly one request reached the server.
        assertEquals(1, server.received("/content/2.0/agentModel").size());
        // With the server stopped, the same request fails, and the subscriber gets onError only,
        // with no onCompleted.
        server.stop();
        assertEquals(Arrays.asList("error on main"), send(app, 0));
    }

    @Test
    public void aWifiProxyStopsRequestsUntilTheServerAllowsIt() {
        System.setProperty("http.proxyHost", "proxy.example");
        System.setProperty("http.proxyPort", "8888");
        // Both request overloads fail behind the proxy. The server count of 0 below shows they
        // were stopped before sending.
        assertEquals(Arrays.asList("error on main"), send(app, 0));
        assertEquals(Arrays.asList("error on main"), send(app, 1));
        assertEquals(0, server.received("/content/2.0/agentModel").size());
        // requestAllow goes through despite the proxy.
        assertEquals(Arrays.asList("next 200 on main", "completed on main"), send(app, 2));
        AppUtils.isAllowAgent = true;
        // After the flag is set, the plain request also goes through, bringing the server's count
        // to 2.
        assertEquals(Arrays.asList("next 200 on main", "completed on main"), send(app, 0));
        assertEquals(2, server.received("/content/2.0/agentModel").size());
    }
}
