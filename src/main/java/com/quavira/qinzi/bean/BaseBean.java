/*
 * Shared serializable base that carries a status code, a message and the paging fields; OK_CODE
 * holds 1.
 */
package com.quavira.qinzi.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
	public static final int OK_CODE = 1;

	public int code;
	public String msg = "";
	public int hasnext = 0;
	public String lastid = "0";
}
