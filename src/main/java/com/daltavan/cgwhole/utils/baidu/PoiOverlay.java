package com.daltavan.cgwhole.utils.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;

/**
 * Base of the POI overlays drawn on a BaiduMap; subclasses choose the marker icon.
 */
public abstract class PoiOverlay {

    protected final BaiduMap baiduMap;

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    protected abstract BitmapDescriptor getIcon();
}
