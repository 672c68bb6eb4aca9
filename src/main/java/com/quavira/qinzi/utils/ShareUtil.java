/*
 * Shares a link with title, text and picture to one of five social platforms through the Umeng
 * ShareAction, and on success posts a share callback to the server. The share methods are static
 * and read static fields, so a ShareUtil must be constructed to set the activity, and setId and
 * setType called, before any share. The listener reads id and type only when the result arrives,
 * so a later instance overwriting them changes what is reported for an earlier share.
 */
package com.quavira.qinzi.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.factory.ShareCallBackFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.tincent.android.util.TXToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享工具类：分享到微信、朋友圈、QQ、QQ空间、新浪微博，分享成功后通知服务器
 */
public class ShareUtil {

	/**
	 * The share calls are static, so the activity and the shared item of the latest instance are
	 * kept here.
	 */
	private static Activity activity;
	/**
	 * Read by the success callback, not when the share starts.
	 */
	private static String id;
	private static String type;

	public ShareUtil(Activity activity, Context context) {
		// The context argument is not kept; only the activity is used for sharing.
		ShareUtil.activity = activity;
	}

	/** 分享内容的编号 */
	public void setId(String id) {
		ShareUtil.id = id;
	}

	/** 分享内容的类型：activity 或 items */
	public void setType(String type) {
		ShareUtil.type = type;
	}

	public static void shareWX(String subject, String title, String url, String thumb) {
		share(SHARE_MEDIA.WEIXIN, subject, title, url, thumb);
	}

	public static void shareWXFriend(String subject, String title, String url, String thumb) {
		share(SHARE_MEDIA.WEIXIN_CIRCLE, subject, title, url, thumb);
	}

	public static void shareQQ(String subject, String title, String url, String thumb) {
		share(SHARE_MEDIA.QQ, subject, title, url, thumb);
	}

	public static void shareQQZone(String subject, String title, String url, String thumb) {
		share(SHARE_MEDIA.QZONE, subject, title, url, thumb);
	}

	public static void shareSina(String subject, String title, String url, String thumb) {
		share(SHARE_MEDIA.SINA, subject, title, url, thumb);
	}

	/**
	 * Without a thumbnail address the app icon is shared as the picture.
	 */
	private static void share(SHARE_MEDIA platform, String subject, String title, String url, String thumb) {
		// TextUtils.isEmpty treats both null and "" as missing, so either falls back to the
		// launcher icon.
		UMImage image = TextUtils.isEmpty(thumb) ? new UMImage(activity, R.drawable.ic_launcher)
				: new UMImage(activity, thumb);
		// title goes to withTitle and subject to withText; the shared listener below receives the
		// result for every platform.
		new ShareAction(activity).setPlatform(platform).withTitle(title).withText(subject)
				.withTargetUrl(url).withMedia(image).setCallback(shareListener).share();
	}

	private static UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			TXToastUtil.getInstatnce().showMessage("分享成功");
			// 通知服务器分享成功（分享积分）
			ShareCallBackFactory factory = new ShareCallBackFactory();
			// The factory carries the shared item's id and type into the request body and query
			// string.
			factory.setId(id);
			factory.setType(type);
			String url = factory.getUrlWithQueryString(Constant.URL_SHARE_CALLBACK);
			// The request is tagged "SHARE_CALLBACK" so its response can be told apart from other
			// requests.
			QinZiManager.getInstance().makePostRequest(url, factory.create(), "SHARE_CALLBACK");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// Errors and cancellations only show a toast; no server call is made, so only
			// successful shares are reported.
			TXToastUtil.getInstatnce().showMessage("分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			TXToastUtil.getInstatnce().showMessage("分享取消");
		}
	};
}
