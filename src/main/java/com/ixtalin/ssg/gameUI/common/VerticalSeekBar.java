package com.ixtalin.ssg.gameUI.common;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: progress 0 at the top, the maximum at the bottom. It is measured and
 * drawn as a horizontal bar turned a quarter turn clockwise, and a touch maps its height to
 * progress.
 */
public class VerticalSeekBar extends SeekBar {
	private OnSeekBarChangeListener changeListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		changeListener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(90);
		canvas.translate(0, -getWidth());
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (changeListener != null) {
				changeListener.onStartTrackingTouch(this);
			}
			setPressed(true);
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			setPressed(false);
			if (changeListener != null) {
				changeListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (changeListener != null) {
				changeListener.onStopTrackingTouch(this);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void trackTouch(MotionEvent event) {
		int height = getHeight() - getPaddingLeft() - getPaddingRight();
		if (height <= 0) {
			return;
		}
		float y = event.getY() - getPaddingLeft();
		int progress = Math.round(getMax() * y / height);
		setProgress(Math.max(0, Math.min(getMax(), progress)));
		// Moves the thumb to the new progress for the turned layout.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
