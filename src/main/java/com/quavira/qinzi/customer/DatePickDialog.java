/*
 * A birthday picker that fills year, month and day PickerView wheels, tracks the chosen date and
 * shows the resulting age in the title. onCreate calls initView before initData because initData
 * writes to the pickers that initView looks up. Each wheel selection updates one select field and
 * reruns getAge, which rewrites the title and the static birthday string. The OK and Cancel
 * buttons are handled by the hosting Activity, so the context must be an Activity that implements
 * View.OnClickListener.
 */
package com.quavira.qinzi.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavira.qinzi.R;
import com.quavira.qinzi.view.PickerView;
import com.tincent.android.util.TXShareFileUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickDialog extends Dialog implements View.OnClickListener{

	/**
	 * This holds today's date, captured once in initData, with the month 1-based.
	 */
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	/**
	 * This holds the date the wheels currently show, also 1-based. It starts as today and changes
	 * on each wheel selection.
	 */
	private int selectYear;
	private int selectMonth;
	private int selectDay;
	public  TextView txtDialogTitle;
	private TextView txtShow;
	private TextView txtMark;
	private PickerView pvYear;
	private PickerView pvMonth;
	private PickerView pvDay;
	private PickerView pvHour;
	private PickerView pvMinute;
	private Button btnYes;
	private Button btnNo;
	/**
	 * Because this is static, it outlives the dialog and is shared by every instance. It holds the
	 * last date passed to getAge.
	 */
	public static String  birthday;
	private Activity context;
	 
	public DatePickDialog(Context context) {
		super(context);
		// The cast throws ClassCastException if the context is not an Activity.
		this.context = (Activity) context;
	}

	public DatePickDialog(Context context, int theme) {
		super(context, theme);
		this.context  = (Activity) context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pick_date);
		initView();
		initData();
	}
	
	private void initData() {
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		// Calendar months are 0-based, so 1 is added to match the 01 to 12 labels on the month
		// wheel.
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DATE);
		selectYear = currentYear;
		selectMonth = currentMonth;
		selectDay = currentDay;
		List<String> data_year = new ArrayList<String>();
		List<String> data_month = new ArrayList<String>();
		List<String> data_day = new ArrayList<String>();
		// Years run from 1980 to the current year inclusive, so a year's wheel index is the year
		// minus 1980, and 1980 itself sits at index 0.
		for (int i = 1980; i <= selectYear; i++) {
			data_year.add("" + i);
		}
		for (int i = 1; i < 13; i++) {
			// Single-digit values are zero-padded, so the labels run 01 to 12, and
			// Integer.parseInt later reads them back as 1 to 12.
			data_month.add(i < 10 ? "0" + i : "" + i);
		}
		for (int i = 1; i < 32; i++) {
			data_day.add(i < 10 ? "0" + i : "" + i);
		}
		pvYear.setData(data_year);
		pvMonth.setData(data_month);
		pvDay.setData(data_day);
		// A stored age other than "0" moves the year back that many years from the current year,
		// while month and day stay at today's. With age "30", selectYear becomes currentYear - 30
		// at wheel index currentYear - 30 - 1980. A non-numeric stored age makes parseInt throw.
		String age = TXShareFileUtil.getInstance().getString("user_age", "0");
		if(!age.equals("0") && !TextUtils.isEmpty(age)){
			if(!TextUtils.isEmpty(age)){
				selectYear = currentYear-Integer.parseInt(age);
				pvYear.setSelected(selectYear - 1980);
				pvMonth.setSelected(selectMonth-1);
				pvDay.setSelected(selectDay -1);
				getAge(selectYear,selectMonth,selectDay);
			}
		}else{
			pvYear.setSelected(selectYear - 1980);
			pvMonth.setSelected(selectMonth-1);
			pvDay.setSelected(selectDay -1);
			getAge(selectYear,selectMonth,selectDay);
		}
	}

	private void initView() {
		txtDialogTitle =(TextView)findViewById(R.id.txtDialogTitle);
		txtMark = (TextView) findViewById(R.id.txtMark);
		pvYear = (PickerView) findViewById(R.id.pvYear);
		pvMonth = (PickerView) findViewById(R.id.pvMonth);
		pvDay = (PickerView) findViewById(R.id.pvDay);
		pvHour = (PickerView) findViewById(R.id.pvHour);
		pvMinute = (PickerView) findViewById(R.id.pvMinute);
		btnNo=(Button)findViewById(R.id.btnNo);
		btnYes=(Button)findViewById(R.id.btnYes);
		// Only year, month and day are used, so the hour and minute wheels and the mark text are
		// hidden.
		pvHour.setVisibility(View.GONE);
		pvMinute.setVisibility(View.GONE);
		txtMark.setVisibility(View.GONE);
		// Both button clicks go to the hosting Activity, and this dialog's own onClick is not
		// registered on them.
		btnYes.setOnClickListener((View.OnClickListener) context);
		btnNo.setOnClickListener((View.OnClickListener) context);
		pvYear.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				// The wheel passes its label text, which parseInt turns back into a number, for
				// example "07" into 7.
				selectYear = Integer.parseInt(text);
				getAge(selectYear,selectMonth,selectDay);
			}
		});
		pvMonth.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				selectMonth = Integer.parseInt(text);
				getAge(selectYear,selectMonth,selectDay);
			}
		});
		pvDay.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				selectDay = Integer.parseInt(text);
				getAge(selectYear,selectMonth,selectDay);
			}
		});

		
	}

	/**
	 * Shows the age for the given birth date in the title and stores the formatted birthday.
	 */
	private void getAge(int y,int m,int d){
		// If the chosen month and day have already come this year, the age is currentYear - y,
		// otherwise it is one year less. For example, if today is month 3 day 10 and the pick is
		// month 8 day 5 of the year 20 years back, month 8 comes after month 3, so the title shows
		// 19岁.
		if(m<currentMonth || (m==currentMonth && d<=currentDay)){
			txtDialogTitle.setText((currentYear -y )+"岁");
			// Month and day are not zero-padded here, so month 3 day 7 is stored as y年3月7日.
			birthday = y+"年"+m+"月"+d+"日";
		}else{
			
			int age=currentYear-y-1;
			// A date later this year than today would give -1, so the age is floored at 0.
			if(age<0){
				age=0;
			}
			txtDialogTitle.setText(age+"岁");
			birthday = y+"年"+m+"月"+d+"日";
		}
	}

	/**
	 * 判断是否是闰年
	 * 
	 * @return boolean
	 */
	private boolean isLeapOrNonleap(int year) {
		return ((year % 4 == 0 && year % 100 != 0) || (year % 4 == 0 && year % 100 == 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
