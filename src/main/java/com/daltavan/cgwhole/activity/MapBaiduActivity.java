/*
 * Shows a Baidu map that centres on the user's location and plots nearby points from a cloud geo
 * table. onCreate reads the title, table id and marker icon from the launching intent, sets a
 * default centre, and starts location once the coarse-location permission is held; if it is not
 * held, EasyPermissions asks for it and calls back onPermissionsGranted or onPermissionsDenied.
 * Fixes arrive on the main thread as BDLocation events through EventBus. Each successful fix moves
 * the map and sends a nearby search, and the search result replaces all overlays with icon markers
 * that open an info window when tapped. The map view has to follow the activity lifecycle through
 * onResume, onPause and onDestroy.
 */
package com.daltavan.cgwhole.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.cloud.NearbySearchInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.orhanobut.logger.Logger;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.utils.ActivityAnimator;
import com.daltavan.cgwhole.utils.LocationUtil;
import com.daltavan.cgwhole.widget.AppSettingsDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class MapBaiduActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, CloudListener {

    @BindView(R.id.bmapView)
    MapView mMapView;
    @BindView(R.id.location_result)
    TextView resultView;
    //定位功能
    private static final int RC_CALL_PERM = 123;
    /**
     * Passed to the settings dialog shown on denial, so the return from the system settings screen
     * can be told apart from the permission request itself.
     */
    private static final int RC_SETTINGS_SCREEN = 125;
    //标题
    @BindView(R.id.title)
    TextView titleView;
    //地图POI
    private int geoTableId;
    //POI图标
    private int mapIconRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // A missing geoTableId extra gives 0, which search treats as no table, so the map then
        // shows only the user's position.
        geoTableId = getIntent().getIntExtra("geoTableId", 0);
        // Falls back to the bike icon when no icon extra is given. The same resource draws the
        // markers and sets the info window offset.
        mapIconRes = getIntent().getIntExtra("icon", R.drawable.map_bike);
        setContentView(R.layout.activity_map_baidu);
        //绑定界面
        ButterKnife.bind(this);
        //初始化
        CloudManager.getInstance().init(this);
        //标题
        titleView.setText(title);
        //注册eventBus
        EventBus.getDefault().register(this);
        //设置地图默认中心点
        LatLng center = new LatLng(39.970533, 119.598875);
        // Default centre that stays until the first fix, when showLocation recentres on the user's
        // coordinates.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(center);
        mMapView.getMap().setMapStatus(update);
        //开始定位
        startLocation();
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
        // The transition animation is applied after finish(), so it animates this screen's exit.
        new ActivityAnimator().PullLeftPushRight(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down half of a back press is handled. Returning true stops the default back
        // handling from finishing the activity a second time.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            new ActivityAnimator().PullLeftPushRight(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown releases the cloud search client, the EventBus subscription made in onCreate,
        // the location client and finally the map view. Without the unregister, the bus would keep
        // this activity referenced after it is destroyed.
        CloudManager.getInstance().destroy();
        //注销eventBus
        EventBus.getDefault().unregister(this);
        //销毁定位
        LocationUtil.getInstance(getApplicationContext()).stop();
        //销毁百度地图
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();
    }

    /**
     * Called on the main thread for every BDLocation posted on the bus, so views can be updated
     * directly. GPS, network and offline fixes print their coordinates and go on to showLocation.
     * Server, network and criteria errors reveal the result text and show a failure toast. Any
     * other location type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLocation(BDLocation location) {
        switch (location.getLocType()) {
            case BDLocation.TypeGpsLocation:
                resultView.setText("GPS:" + location.getLatitude() + "," + location.getLongitude());
                showLocation(location);
                break;
            case BDLocation.TypeNetWorkLocation:
                resultView.setText("网络:" + location.getLatitude() + "," + location.getLongitude());
                showLocation(location);
                break;
            case BDLocation.TypeOffLineLocation:
                resultView.setText("离线:" + location.getLatitude() + "," + location.getLongitude());
                showLocation(location);
                break;
            case BDLocation.TypeServerError:
                resultView.setVisibility(View.VISIBLE);
                resultView.setText("服务端网络定位失败");
                Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_SHORT).show();
                break;
            case BDLocation.TypeNetWorkException:
                resultView.setVisibility(View.VISIBLE);
                resultView.setText("检查网络");
                Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_SHORT).show();
                break;
            case BDLocation.TypeCriteriaException:
                resultView.setVisibility(View.VISIBLE);
                resultView.setText("重启手机");
                Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void showLocation(BDLocation location) {
        // Turns on the my-location layer, feeds it the fix with its radius as accuracy and a fixed
        // heading of 100, recentres the map and then starts the nearby search. Because this runs
        // on every fix, each new fix sends the search again and redraws the markers.
        BaiduMap mBaiduMap = mMapView.getMap();
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                // 方向固定为100，顺时针0-360
                .direction(100).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);
        LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(center);
        mBaiduMap.setMapStatus(update);
        //获取定位成功，开始搜索
            search(location);
    }


    private void startLocation() {
        // Starts the shared location client at once when coarse location is already granted.
        // Otherwise the request's result reaches onRequestPermissionsResult, which starts the
        // client through onPermissionsGranted.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationUtil.getInstance(getApplicationContext()).start();
        } else {
            EasyPermissions.requestPermissions(this, "需要定位", RC_CALL_PERM, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Location starts only for this activity's own request code, and only when coarse location
        // is among the granted permissions.
        if (requestCode == RC_CALL_PERM && perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationUtil.getInstance(getApplicationContext()).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings screen that the denial dialog opened: location starts if the
        // permission was granted there.
        if (requestCode == RC_SETTINGS_SCREEN && EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationUtil.getInstance(getApplicationContext()).start();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial, whatever its request code, opens a dialog that points the user to the app
        // settings. Its negative button has no listener.
        new AppSettingsDialog.Builder(this, "当前应用缺少定位权限\n" +
                "请点击\"设置\"-\"权限\"-打开所需权限\n" + "最后点击两次后退按钮,即可返回.")
                .setTitle("帮助")
                .setPositiveButton("设置")
                .setNegativeButton("退出", null)
                .setRequestCode(RC_SETTINGS_SCREEN)
                .build()
                .show();
    }

    private void search(BDLocation location) {
        // A table id of 0 means no table was given, so no search is sent.
        if (geoTableId != 0) {
            NearbySearchInfo info = new NearbySearchInfo();
            info.ak = "YOUR_BAIDU_LBS_AK";
            info.geoTableId = geoTableId;
            // Radius 50000 and a page size of 50, so a single response carries at most 50 points.
            info.radius = 50000;
            info.pageSize = 50;
            // The location string puts longitude before latitude. For example, a fix at latitude
            // 39.97 and longitude 119.6 gives "119.6,39.97".
            info.location = location.getLongitude() + "," + location.getLatitude();
            // 初始化
            if (null == CloudManager.getInstance()) {
                CloudManager.getInstance().init(this);
            }
            // 搜索
            CloudManager.getInstance().nearbySearch(info);
        }
    }

    @Override
    public void onGetSearchResult(CloudSearchResult cloudSearchResult, int status) {
        // The status argument is not read. A null result, a null list or an empty list all end
        // with a toast built from the screen title, and the markers already on the map stay in
        // place.
        if (cloudSearchResult == null || cloudSearchResult.poiList == null || cloudSearchResult.poiList.size() <= 0) {
            Toast.makeText(this, "您附近没有" + titleView.getText().toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        Logger.e("搜索结果:" + cloudSearchResult.poiList.size());
        //清除地图所有Marker覆盖物
        mMapView.getMap().clear();
        // 找到Poi,添加到地图
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(mapIconRes);
        // The clear() above removed every overlay, including markers from a previous search, so
        // only the current result is drawn.
        OverlayOptions oo;
        Bundle extraInfo;
        LatLng ll;
        // Each point gets a marker that shares one icon descriptor. Its title and address are
        // stored in the marker's extra Bundle so the click listener can read them back.
        for (CloudPoiInfo info : cloudSearchResult.poiList) {
            ll = new LatLng(info.latitude, info.longitude);
            extraInfo = new Bundle();
            extraInfo.putString("title", info.title);
            extraInfo.putString("address", info.address);
            oo = new MarkerOptions().icon(bd).position(ll).extraInfo(extraInfo);
            mMapView.getMap().addOverlay(oo);
        }
        //修改地图显示的状态
        MapStatusUpdate update = cloudSearchResult.poiList.size() > 10 ? MapStatusUpdateFactory.zoomTo(15)
                : MapStatusUpdateFactory.zoomTo(14);
        // More than 10 points zooms to level 15, otherwise to 14. For example, 11 results give 15
        // and 10 results give 14. The change is animated.
        mMapView.getMap().animateMapStatus(update);
        //地图Marker点击监听
        addMarkerClickListener();
    }

    private void addMarkerClickListener() {
        // Runs after each successful search and sets the map's marker-click listener again each
        // time.
        mMapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker mark) {
                // Reads back the title and address that onGetSearchResult put into the marker's
                // extra Bundle.
                String title = mark.getExtraInfo().getString("title");
                String address = mark.getExtraInfo().getString("address");
                // A plain Button serves as the info window content: the title, a blank line and
                // the address, in black 14sp text on white.
                final Button button = new Button(getApplicationContext());
                button.setGravity(Gravity.CENTER);
                //按钮文字：Marker数据
                button.setText(title + "\n\n" + address);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                button.setPadding(30, 10, 30, 10);
                button.setTextColor(Color.BLACK);
                button.setBackgroundResource(R.color.white);
                //获取Marker图标所占的高度
                int markerIconHeight = getResources().getDrawable(mapIconRes).getIntrinsicHeight();
                //制作标记View
                InfoWindow infoWindow = new InfoWindow(button, mark.getPosition(), -markerIconHeight);
                // The window is anchored at the marker and raised by the icon's intrinsic height,
                // so it sits above the icon instead of covering it. Returning true marks the click
                // as handled.
                mMapView.getMap().showInfoWindow(infoWindow);
                return true;
            }
        });
    }

    @Override
    public void onGetDetailSearchResult(DetailSearchResult detailSearchResult, int i) {
    }

    @Override
    public void onGetCloudRgcResult(CloudRgcResult cloudRgcResult, int i) {
    }
}
