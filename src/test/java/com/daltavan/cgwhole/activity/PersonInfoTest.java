/*
 * Tests the profile editor against the local server. A seeded company account must pick a company
 * from a dialog and save, required fields are enforced in order, and an ordinary account uploads a
 * picked picture as its head. companyLogin goes through the real login screen, so the stored
 * account type is whatever the server returns. tap lays out the dialog's RecyclerView by hand and
 * then drives it with touch events. After each save the test reads the server back through
 * app/login or app/url_person_info and compares the result with what DataUtils holds.
 */
package com.daltavan.cgwhole.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltavan.cgwhole.AppTest;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.login.LoginActivity;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.widget.DialogCompany;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Job 9: editing the profile, with the company pick for company accounts and the head picture. */
public class PersonInfoTest extends AppTest {

    private static String text(PersonInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest toast; for local validation failures this is the message the click just
     * raised.
     */
    private static String submit(PersonInfoActivity a) {
        click(a.findViewById(R.id.submit));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs the seeded company account in through the login screen. */
    private void companyLogin() throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login_view).performClick();
        // The login request finishes asynchronously, so the helper waits until DataUtils reports a
        // login.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return DataUtils.isLogin(context);
            }
        });
    }

    private static void tap(RecyclerView rv, int row) {
        // The list is measured and laid out at 600 by 800 pixels so its children get positions.
        // The tap then lands at x 10 and at the row's vertical middle; for example, a child
        // spanning 100 to 200 is tapped at y 150.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 800);
        View child = rv.getChildAt(row);
        float y = (child.getTop() + child.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void aCompanyAccountPicksItsCompanyAndSaves() throws Exception {
        companyLogin();
        final PersonInfoActivity info = start(PersonInfoActivity.class);
        // A company account shows its fixed nickname, and the company section is visible.
        assertEquals("企业用户", text(info, R.id.nickname));
        assertEquals(View.VISIBLE, info.findViewById(R.id.company_layout).getVisibility());
        ((EditText) info.findViewById(R.id.name)).setText("张三");
        ((EditText) info.findViewById(R.id.email)).setText("z@example.com");
        info.findViewById(R.id.company_input).performClick();
        // The company dialog appears asynchronously, so the test polls for a showing
        // DialogCompany.
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof DialogCompany && d.isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking the second row must close the dialog and put that company's name into the input.
        tap((RecyclerView) dialog.findViewById(R.id.recyclerView), 1);
        assertFalse(dialog.isShowing());
        assertEquals("绿城园林工程有限公司", text(info, R.id.company_input));
        submit(info);
        // Saving finishes the activity, and that is awaited before the stored data is checked.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return info.isFinishing();
            }
        });
        JSONObject user = call("app/login", "phone", "13800000001", "password", "123456").getJSONObject("data");
        assertEquals("张三", user.getString("name"));
        // The picked row matches company id 2 on the server, while email and company name are also
        // kept locally in DataUtils.
        assertEquals("2", user.getString("company_id"));
        assertEquals("z@example.com", DataUtils.getEmail());
        assertEquals("绿城园林工程有限公司", DataUtils.getCompanyName());
    }

    @Test
    public void aNameAndForCompaniesACompanyAreRequired() throws Exception {
        companyLogin();
        PersonInfoActivity info = start(PersonInfoActivity.class);
        assertEquals("请输入姓名", submit(info));
        ((EditText) info.findViewById(R.id.name)).setText("张三");
        // Company accounts need a company once a name is given; neither check may reach the
        // server, so after settling the stored name is still empty.
        assertEquals("请选择企业", submit(info));
        settle();
        assertEquals("", call("app/url_person_info", "user_id", DataUtils.getUserId(context))
                .getJSONObject("data").getString("name"));
    }

    @Test
    public void aPickedPictureIsUploadedAsTheHead() throws Exception {
        String userId = loggedIn("13512345678", "secret1");
        // A real 8 by 8 JPEG is written to the public DCIM folder so the upload has an actual file
        // to send.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File jpeg = new File(dir, "head.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        final PersonInfoActivity info = start(PersonInfoActivity.class);
        // An ordinary account hides the company section.
        assertEquals(View.GONE, info.findViewById(R.id.company_layout).getVisibility());
        info.findViewById(R.id.set_img).performClick();
        Intent pick = started(info);
        ImageItem item = new ImageItem();
        item.path = jpeg.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // The image picker's reply is faked: one ImageItem pointing at the file is returned as the
        // result of the intent the head button started.
        shadowOf(info).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        // The upload counts as done once DataUtils holds a non-empty head URL, which must then
        // equal the server's head_url and end in .jpg.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !DataUtils.getHeadUrl(context).isEmpty();
            }
        });
        String head = call("app/url_person_info", "user_id", userId).getJSONObject("data").getString("head_url");
        assertEquals(head, DataUtils.getHeadUrl(context));
        assertTrue(head.endsWith(".jpg"));
        // The head picture is then shown in headView as a rounded bitmap, which also happens
        // asynchronously.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return info.headView.getDrawable() instanceof RoundedBitmapDrawable;
            }
        });
    }
}
