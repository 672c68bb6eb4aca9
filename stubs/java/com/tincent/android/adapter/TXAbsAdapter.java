/*
 * Stand-in for the private tincent library: the base of the app's list adapters.
 */
package com.tincent.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

public abstract class TXAbsAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater layoutInflater;

	public TXAbsAdapter(Context ctx) {
		context = ctx;
		layoutInflater = LayoutInflater.from(ctx);
	}

	public Context getContext() {
		return context;
	}

	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}
}
