/*
 * Shows a sign-up sheet where the user sets a place count, may tick one priced entry and one time
 * slot, and sees the total as count × unit price followed by 元. The host fills it through
 * setPrice, setSpeList, setTimeList and setViewDisable once onCreate has run initView. The ticked
 * positions live in currentSpeIndex and currentSpeTimeIndex, and each tick rebuilds its whole list
 * from them, so at most one row per list shows as checked. The pay button hands both positions to
 * the registered DialogInterface, and pay-type changes go to the host Activity.
 */
package com.quavira.qinzi.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.ActivityDetailBean;
import com.quavira.qinzi.utils.AndroidUtil;
import com.tincent.android.util.TXToastUtil;

import java.util.ArrayList;

public class SignUpDialog extends Dialog {

	/**
	 * Holds the place count as text; num is re-read from it before every total, so this label is
	 * the lasting record of the count.
	 */
	public TextView txtSignNum;
	private TextView txtSignPrice, txtTotalPrice;
	private RadioGroup radioGroupPayType;
	private Button btnPay;
	public Button btnMinusSignNum, btnAddSignNum;
	public ImageButton imgBtnClose;

	private LinearLayout llPrice, llPayWay, llTotalPrice, llSpelList,
			llSpelTime, llTimeList;

	/**
	 * Null until setAlertDialogListener is called; while it is null, pay clicks do nothing.
	 */
	private DialogInterface mDialogInterface;

	private Activity activity;

	private int num;
	/**
	 * Unit price for every total: setPrice sets it directly, and ticking an entry replaces it with
	 * that entry's price.
	 */
	private double prices = 0.0;
	/**
	 * -1 means nothing is ticked; addSpeTicket checks only the row at this index.
	 */
	private int currentSpeIndex = -1; // 当前机型位置
	private int currentSpeTimeIndex = -1; // 当前时间位置
	/**
	 * Read only when rows are built, which is why setViewDisable rebuilds both lists after setting
	 * it.
	 */
	private boolean isDisable = false; // 是否显示为不可用状态，即只能看不能修改

	private ArrayList<ActivityDetailBean.ActivityDetail.Spel> speList; // 机型和价格列表
	private ArrayList<String> speTimeList; // 时间列表

	/**
	 * The context must be an Activity or this cast throws ClassCastException; it is reused to
	 * inflate rows, convert dp and read resources.
	 */
	public SignUpDialog(Context context, int theme) {
		super(context, theme);
		activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 键盘弹出时调整布局大小
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The view fields stay null until this line and initView run, so the public setters must
		// only be called after the dialog is created.
		setContentView(R.layout.dialog_signup);
		initView();

	}

	/** 设置状态为只能查看，不能修改 */
	public void setViewDisable() {
		// A null list is skipped by both add methods, so only the lists already supplied are
		// redrawn.
		isDisable = true;
		addSpeTicket(speList);
		addSpeTime(speTimeList);
	}

	/** 机型和价格列表 */
	public void setSpeList(ArrayList<ActivityDetailBean.ActivityDetail.Spel> speList) {
		this.speList = speList;
		// With a null or empty list, prices and llPrice are left as they were, but the total below
		// is still refreshed.
		if (speList != null && speList.size() > 0) {
			llPrice.setVisibility(View.GONE);
			llSpelList.setVisibility(View.VISIBLE);
			// The total uses the ticked entry's price, or the first entry's while none is ticked
			// (currentSpeIndex -1).
			prices = speList.get(Math.max(currentSpeIndex, 0)).price;
		}

		// Example: txtSignNum reads 2 and the first entry costs 50.0, so the total shows 100.0元.
		// Text that is not an integer makes parseInt throw NumberFormatException.
		num = Integer.parseInt(txtSignNum.getText().toString());
		addSpeTicket(speList);
		txtTotalPrice.setText(num * prices + "元");
	}

	/** 时间列表 */
	public void setTimeList(ArrayList<String> speTimeList) {
		this.speTimeList = speTimeList;
		if (speTimeList != null && speTimeList.size() > 0) {
			llSpelTime.setVisibility(View.VISIBLE);
			addSpeTime(speTimeList);
		}
	}

