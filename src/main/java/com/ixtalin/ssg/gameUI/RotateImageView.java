/*
 * Draws the image rotated by degrees and optionally mirrored, both about the view's centre. The
 * fields are plain, so a change shows only at the next redraw.
 */
package com.ixtalin.ssg.gameUI;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
	
	/**
	 * Constructor
	 */
	public RotateImageView(Context context) {
		super(context);
	}
	
	// MARK: Public Property
	public float degrees = 0;
	public boolean flipX = false;
	public boolean flipY = false;
	
	// MARK: Draw
	protected void onDraw(Canvas canvas) {				
		
		// Saving and restoring keeps the rotation and mirroring from affecting drawing after this
		// view.
		canvas.save();			
		float cx = this.getWidth()*0.5f; // 中心点
		float cy = this.getHeight()*0.5f; // 中心点
		canvas.rotate(degrees, cx, cy);
		int x = flipX ? -1 : 1; // 镜像 x
		int y = flipY ? -1 : 1; // 镜像 y
		// Scaling by -1 about the centre mirrors the image in place instead of moving it off the
		// view.
		canvas.scale(x, y, cx, cy);			
		super.onDraw(canvas);
		canvas.restore();				

	}
	
}
