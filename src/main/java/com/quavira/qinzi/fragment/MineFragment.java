package com.quavira.qinzi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.activity.CollectActivity;
import com.quavira.qinzi.activity.IntegralDetailsActivity;
import com.quavira.qinzi.activity.IntegralShopActivity;
import com.quavira.qinzi.activity.LoginRegisterActivity;
import com.quavira.qinzi.activity.MessageListActivity;
import com.quavira.qinzi.activity.MyCommentActivity;
import com.quavira.qinzi.activity.MySignUpActivity;
import com.quavira.qinzi.activity.NoPaymentActivity;
import com.quavira.qinzi.activity.PersonInfoActivity;
import com.quavira.qinzi.activity.SettingActivity;
import com.quavira.qinzi.activity.SignActivity;
import com.quavira.qinzi.bean.MessageCountBean;
import com.quavira.qinzi.bean.UserBean;
import com.quavira.qinzi.factory.GetMessageListFactory;
import com.quavira.qinzi.factory.GetUserInfoFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.DateUtil;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class MineFragment extends BaseFragment {

	private TextView btnLogin, txtMySignIn;
	private TextView txtBabyName, txtBabySex, txtBabyBrithday, txtNewMessageCount;
	private ImageButton imgBtnSign, imgBtnIntegral;
	private TextView txtObligation, txtIntegralShop, txtFavList, txtCommentList, txtMsgList;
	private ImageView imageHead;
	private Button btnSetting;
	private LinearLayout lyBodyNameInfo;
	private RelativeLayout rlTop;
	private UserBean userBean;
	private DisplayImageOptions optionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_myheadbig) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.icon_myheadbig) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.icon_myheadbig) // 设置图片加载/解码过程中错误时候显示的图片
			.build(); // 创建配置过得DisplayImageOption对象

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.btnSetting:
				intent.setClass(getActivity(), SettingActivity.class);
				startActivity(intent);
				break;

			case R.id.rlTop:
			case R.id.btnLogin:
				intent.setClass(getActivity(), LoginRegisterActivity.class);
				startActivity(intent);
				break;

			case R.id.imageHead:
				if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
					intent.setClass(getActivity(), LoginRegisterActivity.class);
					startActivity(intent);
				} else if (userBean != null && userBean.data != null) {
					// Until the profile has come, the head opens nothing.
					intent.putExtra("userHead", userBean.data.head);
					intent.putExtra("userAge", userBean.data.birthday);
					intent.putExtra("userName", userBean.data.nickname);
					intent.putExtra("userSex", userBean.data.sex);
					intent.setClass(getActivity(), PersonInfoActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.imgBtnSign:
				if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
					intent.setClass(getActivity(), LoginRegisterActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), SignActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.imgBtnIntegral:
				if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
					intent.setClass(getActivity(), LoginRegisterActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), IntegralDetailsActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.txtMySignIn:
				if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
					intent.setClass(getActivity(), LoginRegisterActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), MySignUpActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.txtObligation:
				if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
					intent.setClass(getActivity(), LoginRegisterActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), NoPaymentActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.txtCommentList:
				if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
					intent.setClass(getActivity(), LoginRegisterActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), MyCommentActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.txtFavList:
				if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
					intent.setClass(getActivity(), LoginRegisterActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), CollectActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.txtIntegralShop:
				if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
					intent.setClass(getActivity(), LoginRegisterActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), IntegralShopActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.txtMsgList:
				if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
					intent.setClass(getActivity(), LoginRegisterActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), MessageListActivity.class);
					startActivity(intent);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		return false;
	}

	@Override
	public void onResponseSuccess(String requestTag, Object response) {
		JSONObject jsonObject = (JSONObject) response;
		if (requestTag.equals("USER_INFO")) {
			hideLoading();
			userBean = new Gson().fromJson(jsonObject.toString(), UserBean.class);
			if (userBean.code == 1) {
				TXShareFileUtil.getInstance().putString("user_head", userBean.data.head);
				TXShareFileUtil.getInstance().putString("user_sex", userBean.data.sex);
				TXShareFileUtil.getInstance().putString("user_birthday", userBean.data.birthday);
				TXShareFileUtil.getInstance().putString("user_nickname", userBean.data.nickname);
				refreshData();
			} else {
				TXToastUtil.getInstatnce().showMessage(userBean.msg);
			}
		} else if (requestTag.equals("MSG_COUNT")) {
			hideLoading();
			MessageCountBean countBean = new Gson().fromJson(jsonObject
					.toString(), MessageCountBean.class);
			if (countBean.code == 1) {
				if (countBean.data.message_count > 0) {
					txtNewMessageCount.setVisibility(View.VISIBLE);
					txtNewMessageCount.setText(countBean.data.message_count < 100 ? countBean.data.message_count + "" : "99+");
				} else {
					txtNewMessageCount.setVisibility(View.GONE);
				}
				TXShareFileUtil.getInstance().putInt("new_msg_count", countBean.data.message_count);
				EventBus.getDefault().post("refresh_msg");
			} else {
				TXToastUtil.getInstatnce().showMessage(countBean.msg);
			}
		}
	}

	private void refreshData() {
		if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_nickname", ""))) {
			txtBabyName.setText("扑通小宝");
		} else {
			txtBabyName.setText(TXShareFileUtil.getInstance().getString("user_nickname", ""));
		}
		if (TXShareFileUtil.getInstance().getString("user_sex", "").equals("1")) {
			txtBabySex.setText("女宝");
		} else if (TXShareFileUtil.getInstance().getString("user_sex", "").equals("0")) {
			txtBabySex.setText("男宝");
		} else {
			txtBabySex.setText("保密");
		}

		if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_birthday", ""))) {
			txtBabyBrithday.setText("年龄未知");
		} else
			setBabyBirthDays(TXShareFileUtil.getInstance().getString("user_birthday", ""));
		ImageLoader.getInstance()
				.displayImage(TXShareFileUtil.getInstance().getString("user_head", ""), imageHead, optionsHead);
	}

	private void setBabyBirthDays(String birthDays) {
		int total_month = DateUtil.getCountMonths(birthDays, DateUtil.getToDay(System.currentTimeMillis()), "yyyy-MM-dd");
		if (total_month >= 12) {
			if (total_month % 12 > 0) {
				txtBabyBrithday.setText(total_month / 12 + "岁" + total_month % 12 + "个月");
			} else if (total_month % 12 <= 0) {
				txtBabyBrithday.setText(total_month / 12 + "岁");
			}
		} else if (total_month < 12 && total_month > 0) {
			txtBabyBrithday.setText(total_month + "月");
		} else if (total_month == 0) {
			int days = DateUtil.getCountDays(birthDays, DateUtil.getToDay(System.currentTimeMillis()), "yyyy-MM-dd");
			txtBabyBrithday.setText(days + "天");
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine, null);
	}

	@Override
	public void initView(View view) {
		btnSetting = (Button) view.findViewById(R.id.btnSetting);
		imageHead = (ImageView) view.findViewById(R.id.imageHead);
		txtBabyName = (TextView) view.findViewById(R.id.txtBabyName);
		txtBabySex = (TextView) view.findViewById(R.id.txtBabySex);
		txtBabyBrithday = (TextView) view.findViewById(R.id.txtBabyBrithday);
		txtMySignIn = (TextView) view.findViewById(R.id.txtMySignIn);
		btnLogin = (TextView) view.findViewById(R.id.btnLogin);
		txtMySignIn = (TextView) view.findViewById(R.id.txtMySignIn);
		imgBtnSign = (ImageButton) view.findViewById(R.id.imgBtnSign);
		imgBtnIntegral = (ImageButton) view.findViewById(R.id.imgBtnIntegral);
		txtObligation = (TextView) view.findViewById(R.id.txtObligation);
		txtIntegralShop = (TextView) view.findViewById(R.id.txtIntegralShop);
		txtFavList = (TextView) view.findViewById(R.id.txtFavList);
		txtCommentList = (TextView) view.findViewById(R.id.txtCommentList);
		txtNewMessageCount = (TextView) view.findViewById(R.id.txtNewMessageCount);
		txtMsgList = (TextView) view.findViewById(R.id.txtMsgList);
		lyBodyNameInfo = (LinearLayout) view.findViewById(R.id.lyBodyNameInfo);
		rlTop = (RelativeLayout) view.findViewById(R.id.rlTop);

		btnSetting.setVisibility(View.VISIBLE);
		btnSetting.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		imageHead.setOnClickListener(this);
		imgBtnSign.setOnClickListener(this);
		txtMySignIn.setOnClickListener(this);
		txtObligation.setOnClickListener(this);
		txtIntegralShop.setOnClickListener(this);
		txtFavList.setOnClickListener(this);
		txtCommentList.setOnClickListener(this);
		imgBtnIntegral.setOnClickListener(this);
		txtMsgList.setOnClickListener(this);
		if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
			refreshData();
		}
	}

	@Override
	public void initData() {

		if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
			showLoadingAndStay();
			getUserInfo();
		}
	}

	private void getNewMessageCount() {
		GetMessageListFactory messageListFactory = new GetMessageListFactory();
		TXShareFileUtil.getInstance().getString("user_token", "");
		messageListFactory.setToken(TXShareFileUtil.getInstance().getString("user_token", ""));
		String url = messageListFactory.getUrlWithQueryString(Constant.URL_MSG_COUNT);
		QinZiManager.getInstance().makeGetRequest(url, messageListFactory.create(), "MSG_COUNT");
	}

	private void getUserInfo() {
		GetUserInfoFactory userInfoFactory = new GetUserInfoFactory();
		userInfoFactory.setToken(TXShareFileUtil.getInstance().getString("user_token", ""));
		String url = userInfoFactory.getUrlWithQueryString(Constant.URL_USER_INFO);
		QinZiManager.getInstance().makeGetRequest(url, userInfoFactory.create(), "USER_INFO");
	}

	@Override
	public void updateView() {
		if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
			txtBabyName.setVisibility(View.INVISIBLE);
			lyBodyNameInfo.setVisibility(View.INVISIBLE);
			btnLogin.setVisibility(View.VISIBLE);
			txtNewMessageCount.setVisibility(View.GONE);
			imageHead.setVisibility(View.INVISIBLE);
			imgBtnIntegral.setVisibility(View.INVISIBLE);
			imgBtnSign.setVisibility(View.INVISIBLE);
			rlTop.setOnClickListener(this);
		} else {
			imageHead.setVisibility(View.VISIBLE);
			txtBabyName.setVisibility(View.VISIBLE);
			lyBodyNameInfo.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.GONE);
			imgBtnIntegral.setVisibility(View.VISIBLE);
			imgBtnSign.setVisibility(View.VISIBLE);
			rlTop.setOnClickListener(null);
			getNewMessageCount();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onEventMainThread(Object event) {
		super.onEventMainThread(event);
		if (event instanceof Integer) {
			int request_code = (Integer) event;
			if (request_code == 1) {
				getUserInfo();
			} else if (request_code == 2) {
				updateView();
				ImageLoader.getInstance().displayImage(TXShareFileUtil.getInstance().getString("user_head", ""), imageHead, optionsHead);
			} else if (request_code == 3) {
				getNewMessageCount();
			}
		}
	}
}
