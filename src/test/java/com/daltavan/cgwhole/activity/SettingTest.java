/*
 * Drives the settings screen through its logout dialog and its about entry, then checks dialogs,
 * started activities and the stored login. Each test starts SettingActivity and acts on views
 * found by id. The logout tests first set up a login, so the dialog has a login to clear or to
 * keep.
 */
package com.daltavan.cgwhole.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.daltavan.cgwhole.AppTest;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.login.LoginActivity;
import com.daltavan.cgwhole.utils.DataUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: the settings screen's logout and about entries. */
public class SettingTest extends AppTest {

    /**
     * Opens the logout dialog by clicking the logout entry and returns the latest dialog
     * Robolectric recorded, so no other dialog may be shown between the click and the lookup.
     */
    private static Dialog logoutDialog(SettingActivity setting) {
        click(setting.findViewById(R.id.logout));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmedLogoutClearsTheLoginAndOpensLoginActivity() throws Exception {
        loggedIn("13412345678", "secret1");
        SettingActivity setting = start(SettingActivity.class);
        Dialog dialog = logoutDialog(setting);
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), started(setting).getComponent().getClassName());
        // The cleared store returns an empty user id, not null.
        assertFalse(DataUtils.isLogin(context));
        assertEquals("", DataUtils.getUserId(context));
    }

    @Test
    public void cancelledLogoutKeepsTheLogin() throws Exception {
        loggedIn("13412345679", "secret1");
        SettingActivity setting = start(SettingActivity.class);
        Dialog dialog = logoutDialog(setting);
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling must start nothing: getNextStartedActivity is null only when no intent was
        // recorded.
        assertNull(shadowOf(setting).getNextStartedActivity());
        assertTrue(DataUtils.isLogin(context));
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.about).performClick();
        Intent intent = started(setting);
        // The about screen is built from the exact intent the settings screen sent, so any extras
        // in it reach AboutActivity.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }
}
