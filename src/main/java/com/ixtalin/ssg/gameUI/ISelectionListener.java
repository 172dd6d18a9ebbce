/*
 * Callback that receives the view that was selected and its index.
 */
package com.ixtalin.ssg.gameUI;

import android.view.ViewGroup;

public interface ISelectionListener {
	public void selectionView(ViewGroup view, int index);
}
