/*
 * Tests sign-up from the login screen. It requests an SMS code, tries a wrong and then the right
 * code, and checks the jump to MainActivity with the login stored and the prompt that holds the
 * user on the profile screen. The code is read from the test server through server.smsCode. A
 * phone that is already registered gets no code, and its button stays enabled.
 */
package com.daltavan.cgwhole.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.daltavan.cgwhole.AppTest;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.activity.MainActivity;
import com.daltavan.cgwhole.activity.PersonInfoActivity;
import com.daltavan.cgwhole.login.LoginActivity;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.widget.DialogSetting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job 6: sign-up from the login screen, then the prompt to complete the profile. */
public class RegisterTest extends AppTest {

    private void click(RegisterActivity a, int id) {
        click(a.findViewById(id));
    }

    /**
     * The code field is a container, and its first child holds another view with id code, the
     * EditText that gets the text.
     */
    private void type(RegisterActivity a, String phone, String pwd, String code) {
        ((EditText) a.findViewById(R.id.phone)).setText(phone);
        ((EditText) a.findViewById(R.id.password)).setText(pwd);
        ((EditText) ((ViewGroup) a.findViewById(R.id.code)).getChildAt(0).findViewById(R.id.code)).setText(code);
    }


    @Test
    public void registersAndAsksToCompleteTheProfile() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.go_reg).performClick();
        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, started(login)).setup().get();
        String phone = "13712345678";
        type(reg, phone, "secret1", "");
        // The button turning disabled marks the countdown that follows a sent code.
        click(reg, R.id.code_btn);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !reg.findViewById(R.id.code_btn).isEnabled();
            }
        });
        String code = server.smsCode(phone, "1");
        // A wrong code is whichever of 111111 and 222222 differs from the real code.
        type(reg, phone, "secret1", code.equals("111111") ? "222222" : "111111");
        click(reg, R.id.submit);
        toast("验证码错误");
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertFalse(DataUtils.isLogin(context));

        type(reg, phone, "secret1", code);
        click(reg, R.id.submit);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(reg).peekNextStartedActivity() != null;
            }
        });
        Intent next = started(reg);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(DataUtils.isLogin(context));
        assertEquals(phone, DataUtils.getPhoneNumber(context));
        // The stored user id must equal the one the server returns when logging in with the same
        // credentials.
        assertEquals(call("app/login", "phone", phone, "password", "secret1").getJSONObject("data")
                .getString("user_id"), DataUtils.getUserId(context));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Confirming each shown DialogSetting leads to PersonInfoActivity.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DialogSetting) {
                dialog.findViewById(R.id.confirm).performClick();
            }
        }
        Intent setting = started(main);
        assertEquals(PersonInfoActivity.class.getName(), setting.getComponent().getClassName());
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class, setting).setup().get();
        // On the profile screen, back is refused with a toast until the profile is complete.
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(info.isFinishing());
        assertEquals("请先完善个人信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aKnownPhoneGetsNoCodeAndNoCountdown() throws Exception {
        register("13712345679", "secret1");
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, "13712345679", "", "");
        click(reg, R.id.code_btn);
        toast("该手机号已注册");
        // The button stays enabled because no countdown started; a ten-digit number is then
        // rejected locally.
        assertTrue(reg.findViewById(R.id.code_btn).isEnabled());
        type(reg, "1371234567", "", "");
        click(reg, R.id.code_btn);
        assertEquals("非法手机号", ShadowToast.getTextOfLatestToast());
    }
}