	/**
	 * 添加机型和价格列表数据
	 */
	private void addSpeTicket(
			final ArrayList<ActivityDetailBean.ActivityDetail.Spel> speList) {
		if (speList == null) {
			return;
		}
		// Every call rebuilds all rows, so each checked state comes from currentSpeIndex and not
		// from the old views.
		llSpelList.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.dip2px(activity, 60));
		lp.setMargins(0, 0, AndroidUtil.dip2px(activity, 30),
				AndroidUtil.dip2px(activity, 15));
		for (int i = 0; i < speList.size(); i++) {
			View itemView = LayoutInflater.from(activity).inflate(
					R.layout.item_select_spl, null);
			TextView txtSpelPrice = (TextView) itemView
					.findViewById(R.id.txtSplPrice);
			TextView txtSplContent = (TextView) itemView
					.findViewById(R.id.txtSplContent);

			final CheckBox cboxSpl = (CheckBox) itemView
					.findViewById(R.id.cboxSpl);

			if (currentSpeIndex == i) {
				cboxSpl.setChecked(true);
			} else {
				cboxSpl.setChecked(false);
			}

			if (isDisable) {
				cboxSpl.setEnabled(true);
				cboxSpl.setClickable(false);
			}
			cboxSpl.setTag(i);
			// Attached after setChecked, so restoring the checked state does not fire the listener
			// and the rebuild does not recurse.
			cboxSpl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						currentSpeIndex = (Integer) cboxSpl.getTag();
						prices = speList.get(currentSpeIndex).price;
					} else {
						// Unticking sets the price to 0.0, unlike setSpeList, which falls back to
						// the first entry; with 3 places the total then reads 0.0元.
						currentSpeIndex = -1;
						prices = 0.0;
					}
					num = Integer.parseInt(txtSignNum.getText().toString());
					txtTotalPrice.setText(num * prices + "元");
					addSpeTicket(speList);
				}
			});

			txtSpelPrice.setText(speList.get(i).price + "元");
			txtSplContent.setText(speList.get(i).content);
			llSpelList.addView(itemView, lp);
		}
	}

	/**
	 * 添加时间列表数据，每行两个
	 */
	private void addSpeTime(final ArrayList<String> speTimeList) {
		if (speTimeList == null) {
			return;
		}
		llTimeList.removeAllViews();

		LinearLayout.LayoutParams lpTimeRow = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, AndroidUtil.dip2px(activity, 23));
		lpTimeRow.setMargins(AndroidUtil.dip2px(activity, 10), 0, 0,
				AndroidUtil.dip2px(activity, 10));

		// Each row holds two slots: even indices open a new horizontal row and odd ones join it,
		// so 5 times make rows [0,1], [2,3], [4]. Index 0 is even, so llRow is set before its
		// first use.
		LinearLayout llRow = null;
		for (int i = 0; i < speTimeList.size(); i++) {
			final CheckBox rbtnTime = new CheckBox(activity);
			
			rbtnTime.setText(speTimeList.get(i));
			rbtnTime.setBackgroundResource(R.drawable.bg_spe_time_selector);
			// The transparent button drawable hides the check mark, so only the selector
			// background and the text colours show the checked state.
			rbtnTime.setButtonDrawable(R.color.transparent);
			ColorStateList csl = activity.getResources().getColorStateList(
					R.color.tv_light_black_check);
			rbtnTime.setTextColor(csl);

			rbtnTime.setPadding(AndroidUtil.dip2px(activity, 8), 0,
					AndroidUtil.dip2px(activity, 8), 0);
			rbtnTime.setTag(i);
			if (currentSpeTimeIndex == i) {
				rbtnTime.setChecked(true);
			} else {
				rbtnTime.setChecked(false);
			}

			if (isDisable) {
				rbtnTime.setEnabled(true);
				rbtnTime.setClickable(false);
			}

			rbtnTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						currentSpeTimeIndex = (Integer) rbtnTime.getTag();
					} else {
						currentSpeTimeIndex = -1;
					}
					addSpeTime(speTimeList);
				}
			});
			if (i % 2 == 0) {
				llRow = new LinearLayout(activity);
				llRow.setOrientation(LinearLayout.HORIZONTAL);
				llTimeList.addView(llRow);
			}
			llRow.addView(rbtnTime, lpTimeRow);
		}
	}

	/**
	 * 设置是否收费 ，价格为0 不收费
	 * 
	 * @param price
	 *            价格
	 */
	public void setPrice(double price) {
		txtSignPrice.setText(price + "元");
		num = Integer.parseInt(txtSignNum.getText().toString());
		prices = price;
		txtTotalPrice.setText(num * prices + "元");
		// Always hides the time slots; a later setTimeList with a non-empty list shows them again,
		// so call order decides.
		llSpelTime.setVisibility(View.GONE);

		// Only at exactly 0.0 are the rows hidden and the button relabelled; nothing here shows
		// those rows again for a later non-zero price.
		if (price == 0) {
			llPrice.setVisibility(View.GONE);
			llPayWay.setVisibility(View.GONE);
			llTotalPrice.setVisibility(View.GONE);
			btnPay.setText("立即报名");
		}

	}

	private void initView() {
		txtSignNum = (TextView) findViewById(R.id.txtSignNum);
		txtSignPrice = (TextView) findViewById(R.id.txtSignPrice);
		txtTotalPrice = (TextView) findViewById(R.id.txtTotalPrice);
		radioGroupPayType = (RadioGroup) findViewById(R.id.radioGroupPayType);

		btnPay = (Button) findViewById(R.id.btnPay);

		btnMinusSignNum = (Button) findViewById(R.id.btnMinusSignNum);
		btnAddSignNum = (Button) findViewById(R.id.btnAddSignNum);
		imgBtnClose = (ImageButton) findViewById(R.id.imgBtnClose);

		llPrice = (LinearLayout) findViewById(R.id.llPrice);
		llPayWay = (LinearLayout) findViewById(R.id.llPayWay);
		llTotalPrice = (LinearLayout) findViewById(R.id.llTotalPrice);
		llSpelList = (LinearLayout) findViewById(R.id.llSpelList);
		llSpelTime = (LinearLayout) findViewById(R.id.llSpelTime);
		llTimeList = (LinearLayout) findViewById(R.id.llTimeList);

		// The host Activity must implement RadioGroup.OnCheckedChangeListener, or this cast throws
		// ClassCastException during onCreate.
		radioGroupPayType
				.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) activity);

		btnMinusSignNum.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				num = Integer.parseInt(txtSignNum.getText().toString());
				// The count never drops below 1; a press at 1 leaves it at 1 and only refreshes
				// the total.
				if (num > 1) {
					num = num - 1;
				}
				txtSignNum.setText(String.valueOf(num));
				txtTotalPrice.setText(num * prices + "元");
			}
		});

		btnAddSignNum.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				num = Integer.parseInt(txtSignNum.getText().toString());
				// A press at 4 shows a message and changes nothing; from 3 a press gives 4 and a
				// total of 4 × prices.
				if (num == 4) {
					TXToastUtil.getInstatnce().showMessage("一次最多添加4个名额");
					return;
				}
				num = num + 1;
				txtSignNum.setText(String.valueOf(num));
				txtTotalPrice.setText(num * prices + "元");
			}
		});

		btnPay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only the two positions are passed, and a -1 is forwarded unchecked; the place
				// count stays readable through the public txtSignNum.
				if (mDialogInterface != null) {
					mDialogInterface.OnPayClickListener(currentSpeIndex,
							currentSpeTimeIndex);
				}
			}
		});

		imgBtnClose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public void setAlertDialogListener(DialogInterface dialogInterface) {
		mDialogInterface = dialogInterface;
	}

	public interface DialogInterface {
		/** 点击支付，传入选中的机型位置和时间位置，未选中为 -1 */
		public void OnPayClickListener(int speIndex, int specTimeIndex);
	}
}
