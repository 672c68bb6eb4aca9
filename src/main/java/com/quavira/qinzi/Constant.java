/*
 * Builds every server endpoint by appending a path to BASE_URL, which is read once from the system
 * property qinzi.server when the class is first initialised and otherwise falls back to the local
 * address on port 8080. All URL fields are static initialisers that read BASE_URL, so the property
 * must be set before any code touches this class; changing it later has no effect. The storage
 * directories are likewise fixed once from the external storage root, and each ends with a slash
 * so a file name can be appended directly.
 */
package com.quavira.qinzi;

import android.os.Environment;

/**
 * 常量：服务器地址、接口地址、目录与推送动作
 */
public final class Constant {

	/** 服务器地址，由系统属性 qinzi.server 设置，默认本机 */
	public static final String BASE_URL = System.getProperty("qinzi.server", "http://127.0.0.1:8080");

	/** 分享页地址 */
	public static final String SHARE_BASE_URL = BASE_URL + "/share";

	public static final String URL_ACTIVITY_DETAILS = BASE_URL + "/activity_details";
	public static final String URL_ACTIVITY_ENROLMENT = BASE_URL + "/activity_enrolment";
	public static final String URL_ACTIVITY_LIST = BASE_URL + "/activity_list";
	public static final String URL_BANNER_LIST = BASE_URL + "/banner_list";
	public static final String URL_BIND = BASE_URL + "/bind";
	public static final String URL_BUSINESS_VERIFY = BASE_URL + "/business_verify";
	public static final String URL_CHECK = BASE_URL + "/check";
	public static final String URL_CHECK_RECORD = BASE_URL + "/check_record";
	public static final String URL_COLLECT_ACTIVITY = BASE_URL + "/collect_activity";
	public static final String URL_COMMENT = BASE_URL + "/comment";
	public static final String URL_COMMENT_LIST = BASE_URL + "/comment_list";
	public static final String URL_CREATE_ORDER = BASE_URL + "/create_order";
	public static final String URL_ENROLMENT_DETAILS = BASE_URL + "/enrolment_details";
	public static final String URL_EXCHANGED_PRD_LIST = BASE_URL + "/exchanged_prd_list";
	public static final String URL_EXCHANGE_ITEM = BASE_URL + "/exchange_item";
	public static final String URL_FEEDBACK = BASE_URL + "/feedback";
	public static final String URL_GET_VCODE = BASE_URL + "/get_vcode";
	public static final String URL_HOLIDAY_REMIND = BASE_URL + "/holiday_remind";
	public static final String URL_INTEGRAL_LOG = BASE_URL + "/integral_log";
	public static final String URL_INTEGRAL_PRD_DETAILS = BASE_URL + "/integral_prd_details";
	public static final String URL_INTEGRAL_PRD_LIST = BASE_URL + "/integral_prd_list";
	public static final String URL_ITEM_EXSHOW = BASE_URL + "/item_exshow";
	public static final String URL_ITEM_VERIFY = BASE_URL + "/item_verify";
	public static final String URL_LOGIN = BASE_URL + "/login";
	public static final String URL_LOG_OUT = BASE_URL + "/log_out";
	public static final String URL_MSG_COUNT = BASE_URL + "/msg_count";
	public static final String URL_MSG_DETAILS = BASE_URL + "/msg_details";
	public static final String URL_MSG_LIST = BASE_URL + "/msg_list";
	public static final String URL_MY_ENROLMENT_LIST = BASE_URL + "/my_enrolment_list";
	public static final String URL_NO_PAYMENT = BASE_URL + "/no_payment";
	public static final String URL_REGISTER = BASE_URL + "/register";
	public static final String URL_RSET_PASSWORD = BASE_URL + "/rset_password";
	public static final String URL_SEND_CODE = BASE_URL + "/send_code";
	public static final String URL_SHARE_CALLBACK = BASE_URL + "/share_callback";
	public static final String URL_THIRD_LOGIN = BASE_URL + "/third_login";
	public static final String URL_TYPES_LIST = BASE_URL + "/types_list";
	public static final String URL_UNCOLLECT_ACTIVITY = BASE_URL + "/uncollect_activity";
	public static final String URL_UPDATE_HEAD = BASE_URL + "/update_head";
	public static final String URL_UPDATE_PASSWORD = BASE_URL + "/update_password";
	public static final String URL_UPDATE_PHONE = BASE_URL + "/update_phone";
	public static final String URL_UPDATE_PUSHID = BASE_URL + "/update_pushid";
	public static final String URL_UPLOADIMG = BASE_URL + "/uploadimg";
	public static final String URL_USER_COLLECTS = BASE_URL + "/user_collects";
	public static final String URL_USER_COMMENTS = BASE_URL + "/user_comments";
	public static final String URL_USER_EDIT = BASE_URL + "/user_edit";
	public static final String URL_USER_INFO = BASE_URL + "/user_info";
	public static final String URL_USER_MSG_DETAILS = BASE_URL + "/user_msg_details";
	public static final String URL_USER_UPDATE = BASE_URL + "/user_update";

	/** 应用目录 */
	public static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qinzi/";
	/**
	 * Sub-directories hang off APP_DIR, so IMAGE_DIR is the external storage root followed by
	 * /qinzi/image/. These fields only name paths and create nothing on disk.
	 */
	public static final String IMAGE_DIR = APP_DIR + "image/";
	public static final String MUSIC_DIR = APP_DIR + "music/";
	public static final String VIDEO_DIR = APP_DIR + "video/";
	public static final String CACHE_DIR = APP_DIR + "cache/";
	public static final String APK_DIR = APP_DIR + "apk/";
	public static final String DB_DIR = APP_DIR + "db/";

	/** 推送消息的动作 */
	public static final String ACTION_SYSTEM_MESSAGE = "com.quavira.qinzi.action.SYSTEM_MESSAGE";
	/**
	 * The action strings are fixed literals that do not depend on BASE_URL, so they stay the same
	 * whatever server is configured.
	 */
	public static final String ACTION_USER_MESSAGE = "com.quavira.qinzi.action.USER_MESSAGE";
	public static final String ACTION_ACTIVITY = "com.quavira.qinzi.action.ACTIVITY";
}
