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
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Jobs 16 and 17: the satisfaction survey and its records. */
@Config(qualifiers = "h2000dp")
public class DiaoChaTest extends AppTest {

    private String userId;

    @Before
    public void logIn() throws Exception {
        userId = loggedIn("13933334444", "secret1");
    }

    private static RadioGroup options(DiaoChaActivity a, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        return (RadioGroup) a.mRecyclerView.getLayoutManager().findViewByPosition(row).findViewById(R.id.group);
    }

    @Test
    public void answersAnAreaOnceThenShowsItsAnswersLocked() throws Exception {
        DiaoChaActivity a = start(DiaoChaActivity.class);
        await(() -> a.groupView.getChildCount() == 4 && a.mRecyclerView.getAdapter().getItemCount() == 4);
        assertEquals("东城区", ((TextView) a.groupView.getChildAt(0)).getText().toString());
        assertEquals(0, a.groupView.getCheckedRadioButtonId());
        options(a, 0).getChildAt(1).performClick();
        options(a, 2).getChildAt(2).performClick();
        a.submitView.performClick();
        await(() -> !a.submitView.isEnabled());
        assertEquals("[\"12\",\"21\",\"33\",\"41\"]", call("app/diaocha_area_state", "user_id", userId,
                "area_id", "1", "item_id", "1").getString("data"));

        a.groupView.getChildAt(1).performClick();
        settle();
        assertTrue(a.submitView.isEnabled());
        assertTrue(((RadioButton) options(a, 0).getChildAt(0)).isChecked());
        a.groupView.getChildAt(0).performClick();
        settle();
        assertFalse(a.submitView.isEnabled());
        RadioGroup first = options(a, 0);
        assertTrue(((RadioButton) first.getChildAt(1)).isChecked());
        assertFalse(first.getChildAt(1).isEnabled());
        assertTrue(((RadioButton) options(a, 2).getChildAt(2)).isChecked());

        assertEquals("该地区已调查过", call("app/diaocha_submit", "user_id", userId, "area_id", "1",
                "item_id", "1", "data", "[\"11\",\"21\",\"31\",\"41\"]").getString("msg"));
    }

    @Test
    public void recordsListTheAnsweredSurveysWithTheirDates() throws Exception {
        call("app/diaocha_submit", "user_id", userId, "area_id", "2", "item_id", "1", "data", "[\"11\",\"21\",\"31\",\"41\"]");
        DiaoChaRecordActivity list = start(DiaoChaRecordActivity.class);
        await(() -> list.adapter.getItemCount() == 1);
        View row = list.recyclerView.getLayoutManager().findViewByPosition(0);
        assertEquals("西城区 城市管理满意度调查", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) row.findViewById(R.id.time)).getText().toString());
    }
}
