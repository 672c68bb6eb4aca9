/*
 * Supplies the two pages of the points-shop pager: the exchange page at position 0 and the
 * exchanged-items page at position 1. getItem builds a new fragment for the requested position.
 */
package com.quavira.qinzi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavira.qinzi.fragment.BaseFragment;
import com.quavira.qinzi.fragment.ExchangedFragment;
import com.quavira.qinzi.fragment.IntegralExchangeFragment;

/**
 * 积分商城页面Adapter
 * 
 */
public class IntegralShopFragmentAdapter extends FragmentPagerAdapter {

	public static final int FRAGMENT_SELECT_ONE = 0;
	public static final int FRAGMENT_SELECT_TWO = 1;

	/**
	 * The length of this array sets the page count that getCount returns.
	 */
	public static final int[] FRAGMENT_ARRAY = { FRAGMENT_SELECT_ONE,
			FRAGMENT_SELECT_TWO };

	public IntegralShopFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment;
		// Any position other than the two constants falls back to the exchange page, so this
		// method never returns null.
		switch (position) {
		case FRAGMENT_SELECT_ONE:
			fragment = new IntegralExchangeFragment();
			break;
		case FRAGMENT_SELECT_TWO:
			fragment = new ExchangedFragment();
			break;
		default:
			fragment = new IntegralExchangeFragment();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return FRAGMENT_ARRAY.length;
	}

}
