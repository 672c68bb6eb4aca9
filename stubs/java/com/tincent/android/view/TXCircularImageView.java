/*
 * Stand-in for the private tincent library: an ImageView drawing its bitmap (centre-cropped)
 * clipped to a circle.
 */
package com.tincent.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TXCircularImageView extends ImageView {

	public TXCircularImageView(Context context) {
		super(context);
	}

	public TXCircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!TXRoundedImageView.drawClipped(this, canvas, -1)) {
			super.onDraw(canvas);
		}
	}
}
