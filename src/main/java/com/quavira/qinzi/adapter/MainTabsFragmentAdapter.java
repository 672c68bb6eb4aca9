/*
 * Supplies the four pages of a FragmentPagerAdapter. The page count comes from FRAGMENT_ARRAY, and
 * getItem turns each position into a new fragment by matching it against the FRAGMENT_* constants.
 */
package com.quavira.qinzi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavira.qinzi.fragment.ActivityFragment;
import com.quavira.qinzi.fragment.BaseFragment;
import com.quavira.qinzi.fragment.HomeFragment;
import com.quavira.qinzi.fragment.MineFragment;
import com.quavira.qinzi.fragment.NearByFragment;

/**
 * 主activity Fragment适配器
 */
public class MainTabsFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * Only the length of this array is read. Adding a page needs a new entry here and a matching
	 * case in getItem.
	 */
	public final static int[] FRAGMENT_ARRAY = new int[] {0, 1, 2, 3};
	public final static int FRAGMENT_HOME = 0;
	public final static int FRAGMENT_ACTIVITY = 1;
	public final static int FRAGMENT_NEARBY = 2;
	public final static int FRAGMENT_ME = 3;

	public MainTabsFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return FRAGMENT_ARRAY.length;
	}

	@Override
	public Fragment getItem(int position) {

		BaseFragment fragment = null;

		// A position outside 0 to 3 matches no case, so getItem returns null for it.
		switch (position) {
		case FRAGMENT_HOME:
			fragment = new HomeFragment();
			break;
		case FRAGMENT_ACTIVITY:
			fragment = new ActivityFragment();
			break;
		case FRAGMENT_NEARBY:
			fragment = new NearByFragment();
			break;
		case FRAGMENT_ME:
			fragment = new MineFragment();
			break;
		}
		return fragment;
	}
}
