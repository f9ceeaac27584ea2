// Small working replacement for the Baidu cloud nearby search: the points found, nearest first.
package com.baidu.mapapi.cloud;

import java.util.List;

public class CloudSearchResult {

    public List<CloudPoiInfo> poiList;
}
