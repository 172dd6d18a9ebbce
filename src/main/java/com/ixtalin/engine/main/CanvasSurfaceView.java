package com.ixtalin.engine.main;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The canvas-mode surface. Its holder goes to MainController when it is made, and the game loop
 * then locks, draws and posts a canvas each frame (MainController.drawCanvas); a frame whose
 * canvas can't be locked yet is skipped.
 */
public class CanvasSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public CanvasSurfaceView(Context context) {
		super(context);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		MainController.instance().setSurfaceHolder(holder);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		MainController.instance().setSurfaceHolder(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
