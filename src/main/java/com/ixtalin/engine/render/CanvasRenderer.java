/*
 * Implements the renderer on an Android Canvas held in mCanvas. It draws bitmaps, text, points and
 * rectangles, clears the screen, and applies save, restore, scale, translate, rotate and matrix
 * transforms. Most drawing methods share CanvasUtil's main paint and change its colour, style,
 * typeface or alignment, so each one sets what it needs before drawing. Tint comes from the mRed,
 * mGreen, mBlue and mAlpha channels kept by the base renderer. Most methods return without drawing
 * when mCanvas is null, so the canvas must be assigned first.
 */
package com.ixtalin.engine.render;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.util.CanvasUtil;
import com.ixtalin.engine.util.LogUtil;

import java.nio.FloatBuffer;

public class CanvasRenderer extends Renderer {
	/**
	 * Identity matrix passed to the bitmap helper when a clip-only draw needs no transform.
	 */
	public static final Matrix ID_MATRIX = new Matrix();
	/**
	 * Scratch matrix reused by every mul call, so its values last only until the next call.
	 */
	public static final Matrix TMP_MATRIX = new Matrix();


	public CanvasRenderer() {
		mode = RenderMode.CANVAS;
	}

	@Override
	public void renderImage(Image image, float clipX, float clipY, float clipW,
			float clipH, boolean bFlipX, boolean bFlipY, float hotSPotX,
			float hotSpotY, int color, int blendSrc, int blendDst) {
		if (image == null) {
			LogUtil.error("renderImage, image is null");
			return;
		}

		if (mCanvas == null) {
			LogUtil.error("renderImage, canvasMode, canvas is null");
			return;
		}

		Bitmap bitmap = image.mBitmap;
		if (bitmap == null) {
			LogUtil.error("renderImage, canvasMode, bitmap is null");
			return;
		}
		// The clip remains on the canvas after this call, so callers need save and restore around
		// it. For example, clipX 10 with clipW 20 gives an exclusive right edge of 30.
		mCanvas.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
		// Each channel of the given colour is scaled by the renderer's tint; for example, alpha
		// 0x80 with mAlpha 128 gives 128 * 128 / 255 = 64.
		int alpha = ((color >> 24) & 0xff) * mAlpha / 255;
		int red = ((color >> 16) & 0xff) * mRed / 255;
		int green = ((color >> 8) & 0xff) * mGreen / 255;
		int blue = (color & 0xff) * mBlue / 255;
		color = Color.argb(alpha, red, green, blue);
		CanvasUtil.drawMatrixBitmap(mCanvas, bitmap, ID_MATRIX,
				color, blendSrc, blendDst);
	}

	@Override
	public void renderImage(Image image, float x, float y, float rotate,
			float scaleX, float scaleY, float clipX, float clipY, float clipW,
			float clipH, boolean bFlipX, boolean bFlipY, float hotSpotX,
			float hotSpotY, float alpha, int blendSrc, int blendDst) {
		if (image == null) {
			LogUtil.error("renderImage, image is null");
			return;
		}

		if (mCanvas == null) {
			LogUtil.error("renderImage, canvasMode, canvas is null");
			return;
		}

		Bitmap bitmap = image.mBitmap;
		if (bitmap == null) {
			LogUtil.error("renderImage, canvasMode, bitmap is null");
			return;
		}

		// Here the tint colour replaces the image colour and the float alpha sets opacity, so
		// alpha 0.5 gives (int) 127.5 = 127.
		int color = Color.argb((int) (255.0f * alpha), mRed, mGreen, mBlue);
		CanvasUtil.drawMatrixBitmap(mCanvas, bitmap, x, y, rotate, scaleX,
				scaleY, clipX, clipY, clipW, clipH, bFlipX, bFlipY, hotSpotX,
				hotSpotY, color, blendSrc, blendDst);
	}

	@Override
	public void renderImage(Image image, FloatBuffer vertex,
			FloatBuffer textureCoord, int color, boolean reserved1,
			int reserved2, int reserved3, int nPrimitiveGLType) {
	}

	@Override
	public void renderTexture(Texture2D texture, FloatBuffer vertex,
			FloatBuffer textureCoord, int color, boolean reserved1,
			int reserved2, int reserved3, int nPrimitiveGLType) {
	}

	@Override
	public void renderTransformImage(Image image, int hotx, int hoty,
			int trans, float alpha) {
		if (image == null) {
			LogUtil.error("renderTranslateIamge, image is null");
			return;
		}

		if (mCanvas == null) {
			LogUtil.error("renderTranslateIamge, canvasMode, canvas is null");
			return;
		}
		Paint paint = CanvasUtil.getMainPaint();
		CanvasUtil.drawTranslateBitmap(mCanvas, image.mBitmap, trans, hotx,
				hoty, paint);
	}
	
