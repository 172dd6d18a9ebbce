/*
 * Draws a left-aligned row of star images, each Scale2x(13) square, for a level set through
 * setLevel, which also triggers the redraw.
 */
package com.ixtalin.ssg.view.battle;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ixtalin.engine.main.UIMainView;

public class BattleStarLevelView extends UIMainView {

	int starlevel;
	
	Drawable starImage;
	Drawable starHalfImage;
	public BattleStarLevelView(Drawable aStam, Drawable aStamHalf) {
		super();
		starImage = aStam;
		starHalfImage = aStamHalf;
	}

	public void setLevel(int aLevel)
	{
		starlevel = aLevel;
		invalidate();
	}
	
	/**
	 * The spec sizes are taken as given, so the view fills whatever space the parent offers, even
	 * under wrap_content.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int	h = View.MeasureSpec.getSize(heightMeasureSpec);
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(w, h);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Rect wrc = new Rect(0,0,Scale2x(13),Scale2x(13));
		int x = 0;
		int wt = Scale2x(13);
		
		int nArmWidth = Scale2x(13);
		// two levels per full star, an odd level adds a half star
		int count = starlevel >> 1;
		int count_h = starlevel & 0x01;
		// Caps the row at five stars. Level 7 gives three full stars and a half; level 11 gives
		// five full stars, and the half is dropped because count is no longer below 5.
		count = Math.min(5, count);
		
		for (int i = 0; i < count; i++) {
			starImage.setBounds(x,0, x + nArmWidth, Scale2x(13));
			starImage.draw(canvas);
			x+=wt;
		}
		if(count < 5 && count_h > 0)
		{
			starHalfImage.setBounds(x,0, x + nArmWidth, Scale2x(13));
			starHalfImage.draw(canvas);
		}
		
		
		super.onDraw(canvas);
	}

}
