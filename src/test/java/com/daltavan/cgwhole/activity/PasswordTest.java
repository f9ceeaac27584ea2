/*
 * Covers resetting a forgotten password with an SMS code on FindPwdActivity and changing it while
 * logged in on EditPwdActivity. Each test checks the toast every step shows and then the server's
 * real state. The helpers fill fields, fill the code box nested inside R.id.code, and click
 * submit, returning the latest toast. logsIn calls app/login directly, so success is judged from
 * the server and not from the UI. The validation tests fix one fault at a time, so the order of
 * the messages is part of what is checked.
 */
package com.daltavan.cgwhole.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.daltavan.cgwhole.AppTest;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.login.LoginActivity;
import com.daltavan.cgwhole.utils.DataUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs 7 and 8: resetting a forgotten password by SMS code, and changing it when logged in. */
public class PasswordTest extends AppTest {

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * R.id.code names a group whose first child holds an EditText with the same id, so the lookup
     * goes through that child instead of casting the outer view.
     */
    private static void setCode(Activity a, String code) {
        ((EditText) ((ViewGroup) a.findViewById(R.id.code)).getChildAt(0).findViewById(R.id.code)).setText(code);
    }

    /**
     * Returns the latest toast; for the local checks this is the message the click just raised.
     */
    private static String submit(Activity a) {
        click(a.findViewById(R.id.submit));
        return ShadowToast.getTextOfLatestToast();
    }


    private boolean logsIn(String phone, String pwd) throws Exception {
        // A server code of 1 counts as a successful login.
        return call("app/login", "phone", phone, "password", pwd).getIntValue("code") == 1;
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        register("13612345678", "secret1");
        LoginActivity login = start(LoginActivity.class);
        // The forgotten-password link on the login screen starts FindPwdActivity, and the screen
        // is then built from that intent.
        login.findViewById(R.id.find_view).performClick();
        final FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, started(login)).setup().get();
        set(find, R.id.phone, "13612345678");
        find.findViewById(R.id.code_btn).performClick();
        // The send-code button disables itself once a code has been sent, and the test waits for
        // that before filling the rest.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !find.findViewById(R.id.code_btn).isEnabled();
            }
        });
        set(find, R.id.password, "newpwd1");
        // The code is fetched from the test server for this phone with the type argument "2".
        setCode(find, server.smsCode("13612345678", "2"));
        submit(find);
        toast("密码已重置,请重新登录");
        assertTrue(find.isFinishing());
        // Both logins are checked, so the reset must replace the old password, not leave it
        // working.
        assertTrue(logsIn("13612345678", "newpwd1"));
        assertFalse(logsIn("13612345678", "secret1"));
    }

    @Test
    public void findPasswordChecksInOrderAndSendsNothingUntilAllPass() throws Exception {
        register("13612345679", "secret1");
        FindPwdActivity find = start(FindPwdActivity.class);
        assertEquals("请输入手机号", submit(find));
        set(find, R.id.phone, "12612345679");
        assertEquals("非法手机号", submit(find));
        set(find, R.id.phone, "13612345679");
        assertEquals("请输入密码", submit(find));
        set(find, R.id.password, "12345");
        assertEquals("密码不能低于6位", submit(find));
        set(find, R.id.password, "123456");
        assertEquals("请输入验证码", submit(find));
        setCode(find, "12345");
        assertEquals("请输入6位短信验证码", submit(find));
        // After the local checks have failed, settling and then logging in with the old password
        // show that nothing reached the server.
        settle();
        assertTrue(logsIn("13612345679", "secret1"));
        // A well-formed six-digit code that was never issued must be refused by the server, and
        // the screen must stay open.
        setCode(find, "123456");
        submit(find);
        toast("验证码错误");
        assertFalse(find.isFinishing());
    }

    @Test
    public void aChangedPasswordEndsTheLogin() throws Exception {
        loggedIn("13612345670", "secret1");
        final EditPwdActivity edit = start(EditPwdActivity.class);
        set(edit, R.id.old, "secret1");
        set(edit, R.id.password, "newpwd1");
        submit(edit);
        // The change completes asynchronously, so the test waits until some activity is started,
        // which must be the login screen.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(edit).peekNextStartedActivity() != null;
            }
        });
        assertEquals(LoginActivity.class.getName(), started(edit).getComponent().getClassName());
        // A successful change also logs the user out locally and clears the stored user id to an
        // empty string.
        assertFalse(DataUtils.isLogin(context));
        assertEquals("", DataUtils.getUserId(context));
        assertTrue(logsIn("13612345670", "newpwd1"));
    }

    @Test
    public void changePasswordRefusesEmptyFieldsAndAWrongOldOne() throws Exception {
        loggedIn("13612345671", "secret1");
        EditPwdActivity edit = start(EditPwdActivity.class);
        set(edit, R.id.password, "newpwd1");
        assertEquals("请输入原始密码", submit(edit));
        set(edit, R.id.old, "secret1");
        set(edit, R.id.password, " ");
        assertEquals("请输入新密码", submit(edit));
        set(edit, R.id.old, "wrong11");
        set(edit, R.id.password, "newpwd1");
        submit(edit);
        toast("原始密码错误");
        // A wrong old password must not navigate, log the user out, or change the password on the
        // server.
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertTrue(DataUtils.isLogin(context));
        assertTrue(logsIn("13612345671", "secret1"));
    }
}
