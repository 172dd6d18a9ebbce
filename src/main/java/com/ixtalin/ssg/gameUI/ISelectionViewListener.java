/*
 * Selection callback that also supplies the item count and builds each item's view by index.
 */
package com.ixtalin.ssg.gameUI;

import android.view.View;
import android.view.ViewGroup;

public interface ISelectionViewListener extends ISelectionListener{
	public int getSelectionCount();
	/**
	 * Follows the adapter pattern: `theView` may be a view to reuse, and `parent` is the container
	 * it goes into.
	 */
	public ViewGroup getView(int index, View theView, ViewGroup parent);
}
