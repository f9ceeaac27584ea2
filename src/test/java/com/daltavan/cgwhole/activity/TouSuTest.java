/*
 * Tests the complaint screen and the question screen. It covers submitting with text, pictures and
 * a location fix, the order of the submit checks, the twelve-picture limit of the grid and the
 * draft kept between visits. jpeg writes noise pictures into the public DCIM folder, and pick
 * chooses them through the real image picker and hands its result back to the screen. tap sends
 * real touch events to grid rows, and grid reads the adapter's list. That list ends with an add
 * cell while fewer than twelve pictures are chosen.
 */
package com.daltavan.cgwhole.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltavan.cgwhole.AppTest;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.domain.PicItem;
import com.daltavan.cgwhole.widget.DialogTouSu;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.okgo.request.BaseRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/** Jobs 11 and 12: filing a complaint and asking a question, and the rules of the picture grid. */
public class TouSuTest extends AppTest {

    /** The device's geocoder: one street for every fix. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Reporting a geocoder as present lets code that checks for one go on to call
         * getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Every lookup returns one address whose first line is 文化路1号, whatever the coordinates;
         * the complaint detail is checked against this address.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, "文化路1号");
            return Collections.singletonList(a);
        }
    }

    /**
     * Id of the account logged in before each test, used to query the complaint and question
     * records.
     */
    private String userId;

    @Before
    public void logIn() throws Exception {
        userId = loggedIn("13911112222", "secret1");
    }

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void filesAComplaintWithTwoPicturesAndTheFix() throws Exception {
        // The location permissions and an enabled GPS provider let the screen listen for fixes,
        // and the shadowed manager then delivers the fix simulated below.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The 800-pixel noise picture must exceed 500 KB, as asserted next, and the 100-pixel one
        // is the second picture picked.
        File big = jpeg("big.jpg", 800);
        jpeg("small.jpg", 100);
        assertTrue(big.length() > 500 * 1024);
        // The watermarked copy is deleted first, so the later wait for it to exist proves it was
        // written during this test.
        File water = new File("/sdcard/water/water_big.jpg");
        water.delete();

        TouSuActivity a = start(TouSuActivity.class);
        a.editTextView.setText("路灯不亮");
        pick(a, 0, 1);
        // Waits for the first cell's thumbnail and for the watermarked file before the fix
        // arrives.
        await(() -> ((ImageView) a.mRecyclerView.getChildAt(0).findViewById(R.id.img)).getDrawable() != null);
        await(water::exists);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.0);
        fix.setLongitude(120.0);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        // The request's params field is read by reflection to check that the simulated fix, 30.0
        // and 120.0, was stored as strings within 1e-4, before anything is submitted.
        Field f = BaseRequest.class.getDeclaredField("params");
        f.setAccessible(true);
        Map<?, ?> params = (Map<?, ?>) f.get(a.getPostRequest());
        assertEquals(30.0, Double.parseDouble((String) params.get("latitude")), 1e-4);
        assertEquals(120.0, Double.parseDouble((String) params.get("longitude")), 1e-4);

