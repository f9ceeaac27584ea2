package com.daltavan.cgwhole;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.utils.LocationUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import server.CityServer;

/**
 * Base of the app's tests. The server replacement runs in-process on a free port (or, with
 * -Dserver.port=N, the one already started by hand on that port is used) and the app is pointed at
 * it through its own server-address setting, as DialogIP does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected CityServer server;
    protected Context context;

    @Before
    public void pointAppAtServer() throws Exception {
        // each test is a new process: the app's one location client and ButterKnife's click
        // debouncer must not carry over from the last test
        Field instance = LocationUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        context = RuntimeEnvironment.getApplication();
        String given = System.getProperty("server.port", "");
        if (given.isEmpty()) {
            server = CityServer.start(0);
        }
        DataUtils.setIp(context, "127.0.0.1");
        DataUtils.setPort(context, given.isEmpty() ? server.port() : Integer.parseInt(given));
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds (replies arrive from worker threads). */
    protected void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Lets pending requests finish and runs their callbacks. */
    protected void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Clicks, then lets ButterKnife's click debouncer go again. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with this text. */
    protected void toast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The activity the given one started last (asserting that there is one). */
    protected Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        return intent;
    }

    /** A direct form post to the server, for setting up and checking state outside the app. */
    protected JSONObject call(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + DataUtils.getPort(context)
                + "/zhcg/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        return JSON.parseObject(bytes.toString("UTF-8"));
    }

    /** Creates an account through the server's register call; returns its user_id. */
    protected String register(String phone, String password) throws Exception {
        call("app/url_msg_code", "phone", phone, "type", "1");
        return call("app/register", "phone", phone, "password", password,
                "verification_code", server.smsCode(phone, "1")).getJSONObject("data").getString("user_id");
    }

    /** Registers an account and stores it in the app as a login does. */
    protected String loggedIn(String phone, String password) throws Exception {
        register(phone, password);
        return signedIn(phone, password);
    }

    /** Logs an existing account in through the server and stores it as LoginModel.saveData does. */
    protected String signedIn(String phone, String password) throws Exception {
        JSONObject user = call("app/login", "phone", phone, "password", password).getJSONObject("data");
        String userId = user.getString("user_id");
        DataUtils.setPhoneNumber(context, phone);
        DataUtils.setLogin(context);
        DataUtils.setUserId(context, userId);
        DataUtils.setNickName(context, user.getString("nickname"));
        DataUtils.setHeadUrl(context, user.getString("head_url"));
        DataUtils.setName(user.getString("name"));
        DataUtils.setEmail(user.getString("email"));
        DataUtils.setAddress(user.getString("address"));
        DataUtils.setCompanyName(user.getString("company"));
        DataUtils.setCompanyId(user.getString("company_id"));
        DataUtils.setIsCompany(user.getBooleanValue("is_company"));
        return userId;
    }
}
