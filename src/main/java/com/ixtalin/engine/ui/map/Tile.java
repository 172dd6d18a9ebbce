/*
 * Draws one tile image with its top-left corner at a given pixel position and at the stored width
 * and height; nothing is drawn without both an image and a renderer.
 */
package com.ixtalin.engine.ui.map;

import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.Renderer;

/**
 * 地形组成元素
 * 
 * 
 */
public class Tile {
	
	private Image image = null;
	private int width = 1;
	private int heigth = 1;

	public void paint(int atX, int atY, Renderer renderer) {
		if (this.image != null && renderer != null) {
			renderer.renderImageTopLeftUI(this.image, this.width, this.heigth, atX, atY);
		}
	}

}
