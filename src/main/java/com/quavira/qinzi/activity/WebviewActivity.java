/*
 * Displays either a web address or HTML content in a WebView. initData picks the source: a
 * non-empty webUrl extra is loaded at once; otherwise a message-details request goes out with the
 * msid extra and the stored token, tagged MSG_DETAILS, and onResponseSuccess later sets the title
 * and loads the returned content. The back key walks the WebView's history before leaving the
 * page.
 */
package com.quavira.qinzi.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.MessageDetailBean;
import com.quavira.qinzi.factory.GetMeaasgeDetailFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 网页详情：显示 webUrl；只给出 msid 时先取系统消息详情再显示其内容
 */
public class WebviewActivity extends BaseActivity {

	private TextView txtTitle;
	private ImageButton btnBack;
	private WebView webview;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			backPage();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		hideLoading();
		JSONObject jsonObject = (JSONObject) evt;
		// Only the MSG_DETAILS tag is acted on; the dialog is closed first, so an error reply does
		// not leave it showing.
		if (requestTag.equals("MSG_DETAILS")) {
			MessageDetailBean detailBean = new Gson().fromJson(jsonObject.toString(), MessageDetailBean.class);
			// Both code 1 and non-null data are needed; otherwise the server's msg is shown and
			// the page stays blank under whatever title the intent gave.
			if (detailBean.code == 1 && detailBean.data != null) {
				txtTitle.setText(detailBean.data.title);
				loadContent(detailBean.data.content);
				// The message is now read; MineFragment refreshes its unread count on 3.
				EventBus.getDefault().post(3);
			} else {
				TXToastUtil.getInstatnce().showMessage(detailBean.msg);
			}
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_webview);
	}

	@Override
	public void initView() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		webview = (WebView) findViewById(R.id.webview);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		webview.getSettings().setJavaScriptEnabled(true);
		// Links open inside this page rather than in a browser.
		webview.setWebViewClient(new WebViewClient());
	}

	@Override
	public void initData() {
		String title = getIntent().getStringExtra("title");
		txtTitle.setText(title != null ? title : "");
		String webUrl = getIntent().getStringExtra("webUrl");
		if (!TextUtils.isEmpty(webUrl)) {
			loadContent(webUrl);
		} else {
			// The non-cancelable dialog stays up until a reply arrives, through onResponseSuccess
			// or the base class failure path.
			showLoadingAndStay();
			getMessageDetail(getIntent().getStringExtra("msid"));
		}
	}

	private void getMessageDetail(String msid) {
		GetMeaasgeDetailFactory factory = new GetMeaasgeDetailFactory();
		factory.setMsid(msid);
		// An empty token is sent when no user is stored.
		factory.setToken(TXShareFileUtil.getInstance().getString("user_token", ""));
		String url = factory.getUrlWithQueryString(Constant.URL_MSG_DETAILS);
		QinZiManager.getInstance().makeGetRequest(url, factory.create(), "MSG_DETAILS");
	}

	/**
	 * An http(s) address is opened; anything else is shown as HTML.
	 */
	private void loadContent(String content) {
		if (content != null && (content.startsWith("http://") || content.startsWith("https://"))) {
			webview.loadUrl(content);
		} else {
			// Anything without an http or https prefix, including null, takes this branch and is
			// rendered as HTML text.
			webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only while there is history; on the first page it falls through and
		// the activity finishes as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void updateView() {

	}
}
