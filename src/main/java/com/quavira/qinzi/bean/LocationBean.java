/*
 * Holds a resolved location's coordinates and address parts, and formats them for display.
 */
package com.quavira.qinzi.bean;

public class LocationBean extends BaseBean {
	private static final long serialVersionUID = -115065581554422843L;

	public double longtitude;
	public double latitude;
	public String name; // POI Name
	public String address;// Formated Address
	public String province;
	public String city;
	public String district;

	@Override
	public String toString() {
		// Joins both formats, for example "[P-C-D-N-A]=(30.5,114.3)". Latitude is printed before
		// longtitude, and any null part prints as "null".
		return toAddress() + "=" + toCoordinate();
	}

	public String toAddress() {
		return "[" + province + "-" + city + "-" + district + "-" + name + "-"
				+ address + "]";
	}

	public String toCoordinate() {
		return "(" + latitude + "," + longtitude + ")";
	}
}
