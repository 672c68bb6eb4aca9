/*
 * Shows four tappable images that pulse in a staggered, endless rhythm, while three cloud images
 * drift across behind them. The pulse runs as a two-message ping-pong on handler: message 0
 * shrinks the images and message 1 grows them back, each queuing the other two seconds later.
 * Plain delayed Runnables offset the three later images within each phase. Messages 2 and 3 start
 * the second and third clouds 10 and 20 seconds after initView. Each tap opens ActivityActivity
 * with its own activityType value.
 */
package com.quavira.qinzi.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavira.qinzi.R;
import com.quavira.qinzi.activity.ActivityActivity;

public class ActivityFragment extends BaseFragment {

	private ImageView imgWrite;
	private ImageView imgBlue;
	private ImageView imgYellow;
	private ImageView imgPink;
	private ImageView imgCloudOne;
	private ImageView imgCloudTwo;
	private ImageView imgCloudThree;
	private ObjectAnimator animator, animatorTwo, animatorThree;

	/**
	 * Messages 0 and 1 keep rescheduling each other, so the ping-pong runs until onDestroyView
	 * clears this handler's queue.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Shrink phase, traced from t=0: imgWrite shrinks now, imgBlue at 2 s, imgYellow at 3
			// s and imgPink at 4 s, and message 1 arrives at 2 s. Each image therefore alternates
			// every 2 s; imgBlue shrinks at 2 s and grows at 4 s, then shrinks again at 6 s once
			// message 0 returns.
			case 0:
				togetherRun(imgWrite);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						togetherRun(imgBlue);
					}
				}, 2000);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						togetherRun(imgYellow);
					}
				}, 3000);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						togetherRun(imgPink);
					}
				}, 4000);
				// Queued 2 s out to match the 2000 ms shrink, so the grow phase begins just as
				// imgWrite reaches 0.9.
				handler.sendEmptyMessageDelayed(1, 2000);
				break;
			
			// Grow phase with the same offsets as case 0, scaling back from 0.9 to 1.0. It hands
			// back to message 0 after 2 s.
			case 1:
				togetherRun1(imgWrite);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						togetherRun1(imgBlue);
					}
				}, 2000);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						togetherRun1(imgYellow);
					}
				}, 3000);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						togetherRun1(imgPink);
					}
				}, 4000);
				handler.sendEmptyMessageDelayed(0, 2000);
				break;
				
			// Second cloud, queued 10 s after initView. Its 30 s pass from translationX 1000 to
			// -1000 repeats forever.
			case 2:
				imgCloudTwo.setVisibility(View.VISIBLE);
				// Kept in a field so onDestroyView can cancel it.
				animatorTwo = ObjectAnimator
						.ofFloat(imgCloudTwo,"translationX",1000,-1000)
						.setDuration(30000);
				animatorTwo.setRepeatCount(ValueAnimator.INFINITE); //属性动画无限循环
				animatorTwo.start();
				break;
			
			// Third cloud, queued at 20 s. The three clouds therefore start a third of a 30 s pass
			// apart (0, 10 and 20 s).
			case 3:
				imgCloudThree.setVisibility(View.VISIBLE);
				animatorThree = ObjectAnimator
						.ofFloat(imgCloudThree,"translationX",1000,-1000)
						.setDuration(30000);
				animatorThree.setRepeatCount(ValueAnimator.INFINITE); //属性动画无限循环
				animatorThree.start();
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		// Every tap sends fourActivity true, and only activityType differs: 6 for imgWrite, 4 for
		// imgBlue, 5 for imgPink and 7 for imgYellow.
		Intent intent = new Intent();
		intent.putExtra("fourActivity", true);
		switch (v.getId()) {
		case R.id.imgWrite:
			intent.putExtra("activityType", 6);
			intent.setClass(getActivity(), ActivityActivity.class);
			startActivity(intent);
			break;

		case R.id.imgBlue:
			intent.putExtra("activityType", 4);
			intent.setClass(getActivity(), ActivityActivity.class);
			startActivity(intent);
			break;
			
		case R.id.imgPink:
			intent.putExtra("activityType", 5);
			intent.setClass(getActivity(), ActivityActivity.class);
			startActivity(intent);
			break;
		
		case R.id.imgYellow:
			intent.putExtra("activityType", 7);
			intent.setClass(getActivity(), ActivityActivity.class);
			startActivity(intent);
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
	public void onResponseSuccess(String requestTag, Object obj) {

	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the root layout_ attributes of the inflated layout are not applied;
		// the SuppressLint above silences lint's warning about that.
		return inflater.inflate(R.layout.fragment_activity, null);
	}

	@Override
	public void initView(View rootView) {
		imgWrite = (ImageView) rootView.findViewById(R.id.imgWrite);
		imgBlue = (ImageView) rootView.findViewById(R.id.imgBlue);
		imgYellow = (ImageView) rootView.findViewById(R.id.imgYellow);
		imgPink = (ImageView) rootView.findViewById(R.id.imgPink);
		imgCloudOne = (ImageView) rootView.findViewById(R.id.imgCloudOne);
		imgCloudTwo = (ImageView) rootView.findViewById(R.id.imgCloudTwo);
		imgCloudThree = (ImageView) rootView.findViewById(R.id.imgCloudThree);
		
		// All four images share onClick, which tells them apart by view id.
		imgWrite.setOnClickListener(this);
		imgBlue.setOnClickListener(this);
		imgYellow.setOnClickListener(this);
		imgPink.setOnClickListener(this);
		
		handler.sendEmptyMessage(0);
		handler.sendEmptyMessageDelayed(2, 10000);
		handler.sendEmptyMessageDelayed(3, 20000);
		
		// Each cloud is made visible only as its animation starts; this first one has no delay.
		imgCloudOne.setVisibility(View.VISIBLE);
		animator = ObjectAnimator
				.ofFloat(imgCloudOne,"translationX",1000,-1000)
				.setDuration(30000);
		animator.setRepeatCount(ValueAnimator.INFINITE); //属性动画无限循环
		animator.start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The pulse loop and the endless clouds stop with the view; initView starts them again.
		handler.removeCallbacksAndMessages(null);
		// A cloud whose message never ran is still null and is skipped. For example, a view
		// destroyed before 10 s leaves animatorTwo and animatorThree null.
		for (ObjectAnimator cloud : new ObjectAnimator[] { animator, animatorTwo, animatorThree }) {
			if (cloud != null) {
				cloud.cancel();
			}
		}
		super.onDestroyView();
	}

	/**
	 * Grows the view from 0.9 back to full size on both axes. The set's 2000 ms duration overrides
	 * each child's, and the two separate play calls start both scales together.
	 */
	public void togetherRun1(View view) {
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "scaleX", 0.9f,
				1.0f);
		ObjectAnimator anim4 = ObjectAnimator.ofFloat(view, "scaleY", 0.9f,
				1.0f);
		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(2000);
		animSet.play(anim3);
		animSet.play(anim4);
		animSet.start();
	}

	/**
	 * Mirror of togetherRun1, scaling from 1.0 down to 0.9 over 2000 ms. A new AnimatorSet and new
	 * animators are built on every call, and none is kept.
	 */
	public void togetherRun(View view) {
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f,
				0.9f);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f,
				0.9f);
		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(2000);
		animSet.play(anim1);
		animSet.play(anim2);
		animSet.start();
	}

	@Override
	public void initData() {

	}

	@Override
	public void updateView() {

	}
}
