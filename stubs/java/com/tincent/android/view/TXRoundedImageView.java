/*
 * Stand-in for the private tincent library: an ImageView drawing its bitmap (centre-cropped)
 * clipped to a rounded rectangle.
 */
package com.tincent.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TXRoundedImageView extends ImageView {

	public TXRoundedImageView(Context context) {
		super(context);
	}

	public TXRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!drawClipped(this, canvas, 8 * getResources().getDisplayMetrics().density)) {
			super.onDraw(canvas);
		}
	}

	/**
	 * Draws the view's bitmap centre-cropped into its padded area, clipped to a rounded rectangle of
	 * the given corner radius, or to a circle when radius is negative. False when there is no bitmap.
	 */
	static boolean drawClipped(ImageView view, Canvas canvas, float radius) {
		Drawable drawable = view.getDrawable();
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			return false;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int left = view.getPaddingLeft();
		int top = view.getPaddingTop();
		int width = view.getWidth() - left - view.getPaddingRight();
		int height = view.getHeight() - top - view.getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return false;
		}
		float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(left + (width - bitmap.getWidth() * scale) / 2, top + (height - bitmap.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		RectF rect = new RectF(left, top, left + width, top + height);
		if (radius < 0) {
			canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(width, height) / 2f, paint);
		} else {
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		return true;
	}
}
