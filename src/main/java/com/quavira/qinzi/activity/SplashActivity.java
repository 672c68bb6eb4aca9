/*
 * Shows the splash screen, and during the two seconds before moving on it starts push, requests
 * the type list and asks AMap for a location fix. initData posts the activity itself as a Runnable
 * on mMainHandler, and when it fires, run opens WelcomeActivity or MainTabsActivity from the
 * stored is_first_start flag and then finishes. A successful type list reply is cached as raw JSON
 * under AGE_AND_TYPES. The first error-free fix is saved as LATITUDE and LONGITUDE strings, and
 * location updates end at that fix or at onDestroy, whichever comes first.
 */
package com.quavira.qinzi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.TypesBean;
import com.quavira.qinzi.factory.GetTypesFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements Runnable,
		AMapLocationListener {

	private LocationManagerProxy locationManager;

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onResponseFailed(TXResponseEvent evt) {
		super.onResponseFailed(evt);
	}

	/**
	 * Only the TYPES_LIST tag is handled. The whole reply is kept as text only when code is 1;
	 * otherwise the server msg is toasted and any earlier cached value stays.
	 */
	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		hideLoading();
		JSONObject jsonObject = (JSONObject) evt;
		if (requestTag.equals("TYPES_LIST")) {
			TypesBean typesBean = new Gson().fromJson(jsonObject.toString(),
					TypesBean.class);
			if (typesBean.code == 1) {
				TXShareFileUtil.getInstance().putString("AGE_AND_TYPES",
						jsonObject.toString());
			} else {
				TXToastUtil.getInstatnce().showMessage(typesBean.msg);
			}
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void setContentView() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_splash);
		PushManager.getInstance().initialize(this.getApplicationContext());
	}

	@Override
	public void initData() {
		// The 2000 ms delay sets how long the splash stays before run picks the next screen.
		mMainHandler.postDelayed(this, 2000);
		getTypeList();
	}

	private void getTypeList() {
		GetTypesFactory getTypesFactory = new GetTypesFactory();
		String address = getTypesFactory
				.getUrlWithQueryString(Constant.URL_TYPES_LIST);
		QinZiManager.getInstance().makeGetRequest(address,
				getTypesFactory.create(), "TYPES_LIST");
	}

	@Override
	public void initView() {
		locationManager = LocationManagerProxy.getInstance(this);
		// Uses the AMap lbs provider with updates at least 1000 ms and 15 m apart, and each result
		// reaches onLocationChanged(AMapLocation).
		locationManager.requestLocationData("lbs",
				1000, 15, this);
	}

	@Override
	public void updateView() {

	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public void run() {
		// The flag defaults to true, so with nothing stored yet the welcome screen is shown. This
		// class only reads the flag.
		if (TXShareFileUtil.getInstance().getBoolean("is_first_start",
				true)) {// 第一次进入
			startActivity(new Intent(SplashActivity.this,
					WelcomeActivity.class));
		} else {
			startActivity(new Intent(SplashActivity.this,
					MainTabsActivity.class));
		}
		// finish removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Without a fix before the splash ends, the updates are removed here.
		stopLocation();
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null result or a nonzero error code is ignored, and updates keep coming until a usable
		// fix arrives.
		if (location != null
				&& location.getAMapException().getErrorCode() == 0) {
			stopLocation();
			TXDebug.o("经纬度+++++++++++++++++++++++++++++++++++++++++》",
					location.getLongitude() + "," + location.getLatitude());
			TXShareFileUtil.getInstance().putString("LATITUDE",
					location.getLatitude() + "");
			TXShareFileUtil.getInstance().putString("LONGITUDE",
					location.getLongitude() + "");
		}
	}

	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		// The null check and the reset make repeat calls harmless, as when a fix has already
		// stopped the updates and onDestroy calls this again.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

}
