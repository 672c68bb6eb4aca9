/*
 * A TextView that counts down to an end time. setEndTime resets the state and posts a Runnable on
 * a main-looper Handler, which recomputes the remaining time from the system clock, sets the text
 * and reposts itself every second. The Runnable stops once the remainder reaches zero and marks
 * the clock ended. Attaching to a window restarts it only when an end time is set and not yet
 * reached, and detaching removes it.
 */
package com.quavira.qinzi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时控件：每秒显示距结束时间的剩余时间，最后一分钟和结束时各通知一次
 */
public class CustomDigitalClock extends TextView {

	public interface ClockListener {
		void timeEnd();

		void remainOneMinutes();
	}

	private long endTime;
	private boolean ended;
	/**
	 * Limits remainOneMinutes to one call per end time; setEndTime clears it.
	 */
	private boolean oneMinuteFired;
	private ClockListener clockListener;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable ticker = new Runnable() {

		@Override
		public void run() {
			// Recomputed from the clock on each tick rather than decremented, so a late post does
			// not make the display drift.
			long remain = endTime - System.currentTimeMillis();
			if (remain <= 0) {
				ended = true;
				setText(format(0));
				if (clockListener != null) {
					clockListener.timeEnd();
				}
				return;
			}
			// If the first tick already has under a minute left, for example 30 s, the notice
			// fires on that first tick.
			if (remain <= 60 * 1000 && !oneMinuteFired) {
				oneMinuteFired = true;
				if (clockListener != null) {
					clockListener.remainOneMinutes();
				}
			}
			setText(format(remain));
			handler.postDelayed(this, 1000);
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts counting down to endTime (milliseconds). Rows are recycled, so this resets the
	 * state and the one-shot notices.
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
		ended = false;
		oneMinuteFired = false;
		setText(format(Math.max(0, endTime - System.currentTimeMillis())));
		// Removing before posting keeps a single ticker chain when setEndTime is called again;
		// otherwise each call would add another once-a-second loop.
		handler.removeCallbacks(ticker);
		handler.post(ticker);
	}

	public void setClockListener(ClockListener clockListener) {
		this.clockListener = clockListener;
	}

	/** 例如 2天03:04:05，不足一天为 03:04:05 */
	private static String format(long millis) {
		long seconds = millis / 1000;
		long days = seconds / 86400;
		// Example: 97 445 000 ms is 97 445 s, so 1 day; 97 445 % 86 400 = 11 045 s gives 3 h, then
		// 245 s gives 4 min 5 s, shown as "1天03:04:05".
		String time = String.format("%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
		return days > 0 ? days + "天" + time : time;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// An end time of 0 or below counts as never set, so nothing is restarted.
		if (endTime > 0 && !ended) {
			handler.removeCallbacks(ticker);
			handler.post(ticker);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}
}
