package com.ixtalin.engine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Horizontal pager whose pages are its own children, added with addView, one layout width each.
 * Scrolling, flinging and snapping are NewPageLayout's. Every page change goes to delegate, to the
 * data-load listener and to the page control bound to it.
 */
public class ScrollLayout extends NewPageLayout {

	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex);
	}

	public interface OnScreenChangeListenerDataLoad {
		void onScreenChange(int currentIndex);
	}

	public LayoutSlideListener delegate;
	private OnScreenChangeListener onScreenChangeListener;
	private OnScreenChangeListenerDataLoad onScreenChangeListenerDataLoad;

	/**
	 * attrs is not read; callers pass null.
	 */
	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, new PageListener());
	}

	private ScrollLayout(Context context, PageListener listener) {
		super(context, 0, listener);
		listener.layout = this;
	}

	/** Used by PageControlView.bindScrollViewGroup. */
	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		onScreenChangeListener = listener;
	}

	public void setOnScreenChangeListenerDataLoad(OnScreenChangeListenerDataLoad listener) {
		onScreenChangeListenerDataLoad = listener;
	}

	/**
	 * Pages are the children, so page n is child n.
	 */
	@Override
	public View getViewByScreen(int screen) {
		return getChildAt(screen);
	}

	@Override
	public View getCurrentView() {
		return getChildAt(curScreen());
	}

	// The page count follows the children, which callers add and remove directly.
	@Override
	public void snapToScreen(int whichScreen) {
		setMaxScreen(getChildCount());
		super.snapToScreen(whichScreen);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setMaxScreen(getChildCount());
		return super.onTouchEvent(event);
	}

	private void screenChanged(int currentIndex) {
		if (delegate != null) {
			delegate.changeSlider(currentIndex);
		}
		if (onScreenChangeListenerDataLoad != null) {
			onScreenChangeListenerDataLoad.onScreenChange(currentIndex);
		}
		if (onScreenChangeListener != null) {
			onScreenChangeListener.onScreenChange(currentIndex);
		}
	}

	private static class PageListener implements NewPageLayoutListener {
		ScrollLayout layout;

		@Override
		public View getPageView(ViewGroup parent, int currentIndex) {
			return parent.getChildAt(currentIndex);
		}

		@Override
		public void pageChange(int currentPage) {
			if (layout != null) {
				layout.screenChanged(currentPage);
			}
		}
	}
}
