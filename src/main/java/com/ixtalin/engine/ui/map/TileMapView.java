/*
 * Runs a scrollable, zoomable map view whose visible area is set by a center point in map units
 * and a zoom factor. Both are clamped so that the screen stays inside the map. Touch handlers only
 * record intent: drags go into mapMoveOffset and pinches go into targetZoom. Each viewLogic frame
 * then applies the pending zoom, turns drag into decaying inertial motion, eases toward any
 * animation target, and runs the layers' logic. A layer that accepts a touch-down captures later
 * touch events until it releases them. setTotalSize must give the map size before the clamping
 * bounds mean anything.
 */
package com.ixtalin.engine.ui.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;

import java.util.ArrayList;

public class TileMapView extends UIView {

	/**
	 * Hard zoom bounds; setZoom may raise the lower one so that the map always covers the screen.
	 */
	public static final float MAP_MAX_ZOOM_LEVEL = 2f;
	public static final float MAP_MIN_ZOOM_LEVEL = 0.5f;
	/**
	 * Per-frame drag, in screen pixels on either axis, that must be exceeded before viewLogic
	 * starts moving the map.
	 */
	public static final float MAP_MOVE_MAX_DISTANCE = 3f;
	/** 地图最小移动速度 */
	public static final float MAP_MIN_SPEED = 0.5f;
	/**
	 * Speed multiplier per frame of inertia: a speed of 10 becomes 9, then 8.1, and so on until
	 * both axes fall below MAP_MIN_SPEED.
	 */
	public static final float MAP_SLOW_DOWN_RATE = 0.9f;
	/** 双指触摸缩放调节的最小距离 */
	public static final float MAP_PINCH_MIN_DISTANCE = 10f;

	/**
	 * Compared against the masked action; the values equal Android's ACTION_POINTER_DOWN,
	 * ACTION_POINTER_UP and ACTION_MOVE.
	 */
	public static final int POINTER_DOWN = 0x0005;
	public static final int POINTER_UP = 0x0006;
	public static final int POINTER_MOVE = 0x0002;

	/**
	 * Keeps the low three bits, so a pointer-indexed action such as 0x0105 reduces to 5.
	 */
	public static final int POINTER_ACTION_MASK = 0x00000007;
	public static final int POINTER1 = 0x00000000;
	public static final int POINTER2 = 0X00000100;
	public static final int POINTER3 = 0X00000200;

	/** 触摸识别算法：最大距离 */
	public static final int TAP_SQUARE_SIZE = ViewConfiguration.get(MainController.mainContext).getScaledDoubleTapSlop();
	/** 触摸识别算法：最大时间 */
	public static final int DOUBLE_TAP_TIMEOUT_TIME = ViewConfiguration.getDoubleTapTimeout();
	/**
	 * A move held longer than this after the down cancels tap counting.
	 */
	public static final int TAP_TIMEOUT_TIME = ViewConfiguration.getTapTimeout();
	public static final int MOVE_SQUARE_SIZE = ViewConfiguration.get(MainController.mainContext).getScaledTouchSlop();

	/**
	 * Map size in map units, zero until setTotalSize is called.
	 */
	protected int width = 0;
	protected int height = 0;
	public int tileWidth = 0;
	public int tileHeight = 0;
	public int columns = 0;
	public int rows = 0;
	/**
	 * Pinch edits targetZoom only; viewLogic copies it into zoom through setZoom on the next
	 * frame.
	 */
	public float zoom = 1;
	private float targetZoom = zoom;
	public int bgColor = 0xff000000;
	/** 当前中心点位置 */
	public PointF centerPoint = new PointF();
	/**
	 * Replaced in updateCenter by the displayRect of the last layer.
	 */
	public RectF displayRect = new RectF();
	/** 移动到该目标点 */
	private PointF targetCenterPoint = new PointF();
	/** 目标点接近比例 */
	private float targetCloseRate = 0.5f;
	/** 地图移动到目标点 */
	private boolean move2Target = false;
	/** 中心点允许的最小位置 */
	private PointF minCenterPoint = new PointF();
	/** 中心点允许的最大位置 */
	private PointF maxCenterPoint = new PointF();

	/**
	 * Layers are updated, drawn and offered touches in insertion order.
	 */
	protected ArrayList<MapLayer> laysers = new ArrayList<MapLayer>();

	/** 屏幕尺寸 */
	public Point screenSize = new Point();
	public String mapName = "";

