/*
 * Drives the home screen's hotline button through a denied and then a granted call permission, and
 * checks that the duties entry opens an in-app web page served by the local server. Both tests
 * start MainActivity, click a view and inspect the intent it starts. The first test answers the
 * permission request by hand, reusing the request code the activity asked with, so denial and
 * grant both go through the same callback.
 */
package com.daltavan.cgwhole.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltavan.cgwhole.AppTest;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.utils.DataUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 23 and 24: the home screen's hotline and duties page. */
public class HotlineTest extends AppTest {

    @Test
    public void aTapAsksForThePermissionAndDialsTheHotlineOnceItIsGranted() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.call));
        // Robolectric records the runtime permission request instead of showing a prompt, so its
        // request code and permission array are reused below to answer it.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // Asking for a permission also shows up as a started intent whose action ends in
        // REQUEST_PERMISSIONS, and that intent is read here before any dial intent is expected.
        assertTrue(started(main).getAction().endsWith("REQUEST_PERMISSIONS"));
        // On denial the screen must show a dialog about the missing call permission and start
        // nothing; the null check proves no call intent was started.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("当前应用缺少拨打电话权限"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // The permission is granted on the shadow application before the grant callback, so later
        // permission checks pass and the second tap below can dial without asking again.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertDialled(main);
        // With the permission already held, a tap must dial at once; a fresh permission request
        // would be the next started intent and fail assertDialled.
        click(main.findViewById(R.id.call));
        assertDialled(main);
    }

    @Test
    public void theDutiesEntryShowsTheServersPage() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.zhize));
        // The intent the click started is replayed into a real H5Activity, so its title and the
        // URL its WebView loaded can be read.
        H5Activity page = Robolectric.buildActivity(H5Activity.class, started(main)).setup().get();
        assertEquals("行政职责", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The expected URL uses the port DataUtils reports, so the page must come from the local
        // test server on whatever port it runs.
        assertEquals("http://127.0.0.1:" + DataUtils.getPort(context) + "/zhcg/static/html/view.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Takes exactly one started intent, which must be a call action to the fixed test number; any
     * further started intent makes it fail, so a doubled dial is caught.
     */
    private static void assertDialled(MainActivity main) {
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550123", call.getDataString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
