/*
 * Static drawing helpers for an Android Canvas that reuse one shared Paint, Matrix and several
 * Rects instead of allocating per call, so each helper resets or overwrites that state before use
 * and callers must not keep it across calls. Bitmap helpers funnel into drawMatrixBitmapCenter or
 * the six-argument drawMatrixBitmap, which build a transform in the shared matrix. The latter also
 * tints through a colour-matrix filter and picks a Porter-Duff mode from a pair of blend factors.
 * Clip resets and full-screen fills use the Screen width and height as the screen bounds.
 */
package com.ixtalin.engine.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;

public class CanvasUtil 
{
	public static Paint mainPaint = null;//reuseable main Paint, reduce gc
	
	/**
	 * Scratch rectangle written by getTextWidth; its contents are only valid until the next call.
	 */
	static Rect rect = new Rect();
	/**
	 * Shared transform, rebuilt from reset() by each matrix-drawing helper.
	 */
	static Matrix matrix = new Matrix();
	static Rect rect_src = new Rect();
	static Rect rect_dst = new Rect();
	/**
	 * Handed out by getMainRect as-is, so all callers share one instance.
	 */
	static Rect rect_main = new Rect();
	
	/**
	 * Scale matrix reused by drawMatrixBitmap for tinting and overwritten on each tinted draw.
	 */
	public static ColorMatrix colorMatrix = new ColorMatrix();
	
	/**
	 * Creates the Paint lazily once and resets it on every call, so settings left by the previous
	 * user never carry over.
	 */
	public static Paint getMainPaint()
	{
		if(mainPaint == null) mainPaint = new Paint();
		mainPaint.reset();
		return mainPaint;
	}
	public static Rect getMainRect()
	{
		return rect_main;
	}
	
	public static final int BLEND_MODE_NONE = 0;
	public static final int BLEND_MODE_LIGHTEN = 1;
	public static final int BLEND_MODE_SCREEN = 2;
	public static final int MAX_BLEND_MODE = 2;
	/**
	 * Filled on the first setBlendMode call and indexed by the BLEND_MODE constants; the NONE slot
	 * stays null so setXfermode clears any mode.
	 */
	public static PorterDuffXfermode[] porterDuff = null; 
    
	public static void setBlendMode(Paint paint, int blendType)
	{
		if(porterDuff == null)
		{
	    	porterDuff = new PorterDuffXfermode[MAX_BLEND_MODE+1];
	    	porterDuff[BLEND_MODE_NONE] = null;
	    	porterDuff[BLEND_MODE_LIGHTEN] = new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);
	    	porterDuff[BLEND_MODE_SCREEN] = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
		}
		
		// Types above MAX_BLEND_MODE are logged and leave the paint's current mode untouched.
		if(blendType > MAX_BLEND_MODE)
		{
			LogUtil.error("setBlendMode: blendType out of bound, type=" + blendType);
			return;
		}
    	
