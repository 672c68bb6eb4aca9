/*
 * Shows and edits a child's profile: avatar, nickname, gender and age. initView reads the starting
 * values from the launching intent, binds the views and dialogs, and calls refreshData to render
 * them. Row taps open a photo chooser, the name editor, the gender dialog or the date dialog. Each
 * choice is shown at once and then posted through QinZiManager with the tag UPDATE_HEAD or
 * USER_EDIT, and onResponseSuccess matches replies by those tags. imgPath is the state shared
 * between starting a capture or pick and handling its result in onActivityResult.
 */
package com.quavira.qinzi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.UploadimgBase;
import com.quavira.qinzi.bean.UserBean;
import com.quavira.qinzi.customer.ChooseImageDialog;
import com.quavira.qinzi.customer.DatePickDialog;
import com.quavira.qinzi.customer.SelectGenderDialog;
import com.quavira.qinzi.factory.PerFactDataFactory;
import com.quavira.qinzi.factory.UploadPicFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.AndroidUtil;
import com.quavira.qinzi.utils.DateUtil;
import com.quavira.qinzi.utils.TXBmpUtil;
import com.tincent.ImageLibray.ImageBucketActivity;
import com.tincent.ImageLibray.util.AnimateFirstDisplayListener;
import com.tincent.android.util.TXFileUtils;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXRoundedImageView;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity {
	/**
	 * Request codes 1, 2 and 1001 must stay distinct, since onActivityResult tells the camera,
	 * gallery and name results apart by this value alone.
	 */
	private static final int REQUEST_CODE_TAKE_PHOTO = 1;
	private static final int REQUEST_CODE_SELECE_IMAGE = 2;
	private static final int UPDATE_NAME = 1001;

	private ImageButton btnBack;
	private TextView txtTitle;
	private TXRoundedImageView imgHead;
	private TextView txtName;
	private TextView txtAge;
	private TextView txtSex;

	/**
	 * Path of the latest avatar image; takePhoto sets it before launching the camera so the result
	 * handler can read the file the camera wrote.
	 */
	private String imgPath = "";
	private int sex = 2;
	private DatePickDialog datePicKDialog;
	private SelectGenderDialog selectGenderDialog;
	private ImageLoadingListener animateionFirstListener = new AnimateFirstDisplayListener();;

	private String userHead;
	private String userAge;
	private String userName;
	private String userSex;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// One handler serves the profile rows, the back button and the date and gender dialog
		// buttons, dispatching on view id.
		switch (v.getId()) {
		case R.id.rlModifyHeadImg:
			ChooseImageDialog.showAlert(PersonInfoActivity.this, alertSelectListener, null);
			break;
		case R.id.rlModifyName:
			Intent intentEdit = new Intent();
			intentEdit.putExtra("userName", txtName.getText().toString());
			intentEdit.setClass(PersonInfoActivity.this, UpdateNameActivity.class);
			startActivityForResult(intentEdit, UPDATE_NAME);
			break;
		case R.id.rlGender:
			selectGenderDialog.show();
			break;
		case R.id.rlSelectAge:
			datePicKDialog.show();
			break;
		case R.id.btnNo:
			datePicKDialog.dismiss();
			break;
		case R.id.btnYes:
			datePicKDialog.dismiss();
			// Converts the birthday held in DatePickDialog's static field from its display pattern
			// to yyyy-MM-dd, then counts whole months from it to today.
			int total_month = DateUtil.getCountMonths(DateUtil.date2Str(DateUtil.str2Date(DatePickDialog.birthday, "yyyy年MM月dd日"), "yyyy-MM-dd"),
					DateUtil.getToDay(System.currentTimeMillis()), "yyyy-MM-dd");
			// Example: 27 months shows 2 years and 3 months, 24 shows 2 years, 5 shows 5 months,
			// and 0 falls through to a count of days.
			if (total_month >= 12) {
				if (total_month % 12 > 0) {
					txtAge.setText(String.valueOf(total_month / 12) + "岁" + String.valueOf(total_month % 12) + "个月");
				} else if (total_month % 12 <= 0) {
					txtAge.setText(String.valueOf(total_month / 12) + "岁");
				}

			} else if (total_month < 12 && total_month > 0) {
				txtAge.setText(String.valueOf(total_month) + "月");
			} else if (total_month == 0) {

				int days = DateUtil.getCountDays(DateUtil.date2Str(DateUtil.str2Date(DatePickDialog.birthday, "yyyy年MM月dd日"), "yyyy-MM-dd"),
						DateUtil.getToDay(System.currentTimeMillis()), "yyyy-MM-dd");
				txtAge.setText(String.valueOf(days) + "天");

			} else if (total_month < 0) {
				// A birthday after today gives a negative count; this break leaves the switch
				// before submmitBabyAge, so no request is sent.
				TXToastUtil.getInstatnce().showMessage("请选择宝宝年龄");
				break;
			}
			// The age text is updated before the server replies; a failed reply only shows the
			// server message and does not restore the old text.
			submmitBabyAge();
			break;
		case R.id.btnMan:
			txtSex.setText("男宝");
			selectGenderDialog.dismiss();
			// The codes sent, 0 and 1, are the same values refreshData maps back to gender labels.
			submmitBabySex("0");
			break;
		case R.id.btnWoman:
			txtSex.setText("女宝");
			selectGenderDialog.dismiss();
			submmitBabySex("1");
			break;
		case R.id.btnBack:
			backPage();
			break;
		default:
			break;
		}

	}

	@Override
	public void updateView() {
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_person_center);
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		// Both request tags deliver a JSONObject, which is re-serialised and parsed with Gson into
		// the bean for that tag.
		JSONObject jsonObject = (JSONObject) evt;
		if (requestTag.equals("UPDATE_HEAD")) {
			UploadimgBase uploadimgBase = new Gson().fromJson(jsonObject
					.toString(), UploadimgBase.class);
			if (uploadimgBase.code == 1) {
				TXToastUtil.getInstatnce().showMessage("修改成功");
				// A code of 1 means success; the integer 1 is then posted to any EventBus
				// subscribers.
				EventBus.getDefault().post(1);
			}else {
				TXToastUtil.getInstatnce().showMessage(uploadimgBase.msg);
			}
		} else if (requestTag.equals("USER_EDIT")) {
			UserBean userBean = new Gson().fromJson(jsonObject.toString(),UserBean.class);
			if (userBean.code == 1) {
				TXToastUtil.getInstatnce().showMessage("修改成功");
				// Only a successful USER_EDIT stores the returned sex in shared preferences; the
				// returned birthday is not stored here.
				TXShareFileUtil.getInstance().putString("user_sex", userBean.data.sex);
				EventBus.getDefault().post(1);
			} else {
				TXToastUtil.getInstatnce().showMessage(userBean.msg);
			}
		}
	}

	@Override
	public void initData() {
		// Stores under user_age the age worked out from today's date and the intent's yyyy-MM-dd
		// birthday; skipped when no birthday was passed.
		if (!TextUtils.isEmpty(userAge)) {
			TXShareFileUtil.getInstance().putString(
					"user_age",
					String.valueOf(DateUtil.getAgeByDate(DateUtil.str2Date(
							DateUtil.getDateStr(), "yyyy-MM-dd"), DateUtil
							.str2Date(userAge, "yyyy-MM-dd"))));
		}
	}

	@Override
	public void initView() {
		
		// All four values come from the launching intent; userSex must be present, because
		// refreshData calls equals on it.
		userHead = getIntent().getStringExtra("userHead");
		userAge = getIntent().getStringExtra("userAge");
		userName = getIntent().getStringExtra("userName");
		userSex = getIntent().getStringExtra("userSex");

		btnBack = (ImageButton) findViewById(R.id.btnBack);
		txtTitle = ((TextView) findViewById(R.id.txtTitle));
		imgHead = (TXRoundedImageView) findViewById(R.id.imgHead);
		txtName = (TextView) findViewById(R.id.txtName);
		txtAge = (TextView) findViewById(R.id.txtAge);
		txtSex = (TextView) findViewById(R.id.txtSex);

		// 宝宝头像
		findViewById(R.id.rlModifyHeadImg).setOnClickListener(this);
		// 宝宝昵称
		findViewById(R.id.rlModifyName).setOnClickListener(this);
		// 宝宝性别
		findViewById(R.id.rlGender).setOnClickListener(this);
		// 宝宝年龄
		findViewById(R.id.rlSelectAge).setOnClickListener(this);

		txtTitle.setText("");
		txtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.font_nv_grzl, 0);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		// Both dialogs are created once and then reused through show and dismiss in onClick.
		datePicKDialog = new DatePickDialog(PersonInfoActivity.this,
				R.style.alert_dialog);
		selectGenderDialog = new SelectGenderDialog(PersonInfoActivity.this,
				R.style.alert_dialog);
		refreshData();

	}

	/**
	 * Fills the views from the intent values: a default nickname when the name is empty, a label
	 * for sex codes 0, 1 and 2 or blank for any other code, and the same month-to-text rule as the
	 * date dialog.
	 */
	private  void refreshData() {
		// 设置宝宝名字
		if (TextUtils.isEmpty(userName)) {
			txtName.setText("扑通小宝");
		} else {
			txtName.setText(userName);
		}
		// 设置宝宝性别
		if (userSex.equals("1")) {
			txtSex.setText("女宝");
		} else if (userSex.equals("0")) {
			txtSex.setText("男宝");
		} else if (userSex.equals("2")) {
			txtSex.setText("保密");
		} else {
			txtSex.setText("");
		}
		// 设置宝宝年龄
		if (TextUtils.isEmpty(userAge)) {
			txtAge.setText("年龄未知");
		} else {
			// Here userAge is already yyyy-MM-dd, so no conversion is needed; a negative month
			// count leaves the age text as it was.
			int total_month = DateUtil.getCountMonths(userAge,
					DateUtil.getToDay(System.currentTimeMillis()),
					"yyyy-MM-dd");
			if (total_month >= 12) {
				if (total_month % 12 > 0) {
					txtAge.setText(String.valueOf(total_month / 12) + "岁"
							+ String.valueOf(total_month % 12) + "个月");
				} else if (total_month % 12 <= 0) {
					txtAge.setText(String.valueOf(total_month / 12) + "岁");
				}
			} else if (total_month < 12 && total_month > 0) {
				txtAge.setText(String.valueOf(total_month) + "月");
			} else if (total_month == 0) {
				int days = DateUtil.getCountDays(userAge,
						DateUtil.getToDay(System.currentTimeMillis()),
						"yyyy-MM-dd");
				txtAge.setText(String.valueOf(days) + "天");
			}
		}

		// 设置宝宝头像
		DisplayImageOptions imgheadOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_myhandsmall)
				.showImageForEmptyUri(R.drawable.icon_myhandsmall)
				.showImageOnFail(R.drawable.icon_myhandsmall).build();
		// The avatar URL is read from the user_head preference rather than the userHead extra; the
		// placeholder drawable covers loading, an empty URI and failure.
		ImageLoader
				.getInstance()
				.displayImage(
						TXShareFileUtil.getInstance().getString(
								"user_head", ""),
						imgHead, imgheadOptions, animateionFirstListener);
	
		
	}

	/**
	 * UploadPicFactory holds the image file and supplies both the request URL and the body; the
	 * post is tagged UPDATE_HEAD so its reply is routed to the avatar branch.
	 */
	private void uploadPicFactory(File file) {
		UploadPicFactory uploadPicFactory = new UploadPicFactory();
		uploadPicFactory.setHeadFile(file);
		String url = uploadPicFactory.getUrlWithQueryString(Constant.URL_UPDATE_HEAD);
		QinZiManager.getInstance().makePostRequest(url, uploadPicFactory.create(),
				"UPDATE_HEAD");
	}

	/**
	 * Sends only the birthday field, converted from the dialog's display pattern to yyyy-MM-dd,
	 * under the USER_EDIT tag.
	 */
	private void submmitBabyAge() {
		PerFactDataFactory pf = new PerFactDataFactory();
		pf.setBirthday(DateUtil.date2Str(DateUtil.str2Date(
				DatePickDialog.birthday, "yyyy年MM月dd日"), "yyyy-MM-dd"));
		String url = pf.getUrlWithQueryString(Constant.URL_USER_EDIT);
		QinZiManager.getInstance().makePostRequest(url, pf.create(),
				"USER_EDIT");
	}

	private void submmitBabySex(String sex) {
		PerFactDataFactory pf = new PerFactDataFactory();
		pf.setSex(sex);
		String url = pf.getUrlWithQueryString(Constant.URL_USER_EDIT);
		QinZiManager.getInstance().makePostRequest(url, pf.create(),
				"USER_EDIT");
	}

	// 设置事件监听
	public ChooseImageDialog.OnAlertSelectId alertSelectListener = new ChooseImageDialog.OnAlertSelectId() {
		// Button indices this listener expects from ChooseImageDialog; any other index is ignored.
		final int BUTTON_TAKE_PHOTO = 0;
		final int BUTTON_SELECT_IMAGE = 1;

		@Override
		public void onClick(int whichButton) {
			switch (whichButton) {
			// 点击相机选项
			case BUTTON_TAKE_PHOTO:
				takePhoto();
				break;
			// 点击选择图片
			case BUTTON_SELECT_IMAGE:
				Intent selectImageIntent = new Intent(PersonInfoActivity.this, ImageBucketActivity.class);
				startActivityForResult(selectImageIntent,REQUEST_CODE_SELECE_IMAGE);
				break;
			default:
				break;
			}
		}
	};

	private void takePhoto() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = null;
			// Without mounted external storage, file stays null and the camera is never launched,
			// with no message shown.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { // 判断sd卡是否插入
				TXFileUtils.createDir(Constant.IMAGE_DIR);
				// Naming the file by the current milliseconds gives each capture its own file.
				file = new File(Constant.IMAGE_DIR + System.currentTimeMillis()
						+ ".JPEG");
			}

			if (file != null) {
				imgPath = file.getPath();
				Uri photoUri = Uri.fromFile(file);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // 设置拍照后图片的输出路径到uri对象
				// A size limit of 100 * 1024 = 102400 bytes is passed to the camera app.
				intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 100 * 1024);
				startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
			}
		} catch (Exception e) {
			// Any exception while building or starting the intent, such as no activity able to
			// handle it, shows a toast instead of crashing.
			e.printStackTrace();
			TXToastUtil.getInstatnce().showMessage("无法打开相机");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_TAKE_PHOTO:
			// Decodes the captured file scaled toward a 40dp square for the preview, then uploads
			// the full file.
			if (resultCode == RESULT_OK) {
				// 设置头像
				imgHead.setImageBitmap(TXBmpUtil.calculateInSampleSize(imgPath,
						AndroidUtil.dip2px(PersonInfoActivity.this, 40.0F),
						AndroidUtil.dip2px(PersonInfoActivity.this, 40.0F)));
				// 上传头像
				uploadPicFactory(new File(imgPath));
			}
			break;
		case REQUEST_CODE_SELECE_IMAGE:
			if (resultCode == RESULT_OK) {
				// The gallery picker returns the chosen file path in the path extra; it replaces
				// imgPath before the decode and upload.
				imgPath = data.getStringExtra("path");
				imgHead.setImageBitmap(TXBmpUtil.calculateInSampleSize(imgPath,
						AndroidUtil.dip2px(PersonInfoActivity.this, 40.0F),
						AndroidUtil.dip2px(PersonInfoActivity.this, 40.0F)));
				uploadPicFactory(new File(imgPath));

			}
			break;
		case UPDATE_NAME:
			if (resultCode == RESULT_OK) {
				// Only the displayed name changes here; no edit request is sent from this
				// activity.
				txtName.setText(data.getStringExtra("editName"));
			}
			break;
		default:
			break;
		}
	}

}
