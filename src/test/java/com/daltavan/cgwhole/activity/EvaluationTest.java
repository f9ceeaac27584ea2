/*
 * Votes in EvaluationActivity are checked against the ranking counts the server reports.
 * RankingActivity must list each type by vote count, with place badges. page() finds a tab's
 * fragment by its "index" argument. rows() waits for that tab's reply and forces a 480x2400 layout
 * so the rows have positions. tap() sends a real down/up touch at the middle of a row. Each tab i
 * shows vote type TYPES[i], which is not in numeric order.
 */
package com.daltavan.cgwhole.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltavan.cgwhole.AppTest;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/** Jobs 18 and 19: votes on the seven categories, and the rankings they make. */
public class EvaluationTest extends AppTest {
    /** The vote type of each tab (seed.txt names the types). */
    private static final String[] TYPES = {"1", "2", "4", "6", "3", "5", "7"};

    @Test
    public void eachTabListsItsTypeAndAChoiceOfOneToFiveIsCounted() throws Exception {
        // The votes are posted under this account's phone.
        loggedIn("13912340001", "secret1");
        EvaluationActivity activity = start(EvaluationActivity.class);
        eachTabShows(activity, "app/evaluation");
        activity.viewPager.setCurrentItem(0);
        // With nothing chosen, submitting only shows a toast.
        click(page(activity, 0).findViewById(R.id.submit));
        assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
        // The first five taps check rows 0–4. The sixth is refused with a toast and row 5 stays
        // unchecked.
        for (int k = 0; k < 6; k++) {
            tap(activity, 0, k);
        }
        assertEquals("最多5个", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) rows(activity, 0).getChildAt(5).findViewById(R.id.checkbox)).isChecked());
        // Unchecking row 0 frees a place for row 5. The vote then covers items 102–106, one vote
        // each, and 101 gets none.
        tap(activity, 0, 0);
        tap(activity, 0, 5);
        click(page(activity, 0).findViewById(R.id.submit));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "提交成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("{101=0, 102=1, 103=1, 104=1, 105=1, 106=1}", votes("1"));
    }

    @Test
    public void rankingsListEachTypeByVotes() throws Exception {
        // Type 4 is tab 2. Item 403 gets two votes and 404 gets one, so the ranking starts 文化巷 2,
        // 梧桐街 1, followed by the items with 0 votes.
        call("app/evaluation_submit", "phone", "13912340003", "type", "4", "data", "[\"403\",\"404\"]");
        call("app/evaluation_submit", "phone", "13912340004", "type", "4", "data", "[\"403\"]");
        EvaluationActivity evaluation = start(EvaluationActivity.class);
        click(evaluation.findViewById(R.id.right));
        // RankingActivity is built from the intent the evaluation screen started, so it gets the
        // same extras.
        Activity ranking = Robolectric.buildActivity(RankingActivity.class, started(evaluation)).setup().get();
        eachTabShows(ranking, "app/ranking");
        // Places 1–3 each have their own badge; every later place uses num_other.
        int[] badges = {R.drawable.num_1, R.drawable.num_2, R.drawable.num_3, R.drawable.num_other};
        String[] shown = {"1 文化巷 2", "2 梧桐街 1", "3 建设路 0", "4 人民路 0"};
        for (int k = 0; k < 4; k++) {
            View row = rows(ranking, 2).getChildAt(k);
            assertEquals(shown[k], text(row, R.id.num) + " " + text(row, R.id.name) + " " + text(row, R.id.count));
            assertEquals(badges[k], shadowOf(row.findViewById(R.id.num_bg).getBackground()).getCreatedFromResId());
        }
    }

    /** Tabs named from Constants, each listing the server's items of its type in order. */
    private void eachTabShows(Activity activity, String path) throws Exception {
        // The tab views sit inside the indicator's first child.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.moretab_indicator)).getChildAt(0);
        assertEquals(7, tabs.getChildCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(Constants.tabNames[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            // Clicking a tab creates its page. Its items must match the server's reply for that
            // type, in the same order.
            tabs.getChildAt(i).performClick();
            JSONArray expected = call(path, "type", TYPES[i]).getJSONArray("data");
            RecyclerView list = rows(activity, i);
            // getChildCount counts only laid-out rows, so every row has to fit in the 2400 px
            // height that rows() lays out.
            assertEquals(expected.size(), list.getChildCount());
            for (int k = 0; k < expected.size(); k++) {
                // endsWith lets the name view carry text before the item's name.
                assertTrue(text(list.getChildAt(k), R.id.name).endsWith(expected.getJSONObject(k).getString("name")));
            }
        }
    }

    /** The server's vote count of each item of a type, by item id. */
    private String votes(String type) throws Exception {
        // The TreeMap orders the entries by id, which gives toString a fixed order to compare
        // against.
        Map<String, Integer> counts = new TreeMap<>();
        for (Object item : call("app/ranking", "type", type).getJSONArray("data")) {
            counts.put(((JSONObject) item).getString("id"), ((JSONObject) item).getIntValue("num"));
        }
        return counts.toString();
    }

    private View page(Activity activity, int index) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Pages are told apart by the "index" argument, which is the tab position. The method
            // gives null when that page has not been created.
            if (f.getArguments().getInt("index") == index) {
                return f.getView();
            }
        }
        return null;
    }

    /** The list of the given page once its reply has arrived, laid out. */
    private RecyclerView rows(final Activity activity, final int index) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                View list = page(activity, index).findViewById(R.id.list_view);
                return list != null && ((RecyclerView) list).getAdapter().getItemCount() > 0;
            }
        });
        View decor = activity.getWindow().getDecorView();
        // Measuring and laying out the decor by hand gives the rows real tops and heights, which
        // tap() needs for its touch coordinates.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 2400);
        return (RecyclerView) page(activity, index).findViewById(R.id.list_view);
    }

    private void tap(Activity activity, int index, int position) throws Exception {
        RecyclerView list = rows(activity, index);
        View row = list.getChildAt(position);
        // The vertical middle of the row, in the list's coordinates. x is 20 px from the list's
        // left edge.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The touch goes through the RecyclerView's own touch handling instead of calling
        // performClick on the row. Down and up are 50 ms apart at the same point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, y, 0));
        // Advances the main looper's clock by one second, so work the tap posted with a delay runs
        // before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

}
