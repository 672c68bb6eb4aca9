/*
 * Shows one sign-up entry's details and, depending on the pay status passed in the launching
 * intent, offers either payment of an unpaid order or merchant verification of a paid one.
 * initData reads the intent extras and sends the detail request, plus the repayment request when
 * an order id is present. onResponseSuccess receives every reply, dispatches by request tag, fills
 * the views, sets the button state and keeps the order data the pay dialog needs. Alipay payment
 * runs on a worker thread and reports back to handleMessage through the main handler, and leaving
 * the page returns the entry's re_status as the activity result.
 */
package com.quavira.qinzi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.alipay.AliPayResult;
import com.quavira.qinzi.bean.ActivityOrderBean;
import com.quavira.qinzi.bean.BusinessVerifyBean;
import com.quavira.qinzi.bean.PoiItem;
import com.quavira.qinzi.bean.SignUpDetailBean;
import com.quavira.qinzi.customer.AlertDialog;
import com.quavira.qinzi.customer.BusinessVerifyDialog;
import com.quavira.qinzi.customer.SignUpDialog;
import com.quavira.qinzi.factory.BusinessVerifyFactory;
import com.quavira.qinzi.factory.GetSignUpDetailFactory;
import com.quavira.qinzi.factory.NoPaymentFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.DateUtil;
import com.quavira.qinzi.utils.PayWayUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;

import java.util.Date;

import org.json.JSONObject;

