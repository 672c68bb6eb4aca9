/*
 * Shows a daily sign-in streak. On start the screen asks for the sign-in record, and the sign
 * button posts a check-in. Both replies come back to onResponseSuccess by tag, set checkDays and
 * redraw the screen. The count is split across up to three digit text views. The horizontal scroll
 * view is refilled with a zigzag of 30 line images laid over 31 point images. initView must have
 * bound the views before any reply arrives, because upDataUI writes to them.
 */
package com.quavira.qinzi.activity;

import android.os.Message;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.CheckBean;
import com.quavira.qinzi.bean.CheckRecordBean;
import com.quavira.qinzi.factory.ClickCheckFactory;
import com.quavira.qinzi.factory.GetSignRecordFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.AndroidUtil;
import com.quavira.qinzi.utils.DateUtil;
import com.tincent.android.util.TXToastUtil;

import org.json.JSONObject;

/**
 * [签到]
 */
public class SignActivity extends BaseActivity {
	private ImageButton btnBack;
	private TextView txtTitle,txtSignCountBest,txtSignCountTen,txtSignCountBits,txtSignDate;
	private ImageView imgNvBar;
	/**
	 * Server-reported number of signed days and the only state shared between the replies and the
	 * drawing; it stays 0 until a reply with code 1 arrives.
	 */
	private int checkDays = 0;
	private HorizontalScrollView hScrollView;
	
