/*
 * Collects a child's nickname, birthday and gender, plus an optional head image, and submits them
 * as a profile update. Tapping the head opens a chooser that starts either the camera or an album
 * screen; either result is shown as a thumbnail and uploaded at once. The upload reply stores the
 * server's filename in a field, and the later submit sends that value. The birthday dialog shows a
 * computed age, and the gender dialog sets sex. A successful USER_UPDATE reply saves birthday,
 * nickname and phone to shared preferences, posts 1 on the default EventBus and closes the screen.
 * Skipping posts the same event without submitting.
 */
package com.quavira.qinzi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.tincent.android.util.TXFileUtils;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;
import com.tincent.android.view.TXCircularImageView;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONObject;

/** 完善宝宝信息*/
public class PerfactDataActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	private ImageButton btnBack;
	private TextView tvTitle,editBabyAge, editBabySex;
	private EditText editName;
	private TXCircularImageView imageHead;  //头像控件
	private DatePickDialog datePicKDialog;
	private SelectGenderDialog selectGenderDialog;
	/**
	 * Request codes for the two image sources; onActivityResult tells the camera and album results
	 * apart by them.
	 */
	private final static int REQUEST_CODE_TAKE_PHOTO = 1;
	private final static int REQUEST_CODE_SELECE_IMAGE = 2;
	/**
	 * imgPath is the local image being shown and uploaded. filename is the server-side name from
	 * the last successful upload, empty until one succeeds, and it is sent as-is on submit.
	 */
	private String imgPath = "", filename = "";
	private String sex = "2";//性别 0男 1女，默认2
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageHead:  //头像
			// 选择弹出头像
			ChooseImageDialog.showAlert(PerfactDataActivity.this,
					alertSelectListener, null);
			break;
		case R.id.editBabyAge:
			datePicKDialog.show();
			break;
		case R.id.editBabySex:
			selectGenderDialog.show();
			break;
		case R.id.btnSubmitData:  //提交信息
			// Checks run in order and submission stops at the first field reported empty. Because
			// gender text is set only together with sex, a non-empty gender field means sex is no
			// longer the default.
			if(TXVerifyUtil.isEmpty(editName, "宝宝小名")){
				return;
			}
			if(TXVerifyUtil.isEmpty(editBabyAge, "宝宝年龄")){
				return;
			}
			if(TXVerifyUtil.isEmpty(editBabySex, "宝宝性别")){
				return;
			}
			showLoadingAndStay();
			perfactDateFactory();
			break;
		case R.id.txtSpik:  //跳过
			// Skipping posts the same event value, 1, as a successful submit, so listeners cannot
			// tell the two apart.
			EventBus.getDefault().post(1);
			finish();
			break;
		case R.id.btnNo:
			datePicKDialog.dismiss();
			break;
		case R.id.btnYes:
			datePicKDialog.dismiss();
			// The dialog keeps the chosen date as a static string in "yyyy年MM月dd日" form; it is
			// reparsed into "yyyy-MM-dd" for the month count and again in perfactDateFactory for
			// the request.
			String birthday = DateUtil.date2Str(DateUtil.str2Date(
					DatePickDialog.birthday, "yyyy年MM月dd日"), "yyyy-MM-dd");
			int total_month = DateUtil.getCountMonths(birthday, DateUtil
					.getToDay(System.currentTimeMillis()), "yyyy-MM-dd");
			// Example: 27 months gives 27 / 12 = 2 and 27 % 12 = 3, so "2岁3个月"; 24 gives remainder
			// 0, so "2岁"; 5 gives "5月". A future date yields a negative count, which shows a toast
			// and leaves the field's previous text unchanged.
			if(total_month>=12){
				if (total_month % 12 > 0) {
					editBabyAge.setText(total_month / 12 + "岁"
							+ (total_month % 12) + "个月");
				}else if(total_month % 12 <= 0) {
					editBabyAge.setText(total_month / 12 + "岁");
				}
			}else if(total_month < 12 && total_month >= 0){
				editBabyAge.setText(total_month + "月");
			}else if(total_month<0){
				TXToastUtil.getInstatnce().showMessage("请选择宝宝年龄");
			}
			break;
		case R.id.btnMan: //男
			sex = "0";
			editBabySex.setText("男宝");
			selectGenderDialog.dismiss();
			break;
		case R.id.btnWoman://女
			sex = "1";
			editBabySex.setText("女宝");
			selectGenderDialog.dismiss();
			break;
		case R.id.btnBack:
			backPage();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		JSONObject jsonObject = (JSONObject) evt;
		// An upload reply only records filename; it does not submit. A submit sent before this
		// reply arrives carries whatever filename held at that moment.
		if (requestTag.equals("UPLOADIMG")) {
			UploadimgBase uploadimgBase = new Gson().fromJson(
					jsonObject.toString(), UploadimgBase.class);
			if (uploadimgBase.code == 1) {
				filename = uploadimgBase.data.filename;
			}else {
				TXToastUtil.getInstatnce().showMessage(uploadimgBase.msg);
			}
		}else if(requestTag.equals("USER_UPDATE")){
			hideLoading();
			UserBean userBean = new Gson().fromJson(jsonObject.toString(), UserBean.class);
			if (userBean.code == 1) {
				TXToastUtil.getInstatnce().showMessage("提交成功");
				// These values come from the server's reply, not from the form fields, so the
				// stored profile matches what the server accepted.
				TXShareFileUtil.getInstance().putString("user_birthday", userBean.data.birthday);
				TXShareFileUtil.getInstance().putString("user_nickname", userBean.data.nickname);
				TXShareFileUtil.getInstance().putString("user_phone", userBean.data.phone);
				// Posting 1 on the default bus is how other screens learn the profile step is
				// finished, before this screen finishes.
				EventBus.getDefault().post(1);
				finish();
			}else {
				TXToastUtil.getInstatnce().showMessage(userBean.msg);
			}
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_perfect_data);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		btnBack = (ImageButton) this.findViewById(R.id.btnBack);
		tvTitle = (TextView) this.findViewById(R.id.txtTitle);
		editName = (EditText) findViewById(R.id.editName);
		editBabyAge = (TextView) findViewById(R.id.editBabyAge);
		editBabySex = (TextView) findViewById(R.id.editBabySex);
		imageHead = (TXCircularImageView)findViewById(R.id.imageHead);
		findViewById(R.id.btnSubmitData).setOnClickListener(this);
		findViewById(R.id.txtSpik).setOnClickListener(this);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setImageResource(R.drawable.icon_close_selecter);
		btnBack.setOnClickListener(this);
		imageHead.setOnClickListener(this);
		editBabySex.setOnClickListener(this);
		editBabyAge.setOnClickListener(this);
		tvTitle.setText("");
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_wszl, 0, 0, 0);
		datePicKDialog = new DatePickDialog(this, R.style.alert_dialog);
		selectGenderDialog = new SelectGenderDialog(this, R.style.alert_dialog);
	}
	
	 /** 上传图片 */
	private void uploadPicFactory(File file) {
		UploadPicFactory uploadPicFactory = new UploadPicFactory();
		uploadPicFactory.setHeadFile(file);
		String url = uploadPicFactory
				.getUrlWithQueryString(Constant.URL_UPLOADIMG);
		QinZiManager.getInstance().makePostRequest(url,
				uploadPicFactory.create(), "UPLOADIMG");
	}
	/**用户信息初始化*/
	private void perfactDateFactory(){
		PerFactDataFactory perFactDataFactory = new PerFactDataFactory();
		// filename may still be empty here when no image was uploaded or the upload has not
		// answered yet.
		perFactDataFactory.setFilename(filename);
		perFactDataFactory.setNickName(editName.getText().toString());
		String birthDay = DateUtil.date2Str(DateUtil.str2Date(
				DatePickDialog.birthday, "yyyy年MM月dd日"), "yyyy-MM-dd");
		perFactDataFactory.setBirthday(birthDay);
		perFactDataFactory.setSex(sex);
		// The stored user_token authorises the update; an empty string is sent when none has been
		// saved.
		perFactDataFactory.setToken(TXShareFileUtil.getInstance().getString("user_token", ""));
		String url = perFactDataFactory.getUrlWithQueryString(Constant.URL_USER_UPDATE);
		QinZiManager.getInstance().makePostRequest(url, perFactDataFactory.create(),"USER_UPDATE");
	}

	@Override
	public void updateView() {
		
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Unlike the button path in onClick, this path also saves the choice under user_sex and
		// labels it with a single character.
		if (checkedId == R.id.btnMan ) {
			TXShareFileUtil.getInstance().putString("user_sex", "0");// 男
			sex = "0";
			editBabySex.setText("男");
			selectGenderDialog.dismiss();
		}
		if (checkedId == R.id.btnWoman) {
			TXShareFileUtil.getInstance().putString("user_sex", "1");
			sex = "1";
			editBabySex.setText("女");
			selectGenderDialog.dismiss();
		}
	}
	
	/**
	 * 拍照得到图片路径
	 */
	private void takePhoto() {
		try {
			Intent innerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可以用，可用进行存储
			File dir = null;
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				// 创建文件夹
				TXFileUtils.createDir(Constant.IMAGE_DIR);
				// A timestamp file name gives each photo its own file in the image directory.
				dir = new File(Constant.IMAGE_DIR + System.currentTimeMillis() + ".JPEG");
			}
			// dir stays null when external storage is not mounted, and then the camera is not
			// started and nothing is shown to the user.
			if (dir != null) {
				// imgPath must be set before launching the camera, because the photo is written to
				// this file and onActivityResult reads it from the field rather than from the
				// returned intent.
				imgPath = dir.getPath();
				Uri uri = Uri.fromFile(dir);
				innerIntent.putExtra("orientation", 0);
				innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// Asks the camera for at most 102400 bytes (100 KB).
				innerIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 102400);
				startActivityForResult(innerIntent, REQUEST_CODE_TAKE_PHOTO);
			}
		} catch (Exception e) {
			e.printStackTrace();
			TXToastUtil.getInstatnce().showMessage("无法打开相机");
		}
	}

	/** 弹出头像  */
	public ChooseImageDialog.OnAlertSelectId alertSelectListener = new ChooseImageDialog.OnAlertSelectId() {
		// Indices of the chooser's buttons, in the order the dialog reports them; any other index
		// is ignored.
		final int BUTTON_TAKE_PHOTO = 0;
		final int BUTTON_SELECT_IMAGE = 1;

		@Override
		public void onClick(int whichButton) {
			switch (whichButton) {
			case BUTTON_TAKE_PHOTO:
				takePhoto();
				break;
			case BUTTON_SELECT_IMAGE:
				Intent albumIntent = new Intent(PerfactDataActivity.this,ImageBucketActivity.class);
				startActivityForResult(albumIntent, REQUEST_CODE_SELECE_IMAGE);
				break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				// The image is decoded at 40 dp in both dimensions for the thumbnail, and the full
				// file is then uploaded.
				Bitmap bitmap = TXBmpUtil.calculateInSampleSize(imgPath, AndroidUtil.dip2px(this, 40.0F), AndroidUtil.dip2px(this, 40.0F));
				imageHead.setImageBitmap(bitmap);
				uploadPicFactory(new File(imgPath));
			}
			break;
		case REQUEST_CODE_SELECE_IMAGE:
			if (resultCode == RESULT_OK) {
				// The album screen returns the chosen file's path in the "path" extra, which
				// replaces imgPath before decoding and upload.
				imgPath = data.getStringExtra("path");
				Bitmap b = TXBmpUtil.calculateInSampleSize(imgPath, AndroidUtil.dip2px(this, 40.0F), AndroidUtil.dip2px(this, 40.0F));
				imageHead.setImageBitmap(b);
				uploadPicFactory(new File(imgPath));
			}
			break;
		default:
			break;
		}
	}
}
