/*
 * Stand-in for the pull-to-refresh library (not served): the label shown at one end of the list
 * while it is pulled ("pull", "release") and while it refreshes; hidden otherwise.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

class LoadingLayout extends TextView implements ILoadingLayout {

	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;

	LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
		super(context);
		pullLabel = pull;
		releaseLabel = release;
		refreshingLabel = refreshing;
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		setGravity(Gravity.CENTER);
		setTextColor(0xFF666666);
		setVisibility(View.GONE);
	}

	@Override
	public void setPullLabel(CharSequence label) {
		pullLabel = label;
	}

	@Override
	public void setRefreshingLabel(CharSequence label) {
		refreshingLabel = label;
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		releaseLabel = label;
	}

	/** Shows the pull label, or the release label once the pull has gone past the threshold. */
	void showPull(boolean pastThreshold) {
		setText(pastThreshold ? releaseLabel : pullLabel);
		setVisibility(View.VISIBLE);
	}

	void showRefreshing() {
		setText(refreshingLabel);
		setVisibility(View.VISIBLE);
	}

	void hide() {
		setVisibility(View.GONE);
	}
}
