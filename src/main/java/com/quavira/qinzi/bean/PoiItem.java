/*
 * Holds a business name, an address and coordinates, with the coordinates stored as strings.
 */
package com.quavira.qinzi.bean;

public class PoiItem extends BaseBean {
	private static final long serialVersionUID = 1L;

	public String business_name;
	public String longitude;
	public String latitude;
	public String address;
}
