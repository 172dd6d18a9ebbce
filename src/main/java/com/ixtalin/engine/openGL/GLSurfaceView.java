package com.ixtalin.engine.openGL;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's GL surface. Unlike the platform's GLSurfaceView it has no render thread of its own:
 * the game loop draws each frame between begin() and end() (MainController.drawGL), inside its
 * lock on this view's holder. The EGL context, made on the loop thread at the first frame, lives
 * as long as the view, so textures stay valid when the window surface is made again.
 */
public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/** Frames are drawn only after requestRender(). */
	public final static int RENDERMODE_WHEN_DIRTY = 0;
	/** A frame is drawn every time the loop renders. */
	public final static int RENDERMODE_CONTINUOUSLY = 1;

	public interface Renderer {
		/** After the EGL context is made, once per context. */
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		/** After the window surface is made or its size changes. */
		void onSurfaceChanged(GL10 gl, int width, int height);

		/** At the start of every frame, from begin(). */
		void onDrawFrame(GL10 gl);
	}

	private Renderer mRenderer;
	private int mRenderMode = RENDERMODE_CONTINUOUSLY;
	private boolean mRequestRender = true;

	// Written by the holder callbacks under the holder's lock, which the loop holds while drawing.
	private boolean mHasSurface;
	private boolean mSizeChanged;
	private int mWidth;
	private int mHeight;

	private EGL10 mEgl;
	private EGLDisplay mEglDisplay;
	private EGLConfig mEglConfig;
	private EGLContext mEglContext;
	private EGLSurface mEglSurface;
	private GL10 mGL;
	private boolean mNewContext;

	public GLSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setRenderer(Renderer renderer) {
		mRenderer = renderer;
	}

	public void setRenderMode(int renderMode) {
		mRenderMode = renderMode;
	}

	public int getRenderMode() {
		return mRenderMode;
	}

	public void requestRender() {
		mRequestRender = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (holder) {
			mHasSurface = true;
			mSizeChanged = true;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		synchronized (holder) {
			mWidth = width;
			mHeight = height;
			mSizeChanged = true;
		}
	}

	/**
	 * Waits for the frame in progress; the EGL surface is dropped by the next begin() on the loop
	 * thread, which draws nothing more into it.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (holder) {
			mHasSurface = false;
		}
	}

	/**
	 * Makes the context current on the calling thread, with a window surface of the current size
	 * (calling the renderer's onSurfaceCreated/onSurfaceChanged when it is new), runs the
	 * renderer's onDrawFrame and returns the GL to draw with. Null when there is nothing to draw
	 * into, or in RENDERMODE_WHEN_DIRTY when no frame was requested; end() is then not needed.
	 */
	public GL10 begin() {
		if (mRenderer == null || !mHasSurface || mWidth <= 0 || mHeight <= 0) {
			releaseSurface();
			return null;
		}
		if (mRenderMode == RENDERMODE_WHEN_DIRTY && !mRequestRender && !mSizeChanged && mEglSurface != null) {
			return null;
		}
		if (mEglContext == null && !createContext()) {
			return null;
		}
		if (mEglSurface == null || mSizeChanged) {
			releaseSurface();
			mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, getHolder(), null);
			if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
				mEglSurface = null;
				return null;
			}
			if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
				releaseSurface();
				return null;
			}
			mGL = (GL10) mEglContext.getGL();
			if (mNewContext) {
				mNewContext = false;
				mRenderer.onSurfaceCreated(mGL, mEglConfig);
			}
			mSizeChanged = false;
			mRenderer.onSurfaceChanged(mGL, mWidth, mHeight);
		} else if (!mEglContext.equals(mEgl.eglGetCurrentContext())) {
			if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
				return null;
			}
		}
		mRequestRender = false;
		mRenderer.onDrawFrame(mGL);
		return mGL;
	}

	/**
	 * Shows the frame drawn since begin(). A lost context is dropped and made again, with
	 * onSurfaceCreated, at the next begin().
	 */
	public void end() {
		if (mEglSurface == null) {
			return;
		}
		if (!mEgl.eglSwapBuffers(mEglDisplay, mEglSurface)) {
			if (mEgl.eglGetError() == EGL11.EGL_CONTEXT_LOST) {
				releaseSurface();
				releaseContext();
			}
		}
	}

	private boolean createContext() {
		mEgl = (EGL10) EGLContext.getEGL();
		mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {
			return false;
		}
		int[] version = new int[2];
		if (!mEgl.eglInitialize(mEglDisplay, version)) {
			return false;
		}
		int[] attribs = new int[] { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
				EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];
		if (!mEgl.eglChooseConfig(mEglDisplay, attribs, configs, 1, numConfigs) || numConfigs[0] <= 0) {
			return false;
		}
		mEglConfig = configs[0];
		mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, null);
		if (mEglContext == null || mEglContext == EGL10.EGL_NO_CONTEXT) {
			mEglContext = null;
			return false;
		}
		mNewContext = true;
		return true;
	}

	private void releaseSurface() {
		if (mEglSurface != null) {
			mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
			mEglSurface = null;
		}
	}

	private void releaseContext() {
		if (mEglContext != null) {
			mEgl.eglDestroyContext(mEglDisplay, mEglContext);
			mEglContext = null;
		}
		if (mEglDisplay != null) {
			mEgl.eglTerminate(mEglDisplay);
			mEglDisplay = null;
		}
		mGL = null;
	}
}
