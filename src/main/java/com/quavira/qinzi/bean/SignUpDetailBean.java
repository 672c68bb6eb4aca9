/*
 * Wraps one SignUpBean under data, which nests a second set of status fields.
 */
package com.quavira.qinzi.bean;

public class SignUpDetailBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public SignUpBean data;
}
