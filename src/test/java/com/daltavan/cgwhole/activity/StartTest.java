/*
 * Exercises the splash screen's startup. It refreshes a stored login's profile from the server and
 * opens MainActivity, does nothing once the user has left, and clears a login the server rejects.
 * The tests that depend on network replies pass a condition to await and read DataUtils only after
 * that condition holds.
 */
package com.daltavan.cgwhole.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.daltavan.cgwhole.AppTest;
import com.daltavan.cgwhole.utils.DataUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Job 1: the launcher screen refreshes a stored login from the server, then opens the home screen. */
public class StartTest extends AppTest {

    @Test
    public void refreshesTheProfileThenOpensMainActivity() throws Exception {
        // The profile is changed on the server before the splash starts, so the nickname and email
        // checked later can only come from the splash screen's refresh.
        String userId = signedIn("13800000001", "123456"); // a seeded account
        call("app/setting_submit", "user_id", userId, "nickname", "老王", "name", "王五",
                "email", "w@example.com", "address", "文化路1号", "company_id", "");
        final SplashActivity splash = start(SplashActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        Intent next = started(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("老王", DataUtils.getNickName(context));
        assertEquals("w@example.com", DataUtils.getEmail());
    }

    @Test
    public void leavingBeforeTheTimerOpensNothing() throws Exception {
        // Back is pressed and the activity destroyed right after setup. The 2500 ms sleep and the
        // looper idle then give any pending delayed start the chance to run, so a null next
        // activity shows that the start was dropped.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.pause().stop().destroy();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void aRejectedRefreshClearsTheLogin() throws Exception {
        // User id 999 is stored without any server login, so the refresh is expected to be
        // rejected and the login cleared.
        DataUtils.setLogin(context);
        DataUtils.setUserId(context, "999");
        start(SplashActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !DataUtils.isLogin(context);
            }
        });
        assertFalse(DataUtils.isLogin(context));
        assertEquals("", DataUtils.getUserId(context));
    }
}
