/*
 * Wraps a single token string under data, which starts null.
 */
package com.quavira.qinzi.bean;

public class RegisterBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public Register data;

	public class Register {
		public String token;
	}
}
