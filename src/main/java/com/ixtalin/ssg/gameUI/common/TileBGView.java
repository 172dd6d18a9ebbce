/*
 * Draws a background stretched to the view's width from three images, loaded by adding -a, -b and
 * -c to one base name: a left cap, a middle piece repeated across the gap, and a right cap. The
 * result is rendered once into a cached bitmap the size of the view. onDraw reuses that bitmap
 * until the view's size or the base name changes.
 */
package com.ixtalin.ssg.gameUI.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.util.DeviceInfo;

/**
 * 3图平铺背景View。
 */
public class TileBGView extends RelativeLayout {
	
	/**
	 * 3图平铺时最左图
	 */
	protected BitmapDrawable leftImg = null;
	
	/**
	 * 3图平铺时最中间图
	 */
	protected BitmapDrawable midImg = null;
	
	/**
	 * 3图平铺时最右图
	 */
	protected BitmapDrawable rightImg = null;
	
	/**
	 * 背景图
	 */
	protected Bitmap bitmap = null;
	
	/**
	 * 当前的背景图名，加载时添加 -a/-b/-c 后缀。
	 */
	protected String tileBase = "";
	
	public TileBGView(String imageName) {
		super(MainController.mainContext);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setTileImage(imageName);
	}

	public void setTileImage(String imageName) {
        // The same name skips reloading; a new name drops the cached bitmap so the next draw
        // rebuilds it. A null name sets tileBase to null, and onDraw then draws nothing.
        if (tileBase == null || !tileBase.equals(imageName)) {
            tileBase = imageName;
            leftImg = getBitmapDrawable(imageName, "-a.png");
            midImg = getBitmapDrawable(imageName, "-b.png");
            rightImg = getBitmapDrawable(imageName, "-c.png");
            setPadding(15, 0, 15, 0);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
            // postInvalidate, unlike invalidate, may be called from any thread.
            postInvalidate();
        }
    }

	/**
	 * Returns null when either argument is null or the image cannot be loaded; drawBG skips any
	 * null piece.
	 */
	private BitmapDrawable getBitmapDrawable(String imageName, String appendix) {
		BitmapDrawable drawable = null;
		if(imageName != null && appendix != null) {
			String fullName = imageName.concat(appendix);
			Bitmap bitmap = DeviceInfo.getScaleBitmap(fullName);
			if(bitmap != null) {
				drawable = new BitmapDrawable(bitmap);
			}
		}
		return drawable;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (tileBase != null) {
			int width = this.getWidth();
			int height = this.getHeight();
			// Zero width or height leaves nothing to draw, and Bitmap.createBitmap rejects a zero
			// dimension.
			if (0 == width || 0 == height) {
				return;
			}
			// Rebuilt on the first draw, after setTileImage, and whenever the view is resized.
			if(bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
		        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
	            Canvas c = new Canvas(bitmap);
	            drawBG(c, width, height);
			}
			canvas.drawBitmap(bitmap, 0, 0, null);
            // Children and anything the parent draws appear on top of the tiled bitmap.
            super.onDraw(canvas);
		}
	}
	
	private void drawBG(Canvas canvas, int width, int height) {
		int left_mid = 0, mid_right = width;
		
		// 1.绘制最左图
		if (leftImg != null) {
			int imgWidth = leftImg.getIntrinsicWidth();
			leftImg.setBounds(left_mid, 0, imgWidth, height);
			leftImg.draw(canvas);
			left_mid = imgWidth;
		}
		
		// 2.绘制最右图
		if (rightImg != null) {
			int imgWidth = rightImg.getIntrinsicWidth();
			mid_right = width - imgWidth;
			rightImg.setBounds(mid_right, 0, width, height);
			rightImg.draw(canvas);
		}
		
		// 3.绘制最中间图
		if (midImg != null) {
			// Worked example: with a width of 100, caps 20 wide and a middle piece 25 wide, the
			// tiles cover 20-45, 45-70 and 70-95, and the last one is clipped at 80, where the
			// right cap starts.
			int imgWidth = midImg.getIntrinsicWidth(), tmpRight = left_mid;
			canvas.save();
			while (tmpRight < mid_right) {
				tmpRight += imgWidth;
				midImg.setBounds(left_mid, 0, tmpRight, height);
				if (tmpRight > mid_right) tmpRight = mid_right;
				// REPLACE sets a new clip on each pass instead of intersecting it with the
				// previous one, so the last tile keeps its full setBounds width but is cut at
				// mid_right; restore then brings back the canvas's original clip.
				canvas.clipRect(left_mid, 0, tmpRight, height, Region.Op.REPLACE);
				left_mid = tmpRight;
				midImg.draw(canvas);
			}
			canvas.restore();
		}
	}
}
