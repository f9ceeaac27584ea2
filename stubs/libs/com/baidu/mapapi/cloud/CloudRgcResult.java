// Stand-in for the Baidu cloud reverse-geocoding result: no such search is made, so it carries nothing.
package com.baidu.mapapi.cloud;

public class CloudRgcResult {
}
