/*
 * Shows one points-shop product and lets the user exchange it, verify it with a merchant code, or
 * share it. In initView, the "exchanged" extra chooses the mode: a product lookup by "itemId" with
 * the exchange button, or an exchanged-record lookup with the verify bar. requestPrdDetail then
 * calls one of two endpoints. onResponseSuccess dispatches on the request tag: the detail replies
 * fill the image, title, points, HTML body and the share fields, and the exchange and verify
 * replies show a result. Touch moves on the parallax list fade the navigation bar in or out.
 */
package com.quavira.qinzi.activity;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.BaseBean;
import com.quavira.qinzi.bean.IntegralPrdDetailsBean;
import com.quavira.qinzi.customer.AlertDialog;
import com.quavira.qinzi.customer.CustomerDialog;
import com.quavira.qinzi.customer.ShareDialog;
import com.quavira.qinzi.factory.BusinessVerifyFactory;
import com.quavira.qinzi.factory.ExchangeFactory;
import com.quavira.qinzi.factory.GetIntegralPrdDetailsFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.AndroidUtil;
import com.quavira.qinzi.utils.ShareUtil;
import com.quavira.qinzi.view.ParallaxScollListView;
import com.tincent.ImageLibray.util.AnimateFirstDisplayListener;
import com.tincent.android.util.TXToastUtil;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class IntegralPrdDetailsActivity extends BaseActivity implements
		View.OnTouchListener {

	private ParallaxScollListView scrollview;
	private ImageView imgPrd;
	private TextView txtTitle, txtPrdTitle, txtIntegral;
	private ImageButton btnBack, btnShare;
	private ShareUtil shareUtil;
	private ShareDialog shareDialog;
	private Button btnVerify, btnExchange;
	private LinearLayout lyVerify;
	private WebView webview;
	private ImageView imgNvBar;

	/**
	 * Image options are built in initView, which must run before any detail reply is displayed.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateionFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Share subject and thumbnail start empty, and the share title is a template, until a detail
	 * reply fills them; sharing before that uses these defaults.
	 */
	private String subject = "";
	private String title = "扑通亲子积分可兑换【商品名称】，速去兑换";
	/**
	 * The product id is appended when a details response (either endpoint) succeeds, and it is
	 * appended on every such success.
	 */
	private String webUrl = Constant.SHARE_BASE_URL + "/items?itemid=";
	private String thumb = "";
	/** The product's id from the details response: in exchanged mode the extra is a record id. */
	private String itemId;
	
	/**
	 * Read in initView before initData runs; it selects the endpoint in requestPrdDetail and
	 * whether the verify bar is shown.
	 */
	private boolean isFormExchanged = false;

	@Override
	public void onClick(View v) {

		// Every button and share entry is dispatched here; each share entry uses the four share
		// fields as they stand at click time.
		switch (v.getId()) {
		case R.id.btnVerify:
			final CustomerDialog verifyDialog = new CustomerDialog(
					IntegralPrdDetailsActivity.this, R.style.alert_dialog);
			// The entered code is trimmed before sending; the loading view stays up until
			// onResponseSuccess hides it.
			verifyDialog.setMode(CustomerDialog.MODE_EDITTEXT);
			verifyDialog.show();
			verifyDialog.setTitle("商家验证");
			final EditText edtBusinessVerify = (EditText) verifyDialog
					.findViewById(R.id.edtContent);
			verifyDialog.setAlertDialogListener("取消", "确定",
					new CustomerDialog.DialogInterface() {

						@Override
						public void OnOkClickListener() {
							verifyDialog.dismiss();
							showLoadingAndStay("正在验证...");
							requestBusinessVerify(edtBusinessVerify.getText()
									.toString().trim());
						}

						@Override
						public void OnCancelClickListener() {
							verifyDialog.dismiss();
						}
					});
			break;
		case R.id.txtShareWx:
			ShareUtil.shareWX(subject, title, webUrl, thumb);
			// The product's id, as the details reply gave it (null before it arrived).
			shareUtil.setId(itemId);
			shareUtil.setType("items");
			shareDialog.dismiss();
			break;
		case R.id.txtShareFirend:
			ShareUtil.shareWXFriend(subject, title, webUrl, thumb);
			shareUtil.setId(itemId);
			shareUtil.setType("items");
			shareDialog.dismiss();
			break;
		case R.id.txtShareQQ:
			ShareUtil.shareQQ(subject, title, webUrl, thumb);
			shareUtil.setId(itemId);
			shareUtil.setType("items");
			shareDialog.dismiss();
			break;
		case R.id.txtShareZone:
			ShareUtil.shareQQZone(subject, title, webUrl, thumb);
			shareUtil.setId(itemId);
			shareUtil.setType("items");
			shareDialog.dismiss();
			break;
		case R.id.txtShareSina:
			ShareUtil.shareSina(subject, title, webUrl, thumb);
			shareUtil.setId(itemId);
			shareUtil.setType("items");
			shareDialog.dismiss();
			break;
		case R.id.txtShareReport:
			shareDialog.dismiss();
			break;
		case R.id.btnDetailsShare:
		// Both share buttons open the same dialog, which is created once in initView and reused.
		case R.id.btnShare:
			shareDialog.show();
			break;
		case R.id.btnExchange:
			// The loading view is hidden when the "EXCHANGE_ITEM" reply arrives.
			showLoadingAndStay();
			exchange();
			break;
		case R.id.btnBack:
			backPage();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are also forwarded to UMShareAPI so that shares which return through another
		// activity can finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts the item id from the "itemId" extra (-1 if absent) to the exchange endpoint; the reply
	 * comes back tagged "EXCHANGE_ITEM".
	 */
	private void exchange() {
		ExchangeFactory factory = new ExchangeFactory();
		factory.setItemId(getIntent().getIntExtra("itemId", -1));
		QinZiManager.getInstance().makePostRequest(
				factory.getUrlWithQueryString(Constant.URL_EXCHANGE_ITEM),
				factory.create(), "EXCHANGE_ITEM");
	}

	/**
	 * Posts the merchant code together with the "itemId" extra; the reply comes back tagged
	 * "ITEM_VERIFY".
	 */
	private void requestBusinessVerify(String code) {
		BusinessVerifyFactory factory = new BusinessVerifyFactory();
		factory.setCode(code);
		factory.setItemId(getIntent().getIntExtra("itemId", -1));
		QinZiManager.getInstance().makePostRequest(
				factory.getUrlWithQueryString(Constant.URL_ITEM_VERIFY),
				factory.create(), "ITEM_VERIFY");
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		// Hidden first, for every tag and reply code.
		hideLoading();
		JSONObject json = (JSONObject) evt;
		if (requestTag.equals("INTEGRAL_PRD_DETAILS")) {
			IntegralPrdDetailsBean bean = new Gson().fromJson(json.toString(),
					IntegralPrdDetailsBean.class);
			if (bean.code == 1) {
				thumb = bean.data.pic;
				subject = bean.data.title;
				// For a product titled "Kite", the share title becomes "扑通亲子积分可兑换【Kite】，速去兑换".
				title = title.replace("商品名称", bean.data.title);
				// Here the intent extra is appended, so an extra of 12 yields the base URL ending
				// in "/items?itemid=12".
				webUrl = webUrl + getIntent().getIntExtra("itemId", -1);
				itemId = bean.data.itemid;
				imageLoader.displayImage(bean.data.pic, imgPrd, options,
						animateionFirstListener);
				txtPrdTitle.setText(bean.data.title);
				txtIntegral.setText("积分：" + bean.data.integral);

				// The text zoom of 240 percent enlarges the server's HTML, which is wrapped in a
				// body tag and loaded without a base URL.
				webview.getSettings().setTextZoom(240);
				webview.loadData("<body>" + bean.data.content + "</body>",
						"text/html; charset=UTF-8", null);
				// A value of 0 disables and greys the exchange button. Any other value leaves the
				// button as the layout defines it.
				if (bean.data.is_enough == 0) {
					btnExchange.setEnabled(false);
					btnExchange.setVisibility(View.VISIBLE);
					btnExchange.setText("积分不足");
					btnExchange.setTextColor(getResources().getColor(
							R.color.color_999999));
					btnExchange
							.setBackgroundResource(R.drawable.bg_round_square_unusable_selector);
				}

			} else {
				TXToastUtil.getInstatnce().showMessage(bean.msg);
			}
		} else if (requestTag.equals("EXCHANGE_ITEM")) {
			BaseBean bean = new Gson()
					.fromJson(json.toString(), BaseBean.class);
			if (bean.code == 1) {
				TXToastUtil.getInstatnce().showMessage("兑换成功");
				// The string event goes to every subscriber on the default EventBus, so other
				// screens can reload their exchanged lists.
				EventBus.getDefault().post("refrashExchangedList");
				final AlertDialog exchangeDialog = new AlertDialog(this,
						R.style.alert_dialog);
				exchangeDialog.setMode(AlertDialog.MODE_ONE_BUTTON);
				exchangeDialog.show();
				exchangeDialog.setMessage("恭喜您，已兑换成功！");
				exchangeDialog.setAlertDialogListener("", "知道了",
						new AlertDialog.DialogInterface() {

							@Override
							public void OnOkClickListener() {
								exchangeDialog.dismiss();
							}

							@Override
							public void OnCancelClickListener() {
								exchangeDialog.dismiss();
							}
						});
			} else {
				TXToastUtil.getInstatnce().showMessage(bean.msg);
			}
		} else if(requestTag.equals("ITEM_VERIFY")){
			BaseBean bean = new Gson()
					.fromJson(json.toString(), BaseBean.class);
			if(bean.code == 1){
				TXToastUtil.getInstatnce().showMessage("验证成功");
				// A successful verification closes this page.
				backPage();
			}else{
				TXToastUtil.getInstatnce().showMessage(bean.msg);
			}
		}else if(requestTag.equals("ITEM_EXSHOW")){
			// Exchanged-record details: the shared page and id are the record's product.
			IntegralPrdDetailsBean bean = new Gson().fromJson(json.toString(),
					IntegralPrdDetailsBean.class);
			if (bean.code == 1) {
				thumb = bean.data.pic;
				subject = bean.data.title;
				title = title.replace("商品名称", bean.data.title);
				// The record's own product id is appended, not the extra, because in this mode the
				// extra is a record id.
				webUrl = webUrl + bean.data.itemid;
				itemId = bean.data.itemid;
				imageLoader.displayImage(bean.data.pic, imgPrd, options,
						animateionFirstListener);
				txtPrdTitle.setText(bean.data.title);
				txtIntegral.setText("积分：" + bean.data.integral);
				webview.getSettings().setTextZoom(240);
				webview.loadData("<body>" + bean.data.content + "</body>",
						"text/html; charset=UTF-8", null);
				// re_status: 0 expired, 1 used, 2 still valid
				if(bean.data.re_status==0){
					// The expired and used states grey out both buttons but disable only the
					// exchange button.
					btnExchange.setEnabled(false);
					btnExchange.setVisibility(View.VISIBLE);
					btnExchange.setText("已过期");
					btnExchange.setTextColor(getResources().getColor(
							R.color.color_999999));
					btnExchange
							.setBackgroundResource(R.drawable.bg_round_square_unusable_selector);
					btnVerify.setText("已过期");
					btnVerify.setTextColor(getResources().getColor(
							R.color.color_999999));
					btnVerify
							.setBackgroundResource(R.drawable.bg_round_square_unusable_selector);
				}else if(bean.data.re_status==1){
					btnExchange.setEnabled(false);
					btnExchange.setVisibility(View.VISIBLE);
					btnExchange.setText("已使用");
					btnExchange.setTextColor(getResources().getColor(
							R.color.color_999999));
					btnExchange
							.setBackgroundResource(R.drawable.bg_round_square_unusable_selector);
					btnVerify.setText("已使用");
					btnVerify.setTextColor(getResources().getColor(
							R.color.color_999999));
					btnVerify
							.setBackgroundResource(R.drawable.bg_round_square_unusable_selector);
				}else if(bean.data.re_status==2){
					// Status 2 hides the exchange button and leaves the verify button as it was.
					// Any other status changes neither button.
					btnExchange.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_integral_prd_detials);
	}

	@Override
	public void initData() {
		showLoading();
		// A missing "itemId" extra is sent as -1.
		requestPrdDetail(getIntent().getIntExtra("itemId", -1));

	}

	@Override
	public void initView() {
		isFormExchanged = getIntent().getBooleanExtra("exchanged", false);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_default)
				.showImageForEmptyUri(R.drawable.pic_default)
				.showImageOnFail(R.drawable.pic_default).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer())
				.build();
		scrollview = (ParallaxScollListView) findViewById(R.id.scrollview);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pull_integral_content_view, null);
		imgPrd = (ImageView) contentView.findViewById(R.id.imgPrd);
		// The product image becomes the parallax header, zoomed up to a ratio of 2.0 when pulled.
		scrollview.setZoomRatio(2.0);
		scrollview.setParallaxImageView(imgPrd);
		scrollview.addView(contentView);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtPrdTitle = (TextView) contentView.findViewById(R.id.txtPrdTitle);
		txtIntegral = (TextView) contentView.findViewById(R.id.txtIntegral);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnVerify = (Button) findViewById(R.id.btnVerify);
		btnExchange = (Button) contentView.findViewById(R.id.btnExchange);
		btnShare = (ImageButton) findViewById(R.id.btnShare);
		lyVerify = (LinearLayout) findViewById(R.id.lyVerify);
		webview = (WebView) contentView.findViewById(R.id.webview);
		imgNvBar = (ImageView) findViewById(R.id.imgNvBar);
		scrollview.setOnTouchListener(this);

		webview.getSettings()
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setSupportZoom(true);
		// JavaScript is enabled for the server-supplied HTML shown in the WebView.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);

		// The navigation bar starts hidden, and onTouch shows it once the list has scrolled down.
		imgNvBar.setVisibility(View.GONE);
		txtTitle.setVisibility(View.GONE);
		btnShare.setVisibility(View.VISIBLE);

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnVerify.setOnClickListener(this);
		btnExchange.setOnClickListener(this);
		btnShare.setOnClickListener(this);

		shareUtil = new ShareUtil(this, this);
		shareDialog = new ShareDialog(this, R.style.sign_up_dialog);
		
		if(isFormExchanged){
			lyVerify.setVisibility(View.VISIBLE);
		}else{
			lyVerify.setVisibility(View.GONE);
		}

	}

	private void requestPrdDetail(int itemId) {
		GetIntegralPrdDetailsFactory factory = new GetIntegralPrdDetailsFactory();
		// An already exchanged item is looked up by its exchange record id
		if(isFormExchanged){
			// The same factory serves both modes; only the id setter, endpoint and tag differ.
			factory.setItoId(itemId);
			QinZiManager.getInstance().makeGetRequest(
					factory.getUrlWithQueryString(Constant.URL_ITEM_EXSHOW),
					factory.create(), "ITEM_EXSHOW");
		}else{
			factory.setItemId(itemId);
			QinZiManager.getInstance().makeGetRequest(
					factory.getUrlWithQueryString(Constant.URL_INTEGRAL_PRD_DETAILS),
					factory.create(), "INTEGRAL_PRD_DETAILS");
		}
		
	}

	@Override
	public void updateView() {

	}

	@Override
	public boolean handleAsynMsg(Message msg) {

		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The scroll offset is read from the touched view. It is compared only on moves, against
		// 40dp converted to pixels (80 px at density 2).
		int scrollY = view.getScrollY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:

			// Show the navigation bar once scrolled past 40dp, hide it above
			if (scrollY <= AndroidUtil.dip2px(mApplication, 40.0F)
					&& imgNvBar.isShown()) {
				AndroidUtil.setHideAnimation(imgNvBar, 300);
			} else if (scrollY > AndroidUtil.dip2px(mApplication, 40.0F)
					&& !imgNvBar.isShown()) {
				AndroidUtil.setShowAnimation(imgNvBar, 300);
			}

			break;
		case MotionEvent.ACTION_UP:

			break;
		default:
			break;
		}
		// Returning false lets the list still scroll and handle the touch itself.
		return false;
	}
}
