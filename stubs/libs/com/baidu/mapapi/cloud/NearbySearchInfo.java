// Small working replacement for the Baidu cloud nearby search: the query (location is "lng,lat", radius in metres).
package com.baidu.mapapi.cloud;

public class NearbySearchInfo {

    public String ak;
    public int geoTableId;
    public int radius;
    public int pageSize;
    public String location;
}