	protected ArrayList<TileSet> tileSets = new ArrayList<TileSet>();
	protected ArrayList<Tile> tiles = new ArrayList<Tile>();
	protected ArrayList<Image> images = new ArrayList<Image>();
	protected ArrayList<Sprite> sprites = new ArrayList<Sprite>();
	protected byte blockDatas[] = null;

	/** 地图移动速度 */
	protected PointF moveSpeed = new PointF();
	/**
	 * Drag deltas accumulated between frames and consumed by viewLogic.
	 */
	protected PointF mapMoveOffset = new PointF();
	/**
	 * Frames since the map last moved; after 15 idle frames the leftover speed is cleared.
	 */
	protected int moveDelayCounter = 0;
	protected boolean moved = false;

	protected int touchPointCount = 0;
	/** 地图偏移 */
	protected PointF baseOffsetPoint = new PointF();
	/**
	 * Translation applied before scaling in render, and removed again in pointInMap and
	 * pointInScreen.
	 */
	protected PointF screenOffset = new PointF();
	protected PointF displayExtend = new PointF();

	/** 多点触摸缩放算法：两点距离 */
	protected float touchDistance = 0;
	protected boolean isPinch = false;

	/** 触摸事件图层 */
	protected MapLayer handleTouchLayer = null;

	/** 内容缩放 */
	protected float contentScale = 1;
	public TileMapView() {
		screenSize.x = Screen.screenWidth;
		screenSize.y = Screen.screenHeight;
		setZoom(1);
	}

	/**
	 * Truncates to hundredths like setZoom (1.237 becomes 1.23) but applies no clamping.
	 */
	public void setZoom2(float _zoom) {
		int tz = (int) (100 * _zoom);
		zoom = tz * 0.01f;
		targetZoom = zoom;
		updateCenterRect();
	}

	/**
	 * Truncates to hundredths, then raises the minimum to the zoom at which the map fills the
	 * screen, if that lies in (0.5, 2]. For a 1080x1920 screen and a 2000x1600 map this gives
	 * max(0.54, 1.2) = 1.2, so a request for 1 becomes 1.2.
	 */
	public void setZoom(float _zoom) {
		int tz = (int) (100 * _zoom);
		zoom = tz * 0.01f;
		float minZoom = MAP_MIN_ZOOM_LEVEL;
		int screenWidth = screenSize.x;
		int screenHeight = screenSize.y;
		if (screenHeight * screenWidth != 0) {
			float tmpZoomWidth = screenWidth / (float)width;
			float tmpZoomHeight = screenHeight / (float)height;
			float tmpZoom = Math.max(tmpZoomWidth, tmpZoomHeight);
			if (tmpZoom > minZoom && tmpZoom <= MAP_MAX_ZOOM_LEVEL) {
				minZoom = tmpZoom;
			}
		}
		if (zoom < minZoom) {
			zoom = minZoom;
		}
		if (zoom > MAP_MAX_ZOOM_LEVEL) {
			zoom = MAP_MAX_ZOOM_LEVEL;
		}
		// Keeping targetZoom equal stops viewLogic from reapplying the zoom.
		targetZoom = zoom;
		updateCenterRect();
	}

	private void updateCenterRect() {
		// Half the screen in map units. The center is kept at least this far from each map edge:
		// with screen width 1080, zoom 2 and map width 2000, x stays within [270, 1730].
		int tx = (int)(screenSize.x * 0.5f / zoom);
		int ty = (int)(screenSize.y * 0.5f / zoom);
		minCenterPoint.x = tx;
		minCenterPoint.y = ty;
		maxCenterPoint.x = width - minCenterPoint.x;
		maxCenterPoint.y = height - minCenterPoint.y;
		updateCenter();
	}

	/**
	 * Clamps in place; the minimum is tested before the maximum on each axis.
	 */
	private void limitedPoint(PointF point) {
		if (point != null) {
			if (point.x < minCenterPoint.x) {
				point.x = minCenterPoint.x;
			} else if (point.x > maxCenterPoint.x) {
				point.x = maxCenterPoint.x;
			}
			if (point.y < minCenterPoint.y) {
				point.y = minCenterPoint.y;
			} else if (point.y > maxCenterPoint.y) {
				point.y = maxCenterPoint.y;
			}
		}
	}

    private void updateCenter() {
		// Clamping must precede the layer updates, because every layer recomputes its offset from
		// the center.
		limitedPoint(centerPoint);
		for(MapLayer layer : laysers) {
			layer.updateLayerOffset();
			this.displayRect = layer.displayRect;
		}
	}

