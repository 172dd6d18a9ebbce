/*
 * Base class for a map layer that follows the TileMapView camera. updateLayerOffset derives the
 * layer's translation and a culling rectangle, displayRect, from the view's center, base offset,
 * zoom and screen size, scaled by offsetRate. draw translates by that offset and calls the
 * subclass's drawMapContent, so content is drawn in layer coordinates. draw does not call
 * updateLayerOffset itself; it uses whatever the last update left.
 */
package com.ixtalin.engine.ui.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ixtalin.engine.render.Renderer;

/**
 * 
 * 图层抽象类 <br>
 * 可分图层关系<br>
 * 
 */
public abstract class MapLayer {

	/** 图层的显示内容  宽 */
	protected int width = 0;
	/** 图层的显示内容  高 */
	protected int height = 0;
	
	/** 图层滚动速率 */
	public float offsetRate = 1f;
	/** 图层的显示偏移，用以配合 内容宽高 进行显示内容 的截取 */
	protected PointF layerOffset = new PointF();
	/** 图层的显示范围(相对于内容的 offset偏移) */
	public RectF displayRect = new RectF();
	/** 图层引用地图 */
	protected TileMapView mapView = null;
	
	protected MapLayer() {
	}

	public MapLayer(int w, int h) {
		this.width = w;
		this.height = h;
	}

	protected abstract void drawMapContent(Renderer renderer);
	/**
	 * 根据地图的中心点、缩放和图层滚动速率
	 * 刷新图层 显示范围/偏移
	 */
	protected void updateLayerOffset() {
		if (mapView != null) {
			PointF centerPoint = mapView.centerPoint;
			PointF baseOffsetPoint = mapView.baseOffsetPoint;
			float zoom = mapView.zoom;
			Point screenSize = mapView.screenSize;

			// offsetRate blends between the base point and the camera center: 1 follows the
			// camera, 0 stays fixed, and 0.5 moves at half speed. Example: base (0,0), center
			// (400,300) and rate 0.5 give a center of (200,150). A screen of 800x480 at zoom 2
			// gives a 400x240 view, so left = 0, top = 30 and layerOffset = (0,-30).
			float centerX = baseOffsetPoint.x + (centerPoint.x - baseOffsetPoint.x) * offsetRate;
			float centerY = baseOffsetPoint.y + (centerPoint.y - baseOffsetPoint.y) * offsetRate;

			float viewWidth = screenSize.x / zoom;
			float viewHeight = screenSize.y / zoom;
			float left = centerX - 0.5f * viewWidth;
			float top = centerY - 0.5f * viewHeight;

			this.layerOffset.x = -left;
			this.layerOffset.y = -top;

			float extendWidth = viewWidth * mapView.displayExtend.x;
			float extendHeight = viewHeight * mapView.displayExtend.y;

			// The cull rect grows on every side by displayExtend times the view size. Continuing
			// the example, an extend of 0.25 adds 100 and 60, giving displayRect (-100, -30, 500,
			// 330).
			left -= extendWidth;
			top -= extendHeight;

			float right = left + viewWidth + 2 * extendWidth;
			float bottom = top + viewHeight + 2 * extendHeight;

			this.displayRect.set(left, top, right, bottom);
		}
	}

	public void setMapview(TileMapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * 每帧的逻辑更新，默认不做任何事 <br>
	 */
	public void logic() {
	}

	public void draw(Renderer renderer) {
		if (renderer != null && this.mapView != null) {
			// save and restore bracket the translation so it does not carry over into the next
			// layer.
			renderer.save();
			renderer.translate(layerOffset.x, layerOffset.y);

			drawMapContent(renderer);

			renderer.restore();
		}
	}

	public boolean handleTouchDown(MotionEvent event) {
		return false;
	}

	public boolean handleTouchUp(MotionEvent event) {
		return false;
	}

	public boolean handleTouchMove(MotionEvent event) {
		return false;
	}

}
