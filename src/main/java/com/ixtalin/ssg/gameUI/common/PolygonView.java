package com.ixtalin.ssg.gameUI.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.FrameLayout;

import com.ixtalin.engine.main.MainController;

/**
 * Filled rectangle with one corner cut by cornerSize on both edges: top-right by default, top-left
 * when flip is set. Example: w = 100 and cornerSize 10 run the top edge to x = 90, then to (100,
 * 10).
 */
public class PolygonView extends FrameLayout
{
	private float cornerSize;
	private float borderSize;
	private int borderColor;
	private int color;
	private boolean		flip;
	public PolygonView(int cSize, int _fillColor, int _borderColor, float _borderSize, boolean _flip)
	{
		super(MainController.mainContext);
		cornerSize = cSize;
		borderSize = _borderSize;
        borderColor = _borderColor;
		color = _fillColor;
		flip = _flip;
		// Setting a background lets this ViewGroup run onDraw.
		setBackgroundColor(Color.TRANSPARENT);
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		Path path = new Path();
		canvas.drawColor(Color.TRANSPARENT);
		if(flip)
		{
			path.moveTo(cornerSize,  0);
			path.lineTo(w, 0);
			path.lineTo(w, h);
			path.lineTo(0, h);
			path.lineTo(0, cornerSize);
			path.lineTo(cornerSize, 0);
			path.close();
		}
		else
		{
			path.moveTo(0, 0);
			path.lineTo(w-cornerSize, 0);
			path.lineTo(w, cornerSize);
			path.lineTo(w, h);
			path.lineTo(0, h);
			path.lineTo(0, 0);
			path.close();
		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		canvas.drawPath(path, paint);
		
		// The border is stroked over the fill only when borderSize is above 0. The stroke is
		// centred on the path, so half of it at the view's edges falls outside the bounds.
		if(borderSize > 0)
		{
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderSize);
			paint.setColor(borderColor);
			canvas.drawPath(path, paint);

		}
	}

}
