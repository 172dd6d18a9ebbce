/*
 * Renderer callbacks for the GL view: fixed 2D state when the surface is created, a pixel-sized
 * orthographic projection on resize, and a clear and reset each frame. Texture ids queued from
 * other threads through addToBeRemovedTextureID are deleted at the start of the next frame on the
 * GL thread. A lock on the shared list guards both sides.
 */
package com.ixtalin.engine.openGL;

import android.graphics.RectF;

import com.ixtalin.engine.util.LogUtil;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLViewRenderer implements GLSurfaceView.Renderer {
	/**
	 * Static, so the queue is shared by every renderer instance.
	 */
	private static ArrayList<Integer> mToBeRemovedTextureList = new ArrayList<Integer>();
	private static int[] mRemoveTextureIDBuffer = new int[1];

	/**
	 * Latest GL handle, stored on each frame.
	 */
	public GL10 gl10 = null;

	/**
	 * Deletes queued textures before clearing, then calls GLHelper.reset so its caches match GL
	 * defaults before any drawing.
	 */
	public void onDrawFrame(GL10 gl) {
		gl10 = gl;
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
		cleanOldTextures(gl);

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		GLHelper.reset(gl);
	}

	/**
	 * E.g. 1080x1920 gives an ortho box from 0 to 1080 by 0 to 1920, one unit per pixel.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		RectF rect = new RectF(0.0f, 0.0f, width, height);
		GLHelper.setGLOrthof(gl, rect);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0, 0, 0, 1);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glEnable(GL10.GL_BLEND);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);

		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_ALPHA_TEST);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glShadeModel(GL10.GL_FLAT);

		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

		GLHelper.reset(gl);
	}

	public static void addToBeRemovedTextureID(int textureID) {
		synchronized (mToBeRemovedTextureList) {
			mToBeRemovedTextureList.add(Integer.valueOf(textureID));
		}
	}

	/**
	 * Deletes ids one at a time through a one-element array, then empties the queue and calls
	 * System.gc.
	 */
	private void cleanOldTextures(GL10 gl) {
		synchronized (mToBeRemovedTextureList) {
			int count = mToBeRemovedTextureList.size();

			if (count > 0) {
				for (Integer textureID : mToBeRemovedTextureList) {
					mRemoveTextureIDBuffer[0] = textureID;
					gl.glDeleteTextures(1, mRemoveTextureIDBuffer, 0);
				}

				mRemoveTextureIDBuffer[0] = -1;
				mToBeRemovedTextureList.clear();

				if (count > 0) {
					LogUtil.debug("cleanOldTextures !");
					System.gc();
				}

			}
		}
	}
}
