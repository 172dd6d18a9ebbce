/*
 * Draws an experience bar as a TextView. The background image fills the whole view, and a tinted
 * fill image is clipped to a fraction of the width. The text "exp/max" is then drawn on top. The
 * big and small variants differ in their images and in the minX and maxX fractions that mark where
 * the track starts and ends inside the image. onMeasure sizes the text and sets the padding from
 * the measured size, so the centred text sits inside the track.
 */
package com.ixtalin.ssg.view;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.ssg.util.DeviceInfo;

public class NewExpBar extends TextView {

	private int    exp = 0;
	private int    maxExp = 0;
	private Drawable bgDrawable = null;
	private Drawable fillDrawable = null;
	/**
	 * Fractions of the view width where the track starts and ends; the fill maps progress 0..1
	 * onto this range.
	 */
	private float  minX = 0;
	private float  maxX = 0;
	/**
	 * Text height as a fraction of the measured view height.
	 */
	private float  fontScale = 1.0f;

	/**
	 * Width used for the last text and padding update; it avoids redoing the update when the width
	 * has not changed.
	 */
	int preWidth = 0;

    public NewExpBar(int exp, int maxExp, boolean isBigSize)
    {
        super( MainController.mainContext );
        setGravity( Gravity.CENTER );
        setTypeface(Typeface.DEFAULT);
        
        setTextColor( 0xFF000000 );

		if (isBigSize)
		{
	    	bgDrawable = DeviceInfo.getScaleImage("bar-upgradepoint.png");
			fillDrawable = DeviceInfo.getScaleImage("bar-upgradepoint-inside.png");

			// Track bounds taken from the big image's width of 151: 45/151 ≈ 0.298 to 145/151 ≈
			// 0.960.
			minX = 45.0f/151.0f;
			maxX = 145.0f/151.0f;
			fontScale = 0.4f;
			
			this.setMinimumHeight( UIMainView.Scale2x(29) );
		}
		else 
		{
	    	bgDrawable = DeviceInfo.getScaleImage("bar-upgradepoint-s.png");
			fillDrawable = DeviceInfo.getScaleImage("bar-upgradepoint-s-inside.png");

			minX = 30.0f/108.0f;
			maxX = 105.0f/108.0f;
			fontScale = 0.4f;
		}

		setFillColor( 0xFF0090ff );
        setExpValue( exp, maxExp );
    }

    public NewExpBar(int exp, int maxExp)
    {
    	this(exp, maxExp, true);
    }

    public void setFillColor( int color )
    {
    	if( fillDrawable != null )
    	{
    		// SRC_IN keeps the drawable's alpha shape and replaces its colour with the given one.
    		fillDrawable.setColorFilter( color, PorterDuff.Mode.SRC_IN);
	    }
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) 
		{
			int height1 = MeasureSpec.getSize(heightMeasureSpec);
			if (height1 != 0x3FFFFFFF)
			{
				int width = getMeasuredWidth();
				// setTextSize and setPadding request a new layout, so they only run when the width
				// changes.
				if (preWidth != width)
				{
					preWidth = width;
					
					int height = getMeasuredHeight();
					setTextSize( TypedValue.COMPLEX_UNIT_PX, height*fontScale );
					
					// Example: width 302 gives a left padding of 90 (302 × 45/151) and a right
					// padding of 12 (302 − 290); the bottom padding is 10% of the height.
					int pl = (int)((float)(width) * minX);
					int pr = (int)((float)(width) - (float)(width) * maxX);
					
					int pt = (int)((float)(getMeasuredHeight()) * 0.1f) ;
					
					setPadding(pl, 0, pr, pt);
				}
			}

		}

    }

    public void setExpValue(int exp, int maxExp)
    {
		setExpValue(exp, maxExp, false);
	}

    /**
     * Stores the values that onDraw reads; setText also triggers a redraw.
     */
    public void setExpValue(int exp, int maxExp, boolean showAllContent)
    {
		this.exp = exp;
		this.maxExp = maxExp;
		// A negative maxExp shows only the exp value, and onDraw then draws no fill.
		if (maxExp < 0)
		{
			setText( String.valueOf(exp) );
		}
		else
		{
			setText( String.format( "%d/%d", exp, maxExp ) );
		}
    }

    @Override
    public void onDraw( Canvas canvas )
    {
    	int h = getHeight();
    	int w = getWidth();
    	
    	if( bgDrawable != null )
    	{
    		bgDrawable.setBounds( 0, 0, w, h );
    		bgDrawable.draw( canvas );
    	}

    	if( fillDrawable != null && maxExp >= 0)
    	{
    		float m = 0;
    		// With maxExp of 0, m stays 0, which avoids dividing by zero; the fill then reaches
    		// only minX.
    		if (0 < maxExp)
    		{
	    		m = (float)exp/(float)maxExp;
    		}
    		if (m < 0)
    		{
    			m = 0.0f;
    		}
    		if (m > 1.0f)
    		{
    			m = 1.0f;
    		}
    		// Example: exp 50 and max 200 give 0.25, mapped to 0.298 + 0.25 × 0.662 ≈ 0.464, so on
    		// a 302 px bar ww is 140.
    		m = minX + (maxX - minX)*m;

    		int ww = (int)(m*w);
    		// The fill is bounded to the whole view so its image lines up with the background; the
    		// clip alone decides how much of it is visible.
    		fillDrawable.setBounds( 0, 0, w, h );
    		canvas.save();
    		canvas.clipRect(0, 0, ww, h);
    		fillDrawable.draw( canvas );
    		canvas.restore();
    	}
    	
		// Drawn last so the text appears above both bar images.
		super.onDraw( canvas );
    }
}
