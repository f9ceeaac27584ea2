/*
 * Tests the login screen. It covers the local checks on phone and password, a wrong and then a
 * right password against the server, a known user's avatar appearing once a full number is typed,
 * and the server address dialog. type and click act on the current login activity, so each test
 * must assign login through start before using them.
 */
package com.daltavan.cgwhole.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.daltavan.cgwhole.AppTest;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.activity.MainActivity;
import com.daltavan.cgwhole.utils.DataUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Jobs 4 and 5: the server address dialog and logging in. */
public class LoginTest extends AppTest {

    /**
     * The activity under test, assigned in each test before type or click is called.
     */
    private LoginActivity login;

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        click(login.findViewById(id));
    }

    @Test
    public void localChecksStopTheLoginBeforeAnythingIsSent() throws Exception {
        register("13912345678", "secret1");
        login = start(LoginActivity.class);
        // The checks fire in order: empty phone, then invalid phone, then blank password, where
        // three spaces count as blank.
        click(R.id.login_view);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.phone, "12912345678");
        click(R.id.login_view);
        assertEquals("非法手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.phone, "13912345678");
        type(R.id.password, "   ");
        click(R.id.login_view);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // settle lets pending work run. The toast is unchanged afterwards, no activity was started
        // and no login was stored, so no request went out.
        settle();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(DataUtils.isLogin(context));
    }

    @Test
    public void aWrongPasswordShowsTheServerMessageAndTheRightOneLogsIn() throws Exception {
        String userId = register("13912345678", "secret1");
        login = start(LoginActivity.class);
        type(R.id.phone, "13912345678");
        type(R.id.password, "secret2");
        click(R.id.login_view);
        // The server's own error message is shown, and nothing is stored.
        toast("手机号或密码错误");
        assertFalse(DataUtils.isLogin(context));

        type(R.id.password, "secret1");
        click(R.id.login_view);
        // A successful login finishes the activity and starts MainActivity, with the user id and
        // phone stored.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        Intent next = started(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(DataUtils.isLogin(context));
        assertEquals(userId, DataUtils.getUserId(context));
        assertEquals("13912345678", DataUtils.getPhoneNumber(context));
    }

    @Test
    public void elevenDigitsOfAKnownPhoneShowItsAvatar() throws Exception {
        String userId = register("13912345678", "secret1");
        // An avatar is uploaded for the user straight to the stored port before the screen opens.
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/org.png"));
        new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:" + DataUtils.getPort(context) + "/zhcg/app/uploadhead")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("user_id", userId)
                        .addFormDataPart("file", "head.png", RequestBody.create(MediaType.parse("image/png"), png))
                        .build()).build()).execute().close();
        login = start(LoginActivity.class);
        final ImageView head = (ImageView) login.findViewById(R.id.head);
        // Ten digits leave the head without a rounded drawable. At eleven digits one arrives
        // asynchronously, so it is awaited.
        type(R.id.phone, "1391234567");
        assertFalse(head.getDrawable() instanceof RoundedBitmapDrawable);
        type(R.id.phone, "13912345678");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return head.getDrawable() instanceof RoundedBitmapDrawable;
            }
        });
    }

    @Test
    public void serverAddressDialogShowsSavesAndRefusesABadPort() throws Exception {
        login = start(LoginActivity.class);
        click(R.id.ipSettings_view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText ip = (EditText) dialog.findViewById(R.id.ip);
        EditText port = (EditText) dialog.findViewById(R.id.port);
        // The dialog is filled in from the stored ip and port.
        assertEquals("127.0.0.1", ip.getText().toString());
        int stored = DataUtils.getPort(context);
        assertEquals(String.valueOf(stored), port.getText().toString());

        ip.setText("localhost");
        // A non-numeric port is refused with a toast, the dialog stays open, and neither the ip
        // nor the port is saved.
        port.setText("abc");
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("非法端口号", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("127.0.0.1", DataUtils.getIp(context));
        assertEquals(stored, DataUtils.getPort(context));

        // Binding port 0 and then closing the socket gives a port with nothing listening on it,
        // and that port is saved together with localhost.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        port.setText(String.valueOf(closed.getLocalPort()));
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("localhost", DataUtils.getIp(context));
        assertEquals(closed.getLocalPort(), DataUtils.getPort(context));

        // Logging in with the seeded account now fails to connect, which shows the new address is
        // in use.
        type(R.id.phone, "13800000001");
        type(R.id.password, "123456");
        click(R.id.login_view);
        toast("无法连接到服务器");
    }
}
