/*
 * Draws a flag icon tinted with the chosen color, a text label centered on the flag, and a
 * horizontal gradient bar with a four-line frame and a draggable pointer above it. A touch down or
 * move inside the bar moves the pointer to the finger and computes the color at that x from the
 * gradient stops. That color retints the flag's shading layer through a MULTIPLY color filter.
 * interRectColor also stores the picked RGB channels, which getChooseColor later packs into
 * percentages.
 */
package com.ixtalin.engine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.DeviceInfo;

public class ColorPickerView extends View {
	/**
	 * Despite its name, this holds the currently picked color: it starts as opaque red and
	 * onTouchEvent overwrites it on each pick inside the bar.
	 */
	private int mInitialColor = 0xffff0000;
	private int mChooseColor = mInitialColor;
	/**
	 * The channels start as red's components, so getChooseColor returns 100 << 16 before any
	 * touch.
	 */
	private int chosenRed = Color.red(mInitialColor);
	private int chosenGreen = Color.green(mInitialColor);
	private int chosenBlue = Color.blue(mInitialColor);
	private boolean downInRect;
	String srcImg = "icon-allyflag.png";
	String coverImg = "icon-allyflagshadowalpha.png";
	private Drawable pointerImage = DeviceInfo.getScaleImage("icon-selectflagcolor.png");// 指示器
	private Drawable flagCoverImage = DeviceInfo.getScaleImage(srcImg);
	private Drawable flagAlphaImage = DeviceInfo.getScaleImage(coverImg);// 着色层
	/**
	 * Width of the gradient bar, which interRectColor also splits into equal blocks.
	 */
	private final int rectWidth = UIMainView.Scale2x(160);
	private final int rectHeight = UIMainView.Scale2x(28);
	private int pointerSize = UIMainView.Scale2x(40);
	private int flagOffsetX = UIMainView.Scale2x(20);
	public String mText = "名";
	private Paint textPaint;
	private int textX;
	private int textY;
	private Paint mRectPaint;
	private Paint mLinePaint;// 边框
	private float rectLeft;
	private float rectTop;
	private float rectRight;
	private float rectBottom;
	private Shader rectShader;
	/**
	 * Seven stops give six equal segments, both in the shader and in interRectColor.
	 */
	private int[] mRectColors;// 颜色条数组
	// X坐标
	private int pointerX;
	// Y坐标
	private int pointerY;
	private int mWidth;
	private int mHeight;

	public ColorPickerView(Context context, int height, int width) {
		super(context);
		mHeight = height;
		mWidth = width;
		setMinimumHeight(height);
		setMinimumWidth(width);
		// 边框画笔
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(Color.parseColor("#5E5E5E"));
		mLinePaint.setStrokeWidth(4);
		// 渐变条数组
		mRectColors = new int[] { 0xffff0000, 0xffffff00, 0xff00ffff,
				0xff0000ff, 0xffff00ff, 0xff888888, 0xff000000 };
		mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRectPaint.setStrokeWidth(5);

		rectLeft = UIMainView.Scale2x(84);
		rectTop = UIMainView.Scale2x(44);
		rectRight = rectLeft + rectWidth;
		rectBottom = rectTop + rectHeight;

		// The pointer starts centered on the bar's left edge, over the red stop, and sits slightly
		// above the bar's top.
		pointerX = (int) rectLeft - pointerSize / 2;
		pointerY = (int) rectTop - UIMainView.Scale2x(6);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(UIMainView.Scale2x(14));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0xffffffff);

