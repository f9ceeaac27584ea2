// Stand-in for the Baidu map SDK's marker: a plain icon at a position, with the extra data it was given.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {

    final BitmapDescriptor icon;
    private final LatLng position;
    private final Bundle extraInfo;

    Marker(BitmapDescriptor icon, LatLng position, Bundle extraInfo) {
        this.icon = icon;
        this.position = position;
        this.extraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
