/*
 * Clips the image's drawing to a rounded rectangle over the full view whose corner radius is half
 * the shorter side.
 */
package com.quavira.qinzi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成以较短边为直径的圆角
 */
public class SelectableRoundedImageView extends ImageView {

	private Path clipPath = new Path();
	private RectF bounds = new RectF();

	public SelectableRoundedImageView(Context context) {
		super(context);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: a 100×60 view gets radius 30 and a pill shape; only a square view yields a
		// circle.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// save and restore confine the clip to this image's own drawing, so later drawing on the
		// canvas is not clipped.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