	@Override
	public void renderTransformImage(Image image, float hotx, float hoty,
	int trans, int sx, int sy, int sw, int sh, float alpha){
        
	}

	@Override
	public void renderTextImage(TextImage img, float x, float y,
			Paint.Align align) {
		if ((img == null) || (mCanvas == null)) {
			return;
		}

		Paint textPaint = CanvasUtil.getMainPaint();
		// Typeface, size, colour and alignment set on the shared paint stay in place for later
		// users of that paint.
		Typeface typeFace = Typeface.create(img.mFontname, Typeface.NORMAL);
		textPaint.setTypeface(typeFace);
		textPaint.setTextSize(img.mFontSize);
		textPaint.setColor(img.mColor);
		textPaint.setTextAlign(align);
		mCanvas.drawText(img.mText, x, y, textPaint);
	}

	@Override
	public void renderBorderTextImage(BorderTextImage img, float x, float y,
			float maxWidth, float maxHeight, Paint.Align align) {
		if ((img == null) || (mCanvas == null)) {
			return;
		}
		// The font size is truncated to an int, so 18.6 becomes 18.
		CanvasUtil.drawBorderString(mCanvas, img.mBorderColor,
				img.mTextColor, img.mText, x, y, img.mBorderWidth,
				(int) img.mFontSize, align, null);
	}

	@Override
	public void clearColor(int color) {
		if (mCanvas != null) {
			CanvasUtil.clearScreen(mCanvas, color);
		}
	}

	@Override
	public void clearColor(float colorR, float colorG, float colorB,
			float colorA) {
		if (mCanvas != null) {
			int red = (int) (colorR * 255.0f);
			int green = (int) (colorG * 255.0f);
			int blue = (int) (colorB * 255.0f);
			int alpha = (int) (colorA * 255.0f);
			// Each channel is truncated after scaling, so (1.0, 0.5, 0.0, 1.0) packs to
			// 0xFFFF7F00.
			int color = (alpha << 24) | (red << 16) | (green << 8) | blue;
			CanvasUtil.clearScreen(mCanvas, color);
		}
	}

	@Override
	public void restore() {
		if (mCanvas != null) {
			mCanvas.restore();
		}
	}

	@Override
	public void save() {
		if (mCanvas != null) {
			// Each save should be paired with a later restore, which undoes any clips and
			// transforms made in between.
			mCanvas.save();
		}

	}

	@Override
	public void scale(float x, float y) {
		if (mCanvas != null) {
			mCanvas.scale(x, y);
		}

	}

	@Override
	public void translate(float x, float y) {
		if (mCanvas != null) {
			mCanvas.translate(x, y);
		}
	}
	
	@Override
	public void rotate(int degrees){
		if(mCanvas != null) {
			mCanvas.rotate(degrees);
		}
	}

	@Override
	public void renderPoint(float x, float y, int size, int color) {
		if (mCanvas != null) {
			Paint paint = CanvasUtil.getMainPaint();
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
			// Draws a filled square centred on the point with half-side size, so size 2 at (10,
			// 10) covers 8 to 12 on each axis.
			mCanvas.drawRect(x - size, y - size, size + x, size + y, paint);
		}
	}

	@Override
	public void renderRect(float x, float y, float w, float h, int color) {
		if (mCanvas != null) {
			Paint paint = CanvasUtil.getMainPaint();
			paint.setColor(color);
			// Stroke style draws only the outline; fillRect uses the same bounds with fill style.
			paint.setStyle(Paint.Style.STROKE);
			mCanvas.drawRect(x, y, x + w, y + h, paint);
		}
	}

	@Override
	public void fillRect(float x, float y, float w, float h, int color) {
		if (mCanvas != null) {
			Paint paint = CanvasUtil.getMainPaint();
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
			mCanvas.drawRect(x, y, x + w, y + h, paint);
		}
	}

	@Override
	protected void setColorLogic(int color) {
		if (mCanvas != null) {
			// Only the shared paint's colour changes, and it lasts until another method sets a
			// colour.
			Paint paint = CanvasUtil.getMainPaint();
			paint.setColor(color);
		}
	}

	@Override
	public float getAlpha() {
		// Maps the 0 to 255 tint alpha to a fraction, so 255 gives 1.0.
		return mAlpha / 255.0f;
	}

	@Override
	public void mul(float[] matrix) {
		// setValues reads the array as a row-major 3x3 matrix, and concat applies it on top of the
		// current canvas transform.
		TMP_MATRIX.setValues(matrix);
		mCanvas.concat(TMP_MATRIX);
	}

}
