/*
 * A single-line marquee for chat messages. It registers with ChatManager on attach and receives
 * messages through noticeScrollUpdate, which sets or appends them. The view is its own Runnable,
 * reposted every 80 ms to advance scrollX and call scrollTo. onDraw paints only once the real
 * scroll offset has caught up with scrollX.
 */
package com.ixtalin.ssg.gameUI.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.util.DeviceInfo;

public class ScrollMessageView extends TextView implements Runnable{
	
	public static final int DEFAULT_HEIGHT = UIMainView.Scale2x(16);
	/**
	 * Gap placed before each appended message.
	 */
	public static final String TEXT_SPACE = "                    ";
	private final int duration = 80;
	
	protected int textWidth = 0;
	protected int viewWidth = 0;
	protected int scrollX = 0;
	private boolean running = false;
	public boolean needRegister = true;
	
	public ScrollMessageView() {
		super(MainController.mainContext);
		
		this.setTextSize(10);

		Drawable drawable = DeviceInfo.getScaleImage("bg-sc-base.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
		this.setBackgroundDrawable(drawable);
		this.setTextColor(Color.WHITE);
		this.setTypeface(Typeface.DEFAULT);
		
		int px = UIMainView.Scale2x(15);
		int py = UIMainView.Scale2x(5);
		this.setPadding(px, py, px, py);

		this.setSingleLine();
		
		this.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	public void setText(CharSequence text, BufferType bufferType) {
		super.setText(text, bufferType);
		this.updateTextWidth();
		this.startPost();
	}
	
	/**
	 * Removing pending callbacks first keeps at most one tick queued. Empty text never starts one.
	 */
	protected void startPost() {
		if(textWidth > 0) {
			removeCallbacks(this);
			this.postDelayed(this, duration);
		}
	}
	
	public void updateTextWidth() {
		TextPaint p = getPaint();
		CharSequence t = getText();
		textWidth = (int)p.measureText(t, 0, t.length());
	}
	
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ChatManager.getInstance().unregisterScrollMessageVie();
		removeCallbacks(this);
	}
	
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ChatManager.getInstance().registerScrollMessageView(this);
		startPost();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored so a drag cannot move the scroll the ticker controls.
		return false;
	}
		
	protected void onDraw(Canvas canvas) {
		// The first draw only measures the usable width and puts scrollX at −viewWidth so the text
		// enters from the right edge. Later frames paint only when getScrollX matches scrollX.
		if(viewWidth == 0) {
			viewWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
			scrollX = -viewWidth;
		} else if(getScrollX() == scrollX) {
			super.onDraw(canvas);
		}
	}
	
	public void resetScrollX(){
		scrollX = 0;
		viewWidth = 0;
		postInvalidate();
	}
	
	public void appendText(CharSequence text) {
		// scrollX is saved and restored around the appends so adding text does not restart the
		// marquee.
		int sx = scrollX;
		this.append(TEXT_SPACE);
		this.append(text);
		this.updateTextWidth();
		scrollX = sx;
	}
	
	protected void handleScrollX() {
		// Each 80 ms tick moves Scale2x(4) pixels. Past the text's end the position wraps to
		// −viewWidth and the text enters again.
		scrollX += UIMainView.Scale2x(4);
		if(scrollX > textWidth) {
			scrollX = -viewWidth;
		}
	}
	
	public void noticeScrollUpdate(ChatMsg msg) {
		// Only messages with channel 3 and sender 2 are shown, and only while needRegister is set.
		// An empty view resets the scroll before taking the new text.
		if((msg.channelID == 3) && (msg.senderID == 2) && (this.needRegister)) {
			CharSequence text = msg.getMessage(false, false);
			if(getText().length() == 0) {
				this.resetScrollX();
				this.setText(text);
			}
			else {
				this.appendText(text);
			}
		}
	}

	@Override
	public void run() {
		// Empty text stops the ticker without reposting. The next setText restarts it through
		// startPost.
		CharSequence c = this.getText();
		if(c == null) {
			return;
		}
		int len = c.length();
		if(len == 0) {
			return;
		}
		
		this.handleScrollX();
		this.scrollTo(scrollX, 0);

		postDelayed(this, duration);
	}
}
