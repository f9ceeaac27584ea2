/*
 * The app's one location client. Every fix it gets is posted on the default EventBus, where the
 * screens that need the location subscribe to BDLocation.
 */
package com.daltavan.cgwhole.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import org.greenrobot.eventbus.EventBus;

public class LocationUtil {

    private static LocationUtil instance;

    private LocationClient client;

    private LocationUtil(Context context) {
        client = new LocationClient(context);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                EventBus.getDefault().post(location);
            }
        });
    }

    public static synchronized LocationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtil(context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
