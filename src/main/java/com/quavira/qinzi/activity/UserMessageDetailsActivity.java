/*
 * Shows one user message and its reply. initData reads the message id from the launching intent,
 * shows a loading view and sends a GET request tagged USER_MSG_DETAILS. onResponseSuccess then
 * parses the JSON reply with Gson and fills the views found in initView. Because the response
 * handler writes to those view fields, initView has to have run before any response arrives. The
 * back button is the only click that is handled.
 */
package com.quavira.qinzi.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.UserMessageDetailsBean;
import com.quavira.qinzi.factory.GetMeaasgeDetailFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.DateUtil;
import com.quavira.qinzi.view.SelectableRoundedImageView;
import com.tincent.ImageLibray.util.AnimateFirstDisplayListener;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Date;

import org.json.JSONObject;

public class UserMessageDetailsActivity extends BaseActivity{

	private TextView txtTitle;
	private ImageButton btnBack;
	private ImageView imgActivity;
	private SelectableRoundedImageView imgHeads;//头像
	private SelectableRoundedImageView imgSysHeads;
	private TextView txtActivityTitle;
	private TextView txtActivityType;
	private TextView txtActivityForAge;
	private TextView txtTime;
	private TextView txtContent;
	private TextView txtName;
	private TextView txtSysName;
	private TextView txtSysTime;
	private TextView txtSysContent;
	
	/**
	 * Message id read from the intent extra "msid"; it is null when the extra is absent, and it is
	 * sent with the request as it stands.
	 */
	private String msid;
	
	/**
	 * Three option sets that differ only in their placeholder: pic_default for the activity
	 * picture, icon_myhandsmall for the user head and ic_launcher for the reply head. Each caches
	 * in memory and on disc.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions headOptions;
	private DisplayImageOptions sysOptions;
	
	private ImageLoadingListener animateionFirstListener = new AnimateFirstDisplayListener();
	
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
	public void onResponseSuccess(String requestTag, Object evt) {
		// Hidden before the tag check, so the loading view is cleared for any successful response,
		// whatever its tag.
		hideLoading();
		// The network layer hands over a JSONObject, which is turned back into a string so Gson
		// can map it onto the bean.
		JSONObject jsonObject = (JSONObject) evt;
		if(requestTag.equals("USER_MSG_DETAILS")){//获取消息详情
			UserMessageDetailsBean messageBean = new Gson().fromJson(jsonObject.toString(), UserMessageDetailsBean.class);
			// A code of 1 marks success. Any other code shows the server's msg text in a toast and
			// leaves the views as they were laid out.
			if(messageBean.code == 1){
				txtActivityTitle.setText(messageBean.data.title);
				txtActivityType.setText(messageBean.data.type_name);
				txtActivityForAge.setText(messageBean.data.age_name);
				ImageLoader.getInstance().displayImage(messageBean.data.pic, imgActivity, options);
				ImageLoader.getInstance().displayImage(messageBean.data.head, imgHeads, headOptions, animateionFirstListener);
				// No URL is passed, so the image loader shows the empty-URI image from sysOptions
				// (the launcher icon) as the reply avatar.
				ImageLoader.getInstance().displayImage(null, imgSysHeads, sysOptions, animateionFirstListener);
				// createtime holds seconds; multiplying by 1000 gives the milliseconds Date
				// expects, e.g. "1500000000" becomes 1500000000000 ms, which is then formatted as
				// year-month-day.
				txtTime.setText(DateUtil.date2Str(new Date(Long.valueOf(messageBean.data.createtime)*1000), "yyyy-MM-dd"));
				txtContent.setText(messageBean.data.content);
				txtName.setText(messageBean.data.nickname);
				// The replier name is a fixed string and is not read from the response.
				txtSysName.setText("示例客服");
				// Same seconds-to-milliseconds conversion as above, applied to the reply's
				// rcreatetime.
				txtSysTime.setText(DateUtil.date2Str(new Date(Long.valueOf(messageBean.data.reply.rcreatetime)*1000), "yyyy-MM-dd"));
				txtSysContent.setText(messageBean.data.reply.rcontent);
				// Posts the Integer 3 on the default EventBus, where subscribers to Integer events
				// receive it.
				EventBus.getDefault().post(3);
			}else{
				TXToastUtil.getInstatnce().showMessage(messageBean.msg);
			}
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_user_message_details);
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public void initData() {
		msid = getIntent().getStringExtra("msid");
		// Loading is shown before the request starts and is hidden again in onResponseSuccess.
		showLoadingAndStay();
		getMessageDetail();
	}

	private void getMessageDetail() {
		GetMeaasgeDetailFactory getMeaasgeDetailFactory = new GetMeaasgeDetailFactory();
		getMeaasgeDetailFactory.setMsid(msid);
		// The token comes from shared preferences under "user_token"; an empty string is sent when
		// none is stored.
		getMeaasgeDetailFactory.setToken(TXShareFileUtil.getInstance().getString("user_token", ""));
		// The factory appends its parameters to the endpoint as a query string. The tag passed
		// below must match the one checked in onResponseSuccess.
		String url = getMeaasgeDetailFactory.getUrlWithQueryString(Constant.URL_USER_MSG_DETAILS);
		QinZiManager.getInstance().makeGetRequest(url, getMeaasgeDetailFactory.create(), "USER_MSG_DETAILS");
	}

	@Override
	public void initView() {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pic_default)
		.showImageForEmptyUri(R.drawable.pic_default)
		.showImageOnFail(R.drawable.pic_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new SimpleBitmapDisplayer()).build();
		
		headOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_myhandsmall)
		.showImageForEmptyUri(R.drawable.icon_myhandsmall)
		.showImageOnFail(R.drawable.icon_myhandsmall)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new SimpleBitmapDisplayer()).build();
		
		sysOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new SimpleBitmapDisplayer()).build();
		
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		
		txtActivityTitle = (TextView) findViewById(R.id.txtActivityTitle);
		txtActivityType = (TextView) findViewById(R.id.txtActivityType);
		txtActivityForAge = (TextView) findViewById(R.id.txtActivityForAge);
		imgActivity = (ImageView) findViewById(R.id.imgActivity);
		
		imgHeads = (SelectableRoundedImageView) findViewById(R.id.imgHeads);
		imgSysHeads = (SelectableRoundedImageView) findViewById(R.id.imgSysHeads);
		
		txtTime = (TextView) findViewById(R.id.txtTime);
		txtContent = (TextView) findViewById(R.id.txtContent);
		txtName = (TextView) findViewById(R.id.txtName);
		txtSysName = (TextView) findViewById(R.id.txtSysName);
		txtSysTime = (TextView) findViewById(R.id.txtSysTime);
		txtSysContent = (TextView) findViewById(R.id.txtSysContent);
		
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		txtTitle.setText("客服回复");
	}

	@Override
	public void updateView() {
		
	}

}
