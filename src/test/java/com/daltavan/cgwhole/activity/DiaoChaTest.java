/*
 * Before each test, a new account is registered and logged in. DiaoChaActivity and
 * DiaoChaRecordActivity are then driven against the in-process server. Results are checked both in
 * the views and by calling the server directly.
 */
package com.daltavan.cgwhole.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltavan.cgwhole.AppTest;
import com.daltavan.cgwhole.R;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Jobs 16 and 17: the satisfaction survey and its records. */
public class DiaoChaTest extends AppTest {

    private String userId;

    @Before
    public void logIn() throws Exception {
        userId = loggedIn("13933334444", "secret1");
    }

    /** Scrolls the question at this row into view and returns its options. */
    private static RadioGroup options(DiaoChaActivity a, int row) {
        a.mRecyclerView.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        return (RadioGroup) a.mRecyclerView.getLayoutManager().findViewByPosition(row).findViewById(R.id.group);
    }

    @Test
    public void answersAnAreaOnceThenShowsItsAnswersLocked() throws Exception {
        DiaoChaActivity a = start(DiaoChaActivity.class);
        // Both replies have to arrive: the four area buttons and the four question rows.
        await(() -> a.groupView.getChildCount() == 4 && a.mRecyclerView.getAdapter().getItemCount() == 4);
        assertEquals("东城区", ((TextView) a.groupView.getChildAt(0)).getText().toString());
        assertEquals(0, a.groupView.getCheckedRadioButtonId());
        // the screen holds fewer than four questions, so rows are recycled on the way down
        int[] picks = {2, 1, 0, 2};
        // The stored answer is question number followed by option number, both counting from 1.
        // For example, row 0 with pick 2 gives "13", so {2, 1, 0, 2} becomes 13, 22, 31, 43.
        for (int row = 0; row < picks.length; row++) {
            options(a, row).getChildAt(picks[row]).performClick();
        }
        a.submitView.performClick();
        // Submit turns disabled once the server has accepted the answers.
        await(() -> !a.submitView.isEnabled());
        assertEquals("[\"13\",\"22\",\"31\",\"43\"]", call("app/diaocha_area_state", "user_id", userId,
                "area_id", "1", "item_id", "1").getString("data"));

        // The second area has not been answered, so submit stays enabled and each question shows
        // its first option checked.
        a.groupView.getChildAt(1).performClick();
        settle();
        assertTrue(a.submitView.isEnabled());
        assertTrue(((RadioButton) options(a, 3).getChildAt(0)).isChecked());
        // Returning to the first area reloads its saved answers as checked and disabled.
        a.groupView.getChildAt(0).performClick();
        settle();
        assertFalse(a.submitView.isEnabled());
        // Walks back up from the last row. Each row is scrolled in again, so recycled views are
        // checked for showing their own row's answer.
        for (int row = picks.length - 1; row >= 0; row--) {
            RadioGroup group = options(a, row);
            assertTrue(((RadioButton) group.getChildAt(picks[row])).isChecked());
            assertFalse(group.getChildAt(picks[row]).isEnabled());
        }

        // The server rejects a second submission for the same user, area and item.
        assertEquals("该地区已调查过", call("app/diaocha_submit", "user_id", userId, "area_id", "1",
                "item_id", "1", "data", "[\"11\",\"21\",\"31\",\"41\"]").getString("msg"));
    }

    @Test
    public void recordsListTheAnsweredSurveysWithTheirDates() throws Exception {
        // Seeds one answered survey for area 2 through the server. The record list then has a
        // single row, dated today.
        call("app/diaocha_submit", "user_id", userId, "area_id", "2", "item_id", "1", "data", "[\"11\",\"21\",\"31\",\"41\"]");
        DiaoChaRecordActivity list = start(DiaoChaRecordActivity.class);
        await(() -> list.adapter.getItemCount() == 1);
        View row = list.recyclerView.getLayoutManager().findViewByPosition(0);
        assertEquals("西城区 城市管理满意度调查", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) row.findViewById(R.id.time)).getText().toString());
    }
}