		paint.setXfermode(porterDuff[blendType]);
	}
	/**
	 * Maps a factor pair to a mode: (0x302, 1) selects lighten, (0x307, 1) selects screen, and any
	 * other pair, such as (0x302, 0), clears the mode.
	 */
	public static void setBlendMode(Paint paint, int sfactor, int dfactor)
	{
		if(sfactor == 0x302 && dfactor == 1)//lighten
		{
			setBlendMode(paint, BLEND_MODE_LIGHTEN);
		}
		else if(sfactor == 0x307 && dfactor == 1)//screen
		{
			setBlendMode(paint, BLEND_MODE_SCREEN);
		}
		else
		{
			setBlendMode(paint, BLEND_MODE_NONE);
		}
	}
	public static final int DEFAULT_BORDER_WIDTH = 4;
	public static final int DEFAULT_TEXT_SIZE = 20;
	/**
	 * Measures the tight glyph bounds into the shared rect, so the width can differ slightly from
	 * the advance width; a null string gives 0.
	 */
	public static int getTextWidth(String s, Paint paint) 
	{
	    int w = 0;
	    if (s != null ) 
	    {
			paint.getTextBounds(s, 0, s.length(), rect);
			w = rect.width();
	    }
	    return w;
	}
	
	/**
	 * Uses a 4-pixel border, 20-pixel text, left alignment and the default typeface.
	 */
	public static void drawBorderString(Canvas _g, int borderColor, int color, String s, int x, int y)
	{
		drawBorderString(_g, borderColor, color, s, x, y, DEFAULT_BORDER_WIDTH, DEFAULT_TEXT_SIZE, null);
	}
	
	public static void drawBorderString(Canvas _g, int borderColor, int color, String s, int x, int y, int borderWidth, int textSize, Typeface typeface)
	{
		drawBorderString(_g, borderColor, color, s, x, y, borderWidth, textSize, Paint.Align.LEFT, typeface);
	}
	
	/**
	 * Draws the text twice at the same spot: first as a stroke of borderWidth in borderColor, then
	 * filled in color on top, so the fill covers the glyph interior and the outer part of the
	 * stroke remains as an outline.
	 */
	public static void drawBorderString(Canvas _g, int borderColor, int color, String s, float x, float y, int borderWidth, int textSize, Paint.Align align, Typeface typeface)
	{
		Paint paint = getMainPaint();
		
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setTypeface(typeface);
		paint.setStyle(Paint.Style.STROKE);		//设置非填充
		paint.setStrokeWidth(borderWidth);
		paint.setTextAlign(align);
		paint.setColor(borderColor);			//设置颜色
		_g.drawText(s, x, y, paint);
		
		paint.setStyle(Paint.Style.FILL);		//设置填充
		paint.setTextAlign(align);
		paint.setColor(color);				//设置颜色
		_g.drawText(s, x, y, paint);
	}

	public static void drawTranslateBitmap(Canvas _g, Bitmap img, int moveType, float x, float y, Paint paint)
	{
		drawTranslateBitmap(_g, img, moveType, x, y, 1, paint);
	}
	
	/**
	 * Turns moveType 0 to 7 into a rotation and a horizontal mirror, then draws with (x, y) as the
	 * top-left corner; unknown types draw unchanged. Example: type 1 mirrors horizontally and
	 * rotates 180 degrees, which together flip the image vertically.
	 */
	public static void drawTranslateBitmap(Canvas _g, Bitmap img, int moveType, float x, float y, float alpha, Paint paint)
	{
		float rotate = 0;
		float scaleX = 1;
		float scaleY = 1;
		switch(moveType)
		{
		case 0:			//	无变异
			break;
		case 1:			//	镜像 + 翻转180度 = X轴翻转
			scaleX = -1;
			scaleY = 1;
			rotate = 180;
			break;
		case 2:			//	镜像 = Y轴翻转
			scaleX = -1;
			scaleY = 1;
			break;
		case 3:			//	 翻转180度
			rotate = 180;
			break;
		case 4:			//	镜像 + 逆时针翻转90度 转置
			scaleX = -1;
			scaleY = 1;
			rotate = 270;
			break;
		case 5:			//	顺时针翻转90度
			rotate = 90;
			break;
		case 6:			//	逆时针翻转90度
			rotate = 270;
			break;
		case 7://	 镜像 + 顺时针翻转90度
			scaleX = -1;
			scaleY = 1;
			rotate = 90;
			break;
		default:
			break;
		
		}
		
		drawMatrixBitmapTopLeft(_g, img, rotate, scaleX, scaleY, x, y, false, false, alpha, paint);
	}
	
	/**
	 * Converts the top-left corner to a centre by adding half the size with integer halving, e.g.
	 * a 33-pixel wide bitmap at x 10 is centred at 26; a null bitmap is only logged.
	 */
	public static void drawMatrixBitmapTopLeft(Canvas _g
			,Bitmap img
			,float rotate
			, float scaleX
			, float scaleY
			,float x, float y, boolean isDrawWithSolidColor
			, boolean isDrawWithBackgroundColor
			, float alpha
			,Paint paint
			)
	{
		if (img == null ) 
		{
			LogUtil.error("drawMatrixLeftMap:: the bitmap is null" );
		}
		else
		{
			drawMatrixBitmapCenter(_g, img, rotate, scaleX, scaleY, x + (img.getWidth() >> 1), y + (img.getHeight() >> 1), isDrawWithSolidColor, isDrawWithBackgroundColor, alpha, paint);
		}
	}
	public static void drawMatrixBitmapCenter(Canvas _g
			, Bitmap img
			, float rotate
			, float scaleX
			, float scaleY
			, float sx, float sy
			,boolean isDrawWithSolidColor
			,boolean isDrawWithBackgroundColor
			,float alpha
			,Paint paint
			)
	{
		if (img == null ) 
		{
			LogUtil.error("drawMatrixMap: the bitmap is null" );
		}
		else
		{
			matrix.reset();
			// The translation centres the bitmap on (sx, sy); rotation and scaling are then
			// applied after it, both about that same centre, so the image turns and flips in
			// place.
			matrix.setTranslate(sx - (img.getWidth() >> 1), sy - (img.getHeight() >> 1));
			// Negative angles are shifted by 360, e.g. -90 becomes 270.
			if(rotate < 0) rotate += 360;
			if(rotate != 0)
			{
				matrix.postRotate(rotate, sx, sy);
			}
			// isDrawWithSolidColor negates scaleX and isDrawWithBackgroundColor negates scaleY,
			// mirroring horizontally or vertically; a set flag combined with a -1 scale cancels
			// back to 1.
			if(isDrawWithSolidColor) scaleX = -scaleX;
			if(isDrawWithBackgroundColor) scaleY = -scaleY;
			// Alpha in 0..1 becomes a 0..255 paint alpha, e.g. 0.5 gives 127; at exactly 1 the
			// paint's own alpha is kept. The paint belongs to the caller and keeps this alpha
			// afterwards.
			if(alpha != 1) paint.setAlpha((int)(alpha * 255));
			if(scaleX != 1 || scaleY != 1)
			{
				matrix.postScale(scaleX, scaleY, sx, sy);
			}
			// A null canvas still builds the matrix but draws nothing.
			if(_g != null)
			{
				_g.drawBitmap(img, matrix, paint);
			}
		}
	}

	/**
	 * Draws a sub-rectangle of the bitmap so that the anchor point lands on (x, y), then scales
	 * and rotates about (x, y), tints with color and blends by the factor pair.
	 */
	public static void drawMatrixBitmap(Canvas _g, Bitmap img
			, float x, float y
			, float rotate, float scaleX, float scaleY
			, float clipLeft, float clipTop, float clipWidth, float clipHeight
			, boolean isDrawWithSolidColor, boolean isDrawWithBackgroundColor
			, float anchorX, float anchorY
			, int color, int sfactor, int dfactor
			)
	{
		if (img == null ) 
		{
			LogUtil.error("drawMatrixMap: the bitmap is null" );
		}
		else
		{
			// Exact equality is required: a clip covering the whole bitmap skips clipping, and any
			// other rectangle clips.
			boolean needClip = !(clipLeft == 0 && clipTop == 0 && clipWidth == img.getWidth() && clipHeight == img.getHeight());
			
			matrix.reset();
			if(needClip)
			{
				// Shifts the bitmap so its clip origin lands at (x - anchorX, y - anchorY).
				// Example: x 100, anchorX 10 and clipLeft 32 translate by 58, putting bitmap
				// column 32 at canvas column 90, where the clip starts.
				matrix.setTranslate(x - anchorX - clipLeft, y - anchorY - clipTop);
			}
			else
			{
				matrix.setTranslate(x - anchorX, y - anchorY);
			}
			if(isDrawWithSolidColor) scaleX = -scaleX;
			if(isDrawWithBackgroundColor) scaleY = -scaleY;
			if(needClip)
			{
				// The clip is set in canvas coordinates, so it stays an axis-aligned clipWidth by
				// clipHeight box and does not follow the scaling or rotation.
				setClip(_g, (int)(x - anchorX), (int)(y - anchorY), (int)clipWidth, (int)clipHeight);
			}
			// Scaling is applied before rotation here, the reverse of drawMatrixBitmapCenter, both
			// pivoting on (x, y).
			if(scaleX != 1 || scaleY != 1)
			{
				matrix.postScale(scaleX, scaleY, x, y);
			}

			if(rotate < 0) rotate += 360;
			if(rotate != 0)
			{
				matrix.postRotate(rotate, x, y);
			}
			
			drawMatrixBitmap( _g, img, matrix, color, sfactor, dfactor);
			
			// Resets the clip to the whole screen, not to whatever clip the caller had before.
			if(needClip)
			{
				setClip(_g, 0 , 0, Screen.screenWidth, Screen.screenHeight);
			}
		}
	}
	
	public static void drawMatrixBitmap(Canvas _g, Bitmap img, Matrix _matrix, int color, int sfactor, int dfactor)
	{
		Paint p = getMainPaint();
        // The colour's alpha byte becomes the paint alpha used when drawing the bitmap.
        p.setColor(color);
        // Colours whose RGB is not pure white tint the bitmap by multiplying each channel, e.g.
        // 0xFF808080 scales red, green and blue by about 0.502. Pure white, whatever its alpha,
        // removes any filter.
        if((color & 0xFFFFFF) != 0xFFFFFF)
        {
        	float r = (float)Color.red(color) / 255;
        	float g = (float)Color.green(color) / 255;
        	float b = (float)Color.blue(color) / 255;

        	colorMatrix.setScale(r, g, b, 1);

        	p.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
        else
        {
        	p.setColorFilter(null);
        }
        setBlendMode(p, sfactor, dfactor);
		if(_g != null)
		{
	    	_g.drawBitmap(img, _matrix, p);
		}
	}
   
	
	/**
	 * Copies a w by h block starting at (dx, dy) in the bitmap to (x, y) on the canvas at the same
	 * size, reusing the shared source and destination rects.
	 */
	public static void drawClipBitmapAt(Canvas _g, int x, int y, Bitmap bitmap, int dx, int dy, int w, int h)
	{
		rect_src.left   = dx;
		rect_src.right  = dx + w;
		rect_src.top    = dy;
		rect_src.bottom = dy + h;

		rect_dst.left   = x;
		rect_dst.right  = x + w;
		rect_dst.top    = y;
		rect_dst.bottom = y + h;

		_g.drawBitmap(bitmap, rect_src, rect_dst, null);
	}
	
	public static void setClip(Canvas _g, int x, int y, int w, int h, int t_x, int t_y)
    {
        if(t_x != 0 || t_y != 0)
        {
        	_g.translate(t_x, t_y);
        }
        
        //Canvas.clipRect 是对clip区域的修改，而不是重置某个值
        //所以如果 setClip(0,0,w,h)
        // 下次再去setClip(5, 5, 3, 3)是不会等同于clipRect(5, 5, 3, 3)的
        //只会是clipRect(0,0,w,h)中的(0,0,3,3)
        //所以需要restore和clipRect两个方法
        int right = x + w;
        int bottom = y + h;
        // Pops the previous clip level, so the canvas must already hold a save made beforehand;
        // save then pushes a fresh level for the new clip.
        _g.restore();
        _g.save();
        _g.clipRect(x, y, right, bottom);
    }
	
	public static void setClip(Canvas _g, int x, int y, int w, int h)
    {
		setClip(_g, x, y, w, h, 0, 0);
    }
	
	/**
	 * Paints a screen-sized rectangle in the opaque colour built from r, g and b rather than
	 * clearing the canvas, so it obeys the current clip.
	 */
	public static void clearScreen(Canvas _g, int r, int g, int b)
	{	
		Paint p = getMainPaint();
        p.setColor(Color.rgb(r, g, b));
        p.setStyle(Paint.Style.FILL);
    	_g.drawRect(0, 0, Screen.screenWidth, Screen.screenHeight, p);
	}
	
	public static void clearScreen(Canvas _g)
	{	
		// Defaults to opaque black.
		clearScreen(_g, 0xff000000);
	}
	
	/**
	 * The colour's alpha is used as given, so a translucent colour blends over what is already
	 * drawn.
	 */
	public static void clearScreen(Canvas _g, int color)
	{	
		Paint p = getMainPaint();
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
    	_g.drawRect(0, 0, Screen.screenWidth, Screen.screenHeight, p);
	}

	public static void fillRect(Canvas _g, int color, int x, int y, int w, int h)
	{	
		Paint p = getMainPaint();
		p.setColor(color);
		p.setStyle(Paint.Style.FILL);
    	// drawRect takes right and bottom, so they are x + w and y + h.
    	_g.drawRect(x, y, x + w, y + h, p);           
	}

}
