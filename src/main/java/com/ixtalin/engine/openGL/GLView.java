/*
 * GLSurfaceView that passes its surface holder to MainController and runs a GLViewRenderer that
 * draws frames continuously, without waiting for requestRender.
 */
package com.ixtalin.engine.openGL;

import android.content.Context;
import android.view.SurfaceHolder;

import com.ixtalin.engine.main.MainController;

public class GLView extends GLSurfaceView {
  	
	SurfaceHolder surfaceHolder;
	
	public GLViewRenderer mRenderer;
	
	public GLView(Context context) {
		super(context);		
		surfaceHolder = this.getHolder();
		MainController.instance().setSurfaceHolder(surfaceHolder);
		
		mRenderer = new GLViewRenderer();
		setRenderer(mRenderer);
		setRenderMode(RENDERMODE_CONTINUOUSLY);
	}
}
