/*
 * Page indicator that draws one dot per page in a row, white for currentPage and grey for the
 * others. setPageCount derives a minimum size from dot size, spacing and padding. onMeasure turns
 * AT_MOST into UNSPECIFIED, so the default View measuring reports that minimum instead of the
 * parent's limit.
 */
package com.ixtalin.engine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.ixtalin.engine.main.UIMainView;

public class NewPageControlView extends View {

	public int pageCount;
	public int currentPage;
	public int oneItemSize = UIMainView.Scale2x(10);
	public int itemPadding = UIMainView.Scale2x(5);
	private Paint paint = new Paint();

	public NewPageControlView(Context context) {
		super(context);
		this.paint.setStrokeWidth(0.1f);
		this.paint.setAntiAlias(true);
		int padding = UIMainView.Scale2x(2);
		setPadding(padding, padding, padding, padding);
	}

	public void setPageCount(int _pageCount) {
		pageCount = _pageCount;
		// For example, with 4 pages, a dot size of 10, spacing of 5 and padding of 2 per side: 40
		// + 15 + 4 = 59.
		int minWidth = oneItemSize * pageCount + (pageCount - 1) * itemPadding
				+ getPaddingLeft() + getPaddingRight();
		this.setMinimumWidth(minWidth);
		int miniHeight = oneItemSize + getPaddingTop() + getPaddingBottom();
		this.setMinimumHeight(miniHeight);
		invalidate();
	}

	public void setCurrentPage(int _currentPage) {
		currentPage = _currentPage;
		this.invalidate();
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With UNSPECIFIED, View.onMeasure falls back to the suggested minimum, so wrap_content
		// yields the size set in setPageCount.
		if (widthMode == MeasureSpec.AT_MOST) {
			widthMode = MeasureSpec.UNSPECIFIED;
		}

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.AT_MOST) {
			heightMode = MeasureSpec.UNSPECIFIED;
		}

		super.onMeasure(MeasureSpec.makeMeasureSpec(width, widthMode),
				MeasureSpec.makeMeasureSpec(height, heightMode));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		float radius = (float) oneItemSize / 2;
		for (int i = 0; i < pageCount; i++) {
			// A currentPage outside 0 to pageCount - 1 leaves every dot grey.
			paint.setColor((i == currentPage) ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(left + radius, top + radius, radius, paint);
			// Each step moves one dot plus one gap to the right.
			left = left + itemPadding + oneItemSize;
		}
	}


}
