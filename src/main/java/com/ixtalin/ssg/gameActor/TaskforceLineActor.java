/*
 * Drives one taskforce on the world map: its sprite or officer-head texture, its route line, a
 * stay flag, mission level markers and a countdown. `draw` and `logic` are called each frame and
 * read the `Taskforce` in `source`. `checkUpdate` rebuilds the actor through `updateSource`
 * whenever `source` is flagged as updated. Touch handlers edit the owner's route in order.
 * `isResponseTouchBegan` picks the end or the current point, `responseMoveAction` grows a grid
 * path in the static `tempPoints`, and `responseEndAction` compares that path with the route and,
 * after a 300 delay, sends a change request. All instances share the vertex buffers, `tempPoints`
 * and the selection effect, so they hold one edit path at a time.
 */
package com.ixtalin.ssg.gameActor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.openGL.ImageFont;
import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Fragment;
import com.ixtalin.engine.sprite.FragmentFile;
import com.ixtalin.engine.sprite.FragmentFileManager;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.MathUtil;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.ResourceUpdatable;
import com.ixtalin.ssg.gameData.ResourceUpdateStatus;
import com.ixtalin.ssg.gameData.questMission.MissionInfo;
import com.ixtalin.ssg.gameData.taskforce.RelationShip;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameData.taskforce.TaskforceType;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;
import com.ixtalin.ssg.view.world.WorldMapLayer;
import com.ixtalin.ssg.view.world.WorldView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Map actor for one taskforce. Mission taskforces use the "mapc_icon" sprite; other types use
 * "worldMapIcon" or a generated head texture that moves along the route.
 */
public class TaskforceLineActor extends WorldMapActor {
	public static final int TaskforceLineColorRed  = 0;
	public static final int TaskforceLineColorBlue = 1;
	/**
	 * Caps both the `tempPoints` array and the `index + size` bound checked in `setTempPoints`.
	 */
	public static final int TASKFORCE_LINE_MAX_LEN = 100;
	public static final float TASKFORCE_FRAGMENT_POINT_SIZE = 26;
	public static final float TASKFORCE_MOVE_POINT_SIZE = 8.0f;
	public static final float TASKFORCE_FRAGMENT_LINE_WIDTH = 12;
	/**
	 * `logic` moves `movePointIndex` by this step and wraps it at
	 * `TASKFORCE_LINE_MOVE_POINT_PER_LINE`, so one full cycle takes 10 / 0.1 = 100 ticks.
	 */
	public static final float TASKFORCE_LINE_MOVE_POINT_SPEED = 1 / 10.0f;
	public static final int TASKFORCE_LINE_MOVE_POINT_PER_LINE = 10;
	/**
	 * Number of ticks `stayFlagLogic` spends scaling the stay flag up from 0 to 1, or back down.
	 */
	public static final int TASKFORCE_STAY_FLAG_SHOW_TIME = 18;
	
	/**
	 * Palette index applied to the sprite while the actor is in any selected state.
	 */
	public static final int TASKFORCE_SELECTED_PAL_INDEX = 4;
	
	/**
	 * The states are ordered and the code compares them with `<`, `>` and `<=`. Line is below
	 * Current and End, so keep this ordering if states are added.
	 */
	public static final int TaskforceSelectNone = 0;
	public static final int TaskforceSelectLine = 1;
	public static final int TaskforceSelectCurrent = 2;
	public static final int TaskforceSelectEnd = 3;
	
	/**
	 * The fragment used for color slot i is start ID + i, so line fragments are 1 and 2 and point
	 * fragments are 6 and 7.
	 */
	public static final int TASKFORCE_POINT_START_FRAGMENT_ID = 6;
	public static final int TASKFORCE_LINE_START_FRAGMENT_ID = 1;
	
	/**
	 * Slot 0 draws the taskforce's own route and slot 1 draws the temporary edit path (see the
	 * `colorIndex` arguments in `drawTaskforceLine`).
	 */
	public static final int TASKFORCE_LINE_COLOR_NUM = 2;
	/**
	 * `drawTaskforceLine` lowers `lineAdditionMoveLen` by 0.25 and adds this value back whenever
	 * it drops below it. After the first frames this keeps it in [14, 28), which scrolls the line
	 * texture horizontally.
	 */
	public static final int TASKFORCE_LINE_ADDITION_MOVE_MAX_LEN = 14;
	
	/**
	 * Grid points of the route being edited, preallocated once. Only the first `tempPointLen`
	 * entries of the current actor are meaningful.
	 */
	public static final Point[] tempPoints = new Point[TASKFORCE_LINE_MAX_LEN];
	/**
	 * Upper limit for `addNewTempPoint`. It is set only by `setTempPoints`, to
	 * `TASKFORCE_LINE_MAX_LEN - index`.
	 */
	private static int currentMaxSize = TASKFORCE_LINE_MAX_LEN;
	static {
		for (int i = 0; i < tempPoints.length; i++) {
			tempPoints[i] = new Point();
		}
	}
	
