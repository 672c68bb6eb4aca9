/*
 * Wraps a single boolean status under data; the status is false on a newly built object.
 */
package com.quavira.qinzi.bean;

public class BusinessVerifyBean extends BaseBean{
	private static final long serialVersionUID = 1L;

	public BusinessVerify data;
	
	public class BusinessVerify{
		public boolean status;
	}
}
