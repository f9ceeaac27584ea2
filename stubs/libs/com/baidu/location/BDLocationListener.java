// Stand-in for the Baidu location SDK's callback: receives each BDLocation that LocationClient hands on.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
