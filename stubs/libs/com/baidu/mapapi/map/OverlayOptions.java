// Stand-in for the Baidu map SDK's overlay description: what BaiduMap.addOverlay turns into an overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Marker create();
}
