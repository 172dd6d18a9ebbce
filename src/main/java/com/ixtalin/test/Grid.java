/*
 * A custom view that, after its normal drawing, fills a rectangle the size of a scaled image's
 * bounds. It uses a paint colored by getColorWithWhite(0, 0.6f), shifted 100 pixels right and down
 * by highlightX and highlightY. The image itself is never drawn.
 */
package com.ixtalin.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;

public class Grid extends View{

	private Drawable tile;
	private Paint paint;
	
	private float highlightX = 100.0f;
	private float highlightY = 100.0f;
	
	public Grid(Context context) {
		super(context);
		tile = DeviceInfo.getScaleImage("btn-setting.png");
		System.out.println("tile size" + tile.getBounds().width()+":"+tile.getBounds().height());
		paint = new Paint();
		paint.setColor(DataConvertUtil.getColorWithWhite(0,0.6f));
		paint.setStyle(Paint.Style.FILL);
	}
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// save and restore keep the translation from leaking into later drawing on this canvas.
		canvas.save();
		canvas.translate(highlightX, highlightY);
		canvas.drawRect(tile.getBounds(), paint);
		canvas.restore();
	}

}
