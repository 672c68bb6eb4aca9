/*
 * Wraps one user's profile under data: token, binding flag, nickname, head, phone, integral totals
 * and speak status, all as strings.
 */
package com.quavira.qinzi.bean;

public class UserBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public UserInfo data;

	public class UserInfo {
		public String token;
		public String is_bind;
		public String nickname;
		public String head;
		public String phone;
		public String integral;
		public String total_integral;
		public String sex;
		public String background;
		public String birthday;
		public String isspeak;// 1禁言 0非禁言
		public String login_status;
	}
}
