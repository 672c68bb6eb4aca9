/*
 * Supplies the two pager pages for signing in and registering, with login at position 0 and
 * register at position 1. getItem creates a new fragment for the position it is asked for.
 */
package com.quavira.qinzi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavira.qinzi.fragment.BaseFragment;
import com.quavira.qinzi.fragment.LoginFragment;
import com.quavira.qinzi.fragment.RegisterFragment;

/**
 * 登录 or 注册页面
 */
public class LoginOrRegisterAdapter extends FragmentPagerAdapter {

	public static final int FRAGMENT_LOGIN = 0;
	public static final int FRAGMENT_REGISTER = 1;

	/**
	 * The length of this array makes getCount return 2, so the pager only asks for positions 0 and
	 * 1.
	 */
	public static final int[] FRAGMENT_ARRAY = { FRAGMENT_LOGIN,
			FRAGMENT_REGISTER };

	public LoginOrRegisterAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return FRAGMENT_ARRAY.length;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment;
		switch (position) {
		case FRAGMENT_LOGIN:
			fragment = new LoginFragment();
			break;
		case FRAGMENT_REGISTER:
			fragment = new RegisterFragment();
			break;
		// Positions other than the two constants produce null.
		default:
			fragment = null;
			break;
		}
		return fragment;
	}

}
