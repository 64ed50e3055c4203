/*
 * Stand-in for Baidu's location SDK: hands on to Android's LocationManager (GPS provider). Each fix goes to
 * the registered listeners with the province and city that Android's Geocoder finds for it.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private final Geocoder geocoder;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener androidListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
		this.geocoder = new Geocoder(this.context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		// Only the GPS provider is used, and scanSpan becomes the minimum update time, so 0 gives
		// repeated fixes, unlike Baidu's SDK, where 0 means one fix.
		manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(option.getScanSpan(), 0), 0,
				androidListener, Looper.getMainLooper());
		started = true;
	}

	public void requestLocation() {
		// Delivers the last known GPS fix at once, or nothing, where Baidu's SDK would locate
		// anew.
		Location last = manager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last != null) {
			deliver(last);
		}
	}

	public void stop() {
		manager().removeUpdates(androidListener);
		started = false;
	}

	private LocationManager manager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private void deliver(Location location) {
		String province = null;
		String city = null;
		try {
			List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				province = found.get(0).getAdminArea();
				city = found.get(0).getLocality();
			}
		} catch (Exception e) {
			// no address for this fix: it comes without province and city
		}
		BDLocation bd = new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(),
				province, city);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(bd);
		}
	}
}
