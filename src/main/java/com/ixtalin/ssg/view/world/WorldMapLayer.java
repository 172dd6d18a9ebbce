/*
 * Renders and drives a scrollable grid-based world map. It converts between grid cells and map
 * pixels and keeps a camera centre clamped inside the map. Under the actors that the base layer
 * sorts and draws, it paints tiled background images, a shaded unreachable border, grid lines and
 * coordinate labels. Game data objects passed to addWorldMapSource become actors, with city and
 * taskforce actors taken from pools when available, and actors that report disappearing are
 * removed on each logic tick. setCenerPoint and moveCenterOffset both end in setWorldMapPoint,
 * which recomputes the start point, background phase and display rect that drawing and hit-testing
 * read.
 */
package com.ixtalin.ssg.view.world;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.openGL.ImageFont;
import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Fragment;
import com.ixtalin.engine.sprite.FragmentFile;
import com.ixtalin.engine.sprite.FragmentFileManager;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.engine.ui.map.ActorMapLayer;
import com.ixtalin.engine.util.MathUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.ssg.gameActor.Actor;
import com.ixtalin.ssg.gameActor.TaskforceLineActor;
import com.ixtalin.ssg.gameActor.WorldMapActor;
import com.ixtalin.ssg.gameActor.WorldMapBattleActor;
import com.ixtalin.ssg.gameActor.WorldMapCityActor;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.ResourceUpdatable;
import com.ixtalin.ssg.gameData.ResourceUpdateStatus;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.miniMap.MiniMapMissionInfo;
import com.ixtalin.ssg.gameData.miniMap.MiniMapPlayerInfo;
import com.ixtalin.ssg.gameData.taskforce.RelationShip;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameData.taskforce.TaskforceType;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.view.miniMap.MiniMapMissionActor;
import com.ixtalin.ssg.view.miniMap.MiniMapPlayerActor;

import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

public class WorldMapLayer extends ActorMapLayer {
	/**
	 * Default map size in grid cells along each axis; mapMaxX and mapMaxY start from it.
	 */
	public static final int WORLD_MAP_MAX_SIZE = 201;

	public static final int WORLD_MAP_BACKGROUND_SIZE = 48;
	/**
	 * Background images alternate in a checkerboard pattern, so this count is the modulus used by
	 * backgroundStartIndex.
	 */
	public static final int WORLD_MAP_BACKGROUND_IMAGE_COUNT = 2;

	/**
	 * Pixel size of one grid cell, shared by every instance; each grid-to-pixel conversion in this
	 * class multiplies or divides by it.
	 */
	public static PointF worldMapLineDistance = new PointF();

	public static final int WORLD_MAP_TIME_FONT_SIZE = 16;
	public static final int WORLD_MAP_COORDINATE_FONT_BORDER = 4;
	public static final int WORLD_MAP_COORDINATE_FONT_SIZE = UIMainView.Scale2x(WORLD_MAP_TIME_FONT_SIZE);
	/**
	 * Labels within this many pixels of a screen edge fade out linearly.
	 */
	public static final int WORLD_MAP_COORDINATE_FONT_FADE_DIS = 100;
	public static final float WORLD_MAP_COORDINATE_FONT_MAX_ALPHA = 0.8f;
	public static final String WORLD_MAP_COORDINATE_FONT_STRING = "xyXY1234567890";
	public static final String WORLD_MAP_COORDINATE_FONT_STRING2 = "1234567890+-";
	public static final int WORLD_MAP_COORDINATE_FONT_NAME = 1;
	/**
	 * The glyph set is built from WORLD_MAP_COORDINATE_FONT_STRING, and drawLineCoordinates draws
	 * only an x or y followed by digits.
	 */
	public static final ImageFont coordFont = ImageFont.initWithText(WORLD_MAP_COORDINATE_FONT_STRING,
			WORLD_MAP_COORDINATE_FONT_NAME, WORLD_MAP_COORDINATE_FONT_SIZE, Color.WHITE,
			WORLD_MAP_COORDINATE_FONT_BORDER, Color.BLACK);
	public static final int WORLD_MAP_ICON_CITY = 0;
	public static final int WORLD_MAP_ICON_CITY_SHADOW = 1;
	public static final int WORLD_MAP_ICON_QUESTION = 2;
	public static final int WORLD_MAP_ICON_QUESTION_SHADOW = 3;
	public static final int WORLD_MAP_ICON_GENERAL = 4;
	public static final int WORLD_MAP_ICON_BLUE_LINE = 35;

