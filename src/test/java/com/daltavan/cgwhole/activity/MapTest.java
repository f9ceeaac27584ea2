/*
 * Checks the nearby-facilities map screen. Each home entry opens MapBaiduActivity, which after a
 * location fix centres on the converted position, places markers from a geo table, and shows an
 * info window when a marker is tapped. Before every test the shadow LocationManager gets GPS
 * enabled, and fixAt pushes simulated fixes into it. Nothing is located until coarse-location
 * permission is granted, either directly or after a denial through the app-details settings page.
 * Each test tears down its activity controller when it ends.
 */
package com.daltavan.cgwhole.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.daltavan.cgwhole.AppTest;
import com.daltavan.cgwhole.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;
import java.util.concurrent.Callable;

/** Job 22: the nearby-facilities map of each of the five home entries. */
public class MapTest extends AppTest {
    /**
     * The fixed GPS position used by the first test; the expected map centre is this point run
     * through the library's coordinate conversion.
     */
    private static final double LAT = 39.965, LNG = 119.592;
    /**
     * Set in locationOn before each test and used by fixAt to inject fixes.
     */
    private LocationManager locations;

    @Before
    public void locationOn() throws Exception {
        locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Enabled before every test so the map screens find a working GPS provider for fixAt to
        // feed.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void eachEntryMarksItsPointsNearTheFix() throws Exception {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        int[] entries = {R.id.bike, R.id.wc, R.id.cai, R.id.ranqi, R.id.ting};
        // Expected marker counts in the same order as entries; a count above 10 also sets the
        // expected zoom to 15 instead of 14.
        int[] points = {11, 4, 4, 3, 3};
        MainActivity main = start(MainActivity.class);
        // The expected centre is the fix converted from GPS to Baidu coordinates with the
        // library's own converter, so the screen must apply the same conversion before centring.
        LatLng fix = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(LAT, LNG)).convert();
        for (int i = 0; i < entries.length; i++) {
            click(main.findViewById(entries[i]));
            // Each click's intent is replayed into its own MapBaiduActivity, and the controller is
            // kept so that activity can be destroyed before the next entry is tried.
            ActivityController<MapBaiduActivity> map = Robolectric.buildActivity(MapBaiduActivity.class, started(main)).setup();
            final BaiduMap baidu = map.get().mMapView.getMap();
            // The fix is pushed only after setup, and markers appear asynchronously, so the test
            // waits until the map holds any marker.
            fixAt(LAT, LNG);
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return !baidu.getMarkers().isEmpty();
                }
            });
            assertEquals(fix.latitude, baidu.getCenter().latitude, 1e-9);
            assertEquals(fix.longitude, baidu.getCenter().longitude, 1e-9);
            assertEquals(points[i], baidu.getMarkers().size());
            // For example, the first entry expects 11 points and so zoom 15; the others expect at
            // most 4 points and so zoom 14.
            assertEquals(points[i] > 10 ? 15 : 14, baidu.getZoom(), 0);
            // The marker at the last index is picked, and its position is then looked up in the
            // geo table to find the expected info-window text.
            Marker top = baidu.getMarkers().get(points[i] - 1);
            // The tap lands one pixel above the marker's screen point, on its icon, and the info
            // window that opens must show that point's row from the table.
            tapAbove(map.get(), top.getPosition());
            assertEquals(pointAt(top.getPosition()), ((TextView) baidu.getInfoWindow().getView()).getText().toString());
            map.pause().stop().destroy();
        }
    }

    @Test
    public void itAsksForLocationAndSaysWhenNothingIsNear() throws Exception {
        ActivityController<MapBaiduActivity> map = toilets();
        ShadowActivity.PermissionsRequest asked = shadowOf(map.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        // On denial the screen must show a dialog about the missing location permission.
        map.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("当前应用缺少定位权限"));

        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // After the grant, a fix far from the stored points must end in the nothing-nearby toast
        // instead of markers, which the test awaits.
        map.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        fixAt(31.23, 121.47);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "您附近没有公共卫生间".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        map.pause().stop().destroy();
    }

    @Test
    public void locationStartsWhenItIsGrantedInTheSettingsAfterADenial() throws Exception {
        ActivityController<MapBaiduActivity> map = toilets();
        ShadowActivity.PermissionsRequest asked = shadowOf(map.get()).getLastRequestedPermission();
        map.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        started(map.get()); // the permission request
        // The denial dialog's positive button leads to the app-details settings page.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)); // 设置
        Intent settings = started(map.get());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Settings returns RESULT_CANCELED, so location can only start if the activity checks the
        // permission itself on return, instead of relying on the result code.
        shadowOf(map.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        fixAt(31.23, 121.47);
        toast("您附近没有公共卫生间");
        map.pause().stop().destroy();
    }

    /**
     * Builds the toilet map straight from an intent with a title, a geo table id and an icon,
     * skipping the home screen; no permission is granted, so the permission request comes first.
     */
    private ActivityController<MapBaiduActivity> toilets() {
        return Robolectric.buildActivity(MapBaiduActivity.class, new Intent(context, MapBaiduActivity.class)
                .putExtra("title", "公共卫生间").putExtra("geoTableId", 162687).putExtra("icon", R.drawable.map_wc)).setup();
    }

    /** The info window text of the geo table point at p. */
    private static String pointAt(LatLng p) {
        // Reads the tab-separated geotables.txt resource that sits next to CloudManager. Rows with
        // five fields hold the title and text at indexes 1 and 2, and latitude and longitude at 3
        // and 4.
        Scanner rows = new Scanner(CloudManager.class.getResourceAsStream("geotables.txt"), "UTF-8");
        while (rows.hasNextLine()) {
            String[] f = rows.nextLine().split("\t");
            // Coordinates are compared with exact double equality, so a row only matches if the
            // marker carries the table's values unchanged.
            if (f.length == 5 && Double.parseDouble(f[3]) == p.latitude && Double.parseDouble(f[4]) == p.longitude) {
                return f[1] + "\n\n" + f[2];
            }
        }
        // Returns null when no row matches, and the calling assertEquals then fails against the
        // window text.
        return null;
    }

    private void fixAt(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf(locations).simulateLocation(location);
    }

    /** Taps the icon of the marker that stands on the given position. */
    private void tapAbove(MapBaiduActivity activity, LatLng position) {
        // Converts the marker's geographic position to a pixel point on the map view.
        Point p = activity.mMapView.pointOf(position);
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms apart at the same spot make a tap; placing it one
        // pixel up keeps it on the icon that stands on the position.
        activity.mMapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 1, 0));
        activity.mMapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 1, 0));
    }
}