        // Submitting shows a DialogTouSu once the server replies, and confirming it finishes the
        // activity.
        a.findViewById(R.id.submit).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogTouSu);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(a.isFinishing());

        // Reads back the newest complaint record and the detail of item 1 of type 1, which is
        // expected to be the complaint just filed.
        assertEquals("路灯不亮", call("app/tousu_record", "user_id", userId).getJSONArray("data")
                .getJSONObject(0).getString("question"));
        JSONObject detail = call("app/tousu_detail", "item_id", "1", "item_type", "1").getJSONObject("data");
        assertEquals("文化路1号", detail.getString("address"));
        JSONArray pics = detail.getJSONArray("pics");
        assertEquals(2, pics.size());
        // The watermarked big picture is 720 pixels wide. The summed Content-Length of both
        // uploads must equal the sizes of the two watermarked files, so by size the uploads are
        // the watermarked copies.
        assertEquals(720, BitmapFactory.decodeFile(water.getPath()).getWidth());
        long up = 0;
        for (Object url : pics) {
            up += new URL((String) url).openConnection().getContentLengthLong();
        }
        assertEquals(water.length() + new File("/sdcard/water/water_small.jpg").length(), up);
    }

    @Test
    public void checksTextThenPictureThenFix() throws Exception {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        TouSuActivity a = start(TouSuActivity.class);
        // Only coarse location is granted and no fix is simulated. Each pass supplies one more
        // input before submitting, so the toasts show the check order: text first, then a picture,
        // then a location fix.
        String[] toasts = {"请输入要投诉的内容", "请先选择图片", "正在定位,请稍后提交"};
        for (int i = 0; i < 3; i++) {
            if (i == 1) {
                a.editTextView.setText("占道经营");
            } else if (i == 2) {
                jpeg("p.jpg", 50);
                pick(a, 0);
            }
            a.submit();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void twelvePicturesAtMostAndRemovingOneBringsBackTheAddCell() throws Exception {
        // Thirteen pictures are created and all picked, one more than the limit. The grid keeps
        // twelve cells, every one a picture and none an add cell.
        for (int i = 0; i < 13; i++) {
            jpeg("p" + i + ".jpg", 40);
        }
        TouSuActivity a = start(TouSuActivity.class);
        pick(a, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        assertEquals("最多选择12张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(12, grid(a).size());
        assertTrue(grid(a).get(11).isPic());

        // Removing the first picture with its delete button leaves twelve cells, because the add
        // cell comes back at the end.
        tap(a.mRecyclerView, 0, R.id.delete);
        assertEquals(12, grid(a).size());
        assertFalse(grid(a).get(11).isPic());

        // Tapping row 1, a picture, opens the preview, and its third bar button deletes the shown
        // picture. Feeding the result back leaves ten pictures plus the add cell, eleven cells in
        // all.
        tap(a.mRecyclerView, 1, 0);
        Intent preview = started(a);
        Activity p = Robolectric.buildActivity(ImagePreviewDelActivity.class, preview).setup().get();
        barButton(p, 2).performClick(); // 删除
        p.finish();
        shadowOf(a).receiveResult(preview, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertEquals(11, grid(a).size());
        assertFalse(grid(a).get(10).isPic());
    }

    @Test
    public void leavingKeepsTheDraftForTheNextVisit() throws Exception {
        File pic = jpeg("d.jpg", 50);
        // A controller drives the activity, so back and a full pause-stop-destroy run before the
        // second visit.
        ActivityController<TouSuActivity> c = Robolectric.buildActivity(TouSuActivity.class).setup();
        c.get().editTextView.setText("井盖丢失");
        pick(c.get(), 0);
        c.get().back();
        c.pause().stop().destroy();

        // The new visit restores the text and the picture path, with the add cell after the
        // picture for a size of two.
        TouSuActivity again = start(TouSuActivity.class);
        assertEquals("井盖丢失", again.editTextView.getText().toString());
        assertEquals(pic.getPath(), grid(again).get(0).getPath());
        assertEquals(2, grid(again).size());
    }

    @Test
    public void aQuestionNeedsTextButNoPictureNorLocation() throws Exception {
        ZiXunActivity a = start(ZiXunActivity.class);
        // No permission request and a hidden location view show that the question screen skips
        // location altogether.
        assertNull(shadowOf(a).getLastRequestedPermission());
        assertEquals(View.GONE, a.findViewById(R.id.location).getVisibility());
        a.submit();
        assertEquals("请输入要咨询的内容", ShadowToast.getTextOfLatestToast());

        a.editTextView.setText("垃圾几点清运?");
        // Text alone is enough: the submit reaches the server, and the question appears first in
        // the question record.
        a.findViewById(R.id.submit).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogTouSu);
        assertEquals("垃圾几点清运?", call("app/zixun_record", "user_id", userId)
                .getJSONArray("data").getJSONObject(0).getString("question"));
    }

    /**
     * Reads the adapter's data list, which the tests treat as the grid's cells in order, add cell
     * included.
     */
    @SuppressWarnings("unchecked")
    private static List<PicItem> grid(TouSuActivity a) {
        return ((BaseQuickAdapter<PicItem, ?>) a.mRecyclerView.getAdapter()).getData();
    }

    /** A noise JPEG in the camera folder. */
    static File jpeg(String name, int side) throws Exception {
        // Pictures go into the public DCIM folder, where the picker opened in pick is expected to
        // find them; mkdirs creates the folder if it is missing.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        int[] px = new int[side * side];
        // Seeding with side makes every picture of a given side the same on each run. The opaque
        // random colour noise compresses poorly, so 800 by 800 at quality 100 exceeds 500 KB.
        Random r = new Random(side);
        for (int i = 0; i < px.length; i++) {
            px[i] = 0xff000000 | r.nextInt();
        }
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(px, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f;
    }

    /** Picks the given pictures in the picker opened by the add cell. */
    private void pick(TouSuActivity a, int... positions) throws Exception {
        // The last cell is the add cell, so tapping it starts the picker, which is then built from
        // that same intent.
        tap(a.mRecyclerView, grid(a).size() - 1, 0);
        Intent intent = started(a);
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get();
        // The picker's grid is child 2 of its root layout, and the first thumbnail must load
        // before any item is clicked.
        GridView gv = (GridView) content(picker).getChildAt(2);
        await(() -> ((ImageView) ((ViewGroup) gv.getChildAt(0)).getChildAt(0)).getDrawable() != null);
        for (int p : positions) {
            gv.performItemClick(null, p, p);
        }
        // Bar button 1 closes the picker. Its result goes back to the screen the way an activity
        // result would, and idling the looper lets the grid update.
        barButton(picker, 1).performClick(); // 完成
        shadowOf(a).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * First child of the window's content view, which is the activity's root layout.
     */
    static ViewGroup content(Activity a) {
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Child i of the root layout's first child, the top bar of the picker and preview screens.
     */
    static View barButton(Activity a, int i) {
        return ((ViewGroup) content(a).getChildAt(0)).getChildAt(i);
    }

    static void tap(RecyclerView rv, int position, int childId) {
        // Idling 400 ms before each tap keeps two taps in a row from counting as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // no double tap
        View row = rv.getLayoutManager().findViewByPosition(position);
        // A childId of 0 means tap the row itself.
        View target = childId == 0 ? row : row.findViewById(childId);
        Rect rect = new Rect();
        target.getDrawingRect(rect);
        // The target's bounds are turned into RecyclerView coordinates, so the DOWN and UP events
        // at their centre reach that view.
        rv.offsetDescendantRectToMyCoords(target, rect);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