	private Image[] mapBackgrounds = new Image[WORLD_MAP_BACKGROUND_IMAGE_COUNT];
	/**
	 * Eight floats of four bytes each hold four 2D vertices for one background quad, in a direct
	 * native-order buffer as GL vertex pointers need.
	 */
	private FloatBuffer backgroundVertex = ByteBuffer.allocateDirect(8 * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
	private FloatBuffer backgroundCoords = ByteBuffer.allocateDirect(8 * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
	/**
	 * Index of the background image drawn at the top-left tile, chosen from tile parity in
	 * setWorldMapPoint.
	 */
	private int backgroundStartIndex = 0;
	/**
	 * Camera centre in map pixels, clamped by setWorldMapPoint.
	 */
	private PointF worldMapPoint = new PointF();
	/**
	 * Map pixel shown at the screen's top-left, equal to the centre minus half the screen; drawing
	 * translates by its negation.
	 */
	public PointF worldMapStartPoint = new PointF();
	/**
	 * worldMapStartPoint modulo worldMapBgSize, kept in the range 0 up to the tile size; it shifts
	 * the background tiles.
	 */
	private PointF carmackPoint = new PointF();
	private FragmentFile mapLine = null;
	private float mapLineHeight = 0;

	private FloatBuffer mapLineCoord = null;
	/**
	 * Sixteen floats: the first eight form a screen-wide horizontal line quad, and the last eight
	 * form a screen-tall vertical one.
	 */
	private FloatBuffer mapLineVertex = ByteBuffer.allocateDirect(8 * 4 * 2)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();

	private Sprite taskforceWaitSign = null;
	/**
	 * Remaining pixel distance of a glide; logic halves it every tick.
	 */
	private PointF targetOffset = new PointF();
	boolean move2TargetPoint = false;
	private Sprite tempCitySprite = null;
	private Sprite citySign = null;
	public boolean showCitySign = false;
	/**
	 * Grid cell whose x and y labels are drawn yellow; -1 means none.
	 */
	private Point highlightPoint = new Point(-1, -1);
	private PointF centerCoordPos = new PointF();
	private Rect updateRect = new Rect();

	/**
	 * Taskforce actors also held in the base layer's NPC lists, kept here so drawPreActor can draw
	 * their route lines.
	 */
	private ArrayList<TaskforceLineActor> taskforces = new ArrayList<TaskforceLineActor>();
	/**
	 * City IDs that currently have an actor; hasCityInLocation treats a true entry as an occupied
	 * slot.
	 */
	private SparseBooleanArray cityIDs = new SparseBooleanArray();
	/**
	 * Pools that are popped and reused before any new actor is constructed.
	 */
	private Stack<TaskforceLineActor> taskforceCache = new Stack<TaskforceLineActor>();
	private Stack<WorldMapCityActor> cityCache = new Stack<WorldMapCityActor>();

	/**
	 * Number of grid cells along each map edge shaded as unreachable; zero disables the shading.
	 */
	public int unreachBorderSize = 1;
	public int mapMaxX = WORLD_MAP_MAX_SIZE;
	public int mapMaxY = WORLD_MAP_MAX_SIZE;
	public static float minDistance = 0;
	/**
	 * Images keyed by path and held softly, so the VM may reclaim them under memory pressure;
	 * getBackgroundImage reloads any that were cleared.
	 */
	private static HashMap<String, SoftReference<Image>> bgCache = new HashMap<String, SoftReference<Image>>();
	public static int worldMapBgSize = 512;
	static {
		// The screen is split into 11 columns and 7 rows of cells. For cells of 110 by 100,
		// minDistance is 50 * 0.5... that is, 100 * 0.5 - 0.1 = 49.9.
		float disX = Screen.screenWidth / 11;
		float disY = Screen.screenHeight / 7;

		worldMapLineDistance.set(disX, disY);
		minDistance = Math.min(disX, disY) * 0.5f - 0.1f;

		int max = Math.max(Screen.screenWidth, Screen.screenHeight);
		// The tile size is replaced by getNextPot of the larger screen side only when that side
		// exceeds 512.
		if (max > worldMapBgSize) {
			worldMapBgSize = MathUtil.getNextPot(max);
		}
	}

	private Rect rect = new Rect();

	/**
	 * The same list instance is returned by every getSourceAtPoint call, and its contents are
	 * replaced on the next call.
	 */
	private ArrayList<Object> touchPointSource = new ArrayList<Object>();

	/**
	 * Truncates the quotient toward zero, so the result keeps the sign of val1: fmodf(250, 100) is
	 * 50 and fmodf(-30, 100) is -30. A zero divisor yields 0.
	 */
	private static float fmodf(float val1, float val2) {
		float ret = 0;
		if (val2 != 0) {
			ret = val1 - (int) (val1 / val2) * val2;
		}
		return ret;
	}

	/**
	 * Returns the cached image if its soft reference still holds it; otherwise it loads the image
	 * again and overwrites the cache entry.
	 */
	private Image getBackgroundImage(String imageName) {
		SoftReference<Image> soft = bgCache.get(imageName);
		Image image = null;
		if (soft != null) {
			image = soft.get();
			if (image != null) {
				return image;
			}
		}
		image = Image.initWithPath(imageName);
		bgCache.put(imageName, new SoftReference<Image>(image));
		return image;
	}

	/**
	 * Camera centre in fractional grid units, written into a shared PointF that the next call
	 * overwrites.
	 */
	public PointF getCenterCoordPos() {
		float x = worldMapPoint.x / worldMapLineDistance.x;
		float y = worldMapPoint.y / worldMapLineDistance.y;
		centerCoordPos.set(x, y);
		return centerCoordPos;
	}

	/**
	 * Grid rect starting 9 cells left of and 11 cells above the screen's top-left cell, 30 cells
	 * on each side, clipped to 0 and mapMax. A start at cell (50, 40) gives (41, 29) to (71, 59).
	 * The Rect is shared between calls.
	 */
	public Rect getUpdateRect() {
		int startX = (int) (worldMapStartPoint.x / worldMapLineDistance.x - 9.0f);
		int startY = (int) (worldMapStartPoint.y / worldMapLineDistance.y - 11.0f);
		int endX = startX + 18 + 12;
		int endY = startY + 22 + 8;
		if (startX < 0) {
			startX = 0;
		}
		if (endX > mapMaxX) {
			endX = mapMaxX;
		}
		if (startY < 0) {
			startY = 0;
		}
		if (endY > mapMaxY) {
			endY = mapMaxY;
		}
		updateRect.set(startX, startY, endX, endY);
		return updateRect;
	}

	@Override
	protected void updateLayerOffset() {
		super.updateLayerOffset();
		float extY = 0.f;
		float extX = 0.f;

		extX *= worldMapLineDistance.x;
		extY *= worldMapLineDistance.y;

		float x = worldMapStartPoint.x - extX;
		float y = worldMapStartPoint.y - extY;
		float w = width + extX * 2;
		float h = height + extY * 2;

		displayRect.set(x, y, x + w, y + h);
	}

	/**
	 * The visible 12 by 8 cell block from the top-left cell, matching the 12 vertical and 8
	 * horizontal lines drawn.
	 */
	public Rect getDisplayRect() {
		int x = (int) (worldMapStartPoint.x / worldMapLineDistance.x);
		int y = (int) (worldMapStartPoint.y / worldMapLineDistance.y);

		rect.set(x, y, x + 12, y + 8);
		return rect;
	}

	public WorldMapLayer(String mapbackground) {
		this.width = Screen.screenWidth;
		this.height = Screen.screenHeight;
		for (int i = 0; i < WORLD_MAP_BACKGROUND_IMAGE_COUNT; ++i) {
			// Image paths are the prefix plus a two-digit index starting at 1, so "bg" yields
			// "bg01.pkm" and "bg02.pkm".
			mapBackgrounds[i] = getBackgroundImage(String.format(Locale.ROOT, "%s%02d.pkm", mapbackground, i + 1));
		}
		backgroundCoords.put(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });
		backgroundCoords.rewind();
		// One square of worldMapBgSize pixels from the origin; drawBackgroundImage repositions it
		// by translation.
		float[] bgVertex = new float[] { 0, worldMapBgSize, worldMapBgSize, worldMapBgSize, 0, 0, worldMapBgSize, 0 };
		backgroundVertex.put(bgVertex);
		backgroundVertex.rewind();
		mapLine = FragmentFileManager.instance().getFragmentFile("mapc_icon");
		Fragment lineFragment = mapLine.getFragment(WORLD_MAP_ICON_BLUE_LINE);
		mapLineCoord = lineFragment.coords;
		mapLineHeight = lineFragment.height;

		// Horizontal quad is screen-wide and mapLineHeight tall; vertical quad is mapLineHeight
		// wide and screen-tall.
		float[] mapVertex = new float[] { 0, mapLineHeight, width, mapLineHeight, 0, 0, width, 0, 0, 0, 0, height,
				mapLineHeight, 0, mapLineHeight, height };
		mapLineVertex.put(mapVertex);
		mapLineVertex.rewind();
	}

	/**
	 * The centre stays at least half a screen from every map edge. With a width of 1100, cells of
	 * 100 and mapMaxX 201, x is clamped to the range 550 to 19550.
	 */
	private void setWorldMapPoint(float x, float y) {
		worldMapPoint.set(x, y);
		float halfScreenWidth = width * 0.5f;
		float halfScreenHeight = height * 0.5f;
		float minWidth = halfScreenWidth;
		float minHeight = halfScreenHeight;
		float maxWidth = mapMaxX * worldMapLineDistance.x - halfScreenWidth;
		float maxHeight = mapMaxY * worldMapLineDistance.y - halfScreenHeight;

		if (worldMapPoint.x < minWidth)
			worldMapPoint.x = minWidth;
		if (worldMapPoint.y < minHeight)
			worldMapPoint.y = minHeight;
		if (worldMapPoint.x > maxWidth)
			worldMapPoint.x = maxWidth;
		if (worldMapPoint.y > maxHeight)
			worldMapPoint.y = maxHeight;

		worldMapStartPoint.set(worldMapPoint.x - halfScreenWidth, worldMapPoint.y - halfScreenHeight);
		float carmackOffsetX = fmodf(worldMapStartPoint.x, worldMapBgSize);
		float carmackOffsetY = fmodf(worldMapStartPoint.y, worldMapBgSize);

		// Tile parity (times_x + times_y) % 2 produces the checkerboard. A start of (1030, 600)
		// with tile size 512 gives times 2 and 1, index 1, and a carmack offset of (6, 88).
		int times_x = (int) (worldMapStartPoint.x / worldMapBgSize);
		int times_y = (int) (worldMapStartPoint.y / worldMapBgSize);
		backgroundStartIndex = (times_x + times_y) % WORLD_MAP_BACKGROUND_IMAGE_COUNT;
		// fmodf keeps the sign of a negative start, so adding the tile size brings the offset back
		// into range.
		if (carmackOffsetX < 0)
			carmackOffsetX += worldMapBgSize;
		if (carmackOffsetY < 0)
			carmackOffsetY += worldMapBgSize;
		carmackPoint.x = carmackOffsetX;
		carmackPoint.y = carmackOffsetY;
		// This runs last so displayRect reflects the new start point.
		updateLayerOffset();
	}

	/**
	 * Static scratch list shared by all instances and cleared at the start of every
	 * updateActorDisappear.
	 */
	private static ArrayList<WorldMapActor> actorRemoved = new ArrayList<WorldMapActor>();

	public void moveCenterOffset(float offsetX, float offsetY) {
		if (offsetX != 0 || offsetY != 0) {
			setWorldMapPoint(worldMapPoint.x + offsetX, worldMapPoint.y + offsetY);
		}
	}

	@Override
	public void logic() {
		Taskforce tf = TaskforceLineActor.reachTF;
		if (tf != null && tf.updateStatus == ResourceUpdateStatus.ResourceUpdateStatusDeleted) {
			TaskforceLineActor.reachTF = null;
		}
		if (move2TargetPoint) {
			targetOffset.x *= 0.5f;
			targetOffset.y *= 0.5f;
			if (Math.abs(targetOffset.x) < 0.4f && Math.abs(targetOffset.y) < 0.4f) {
				move2TargetPoint = false;
			} else {
				moveCenterOffset(targetOffset.x, targetOffset.y);
			}
		}
		// Disappearing actors are removed before super.logic runs.
		updateActorDisappear();
		super.logic();
	}

	/**
	 * Disappearing actors are collected first and removed afterwards, so allNpcs is not modified
	 * while it is iterated. Removal also updates taskforces and frees the city's slot in cityIDs.
	 */
	private void updateActorDisappear() {
		actorRemoved.clear();
		for (Actor actor : allNpcs) {
			WorldMapActor mapActor = (WorldMapActor) actor;
			if (mapActor.isDisappear()) {
				actorRemoved.add(mapActor);
			}
		}
		for (WorldMapActor actor : actorRemoved) {
			removeNpc(actor);
			if (actor instanceof TaskforceLineActor) {
				taskforces.remove(actor);
			} else if (actor instanceof WorldMapCityActor) {
				ResourceUpdatable source = actor.getUpdatableSource();
				if (source instanceof BaseCityData) {
					cityIDs.delete(((BaseCityData) source).cityID);
				}
			}
		}
	}

	public static final int WORLD_MAP_LINES_SIZE = 20;
	public static final int WORLD_MAP_EFFECT_CHECK_EXPAND_BOUNDS = 0;

	public void drawLineCoordinates(Renderer r) {
		float startOffsetX = worldMapStartPoint.x;
		float startOffsetY = worldMapStartPoint.y;
		// Screen x of the first cell centre: a start of 250 with cells of 100 gives -50 + 50 = 0,
		// the centre of the cell spanning 200 to 300.
		float startX = -fmodf(startOffsetX, worldMapLineDistance.x) + worldMapLineDistance.x * 0.5f;
		float startY = -fmodf(startOffsetY, worldMapLineDistance.y) + worldMapLineDistance.y * 0.5f;
		int startCoordX = (int) ((worldMapStartPoint.x - 0.01f) / worldMapLineDistance.x);
		int startCoordY = (int) ((worldMapStartPoint.y - 0.01f) / worldMapLineDistance.y);
		int color = r.getColor();
		for (int i = 0; i < 12; ++i) {
			// Indices past the last column wrap to 0.
			if (startCoordX > mapMaxX - 1) {
				startCoordX = 0;
			}
			float alpha = WORLD_MAP_COORDINATE_FONT_MAX_ALPHA;
			// Alpha scales linearly near either edge: a label at x 50 gets 0.8 * 50 / 100 = 0.4.
			if (startX < WORLD_MAP_COORDINATE_FONT_FADE_DIS) {
				alpha *= startX / WORLD_MAP_COORDINATE_FONT_FADE_DIS;
			} else if (width - startX < WORLD_MAP_COORDINATE_FONT_FADE_DIS) {
				alpha *= (width - startX) / WORLD_MAP_COORDINATE_FONT_FADE_DIS;
			}

			if (highlightPoint.x == startCoordX) {
				r.setColor(DataConvertUtil.getColor(1.f, 1.f, 0, alpha));
			} else {
				r.setColor(DataConvertUtil.getColor(0.15f, 1.f, 0.9f, alpha));
			}
			// Column labels sit along the bottom edge, and row labels are right-aligned 5 pixels
			// from the right edge.
			coordFont.drawString(r, "x" + startCoordX, startX, height - coordFont.fontHeight, Paint.Align.CENTER,
					null);
			startCoordX += 1;
			startX += worldMapLineDistance.x;
		}

		for (int i = 0; i < 8; ++i) {
			if (startCoordY > mapMaxY - 1)
				startCoordY = 0;
			float alpha = WORLD_MAP_COORDINATE_FONT_MAX_ALPHA;
			if (startY < WORLD_MAP_COORDINATE_FONT_FADE_DIS) {
				alpha *= startY / WORLD_MAP_COORDINATE_FONT_FADE_DIS;
			} else if (height - startY < WORLD_MAP_COORDINATE_FONT_FADE_DIS) {
				alpha *= (height - startY) / WORLD_MAP_COORDINATE_FONT_FADE_DIS;
			}
			if (highlightPoint.y == startCoordY) {
				r.setColor(DataConvertUtil.getColor(1.f, 1.f, 0, alpha));
			} else {
				r.setColor(DataConvertUtil.getColor(0.15f, 1.f, 0.9f, alpha));
			}
			coordFont.drawString(r, "y" + startCoordY, width - 5, startY - coordFont.fontHeight * 0.5f,
					Paint.Align.RIGHT, null);
			startCoordY += 1;
			startY += worldMapLineDistance.y;
		}

		// Restores the caller's renderer colour, which every label draw changed.
		r.setColor(color);
	}

	@Override
	protected void drawSortedActor(Renderer r) {
		r.save();
		r.translate(-worldMapStartPoint.x, -worldMapStartPoint.y);
		super.drawSortedActor(r);
		r.restore();
	}

	@Override
	protected void drawPostActor(Renderer r) {
		// The battle show point is reset before any post actor draws.
		WorldMapBattleActor.resetShowPoint();
		r.save();
		r.translate(-worldMapStartPoint.x, -worldMapStartPoint.y);
		super.drawPostActor(r);
		r.restore();
	}

	@Override
	protected void drawPreActor(Renderer r) {
		drawBackground(r);
		r.save();
		r.translate(-worldMapStartPoint.x, -worldMapStartPoint.y);
		super.drawPreActor(r);
		if (mapView instanceof WorldView) {
			WorldView worldView = (WorldView) mapView;
			if (worldView.mapStatus != WorldView.WorldMapStatus.WorldMapStatusRelocate) {
				for (TaskforceLineActor taskforceActor : taskforces) {
					taskforceActor.drawTaskforceLine(r, false);
				}
			}
		}
		r.restore();
	}

	/**
	 * The order sets layering: background first, then the border shade, then grid lines on top.
	 */
	private void drawBackground(Renderer r) {
		drawBackgroundImage(r);
		drawUnreachableArea(r);
		drawMapLines(r);
	}

	private void drawMapLines(Renderer r) {
		Image mapLineImage = mapLine.getImage(0);
		if (mapLineImage != null) {
			// Lines are offset by the start point modulo the cell size, so they scroll with the
			// map.
			float startX = fmodf(worldMapStartPoint.x + mapLineHeight, worldMapLineDistance.x);
			float startY = fmodf(worldMapStartPoint.y + mapLineHeight, worldMapLineDistance.y);

			// horizontal lines use the first half of the vertex buffer
			r.save();
			r.translate(0, -startY + mapLineHeight * 0.5f);
			mapLineVertex.position(0);
			for (int i = 0; i < 8; ++i) {
				// Additive blending with a dark grey tint.
				r.renderImage(mapLineImage, mapLineVertex, mapLineCoord, Color.DKGRAY, false, GL10.GL_SRC_ALPHA,
						GL10.GL_ONE);
				r.translate(0, worldMapLineDistance.y);
			}
			r.restore();

			// vertical lines use the second half of the vertex buffer
			r.save();
			r.translate(-startX + mapLineHeight * 0.5f, 0);
			mapLineVertex.position(8);
			for (int i = 0; i < 12; ++i) {
				r.renderImage(mapLineImage, mapLineVertex, mapLineCoord, Color.DKGRAY, false, GL10.GL_SRC_ALPHA,
						GL10.GL_ONE);
				r.translate(worldMapLineDistance.x, 0);
			}
			r.restore();
		}
	}

	/**
	 * Covers the screen area inside the border cells with 50% black. The top strip reaches from
	 * the screen top to one cell height in map space, so an offset of 30 with cells of 100 gives
	 * 70 pixels. The side strips start below the top strip and shrink by both strip heights, so
	 * the corners are shaded once.
	 */
	private void drawUnreachableArea(Renderer r) {
		if (unreachBorderSize != 0) {
			int unreacableColor = Color.argb(0x80, 0x00, 0x00, 0x00);
			float unreachOffsetX = worldMapStartPoint.x;
			float unreachOffsetY = worldMapStartPoint.y;
			float unreachGridWidth = worldMapLineDistance.x;
			float unreachGridHeight = worldMapLineDistance.y;
			float topHeight = 0;
			float unreachHeight = height;

			if (unreachOffsetY < unreachBorderSize * unreachGridHeight) {
				float unReachHeight = unreachGridHeight - unreachOffsetY;
				r.fillRect(0, 0, width, unReachHeight, unreacableColor);
				topHeight = unReachHeight;
				unreachHeight -= unReachHeight;
			}

			unreachOffsetY += height;
			float topUnreachHeight = unreachGridHeight * (mapMaxY - unreachBorderSize);
			if (unreachOffsetY > topUnreachHeight) {
				float hHeight = unreachOffsetY - topUnreachHeight;
				r.fillRect(0, height - hHeight, width, hHeight, unreacableColor);
				unreachHeight -= hHeight;
			}

			if (unreachOffsetX < unreachBorderSize * unreachGridWidth) {
				float shWidth = unreachGridWidth - unreachOffsetX;
				r.fillRect(0, topHeight, shWidth, unreachHeight, unreacableColor);
			}

			float unreachWidth = unreachGridWidth * (mapMaxX - unreachBorderSize);
			unreachOffsetX += width;
			if (unreachOffsetX > unreachWidth) {
				float shWidth = unreachOffsetX - unreachWidth;
				r.fillRect(width - shWidth, topHeight, shWidth, unreachHeight, unreacableColor);
			}
		}
	}

	/**
	 * Draws the base tile at minus the carmack offset, and also the right, lower and diagonal
	 * tiles when the screen runs past that tile's edge. The diagonal tile reuses the base image,
	 * and the right and lower tiles use the other image. ONE/ZERO blending overwrites without
	 * blending.
	 */
	private void drawBackgroundImage(Renderer r) {
		r.save();
		r.translate(-carmackPoint.x, -carmackPoint.y);
		r.renderImage(mapBackgrounds[backgroundStartIndex], backgroundVertex, backgroundCoords, Color.WHITE, false,
				GL10.GL_ONE, GL10.GL_ZERO, 4);
		float leftOffset = carmackPoint.x + width - worldMapBgSize;
		float topOffset = carmackPoint.y + height - worldMapBgSize;
		if (leftOffset > 0 && topOffset > 0) {
			r.save();
			r.translate(worldMapBgSize, worldMapBgSize);
			r.renderImage(mapBackgrounds[backgroundStartIndex], backgroundVertex, backgroundCoords, Color.WHITE, false,
					GL10.GL_ONE, GL10.GL_ZERO, 4);
			r.restore();
		}
		int nextBackgroundIndex = (backgroundStartIndex + 1) % WORLD_MAP_BACKGROUND_IMAGE_COUNT;
		if (leftOffset > 0) {
			r.save();
			r.translate(worldMapBgSize, 0);
			r.renderImage(mapBackgrounds[nextBackgroundIndex], backgroundVertex, backgroundCoords, Color.WHITE, false,
					GL10.GL_ONE, GL10.GL_ZERO, 4);
			r.restore();
		}
		if (topOffset > 0) {
			r.save();
			r.translate(0, worldMapBgSize);
			r.renderImage(mapBackgrounds[nextBackgroundIndex], backgroundVertex, backgroundCoords, Color.WHITE, false,
					GL10.GL_ONE, GL10.GL_ZERO, 4);
			r.restore();
		}
		r.restore();
	}

	/**
	 * Draws one taskforce's line and sprite in map space outside the normal actor pass; a null
	 * argument is ignored.
	 */
	public void drawActorInLayer(final TaskforceLineActor actor, final Renderer r) {
		if (actor == null || r == null)
			return;
		r.save();
		r.translate(-worldMapStartPoint.x, -worldMapStartPoint.y);
		actor.drawTaskforceLine(r, true);
		actor.draw(r);
		r.restore();
	}

	@Override
	public boolean handleTouchDown(MotionEvent event) {
		// Any touch cancels a glide in progress.
		move2TargetPoint = false;
		return super.handleTouchDown(event);
	}

	public void setHighlightCoord(float x, float y) {
		Point p = getCoordinatePointInMap(x, y);
		highlightPoint.set(p.x, p.y);
	}

	public void setHighlightCoordNone() {
		highlightPoint.set(-1, -1);
	}

	/**
	 * x and y are in grid units and are scaled without a half-cell offset. For a glide, the offset
	 * is measured from the centre at the time of the call.
	 */
	public void setCenerPoint(float x, float y, boolean immediately) {
		float worldX = x * worldMapLineDistance.x;
		float worldY = y * worldMapLineDistance.y;
		if (immediately) {
			setWorldMapPoint(worldX, worldY);
		} else {
			float offsetX = worldX - worldMapPoint.x;
			float offsetY = worldY - worldMapPoint.y;
			targetOffset.set(offsetX, offsetY);
			move2TargetPoint = true;
		}
	}

	/**
	 * Adds the start point to the screen point and truncates by cell size, so screen (30, 40) with
	 * start (250, 0) and cells of 100 gives cell (2, 0).
	 */
	public Point getCoordinatePointInMap(float x, float y) {
		float worldX = (x + worldMapStartPoint.x);
		float worldY = (y + worldMapStartPoint.y);
		int coordinateX = (int) (worldX / worldMapLineDistance.x);
		int coordinateY = (int) (worldY / worldMapLineDistance.y);
		return new Point(coordinateX, coordinateY);
	}

	/**
	 * In city-sign mode, subtracting the start point cancels the addition in
	 * getCoordinatePointInMap, so x and y are read as map pixels. Only cells where both
	 * coordinates are 3 mod 4 are slots, and a free slot yields a Point. Otherwise the result
	 * holds the sources of the actors that respond to the touch.
	 */
	public ArrayList<Object> getSourceAtPoint(float x, float y) {
		touchPointSource.clear();
		if (showCitySign) {
			Point p = getCoordinatePointInMap(x - worldMapStartPoint.x, y - worldMapStartPoint.y);
			int pointX = p.x;
			int pointY = p.y;
			if ((pointX & 3) == 3 && (pointY & 3) == 3) {
				if (!hasCityInLocation(pointX, pointY)) {
					if (tempCitySprite == null) {
						tempCitySprite = new Sprite("mapc_icon");
						GameContext context = GameContext.getInstance();
						int level = context.city.ownerLevel;
						// A level of 15 gives 24 / 10 + 40 = 42, and a level of 10 gives 41.
						int aniID = (level + 9) / 10 + 40;
						tempCitySprite.setCurrentAnimationID(aniID);
						tempCitySprite.color = DataConvertUtil.getColorWithWhite(1.f, 0.5f);
						tempCitySprite.setFragmentColor("mapc_icon", 27, GameConstant.RELATIONSHIP_COLOR_MYSELF);
						tempCitySprite.setFragmentColor("mapc_icon", 82, GameConstant.RELATIONSHIP_COLOR_MYSELF);
						tempCitySprite.setFragmentColor("mapc_icon", 84, GameConstant.RELATIONSHIP_COLOR_MYSELF);
					}
					tempCitySprite.visible = true;
					PointF pos = getWorldMapActorPosition(pointX, pointY);
					tempCitySprite.setPosition(pos.x, pos.y);
					touchPointSource.add(new Point(pointX, pointY));
				}
			}
		} else {
			pushMatchActor(x, y, touchPointSource);
		}
		return touchPointSource;
	}

	private void pushMatchActor(float x, float y, ArrayList<Object> array) {
		for (Actor actor : allNpcs) {
			if (actor instanceof WorldMapActor) {
				WorldMapActor mapActor = (WorldMapActor) actor;
				if (mapActor.isResponseTouchEnd(x, y)) {
					ResourceUpdatable source = mapActor.getUpdatableSource();
					array.add(source);
				}
			}
		}
	}

	/**
	 * Returns true, which counts as occupied, unless the cell is in the WorldView's current rect
	 * and more than 6 cells inside every edge; only then does cityIDs decide. With mapMax 201,
	 * that is x and y from 7 to 193.
	 */
	private boolean hasCityInLocation(int pointX, int pointY) {
		boolean result = true;
		WorldView worldView = (WorldView) mapView;
		if (worldView.curMapRect.contains(pointX, pointY)) {
			int borderSize = 6;
			if (pointX > borderSize
					&& pointX < mapMaxX - 1 - borderSize
					&& pointY > borderSize
					&& pointY < mapMaxY - 1 - borderSize) {
				int cityID = BaseCityData.getCityIDByXY(pointX, pointY);
				result = cityIDs.get(cityID, false);
			}
		}
		return result;
	}

	/**
	 * Centre of a cell in map pixels: cell (3, 7) with cells of 100 gives (350, 750).
	 */
	public static PointF getWorldMapActorPosition(float gridX, float gridY) {
		float x = worldMapLineDistance.x * gridX + worldMapLineDistance.x * 0.5f;
		float y = worldMapLineDistance.y * gridY + worldMapLineDistance.y * 0.5f;
		return new PointF(x, y);
	}

	/**
	 * Dispatches on the object's runtime type. A city actor is reused or pooled and has its ID
	 * recorded. A battle actor is only touched when the context says the effect should show; an
	 * existing one that should no longer show is switched to status 2.
	 */
	public void addWorldMapSource(Object object) {
		WorldView worldView = (WorldView) mapView;
		if (worldView != null) {
			if (object instanceof MiniMapPlayerInfo) {
				MiniMapPlayerInfo playerInfo = (MiniMapPlayerInfo) object;
				playerInfo.officer.icon = playerInfo.playerIcon;
				updateTaskforce(playerInfo, worldView);
			} else if (object instanceof MiniMapMissionInfo) {
				MiniMapMissionInfo missionInfo = (MiniMapMissionInfo) object;
				updateMiniMapMissionInfo(missionInfo, worldView);
			} else if (object instanceof Taskforce) {
				Taskforce tf = (Taskforce) object;
				updateTaskforce(tf, worldView);
			} else if (object instanceof BaseCityData) {
				BaseCityData cityData = (BaseCityData) object;
				WorldMapCityActor actor = (WorldMapCityActor) getMatchActor(cityData);
				if (actor == null) {
					if (cityCache.isEmpty()) {
						actor = new WorldMapCityActor(cityData);
					} else {
						actor = cityCache.pop();
						actor.setSource(cityData);
						actor.changeStatus(0, true);
					}
					cityIDs.put(cityData.cityID, true);

					addActorToPreNpc(actor);
					actor.mapView = worldView;
				}
			} else if (object instanceof BattleEvent) {
				BattleEvent event = (BattleEvent) object;
				GameContext context = GameContext.getInstance();

				if (context.isBattleNeedShowEffect(event, true)) {
					WorldMapBattleActor battleActor = (WorldMapBattleActor) getMatchActor(event);
					if (WorldMapBattleActor.checkBattleActorShouldShow(event)) {
						if (battleActor == null) {
							battleActor = new WorldMapBattleActor(event);
							addActorToPostNpcs(battleActor);
							battleActor.mapView = worldView;
						}
					} else if (battleActor != null) {
						battleActor.changeStatus(2, true);
					}
				}
			}
		}
	}

	/**
	 * Reuses a matching mission actor and refreshes its source, or creates and adds one; either
	 * way it is bound to the view.
	 */
	private void updateMiniMapMissionInfo(MiniMapMissionInfo info, WorldView worldView) {
		MiniMapMissionActor missionActor = null;
		Actor actor = getMatchActor(info);
		if (actor instanceof MiniMapMissionActor) {
			missionActor = (MiniMapMissionActor) actor;
		}
		if (missionActor == null) {
			missionActor = new MiniMapMissionActor(info);
			addActorToPreNpc(missionActor);
		} else {
			missionActor.setSource(info);
		}
		missionActor.mapView = worldView;
	}

	/**
	 * An army that is not the player's own and cannot go on expedition is marked for removal. A
	 * new actor is made only for a live taskforce that is not marked: missions go to the pre list,
	 * others to the variable list, and all join taskforces. For an existing actor, being marked
	 * sets its old source to deleted; otherwise a mission refreshes its active status and player
	 * info swaps in the new source. Returns the actor or null.
	 */
	private TaskforceLineActor updateTaskforce(Taskforce tf, WorldView worldView) {
		if (tf == null || worldView == null)
			return null;

		TaskforceLineActor taskforceActor;
		GameContext context = GameContext.getInstance();
		boolean shouldRemove = tf.type == TaskforceType.TaskforceTypeArmy
				&& tf.relationShip != RelationShip.RelationShipMyself
				&& !context.isTaskforceCanExpedition(tf);

		taskforceActor = (TaskforceLineActor) getMatchActor(tf);
		if (taskforceActor == null) {
			if (!shouldRemove && tf.updateStatus != ResourceUpdateStatus.ResourceUpdateStatusDeleted) {
				if (!taskforceCache.isEmpty()) {
					taskforceActor = taskforceCache.pop();
					taskforceActor.setSource(tf);
					taskforceActor.changeStatus(0, true);
				} else {
					if (tf instanceof MiniMapPlayerInfo) {
						MiniMapPlayerInfo info = (MiniMapPlayerInfo) tf;
						info.officer.icon = info.playerIcon;
						taskforceActor = new MiniMapPlayerActor(info);
					} else {
						taskforceActor = new TaskforceLineActor(tf);
					}
				}
				taskforceActor.mapView = worldView;
				if (tf.type == TaskforceType.TaskforceTypeMission) {
					addActorToPreNpc(taskforceActor);
				} else {
					addActorToVariableNpc(taskforceActor);
				}
				taskforces.add(taskforceActor);
			} else {
				taskforceActor = null;
			}
		} else {
			Taskforce oldTf = taskforceActor.source;
			if (shouldRemove) {
				oldTf.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusDeleted;
			} else {
				if (oldTf.type == TaskforceType.TaskforceTypeMission) {
					taskforceActor.updateMissionActiveStatus();
				} else if (oldTf instanceof MiniMapPlayerInfo) {
					MiniMapPlayerInfo info = (MiniMapPlayerInfo) oldTf;
					taskforceActor.setSource(tf);
				}
			}
		}
		return taskforceActor;
	}

	public void hideTempCitySprite() {
		if (tempCitySprite != null)
			tempCitySprite.visible = false;
	}

	/**
	 * Places signs on cells that are 3 mod 4 across displayRect wherever no city is present.
	 * Alignment example: a left cell of 13 gives (13 - 4) / 4 * 4 - 1 = 7, and a left cell of 2
	 * gives -1. When x passes the right edge the scan moves down one row of slots, and it stops
	 * once y passes the bottom.
	 */
	public void drawAvailableCitySign(Renderer r) {
		float offsetX = -worldMapStartPoint.x;
		float offsetY = -worldMapStartPoint.y;
		if (citySign == null) {
			citySign = new Sprite("mapc_icon");
			citySign.setCurrentAnimationID(8);
		}
		r.save();
		float gridWidth = worldMapLineDistance.x;
		float gridHeight = worldMapLineDistance.y;

		int startGridX = (int) (displayRect.left / gridWidth);
		int startGridY = (int) (displayRect.top / gridHeight);
		int bldinLength = 4;
		startGridX = (startGridX - bldinLength) / bldinLength * bldinLength - 1;
		startGridY = (startGridY - bldinLength) / bldinLength * bldinLength - 1;

		int oldGridX = startGridX;

		PointF pos = getWorldMapActorPosition(startGridX, startGridY);

		float startX = pos.x;
		float startY = pos.y;
		float endX = displayRect.right;
		float endY = displayRect.bottom;
		float screenDis = UIMainView.Scale2x(0.5f);
		float xAdd = gridWidth * bldinLength;
		float yAdd = gridHeight * bldinLength;
		r.translate(offsetX, offsetY);
		while (startY <= endY) {
			if (!hasCityInLocation(startGridX, startGridY)) {
				citySign.draw(r, startX, startY, screenDis, screenDis);
			}
			startGridX += bldinLength;
			startX += xAdd;
			if (startX > endX) {
				startX = pos.x;
				startGridX = oldGridX;
				startGridY += bldinLength;
				startY += yAdd;
			}
		}
		citySign.update();

		if (tempCitySprite != null && tempCitySprite.visible) {
			tempCitySprite.draw(r);
		}

		r.restore();
	}

	/**
	 * Marks each of the context's taskforces whose time-based route index is 0 and whose route has
	 * more than one point, placing the sign up and to the left of its cell centre.
	 */
	public void drawActorWaitingSign(Renderer r) {
		GameContext context = GameContext.getInstance();
		Collection<Taskforce> taskforces = context.getTaskforceList();
		if (taskforces.size() == 0)
			return;
		if (taskforceWaitSign == null) {
			taskforceWaitSign = new Sprite("buildingname");
			taskforceWaitSign.setScaleSize(UIMainView.Scale2x(0.5f));
		}
		float offsetX = -worldMapStartPoint.x;
		float offsetY = -worldMapStartPoint.y;
		r.save();
		r.translate(offsetX, offsetY);
		int SIGN_OFFSET = UIMainView.Scale2x(-12);
		for (Taskforce tf : taskforces) {
			if (tf.getRouteIndexCalcByTime() == 0 && tf.routeSize > 1) {
				final Point pos = tf.pos;
				PointF offset = getWorldMapActorPosition(pos.x, pos.y);
				taskforceWaitSign.positionX = offset.x + SIGN_OFFSET;
				taskforceWaitSign.positionY = offset.y + SIGN_OFFSET;
				taskforceWaitSign.draw(r);
			}
		}
		taskforceWaitSign.update();
		r.restore();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<TaskforceLineActor> getTaskforceList() {
		return taskforces;
	}

	/**
	 * Converts the given Point in place and returns it. Each compound assignment truncates to int,
	 * so (3, 7) with cells of 100 becomes (350, 750).
	 */
	public static Point getWorldActorPosition(Point coord) {
		coord.x *= worldMapLineDistance.x;
		coord.y *= worldMapLineDistance.y;
		coord.x = (int) (coord.x + worldMapLineDistance.x * 0.5f);
		coord.y = (int) (coord.y + worldMapLineDistance.y * 0.5f);
		return coord;
	}
}
