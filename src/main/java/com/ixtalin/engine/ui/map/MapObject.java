/*
 * A positioned image element of a pixel map. rect starts at the origin with the loaded image's
 * size; setPosition moves it; paint draws the image at rect's top-left with the stored blend
 * factors. If the image fails to load, rect stays zero-sized and paint draws nothing.
 */
package com.ixtalin.engine.ui.map;

import android.graphics.RectF;

import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.Renderer;

/**
 * 地形组成元素
 * 
 * 
 */
public class MapObject {
	
	// GL_SRC_ALPHA
	public int blendSrc = 770;
	// GL_ONE_MINUS_SRC_ALPHA
	public int blendDst = 771;
	
	private Image image = null;
	private int index = 0;
	private int type = 0;
	private int transform = 0;
	
	public RectF rect = new RectF();

	public MapObject(String path) {
		this.image = Image.initWithPath(path);
		if (this.image != null) {
			this.rect.right = this.image.getWidth();
			this.rect.bottom = this.image.getHeight();
		}
	}

	public void paint(Renderer renderer) {
		
		if (renderer != null && image != null) {
			renderer.renderImageTopLeftUI(this.image, rect.width(), rect.height(), rect.left, rect.top, blendSrc, blendDst);
		}
	}
	
	/**
	 * The width and height are read before the corners move, so the rect is shifted without being
	 * resized.
	 */
	public void setPosition(float x, float y) {
		float w = this.rect.right - this.rect.left;
		float h = this.rect.bottom - this.rect.top;
		this.rect.left = x;
		this.rect.top = y;
		this.rect.right = x+w;
		this.rect.bottom = y+h;
	}
	
	public boolean isImageLoaded() {
		return (this.image != null);
	}

}
