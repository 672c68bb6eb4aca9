/*
 * Stand-in for the private tincent library: the base of the app's fragments. It is registered on
 * EventBus from create to destroy; the view is made by createView, then initData and initView(view)
 * run; updateView runs on every resume.
 */
package com.tincent.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tincent.android.view.TXProgressDialog;

import de.greenrobot.event.EventBus;

public abstract class TXAbsFragment extends Fragment implements View.OnClickListener, Handler.Callback {

	protected Handler mHandler;
	private TXProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = createView(inflater, container, savedInstanceState);
		initData();
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateView();
	}

	@Override
	public void onDestroy() {
		hideLoading();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void showLoadingAndStay() {
		if (progressDialog == null) {
			progressDialog = TXProgressDialog.createDialog(getActivity());
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	public void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void initView(View rootView);

	public abstract void initData();

	public abstract void updateView();
}
