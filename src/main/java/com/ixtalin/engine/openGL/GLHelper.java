/*
 * Static OpenGL ES 1.x helpers for 2D drawing: outlined and filled rectangles, points drawn as
 * small squares, and a pixel-order conversion. The current color, blend function, bound texture id
 * and orthographic rect are cached in static fields. Repeated identical requests skip the GL call.
 * reset writes GL defaults and the caches together, so a cache matches GL only between reset and
 * later calls through these helpers.
 */
package com.ixtalin.engine.openGL;

import android.graphics.RectF;

import com.ixtalin.engine.util.Screen;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLHelper {
	public static final int COLOR_R = 0;
	public static final int COLOR_G = 1;
	public static final int COLOR_B = 2;
	public static final int COLOR_A = 3;
	
	/**
	 * Computed once when the class loads, so later changes to Screen sizes are not reflected.
	 */
	public static final RectF DEFAULT_ORTHOF_RECT = new RectF(0, 0, Screen.screenWidth, Screen.screenHeight);
	
	/**
	 * Starts empty, so the first setGLOrthof with a non-empty rect always applies.
	 */
	private static RectF curOrthofRect = new RectF();
	/**
	 * Last color sent to glColor4f, in R, G, B, A order; it starts as all zeros.
	 */
	public static final float[] mCurColor = new float[4];
	public static int blendSrc = GL10.GL_SRC_ALPHA;
	public static int blendDst = GL10.GL_ONE_MINUS_SRC_ALPHA;

	/**
	 * Scratch array of four x,y pairs, reused by both rectangle functions.
	 */
	private static float[] mSharedVertexBuffer8 = new float[8];

	private static int currentTexID = 0;

	/**
	 * 32 bytes hold 8 floats, one 2D quad; the buffer is direct and in native order, as GL client
	 * arrays need.
	 */
	public static final FloatBuffer tempBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();

	/**
	 * Centers a filled square on cx,cy; e.g. size 4 at (10,10) covers 8 to 12 on both axes.
	 */
	public static void drawGLPoint(GL10 gl, float cx, float cy, float pointSize, int color) {
		float psf = pointSize / 2.0f;
		fillGLRect(gl, cx - psf, cy - psf, pointSize, pointSize, color);
	}
	

	/**
	 * Corners run (x1,y2),(x1,y1),(x2,y1),(x2,y2) around the edge for GL_LINE_LOOP. The alpha byte
	 * of color is ignored and the current alpha is kept. Afterward the color is set to white and
	 * texturing is switched back on.
	 */
	public static void drawGLRect(GL10 gl, float x1, float y1, float width, float height, int color) {

		float x2 = x1 + width;
		float y2 = y1 + height;

		mSharedVertexBuffer8[0] = x1;
		mSharedVertexBuffer8[1] = y2;

		mSharedVertexBuffer8[2] = x1;
		mSharedVertexBuffer8[3] = y1;

		mSharedVertexBuffer8[4] = x2;
		mSharedVertexBuffer8[5] = y1;

		mSharedVertexBuffer8[6] = x2;
		mSharedVertexBuffer8[7] = y2;

		ByteBuffer vfb = ByteBuffer.allocateDirect(mSharedVertexBuffer8.length * 4);
		vfb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = vfb.asFloatBuffer();

		fb.put(mSharedVertexBuffer8);
		((Buffer) fb).position(0);

		// E.g. 0xFF8000 gives r = 1.0, g = 128/255 ≈ 0.502 and b = 0.
		float r = ((color >> 16) & 0x000000FF) / 255.0f;
		float g = ((color >> 8) & 0x000000FF) / 255.0f;
		float b = (color & 0x000000FF) / 255.0f;

		setColor(gl, r, g, b, GLHelper.mCurColor[COLOR_A]);

		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, fb);
		gl.glLineWidth(1.0f);
		gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
		
		setColor(gl, 1.0f,1.0f,1.0f, GLHelper.mCurColor[COLOR_A]);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		((Buffer) fb).clear();
	}

	/**
	 * Corners run (x1,y1),(x1,y2),(x2,y1),(x2,y2), so the triangle strip forms two triangles
	 * covering the box. Unlike drawGLRect, this uses the full ARGB color, leaves it current, and
	 * reuses tempBuffer instead of allocating.
	 */
	public static void fillGLRect(GL10 gl, float x1, float y1, float width, float height, int color) {

		float x2 = x1 + width;
		float y2 = y1 + height;

		mSharedVertexBuffer8[0] = x1;
		mSharedVertexBuffer8[1] = y1;

		mSharedVertexBuffer8[2] = x1;
		mSharedVertexBuffer8[3] = y2;

		mSharedVertexBuffer8[4] = x2;
		mSharedVertexBuffer8[5] = y1;

		mSharedVertexBuffer8[6] = x2;
		mSharedVertexBuffer8[7] = y2;

		((Buffer) tempBuffer).clear();
		tempBuffer.put(mSharedVertexBuffer8);
		((Buffer) tempBuffer).rewind();

		setColor(gl, color);

		gl.glLineWidth(1.0f);
		gl.glDisable(GL10.GL_TEXTURE_2D);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, tempBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		gl.glEnable(GL10.GL_TEXTURE_2D);

	}
	
	/**
	 * Masking with 0xFF undoes the sign extension of >>; e.g. 0x80FF0000 gives a ≈ 0.502, r = 1, g
	 * = 0, b = 0.
	 */
	public static void setColor(GL10 gl, int color){		
		float a = ((color >> 24) & 0x000000FF) / 255.0f;
		float r = ((color >> 16) & 0x000000FF) / 255.0f ;
		float g = ((color >> 8)  & 0x000000FF) / 255.0f ;
		float b = (color & 0x000000FF) / 255.0f ;
		setColor(gl, r, g, b, a);	
	}
	
	/**
	 * Skips glColor4f when all four parts equal the cache, which only holds while the cache
	 * matches GL's real color.
	 */
	public static void setColor(GL10 gl, float red, float green, float blue, float alpha) {
		if (red == mCurColor[COLOR_R] && green == mCurColor[COLOR_G] && blue == mCurColor[COLOR_B] && alpha == mCurColor[COLOR_A]) {
			return;
		}
		mCurColor[COLOR_R] = red;
		mCurColor[COLOR_G] = green;
		mCurColor[COLOR_B] = blue;
		mCurColor[COLOR_A] = alpha;
		gl.glColor4f(red, green, blue, alpha);
	}
	
	/**
	 * For each pixel, swaps the lowest and third bytes and keeps the other two; e.g. 0xFF0000FF
	 * becomes 0xFFFF0000. Row i is written to row h-i-1, flipping the image. Nothing happens if
	 * either array is null or their lengths differ.
	 */
	public static void rbga2argb(int[] result, int[] argb, int w, int h){
		if(argb != null && result != null &&  result.length == argb.length){
			int pb,pr;
			for (int i = 0; i < h; i++) {
				for (int j = 0; j < w; j++) {
	                int pix = argb[i * w + j];
	                pb = (pix >>16) & 0xff ; 
	                pr = (pix << 16) & 0xff0000;
	                result[(h-i-1)*w+j] =( pix & 0xff00ff00) | pr | pb;
	            }
			}
		}
	}

	/**
	 * Returns the live cached rect, so changing it changes the cache.
	 */
	public static RectF getCurOrthof() {
		return curOrthofRect;
	}

	/**
	 * The projection is rebuilt only when the rect differs from the cache. rect.bottom goes in as
	 * GL's bottom and rect.top as its top, so with (0,0,w,h) y = 0 is the top edge and y grows
	 * downward. Modelview is also reset to identity.
	 */
	public static void setGLOrthof(GL10 gl, RectF rect) {

		if (rect != null) {
			if (!curOrthofRect.contains(rect) || !rect.contains(curOrthofRect)) {
				curOrthofRect.set(rect);
				gl.glMatrixMode(GL10.GL_PROJECTION);
				gl.glLoadIdentity();
				
				gl.glOrthof(rect.left, rect.right, rect.bottom, rect.top, -1, 1);
				
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();
			}
		}
	}
	

	/**
	 * Skips the GL call when the pair is unchanged; a null gl is ignored.
	 */
	public static void setBlendFunc(GL10 gl, int src, int dst) {

		if (gl != null) {

			if (src != blendSrc || dst != blendDst) {
				blendSrc = src;
				blendDst = dst;
				gl.glBlendFunc(src, dst);
			}
		}
	}

	/**
	 * loadTexture runs on every call, but glBindTexture runs only when the id differs from the one
	 * last bound here.
	 */
	public static void bindTexture(GL10 gl, Texture2D tex) {

		if (tex == null || gl == null) {
			return;
		}

		tex.loadTexture(gl);

		if (tex.mTextureID != currentTexID) {
			currentTexID = tex.mTextureID;
			gl.glBindTexture(GL10.GL_TEXTURE_2D, currentTexID);
		}
	}

	public static void reset(GL10 gl) {
		if (gl != null) {

			gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glColor4f(1, 1, 1, 1);

			GLHelper.mCurColor[COLOR_R] = 1.0f;
			GLHelper.mCurColor[COLOR_G] = 1.0f;
			GLHelper.mCurColor[COLOR_B] = 1.0f;
			GLHelper.mCurColor[COLOR_A] = 1.0f;

			GLHelper.currentTexID = 0;
			
			GLHelper.blendSrc = GL10.GL_SRC_ALPHA;
			GLHelper.blendDst = GL10.GL_ONE_MINUS_SRC_ALPHA;
			
		}
	}
}
