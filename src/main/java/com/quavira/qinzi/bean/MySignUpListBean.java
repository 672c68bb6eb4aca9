/*
 * Wraps a list of SignUpBean records, and each element is itself a full BaseBean.
 */
package com.quavira.qinzi.bean;

import java.util.ArrayList;

public class MySignUpListBean extends BaseBean {
	public ArrayList<SignUpBean> data;

}
