/*
 * Nests a whole CheckIntegralListBean as data, so a second set of status fields appears inside
 * this one.
 */
package com.quavira.qinzi.bean;

public class CheckRecordBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public CheckIntegralListBean data;

}