	public void setCenterPoint(PointF f) {
		if (f != null) {
			float x = f.x;
			float y = f.y;
			this.setCenterPoint(x, y);
		}
	}

	public void setCenterPoint(float x, float y) {
		this.centerPoint.x = x;
		this.centerPoint.y = y;
		// Bounds are recomputed from the current zoom and screen size before the new center is
		// clamped.
		updateCenterRect();
	}

	public void setCenterPoint(PointF f, boolean animation) {
		if (f != null) {
			if (animation) {
				// The target is clamped now; viewLogic then eases the center toward it over
				// several frames.
				this.targetCenterPoint.set(f);
				limitedPoint(targetCenterPoint);
				this.move2Target = true;
			} else {
				this.setCenterPoint(f);
			}
		}
	}

	/**
	 * Rate is the fraction of the remaining distance kept each frame; values of 0 or less become
	 * 0.1, and values of 1 or more become 0.9.
	 */
	public void setTargetPointColseRate(float rate) {
		if (rate <= 0) {
			rate = 1.0f/10;
		}
		if (rate >= 1) {
			rate = 0.9f;
		}
		this.targetCloseRate = rate;
	}

	/** 设置地图总尺寸 */
	public void setTotalSize(int totalWidth, int totalHeight) {
		this.width = totalWidth;
		this.height = totalHeight;
		// The map starts centered, and that center is also stored as the base offset.
		this.centerPoint.x = totalWidth * 0.5f;
		this.centerPoint.y = totalHeight * 0.5f;
		this.baseOffsetPoint.set(this.centerPoint);
		updateCenterRect();
	}

	public void setScreenSize(Point size) {
		// Bounds are recomputed only when the size actually changes.
		if (size != null && !screenSize.equals(size.x, size.y)) {
			this.screenSize.set(size.x, size.y);
			updateCenterRect();
		}
	}

	public void moveMapCenterOffset(float mx, float my) {
		// Queued here and applied on the next viewLogic frame.
		mapMoveOffset.offset(mx, my);
	}

	/**
	 * 移动整个地图中心, 内部调用
	 *
	 */
	protected void moveMapCenter(float mx, float my) {
		// Screen pixels become map units by truncation, e.g. mx 5 at zoom 2 moves 2 units; the
		// speed then decays for the next frame.
		int moveX = (int)(mx / zoom);
		int moveY = (int)(my / zoom);
		centerPoint.x += moveX;
		centerPoint.y += moveY;
		moveDelayCounter = 0;
		moveSpeed.x = mx * MAP_SLOW_DOWN_RATE;
		moveSpeed.y = my * MAP_SLOW_DOWN_RATE;
		updateCenter();
	}

	public void addMapLayer(MapLayer layer) {
		if (layer != null) {
			laysers.add(layer);
			layer.setMapview(this);
			layer.updateLayerOffset();
		}
	}

	@Override
	public void viewLogic() {
		if (targetZoom != zoom) {
			setZoom(targetZoom);
		}
		// A fresh drag replaces the speed, but moves the map only once it exceeds 3 pixels, so
		// small jitter does not start motion.
		if (mapMoveOffset.x != 0 || mapMoveOffset.y != 0) {
			if (Math.abs(mapMoveOffset.x) > MAP_MOVE_MAX_DISTANCE || Math.abs(mapMoveOffset.y) > MAP_MOVE_MAX_DISTANCE) {
				moved = true;
			}
			moveSpeed.set(mapMoveOffset);
			mapMoveOffset.set(0, 0);
		}
		if (moved) {
			moveMapCenter(moveSpeed.x, moveSpeed.y);
			if (Math.abs(moveSpeed.x) < MAP_MIN_SPEED && Math.abs(moveSpeed.y) < MAP_MIN_SPEED) {
				moved = false;
			}
		} else {
			// moveMapCenter resets this counter, so it only grows while the map is at rest.
			moveDelayCounter++;
			if (moveDelayCounter > 15) {
				moveSpeed.set(0, 0);
			}
		}
		if (move2Target) {
			if (centerPoint.equals(targetCenterPoint)) {
				move2Target = false;
			} else {
				// Keeps targetCloseRate of the remaining gap: target 100, center 0, rate 0.5 gives
				// 50, 75, 87… The values are truncated to ints, and the animation stops once the
				// computed point equals the current center.
				int x = (int)(targetCenterPoint.x +  ((centerPoint.x - targetCenterPoint.x) * targetCloseRate));
				int y = (int)(targetCenterPoint.y +  ((centerPoint.y - targetCenterPoint.y) * targetCloseRate));
				float preX = centerPoint.x;
				float preY = centerPoint.y;
				if (x == preX && y == preY) {
					move2Target = false;
				}
				this.setCenterPoint(x, y);
			}
		}
		for(MapLayer layer : laysers) {
			layer.logic();
		}
	}

