/*
 * Shows a business's name, address and coordinates as text, taken from a PoiItem passed in the
 * intent under the key poi. It sends no requests, so the response and message hooks are empty and
 * all work happens once in initData.
 */
package com.quavira.qinzi.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.PoiItem;
import com.tincent.android.util.TXToastUtil;

/**
 * 商家位置：显示商家名称、地址和经纬度
 */
public class BusinessLocationActivity extends BaseActivity {

	private TextView txtTitle;
	private ImageButton btnBack;
	private TextView txtBusinessName;
	private TextView txtAddress;
	private TextView txtLocation;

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

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_business_location);
	}

	@Override
	public void initView() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		txtBusinessName = (TextView) findViewById(R.id.txtBusinessName);
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtLocation = (TextView) findViewById(R.id.txtLocation);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		txtTitle.setText("商家位置");
	}

	/**
	 * The poi may be empty when the details had not arrived yet; then only a notice is shown.
	 */
	@Override
	public void initData() {
		PoiItem poi = (PoiItem) getIntent().getSerializableExtra("poi");
		// The notice appears when either coordinate is empty, yet name and address are still
		// filled in whenever poi itself is present.
		if (poi == null || TextUtils.isEmpty(poi.latitude) || TextUtils.isEmpty(poi.longitude)) {
			TXToastUtil.getInstatnce().showMessage("暂无商家位置");
		}
		if (poi != null) {
			txtBusinessName.setText(poi.business_name);
			txtAddress.setText(poi.address);
			if (!TextUtils.isEmpty(poi.latitude) && !TextUtils.isEmpty(poi.longitude)) {
				// Coordinates are shown as received strings, latitude first; latitude 31.2 and
				// longitude 121.4 show as 纬度：31.2  经度：121.4 with two spaces between.
				txtLocation.setText("纬度：" + poi.latitude + "  经度：" + poi.longitude);
			}
		}
	}

	@Override
	public void updateView() {

	}
}
