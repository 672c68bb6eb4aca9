/*
 * Stand-in for the AMap location SDK (old API, not served): hands location requests on to
 * android.location.LocationManager (GPS if enabled, else network), and reports the last known fix
 * (if any) and each new fix as an AMapLocation with error code 0. Under Robolectric a test sets
 * the fix through ShadowLocationManager.
 */
package com.amap.api.location;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** The provider argument (AMap's own, e.g. "lbs") is not an Android provider and is not used. */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		String androidProvider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
				: manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
		if (androidProvider == null) {
			return;
		}
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		listeners.put(listener, forward);
		manager.requestLocationUpdates(androidProvider, minTime, minDistance, forward, Looper.getMainLooper());
		final Location last = manager.getLastKnownLocation(androidProvider);
		if (last != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (listeners.containsKey(listener)) {
						listener.onLocationChanged(new AMapLocation(last));
					}
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			manager.removeUpdates(forward);
		}
	}

	public void destroy() {
		for (LocationListener forward : listeners.values()) {
			manager.removeUpdates(forward);
		}
		listeners.clear();
	}
}
