/*
 * Receives location fixes and copies each fix that reports a province into the shared AppSession
 * fields. It counts how many fixes in a row repeat the previous coordinates, and stops locating
 * through MapUtil when that count reaches 15.
 */
package com.bm.Njt.listener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bm.frame.AppSession;
import com.bm.frame.util.MapUtil;

public class LocationListener implements BDLocationListener {
    private int unchangedCount = 0;
    private double lastLat;
    private double lastLon;

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            if (location.getProvince() != null) {
                AppSession.USER_LAT = location.getLatitude();
                AppSession.USER_LON = location.getLongitude();
                AppSession.USER_RAD = location.getRadius();
                AppSession.USER_PROVINCE = location.getCity();
                // CUR_PROVINCE is filled only while it is empty, so a value already set is kept;
                // the equals call requires CUR_PROVINCE to be non-null.
                if (AppSession.CUR_PROVINCE.equals(""))
                    AppSession.CUR_PROVINCE = AppSession.USER_PROVINCE;

                // Stop locating once the position stays unchanged for 15 updates
                if (AppSession.USER_LAT == lastLat && AppSession.USER_LON == lastLon)
                    unchangedCount += 1;
                else unchangedCount = 0;

                // Equality rather than >= makes the stop call run once per run of repeats: the
                // 16th identical fix brings the count to 15, and later repeats push it past 15.
                if (unchangedCount == 15) {
                    MapUtil.stopLocation();
                }

                // Stored after the comparison so the next fix is compared against this one.
                lastLat = AppSession.USER_LAT;
                lastLon = AppSession.USER_LON;
            }
        }
    }
}
