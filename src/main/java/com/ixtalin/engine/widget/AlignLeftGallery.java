package com.ixtalin.engine.widget;

import android.content.Context;
import android.view.View;
import android.widget.Gallery;

/**
 * A Gallery that starts its row at the left edge: while the first item is selected it sits at
 * the left padding instead of the middle.
 */
public class AlignLeftGallery extends Gallery {

	public AlignLeftGallery(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (getSelectedItemPosition() == 0 && getFirstVisiblePosition() == 0 && getChildCount() > 0) {
			View first = getChildAt(0);
			int offset = getPaddingLeft() - first.getLeft();
			if (offset < 0) {
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).offsetLeftAndRight(offset);
				}
			}
		}
	}
}
