/*
 * Turns image files, ETC1 `.pkm` files or rendered text into OpenGL ES 1.x textures whose sides
 * are powers of two, and draws sub-rectangles of them as scaled, rotated and flipped quads. The
 * static factories record the real content size and the padded size, and hold either a padded
 * bitmap or an ETC1 source. `loadTexture` must run later with a GL context current: it uploads
 * that data, optionally uploads a separate alpha texture, and then recycles the bitmap. Every draw
 * on every instance writes into the same static scratch arrays and direct buffers, so each draw
 * overwrites the previous one's data. `clean` queues the GL names with `GLViewRenderer` for
 * deletion instead of deleting them here.
 */
package com.ixtalin.engine.openGL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.ETC1Util;
import android.opengl.GLES11Ext;
import android.opengl.GLUtils;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.CanvasUtil;
import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.MathUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Texture2D {
	/**
	 * Divisor applied to the real and padded sizes in `convertBitmap`; at 1 those sizes pass
	 * through unchanged.
	 */
	public static final int TEXTURE_SCALE_COUNTER = 1;
	/**
	 * Upper bound for each padded side; `convertBitmap` halves the image until both sides fit.
	 */
	public static final int MAX_TEXTURE_SIZE = 1024;

	/**
	 * Opaque white, written back as the texture-environment colour after each alpha-texture draw.
	 */
	public static final float DEFAULT_COLOR[] = new float[] { 1, 1, 1, 1 };

	/**
	 * Direct buffer of 8 floats (4 vertices × 2), created once by `initBuffer` and shared by all
	 * instances; it stays null until a factory has run, and `draw` does nothing while it is null.
	 */
	static FloatBuffer mVerticesBuf = null;// 顶点数据

	// 贴图数据
	static FloatBuffer mCoordinatesBuf = null;// 坐标数据

	/**
	 * Used only by `convertBitmap`, which sets only right and bottom, so left and top keep their
	 * initial 0.
	 */
	private static final Rect srcRect = new Rect();
	private static final Rect dstRect = new Rect();
	/**
	 * Returned by `calculateTextSize` and overwritten by its next call, so a caller that keeps the
	 * bounds must copy them.
	 */
	private static Rect rect = new Rect();
	/**
	 * Set true after each successful upload; nothing in this class sets it back to false.
	 */
	public static boolean textureLoadInFrame = false;

	/**
	 * Scratch arrays refilled on every `draw`, then copied into the shared buffers.
	 */
	static float coordinates[] = new float[8];// 坐标数据
	static float vertices[] = new float[8]; // 顶点数据

	/**
	 * Returns null for a null path or a bitmap that cannot be decoded. A `.pkm` path whose stream
	 * cannot be opened falls through to bitmap decoding.
	 */
	public static Texture2D initWithPath(String path) {
		Texture2D tex2D = null;
		if (path == null) {
			LogUtil.error("Texture2D initWithPath path is null");
			return tex2D;
		}
		if (path.endsWith(".pkm")) {
			Texture2D texture = new Texture2D();
			if (texture.initWithETC1(path)) {
				texture.initBuffer();
				return texture;
			}
		}

		Bitmap bitmap = FileUtil.readBitmap(path);
		if (bitmap == null) {
			LogUtil.error("Texture2D initWithPath " + path + ", bitmap is null");
			return tex2D;
		}
		tex2D = new Texture2D();
		// `convertBitmap` returns true only when it copied the pixels into a new padded bitmap, so
		// only then is the source no longer needed. For example, 100x60 is copied into 128x64 and
		// the source is recycled, while a 128x64 source becomes `mBitmap` itself.
		if (tex2D.convertBitmap(bitmap)) {
			bitmap.recycle();
		}
		tex2D.initBuffer();
		return tex2D;
	}

	/**
	 * The given scales replace the defaults and are used only by `draw(gl, PointF)`.
	 */
	public static Texture2D initWithPath(String path, float scaleX, float scaleY) {
		Texture2D texture = initWithPath(path);
		if (texture != null) {
			texture.mScaleX = scaleX;
			texture.mScaleY = scaleY;
		}
		return texture;
	}

	/**
	 * The caller's bitmap is recycled whenever a padded copy is made, so the caller must not keep
	 * using it.
	 */
	public static Texture2D initWithBitmap(Bitmap bitmap) {
		Texture2D tex2D = null;
		if (bitmap == null) {
			LogUtil.error("initWithBitmap, bitmap is null");
			return tex2D;
		}
		tex2D = new Texture2D();
		if (tex2D.convertBitmap(bitmap)) {
			bitmap.recycle();
		}
		tex2D.initBuffer();
		return tex2D;
	}

	/**
	 * Keeps the opened stream until `loadTexture` consumes it, and takes the sizes from the PKM
	 * header now so that `draw` can build coordinates before the upload.
	 */
	public boolean initWithETC1(String path) {
		InputStream is = FileUtil.getInputStream(path);
		if (is != null) {
			inputStream = is;
			readPkmImageInfo(is);
			loadETC1Text = true;
			return true;
		}
		return false;
	}

	/**
	 * Skips the first 8 header bytes and reads two big-endian 16-bit values for width and height;
	 * for example, bytes 0x01,0x00 give 256. `reset` returns the stream to its start because
	 * `ETC1Util.loadTexture` reads the whole file, header included.
	 */
	private void readPkmImageInfo(InputStream is) {
		try {
			is.skip(8);
			mWidth = ((is.read() << 8) | (is.read())) & 0xffff;
			mHeight = ((is.read() << 8) | (is.read())) & 0xffff;
			mWidth2N = MathUtil.getNextPot(mWidth);
			mHeight2N = MathUtil.getNextPot(mHeight);
			is.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only records the two paths; the files are opened in `loadTexture`, which creates two texture
	 * names because the alpha path is non-null.
	 */
	public void initWithETC1(String name, String alpha) {
		pkmAlphaFilePath = alpha;
		pkmFilePath = name;
		loadETC1Text = true;
	}

	/**
	 * Example: a 1500x300 image pads to 2048x512, is halved once to 1024x256, and the content is
	 * drawn at 750x150. `maxS` and `maxT` are still taken from the unhalved sizes.
	 */
	private boolean convertBitmap(Bitmap bitmap) {
		boolean isOrginal = true;
		if (bitmap != null) {
			mWidth = bitmap.getWidth();
			mHeight = bitmap.getHeight();

			mWidth2N = MathUtil.getNextPot(mWidth);
			mHeight2N = MathUtil.getNextPot(mHeight);

			int tempWidth2 = mWidth / TEXTURE_SCALE_COUNTER;
			int tempHeight2 = mHeight / TEXTURE_SCALE_COUNTER;
			int tempWidth2N = mWidth2N / TEXTURE_SCALE_COUNTER;
			int tempHeight2N = mHeight2N / TEXTURE_SCALE_COUNTER;

			// 2的n次方宽度不能超过1024
			while (tempWidth2N > MAX_TEXTURE_SIZE) {
				// All four values are halved together so the aspect ratio and the fit of the
				// content inside the padding stay the same.
				tempWidth2N >>= 1;
				tempHeight2N >>= 1;
				tempWidth2 >>= 1;
				tempHeight2 >>= 1;
			}

			// 2的n次方高度不能超过1024
			while (tempHeight2N > MAX_TEXTURE_SIZE) {
				// A second loop is needed because a tall, narrow image can pass the width loop
				// with its height still above the limit.
				tempWidth2N >>= 1;
				tempHeight2N >>= 1;
				tempWidth2 >>= 1;
				tempHeight2 >>= 1;
			}
			if (tempHeight2N * tempWidth2N == 0)
				LogUtil.error("mWidth2N and mHeight over MAX_TEXTURE_SIZE, (" + mWidth + "," + mHeight + ")mName = "
						+ mName);

			// Keeps the destination rectangle at least 1 pixel wide and tall after repeated
			// halving of a thin image.
			if (tempWidth2 == 0)
				tempWidth2 = 1;
			if (tempHeight2 == 0)
				tempHeight2 = 1;

			{
				// An image whose sides are already powers of two and within the limit is used
				// directly, with no copy.
				isOrginal = tempWidth2N == mWidth && tempHeight2N == mHeight;

				Bitmap pixmap = isOrginal ? bitmap : createPow2Bitmap(tempWidth2N, tempHeight2N, bitmap);
				if (pixmap == null)
					return false;

				// The source is scaled into the top-left corner of the padded bitmap, which is
				// where `draw` expects texel (0,0).
				if (!isOrginal) {
					Canvas canvas = new Canvas(pixmap);
					srcRect.right = mWidth;
					srcRect.bottom = mHeight;

					dstRect.right = tempWidth2;
					dstRect.bottom = tempHeight2;
					canvas.drawBitmap(bitmap, srcRect, dstRect, null);
				}
				mBitmap = pixmap;
			}

			// Share of the padded texture covered by the image, e.g. 100/128 = 0.78125.
			maxS = (float) mWidth / mWidth2N;
			maxT = (float) mHeight / mHeight2N;
		}
		return !isOrginal;
	}

	/**
	 * Uses ARGB_8888 only if the source has alpha, otherwise RGB_565. It returns null for a null
	 * or recycled source or on OutOfMemoryError, which makes `convertBitmap` fail.
	 */
	private Bitmap createPow2Bitmap(int width, int height, Bitmap originalBitmap) {
		Bitmap pixmap = null;
		if (originalBitmap == null) {
			LogUtil.error("Texture2D, createPow2Bitmap, originalBitmap is null");
		} else if (originalBitmap.isRecycled()) {
			LogUtil.error("Texture2D, createPow2Bitmap, originalBitmap isRecycled");
		} else {
			try {
				pixmap = Bitmap.createBitmap(width, height, originalBitmap.hasAlpha() ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError e) {
				LogUtil.error("Texture2D convertBitmap mWidth2N = " + mWidth2N + "  mHeight2N = " + mHeight2N
						+ "  mName = " + mName);
			}
		}

		return pixmap;
	}

	private void initBuffer() {
		if (mVerticesBuf == null) {
			// 32 bytes hold 8 floats. Native byte order is needed because GL reads the buffer
			// directly.
			ByteBuffer byteBuf = ByteBuffer.allocateDirect(32);
			byteBuf.order(ByteOrder.nativeOrder());
			mVerticesBuf = byteBuf.asFloatBuffer();
		}

		if (mCoordinatesBuf == null) {
			ByteBuffer byteBuf = ByteBuffer.allocateDirect(32);
			byteBuf.order(ByteOrder.nativeOrder());
			mCoordinatesBuf = byteBuf.asFloatBuffer();
		}
	}

	public static Texture2D initWithText(String text, Typeface typeface, float size) {
		return initWithText(text, calculateTextSize(text, typeface, size), Align.CENTER, typeface, size);
	}

	public static Texture2D initWithText(String text, Typeface typeface, float size, Style style, int strokeWidth) {
		return initWithText(text, calculateTextSize(text, typeface, size), Align.CENTER, typeface, size, style,
				strokeWidth);
	}

	/**
	 * Height is ceil(-ascent) + ceil(descent) and width is the measured advance. For example,
	 * ascent -18.2, descent 4.1 and width 50.3 give a 51x24 rect. This changes the shared main
	 * paint's state.
	 */
	public static Rect calculateTextSize(String text, Typeface typeface, float size) {
		return calculateTextSize(text, typeface, size, Style.FILL, -1);
	}

	public static Rect calculateTextSize(String text, Typeface typeface, float size, Style style, int strokeWidth) {
		Paint paint = CanvasUtil.getMainPaint();
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		paint.setStyle(style);
		if (style == Style.STROKE) {
			paint.setStrokeWidth(strokeWidth);
		}
		int h = (int) Math.ceil(-paint.ascent());
		int d = (int) Math.ceil(paint.descent());
		int w = (int) Math.ceil(paint.measureText(text));
		rect.set(0, 0, w, h + d);
		return rect;
	}

	private static Texture2D initWithText(String text, Rect bounds, Align align, Typeface typeface, float size) {
		return initWithText(text, bounds, align, typeface, size, Style.FILL, -1);
	}

	public static Texture2D initWithBorderText(String text, int borderColor, int textColor, int borderWidth,
			float fontSize, Typeface typeface) {
		// Centres the text inside its own measured bounds.
		return initWithBorderText(text, typeface, borderColor, textColor, borderWidth, fontSize, Align.CENTER,
				calculateTextSize(text, typeface, fontSize));
	}

	/**
	 * Uses ARGB_8888 because both the border colour and the text colour are kept. The `>> 1`
	 * rounds toward negative infinity, which differs from `/ 2` only when the text is larger than
	 * the bounds.
	 */
	public static Texture2D initWithBorderText(String text, Typeface typeface, int borderColor, int textColor,
			int borderWidth, float fontSize, Align align, Rect bounds) {
		Texture2D texture = new Texture2D();

		Paint paint = CanvasUtil.getMainPaint();
		paint.setTypeface(typeface);
		paint.setTextSize(fontSize);
		int h = (int) Math.ceil(-paint.ascent());
		int d = (int) Math.ceil(paint.descent());
		int w = (int) Math.ceil(paint.measureText(text));

		texture.mWidth = bounds.width();
		texture.mWidth2N = MathUtil.getNextPot(texture.mWidth);
		texture.mHeight = bounds.height();
		texture.mHeight2N = MathUtil.getNextPot(texture.mHeight);
		Bitmap bitmap = Bitmap.createBitmap(texture.mWidth2N, texture.mHeight2N, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		bitmap.eraseColor(0);
		// Example: a bounds height of 30 with h + d = 24 gives offsetY 3. The baseline is then 3 +
		// h, because h is the ascent above the baseline.
		int offsetY = (bounds.height() - (h + d)) >> 1;
		int offsetX = (bounds.width() - w) >> 1;
		switch (align) {
		case LEFT:
			offsetX = 0;
			break;
		case RIGHT:
			offsetX = bounds.width() - w;
			break;
		default:
			break;
		}
		CanvasUtil.drawBorderString(canvas, borderColor, textColor, text, offsetX, offsetY + h, borderWidth,
				(int) fontSize, typeface);
		texture.mBitmap = bitmap;
		texture.initBuffer();
		return texture;
	}

	/**
	 * Stores only coverage in an ALPHA_8 bitmap; the stroke width applies only to STROKE.
	 */
	private static Texture2D initWithText(String text, Rect bounds, Align align, Typeface typeface, float size,
			final Style style, int strokeWidth) {
		Texture2D texture = new Texture2D();

		Paint paint = CanvasUtil.getMainPaint();
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		paint.setStyle(style);
		paint.setAntiAlias(true);
		if (style == Style.STROKE) {
			paint.setStrokeWidth(strokeWidth);
		}
		int h = (int) Math.ceil(-paint.ascent());
		int d = (int) Math.ceil(paint.descent());
		int w = (int) Math.ceil(paint.measureText(text));

		texture.mWidth = bounds.width();
		// `-` binds tighter than `&`, so this is (w-1)&w, which is 0 for powers of two. Otherwise
		// the loop doubles until it reaches the width, e.g. 51 becomes 64.
		if (texture.mWidth == 1 || (texture.mWidth - 1 & texture.mWidth) == 0) {
			texture.mWidth2N = texture.mWidth;
		} else {
			int n = 1;
			while (n < texture.mWidth) {
				n *= 2;
			}
			texture.mWidth2N = n;
		}

		texture.mHeight = bounds.height();
		if (texture.mHeight == 1 || (texture.mHeight - 1 & texture.mHeight) == 0) {
			texture.mHeight2N = texture.mHeight;
		} else {
			int n = 1;
			while (n < texture.mHeight) {
				n *= 2;
			}
			texture.mHeight2N = n;
		}

		Bitmap bitmap = Bitmap.createBitmap(texture.mWidth2N, texture.mHeight2N, Bitmap.Config.ALPHA_8);
		Canvas canvas = new Canvas(bitmap);
		bitmap.eraseColor(0);
		int offsetY = (bounds.height() - (h + d)) / 2;
		int offsetX = (bounds.width() - w) / 2;
		switch (align) {
		case LEFT:
			offsetX = 0;
			break;
		case RIGHT:
			offsetX = bounds.width() - w;
			break;
		default:
			break;
		}
		canvas.drawText(text, offsetX, offsetY + h, paint);
		texture.mBitmap = bitmap;
		texture.initBuffer();
		return texture;
	}

	/**
	 * `mWidth` and `mHeight` are the content size in pixels; the `2N` fields are the padded
	 * texture size that `draw` divides by.
	 */
	public int mWidth;
	public int mHeight;
	public int mWidth2N;
	public int mHeight2N;
	public String mName = null;
	/**
	 * 0 means not uploaded yet, and `clean` sets -1. Any non-zero value makes `loadTexture` skip
	 * the upload, so a cleaned texture is never uploaded again.
	 */
	public int mTextureID = 0;
	public Bitmap mBitmap = null;
	/**
	 * When true, `draw` mirrors t as 1 - t.
	 */
	boolean mFlipY = false;
	/**
	 * Both flags are read during upload, so they must be set before `loadTexture`.
	 */
	public boolean linearMode = true;
	public boolean mipmap = false;
	/**
	 * Set only by `convertBitmap`.
	 */
	float maxS;
	float maxT;
	
    /**
     * Selects the ETC1 upload path and lets `loadTexture` proceed with no bitmap.
     */
    private boolean loadETC1Text = false;
	/**
	 * Stream opened by `initWithETC1(path)`; `loadETCTexture` closes it and `loadTexture` then
	 * clears this field.
	 */
	private InputStream inputStream = null;
	/**
	 * A non-zero value switches `drawTexture` to two-unit combining.
	 */
	public int mAlphaID=0;
	//ETC1 pkm linked alpha texture
	private String pkmFilePath = null;
	private String pkmAlphaFilePath = null;
	
	/**
	 * Receives the generated names; index 1 is used only for the alpha texture.
	 */
	int[] textures = new int[2];
	/**
	 * Default scales, used only by `draw(gl, PointF)`.
	 */
	public float mScaleX = UIMainView.Scale2x(0.5f);
	public float mScaleY = UIMainView.Scale2x(0.5f);

	public Texture2D() {
	}

	public void clean() {

		// Only names above 0 are queued, so clearing twice queues nothing the second time.
		if (mTextureID > 0) {
			GLViewRenderer.addToBeRemovedTextureID(mTextureID);
			mTextureID = -1;
		}
		if (mAlphaID > 0) {
			GLViewRenderer.addToBeRemovedTextureID(mAlphaID);
			mAlphaID = -1;
		}
		cleanBitmap();
		mName = null;
	}

	/**
	 * A bitmap that is already recycled keeps its reference.
	 */
	private void cleanBitmap() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	public void loadTexture(GL10 gl) {

		// Already uploaded: only drops any bitmap that is still held.
		if (mTextureID != 0) {
			if (mBitmap != null && !mBitmap.isRecycled()) {
				LogUtil.test("loadTexture, second recyle bitmap, mTextureID=" + mTextureID);
				cleanBitmap();
			}

		} else {
			if (mBitmap == null && !loadETC1Text) {
				LogUtil.error("loadTexture, bitmap is null!!!!, mName=" + mName);
			} else {
				// The second name exists only for the PKM alpha file.
				int genCount = pkmAlphaFilePath!=null?2:1;
				gl.glGenTextures(genCount, textures, 0);
				
				mTextureID = textures[0];
	
				if (mTextureID == 0) {
					LogUtil.error("loadTexture not ok");
				} else {
					// `initTexture` binds the colour name, so the upload below targets it.
					initTexture(gl, mTextureID);
					if (loadETC1Text) {
						// The stream is null after the two-path init, and `loadETCTexture` then
						// opens `pkmFilePath` itself.
						loadETCTexture(inputStream);
						inputStream = null;
						handleAlphaTexture(gl);
					} else {
						GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
					}
					
                    // `handleAlphaTexture` rebinds the colour texture before returning, so the
                    // mipmaps are built for the colour texture.
                    if (mipmap)
                    {
                        GLES11Ext.glGenerateMipmapOES(GL10.GL_TEXTURE_2D);
                    }
					// GL now holds a copy of the pixels, so the bitmap is released.
					cleanBitmap();
					textureLoadInFrame = true;
				}
			}
		}
	}

	/**
	 * Reads mWidth × mHeight raw bytes, one alpha value per pixel (e.g. 256x128 gives 32768
	 * bytes), uploads them as GL_ALPHA and clears the path so this runs once.
	 */
	protected void handleAlphaTexture(GL10 gl) {
		if(pkmAlphaFilePath!=null){
			InputStream is = FileUtil.getInputStream(pkmAlphaFilePath);
			if(is!=null){
				mAlphaID = textures[1];
				initTexture(gl,mAlphaID);
				byte[] mA =new byte[mWidth*mHeight];
				try {
					is.read(mA);
				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					FileUtil.safeCloseInputStream(is);
				}
				ByteBuffer ab = ByteBuffer.wrap(mA);
				gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_ALPHA, mWidth, mHeight, 0, GL10.GL_ALPHA, GL10.GL_UNSIGNED_BYTE, ab);
				// Rebinds the colour texture so later calls in `loadTexture` act on it.
				gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
				pkmAlphaFilePath =null;
			}
		}
	}

	/**
	 * When ETC1 is not supported, `ETC1Util` decodes to RGB 565 instead. I/O errors and
	 * out-of-memory are logged, and the stream is closed in every case.
	 */
	private void loadETCTexture(InputStream is) {
		try {
			if (is == null) {
				if (pkmFilePath != null) {
					is = FileUtil.getInputStream(pkmFilePath);
					pkmFilePath = null;
				}
			}
			if (is != null) {
				ETC1Util.loadTexture(GL10.GL_TEXTURE_2D, 0, 0, GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5, is);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}finally{
			FileUtil.safeCloseInputStream(is);
		}
	}

	/**
	 * Binds `id` and sets its filters. Clamp-to-edge stops samples at the content edge from
	 * wrapping to the opposite side of the padded texture.
	 */
	private void initTexture(GL10 gl, int id) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
		if (linearMode) {
			// 设置多级材质过滤参数
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, mipmap ? GL10.GL_NEAREST_MIPMAP_NEAREST
					: GL10.GL_LINEAR);
			// 单级材质大于或小于实际大小的时候选用的过滤器
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		} else {
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		}
		// 设置Wrap属性。此处为clamp
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

	}

	/**
	 * x,y都为中心坐标
	 * 
	 * @param gl
	 * @param x
	 * @param y
	 */
	public void draw(GL10 gl, float x, float y) {
		// x and y are the centre, at unit scale.
		draw(gl, x, y, 0, 1, 1, 0, 0, mWidth, mHeight, mWidth * 0.5f, mHeight * 0.5f, false, false);
	}

	public void draw(GL10 gl, PointF pos) {
		draw(gl, pos.x, pos.y, 0, mScaleX, mScaleY, 0, 0, mWidth, mHeight, mWidth * 0.5f, mHeight * 0.5f, false, false);
	}

	/**
	 * A hotspot of (0,0) makes x and y the top-left corner.
	 */
	public void drawTopLeft(GL10 gl, float x, float y) {
		draw(gl, x, y, 0, 1, 1, 0, 0, mWidth, mHeight, 0, 0, false, false);
	}

	public void draw(GL10 gl, float x, float y, float scaleX, float scaleY) {
		draw(gl, x, y, 0, scaleX, scaleY, 0, 0, mWidth, mHeight, mWidth * 0.5f, mHeight * 0.5f, false, false);
	}

	/**
	 * 
	 * @param gl
	 * @param x
	 *            in 以中心点为准,在绘制时需要对x做偏移
	 * @param y
	 *            in 以中心点为准,在绘制时需要对y做偏移
	 * @param scaleX
	 * @param scaleY
	 * @param left
	 *            in pixels 对象中想要绘制的部分的左上坐标
	 * @param top
	 * @param w
	 * @param h
	 * @param hotspotX
	 *            in pixels 旋转中心点
	 * @param hotspotY
	 */
	public void draw(GL10 gl, float x, float y, float scaleX, float scaleY, float left, float top, float w, float h,
			float hotspotX, float hotspotY) {
		draw(gl, x, y, 0, scaleX, scaleY, left, top, w, h, hotspotX, hotspotY, false, false);
	}

	/**
	 * 
	 * @param gl
	 * @param x
	 *            in 以中心点为准,在绘制时需要对x做偏移
	 * @param y
	 *            in 以中心点为准,在绘制时需要对y做偏移
	 * @param angle
	 *            对象旋转角度
	 * @param scaleX
	 * @param scaleY
	 * @param left
	 *            in pixels 对象中想要绘制的部分的左上坐标
	 * @param top
	 * @param w
	 * @param h
	 * @param hotspotX
	 *            in pixels 旋转中心点
	 * @param hotspotY
	 */
	public void draw(GL10 gl, float x, float y, float angle, float scaleX, float scaleY, float left, float top,
			float w, float h, float hotspotX, float hotspotY, boolean flipH, boolean flipV) {
		// 对传进来的顶点坐标的修正
		float l = -hotspotX, r = l + w, t = -hotspotY, b = t + h;
		// Corners are relative to the hotspot, in the order bottom-left, bottom-right, top-left,
		// top-right for a triangle strip. For example, w=100, h=50 and a hotspot of (50,25) give
		// l=-50, r=50, t=-25, b=25.
		vertices[0] = l;
		vertices[1] = b;
		vertices[2] = r;
		vertices[3] = b;
		vertices[4] = l;
		vertices[5] = t;
		vertices[6] = r;
		vertices[7] = t;

		if (mVerticesBuf != null) {
			// 将缓冲区的读写位置重新定位到开始，以便GL10 可以读取
			mVerticesBuf.put(vertices);
			mVerticesBuf.rewind();
			// 对传进来的贴图坐标的俢正
			float tl = left / mWidth2N, tt = top / mHeight2N;
			// Pixels become texture fractions of the padded size, e.g. left 0 and w 100 on a
			// 128-wide texture give tl 0 and tr 0.78125.
			float tr = tl + w / mWidth2N, tb = tt + h / mHeight2N;
			if (mFlipY) {
				tt = 1 - tt;
				tb = 1 - tb;
			}

			coordinates[0] = tl;
			coordinates[1] = tb;

			coordinates[2] = tr;
			coordinates[3] = tb;

			coordinates[4] = tl;
			coordinates[5] = tt;

			coordinates[6] = tr;
			coordinates[7] = tt;

			// Swaps s only; t keeps its unflipped order.
			if (flipH) {
				coordinates[0] = tr;
				coordinates[2] = tl;
				coordinates[4] = tr;
				coordinates[6] = tl;
				coordinates[1] = tb;
				coordinates[3] = tb;
				coordinates[5] = tt;
				coordinates[7] = tt;
			}

			// Swaps t and recomputes s so that a horizontal flip is kept.
			if (flipV) {
				coordinates[1] = tt;
				coordinates[3] = tt;
				coordinates[5] = tb;
				coordinates[7] = tb;

				coordinates[0] = flipH ? tr : tl;
				coordinates[2] = flipH ? tl : tr;
				coordinates[4] = flipH ? tr : tl;
				coordinates[6] = flipH ? tl : tr;
			}

			mCoordinatesBuf.put(coordinates);
			// 将缓冲区的读写位置重新定位到开始，以便GL10 可以读取
			mCoordinatesBuf.rewind();

			// Vertices are rotated about the hotspot, then scaled, then moved to (x,y). Push and
			// pop keep the model-view matrix unchanged for the caller.
			gl.glPushMatrix();
			gl.glTranslatef(x, y, 0);
			// A zero scale is treated as 1 rather than collapsing the quad.
			if (scaleY == 0)
				scaleY = 1;
			if (scaleX == 0)
				scaleX = 1;
			if (scaleX != 1 || scaleY != 1)
				gl.glScalef(scaleX, scaleY, 1);
			if (angle != 0)
				gl.glRotatef(angle, 0, 0, 1);

			drawTexture(gl, mCoordinatesBuf, mVerticesBuf, 4);

			gl.glPopMatrix();
		}
	}

	/**
	 * Texturing on unit 0 is set up by `GLHelper.bindTexture`.
	 */
	public void drawTexture(GL10 gl, FloatBuffer textureCoord, FloatBuffer vertices, int vertexCount) {
		GLHelper.bindTexture(gl, this);
		if(mAlphaID!=0){//pkm alpha ++
			// Sets the coordinates for unit 0. The shared `glTexCoordPointer` below runs while
			// unit 1 is the client unit, so both units sample the same coordinates.
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureCoord);
			//alpha texture +
			gl.glActiveTexture(GL10.GL_TEXTURE1);
			gl.glClientActiveTexture(GL10.GL_TEXTURE1);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mAlphaID);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			{
			    // RGB: 上一级颜色 * 当前颜色
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_RGB, GL10.GL_MODULATE);
				// Unit 1 RGB is previous × the constant colour (`GLHelper.mCurColor`), and its
				// alpha is the alpha texture × the previous alpha.
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC0_RGB, GL11.GL_PREVIOUS);
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND0_RGB, GL10.GL_SRC_COLOR);
				gl.glTexEnvfv(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_COLOR, GLHelper.mCurColor, 0);
 
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC1_RGB, GL11.GL_CONSTANT);
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND1_RGB, GL10.GL_SRC_COLOR);
			    // Alpha: alpha贴图 * 上一级alpha
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_ALPHA, GL10.GL_MODULATE);
				
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC0_ALPHA, GL10.GL_TEXTURE);
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND0_ALPHA, GL10.GL_SRC_ALPHA);
 
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC1_ALPHA, GL11.GL_PREVIOUS);
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND1_ALPHA, GL10.GL_SRC_ALPHA);
			}			
		}//pkm alpha --
		// Point to vertices buffer
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);

		// Point to texture buffer
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureCoord);
		// Draw
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount);
		//pkm alpha ++
		if(mAlphaID!=0){
			// Restores the environment colour, switches off unit 1 texturing and makes unit 0
			// active again for later draws.
			gl.glTexEnvfv(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_COLOR, DEFAULT_COLOR, 0);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glClientActiveTexture(GL10.GL_TEXTURE0);
			gl.glActiveTexture(GL10.GL_TEXTURE0);
		}//pkm alpha --
	}
}
