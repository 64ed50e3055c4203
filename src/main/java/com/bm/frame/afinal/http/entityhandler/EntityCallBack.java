/*
 * Declares one callback that receives a total count, a current position and a progress flag.
 */
package com.bm.frame.afinal.http.entityhandler;

public interface EntityCallBack {

	void callBack(long count, long current, boolean progress);
}
