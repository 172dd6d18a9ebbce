/*
 * Draws a list of free-placed MapObjects, skipping any object whose rect does not overlap the
 * layer's current displayRect.
 */
package com.ixtalin.engine.ui.map;

import android.graphics.RectF;

import com.ixtalin.engine.render.Renderer;

import java.util.ArrayList;

/**
 * 
 * 像素地形图层 <br>
 *  
 * 
 */
public class PixelMapLayer extends MapLayer {

	
	private ArrayList<MapObject> mapObjects = new ArrayList<MapObject>();
	
	public void addMapObject(MapObject obj) {
		if (obj != null) {
			this.mapObjects.add(obj);
		}
	}
	
	private boolean objectShouldDisplay(MapObject obj) {
		if (obj == null) {
			return false;
		}else {
			// This overlap test uses the layer content coordinates that updateLayerOffset
			// produced.
			return RectF.intersects(this.displayRect, obj.rect);
		}
	}

	@Override
	protected void drawMapContent(Renderer renderer) {
		for (MapObject mapObject : mapObjects) {
			if (objectShouldDisplay(mapObject)) {
				mapObject.paint(renderer);
			}
		}
	}

}
