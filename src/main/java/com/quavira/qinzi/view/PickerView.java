/*
 * A wheel picker that draws up to seven items around the selected index, three above and three
 * below. Dragging adds to offset; whenever offset passes half a spacing the selection moves by one
 * item and offset shifts back by one spacing, so drawn positions stay continuous. On release snap
 * animates offset to zero, then reports the selected text. Text size and spacing follow the view
 * height and are set in onSizeChanged, so the defaults apply only before the first layout.
 */
package com.quavira.qinzi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：中间一项最大最清楚，上下渐小渐淡；拖动后停在最近的一项并通知所选文字
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> dataList = new ArrayList<String>();
	/**
	 * Index into dataList of the centred item; setData resets it to 0.
	 */
	private int selected;
	/** 拖动产生的偏移，向下为正 */
	private float offset;
	private float lastY;
	private float maxTextSize = 40;
	private float spacing = 64;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener selectListener;

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xFF333333);
	}

	public void setData(List<String> data) {
		dataList = data;
		selected = 0;
		offset = 0;
		invalidate();
	}

	/**
	 * Selects without notifying; an index out of range is clamped to the first or last item.
	 */
	public void setSelected(int index) {
		// With an empty list size − 1 is −1 and the outer max gives 0, so selected stays 0; snap
		// checks the index against the size before reporting.
		selected = Math.max(0, Math.min(dataList.size() - 1, index));
		offset = 0;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		selectListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example: a 350 px tall view gets text size 50 and spacing 80.
		maxTextSize = h / 7f;
		spacing = maxTextSize * 1.6f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centreY = getHeight() / 2f;
		for (int i = -3; i <= 3; i++) {
			int index = selected + i;
			if (index < 0 || index >= dataList.size()) {
				continue;
			}
			// The item i rows from the centre is drawn i spacings away, shifted by the drag
			// offset.
			float y = centreY + i * spacing + offset;
			// 1 at the centre, falling to 0 at the edges
			float d = Math.abs(y - centreY) / centreY;
			// Example: with centreY 175 and an item 80 px off centre, d ≈ 0.457 and scale ≈ 0.79,
			// so text size ≈ 44.8 for maxTextSize 50 and alpha ≈ 214; an item at or past the edge
			// gets scale 0, half size and alpha 60.
			float scale = Math.max(0, 1 - d * d);
			paint.setTextSize(maxTextSize / 2 + maxTextSize / 2 * scale);
			paint.setAlpha((int) (60 + 195 * scale));
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Subtracting the mean of ascent and descent centres the glyphs on y instead of
			// putting the baseline there.
			canvas.drawText(dataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Example: spacing 80 and offset 100 after a drag down: selected drops by one and
			// offset becomes 20. At the first item the loop stops and the clamp below limits
			// offset.
			while (offset > spacing / 2 && selected > 0) {
				selected--;
				offset -= spacing;
			}
			while (offset < -spacing / 2 && selected < dataList.size() - 1) {
				selected++;
				offset += spacing;
			}
			// Keeps the wheel from moving more than half a row past either end, for example ±40 at
			// spacing 80.
			offset = Math.max(-spacing / 2, Math.min(spacing / 2, offset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			snap();
			break;
		}
		// Always true so the view keeps receiving the move and up events of the gesture.
		return true;
	}

	/**
	 * Moves the nearest item back to the centre, then reports it.
	 */
	private void snap() {
		ValueAnimator animator = ValueAnimator.ofFloat(offset, 0);
		animator.setDuration(150);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// Fires after every release, even when the selection did not change.
				if (selectListener != null && selected < dataList.size()) {
					selectListener.onSelect(dataList.get(selected));
				}
			}
		});
		animator.start();
	}
}
