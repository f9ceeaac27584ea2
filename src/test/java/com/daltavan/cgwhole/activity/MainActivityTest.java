/*
 * Exercises the home screen: the drawer's user fields, the notice tip fetched from the server, the
 * grid entries with their login gate, and the version check. Each test assigns the main field, and
 * the text, opens and tipShown helpers all read whichever MainActivity was started last. The
 * notice and version data arrive asynchronously, so the tests poll conditions with await before
 * they assert.
 */
package com.daltavan.cgwhole.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.daltavan.cgwhole.AppTest;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.domain.Note;
import com.daltavan.cgwhole.login.LoginActivity;
import com.daltavan.cgwhole.utils.DataUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Jobs 2 and 3: the home screen's drawer, notice tip and grid, and the update check. */
public class MainActivityTest extends AppTest {

    /**
     * Assigned by each test before any helper runs; the helpers use it without a null check.
     */
    private MainActivity main;

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and asserts that the started intent names the given activity class, so the
     * grid checks can be written as one line per entry.
     */
    private void opens(int id, Class<?> screen) {
        click(main.findViewById(id));
        assertEquals(screen.getName(), started(main).getComponent().getClassName());
    }

    /**
     * Condition for await: it becomes true once the notice tip view is visible, which marks that
     * the newest notice has loaded.
     */
    private Callable<Boolean> tipShown() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.note_tip).getVisibility() == View.VISIBLE;
            }
        };
    }

    @Test
    public void drawerShowsTheUserAndTheNewestNoticeOpensItsDetail() throws Exception {
        // The profile values are stored before the activity starts, so the drawer has them when
        // the screen is created.
        loggedIn("13912345678", "secret1");
        DataUtils.setNickName(context, "老王");
        DataUtils.setEmail("w@example.com");
        DataUtils.setAddress("文化路1号");
        main = start(MainActivity.class);
        assertEquals("老王", text(R.id.nickname));
        assertEquals("w@example.com", text(R.id.email));
        assertEquals("文化路1号", text(R.id.address));

        // The tip is filled asynchronously, so the test polls until it is visible before reading
        // its text and clicking it.
        await(tipShown());
        assertTrue(text(R.id.note_tip).startsWith("城管服务热线自四月起"));
        main.findViewById(R.id.note_tip).performClick();
        Intent detail = started(main);
        assertEquals(NoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the whole notice as a Serializable extra under the key note,
        // not just an id.
        assertEquals("城管热线服务时间调整", ((Note) detail.getSerializableExtra("note")).getTitle());
    }

    @Test
    public void gridEntriesOpenTheirScreensAndLoginOnlyOnesAskForALoginFirst() throws Exception {
        main = start(MainActivity.class);
        // While logged out, the drawer shows the guest nickname, and email and address are checked
        // together as one concatenation that must be empty.
        assertEquals("游客", text(R.id.nickname));
        assertEquals("", text(R.id.email) + text(R.id.address));
        opens(R.id.note, NoteActivity.class);
        opens(R.id.jigou, OrganizationActivity.class);
        opens(R.id.zhize, H5Activity.class);
        int[] maps = {R.id.bike, R.id.wc, R.id.cai, R.id.ranqi, R.id.ting};
        for (int id : maps) {
            opens(id, MapBaiduActivity.class);
        }
        // Each of these entries must send a logged-out user to LoginActivity; once DataUtils marks
        // a login, the same ids must open their own screens.
        int[] loginOnly = {R.id.tousu, R.id.tousu_record, R.id.zixun, R.id.diaocha, R.id.more, R.id.user_head};
        for (int id : loginOnly) {
            opens(id, LoginActivity.class);
        }
        DataUtils.setLogin(context);
        opens(R.id.tousu, TouSuActivity.class);
        opens(R.id.tousu_record, TouSuRecordActivity.class);
        opens(R.id.zixun, ZiXunActivity.class);
        opens(R.id.diaocha, DiaoChaActivity.class);
        opens(R.id.more, EvaluationActivity.class);
        opens(R.id.user_head, PersonInfoActivity.class);
    }

    @Test
    public void aNewerServerVersionOffersTheUpdateAndAnEqualOneDoesNot() throws Exception {
        // The installed version code is changed in place through the shadow package manager and is
        // read by the activity's version check. At 2 it equals the server's version and no dialog
        // may appear; at 1 the server's version is newer and the update dialog must show.
        PackageInfo app = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        assertEquals(1, app.versionCode);
        app.versionCode = 2;
        main = start(MainActivity.class);
        await(tipShown());
        // Waiting for the tip and then settling gives the version check time to finish, so a
        // missing dialog means no offer was made, not that it came late.
        settle();
        assertNull(ShadowDialog.getLatestDialog());

        app.versionCode = 1;
        main = start(MainActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message must be exactly the server's release-note text.
        assertEquals("修复已知问题，优化投诉上传速度",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