	public SignActivity() {
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnSign:
			
			// Sends the check-in; the tag "CHECK" passed there is the one onResponseSuccess
			// matches.
			requestCheck();
			break;
		case R.id.btnBack:
			backPage();
			break;
		}
	}
	
	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	@Override
	public void onResponseSuccess(String tag, Object data) {
		// Runs for every tag, pairing with the showLoading in initData.
		hideLoading();
		// Both tags are cast to JSONObject and turned back into a string so Gson can map them onto
		// their bean classes.
		JSONObject j = (JSONObject) data;
		if (tag.equals("CHECK_RECORD")) {
			CheckRecordBean bean = new Gson().fromJson(j.toString(), CheckRecordBean.class);
			// Code 1 counts as success; any other code shows the server's msg text and leaves
			// checkDays and the display unchanged.
			if(bean.code==1){
				checkDays = bean.data.check_day;
				upDataUI();
			}else{
				TXToastUtil.getInstatnce().showMessage(bean.msg);
			}
		}else if (tag.equals("CHECK")) {
			CheckBean bean = new Gson().fromJson(j.toString(), CheckBean.class);
			if(bean.code==1){
				checkDays = bean.data.check_day;
				upDataUI();
				TXToastUtil.getInstatnce().showMessage("签到成功");
			}else{
				TXToastUtil.getInstatnce().showMessage(bean.msg);
			}
		}
	}
	private void upDataUI(){
		String days = String.valueOf(checkDays);
		// Splits the count into ones, tens and hundreds. For 27, bits gets "7" and ten gets "2";
		// for 105, bits gets "5", ten gets "0" and best gets "1". A one-digit count writes only
		// bits, so ten and best keep whatever they held; four or more digits change no text.
		if(days.length()==1){
			txtSignCountBits.setText(checkDays+"");
		}else if(days.length()==2){
			txtSignCountBits.setText(days.substring(days.length()-1, days.length()));
			txtSignCountTen.setText(days.substring(0, days.length()-1));
		}else if(days.length()==3){
			txtSignCountBits.setText(days.substring(days.length()-1, days.length()));
			txtSignCountTen.setText(days.substring(days.length()-2, days.length()-1));
			txtSignCountBest.setText(days.substring(0,days.length()-2));
		}
		// A HorizontalScrollView may host only one direct child, and drawingSingSurve adds a new
		// RelativeLayout each time, so the old one must be removed first.
		hScrollView.removeAllViews();
		drawingSingSurve();
	}
	
	@Override
	public void updateView() {
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_sign);
	}
	@Override
	public void initData() {
		// Loading stays visible until onResponseSuccess hides it.
		showLoading();
		getSignRecord();
	}
	
	@Override
	public void initView() {
		btnBack =(ImageButton)findViewById(R.id.btnBack);
		txtTitle =(TextView)findViewById(R.id.txtTitle);
		txtSignCountBest =(TextView)findViewById(R.id.txtSignCountBest);
		txtSignCountTen =(TextView)findViewById(R.id.txtSignCountTen);
		txtSignCountBits =(TextView)findViewById(R.id.txtSignCountBits);
		txtSignDate =(TextView)findViewById(R.id.txtSignDate);
		imgNvBar =(ImageView)findViewById(R.id.imgNvBar);
		
		hScrollView =(HorizontalScrollView)findViewById(R.id.hScrollView);
		
		imgNvBar.setVisibility(View.GONE);
		// The title shows its text as a left drawable, so the text itself is cleared.
		txtTitle.setText("");
		txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_qiandao, 0, 0, 0);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		findViewById(R.id.btnSign).setOnClickListener(this);
		// The date shown comes from the device clock, not from the server.
		txtSignDate.setText(DateUtil.getDay(System.currentTimeMillis()));
		
	}
	/**
	 * 绘制签到历程
	 */
	private void drawingSingSurve() {
		// Each point is 85dp square with a 42.5dp left gap. The four top margins repeat every four
		// points, which makes the path zigzag.
		int ballWidth = AndroidUtil.dip2px(this, 85);
		int ballHeight = AndroidUtil.dip2px(this, 85);
		LinearLayout.LayoutParams llBallParamFirst = new LinearLayout.LayoutParams(ballWidth, ballHeight);
		llBallParamFirst.setMargins(AndroidUtil.dip2px(this, 42.5f), AndroidUtil.dip2px(this, 127.5f), 0, 0);
		LinearLayout.LayoutParams llBallParamSecond = new LinearLayout.LayoutParams(ballWidth, ballHeight);
		llBallParamSecond.setMargins(AndroidUtil.dip2px(this, 42.5f), 0, 0, 0);
		LinearLayout.LayoutParams llBallParamThird = new LinearLayout.LayoutParams(ballWidth, ballHeight);
		llBallParamThird.setMargins(AndroidUtil.dip2px(this, 42.5f), AndroidUtil.dip2px(this, 169.5f), 0, 0);
		LinearLayout.LayoutParams llBallParamFourth = new LinearLayout.LayoutParams(ballWidth, ballHeight);
		llBallParamFourth.setMargins(AndroidUtil.dip2px(this, 42.5f), AndroidUtil.dip2px(this, 42.5f), 0, 0);
		
		// The four line segments have different heights and top margins so that each one bridges
		// two neighbouring points of the cycle.
		LinearLayout.LayoutParams llLineParamFirst = new LinearLayout.LayoutParams(AndroidUtil.dip2px(this, 127.5f), AndroidUtil.dip2px(this, 127.5f));
		llLineParamFirst.setMargins(0, AndroidUtil.dip2px(this, 42.5f), 0, 0);
		LinearLayout.LayoutParams llLineParamSecond = new LinearLayout.LayoutParams(AndroidUtil.dip2px(this, 127.5f), AndroidUtil.dip2px(this, 169.5f));
		llLineParamSecond.setMargins(0, AndroidUtil.dip2px(this, 42.5f), 0, 0);
		LinearLayout.LayoutParams llLineParamThird = new LinearLayout.LayoutParams(AndroidUtil.dip2px(this, 127.5f), AndroidUtil.dip2px(this, 127.5f));
		llLineParamThird.setMargins(0, AndroidUtil.dip2px(this, 85), 0, 0);
		LinearLayout.LayoutParams llLineParamFourth = new LinearLayout.LayoutParams(AndroidUtil.dip2px(this, 127.5f), AndroidUtil.dip2px(this, 84.5f));
		llLineParamFourth.setMargins(0, AndroidUtil.dip2px(this, 85), 0, 0);
		
		RelativeLayout relativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlRootParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		LinearLayout linearLayoutCurve = new LinearLayout(this);
		// Both rows sit at the top-left of the RelativeLayout and overlap. The 85dp left padding
		// shifts the segments so they start between the points.
		linearLayoutCurve.setPadding(AndroidUtil.dip2px(this, 85), 0, 0, 0);
		linearLayoutCurve.setOrientation(LinearLayout.HORIZONTAL);
		// Draws 30 segments; segment i lights up once i <= checkDays, and i % 4 picks the shape.
		// For example, i = 6 gives 6 % 4 = 2 and uses the second shape.
		for(int i=1;i<31;i++){
			ImageView imgLine = new ImageView(this);
			if(i%4==1){
				if(i<=checkDays){
					imgLine.setBackgroundResource(R.drawable.line_one_act);
				}else{
					imgLine.setBackgroundResource(R.drawable.line_one);
				}
				imgLine.setLayoutParams(llLineParamFirst);
			}else if(i%4==2){
				if(i<=checkDays){
					imgLine.setBackgroundResource(R.drawable.line_two_act);
				}else{
					imgLine.setBackgroundResource(R.drawable.line_two);
				}
				imgLine.setLayoutParams(llLineParamSecond);
			}else if(i%4==3){
				if(i<=checkDays){
					imgLine.setBackgroundResource(R.drawable.line_three_act);
				}else{
					imgLine.setBackgroundResource(R.drawable.line_three);
				}
				imgLine.setLayoutParams(llLineParamThird);
			}else if(i%4==0){
				if(i<=checkDays){
					imgLine.setBackgroundResource(R.drawable.line_four_act);
				}else{
					imgLine.setBackgroundResource(R.drawable.line_four);
				}
				imgLine.setLayoutParams(llLineParamFourth);
			}
			linearLayoutCurve.addView(imgLine);
		}
		
		LinearLayout llIntegral = new LinearLayout(this);
		llIntegral.setPadding(0, 0, AndroidUtil.dip2px(this, 35), 0);
		llIntegral.setOrientation(LinearLayout.HORIZONTAL);
		// Draws 31 points; point i lights up when i <= checkDays + 1, so point i stands for i - 1
		// completed days. With checkDays = 3, points 1 to 4 and segments 1 to 3 are lit.
		for(int i=1;i<=31;i++){
			ImageView imgIntegral = new ImageView(this);
			if(i<=checkDays+1){
				imgIntegral.setBackgroundResource(R.drawable.icon_point_act);
			}else{
				imgIntegral.setBackgroundResource(R.drawable.icon_point);
			}
			if(i%4==1){
				imgIntegral.setLayoutParams(llBallParamFirst);
			}else if(i%4==2){
				imgIntegral.setLayoutParams(llBallParamSecond);
			}else if(i%4==3){
				imgIntegral.setLayoutParams(llBallParamThird);
			}else if(i%4==0){
				imgIntegral.setLayoutParams(llBallParamFourth);
			}
			// Point 1 always gets the start icon, whatever the count. Points 16 and 31 mark 15 and
			// 30 days and get milestone icons under the same checkDays + 1 rule.
			if(i==1){
				imgIntegral.setBackgroundResource(R.drawable.icon_point_start);
			}else if(i==16){
				imgIntegral.setLayoutParams(llBallParamFourth);
				if(i<=checkDays+1){
					imgIntegral.setBackgroundResource(R.drawable.icon_fifteen_act);
				}else{
					imgIntegral.setBackgroundResource(R.drawable.icon_fifteen);
				}
			}else if(i==31){
				imgIntegral.setLayoutParams(llBallParamThird);
				if(i<=checkDays+1){
					imgIntegral.setBackgroundResource(R.drawable.icon_thirty_act);
				}else{
					imgIntegral.setBackgroundResource(R.drawable.icon_thirty);
				}
			}
			llIntegral.addView(imgIntegral);
		}
		// The curve is added before the points, so the points draw on top of the segments.
		relativeLayout.addView(linearLayoutCurve);
		relativeLayout.addView(llIntegral);
		hScrollView.addView(relativeLayout, rlRootParam);
	}

	//签到
	private void requestCheck() {
			ClickCheckFactory factory = new ClickCheckFactory();
			String url = factory.getUrlWithQueryString(Constant.URL_CHECK);
			// A POST request to the check-in URL, with its query string built by the factory.
			QinZiManager.getInstance().makePostRequest(url, factory.create(), "CHECK");
		}
	
	//获取签到记录
	private void getSignRecord() {
			GetSignRecordFactory factory = new GetSignRecordFactory();
			String url = factory.getUrlWithQueryString(Constant.URL_CHECK_RECORD);
			// A GET request for the record; its reply fills checkDays on first display.
			QinZiManager.getInstance().makeGetRequest(url, factory.create(), "CHECK_RECORD");
		}
}
