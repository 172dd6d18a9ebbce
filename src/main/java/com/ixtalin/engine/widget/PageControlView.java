package com.ixtalin.engine.widget;

import android.content.Context;

/**
 * Page dots for a ScrollLayout: one per page, the current one lit.
 */
public class PageControlView extends NewPageControlView {

	/** Number of pages when bound. */
	public int count;

	public PageControlView(Context context) {
		super(context);
	}

	/**
	 * Takes the page count from the layout's children, and follows its page changes from now on.
	 */
	public void bindScrollViewGroup(ScrollLayout scrollLayout) {
		count = scrollLayout.getChildCount();
		setPageCount(count);
		setCurrentPage(scrollLayout.curScreen());
		scrollLayout.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
			@Override
			public void onScreenChange(int currentIndex) {
				setCurrentPage(currentIndex);
			}
		});
	}
}
