/* Stand-in for Baidu's location SDK: the listener that gets each fix. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
