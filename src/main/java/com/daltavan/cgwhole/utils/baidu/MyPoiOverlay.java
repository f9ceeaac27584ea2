/*
 * Supplies a fixed drawable resource as the marker icon for a PoiOverlay on a BaiduMap, returning
 * a BitmapDescriptor built from the resource id given at construction.
 */
package com.daltavan.cgwhole.utils.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

public class MyPoiOverlay extends PoiOverlay {

    private int iconRes;

    public MyPoiOverlay(BaiduMap baiduMap, int iconRes) {
        super(baiduMap);
        this.iconRes = iconRes;
    }

    @Override
    protected BitmapDescriptor getIcon() {
        return BitmapDescriptorFactory.fromResource(iconRes);
    }
}
