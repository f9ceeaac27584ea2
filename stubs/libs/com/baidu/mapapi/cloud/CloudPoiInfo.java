// Small working replacement for the Baidu cloud nearby search: one point of a geo table.
package com.baidu.mapapi.cloud;

public class CloudPoiInfo {

    public String title;
    public String address;
    public double latitude;
    public double longitude;
}