	/**
	 * 4 vertices × 2 floats × 4 bytes = 32 bytes: one quad centred on the origin, used for every
	 * route point.
	 */
	private static final FloatBuffer pointVertex = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
	/**
	 * Rewritten on each `drawFirstLine` call, because that segment's length changes as the
	 * taskforce moves.
	 */
	private static FloatBuffer firstLineVertex = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
	private static FloatBuffer firstLineCoords = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
	/**
	 * Four direction quads of 4 vertices × 2 floats each. `drawLine` selects one by setting the
	 * position to `8 * dir`.
	 */
	private static final FloatBuffer lineVertex = ByteBuffer.allocateDirect(8 * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	private static final FloatBuffer lineCoords = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
	/**
	 * Static, so every `drawTaskforceLine` call of every instance advances the same scroll offset.
	 */
	private static float lineAdditionMoveLen = 0;
	private static int movePointShowCount = 0;
	/**
	 * A single effect shared by all actors. `setSelectStatus` repositions and restarts it when an
	 * actor goes from None to Line.
	 */
	private static Sprite selectedEffect = new Sprite("mapc_icon");

	/* 用来存放任务力量作为target时候的任务力量 */
	public static Taskforce reachTF = null;
	private static FragmentFile effectHolder = null;
	private static Fragment[] lineFragments = new Fragment[TASKFORCE_LINE_COLOR_NUM];
	private static Fragment[] pointFragments = new Fragment[TASKFORCE_LINE_COLOR_NUM];
	/**
	 * Vertices sit at ±`LINE_WIDTH`, so the drawn line is twice this value thick.
	 */
	public static final float LINE_WIDTH = UIMainView.Scale2x(3.0f);
	private static ImageFont timeFont = null;
	/**
	 * Power-of-two texture size of the fragment image. `updateLineCoords` divides pixel positions
	 * by it to get texture coordinates.
	 */
	private static final float width2N;
	private static final float height2N;
	static {
		// The glyph set covers only digits, "+" and "-", which is everything `drawTimeSymbol`
		// prints.
		timeFont = ImageFont.initWithText("1234567890+-", 1, 16, Color.WHITE, 2, Color.BLACK);
		selectedEffect.setCurrentAnimationID(8);
		selectedEffect.loopCount = 1;
		
		// Class initialisation depends on the "mapc_icon" fragment file being available from
		// `FragmentFileManager` at this point.
		effectHolder = FragmentFileManager.instance().getFragmentFile("mapc_icon");
		int i;
		for (i = 0; i < TASKFORCE_LINE_COLOR_NUM; i++) {
			lineFragments[i] = effectHolder.getFragment(i + TASKFORCE_LINE_START_FRAGMENT_ID);
			pointFragments[i] = effectHolder.getFragment(i + TASKFORCE_POINT_START_FRAGMENT_ID);
		}
		
		//init pointVertex vertex
		float pointHalfSize = UIMainView.Scale2x(6);
		pointVertex.rewind();
		float[] temp = new float[] {
				-pointHalfSize, pointHalfSize,	//left top
				pointHalfSize, pointHalfSize,	//right top
				-pointHalfSize, -pointHalfSize, 
				pointHalfSize, -pointHalfSize,
		};
		pointVertex.put(temp);
		pointVertex.rewind();
		// Spacing of one grid cell on screen, in x and y. Every route grid step is multiplied by
		// these values.
		PointF p = WorldMapLayer.worldMapLineDistance;
		float disX = p.x;
		float disY = p.y;
		float LINE_WIDTH = TaskforceLineActor.LINE_WIDTH;
		
		// One quad per direction, each starting at the origin and spanning one cell: 0 is +x, 1 is
		// −y, 2 is −x, 3 is +y. This matches the `dir` values chosen in `drawLine`.
		temp = new float[] { 
				0, LINE_WIDTH,	//top left
				disX, LINE_WIDTH,	//top right
				0, -LINE_WIDTH,
				disX, -LINE_WIDTH, 
				
				LINE_WIDTH, 0,	//right top
				LINE_WIDTH, -disY,	//right bottom
				-LINE_WIDTH, 0,
				-LINE_WIDTH, -disY, 
				
				0, -LINE_WIDTH,	//bottom right
				-disX, -LINE_WIDTH,	//bottom left
				0, LINE_WIDTH,
				-disX, LINE_WIDTH, 
				
				-LINE_WIDTH, 0,	//left bottom
				-LINE_WIDTH, disY,	//left top
				LINE_WIDTH, 0,
				LINE_WIDTH, disY, 
		};
		lineVertex.put(temp);
		lineVertex.rewind();
		// The image dimensions are rounded up to powers of two here so the texture coordinates
		// computed later match the texture's actual storage size.
		Image image = effectHolder.getImage(0);
		width2N = MathUtil.getNextPot(image.getWidth());
		height2N = MathUtil.getNextPot(image.getHeight());
	}

	private int lineLen = 0;
	private int lineColor = Color.WHITE;
	public Taskforce source = null;
	/**
	 * Bounding box of the route in map coordinates, rebuilt by `updateNewRoute`.
	 */
	private RectF lineVisibleRect = new RectF();
	public int selectStatus = TaskforceSelectNone;
	/**
	 * Set by `responseMoveAction` and cleared on every status change in `setSelectStatus`.
	 */
	public boolean moved = false;
	/**
	 * Number of valid entries in the shared `tempPoints` for this actor's edit.
	 */
	public int tempPointLen = 0;
	
	private boolean showLevelIndicator = false;
	private Fragment questLevelFragment = null;
	private int questLevel = 0;
	/**
	 * Absolute move index captured when Current or End is selected. `logic` falls back to Line
	 * when it changes, and `confirmTempPoint` adds it to the change index.
	 */
	private int recordMovedIndex = 0;

	private Sprite pointAni = null;
	private Sprite timeAni = null;
	private int disappearCount = 0;

	/**
	 * Animated phase in [0, 10). It counts up in Line and down in Current/End.
	 */
	private float movePointIndex = 0;
	private int stayFlagTimeCounter = 0;
	private Sprite stayFlagAni = null;
	/**
	 * 0 means the flag is growing, 1 fully shown, and 2 shrinking; `stayFlagLogic` steps through
	 * these.
	 */
	private int stayFlagStatus = 0;
	/**
	 * Size of the flag sprite, compared in `showStayFlay` against the distance to the visible
	 * map's start edge.
	 */
	private PointF stayFlaySize = new PointF();
	public boolean stayStatus = false;
	/**
	 * Captured from `stayStatus` in `responseEndAction`. It is sent with the route request and
	 * compared in `getChangeLineIndex`.
	 */
	private boolean stayPurpose = false;
	/**
	 * Integer route index at the last animation/facing refresh. `updateSource` sets it to -1 for
	 * taskforces that have not yet started.
	 */
	private int currentDisplayRouteIndex = 0;
	
	public TaskforceLineActor(Taskforce tf) {
		actorType = 1002;
		setSource(tf);
		// `updateSource` has already run with `stayStatus` still false, so during construction the
		// `else if (source.stayAtLastPoint)` branch there decides whether the flag is shown.
		stayStatus = tf.stayAtLastPoint;
		
		pointAni = new Sprite("mapc_icon");
		pointAni.setScaleSize(UIMainView.Scale2x(0.5f));
		pointAni.setCurrentAnimationID(12);
		
		timeAni = new Sprite("mapc_icon");
		timeAni.visible = false;
		
		stayFlagAni = new Sprite("mapc_icon");
		stayFlagAni.setCurrentAnimationID(18);
		// Captures the flag sprite's width and height for `showStayFlay`'s edge tests.
		RectF r = stayFlagAni.getBoundingBox();
		stayFlaySize.set(r.width(), r.height());
	}
	
	/**
	 * Scratch array shared by `updateLineCoords` and `drawFirstLine`. Each fills and copies it out
	 * before returning.
	 */
	private static float[] tempFloat = new float[8];
	/**
	 * Builds texture coordinates for a strip `width` pixels wide, starting at the fragment's x
	 * plus the scroll offset, so longer quads sample more texture instead of stretching. Example:
	 * fragment x 10, offset 14, width 48, `width2N` 256 give u from 24/256 = 0.094 to 72/256 =
	 * 0.281. The first two vertices get the bottom v, matching the top edge of the vertex quads.
	 */
	private static void updateLineCoords(int index, float width, FloatBuffer coords) {
		Fragment fragment = lineFragments[index];
		float x = fragment.x + lineAdditionMoveLen;
		float y = fragment.y;
		
		float left = x / width2N;
		float right = left + width / width2N;
		float top = y / height2N;
		float bottom = top + fragment.height / height2N;
		
		tempFloat[0] = left;
		tempFloat[1] = bottom;
		tempFloat[2] = right;
		tempFloat[3] = bottom;
		
		tempFloat[4] = left;
		tempFloat[5] = top;
		tempFloat[6] = right;
		tempFloat[7] = top;
		coords.put(tempFloat);
		coords.rewind();
	}

	public void setSource(Taskforce tf) {
		source = tf;
		updateSource();
	}

	/**
	 * Re-derives all display state from `source`. Mission taskforces get the "mapc_icon" sprite,
	 * active status and level marker; other types get the head texture, alliance flag, stay flag,
	 * position and facing.
	 */
	protected void updateSource() {
		if (sprite != null) {
			sprite.clearFragmeColorSettings();
		}
		// Sets the position to the first route point before either branch adjusts it.
		updateNewRoute(source.routes);
		if (source.type == TaskforceType.TaskforceTypeMission) {
			if (!"mapc_icon".equals(spriteName)) {
				spriteName = "mapc_icon";
				loadSprite();
			}
			visible = true;
			
			setFlipX(false);
			setPosition(position.x, position.y - 1);
			
			updateMissionActiveStatus();
			randomFrameIndex();
			showScrollTexSpr = true;
			
			updateMission();
		} else {
			if (source.officer != null) {
				// The head bitmap is regenerated only when the avatar or VIP level changed;
				// `genHeadTexture` records the new pair.
				if (preOfficerID != source.officer.avatarID || preVipLevel != source.vipLevel) {
					headTex = genHeadTexture();
				}
			} else {
				headTex = null;
				preOfficerID = 0;
				preVipLevel = 0;
			}
			
			if (source.allianceName != null && source.allianceName.length() > 0) {
				if (flagActor == null) {
					flagActor = new AllianceFlagActor(source.allianceName, source.allianceFlagColor);
				} else {
					flagActor.visible = true;
					flagActor.setDisplayName(source.allianceName);
					flagActor.setFlagColor(source.allianceFlagColor);
				}
			} else if (flagActor != null) {
				flagActor.visible = false;
			}
			// Makes the next index comparison in `logic` differ once the taskforce has started, so
			// animation and facing refresh at that point.
			if (source.isNotYetStarted()) {
				currentDisplayRouteIndex = -1;
			}
			
			if (!"worldMapIcon".equals(spriteName)) {
				spriteName = "worldMapIcon";
				loadSprite();
			}
			PointF p = WorldMapLayer.getWorldMapActorPosition(source.targetPos.x, source.targetPos.y);
			// If the flag is already up: hide it (shrink) when the taskforce no longer stays;
			// refresh only its animation when the target is unchanged; otherwise move it and
			// replay the grow animation from counter 0.
			if (stayStatus) {
				if (!source.stayAtLastPoint) {
					hideStayFlag();
				} else {
					Sprite ani = getStayFlayAni();
					ani.visible = true;
					if (ani.positionX == p.x && ani.positionY == p.y) {
						ani.setCurrentAnimationID(source.getPalIndex() + 31);
					} else {
						ani.setPosition(p.x, p.y);
						stayFlagTimeCounter = 0;
						showStayIcon();
					}
				}
			} else if (source.stayAtLastPoint) {
				Sprite ani = getStayFlayAni();
				ani.setPosition(p.x, p.y);
				showStayIcon();
			}
			updatePosition();
			
			showScrollTexSpr = false;
			setDisplayName(null);
			updateTaskforceSpriteDir();
		}
		lineColor = Color.argb(0, 255, 255, 255);

		// Consumes the updated flag so `checkUpdate` does not rebuild again on the next draw.
		if (source.updateStatus == ResourceUpdateStatus.ResourceUpdateStatusUpdated) {
			source.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusNone;
		}
	}

	private int preOfficerID = 0;
	private int preVipLevel = 0;
	private Texture2D headTex = null;
	private AllianceFlagActor flagActor = null;

	/**
	 * Renders an `OfficerHeadIconView` into a square bitmap of scaled size 40 and uploads it as a
	 * texture. It returns null without an officer and records the avatar and VIP values used for
	 * change detection.
	 */
	private Texture2D genHeadTexture() {
		Texture2D result = null;
		if (source.officer != null) {
			preOfficerID = source.officer.avatarID;
			preVipLevel = source.vipLevel;
			
			OfficerHeadIconView officerHead = new OfficerHeadIconView(0);
			officerHead.updateOfficer(source.officer);
			officerHead.neverShowLevel = true;
			officerHead.setVipLevel(source.vipLevel);
			int w = UIMainView.Scale2x(40);
			Bitmap bitmap = DeviceInfo.getViewBitmap(officerHead, w, w);
			result = Texture2D.initWithBitmap(bitmap);
		}
		return result;
	}

	/**
	 * A non-positive animation type hides the whole actor. Otherwise the palette follows the
	 * selection state.
	 */
	private void updateSpriteAnimation() {
		int showAniType = source.getShowAniType();
		if (showAniType > 0) {
			setAnimation(showAniType);
			if (selectStatus == TaskforceSelectNone) {
				sprite.setPalColor(source.getPalIndex());
			} else {
				sprite.setPalColor(TASKFORCE_SELECTED_PAL_INDEX);
			}
			visible = true;
		} else {
			visible = false;
		}
	}

	/**
	 * Stores the mission's level and picks a different level-marker fragment depending on whether
	 * the mission is the player's own.
	 */
	private void updateMission() {
		if (source.type == TaskforceType.TaskforceTypeMission) {
			questLevel = source.getTaskforceLevel();
			int questIconIndex = 0;
			if (source.relationShip == RelationShip.RelationShipMyself) {
				questIconIndex = 14;
			} else {
				questIconIndex = 13;
			}
			questLevelFragment = effectHolder.getFragment(questIconIndex);
		}
	}

	/**
	 * `index` is relative to the `routes` array. The sprite faces the next point's x direction. A
	 * purely vertical step leaves `flipX` unchanged, e.g. (5,3)→(5,4) keeps the previous facing,
	 * while (5,3)→(4,3) sets it to false.
	 */
	private void updateTaskforceSpriteDir() {
		if (source.type == TaskforceType.TaskforceTypeArmy) {
			int index = (int)(source.getRouteIndexCalcByTime() - source.routeIndex);
			int pointCount = source.getPointCount();
			if (pointCount > 1 && index < pointCount - 1) {
				Point point = source.routes[index];
				Point nextPoint = source.routes[index + 1];
				if (point.x > nextPoint.x) {
					sprite.flipX = false;
				} else if (point.x < nextPoint.x) {
					sprite.flipX = true;
				}
			}
		}
	}

	/**
	 * Places the actor at the map position matching the time-based route index.
	 */
	private void updatePosition() {
		float routeIndex = source.getRouteIndexCalcByTime();
		PointF point = getPositionInLine(routeIndex);
		PointF p = WorldMapLayer.getWorldMapActorPosition(point.x, point.y);
		setPosition(p);
	}

	private static PointF tempPoint = new PointF();
	/**
	 * Returns grid coordinates in the shared static `tempPoint`, so callers must use or copy the
	 * result before the next call. Example: `routeIndex` 3 and index 4.25 give moveIndex 1.25;
	 * routes[1]=(2,2) and routes[2]=(3,2) yield (2.25, 2).
	 */
	private PointF getPositionInLine(float index) {
		float moveIndex = index - source.routeIndex;
		if (moveIndex < 0) {
			moveIndex = 0;
		}

		Point[] routes = source.routes;
		if (routes == null || routes.length == 0) {
			tempPoint.set(source.pos.x, source.pos.y);
		} else {
			// Past the route's end, the target position is used instead of interpolating.
			if (moveIndex > routes.length) {
				tempPoint.set(source.targetPos.x, source.targetPos.y);
			} else {
				int prePointIndex = (int) Math.floor(moveIndex);
				int nextPointIndex = (int) Math.ceil(moveIndex);
				float percent = moveIndex - prePointIndex;
				if (percent == 0) {
					tempPoint.set(routes[prePointIndex].x, routes[prePointIndex].y);
				} else {

					Point prePoint = routes[prePointIndex];
					Point nextPoint = routes[nextPointIndex];
					float x = prePoint.x + (nextPoint.x - prePoint.x) * percent;
					float y = prePoint.y + (nextPoint.y - prePoint.y) * percent;

					tempPoint.set(x, y);
				}

			}
		}
		return tempPoint;
	}
	
	/**
	 * Starts the grow phase but leaves `stayFlagTimeCounter` as it is; the callers that need a
	 * full replay reset it themselves.
	 */
	private void showStayIcon() {
		Sprite ani = getStayFlayAni();
		ani.setCurrentAnimationID(source.getPalIndex() + 31);
		ani.visible = true;
		stayFlagStatus = 0;
		stayStatus = true;
	}

	private Sprite getStayFlayAni() {
		if (stayFlagAni == null) {
			stayFlagAni = new Sprite("mapc_icon");
			stayFlagAni.setCurrentAnimationID(18);
		}
		return stayFlagAni;
	}

	/**
	 * Only acts in End or Current. The low bit is set when the flag is closer to the visible left
	 * edge than its width, and the next bit when it is closer to the top than its height. Example:
	 * x 10 with width 40 and y beyond the height selects animation 18 + 1 = 19.
	 */
	public void showStayFlay(Point pos) {
		if (selectStatus == TaskforceSelectEnd || selectStatus == TaskforceSelectCurrent) {
			WorldMapLayer mainLayer = mapView.mainLayer;
			PointF f = WorldMapLayer.getWorldMapActorPosition(pos.x, pos.y);
			float x = f.x - mainLayer.worldMapStartPoint.x;
			float y = f.y - mainLayer.worldMapStartPoint.y;
			int aniID = 18;
			int addIndex = 0;
			if (x < stayFlaySize.x) {
				addIndex |= 1;
			}
			if (y < stayFlaySize.y) {
				addIndex |= 2;
			}
			stayFlagAni.setCurrentAnimationID(aniID + addIndex);
			stayFlagAni.setPosition(f.x, f.y);

			stayFlagAni.visible = true;
			stayFlagTimeCounter = 0;
			stayFlagStatus = 0;
			stayStatus = true;
		}
	}
	
	/**
	 * The flag is not hidden at once. `stayFlagLogic` shrinks it, then re-shows it or hides it
	 * depending on the stay setting and selection.
	 */
	public void hideStayFlag() {
		stayFlagStatus = 2;
		stayStatus = false;
	}
	
	/**
	 * Inactive missions use animation 16 and no level markers. Active ones use the mission info's
	 * map icon and, for the player's own missions, a relationship color on fragments 15, 31 and
	 * 39.
	 */
	public void updateMissionActiveStatus() {
		if (source.type == TaskforceType.TaskforceTypeMission) {
			sprite.clearFragmeColorSettings();
			int index = 0;
			int color = Color.WHITE;
			if (source.isNotActive()) {
				index = 16;// start index
				showLevelIndicator = false;
			} else {
				MissionInfo info = source.getMissionInfo();
				index += info.mapIcon;
				showLevelIndicator = true;
				if (source.relationShip == RelationShip.RelationShipMyself) {
					color = RELATIONSHIP_COLOR_MYSELF;
				}
			}
			setDisplayName(source.name);
			sprite.setFragmentColor("mapc_icon", 15, color);
			sprite.setFragmentColor("mapc_icon", 31, color);
			sprite.setFragmentColor("mapc_icon", 39, color);
			setAnimation(index);
		}
	}
	
	/**
	 * Estimates arrival as 15000 per grid step of Manhattan distance after the next game update.
	 * Example: 3 steps give nextUpdateTime + 45000, and the result is reachable if that is not
	 * after `source.endTime`.
	 */
	private void updateReachable() {
		if (reachTF == null) {
			timeAni.visible = false;
		} else {
			Point p = reachTF.getModifyPoint();
			GameContext context = GameContext.getInstance();
			long nextUpdateTime = context.gameNextUpdateTime;
			int distance = Math.abs(p.x - source.pos.x) + Math.abs(p.y - source.pos.y);
			long fastReachTime = distance * 15000 + nextUpdateTime;
			setReachable(fastReachTime <= source.endTime);
		}
	}
	
	private void setReachable(boolean reachable) {
		timeAni.visible = true;
		int i = reachable ? 14 : 13;
		timeAni.setCurrentAnimationID(i);
	}

	/**
	 * A null route leaves both the position and `lineVisibleRect` untouched.
	 */
	private void updateNewRoute(Point[] pos) {
		if (pos != null) {
			lineVisibleRect.setEmpty();
			for (int i = 0; i < pos.length; i++) {
				PointF p = WorldMapLayer.getWorldMapActorPosition(pos[i].x, pos[i].y);
				if (i == 0) {
					setPosition(p.x, p.y);
					lineVisibleRect.set(p.x, p.y, p.x, p.y);
				} else {
					lineVisibleRect.union(p.x, p.y);
				}
			}
		}
	}
	
	public void setSelectStatus(int s) {
		if (selectStatus != s) {
			int preStatus = selectStatus;
			selectStatus = s;
			moved = false;
			switch (selectStatus) {
			case TaskforceSelectNone:
				selectedEffect.visible = false;
				movePointIndex = 0;
				sprite.setPalColor(source.getPalIndex());
				break;
			case TaskforceSelectLine: {
				pointAni.setCurrentAnimationID(2);
				// Coming back to Line from Current or End hides the stay flag at once. Coming from
				// None plays the one-shot selection effect at the actor instead.
				if (preStatus != TaskforceSelectNone) {
					getStayFlayAni();
					stayFlagAni.visible = false;
					stayFlagStatus = 2;
				} else {
					selectedEffect.visible = true;
					selectedEffect.setCurrentAnimationID(8, true);
					selectedEffect.loopCount = 1;
					selectedEffect.setPosition(position.x, position.y);
				}
				sprite.setPalColor(TASKFORCE_SELECTED_PAL_INDEX);
				tempPointLen = 0;
				break;
			}
			case TaskforceSelectCurrent: {
				if (source.stayAtLastPoint) {
					hideStayFlag();
				}
				pointAni.setCurrentAnimationID(4);
				// `getMoveIndex` is absolute; subtracting `routeIndex` turns it into an offset
				// into `routes`. The edit path then starts with that single point.
				int minIndex = source.getMoveIndex();
				recordMovedIndex = minIndex;
				minIndex -= source.routeIndex;
				tempPointLen = 0;
				addNewTempPoint(source.routes[minIndex]);
				break;
			}
			case TaskforceSelectEnd: {
				if (source.stayAtLastPoint) {
					showStayFlay(source.targetPos);
				}
				pointAni.setCurrentAnimationID(4);
				int minIndex = source.getMoveIndex();
				recordMovedIndex = minIndex;
				minIndex -= source.routeIndex;
				// Copies the rest of the route into the edit path so dragging continues from its
				// end. Example: if `getPointCount` returns 10 and the relative index is 3, seven
				// points are copied.
				int startIndex = source.getPointCount();
				tempPointLen = startIndex - minIndex;
				setTempPoints(source.routes, minIndex, tempPointLen);
				break;
			}
			default:
				break;
			}
			updateTargetScale();
		}
	}

	protected void updateTargetScale() {
		if (selectStatus != TaskforceSelectNone) {
			targetScale = 1.2f;
		} else {
			targetScale = 1;
		}
	}
	
	/**
	 * On overflow it only logs an error, leaving `tempPoints` and `currentMaxSize` unchanged.
	 */
	private static void setTempPoints(Point[] routes, int index, int size) {
		if (index + size > TASKFORCE_LINE_MAX_LEN) {
			LogUtil.error("setTempPoints error: input size is bigger than TASKFORCE_LINE_MAX_LEN");
		} else {
			currentMaxSize = TASKFORCE_LINE_MAX_LEN - index;
			for (int i = 0; i < size; i++) {
				Point p = routes[index + i];
				tempPoints[i].set(p.x, p.y);
			}
		}
	}
	
	private void addNewTempPoint(Point route) {
		if (route != null) {
			int x = route.x;
			int y = route.y;
			addNewTempPoint(x, y);
		}
	}

	/**
	 * Points beyond either limit are dropped with a logged error, so the path silently stops
	 * growing.
	 */
	private void addNewTempPoint(int x, int y) {
		if (tempPointLen >= currentMaxSize ||tempPointLen >= tempPoints.length) {
			LogUtil.error("tempPoints is too much points, currentTempPointIndex = " + tempPointLen);
		} else {
			tempPoints[tempPointLen].set(x, y);
			tempPointLen++;
		}
	}

	/**
	 * With `drawTempLine`, the route from the current move index is drawn (dimmed in Current/End)
	 * together with the edit path in color slot 1 and start/end markers. Without it, the route is
	 * drawn plainly.
	 */
	public void drawTaskforceLine(Renderer r, boolean drawTempLine) {
		if (shouldHideLine()) {
			return;
		}
		if (status != 1 || source.type == TaskforceType.TaskforceTypeMission) {
			return;
		}
		// Nothing is drawn when the route has no points and no edit path exists.
		if (source.getPointCount() == 0 && tempPointLen == 0) {
			return;
		}
		int c = Color.WHITE;

		lineAdditionMoveLen -= 0.25f;
		if (lineAdditionMoveLen < TASKFORCE_LINE_ADDITION_MOVE_MAX_LEN) {
			lineAdditionMoveLen += TASKFORCE_LINE_ADDITION_MOVE_MAX_LEN;
		}
		
		pointAni.color = c;

		Image image = effectHolder.getImage(0);

		int saveColor = r.getColor();
		int startIndex = source.getMoveIndex();
		// `count` is the number of route points from the current move index to the end;
		// `startIndex` then becomes its offset into `routes`.
		int count = source.routeSize - startIndex;
		startIndex -= source.routeIndex;
		PointF startPos = getPointAtRouteIndex(source.getMoveIndex());
		PointF endPoint = getPointAtRouteIndex(source.routeSize - 1);

		if (drawTempLine) {
			// Values above Line are Current and End, where the edit path is drawn on top, so the
			// original route is faded.
			if (selectStatus > TaskforceSelectLine) {
				c = DataConvertUtil.getColorWithWhite(1, 0.25f);
			}
			drawFirstLine(r, c, image);
			drawLinePoints(r, c, image, startIndex, count, source.routes, 0);

			if (selectStatus > TaskforceSelectLine) {
				drawLinePoints(r, Color.WHITE, image, 0, tempPointLen, tempPoints, 1);
				if (tempPointLen > 0) {
					Point point = tempPoints[tempPointLen - 1];
					PointF pos = WorldMapLayer.getWorldMapActorPosition(point.x, point.y);
					endPoint.set(pos);
				} else {
					endPoint = startPos;
				}
			}
			pointAni.setPosition(startPos.x, startPos.y);
			pointAni.draw(r);
			// A second marker is drawn only when the end differs from the start.
			if (!endPoint.equals(startPos)) {
				pointAni.setPosition(endPoint.x, endPoint.y);
				pointAni.draw(r);
			}
			pointAni.update();
		} else {
			// This branch is reached only when `shouldHideLine` is false for None, as in a
			// subclass override.
			if (selectStatus != TaskforceSelectNone || count == 0) {
				return;
			}
			drawFirstLine(r, c, image);
			drawLinePoints(r, c, image, startIndex, count, source.routes, 0);
		}
		r.setColor(saveColor);
	}

	/**
	 * Subclasses can override this to show lines for unselected actors.
	 */
	protected boolean shouldHideLine() {
		return selectStatus == TaskforceSelectNone;
	}

	/**
	 * Draws the partial segment from the actor's interpolated position to the next route point. It
	 * builds a +x quad of that length and rotates it into place. Nothing is drawn once the
	 * position has reached that point.
	 */
	private void drawFirstLine(Renderer r, int color, Image image) {
		int index = source.getMoveIndex();
		float curIndex = source.getRouteIndexCalcByTime();
		if (index - curIndex <= 0) {
			return;
		}
		
		PointF f = getPointAtRouteIndex(index);
		PointF curF = getPositionInLine(curIndex);
		curF = WorldMapLayer.getWorldMapActorPosition(curF.x, curF.y);

		float offsetX = f.x - curF.x;
		float offsetY = f.y - curF.y;

		// For a horizontal or vertical segment one offset is zero, so this is its length.
		float dis = Math.abs(offsetX + offsetY);
		tempFloat[0] = 0;
		tempFloat[1] = LINE_WIDTH;
		tempFloat[2] = dis;
		tempFloat[3] = LINE_WIDTH;
		tempFloat[4] = 0;
		tempFloat[5] = -LINE_WIDTH;
		tempFloat[6] = dis;
		tempFloat[7] = -LINE_WIDTH;
		
		firstLineVertex.put(tempFloat);
		firstLineVertex.rewind();

		Fragment fragment = lineFragments[0];
		updateLineCoords(0, dis, firstLineCoords);
		r.save();
		r.translate(curF.x, curF.y);
		// Chooses the rotation from the offset's sign: negative y gives 270, negative x 180,
		// positive y 90, and otherwise 0 (+x).
		int degree = 0;
		if (offsetY < 0) {
			degree = 270;
		} else if (offsetX < 0) {
			degree = 180;
		} else if (offsetY > 0) {
			degree = 90;
		}
		r.rotate(degree);
		fragment.render(r, image, firstLineVertex, firstLineCoords, color);
		r.restore();
	}

	//利用fragment进行point的绘画
	private void drawLinePoints(Renderer r, int color, Image image,
			int startIndex, int count, Point[] routes, int colorIndex) {
		if (routes == null || routes.length == 0 || count == 0) {
			return;
		}
		drawLine(r, color, image, startIndex, count, routes, colorIndex);
		drawPoint(r, color, image, startIndex, count, routes, colorIndex);
	}

	/**
	 * Walks the points with relative translations from a half-cell offset. Example: disX 32 and a
	 * first point x of 3 give a first x translation of 3 × 32 after the initial 16, placing the
	 * marker at the cell centre.
	 */
	private void drawPoint(Renderer r, int color, Image image,
			int startIndex, int count, Point[] routes, int colorIndex) {

		PointF p = WorldMapLayer.worldMapLineDistance;
		float disX = p.x;
		float disY = p.y;

		float halfDisX = disX * 0.5f;
		float halfDisY = disY * 0.5f;

		Point point = new Point();
		r.save();
		r.translate(halfDisX, halfDisY);
		for (int i = 0; i < count; i++) {
			int index = startIndex + i;
			Point nextPoint = routes[index];
			r.translate((nextPoint.x - point.x) * disX, (nextPoint.y - point.y) * disY);	
			point.set(nextPoint.x, nextPoint.y);
			pointFragments[colorIndex].render(r, image, pointVertex, color);
		}
		r.restore();
	}

	/**
	 * Starts at the first point's cell centre and, for each following point, draws that
	 * direction's quad and then moves one step. Steps are expected to be single cells, and any
	 * offset not matched earlier is drawn as direction 1.
	 */
	private void drawLine(Renderer r, int color, Image image,
			int startIndex, int count, Point[] routes, int colorIndex) {
		
		PointF p = WorldMapLayer.worldMapLineDistance;
		float disX = p.x;
		float disY = p.y;

		float halfDisX = disX * 0.5f;
		float halfDisY = disY * 0.5f;

		// Each segment samples a texture strip twice `WorldMapLayer.minDistance` wide.
		updateLineCoords(colorIndex, WorldMapLayer.minDistance * 2, lineCoords);

		r.save();

		Point nextPoint = routes[startIndex];
		r.translate(nextPoint.x * disX + halfDisX, nextPoint.y * disY + halfDisY);
		Point point = new Point(nextPoint.x, nextPoint.y);
		Fragment fragment = lineFragments[colorIndex];
		for (int i = 1; i < count; i++) {
			int index = startIndex + i;
			nextPoint = routes[index];
			int offsetX = nextPoint.x - point.x;
			int offsetY = nextPoint.y - point.y;
			point.set(nextPoint.x, nextPoint.y);
			int dir;
			// 判断直线方向
			if (offsetX == 1) {// right
				dir = 0;
			} else if (offsetX == -1) {
				dir = 2;
			} else if (offsetY == 1) {
				dir = 3;
			} else {
				dir = 1;
			}

			lineVertex.position(8 * dir);
			fragment.render(r, image, lineVertex, lineCoords, color);
			
			r.translate(offsetX * disX, offsetY * disY);
		}
		r.restore();
	}

	@Override
	protected void doNormalStatusLogic() {
		disappearCountLogic();
		super.doNormalStatusLogic();
	}

	@Override
	protected void drawMainContext(Renderer r) {
		super.drawMainContext(r);
		drawTaskforceLevel(r);
	}

	/**
	 * Stacks the markers in columns of four. Example: level 6 draws four down from the anchor,
	 * shifts right one width and back up four heights at i = 4, then draws two more.
	 */
	private void drawTaskforceLevel(Renderer r) {
		if (!showLevelIndicator || questLevel == 0 || status != 1) {
			return;
		}
		r.save();
		r.translate(position.x + 40, position.y - 40);

		int width = questLevelFragment.width;
		int height = questLevelFragment.height;
		int level = 4;
		Image image = effectHolder.getImage(0);
		for (int i = 0; i < questLevel; i++) {
			if (i == level) {
				r.translate(width, -height * level);
			}
			questLevelFragment.render(r, image);
			r.translate(0, height);
		}

		r.restore();
	}

	/**
	 * Only in the map's modify status does a mission show its countdown symbol.
	 */
	private void disappearCountLogic() {
		if (source.type == TaskforceType.TaskforceTypeMission) {
			if (mapView != null) {
				timeAni.visible = mapView.mapStatus == WorldView.WorldMapStatus.WorldMapStatusModify;
				disappearCount = source.getDisappearCount();
			}
		}
	}
	
	@Override
	public void logic() {
		super.logic();
		updateReachable();
		if (source.type == TaskforceType.TaskforceTypeMission) {
			// A mission whose countdown has run out marks itself for deletion through its update
			// status.
			if (source.getDisappearCount() <= 0) {
				source.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusDeleted;
			}
		} else {
			// Animation and facing are refreshed only when the integer route index changes, not on
			// every tick.
			int cIndex = (int) source.getRouteIndexCalcByTime();
			if (cIndex != currentDisplayRouteIndex && !source.isNotYetStarted()) {
				int aniType = source.getShowAniType();
				if (aniType != sprite.getCurrentAnimationID()) {
					setAnimation(aniType);
				}
				updateTaskforceSpriteDir();
				currentDisplayRouteIndex = cIndex;
			}
		}
		switch (selectStatus) {
		case TaskforceSelectLine:
			movePointIndex += TASKFORCE_LINE_MOVE_POINT_SPEED;
			if (movePointIndex > TASKFORCE_LINE_MOVE_POINT_PER_LINE) {
				movePointIndex -= TASKFORCE_LINE_MOVE_POINT_PER_LINE;
			}
			break;
		case TaskforceSelectCurrent:
		case TaskforceSelectEnd:
			// Once the taskforce has moved on, the edit path is out of date. Status is assigned
			// directly, without `setSelectStatus` side effects, and the rest of this tick is
			// skipped.
			if (source.getMoveIndex() != recordMovedIndex) {
				// 重新选择一次
				selectStatus = TaskforceSelectLine;
				return;
			}
			movePointIndex -= TASKFORCE_LINE_MOVE_POINT_SPEED;
			if (movePointIndex < 0) {
				movePointIndex += TASKFORCE_LINE_MOVE_POINT_PER_LINE;
			}
			break;
		default:
			break;
		}

		if (selectedEffect.visible && selectStatus != TaskforceSelectNone) {
			if (selectedEffect.isFinish()) {
				selectedEffect.visible = false;
			}
			if (selectedEffect.visible) {
				selectedEffect.update();
			}
		}

		if (stayFlagAni != null && stayFlagAni.visible) {
			stayFlagLogic();
		}
	}

	@Override
	protected void updateAnimation() {
		// A single-point route that stays at its last point keeps its current frame.
		if (source.routeSize != 1 || !source.stayAtLastPoint) {
			super.updateAnimation();
		}
	}
	
	@Override
	public void draw(Renderer r) {
		if (visible) {
			checkUpdate();
			GameContext context = GameContext.getInstance();
			// Drawn only for taskforces that can expedition, foreign taskforces, or a selected
			// actor.
			if (context.isTaskforceCanExpedition(source) || source.relationShip != RelationShip.RelationShipMyself || selectStatus != 0) {
				if (source.type == TaskforceType.TaskforceTypeArmy) {
					updatePosition();
				} else if (source.isNotActive()) {
					int alpha = Color.alpha(displayColor);
					alpha = Math.min(alpha, 100);
					displayColor = DataConvertUtil.getNewColor(displayColor, alpha);
				}
				{
					if (source.type == TaskforceType.TaskforceTypeMission && status == 1) {
						// Brightness dips to black at `beginTime` + 15000 and recovers within 3000
						// on either side. Example: 1500 away gives 0.5 grey; after that, inactive
						// missions use alpha 0.45.
						long activeTime = source.beginTime + 15000;
						long now = MainController.gameTime;
						long timeInterVal = Math.abs(activeTime - now);
						float color = timeInterVal / 3000f;
						if (color < 1) {
							displayColor = DataConvertUtil.getColor(color, color, color, 1);
						} else {
							displayColor = DataConvertUtil.getColor(1, 1, 1, source.isNotActive() ? 0.45f : 1);
						}
					}
					if (headTex != null) {
						if (sprite.visible) {
							int originalColor = r.getColor();
							float routeIndex = source.getRouteIndexCalcByTime();
							float x = position.x;
							float y = position.y;
							if (routeIndex < source.routeSize - 1) {
								// Adds a vertical bob of at most ±1 while the taskforce has not
								// reached its last route point.
								float diff = (MainController.gameTime - source.beginTime) * 16L * 0.036f;
								y += Math.sin(diff);
							}
							int color = getHeadColor();
							r.setColor(color);
							headTex.draw(r.mGL, x, y);
							r.setColor(originalColor);
							if (status == 1 && flagActor != null && flagActor.visible) {
								float px = position.x;
								float py = position.y;
								// Places the alliance flag up-left of the head, scaled with the
								// sprite.
								float scaleX = Math.abs(sprite.scaleX * actorScale);
								float scaleY = Math.abs(sprite.scaleY * actorScale);
								px -= 28 * scaleX;
								py -= 32 * scaleY;
								flagActor.setPosition(px, py);
							}
						}
					} else {
						super.draw(r);
					}
					if (status == 1) {
						drawTimeSymbol(r);
					}
					if (selectStatus != TaskforceSelectNone) {
						selectedEffect.draw(r);
					}
					if (source.routeSize == 1 || selectStatus != TaskforceSelectNone) {
						if (stayFlagAni != null) {
							stayFlagAni.draw(r);
						}
					}
				}
			}
		}
	}
	
	/**
	 * -1 is `0xFFFFFFFF`, opaque white, so by default the head is drawn untinted.
	 */
	protected int getHeadColor() {
		return -1;
	}
	
	/**
	 * Inactive missions show the negated appear count. Active ones show the disappear count, or
	 * "+" above 9.
	 */
	private void drawTimeSymbol(Renderer r) {
		if (source.type == TaskforceType.TaskforceTypeMission
				&& timeAni.visible) {
			timeAni.setPosition(position.x, position.y);
			timeAni.draw(r);
			int offsetX = 36;
			tempPoint.set(position.x + offsetX, position.y - timeFont.fontHeight * 0.5f);
			String s = source.isNotActive() ? String.valueOf(-source.getAppearCount()) :
				disappearCount > 9 ? "+" : String.valueOf(disappearCount);
			timeFont.drawString(r, s, tempPoint.x, tempPoint.y);
		}
	}
	
	/**
	 * Called from `draw`, so source changes are applied lazily on the next frame.
	 */
	public void checkUpdate() {
		if (source.updateStatus == ResourceUpdateStatus.ResourceUpdateStatusUpdated) {
			updateSource();
			source.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusNone;
		}
	}
	
	/**
	 * In state 0 the counter rises to 18 while the scale follows a bounce ease-out from 0 to 1,
	 * then the state becomes 1 (held). State 2 counts down the same curve, then re-shows the flag
	 * if the taskforce still stays and the selection is Line or None, otherwise hides it.
	 */
	private void stayFlagLogic() {
		switch (stayFlagStatus) {
		case 0: {
			if (stayFlagTimeCounter >= TASKFORCE_STAY_FLAG_SHOW_TIME) {
				stayFlagTimeCounter = TASKFORCE_STAY_FLAG_SHOW_TIME;
				stayFlagStatus = 1;
			} else {
				float stayScale = (float) MathUtil.getMoveDistance(MathUtil.MoveType.kMoveType_Bounce_easeOut, stayFlagTimeCounter, 0, 1, TASKFORCE_STAY_FLAG_SHOW_TIME);
				stayFlagAni.setScaleSize(stayScale);
			}
			stayFlagTimeCounter++;
			break;
		}
		case 2: {
			if (stayFlagTimeCounter <= 0) {
				stayFlagTimeCounter = 0;
				if (source.stayAtLastPoint && selectStatus <= TaskforceSelectLine) {
					showStayIcon();
				} else {
					stayFlagAni.visible = false;
				}
			} else {
				float stayScale = (float) MathUtil.getMoveDistance(MathUtil.MoveType.kMoveType_Bounce_easeOut, stayFlagTimeCounter, 0, 1, TASKFORCE_STAY_FLAG_SHOW_TIME);
				stayFlagAni.setScaleSize(stayScale);
			}
			stayFlagTimeCounter--;
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public ResourceUpdatable getUpdatableSource() {
		return source;
	}
	
	/**
	 * Only the player's own taskforce with non-zero population responds. A touch within
	 * `minDistance` of the last route point selects End; a touch near the current move point or
	 * the actor selects Current. Returns true whenever the resulting status is not Line.
	 */
	public boolean isResponseTouchBegan(float x, float y) {
		boolean result = false;
		if (source.relationShip == RelationShip.RelationShipMyself && source.population != 0) {
			int index = source.getMoveIndex();
			PointF sp = getPointAtRouteIndex(source.routeSize - 1);
			float a = sp.x - x;
			float b = sp.y - y;
			float dis = PointF.length(a, b);
			if (dis <= WorldMapLayer.minDistance) {
				setSelectStatus(TaskforceSelectEnd);
			} else {
				sp = getPointAtRouteIndex(index);
				a = sp.x - x;
				b = sp.y - y;
				dis = PointF.length(a, b);
				a = position.x - x;
				b = position.y - y;
				float dis2 = PointF.length(a, b);
				if (dis <= WorldMapLayer.minDistance || dis2 <= WorldMapLayer.minDistance) {
					setSelectStatus(TaskforceSelectCurrent);
				}
			}
			result = TaskforceSelectLine != selectStatus;
		}
		return result;
	}
	
	private PointF getPointAtRouteIndex(int index) {
		Point p = source.getPointAtIndex(index);
		return WorldMapLayer.getWorldMapActorPosition(p.x, p.y);
	}
	
	public void responseCancelAction(boolean setNone) {
		setSelectStatus(setNone ? TaskforceSelectNone : TaskforceSelectLine);
	}

	/**
	 * Ignored unless Current or End. A touch more than one cell from the last point is filled in,
	 * x first and then y. Example: last (2,2) and touch (5,3) add (3,2), (4,2), (5,2), (5,3).
	 */
	public void responseMoveAction(int x, int y) {
		if (selectStatus < TaskforceSelectCurrent) {
			return;
		}
		moved = true;
		if (tempPointLen > 0) {
			Point lastPoint = tempPoints[tempPointLen - 1];
			if (lastPoint.x == x && lastPoint.y == y) {
				return;
			}
			if (Math.abs(lastPoint.x - x) + Math.abs(lastPoint.y - y) != 1) {
				int offsetX = lastPoint.x - x;
				int offsetY = lastPoint.y - y;
				int moveX = 0;
				int moveY = 0;
				int tempX = lastPoint.x;
				int tempY = lastPoint.y;
				if (offsetX > 0) {
					moveX = 1;
				} else if (offsetX < 0) {
					moveX = -1;
				}
				
				if (offsetY > 0) {
					moveY = 1;
				} else if (offsetY < 0) {
					moveY = -1;
				}
				// Oversized jumps are only logged; the fill loops still run.
				if (Math.abs(offsetX) + Math.abs(offsetY) > TASKFORCE_LINE_MAX_LEN) {
					LogUtil.error("TaskforceLineActor: Something is wrong!");
				}
				while (offsetX != 0) {
					tempX -= moveX;
					offsetX -= moveX;
					addOnePoint(tempX, tempY);
				}
				while (offsetY != 0) {
					tempY -= moveY;
					offsetY -= moveY;
					addOnePoint(tempX, tempY);
				}
			} else {
				addOnePoint(x, y);
			}
		} else {
			addNewTempPoint(x, y);
		}
	}
	
	/**
	 * Stepping back onto the second-to-last point removes the last point instead, so dragging
	 * backwards erases the path.
	 */
	private void addOnePoint(int x, int y) {
		if (tempPointLen > 1) {
			Point prePoint = tempPoints[tempPointLen - 2];
			if (prePoint.x == x && prePoint.y == y) {
				tempPointLen--;
				return;
			}
		}
		addNewTempPoint(x, y);
	}
	
	/**
	 * Cancels any pending confirm and schedules a new one after 300, so a quick re-release sends a
	 * single request.
	 */
	public void responseEndAction(final ViewGroup parent) {
		if (source.population == 0) {
			return;
		}
		if (selectStatus == TaskforceSelectCurrent || selectStatus == TaskforceSelectEnd) {
			stayPurpose = stayStatus;
			int changeIndex = getChangeLineIndex();
			if (changeIndex >= 0) {
				mapView.setShowRouteHint(false);
				// request change route
				MainController.cancelPostRun(this);
				MainController.runThread(this, new Runnable() {
					@Override
					public void run() {
						confirmTempPoint();
					}
				}, 300L);
			} else {
				setSelectStatus(TaskforceSelectLine);
			}
		}
	}
	
	private void confirmTempPoint() {
		// Recomputed because the path may change during the delay.
		int changeIndex = getChangeLineIndex();
		if (changeIndex >= 0) {
			Point startPoint = tempPoints[changeIndex];

			ArrayList<Integer> newDir = new ArrayList<Integer>();
			// Direction codes are 0 for −y, 1 for +x, 2 for +y and 3 for −x. Example:
			// (4,4)→(5,4)→(5,5) gives [1, 2]. The first entry starts at the last point shared with
			// the old route.
			for (int i = changeIndex; i < tempPointLen - 1; i++) {
				Point fp = tempPoints[i];
				Point sp = tempPoints[i + 1];
				int direction;
				if (sp.x != fp.x) {
					if (fp.x < sp.x) {
						// right
						direction = 1;
					} else {
						// left
						direction = 3;
					}
				} else {
					if (fp.y < sp.y) {
						direction = 2;
					} else {
						direction = 0;
					}
				}
				newDir.add(direction);
			}

			boolean succ = requestChangeRoute(newDir, recordMovedIndex + changeIndex, startPoint);
			if (succ) {
				mapView.showLoadingView();
			}
			stayStatus = source.stayAtLastPoint;
			if (selectStatus != TaskforceSelectNone) {
				setSelectStatus(TaskforceSelectLine);
			}
		}
	}
	
	/**
	 * Overridable; the default sends the directions, the absolute start index and the stay flag as
	 * 1 or 0.
	 */
	protected boolean requestChangeRoute(ArrayList<Integer> newDir, int index, Point point) {
		return RequestSender.requestWorldSyncWithTaskforceID(source.taskforceID, source.beginTime, newDir, index, stayPurpose ? 1 : 0, point);
	}
	
	/**
	 * Compares the edit path with the remaining route from index 1 (index 0 is their shared start)
	 * and returns the last shared index, or -1 when nothing changed. Example: route A B C D with
	 * path A B E gives 1. Path A B C D E gives 3. The same path with the same stay setting, or an
	 * empty path, gives -1.
	 */
	private int getChangeLineIndex() {
		int moveIndex = source.getMoveIndex();
		int preLen = source.routeSize - moveIndex;
		moveIndex -= source.routeIndex;
		int minCount = Math.min(tempPointLen, preLen);
		for (int i = 1; i < minCount; i++) {
			Point p1 = tempPoints[i];
			Point p2 = source.routes[i + moveIndex];
			if (!p1.equals(p2)) {
				return i - 1;
			}
		}
		minCount = minCount - 1;
		if (preLen == tempPointLen && source.stayAtLastPoint == stayPurpose) {
			minCount = -1;
		}
		return minCount;
	}

	@Override
	public RectF getVisibleRect() {
		return super.getVisibleRect();
	}

	/**
	 * Matches purely by taskforce ID, so a refreshed `Taskforce` object still maps to this actor.
	 */
	@Override
	public boolean checkMatch(Object object) {
		boolean result = false;
		if (object instanceof Taskforce) {
			Taskforce tf = (Taskforce)object;
			result = tf.taskforceID == source.taskforceID;
		}
		return result;
	}
}
