/*
 * Grid view that, after drawing its items, overlays arrow markers at its top and bottom edges
 * whenever more items lie beyond that edge. The constructor sets auto-fit columns, small scaled
 * spacing and centred, spacing-stretched cells. draw decides which arrows are needed, and
 * drawArrow paints the one shared arrow image, centred horizontally and rotated per edge.
 */
package com.ixtalin.ssg.gameUI.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.GridView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.ssg.util.DeviceInfo;

public class ArrowGridView extends GridView {
	
	public static final int ARROW_IMAGE_WIDTH = UIMainView.Scale2x(10);
	public static final int ARROW_IMAGE_HEIGHT = UIMainView.Scale2x(14);
	private Drawable arrowImage;
	
	public ArrowGridView(Context context) {
		super(context);
		arrowImage = DeviceInfo.getScaleImage("icon-leftarrow.png");
		setNumColumns(GridView.AUTO_FIT);
		setHorizontalSpacing(UIMainView.Scale2x(2));
		setVerticalSpacing(UIMainView.Scale2x(2));
		setGravity(Gravity.CENTER);
		setStretchMode(GridView.STRETCH_SPACING);
		setDescendantFocusability(GridView.FOCUS_BLOCK_DESCENDANTS);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		
		int h = getHeight();
		boolean hasTop = true;
		// The top counts as reached only when the first adapter item is on screen and its top edge
		// is not above the scroll offset; if either fails, rows are hidden above.
		if (getFirstVisiblePosition() <= 0 && getChildAt(0).getTop() >= getScrollY()) {
			hasTop = false;
		} 
		
		boolean hasBottom = false;
		// More items exist below if the last adapter item is not yet visible, or if it is visible
		// but its bottom runs past the view's height.
		if (getLastVisiblePosition() < getCount() - 1 || getChildAt(count - 1).getBottom() > getScrollY() + h) {
			hasBottom = true;
		}
		
		if (hasTop) {
            drawArrow(canvas, ARROW_IMAGE_WIDTH/2, 90);
		}
        if (hasBottom) {
        	drawArrow(canvas, h - ARROW_IMAGE_WIDTH/2, 270);
        }
		
	}
	
	public void drawArrow(Canvas canvas, int y, int rotateDegree) {
        canvas.save();
        canvas.translate(getWidth()/2, y);
        // Rotation happens about the translated point, so the image turns in place; 90 degrees is
        // used for the top arrow and 270 for the bottom one.
        canvas.rotate(rotateDegree);
        arrowImage.setBounds(-ARROW_IMAGE_WIDTH/2, -ARROW_IMAGE_HEIGHT/2, ARROW_IMAGE_WIDTH/2, ARROW_IMAGE_HEIGHT/2);
        arrowImage.draw(canvas);
        canvas.restore();
	}


}
