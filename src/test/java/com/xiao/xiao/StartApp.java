package com.xiao.xiao;

import android.app.Activity;

import com.xiao.xiao.xxc.activity.LoginActivity;
import com.xiao.xiao.xxc.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start example, not part of the test run: the app starts under Robolectric against the
 * server stand-in as the launcher would start it, and each screen reached is printed with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void start() {
        System.out.println("server stand-in at " + server.baseUrl());
        show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        show(next(LoginActivity.class));
    }

    private static void show(Activity screen) {
        System.out.println("screen " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
    }
}