public class SignUpDetailsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private ImageButton btnBack;
	private TextView txtTitle, txtContent, txtCount, txtTypeName, txtAddress,
			txtAddressDetails, txtAgeName, txtPrice, txtTotal, txtTime, txtPayStatus,
			txtDrawback;
	private Button btnVerify;
	private ImageView imgPicture;
	/**
	 * Both come from the intent extras "enid" and "paystatus"; a payStatus of "0" means unpaid and
	 * puts the page into pay mode.
	 */
	private String enid = "", payStatus = "";
	/**
	 * Parsed ENROLMENT_DETAILS reply; it stays null until the first reply arrives, and the back
	 * paths only set a result once it is present.
	 */
	private SignUpDetailBean detailBean;
	private SignUpDialog signUpDialog;
	/**
	 * payType is compared against these values to choose the payment channel in the pay dialog
	 * callback.
	 */
	private static final String ALIPAY_PAY = "alipay";
	private static final String WEIXIN_PAY = "weixin";
	/**
	 * Empty until onCheckedChanged picks a channel; while empty, a pay click shows loading but
	 * starts neither payment.
	 */
	private String payType = "";
	/**
	 * Alipay order string built from orderBean's alipay fields just before alipayPay runs.
	 */
	private String payInfo;
	/**
	 * Set by the "no_payment" reply; while it is null the pay click answers only with a
	 * please-wait toast.
	 */
	private ActivityOrderBean orderBean;
	private IWXAPI wxPayApi;
	private LinearLayout llTextViewHint, llAddress;
	private RelativeLayout rlVerify;
	/**
	 * Location handed to BusinessLocationActivity; it is filled from the detail reply, so opening
	 * the map before that reply sends an empty item.
	 */
	private PoiItem poiItem = new PoiItem();

	/**
	 * Message what-codes that handleMessage switches on: the Alipay pay result and the account
	 * check.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_signup_detials);
	}

	@Override
	public void initData() {

		payStatus = getIntent().getStringExtra("paystatus");

		/** 报名实例ID **/
		enid = getIntent().getStringExtra("enid");

		// The detail request runs only when an enid was passed; the loading indicator is hidden
		// again in onResponseSuccess.
		if (!TextUtils.isEmpty(enid)) {
			showLoading();
			getSignUpDetail(enid);
			//已报名且orderid不为空时，重新获取支付信息
			if(getIntent().getStringExtra("orderid")!=null&&!getIntent().getStringExtra("orderid").equals("")){
				requestNoPayment();
			}
		}

		// Unpaid entries cannot be refunded, so the refund link is hidden.
		if (payStatus.equals("0")) {
			txtDrawback.setVisibility(View.GONE);
		}
	}

	private void alipayPay() {

		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The raw
		// result string is posted as SDK_PAY_FLAG to the main handler, and handleMessage parses it
		// there.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {

				PayTask alipay = new PayTask(SignUpDetailsActivity.this);

				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mMainHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 客户端查询支付账号是否存在
	 */
	public void check(View v) {
		// Asks the Alipay SDK on a worker thread whether a payment account exists and posts the
		// boolean as SDK_CHECK_FLAG; handleMessage only shows it in a toast.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask payTask = new PayTask(SignUpDetailsActivity.this);
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mMainHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	@Override
	public void initView() {

		// Registering the app here lets the pay dialog's later sendReq calls reach WeChat.
		wxPayApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
		/** 将应用的APP ID注册到微信 **/
		wxPayApi.registerApp("WX_APP_ID_PLACEHOLDER");

		btnBack = (ImageButton) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtContent = (TextView) findViewById(R.id.txtContent);
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtAddressDetails = (TextView) findViewById(R.id.txtAddressDetails);
		txtCount = (TextView) findViewById(R.id.txtCount);
		txtTypeName = (TextView) findViewById(R.id.txtTypeName);
		txtAgeName = (TextView) findViewById(R.id.txtAgeName);
		txtPrice = (TextView) findViewById(R.id.txtPrice);
		txtTime = (TextView) findViewById(R.id.txtTime);
		txtDrawback = (TextView) findViewById(R.id.txtDrawback);
		txtPayStatus = (TextView) findViewById(R.id.txtPayStatus);
		txtTotal = (TextView) findViewById(R.id.txtTotal);
		imgPicture = (ImageView) findViewById(R.id.imgPicture);
		btnVerify = (Button) findViewById(R.id.btnVerify);
		llTextViewHint = (LinearLayout) findViewById(R.id.llTextViewHint);
		llAddress = (LinearLayout) findViewById(R.id.llAddress);
		rlVerify = (RelativeLayout) findViewById(R.id.rlVerify);

		// The title bar shows a drawable instead of text.
		txtTitle.setText("");
		txtTitle.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.font_nv_bmxx, 0, 0, 0);

		btnBack.setVisibility(View.VISIBLE);
		txtDrawback.setVisibility(View.VISIBLE);

		btnBack.setOnClickListener(this);
		btnVerify.setOnClickListener(this);
		llAddress.setOnClickListener(this);
		txtDrawback.setOnClickListener(this);

		signUpDialog = new SignUpDialog(this, R.style.sign_up_dialog);
		// The pay callback ignores the chosen spec and time indexes and pays with the order data
		// already in orderBean. Loading stays visible until handleMessage or a "hideLoading" or
		// "finishPayDialog" event hides it.
		signUpDialog.setAlertDialogListener(new SignUpDialog.DialogInterface() {

			@Override
			public void OnPayClickListener(int currentSpeIndex,
					int currentSpeTimeIndex) {

				if (orderBean != null) {
					showLoading();
					if (payType.equals(WEIXIN_PAY)) {
						wxPayApi.sendReq(PayWayUtil.wxPayWay(
								SignUpDetailsActivity.this,
								orderBean.data.weixin));
					} else if (payType.equals(ALIPAY_PAY)) {
						// The order string is built from the server's order fields, including its
						// notify URL, then handed to alipayPay.
						payInfo = PayWayUtil.setAliPayOrderInfo(
								orderBean.data.alipay.orderid,
								orderBean.data.alipay.title,
								orderBean.data.alipay.business_name,
								orderBean.data.alipay.totalprice,
								orderBean.data.alipay.notify_url);

						alipayPay();
					}
				} else {
					TXToastUtil.getInstatnce().showMessage("正在获取支付信息，请稍候再试");
				}
			}
		});
	}

	/**
	 * 获取报名详情
	 * 
	 * @param enid
	 *            报名实例ID
	 */
	private void getSignUpDetail(String enid) {
		GetSignUpDetailFactory detailFactory = new GetSignUpDetailFactory();
		detailFactory.setEnid(enid);
		// Uses the stored coordinates, falling back to fixed defaults when none are saved; the
		// reply arrives tagged ENROLMENT_DETAILS.
		detailFactory.setLongitude(TXShareFileUtil.getInstance().getString(
				"LONGITUDE", "108.8895078067835"));
		detailFactory.setLatitude(TXShareFileUtil.getInstance().getString(
				"LATITUDE", "34.21331580422574"));
		String address = detailFactory
				.getUrlWithQueryString(Constant.URL_ENROLMENT_DETAILS);
		QinZiManager.getInstance().makeGetRequest(address,
				detailFactory.create(), "ENROLMENT_DETAILS");

	}

	/**
	 * 未支付订单重新获取支付信息
	 */
	private void requestNoPayment() {
		NoPaymentFactory noPaymentFactory = new NoPaymentFactory();
		noPaymentFactory.setOrderId(getIntent().getStringExtra("orderid"));
		// payfrom is always WEIXIN_PAY here; the pay dialog later reads either
		// orderBean.data.weixin or orderBean.data.alipay from the reply.
		noPaymentFactory.setPayfrom(WEIXIN_PAY);
		String address = noPaymentFactory
				.getUrlWithQueryString(Constant.URL_NO_PAYMENT);
		QinZiManager.getInstance().makePostRequest(address,
				noPaymentFactory.create(), "no_payment");
	}

	/**
	 * 我的报名--商家验证
	 * 
	 * @param code
	 *            课程验证码
	 */
	private void requestBusinessVerify(String code) {
		BusinessVerifyFactory verifyFactory = new BusinessVerifyFactory();
		// The code is sent together with the current enid; the reply arrives tagged
		// BUSINESS_VERIFY.
		verifyFactory.setCode(code);
		verifyFactory.setEnId(enid);
		String address = verifyFactory
				.getUrlWithQueryString(Constant.URL_BUSINESS_VERIFY);
		QinZiManager.getInstance().makePostRequest(address,
				verifyFactory.create(), "BUSINESS_VERIFY");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:

			// Before the details have loaded, back leaves without setting a result.
			if (detailBean != null) {
				Intent data = new Intent();
				data.putExtra("re_status", detailBean.data.re_status);
				setResult(RESULT_OK, data);
			}

			backPage();
			break;

		case R.id.btnVerify:

			// In pay mode the button reopens the sign-up dialog, filled from detailBean, with both
			// count buttons disabled and setViewDisable applied.
			if (payStatus.equals("0")) {
				signUpDialog.show();
				((TextView) signUpDialog.findViewById(R.id.txtSignNum))
						.setText(detailBean.data.num);
				// An is_multiple_spe of 0 shows one fixed price; any other value hands the dialog
				// the spec list instead.
				if (detailBean.data.is_multiple_spe == 0) {
					signUpDialog.setPrice(detailBean.data.price);
				} else {
					signUpDialog.setSpeList(detailBean.data.spelist);
				}
				signUpDialog.setTimeList(detailBean.data.period);
				signUpDialog.btnAddSignNum.setEnabled(false);
				signUpDialog.btnMinusSignNum.setEnabled(false);
				signUpDialog.setViewDisable();
			} else {

				// Otherwise the button opens a code-entry dialog. The request is sent and the
				// dialog closed only when the field passes TXVerifyUtil's empty check;
				// showLoadingAndStay keeps the spinner up until the reply.
				final BusinessVerifyDialog dialog = new BusinessVerifyDialog(
						SignUpDetailsActivity.this, R.style.alert_dialog);
				dialog.show();
				final EditText edtBusinessVerify = (EditText) dialog
						.findViewById(R.id.edtBusinessVerify);
				dialog.setBusinessVerifyDialogListener("确认", "取消",
						new BusinessVerifyDialog.DialogInterface() {

							@Override
							public void OnOkClickListener() {

								if (!TXVerifyUtil.isEmpty(edtBusinessVerify,
										"验证码")) {
									showLoadingAndStay();
									requestBusinessVerify(edtBusinessVerify
											.getText().toString().trim());
									dialog.dismiss();
								}

							}

							@Override
							public void OnCancelClickListener() {
							}
						});

			}

			break;

		case R.id.llAddress:
			Intent intent = new Intent();
			intent.putExtra("poi", poiItem);
			intent.setClass(SignUpDetailsActivity.this,
					BusinessLocationActivity.class);
			startActivity(intent);
			break;

		case R.id.txtDrawback:

			final AlertDialog drawbackDialog = new AlertDialog(
					SignUpDetailsActivity.this, R.style.alert_dialog);
			// Two-button refund dialog whose text message is swapped for the llDrawback layout.
			// Its confirm button dials via ACTION_CALL, which on Android needs the CALL_PHONE
			// permission.
			drawbackDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
			drawbackDialog.show();
			((TextView) drawbackDialog.findViewById(R.id.tv_message))
					.setVisibility(View.GONE);
			((LinearLayout) drawbackDialog.findViewById(R.id.llDrawback))
					.setVisibility(View.VISIBLE);
			drawbackDialog.setAlertDialogListener("取消", "拨打电话",
					new AlertDialog.DialogInterface() {
						@Override
						public void OnOkClickListener() {
							drawbackDialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:000-00000000"));
							startActivity(intent);
						}

						@Override
						public void OnCancelClickListener() {
							drawbackDialog.dismiss();
						}
					});
			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Ids other than the two pay radio buttons leave payType unchanged.
		if (checkedId == R.id.radioBtnWxPay) {
			payType = WEIXIN_PAY;
		}

		if (checkedId == R.id.radioBtnAliPay) {
			payType = ALIPAY_PAY;
		}
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		// Loading is hidden for every tag before any parsing, so it also goes away on failure
		// codes.
		hideLoading();

		// Every reply is treated as a JSONObject and re-serialised for Gson.
		JSONObject jsonObject = (JSONObject) evt;
		if (requestTag.equals("ENROLMENT_DETAILS")) {

			detailBean = new Gson().fromJson(jsonObject.toString(),
					SignUpDetailBean.class);
			// A code of 1 means success; any other code shows the server's msg.
			if (detailBean.code == 1) {
				txtContent.setText(detailBean.data.title);
				txtTypeName.setText(detailBean.data.type_name);
				txtAgeName.setText(detailBean.data.age_name);
				ImageLoader.getInstance().displayImage(detailBean.data.pic,
						imgPicture);
				txtAddress.setText(detailBean.data.business_name);
				txtAddressDetails.setText(detailBean.data.address);
				// start_time and end_time are Unix seconds in string form, multiplied by 1000 for
				// Date. For example, "1500000000" becomes 1500000000000 ms, and both ends are
				// formatted as year-month-day and joined with "-".
				txtTime.setText(DateUtil.date2Str(new Date(Long
						.parseLong(detailBean.data.start_time) * 1000),
						"yyyy年MM月dd日")
						+ "-"
						+ DateUtil.date2Str(new Date(Long
								.parseLong(detailBean.data.end_time) * 1000),
								"yyyy年MM月dd日"));

				// Multi-spec entries show the first spec's price; an empty or null spec list
				// throws, and the catch falls back to data.price.
				if (detailBean.data.is_multiple_spe == 1) {
					try {
						txtPrice.setText("报名单价：" + detailBean.data.spelist.get(0).price+ "元");
					} catch (Exception e) {
						txtPrice.setText("报名单价：" + detailBean.data.price+ "元");
						e.printStackTrace();
					}
				} else {
					txtPrice.setText("报名单价：" + detailBean.data.price+ "元");
				}

				txtTotal.setText("合计总价：" + detailBean.data.totalprice + "元");
				txtCount.setText("报名数量：" + detailBean.data.num);
				// poiItem is refreshed on every detail reply so the map page gets the latest
				// location.
				poiItem.address = detailBean.data.address;
				poiItem.business_name = detailBean.data.business_name;
				poiItem.latitude = detailBean.data.latitude;
				poiItem.longitude = detailBean.data.longitude;

				//paystatus=0 未支付
				if (payStatus.equals("0")) {
					llTextViewHint.setVisibility(View.GONE);
					txtPayStatus.setText("支付方式："
							+ getPayType(detailBean.data.payfrom));
					txtPayStatus.setVisibility(View.VISIBLE);
					btnVerify.setText("点击支付");
					rlVerify.setVisibility(View.VISIBLE);
				} else {
					// With is_need_verify 0 there is nothing to verify, so the button area is
					// hidden unless the entry was refunded (re_status "3"). In that case it shows
					// a disabled "refunded" button.
					if (detailBean.data.is_need_verify == 0) {
						llTextViewHint.setVisibility(View.GONE);
						rlVerify.setVisibility(View.GONE);
						if (detailBean.data.re_status.equals("3")) {
							rlVerify.setVisibility(View.VISIBLE);
							txtDrawback.setVisibility(View.GONE);
							llTextViewHint.setVisibility(View.GONE);
							btnVerify.setClickable(false);
							btnVerify.setText("已退款");
							btnVerify.setTextColor(getResources().getColor(
									R.color.color_999999));
							btnVerify
									.setBackgroundResource(R.drawable.bg_round_square_unusable_selector);
						}

					} else {
						// Entries that need verification always show the button; re_status "0",
						// "1" and "3" make it a grey, unclickable status label.
						rlVerify.setVisibility(View.VISIBLE);
						if (detailBean.data.re_status.equals("0")) {//0 已过期
							llTextViewHint.setVisibility(View.GONE);
							btnVerify.setClickable(false);
							btnVerify.setText("已过期");
							btnVerify.setTextColor(getResources().getColor(
									R.color.color_999999));
							btnVerify
									.setBackgroundResource(R.drawable.bg_round_square_unusable_selector);
						} else if (detailBean.data.re_status.equals("1")) {//1已消费
							txtDrawback.setVisibility(View.GONE);
							llTextViewHint.setVisibility(View.GONE);
							btnVerify.setClickable(false);
							btnVerify.setText("已使用");
							btnVerify.setTextColor(getResources().getColor(
									R.color.color_999999));
							btnVerify
									.setBackgroundResource(R.drawable.bg_round_square_unusable_selector);
						}else if (detailBean.data.re_status.equals("3")) {//已退款
							txtDrawback.setVisibility(View.GONE);
							llTextViewHint.setVisibility(View.GONE);
							btnVerify.setClickable(false);
							btnVerify.setText("已退款");
							btnVerify.setTextColor(getResources().getColor(
									R.color.color_999999));
							btnVerify
									.setBackgroundResource(R.drawable.bg_round_square_unusable_selector);
						}else {//未消费
							// Any other re_status, including the "2" this page sets after payment,
							// leaves the entry open for merchant verification.
							rlVerify.setVisibility(View.VISIBLE);
							llTextViewHint.setVisibility(View.VISIBLE);
							btnVerify.setClickable(true);
							btnVerify.setText("商家验证");
							btnVerify.setTextColor(getResources().getColor(
									R.color.white));
							btnVerify
									.setBackgroundResource(R.drawable.bg_round_square_usable_selector);
						}
					}
				}
			} else {
				TXToastUtil.getInstatnce().showMessage(detailBean.msg);
			}
		} else if (requestTag.equals("BUSINESS_VERIFY")) {

			// A code of 1 with status true reloads the details so the button reflects the server's
			// new status; status false only shows a failure toast.
			BusinessVerifyBean businessVerifyBean = new Gson().fromJson(
					jsonObject.toString(), BusinessVerifyBean.class);
			if (businessVerifyBean.code == 1) {

				if (businessVerifyBean.data.status) {
					TXToastUtil.getInstatnce().showMessage("验证成功");
					getSignUpDetail(enid);
				} else {
					TXToastUtil.getInstatnce().showMessage("验证失败");
				}

			} else {
				TXToastUtil.getInstatnce().showMessage(businessVerifyBean.msg);
			}

		} else if (requestTag.equals("no_payment")) {
			// orderBean is kept even when code is not 1, and only a toast reports the failure.
			orderBean = new Gson().fromJson(jsonObject.toString(),
					ActivityOrderBean.class);
			if (orderBean.code != 1) {
				TXToastUtil.getInstatnce().showMessage(orderBean.msg);
			}

		}
	}

	/**
	 * Any value other than ALIPAY_PAY, including an empty one, is labelled as WeChat, and only
	 * that branch sets the icons on txtPayStatus.
	 */
	private String getPayType(String type) {
		String payName = "";
		if (type.equals(ALIPAY_PAY)) {
			payName = "支付宝支付";
		} else {
			payName = "微信支付";
			txtPayStatus.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_pay_way, 0, R.drawable.icon_weixin, 0);

		}
		return payName;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is intercepted only after the detail data has loaded. Otherwise the key goes on to
		// the default handling, which leaves the page.
		if (keyCode == KeyEvent.KEYCODE_BACK && detailBean != null
				&& detailBean.data != null) {

			// Same result as the btnBack click, so the caller sees the current re_status either
			// way.
			Intent data = new Intent();
			data.putExtra("re_status", detailBean.data.re_status);

			setResult(RESULT_OK, data);
			backPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case SDK_PAY_FLAG:
			hideLoading();
			// AliPayResult parses the raw SDK string; getResultStatus then gives the status code
			// that the branches below compare.
			AliPayResult payResult = new AliPayResult((String) msg.obj);

			payResult.getResult();
			String resultStatus = payResult.getResultStatus();

			if (TextUtils.equals(resultStatus, "9000")) {
				TXToastUtil.getInstatnce().showMessage("支付成功");
				if (signUpDialog.isShowing()) {
					signUpDialog.dismiss();
				}

				// On success the caller is told "2" as the new re_status without reloading the
				// details, and the page closes.
				Intent data = new Intent();
				data.putExtra("re_status", "2");
				setResult(RESULT_OK, data);
				backPage();
			} else {
				// 判断resultStatus 为非“9000”则代表可能支付失败
				// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
				if (TextUtils.equals(resultStatus, "8000")) {
					TXToastUtil.getInstatnce().showMessage("支付结果确认中");
				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					TXToastUtil.getInstatnce().showMessage("支付失败");
				}
			}

			break;
			// msg.obj is the Boolean from check, so the toast shows "true" or "false".
			case SDK_CHECK_FLAG:
			TXToastUtil.getInstatnce().showMessage(
					"检查结果为：" + msg.obj);
			break;
		default:
			break;
		}
		// Every message returns false, whichever case ran.
		return false;
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		// No asynchronous messages are handled here.
		return false;
	}

	@Override
	public void updateView() {
	}

	@Override
	public void onEventMainThread(Object evt) {
		super.onEventMainThread(evt);
		// "finishPayDialog" closes the pay dialog, hides the pay section and marks the entry paid
		// (re_status "2", as the Alipay answer returns). Nothing changes if the dialog is not
		// showing.
		if (evt instanceof String
				&& ((String) evt).equals("finishPayDialog")) {
			if (signUpDialog.isShowing()) {
				signUpDialog.dismiss();
				detailBean.data.re_status = "2";
				rlVerify.setVisibility(View.GONE);
				hideLoading();
			}
		}else if(evt instanceof String
				&& ((String) evt).equals("hideLoading")){
			hideLoading();
		}
	}

	
}