		textPaint.setShadowLayer(1, 2, 2, 0xff000000);
		textX = UIMainView.Scale2x(36);
		textY = (int) rectTop + UIMainView.Scale2x(14);
		// 初始化总图片
		flagCoverImage.setBounds(flagOffsetX, pointerY - UIMainView.Scale2x(6),
				flagOffsetX + pointerSize, (int) rectTop + pointerSize);
		// The shading layer shares the flag's bounds, so the tint lies exactly over it.
		flagAlphaImage.setBounds(flagCoverImage.getBounds());
		flagAlphaImage.setColorFilter(mInitialColor, PorterDuff.Mode.MULTIPLY);
		// 初始化线性
		rectShader = new LinearGradient(rectLeft, 0, rectRight, 0, mRectColors,
				null, Shader.TileMode.MIRROR);
		mRectPaint.setShader(rectShader);

	}

	protected void onDraw(Canvas canvas) {

		// Draw order is flag, tint layer, then label, so the text stays on top.
		flagCoverImage.draw(canvas);
		flagAlphaImage.draw(canvas);
		Rect rec = flagCoverImage.getBounds();
		ViewHelper.drawCenterText(canvas, mText, rec.left, rec.top,
				rec.width(), rec.height(), textPaint.getColor(), textPaint);
		// 颜色条
		canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, mRectPaint);
		// Half the stroke width moves each line outward so the frame does not cover the bar;
		// extending the ends by a full stroke makes the corners overlap.
		float lineWidth = mLinePaint.getStrokeWidth() / 2;
		canvas.drawLine(rectLeft - lineWidth, rectTop - lineWidth * 2,
				rectLeft - lineWidth, rectBottom + lineWidth * 2, mLinePaint);
		canvas.drawLine(rectLeft - lineWidth * 2, rectTop - lineWidth,
				rectRight + lineWidth * 2, rectTop - lineWidth, mLinePaint);
		canvas.drawLine(rectRight + lineWidth, rectTop - lineWidth * 2,
				rectRight + lineWidth, rectBottom + lineWidth * 2, mLinePaint);
		canvas.drawLine(rectLeft - lineWidth * 2, rectBottom + lineWidth,
				rectRight + lineWidth * 2, rectBottom + lineWidth, mLinePaint);

		// Bounds are set on every draw because pointerX changes with touches; the pointer is 15 px
		// taller than pointerSize.
		pointerImage.setBounds(pointerX, pointerY, pointerX + pointerSize,
				pointerY + pointerSize + 15);
		pointerImage.draw(canvas);

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		boolean inRect = inRect(x, y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Touches outside the bar keep the pointer and color but still trigger a redraw.
			if (inRect) {
				pointerX = ((int) x - pointerSize / 2);
				mInitialColor = interRectColor(mRectColors, x);
				flagAlphaImage.setColorFilter(mInitialColor,
						PorterDuff.Mode.MULTIPLY);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:

			invalidate();
			break;
		}
		// Returning true for every event keeps the MOVE events of a drag coming to this view.
		return true;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// 判断是否在颜色条内
	private boolean inRect(float x, float y) {
		return x <= rectRight && x >= rectLeft && y <= rectBottom
				&& y >= rectTop;
	}

	// 虚拟推算区域颜色
	private int interRectColor(int colors[], float x) {

		// A negative x returns red without updating the stored channels.
		if (x < 0) {
			return 0xffff0000;
		}
		int count = colors.length - 1;
		// Integer division can leave a strip at the right end. For example, if rectWidth were 160,
		// block = 26 and 6 × 26 = 156, so x beyond rectLeft + 156 gives pro = 6 and returns black.
		int block = rectWidth / count;
		float dis = (x - rectLeft);
		int pro = (int) (dis / block);
		if (pro >= count) {
			chosenRed = chosenGreen = chosenBlue = 0;
			return 0xff000000;
		}
		int color0 = colors[pro];
		int color1 = colors[pro + 1];
		// The fraction is the position inside the current block, from 0 up to just under 1.
		int r = interpolate(Color.red(color0), Color.red(color1),
				(dis - pro * block) / block);
		int g = interpolate(Color.green(color0), Color.green(color1),
				(dis - pro * block) / block);
		int b = interpolate(Color.blue(color0), Color.blue(color1),
				(dis - pro * block) / block);
		chosenRed = r;
		chosenGreen = g;
		chosenBlue = b;
		return Color.rgb(r, g, b);
	}

	private int interpolate(int start, int end, float fraction) {
		// For example, start 255, end 0 and fraction 0.5 give 255 + Math.round(-127.5) = 255 - 127
		// = 128.
		return start + Math.round(fraction * (end - start));
	}

	public int getChooseColor() {
		// Each channel is scaled to 0–100 and truncated, then packed into bits 16, 8 and 0, so the
		// result is not an ARGB color. Pure red gives 100 << 16 = 6553600.
		int percentROfRGB = (int) ((chosenRed / 255.0F) * 100.0F);
		int percentGOfRGB = (int) ((chosenGreen / 255.0F) * 100.0F);
		int percentBOfRGB = (int) ((chosenBlue / 255.0F) * 100.0F);
		int colorValue = (percentROfRGB << 16) | (percentGOfRGB << 8)
				| (percentBOfRGB);
		return colorValue;
	}

	public void setText(String s) {
		mText = s;
		invalidate();
	}
}