	@Override
	public void render(Renderer r) {
		if (r != null) {
			int sw = screenSize.x;
			int sh = screenSize.y;
			if (sw != 0 && sh != 0) {
				r.save();
				r.translate(screenOffset.x, screenOffset.y);
				if (zoom != 1) {
					r.scale(zoom);
				}
				if (!laysers.isEmpty()) {
					for (MapLayer layer : laysers) {
						layer.draw(r);
					}
					r.restore();
					return;
				}
				r.restore();
			}
		}
	}

	/**
	 * Screen to map without screenOffset or contentScale. With screen width 1080, zoom 2 and
	 * center x 500, the left edge is 230, so screen x 100 maps to 280.
	 */
	public PointF getPointInMap(PointF screenPos) {
		PointF pos = new PointF();
		if (screenPos != null && zoom != 0) {
			int sw = screenSize.x;
			int sh = screenSize.y;
			float tx = centerPoint.x;
			float ty = centerPoint.y;
			tx -= (sw / zoom) * 0.5f;
			ty -= (sh / zoom) * 0.5f;
			pos.x = tx + screenPos.x / zoom;
			pos.y = ty + screenPos.y / zoom;
		}
		return pos;
	}

	@Override
	public void clean() {

	}

	public Tile getTile(int tileIndex) {
		// Returns null for a negative or out-of-range index.
		if (tiles != null && tileIndex >= 0) {
			if (tileIndex >= tiles.size()) {
				return null;
			}
			return tiles.get(tileIndex);
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean sub = true;
		// While the main view intercepts gestures, events go straight to the superclass and no map
		// handling runs.
		if (MainController.mainView.isAllowInterceptTouchEvent()) { //用于拦截手势
			sub = super.onTouchEvent(event);
		} else {
			touchPointCount = 0;
			touchPointCount = event.getPointerCount();
			int currentAction = 0;
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || (action & POINTER_ACTION_MASK) == POINTER_UP) {
				currentAction = POINTER_UP;
				action = POINTER_UP;
				// The lifting pointer is still included in getPointerCount, so it is subtracted
				// here.
				touchPointCount--;
			} else if (action == MotionEvent.ACTION_DOWN || (action & POINTER_ACTION_MASK) == POINTER_DOWN) {
				currentAction = POINTER_DOWN;
				action = POINTER_DOWN;
			} else if (action == MotionEvent.ACTION_MOVE) {
				currentAction = POINTER_MOVE;
				action = POINTER_MOVE;
			} else {
				LogUtil.error("Unknown action = " + action);
				return sub;
			}
			// Forgetting the last position stops the next single-finger move from jumping from a
			// stale point.
			if (touchPointCount > 1 || action != POINTER_MOVE) {
				preMoveX = -1;
			}
			// Pinch state survives only while exactly two fingers are down.
			if (touchPointCount != 2) {
				touchDistance = -1;
				isPinch = false;
			}
			action = currentAction;
			float x = event.getX();
			float y = event.getY();
			switch (action) {
			// A down continues the tap sequence only if it is within the double-tap timeout of the
			// last up, within the slop of the last down, and made with one finger.
			case POINTER_DOWN:
				//统计连续点击次数
				if (event.getEventTime() - preTouchUpTime < DOUBLE_TAP_TIMEOUT_TIME
						&& PointF.length(x - preTouchDownX, y - preTouchDownY) < TAP_SQUARE_SIZE
						&& touchPointCount == 1) {
					tapCount++;
				} else {
					tapCount = 1;
				}
				preTouchDownX = x;
				preTouchDownY = y;
				handlePointerDown(event);
				break;
			case POINTER_UP:
				preTouchUpTime = event.getEventTime();
				handlePointerUp(event);
				break;
			case POINTER_MOVE:
				// Tap counting is cancelled by a long hold, travel beyond the touch slop, or more
				// than one finger.
				if (event.getEventTime() - event.getDownTime() > TAP_TIMEOUT_TIME
						|| PointF.length(x - preTouchDownX, y - preTouchDownY) > MOVE_SQUARE_SIZE
						|| touchPointCount > 1) {
					tapCount = 0;
				}
				handlePointerMove(event);
				break;
			default:
				break;
			}
			// Recorded after handling, so handlePointerMove always sees the previous position as
			// the drag origin.
			if (touchPointCount == 1 && action == POINTER_MOVE) {
				preMoveX = event.getX();
				preMoveY = event.getY();
			}
			sub = super.onTouchEvent(event);
		}
		return sub;
	}

