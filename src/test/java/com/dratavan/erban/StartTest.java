/*
 * Starts the app from its launcher screen under Robolectric against the shared test server, then
 * checks the first three screens it opens and the login text on the last. The server is started in
 * @BeforeClass, before the app starts.
 */
package com.dratavan.erban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dratavan.erban.other.activity.SplashActivity;
import com.dratavan.erban.ui.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The start: the splash screen opens MainActivity, whose auto-login finds no account and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void splashThenMainThenLogin() {
        // walk stops after three screens or when no next screen is started within its wait, so a
        // size below 3 means the chain broke early.
        List<Activity> shown = Start.walk(3);
        assertEquals(3, shown.size());
        assertTrue(shown.get(0) instanceof SplashActivity);
        assertTrue(shown.get(1) instanceof MainActivity);
        assertTrue(shown.get(2) instanceof LoginActivity);
        assertTrue(Start.texts(shown.get(2).getWindow().getDecorView()).contains("登录"));
    }
}
