/*
 * Stand-in for the AMap location SDK (old API, not served): a fix from android.location, reported
 * with no error (error code 0).
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapLocException getAMapException() {
		return new AMapLocException(0);
	}
}
