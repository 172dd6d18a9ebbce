/*
 * Scroll view that overlays arrow markers at its top and bottom edges while its child extends past
 * the visible area in that direction. It reuses the rotated arrow image in the same way as the
 * grid variant.
 */
package com.ixtalin.ssg.gameUI.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ScrollView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.ssg.util.DeviceInfo;

public class ArrowScrollView extends ScrollView {
	
	public static final int ARROW_IMAGE_WIDTH = UIMainView.Scale2x(10);
	public static final int ARROW_IMAGE_HEIGHT = UIMainView.Scale2x(14);
	private Drawable arrowImage;
	
	public ArrowScrollView(Context context) {
		super(context);
		arrowImage = DeviceInfo.getScaleImage("icon-leftarrow.png");
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		
		int h = getHeight();
		View view=getChildAt(0);
		boolean hasTop = true;
		// Only the first child is checked, as a ScrollView holds one; if its top is not above the
		// scroll offset, nothing is hidden above.
		if (view.getTop() >= getScrollY()) {
			hasTop = false;
		} 
		
		boolean hasBottom = true;
		if (view.getBottom()  <= getScrollY() + h) {
			hasBottom = false;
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
        // This canvas is in scrolled content coordinates, so adding getScrollY keeps the arrows
        // pinned to the visible edges.
        canvas.translate(getWidth()/2, getScrollY()+y);
        canvas.rotate(rotateDegree);
        // Right and bottom use size minus half, so odd sizes keep their full extent; for a width
        // of 21, left is -10 and right is 11.
        arrowImage.setBounds(-ARROW_IMAGE_WIDTH/2, -ARROW_IMAGE_HEIGHT/2, ARROW_IMAGE_WIDTH - ARROW_IMAGE_WIDTH/2, ARROW_IMAGE_HEIGHT - ARROW_IMAGE_HEIGHT/2);
        arrowImage.draw(canvas);
        canvas.restore();
	}


}
