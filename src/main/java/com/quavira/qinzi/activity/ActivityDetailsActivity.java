/*
 * Shows one activity's detail page, chosen by the "actid" intent extra, and drives sign-up,
 * payment, favoriting and sharing from it. requestActivityDetail sends a tagged GET through
 * QinZiManager, and onResponseSuccess branches on that tag. The detail branch fills fields such as
 * price, speList, speTimeList and is_multiple_spe, which the click handlers and the SignUpDialog
 * listener read later. A sign-up reaches requestCreateOrder, which posts either a free enrolment
 * or an order; a created order is paid through WeChat or Alipay according to the payType picked in
 * onCheckedChanged. The "finishPayDialog" event clears isOrderCreated so the next payment builds a
 * new order.
 */
package com.quavira.qinzi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.adapter.ActivityCommentListAdapter;
import com.quavira.qinzi.alipay.AliPayResult;
import com.quavira.qinzi.bean.ActivityDetailBean;
import com.quavira.qinzi.bean.ActivityOrderBean;
import com.quavira.qinzi.bean.BaseBean;
import com.quavira.qinzi.bean.PoiItem;
import com.quavira.qinzi.customer.AlertDialog;
import com.quavira.qinzi.customer.ShareDialog;
import com.quavira.qinzi.customer.SignUpDialog;
import com.quavira.qinzi.factory.ActivityDetailFactory;
import com.quavira.qinzi.factory.CollectionActivityFactory;
import com.quavira.qinzi.factory.CreateOrderFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.AndroidUtil;
import com.quavira.qinzi.utils.CustomDigitalClock;
import com.quavira.qinzi.utils.DateUtil;
import com.quavira.qinzi.utils.PayWayUtil;
import com.quavira.qinzi.utils.ShareUtil;
import com.quavira.qinzi.view.ParallaxScollListView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tincent.ImageLibray.util.AnimateFirstDisplayListener;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXListViewForScrollView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class ActivityDetailsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnTouchListener{
	private ParallaxScollListView scrollViewContainer;
	private ImageView ivTopPicture;
	private ActivityCommentListAdapter activityCommentListAdapter;
	private TXListViewForScrollView lvComment;
	private TextView txtTitle;
	/**
	 * Reused list handed to the comment adapter; each detail response clears it and refills it, so
	 * a refresh never shows duplicate rows.
	 */
	private ArrayList<ActivityDetailBean.ActivityDetail.Comment> commentList = new ArrayList<ActivityDetailBean.ActivityDetail.Comment>();
	private TextView txtActivityTitle,txtTypeName,txtPrice,txtRemainCount,txtTime,txtLimit,txtViewCount,txtAddress,txtAddressDetials;
	private ImageButton btnBack;
	private ImageButton btnMore,btnShare;
	private Button btnSignUp,btnJumpToCommentList;
	private ImageView ivHead;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private PoiItem poiItem = new PoiItem();
	private ImageLoadingListener animateionFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Empty until initData reads the extra; it is sent with every request and appended to the
	 * share link.
	 */
	private String actid = "";
	/**
	 * Mirrors the server's favorite flag and decides whether btnMore adds or removes the favorite.
	 */
	private boolean is_collected = false;
	private WebView webview;
	/**
	 * Replaced by the activity title once details load; the share title below stays fixed.
	 */
	private String subject = "小鹿乐园";
	private String title = "小鹿乐园邀您参加活动";
	/**
	 * Ends with "?" so the share cases can append "actid=" directly, e.g. actid "12" gives
	 * ".../activity_detail?actid=12".
	 */
	private String webUrl =Constant.SHARE_BASE_URL+ "/activity_detail?";
	private String thumb = "";
	private ActivityDetailBean detailBean;
	/**
	 * Sign-up count sent as text: "1" on the direct free path in onClick, otherwise read from the
	 * dialog's txtSignNum.
	 */
	private String num = "";
	/**
	 * Empty until a payment radio button is checked; the pay listener treats length 0 as no method
	 * chosen.
	 */
	private String payType = "";
	private SignUpDialog signUpDialog;
	/**
	 * 微信支付
	 */
	private IWXAPI wxPayApi;
	/**
	 * 支付宝支付
	 */
	private String payInfo;
	// 微信
	private static final String WEIXIN_PAY = "weixin";
	/**
	 * Zero means free; together with is_multiple_spe == 0 it sends orders to the enrolment
	 * endpoint instead of the order endpoint.
	 */
	private double price = 0;
	private ArrayList<ActivityDetailBean.ActivityDetail.Spel> speList = new ArrayList<ActivityDetailBean.ActivityDetail.Spel>();
	// 支付宝
	private static final String ALIPAY_PAY = "alipay";
	/**
	 * Session times from data.period; currentSpeTimeIndex indexes into it.
	 */
	private ArrayList<String> speTimeList = new ArrayList<String>();

	/**
	 * Starts at 1, so before details load, sign-up always goes through the dialog rather than the
	 * direct free path.
	 */
	private int is_multiple_enroll = 1;
	/**
	 * 0 means one fixed price, passed to the dialog by setPrice; 1 means a list of ticket options,
	 * passed by setSpeList.
	 */
	private int is_multiple_spe = 0;
	/**
	 * True once the server has created an order; a later pay click then reuses orderBean instead
	 * of creating another order.
	 */
	private boolean isOrderCreated = false;
	private ShareDialog shareDialog;
	private ShareUtil shareUtil;
	/**
	 * Last successful CREATE_ORDER response, holding the weixin and alipay payloads used for
	 * payment and re-payment.
	 */
	private ActivityOrderBean orderBean;
	private ImageView imgNvBar;
	private CustomDigitalClock txtCountDown;
	private LinearLayout llCountDown;
	private RelativeLayout rlBottomView;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_activity_detials);
	}

	@Override
	public void initData() {
		// Every request and share link depends on this id; with none given, no detail request is
		// sent and the page stays unfilled.
		actid = getIntent().getStringExtra("actid");
		shareUtil.setId(actid);
		shareUtil.setType("activity");
		if(!TextUtils.isEmpty(actid)){
			showLoadingAndStay();
			requestActivityDetail(actid);
		}
	}

	@Override
	public void initView() {
		wxPayApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID",true);
		wxPayApi.registerApp("YOUR_WEIXIN_APP_ID");
		scrollViewContainer = (ParallaxScollListView) findViewById(R.id.scrollViewContainer);

		// The content is inflated without a parent and added to the list container, so its
		// children are looked up through contentView while the title-bar views come from the
		// activity.
		View contentView = LayoutInflater.from(this).inflate(R.layout.pull_activity_content_view,null);
		ivTopPicture = (ImageView) contentView.findViewById(R.id.ivTopPicture);		
		// The top picture zooms up to twice its size when the list is pulled down.
		scrollViewContainer.setZoomRatio(2f);
		scrollViewContainer.setParallaxImageView(ivTopPicture);
		scrollViewContainer.addView(contentView);
		
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnMore = (ImageButton) findViewById(R.id.btnMore);
		btnShare = (ImageButton) findViewById(R.id.btnShare);
		btnSignUp = (Button) findViewById(R.id.btnSignUp);
		lvComment = (TXListViewForScrollView) contentView.findViewById(R.id.lvComment);
		txtActivityTitle =  (TextView) contentView.findViewById(R.id.txtActivityTitle);
		txtTypeName = (TextView) contentView.findViewById(R.id.txtTypeName);
		txtPrice = (TextView) contentView.findViewById(R.id.txtPrice);
		txtRemainCount  =(TextView) contentView.findViewById(R.id.txtRemainCount);
		txtTime = (TextView) contentView.findViewById(R.id.txtTime);
		txtLimit = (TextView) contentView.findViewById(R.id.txtLimit);
		txtViewCount = (TextView) contentView.findViewById(R.id.txtViewCount);
		txtAddress = (TextView) contentView.findViewById(R.id.txtAddress);
		txtAddressDetials  =(TextView) contentView.findViewById(R.id.txtAddressDetials);
		webview = (WebView) contentView.findViewById(R.id.webview);
		ivHead = (ImageView) contentView.findViewById(R.id.ivHead);
		imgNvBar = (ImageView) findViewById(R.id.imgNvBar);
		txtCountDown = (CustomDigitalClock) findViewById(R.id.txtCountDown);
		llCountDown = (LinearLayout) findViewById(R.id.llCountDown);
		btnJumpToCommentList  =  (Button) contentView.findViewById(R.id.btnJumpToCommentList);
		rlBottomView = (RelativeLayout) findViewById(R.id.rlBottomView);

		findViewById(R.id.btnSignUp).setOnClickListener(this);
		contentView.findViewById(R.id.btnDetailsShare).setOnClickListener(this);
		contentView.findViewById(R.id.lyActivityAddress).setOnClickListener(this);
		// onTouch reads the container's scroll offset to fade the navigation bar background in or
		// out.
		scrollViewContainer.setOnTouchListener(this);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 单列排版自适应屏幕宽度
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		btnShare.setVisibility(View.VISIBLE);
		btnMore.setVisibility(View.VISIBLE);
		// The title and bar background start hidden; onTouch shows the background only after a
		// 40dp scroll.
		txtTitle.setVisibility(View.GONE);
		imgNvBar.setVisibility(View.GONE);
		btnBack.setVisibility(View.VISIBLE);

		btnBack.setOnClickListener(this);
		btnSignUp.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		btnJumpToCommentList.setOnClickListener(this);

		activityCommentListAdapter = new ActivityCommentListAdapter(this);
		// Keeps the nested comment list from taking focus away from the outer container.
		lvComment.setFocusable(false);
		lvComment.setAdapter(activityCommentListAdapter);
		lvComment.setOnItemClickListener(onCommentItemClickListener);

		signUpDialog = new SignUpDialog(this, R.style.sign_up_dialog);
		// Runs when the dialog's pay button is pressed; the indexes are -1 when the user picked no
		// ticket or session.
		signUpDialog.setAlertDialogListener(new SignUpDialog.DialogInterface() {
			@Override
			public void OnPayClickListener(int currentSpeIndex,int currentSpeTimeIndex) {
				// Stored in fields because requestCreateOrder reads them to add speid and period.
				ActivityDetailsActivity.this.currentSpeIndex = currentSpeIndex;
				ActivityDetailsActivity.this.currentSpeTimeIndex = currentSpeTimeIndex;
				// An order already exists, e.g. the user left payment unfinished, so the same
				// orderBean is paid again with the current payType.
				if(isOrderCreated){
					showLoading();
					if (payType.equals(WEIXIN_PAY)) {
						wxPayApi.sendReq(PayWayUtil.wxPayWay(ActivityDetailsActivity.this, orderBean.data.weixin));
					} else if (payType.equals(ALIPAY_PAY)) {
						payInfo = PayWayUtil.setAliPayOrderInfo(orderBean.data.alipay.orderid, orderBean.data.alipay.title, orderBean.data.alipay.business_name, orderBean.data.alipay.totalprice, orderBean.data.alipay.notify_url);
						alipayPay();
					}
				}else{
					num = signUpDialog.txtSignNum.getText().toString();
					// Free single-price sign-up needs no payment method and goes straight to
					// enrolment.
					if(price == 0 && detailBean.data.is_multiple_spe == 0){
						requestCreateOrder();
					}else if (payType.length() > 0) {
						// Single price only needs a method; multiple tickets also need both a
						// ticket and a session chosen before an order is sent.
						if (detailBean.data.is_multiple_spe == 0) {
							showLoading();
			        		requestCreateOrder();
						}else if (detailBean.data.is_multiple_spe == 1) {
							if(currentSpeIndex == -1 ){
								TXToastUtil.getInstatnce().showMessage(  "请选择套票");
							}else if(currentSpeTimeIndex == -1){
								TXToastUtil.getInstatnce().showMessage(  "请选择场次时间");
							}else{
								showLoading();
								requestCreateOrder();
			        		}
						}
					} else  {
						TXToastUtil.getInstatnce().showMessage(  "请选择支付方式");
					}
				}
			}
		});
		// initData calls setId and setType on this instance, so it must exist before initData
		// runs.
		shareUtil = new ShareUtil(this, this);
		shareDialog = new ShareDialog(this,R.style.sign_up_dialog);
	}

	@Override
	public void updateView() {
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btnBack:
			backPage();
			break;
		case R.id.btnSignUp:
			// An empty stored user_token means not logged in, which opens the login prompt.
			if(TXShareFileUtil.getInstance().getString("user_token", "").length() == 0){
				showDialog();
			}else{
				// Free activities that allow one enrolment skip the dialog and enrol a single
				// person at once.
				if(is_multiple_enroll == 0 && price==0){
					num = "1";
					showLoading();
					requestCreateOrder();
				}else{
					// The dialog is shown first and then configured; the session list is passed in
					// both price modes.
					signUpDialog.show();
					if (is_multiple_spe == 0) {
						signUpDialog.setPrice(price);
					}else{
						signUpDialog.setSpeList(speList);
					}
					signUpDialog.setTimeList(speTimeList);
				}
			}
			break;
		// Both share buttons open the same dialog.
		case R.id.btnDetailsShare:
		case R.id.btnShare:
			shareDialog.show();
			break;
		// Each share target gets the current subject, the fixed title, the link with actid
		// appended and the picture URL, then the dialog closes.
		case R.id.txtShareWx:
			ShareUtil.shareWX(subject, title, webUrl+"actid="+actid, thumb);
			shareDialog.dismiss();
			break;
		case R.id.txtShareFirend:
			ShareUtil.shareWXFriend(subject, title, webUrl+"actid="+actid, thumb);
			shareDialog.dismiss();
			break;
		case R.id.txtShareQQ:
			ShareUtil.shareQQ(subject, title, webUrl+"actid="+actid, thumb);
			shareDialog.dismiss();
			break;
		case R.id.txtShareZone:
			ShareUtil.shareQQZone(subject, title, webUrl+"actid="+actid, thumb);
			shareDialog.dismiss();
			break;
		case R.id.txtShareSina:
			ShareUtil.shareSina(subject, title, webUrl+"actid="+actid, thumb);
			shareDialog.dismiss();
			break;
		case R.id.txtShareReport:
			shareDialog.dismiss();
			break;
		// btnMore toggles the favorite; without a token it opens login directly instead of showing
		// the prompt.
		case R.id.btnMore:
			if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
				showLoading();
				if (is_collected) {
					requestCancelCollection(actid);
				} else {
					requestCollectionActivity(actid);
				}
			} else {
				startActivity(new Intent(this, LoginRegisterActivity.class));
			}
			break;

		case R.id.btnJumpToCommentList:
			intent.putExtra("actid", actid);
			intent.setClass(this, ActivityCommentListActivty.class);
			startActivity(intent);
			break;

		// poiItem is filled from the detail response, so before it arrives the map page gets empty
		// fields.
		case R.id.lyActivityAddress:
			intent.putExtra("poi", poiItem);
			intent.setClass(this, BusinessLocationActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Two-button prompt: the cancel button only closes it, while the OK button opens login and
	 * then closes it.
	 */
	private void showDialog() {
		final AlertDialog loginDialog = new AlertDialog(this, R.style.alert_dialog);
		loginDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
		loginDialog.show();
		loginDialog.setMessage("请先登录，谢谢！");
		loginDialog.setAlertDialogListener("再逛逛", "点击登录", new AlertDialog.DialogInterface() {
			@Override
			public void OnOkClickListener() {
				ActivityDetailsActivity.this.startActivity(new Intent(ActivityDetailsActivity.this, LoginRegisterActivity.class));
				loginDialog.dismiss();
			}
			@Override
			public void OnCancelClickListener() {
				loginDialog.dismiss();

			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the Umeng share API so share callbacks that return through this
		// activity can finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Message codes for mMainHandler; alipayPay's worker thread posts ALIPAY_FLAG with the result
	 * string.
	 */
	private static final int QUERY_FLAG = 2;
	private static final int ALIPAY_FLAG = 1;
	@Override
	public boolean handleMessage(Message msg){
		switch (msg.what) {
		case ALIPAY_FLAG: {
			hideLoading();
			AliPayResult payResult = new AliPayResult((String) msg.obj);

			// 支付宝返回此次支付结果及加签
			payResult.getResult();

			String resultStatus = payResult.getResultStatus();

			// 判断resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				TXToastUtil.getInstatnce().showMessage(  "支付成功");
				// Paid: the order is done, as on WeChat's "finishPayDialog"; the next sign-up makes a new one.
				onEventMainThread("finishPayDialog");
			} else {
				// “8000”代表支付结果还在等待确认
				if (TextUtils.equals(resultStatus, "8000")) {
					 TXToastUtil.getInstatnce().showMessage(  "支付结果确认中");
					
				} else {
					// 其他值判断为支付失败
					TXToastUtil.getInstatnce().showMessage(  "支付失败");
					
				}
			}
			break;
		}
		case QUERY_FLAG: {
			
			// Shows whatever text arrives in msg.obj.
			TXToastUtil.getInstatnce().showMessage(  "检查结果为：" + msg.obj);
			break;
		}
		default:
			break;
		}
		// Every case returns false.
		return false;
		
	}
	@Override
	public boolean handleAsynMsg(Message msg) {
		// No background messages are handled here.
		return false;
	}

	/**
	 * Any row opens the full comment list for this activity; the tapped position is not used.
	 */
	private AdapterView.OnItemClickListener onCommentItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent();
			intent.putExtra("actid", actid);
			intent.setClass(ActivityDetailsActivity.this, ActivityCommentListActivty.class);
			startActivity(intent);
		}
	};

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		hideLoading();
		JSONObject jsonObject = (JSONObject) evt;
		if (requestTag.equals("ACTIVITY_DETAILS")) {
			detailBean = new Gson().fromJson(jsonObject.toString(),ActivityDetailBean.class);
			if (detailBean.code == 1) {
				price = detailBean.data.price;
				// The dialog receives these lists later, so a refresh changes what the next
				// sign-up offers.
				speList = detailBean.data.spelist;
				speTimeList = detailBean.data.period;
				price = detailBean.data.price;
				poiItem.address = detailBean.data.address;
				poiItem.business_name = detailBean.data.business_name;
				poiItem.latitude = detailBean.data.latitude;
				poiItem.longitude = detailBean.data.longitude;
				is_multiple_enroll = detailBean.data.is_multiple_enroll;
				is_multiple_spe = detailBean.data.is_multiple_spe;
				imageLoader.displayImage(detailBean.data.pic,ivTopPicture, optionsActivity, animateionFirstListener); 
				thumb = detailBean.data.pic;
				subject = detailBean.data.title;
				txtActivityTitle.setText(detailBean.data.title);
				txtTypeName.setText(detailBean.data.type_name);
				// Ticket mode shows a range such as "¥ 50 - 120"; single mode shows "免费" when the
				// price is 0, else the price followed by "元".
				if (detailBean.data.is_multiple_spe == 1) {
					txtPrice.setText("¥ "+detailBean.data.scope.min_price+" - "+detailBean.data.scope.max_price);
				}else{
					txtPrice .setText((detailBean.data.price) == 0?"免费" : detailBean.data.price + "元");
				}
				
				// "0" means no sign-up is needed, so the remaining-count text and the bottom bar
				// with the button are hidden.
				if(detailBean.data.is_need_enroll.equals("0")){
					txtRemainCount.setVisibility(View.GONE);
					rlBottomView.setVisibility(View.GONE);
				}else{
					txtRemainCount.setVisibility(View.VISIBLE);
					rlBottomView.setVisibility(View.VISIBLE);
					// The checks run in order: enrolled with single enrolment wins, then
					// total_slots 0 means unlimited, then slots 0 means full; otherwise the
					// remaining count is shown.
					if(detailBean.data.is_enrolment == 1 && detailBean.data.is_multiple_enroll == 0){
						btnSignUp.setClickable(false);
						btnSignUp.setText("已报名");
						btnSignUp.setTextColor(getResources().getColor(R.color.color_999999));
						btnSignUp.setBackgroundResource(R.drawable.bg_round_square_unusable_selector);
					}else if(detailBean.data.total_slots == 0){
						txtRemainCount.setText("名额不限");
						btnSignUp.setClickable(true);
					}else if(detailBean.data.slots == 0){
						txtRemainCount.setText("名额已满");
						btnSignUp.setClickable(false);
						btnSignUp.setText("名额已满");
						btnSignUp.setTextColor(getResources().getColor(R.color.color_999999));
						btnSignUp.setBackgroundResource(R.drawable.bg_round_square_unusable_selector);
					}else{
						txtRemainCount.setText("剩余"+ detailBean.data.slots + "个名额");
					}
				}
				// start_time and end_time are in seconds; multiplying by 1000L keeps the product
				// in long, since 1,500,000,000 × 1000 would overflow an int.
				txtTime .setText(DateUtil.date2Str(new Date(detailBean.data.start_time *1000L), "yyyy年MM月dd日") + "-" + DateUtil.date2Str(new Date(detailBean.data.end_time*1000L),"yyyy年MM月dd日"));
				txtLimit.setText(detailBean.data.age_name);
				txtViewCount.setText(detailBean.data.readnum + "人");
				txtAddress.setText(detailBean.data.business_name);
				txtAddressDetials.setText(detailBean.data.address);
				// Shows the logged-in user's stored head image, not an image of the activity.
				imageLoader.displayImage(TXShareFileUtil.getInstance().getString("user_head", ""),ivHead,options, animateionFirstListener);
				// Large text zoom suits the wide viewport and overview mode set in initView; the
				// body arrives as an HTML string.
				webview.getSettings().setTextZoom(240);
				webview.loadData(detailBean.data.content, "text/html; charset=UTF-8", null);
				
				// Time-limited activities that have not started hide the button behind a
				// countdown; e.g. a start 60 s away gives a difference of 60000 ms > 0. timeEnd
				// swaps the button back.
				if (detailBean.data.is_time_limit.equals("1") && ((new Date(detailBean.data.start_time *1000L).getTime()-new Date().getTime())> 0)) {
					btnSignUp.setVisibility(View.GONE);
					llCountDown.setVisibility(View.VISIBLE);
					txtCountDown.setEndTime(detailBean.data.start_time*1000L);
					txtCountDown.setClockListener(new CustomDigitalClock.ClockListener() {
						@Override
						public void timeEnd() {
							btnSignUp.setVisibility(View.VISIBLE);
							llCountDown.setVisibility(View.GONE);
						}

						@Override
						public void remainOneMinutes() {

						}
					});
				}
				 // The server sends "0" for not a favorite; any other value counts as a favorite.
				 if (detailBean.data.is_favorite.equals("0")) {
					btnMore.setImageResource(R.drawable.icon_nv_favorites);
					is_collected = false;
				
				} else {
					btnMore.setImageResource(R.drawable.icon_nv_favorites_act);
					is_collected = true;
				}
				commentList.clear();
				if (detailBean.data.comment_list != null && detailBean.data.comment_list.size() > 0) {
					commentList.addAll(detailBean.data.comment_list);
				}
				activityCommentListAdapter.setData(commentList);
				activityCommentListAdapter.notifyDataSetChanged();
				// Returns to the top after the content is rebuilt.
				scrollViewContainer.scrollTo(0, 0);

			} else {
				TXToastUtil.getInstatnce().showMessage( detailBean.msg);
			}
		} else if (requestTag.equals("COLLECT_ACTIVITY")) {
			// On success it reports is_collected to the caller through result code 1.
			BaseBean baseBean = new Gson().fromJson(jsonObject.toString(),BaseBean.class);
			if (baseBean.code == 1) {
				btnMore.setImageResource(R.drawable.icon_nv_favorites_act);
				TXToastUtil.getInstatnce().showMessage( "收藏成功");
				is_collected = true;
				Intent intent = new Intent();
				intent.putExtra("is_collected", is_collected);
				setResult(1, intent);
			} else {
				TXToastUtil.getInstatnce().showMessage( baseBean.msg);
			}
		} else if (requestTag.equals("UNCOLLECT_ACTIVITY")) {
			BaseBean baseBean = new Gson().fromJson(jsonObject.toString(),BaseBean.class);
			if (baseBean.code == 1) {
				btnMore.setImageResource(R.drawable.icon_nv_favorites);
				TXToastUtil.getInstatnce().showMessage( "取消收藏成功");
				is_collected = false;
			} else {
				TXToastUtil.getInstatnce().showMessage( baseBean.msg);
			}
		} else if (requestTag.equals("CREATE_ORDER")) {
			// On success the count buttons and dialog are locked so the amount paid matches the
			// order, then payment starts with the chosen method.
			orderBean = new Gson().fromJson(jsonObject.toString(),ActivityOrderBean.class);
			if (orderBean.code == 1) {
				isOrderCreated = true;
				if(signUpDialog.btnAddSignNum!=null){
					signUpDialog.btnAddSignNum.setEnabled(false);
				}
				if(signUpDialog.btnMinusSignNum != null){
					signUpDialog.btnMinusSignNum.setEnabled(false);
				}
				signUpDialog.setViewDisable();
				if (payType.equals(WEIXIN_PAY)) {
					wxPayApi.sendReq(PayWayUtil.wxPayWay(this, orderBean.data.weixin));
				} else if (payType.equals(ALIPAY_PAY)) {
					payInfo = PayWayUtil.setAliPayOrderInfo(orderBean.data.alipay.orderid, orderBean.data.alipay.title, orderBean.data.alipay.business_name, orderBean.data.alipay.totalprice, orderBean.data.alipay.notify_url);
					alipayPay();
				}
			}else{
				TXToastUtil.getInstatnce().showMessage( orderBean.msg);
			}
		} else if (requestTag.equals("ACTIVITY_ENROLMENT")) {
			BaseBean baseBean = new Gson().fromJson(jsonObject.toString(),BaseBean.class);
			if (baseBean.code == 1) {
				TXToastUtil.getInstatnce().showMessage("报名成功");
				requestActivityDetail(actid);
			} else {
				TXToastUtil.getInstatnce().showMessage( baseBean.msg);
			}
		}
	}



	/**
	 * PayTask.pay blocks until Alipay returns, so it runs on a new thread; the result comes back
	 * to handleMessage as ALIPAY_FLAG. payInfo must be set before this call.
	 */
	private void alipayPay() {

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ActivityDetailsActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = ALIPAY_FLAG;
				msg.obj = result;
				mMainHandler.sendMessage(msg);
			}

		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * The tag "ACTIVITY_DETAILS" selects the branch in onResponseSuccess that fills the page.
	 */
	private void requestActivityDetail(String actId) {
		ActivityDetailFactory detailFactory = new ActivityDetailFactory();
		detailFactory.setActId(actId);
		String address = detailFactory.getUrlWithQueryString(Constant.URL_ACTIVITY_DETAILS);
		QinZiManager.getInstance().makeGetRequest(address, detailFactory.create(), "ACTIVITY_DETAILS");
	}
	
	/**
	 * Uses the same factory as cancelling but a different URL and response tag.
	 */
	private void requestCollectionActivity(String actId) {
		CollectionActivityFactory collectionFactory = new CollectionActivityFactory();
		collectionFactory.setActId(actId);
		String address = collectionFactory.getUrlWithQueryString(Constant.URL_COLLECT_ACTIVITY);
		QinZiManager.getInstance().makePostRequest(address, collectionFactory.create(), "COLLECT_ACTIVITY");
	}
	
	private void requestCancelCollection(String actId) {
		CollectionActivityFactory collectionFactory = new CollectionActivityFactory();
		collectionFactory.setActId(actId);
		String address = collectionFactory.getUrlWithQueryString(Constant.URL_UNCOLLECT_ACTIVITY);
		QinZiManager.getInstance().makePostRequest(address, collectionFactory.create(), "UNCOLLECT_ACTIVITY");
	}
	/**
	 * -1 means nothing chosen; only the pay listener changes these, so choices carry over between
	 * dialog openings.
	 */
	private int currentSpeIndex = -1;
	private int currentSpeTimeIndex = -1;

	/**
	 * Adds speid and period only for chosen indexes. Free single-price sign-ups, e.g. price 0 with
	 * is_multiple_spe 0, post to enrolment tagged ACTIVITY_ENROLMENT; all others create an order
	 * tagged CREATE_ORDER.
	 */
	private void requestCreateOrder() {
		CreateOrderFactory createOrderFactory = new CreateOrderFactory();
		createOrderFactory.setActionId(actid);
		createOrderFactory.setNum(num);
		createOrderFactory.setPayFrom(payType);
		if(currentSpeIndex != -1){
			createOrderFactory.setSpeid(detailBean.data.spelist.get(currentSpeIndex).speid);
		}
		if(currentSpeTimeIndex != -1){
			createOrderFactory.setPeriod(detailBean.data.period.get(currentSpeTimeIndex));
		}
		String address;
		if (price == 0 && detailBean.data.is_multiple_spe == 0) {
			address = createOrderFactory.getUrlWithQueryString(Constant.URL_ACTIVITY_ENROLMENT);
			QinZiManager.getInstance().makePostRequest(address, createOrderFactory.create(), "ACTIVITY_ENROLMENT");
		}else{
			address = createOrderFactory.getUrlWithQueryString(Constant.URL_CREATE_ORDER);
			QinZiManager.getInstance().makePostRequest(address, createOrderFactory.create(), "CREATE_ORDER");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.radioBtnWxPay) {
			payType = WEIXIN_PAY;
		}
		if (checkedId == R.id.radioBtnAliPay) {
			payType = ALIPAY_PAY;
		}
	}
	/**
	 * Placeholder images for the user's head image; optionsActivity below does the same for the
	 * top picture.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.icon_myhandsmall)
	.showImageForEmptyUri(R.drawable.icon_myhandsmall)
	.showImageOnFail(R.drawable.icon_myhandsmall).cacheInMemory(true)
	.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer())
	.build();
	
	private DisplayImageOptions optionsActivity = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.pic_default)
	.showImageForEmptyUri(R.drawable.pic_default)
	.showImageOnFail(R.drawable.pic_default).cacheInMemory(true)
	.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer())
	.build();
	
	@Override
	public void onEventMainThread(Object evt) {
		super.onEventMainThread(evt);
		if (evt instanceof String && ((String) evt).equals("refrash_activity_details")) {
			requestActivityDetail(actid);
		}  else if (evt instanceof String && ((String) evt).equals("finishPayDialog")) {
			hideLoading();
			if (signUpDialog.isShowing()) {
				if(signUpDialog.btnAddSignNum!=null){
					signUpDialog.btnAddSignNum.setEnabled(true);
				}
				if(signUpDialog.btnMinusSignNum != null){
					signUpDialog.btnMinusSignNum.setEnabled(true);
				}
				signUpDialog.dismiss();
			}
			isOrderCreated = false;
		}else if (evt instanceof String && ((String) evt).equals("hideLoading")) {
			hideLoading();
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int range = 0;
			range = v.getScrollY() ;
            v.getVerticalFadingEdgeLength();
            TXDebug.o(" view.getScrollY()--------------->",v.getScrollY()+"");
            // 根据滚动距离显示或隐藏导航栏背景
            if (range <= AndroidUtil.dip2px(mApplication, 40)&& imgNvBar.isShown()) {
        		AndroidUtil.setHideAnimation(imgNvBar,300);
            } else if (range > AndroidUtil.dip2px(mApplication, 40)&& !imgNvBar.isShown()) {
            	AndroidUtil.setShowAnimation(imgNvBar,300);
            }
			break;
		}
		return false;
	}

}
