// Stand-in for the Baidu location SDK's BDLocationListener: receives the fixes of a
// LocationClient it is registered on.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
