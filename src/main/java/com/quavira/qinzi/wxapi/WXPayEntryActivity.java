/*
 * Receives WeChat SDK results: onCreate and onNewIntent hand the intent to IWXAPI.handleIntent,
 * which calls back onResp. For a pay response it shows a toast and posts a string event on the
 * default EventBus; every response then closes the activity.
 */
package com.quavira.qinzi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tincent.android.util.TXToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果：成功时关闭支付弹框（finishPayDialog），否则只隐藏加载（hideLoading）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when the running instance is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0) {
				TXToastUtil.getInstatnce().showMessage("支付成功");
				EventBus.getDefault().post("finishPayDialog");
			} else {
				// errCode −2 shows 支付取消; any other non-zero code shows 支付失败.
				TXToastUtil.getInstatnce().showMessage(resp.errCode == -2 ? "支付取消" : "支付失败");
				EventBus.getDefault().post("hideLoading");
			}
		}
		// Finishes for every response, pay or not, since the activity sets no content of its own.
		finish();
	}
}
