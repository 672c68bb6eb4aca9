/*
 * A ScrollView that, once a header ImageView is set, turns dragging at the top into a change of
 * that image's layout height. overScrollBy grows or shrinks it between its first measured height
 * and that height times zoomRatio, and onTouchEvent animates it back to the measured height when
 * the finger lifts. Both paths change the height only through setImageHeight, and currentHeight
 * lets successive moves build on the newest value before layout has run.
 */
package com.quavira.qinzi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 下拉放大头图的ScrollView：在顶部继续下拉时头图变高（最多 zoomRatio 倍），松手后恢复
 */
public class ParallaxScollListView extends ScrollView {

	private ImageView imageView;
	/** 头图原高度，第一次下拉时读取 */
	private int imageHeight;
	/**
	 * At the default 1 the image cannot grow, since the upper bound equals its original height.
	 */
	private double zoomRatio = 1;

	public ParallaxScollListView(Context context) {
		super(context);
	}

	public ParallaxScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParallaxScollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setZoomRatio(double zoomRatio) {
		this.zoomRatio = zoomRatio;
	}

	public void setParallaxImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	/**
	 * At the top, a drag down grows the picture instead of scrolling, and a drag up shrinks a
	 * grown picture first.
	 */
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// isTouchEvent limits this to finger drags, so a fling that reaches the top scrolls
		// normally.
		if (imageView != null && isTouchEvent && scrollY == 0) {
			if (imageHeight <= 0) {
				// Read lazily because getHeight is 0 before layout; while it stays 0 the branch
				// below is skipped.
				imageHeight = imageView.getHeight();
			}
			int height = currentHeight();
			if (imageHeight > 0 && (deltaY < 0 || height > imageHeight)) {
				// Half of each drag step is applied, then clamped: with imageHeight 400, zoomRatio
				// 1.5 and height 400, deltaY −60 gives min(600, 430) = 430; at 600 further pulls
				// leave it unchanged and fall through to normal over-scroll.
				int newHeight = Math.max(imageHeight,
						Math.min((int) (imageHeight * zoomRatio), height - deltaY / 2));
				if (newHeight != height) {
					setImageHeight(newHeight);
					// Skipping super means the content does not move for this step.
					return true;
				}
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Super runs first so normal scrolling handles the event; release only adds the shrink
		// animation.
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && imageView != null
				&& imageHeight > 0 && currentHeight() > imageHeight) {
			// Animates over 200 ms from the current height back to the measured one, setting the
			// layout height on each frame.
			ValueAnimator animator = ValueAnimator.ofInt(currentHeight(), imageHeight);
			animator.setDuration(200);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setImageHeight((Integer) animation.getAnimatedValue());
				}
			});
			animator.start();
		}
		return handled;
	}

	/**
	 * The height last set, which a pending layout has not yet applied to getHeight().
	 */
	private int currentHeight() {
		int height = imageView.getLayoutParams().height;
		return height > 0 ? height : imageView.getHeight();
	}

	private void setImageHeight(int height) {
		imageView.getLayoutParams().height = height;
		imageView.requestLayout();
	}
}
