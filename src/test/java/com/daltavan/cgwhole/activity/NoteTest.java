/*
 * Checks the notice and organisation list screens row by row against what the local server returns
 * for the same endpoints. Each test first asks the server for the list, then starts the screen
 * with open, which lays the window out by hand until the RecyclerView holds exactly that many
 * child rows. Rows are read by child index, so the on-screen order must match the server's order.
 */
package com.daltavan.cgwhole.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltavan.cgwhole.AppTest;
import com.daltavan.cgwhole.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/** Jobs 20 and 21: the notices and the organisations. */
public class NoteTest extends AppTest {

    @Test
    public void listsTheNoticesAndOpensOne() throws Exception {
        // The expected rows come from the same app/note endpoint the screen loads from, called
        // with an empty user id.
        JSONArray notes = call("app/note", "user_id", "").getJSONArray("data");
        RecyclerView list = open(NoteActivity.class, notes.size());
        for (int k = 0; k < notes.size(); k++) {
            JSONObject note = notes.getJSONObject(k);
            View row = list.getChildAt(k);
            // Each row must show the category, the title, and the time formatted as a yyyy-MM-dd
            // day from epoch milliseconds in the default time zone.
            assertEquals(note.getString("category_name") + " " + note.getString("title") + " "
                    + new SimpleDateFormat("yyyy-MM-dd").format(new Date(note.getLongValue("time"))),
                    text(row, R.id.category) + " " + text(row, R.id.title) + " " + text(row, R.id.time));
        }
        // The second row is tapped with raw touch events on the list, 5 pixels below its top, the
        // way a finger would, instead of calling performClick on the row.
        View row = list.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, row.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, row.getTop() + 5, 0));
        // The list's context is the list activity, and the intent it started must target
        // NoteDetailActivity.
        Intent intent = started((Activity) list.getContext());
        assertEquals(NoteDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
        View page = detail.getWindow().getDecorView();
        // The name, date and category are fixed texts of the second seeded notice, while the
        // content is compared with the server's copy.
        assertEquals("共享单车停放规范", text(page, R.id.name));
        assertEquals("时间：2024年03月15日", text(page, R.id.time));
        assertEquals("公告", text(page, R.id.category));
        assertEquals(notes.getJSONObject(1).getString("content"), text(page, R.id.content));
    }

    @Test
    public void listsTheOrganisationsWithTheirPictures() throws Exception {
        JSONArray orgs = call("app/organization", "user_id", "").getJSONArray("data");
        RecyclerView list = open(OrganizationActivity.class, orgs.size());
        for (int k = 0; k < orgs.size(); k++) {
            JSONObject org = orgs.getJSONObject(k);
            View row = list.getChildAt(k);
            assertEquals(org.getString("name") + " 电话：" + org.getString("phone") + " 地址：" + org.getString("address"),
                    text(row, R.id.name) + " " + text(row, R.id.phone) + " " + text(row, R.id.address));
        }
        // Pictures load asynchronously, so the test only waits until the first row's image view
        // holds any drawable.
        final ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.img);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return picture.getDrawable() != null;
            }
        });
    }

    /** Runs the list screen until it shows its rows. */
    private RecyclerView open(Class<? extends Activity> screen, final int rows) throws Exception {
        final Activity activity = start(screen);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Nothing lays the window out on its own here, so each poll measures and lays out
                // the decor view at 480 by 2400 pixels. The condition holds once the child count
                // equals the expected row count.
                View decor = activity.getWindow().getDecorView();
                decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, 480, 2400);
                return list.getChildCount() == rows;
            }
        });
        return list;
    }
}
