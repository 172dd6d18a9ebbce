/*
 * Supplies NewPageLayout with page views by index and is told when the current page changes.
 */
package com.ixtalin.engine.widget;

import android.view.View;
import android.view.ViewGroup;

public interface NewPageLayoutListener {
	public View getPageView(ViewGroup parent, int currentIndex);

	public void pageChange(int currentPage);
}
