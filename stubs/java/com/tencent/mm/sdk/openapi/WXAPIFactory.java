/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk packages, not served). Payment is not rebuilt:
 * registerApp succeeds; sendReq of a PayReq delivers the pay response to the app's
 * <package>.wxapi.WXPayEntryActivity, as WeChat does, answering unpaid (errCode -2, cancelled)
 * unless a test's own call to setTestPayErrCode has set another code; handleIntent reads that
 * response into a PayResp and hands it to the handler's onResp.
 * registerApp keeps the app id, which a test reads through getRegisteredAppId.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final int UNPAID = -2;
	private static final String EXTRA_TYPE = "_wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_resp_errcode";
	private static volatile int testPayErrCode = UNPAID;
	private static volatile String registeredAppId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
				intent.putExtra(EXTRA_ERR_CODE, testPayErrCode);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, UNPAID);
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** For tests only: the errCode of every later pay response; -2 restores the unpaid answer. */
	public static void setTestPayErrCode(int errCode) {
		testPayErrCode = errCode;
	}

	/** For tests only: the app id of the latest registerApp call. */
	public static String getRegisteredAppId() {
		return registeredAppId;
	}
}
