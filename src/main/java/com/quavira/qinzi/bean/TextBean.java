/*
 * Holds an id and name pair as strings, next to the BaseBean status fields.
 */
package com.quavira.qinzi.bean;

public class TextBean extends BaseBean {
	private static final long serialVersionUID = -7972816649564823823L;

	public String id;
	public String name;
}