	/**
	 * -1 means there is no previous position.
	 */
	protected float preMoveX = -1;
	protected float preMoveY = -1;

	protected int tapCount = 0;
	private long preTouchUpTime = 0;
	private float preTouchDownX = 0;
	private float preTouchDownY = 0;

	/**
	 * A down stops animation and inertia. The captured layer gets first refusal, then each other
	 * layer in order; the first to accept becomes captured, and if none accepts the capture is
	 * cleared.
	 */
	protected void handlePointerDown(MotionEvent event) {
		this.move2Target = false;
		this.moved = false;
		this.moveSpeed.set(0, 0);
		if (handleTouchLayer != null) {
			if (handleTouchLayer.handleTouchDown(event)) {
				return;
			}
		}
		for (MapLayer layer : laysers) {
			if (layer == handleTouchLayer) {
				continue;
			}
			if (layer.handleTouchDown(event)) {
				handleTouchLayer = layer;
				return;
			}
		}
		handleTouchLayer = null;
	}

	protected void handlePointerMove(MotionEvent event) {
		if (handleTouchLayer != null) {
			if (handleTouchLayer.handleTouchMove(event)) {
				return;
			}
		}
		if (touchPointCount == 1) {//移动
			float x = event.getX();
			float y = event.getY();
			if (preMoveX != -1) {
				// Uses previous minus current, so the center moves opposite to the finger and the
				// map follows it.
				moveMapCenterOffset(preMoveX - x, preMoveY - y);
			}
		} else if (touchPointCount == 2){//缩放
			int fp = 0;
			int sp = 1;
			float dis = PointF.length(event.getX(sp) - event.getX(fp), event.getY(sp) - event.getY(fp));
			moveSpeed.set(0, 0);
			// The first two-finger move only records the distance. Zoom starts once it changes by
			// 10 pixels, then scales by the ratio: 200 to 220 multiplies targetZoom by 1.1.
			if (touchDistance > 0) {
				if (!isPinch) {
					if (Math.abs(dis - touchDistance) < MAP_PINCH_MIN_DISTANCE) {
						return;
					}
					isPinch = true;
				}
				targetZoom = targetZoom * dis / touchDistance;
			}
			touchDistance = dis;
		}
	}

	protected void handlePointerUp(MotionEvent event) {
		// Capture is released when the layer accepts the up, or when no fingers remain.
		if (handleTouchLayer != null) {
			if (handleTouchLayer.handleTouchUp(event)) {
				handleTouchLayer = null;
				return;
			}
		}
		if (touchPointCount == 0) {
			handleTouchLayer = null;
			return;
		}
	}

	/**
	 * 带缩放计算的定位
	 * @param x
	 * @param y
	 * @return
	 */
	public PointF pointInMap(float x, float y) {
		// Applies contentScale to the raw point, removes screenOffset, divides by zoom and adds
		// the view's top-left corner in map units; this reverses pointInScreen apart from
		// contentScale.
		PointF f = new PointF();
		if (zoom != 0) {
			float tx = centerPoint.x;
			float ty = centerPoint.y;
			tx -= (screenSize.x / zoom) * 0.5f;
			ty -= (screenSize.y / zoom) * 0.5f;
			tx += (x * contentScale - screenOffset.x) / zoom;
			ty += (y * contentScale - screenOffset.y) / zoom;
			f.set(tx, ty);
		}
		return f;
	}

	/**
	 * Map to screen: the offset from the center is scaled by zoom, then half the screen and
	 * screenOffset are added. With center 500, zoom 2, screen width 1080 and offset 0, map x 280
	 * gives -440 + 540 = 100.
	 */
	public PointF pointInScreen(float x, float y) {
		PointF f = new PointF();
		if (zoom != 0) {
			float screenHalfWidth = screenSize.x * 0.5f;
			float screenHalfHeight = screenSize.y * 0.5f;
			float tx = x - centerPoint.x;
			float ty = y - centerPoint.y;
			tx *= zoom;
			ty *= zoom;
			tx += screenOffset.x + screenHalfWidth;
			ty += screenOffset.y + screenHalfHeight;
			f.set(tx, ty);
		}
		return f;
	}
}
