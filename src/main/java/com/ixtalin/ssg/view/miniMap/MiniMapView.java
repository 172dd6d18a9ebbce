/*
 * Runs the mini-map mode of the world view. It builds its own HUD (exit button, remaining-time
 * box, tiger and stone counters, commander button, chat and battle-report button), enters the map
 * with a server request and then keeps it current by polling. The enter reply fills the player and
 * mission tables and the map layer. After that, viewLogic asks for a sync just after each 5-second
 * boundary, and the sync reply applies per-cell control records that add, move, update or delete
 * actors, append battle reports and animate resource gains. Timed work (remaining-time ticker,
 * counter tweening, exit countdown) runs on posted runnables, and detaching the view cancels its
 * MainController runs. Touches open a fight/view/chat menu for other players, select the own
 * taskforce, pick up a mission or request a battle report.
 */
package com.ixtalin.ssg.view.miniMap;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.openGL.ParticleEmitter;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameActor.Actor;
import com.ixtalin.ssg.gameActor.TaskforceLineActor;
import com.ixtalin.ssg.gameActor.WorldMapActor;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.ResourceUpdatable;
import com.ixtalin.ssg.gameData.ResourceUpdateStatus;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.miniMap.MiniMapMissionInfo;
import com.ixtalin.ssg.gameData.miniMap.MiniMapPlayerInfo;
import com.ixtalin.ssg.gameData.taskforce.RelationShip;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameData.taskforce.TaskforceType;
import com.ixtalin.ssg.gameUI.chat.CityMiniChatView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.NumberLabel;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.network.GameDataParser;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DateUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.Friend.FriendPrivateChatView;
import com.ixtalin.ssg.view.battle.CampaignReportView;
import com.ixtalin.ssg.view.officer.CommanderView;
import com.ixtalin.ssg.view.world.WorldMapInfoViewManagerView;
import com.ixtalin.ssg.view.world.WorldMapLayer;
import com.ixtalin.ssg.view.world.WorldView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most updates find a map actor through its info object with mainLayer.getMatchActor, so the info
 * tables here must hold the same objects that were handed to mainLayer.addWorldMapSource.
 */
public class MiniMapView extends WorldView {
	/**
	 * Poll period in milliseconds, measured on MainController.gameTime. It drives both the sync
	 * schedule and the rotating day indicator.
	 */
	public static final int MINI_MAP_SYNC_INTERVAL = 5000;
	/**
	 * Values of the "t" field in each control map of a sync reply; processSyncMiniMapDone switches
	 * on them.
	 */
	public static final int MINI_MAP_CONTROL_TYPE_MISSION = 1, MINI_MAP_CONTROL_TYPE_UPDATE = 2,
			MINI_MAP_CONTROL_TYPE_ROUTE = 3, MINI_MAP_CONTROL_TYPE_STATUS = 4,
			MINI_MAP_CONTROL_TYPE_BATTLE = 5, MINI_MAP_CONTROL_TYPE_GET_TIGER = 6, MINI_MAP_CONTROL_TYPE_STONE=7;
	public static final String MINI_MAP_ACTOR_ANI_FILE = "mapd_icon";
	/**
	 * View IDs used as RelativeLayout anchors between the HUD pieces. BATTLE_REPORT_VIEW_ID and
	 * TIGER_INFO_VIEW_ID are referenced by sibling layout rules.
	 */
	public static final int BATTLE_REPORT_VIEW_ID = 65536,
			BACK_BUTTON_VIEW_ID = 65537, TIGER_INFO_VIEW_ID = 131072, STONE_INFO_VIEW_ID = 131073,
			REMAIN_TITLE_VIEW_ID = 196609, REMAIN_PLAYER_VIEW_ID = 196610, REMAIN_TIME_VIEW_ID = 196611;

	/**
	 * nextUpdateTime is the gameTime after which viewLogic sends the next sync. preWorldUpdateTime
	 * records when the last sync reply arrived.
	 */
	private long nextUpdateTime, preWorldUpdateTime;
	/**
	 * The current values are what the labels show. The target values are the server totals, and
	 * the labels step toward them in tigerLogic and stoneLogic.
	 */
	private int currentTiger, targetTiger, currentStone, targetStone;
	private TextView playerCountLabel, remainTimeLabel;
	/**
	 * Wrapped as fields so the same Runnable instance is re-posted on each tick.
	 */
	private final Runnable updateExitMsgRunnable = new Runnable() {

		@Override
		public void run() {
			updateExitMsg();
		}
	};
	private final Runnable tigerLogicRunnable = new Runnable() {

		@Override
		public void run() {
			tigerLogic();
		}
	};
	private final Runnable remainTimeRunnable = new Runnable() {

		@Override
		public void run() {
			updateRemainTime();
		}
	};
	private final Runnable stoneLogicRunnable = new Runnable() {

		@Override
		public void run() {
			stoneLogic();
		}
	};

	/**
	 * Keyed by grid cell. android.graphics.Point compares by coordinates, so a freshly built new
	 * Point(x, y) finds the stored entry.
	 */
	private Map<Point, MiniMapMissionInfo> missionInfoMap = new HashMap<Point, MiniMapMissionInfo>();
	/**
	 * Keyed by playerID. getMyPlayerInfo looks up the local player here by avatarID.
	 */
	private SparseArray<MiniMapPlayerInfo> playerInfoArray = new SparseArray<MiniMapPlayerInfo>();
	/**
	 * Each entry is one battle's flat list of alternating report map and BattleEvent. The
	 * constructor replaces this initial list with the one kept in GameContext.
	 */
	private List<List> battleList = new ArrayList<List>();
	private NumberLabel battleCountLabel;
	/**
	 * Actors drawn a second time after the map so they sit on top. updateTopActors rebuilds this
	 * list.
	 */
	private List<TaskforceLineActor> topActors = new ArrayList<TaskforceLineActor>();
	/**
	 * Latest mission end time seen so far. It is only raised, never lowered, and
	 * getDayRemainSecond counts down to it.
	 */
	private long tigerRefreshTime = 0;
	/**
	 * Held in seconds only while the tip text is formatted; showCloseTip then converts it to
	 * milliseconds for the countdown.
	 */
	private int exitDelay = 10;
	private ActionConfirmView exitConfirmView = null;
	private ResourceItem tigerLabel, stoneLabel;
	/**
	 * -1 means no end time has been received yet, so updateRemainTime does nothing. 0 means the
	 * activity is already over.
	 */
	private long endTime = -1;
	/**
	 * Set by a touch on a mission cell and read by requestPickupTiger.
	 */
	private MiniMapMissionInfo currentMissionInfo = null;

	public MiniMapView() {
		super();
		// Animation 8 of the icon sheet is drawn beside the day indicator in drawDayInfo.
		dayTigerSprite.setCurrentAnimationID(8);
		collectEmitter = new ParticleEmitter("collect2.par");
		battleEndAni = new Sprite("win_lose");
		battleEndAni.setPosition(Screen.screenHalfWidth, Screen.screenHalfHeight);
		battleEndAni.visible = false;
		battleEndAni.setScaleSize(Scale2x(0.5f));
		// Reuses the report list kept in GameContext, so reports collected earlier show again when
		// this view is rebuilt. processSyncMiniMapDone writes the list back after appending.
		battleList = GameContext.getInstance().miniMapBattleList;
	}

	@Override
	public String getMapBackgroundImageName() {
		return "mapbackgroundb";
	}
	@Override
	protected void loadResource() {
		super.loadResource();
		menuIsHide = true;
		// These are the defaults until the enter reply sets the real map size from action.int0 and
		// action.int1.
		mainLayer.unreachBorderSize = 0;
		mainLayer.mapMaxX = 11;
		mainLayer.mapMaxY = 7;
		GameContext context = GameContext.getInstance();
		// Clears the world rectangle kept in GameContext before the mini map is shown.
		context.worldMapRect.setEmpty();
		// 初始化中心位置
		mainLayer.setCenerPoint(0f, 0f, true);
	}
	
	@Override
	protected void doFullUpdate() {
		// A full update here only sends the enter request. Map contents and counters are filled
		// when the enter reply is processed.
		RequestSender.requestEnterMiniMap();
	}
	
	@Override
	protected void updateInfoView() {
		
	}
	
	@Override
	protected void addWorldMenu() {
		
	}
	
	@Override
	protected void addRegionInfo() {
		
	}

	@Override
	protected int getDayRotateAngle() {
		// Gives the fraction of the sync interval still to wait, scaled to degrees. For example,
		// 2500 ms left gives 2500*360/5000 = 180.
		return (int) ((nextUpdateTime - MainController.gameTime) * 360 / MINI_MAP_SYNC_INTERVAL);
	}

	@Override
	protected long getDayRemainSecond() {
		// Whole seconds until the latest mission end time; the value turns negative once that time
		// has passed.
		return (tigerRefreshTime - MainController.gameTime) / 1000;
	}

	/**
	 * Particle burst shown at a collected mission cell. render steps it and stops drawing it once
	 * it is inactive.
	 */
	private ParticleEmitter collectEmitter;
	private boolean startCollectEmitter = false;
	/**
	 * Assigned the actor's own position object, so the burst follows that PointF rather than a
	 * snapshot of it.
	 */
	private PointF collectPos;
	/**
	 * Win/lose banner. Animation 0 is played for a win and 1 for a loss; see playBattleResult.
	 */
	private Sprite battleEndAni;
	private Sprite dayTigerSprite = new Sprite(MINI_MAP_ACTOR_ANI_FILE);

	@Override
	protected void drawDayInfo(Renderer r) {
		super.drawDayInfo(r);
		if (showDayInfo) {
			int px = Screen.screenHalfWidth;
			// Draws the extra icon at the top centre under the same transform, copying the day
			// sprite's scale so the two match.
			int py = Scale2x(40);
			r.save();
			r.translate(px, py);
			dayTigerSprite.setScale(daySprite.scaleX, daySprite.scaleY);
			dayTigerSprite.draw(r);
			r.restore();
		}
	}

	public static int getMiniMapControlTypeBattle() {
		return MINI_MAP_CONTROL_TYPE_BATTLE;
	}

	@Override
	protected void setMapLayerAlpha() {
		// When the local player is not in the table, neither the alpha change nor the base
		// behaviour is applied.
		MiniMapPlayerInfo info = getMyPlayerInfo();
		if (info != null) {
			if (info.status == 5) {
				// 战中有一层。。，看不清啊
				mapMaskLayerAlpha = 0.4f;
			}
			super.setMapLayerAlpha();
		}
	}

	@Override
	public void render(Renderer r) {
		super.render(r);
		// Drawn after super.render so the fighting taskforces stay above other map actors.
		for (TaskforceLineActor actor : topActors) {
			mainLayer.drawActorInLayer(actor, r);
		}
		if (startCollectEmitter) {
			// collectPos is in world coordinates. Subtracting the layer's start point turns it
			// into screen space for the emitter.
			float x = collectPos.x - mainLayer.worldMapStartPoint.x;
			float y = collectPos.y - mainLayer.worldMapStartPoint.y;
			collectEmitter.sourcePosition.set(x, y);
			collectEmitter.renderParticles(r.mGL);
			collectEmitter.update(MainController.instance().getTimeDelta());
			// Once every particle has died, the flag is cleared so the emitter is no longer
			// updated each frame.
			if (!collectEmitter.isActive()) {
				startCollectEmitter = false;
			}
		}
		if (battleEndAni.visible) {
			battleEndAni.draw(r);
			battleEndAni.update();
			if (battleEndAni.isFinish()) {
				battleEndAni.visible = false;
				// Only the loss banner leads to the formation prompt. The dialog is posted because
				// render runs outside the view's event handling.
				if (battleEndAni.getCurrentAnimationID() == 1) {
					// 任务失败，打开编队界面
					post(new Runnable() {

						@Override
						public void run() {
							// Skips the prompt if a view with ID 7000 is already present, so a
							// second loss banner does not stack dialogs.
							if (findViewById(7000) == null) {
								ActionConfirmView.showConfirmView(
										MiniMapView.this,
										Language.LKString("UI_HINTS"),
										Language.LKString("ALERT_MINI_MAP_HINT"),
										MiniMapView.this, "doShowFormationView");
							}
						}
					});
				}
			}
		}
	}

	@Override
	protected void addCommonUI() {
		// addRemainTime is laid out LEFT_OF the back button and addPlayerButton BELOW the tiger
		// label, so those anchor views must carry their IDs in this layout.
		addBackButton();
		addRemainTime();
		addTigerInfo();
		addStoneInfo();
		addPlayerButton();
		addChatView();
		addBattleReportView();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void showTouchInfo(ArrayList<Object> objs) {
		// Any open location info is hidden and the selected city is cleared before the touched
		// objects are handled.
		hideLocationInfo(true);
		selectedCity = null;
		// Objects are checked in order. Your own army, a mission or a report number ends the
		// handling. A menu for another player's army does not, so later objects are still
		// processed.
		if (objs != null && objs.size() != 0) {
			for (Object obj : objs) {
				if (obj instanceof Taskforce) {
					Taskforce tf = (Taskforce) obj;
					if (tf.type == TaskforceType.TaskforceTypeArmy) {
						if (tf.relationShip == RelationShip.RelationShipMyself) {
							selectedTaskforce(tf, true);
							return;
						} else {
							// 显示菜单(对敌对玩家的操作)
							Point point = tf.getCurrentPoint();
							PointF position = WorldMapLayer
									.getWorldMapActorPosition(point.x, point.y);
							// The world position is shifted by the layer's start point so the
							// round menu opens over the taskforce on screen.
							PointF startPoint = mainLayer.worldMapStartPoint;
							position.offset(-startPoint.x, -startPoint.y);
							int size = Scale2x(50);
							RoundMenuSelectionView menuView = new RoundMenuSelectionView(
									(int) position.x, (int) position.y, size,
									size);
							TextButton button = menuView.addStringButton(
									Language.LKString("UI_MINI_MAP_PLAYER_FIGHT"), this,
									"requestFightPlayer");
							// Each button carries the target playerID in its tag, which
							// requestFightPlayer, requestGetPlayerInfo and doShowChatView read
							// back.
							button.setTag(tf.playerID);
							button = menuView.addStringButton(
									Language.LKString("UI_MINI_MAP_PLAYER_VIEW"),
									this, "requestGetPlayerInfo");
							button.setTag(tf.playerID);
							button = menuView.addStringButton(
									Language.LKString("UI_MINI_MAP_PLAYER_CHAT"),
									this, "doShowChatView");
							button.setTag(tf.playerID);
							addView(menuView, -1, -1);
						}						
					}
				} else if (obj instanceof MiniMapMissionInfo) {
					MiniMapMissionInfo info = (MiniMapMissionInfo) obj;
					// Stored first because requestPickupTiger takes its coordinates from this
					// field, not from a view.
					currentMissionInfo = info;

					requestPickupTiger(null);
					return;
				} else if (obj instanceof Number) {
					// A Number among the touched objects is taken as a battle report ID. The
					// loading indicator shows only when the request was actually sent.
					if (RequestSender.requestGetMiniMapBattleReport(DataConvertUtil.getIntValue(obj))) {
						startLoading();
					}
					return;
				}				
			}
		}
	}

	private void addBattleReportView() {
		int btnSize = Scale2x(48);
		int space = Scale2x(5);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(btnSize, btnSize, 0, space,
				0, space, RelativeLayout.ALIGN_PARENT_RIGHT, -1,
				RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		addActionButton(this, BATTLE_REPORT_VIEW_ID, this, "doShowReport",
				Language.LKString("BATTLE_REPORT"), "btn-report.png", params);
		battleCountLabel = new NumberLabel();
		int labelWidth = NumberLabel.DEFAULT_WIDTH, labelHeight = NumberLabel.DEFAULT_HEIGHT;
		// The counter badge is pinned to the top-right corner of the report button through
		// BATTLE_REPORT_VIEW_ID.
		params = ViewHelper.getParams2(labelWidth, labelHeight, 0, 0,
				Scale2x(2), 0, RelativeLayout.ALIGN_RIGHT, BATTLE_REPORT_VIEW_ID,
				RelativeLayout.ALIGN_TOP, BATTLE_REPORT_VIEW_ID);
		addView(battleCountLabel, params);
	}

	public void doShowReport(View view) {
		// The report view gets the shared battleList itself, so it shows the reports gathered so
		// far.
		MiniMapBattleReportView reportView = new MiniMapBattleReportView(battleList);
		addView(reportView, -1, -1);
	}

	private void addChatView() {
		CityMiniChatView chatView = new CityMiniChatView();
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(
				CityMiniChatView.DEFAULT_VIEW_WIDTH,
				CityMiniChatView.DEFAULT_VIEW_HEIGHT, null,
				RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		addView(chatView, params2);
	}

	public void doShowChatView(View view) {
		if (view != null) {
			// The playerID comes from the menu button tag. Nothing opens if that player has left
			// the table.
			int playerID = DataConvertUtil.getIntValue(view.getTag());
			MiniMapPlayerInfo info = playerInfoArray.get(playerID);
			if (info != null) {
				FriendPrivateChatView chatView = new FriendPrivateChatView(null);
				chatView.setTargetPlayerID(info.playerID);
				// Added to MainController's current view rather than to this map view.
				MainController.instance().getCurrentView().addView(chatView, -1, -1);
			}			
		}
	}

	private void addPlayerButton() {

		int btnSize = Scale2x(56);
		int spacing = Scale2x(4);
		// Sits under the tiger counter with a 4-unit margin on the left and top.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(btnSize, btnSize, spacing,
				0, spacing, 0, RelativeLayout.BELOW, TIGER_INFO_VIEW_ID);
		// Falls back to icon 0 and VIP level 0 when no player is loaded.
		int icon = 0;
		int vipLevel = 0;
		GameContext context = GameContext.getInstance();
		Player player = context.player;
		if (player != null) {
			icon = player.icon;
			vipLevel = player.vipLevel;
		}
		CommanderView commanderView = new CommanderView(icon, vipLevel);
		addView(commanderView, params);
		commanderView
				.setOnClickListener(this, "doSelectMyPlayerInfo");
	}

	/**
	 * Selects the local player's own taskforce, the same as touching it on the map.
	 */
	public void doSelectMyPlayerInfo(View view) {
		MiniMapPlayerInfo info = getMyPlayerInfo();
		if (info != null) {
			selectedTaskforce(info, true);
		}
	}

	private void addTigerInfo() {
		int width = Scale2x(75);
		int height = Scale2x(24);
		int spacing = Scale2x(4);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, spacing, 0,
				spacing, 0);
		tigerLabel = new ResourceItem("icon-tigerplant.png", "0", false);
		tigerLabel.setId(TIGER_INFO_VIEW_ID);
		addView(tigerLabel, params);
	}
	
	private void addStoneInfo() {
		int width = Scale2x(75);
		int height = Scale2x(24);
		// A left margin of 83 units puts the stone counter to the right of the 75-unit tiger
		// counter that starts at 4.
		int spacing = Scale2x(83);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, spacing, 0,
				Scale2x(4), 0);
		stoneLabel = new ResourceItem("icon-sal.png", "0", false);
		stoneLabel.setId(STONE_INFO_VIEW_ID);
		addView(stoneLabel, params);
	}	

	private void addRemainTime() {
		Drawable image = DeviceInfo.getScaleImage("bg-name-base.png",
				DeviceInfo.DEFAULT_CHUCK_RECT);
		int spacing = Scale2x(4);
		// The box is wrap-content and placed left of the exit button; its title, player count and
		// remaining time are laid out relative to REMAIN_TITLE_VIEW_ID and REMAIN_PLAYER_VIEW_ID
		// inside it.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(-2, -2, 0, spacing,
				spacing, 0, RelativeLayout.LEFT_OF, BACK_BUTTON_VIEW_ID);
		ViewGroup view = ViewHelper.addStretchableImage(this, image, params);
		int paddingX = Scale2x(12), paddingY = Scale2x(5);
		view.setPadding(paddingX, paddingY, paddingX, paddingY);
		params = ViewHelper.getParams2(-2, -2, null,
				RelativeLayout.CENTER_VERTICAL, -1);
		TextView textView = ViewHelper.addShadowTextViewTo(view,
				Color.BLACK, Color.WHITE, 16, Language.LKString("UI_MINI_MAP_TIGER"), params);
		textView.setId(REMAIN_TITLE_VIEW_ID);
		params = ViewHelper.getParams2(-2, -2, spacing, 0, 0, 0,
				RelativeLayout.RIGHT_OF, REMAIN_TITLE_VIEW_ID);
		String string = String.format(Language.LKString("UI_MINI_MAP_PLAYER_COUNT"),
				0);
		playerCountLabel = ViewHelper.addTextViewTo(view, Color.BLACK,
				9, string, Typeface.DEFAULT, params);
		playerCountLabel.setId(REMAIN_PLAYER_VIEW_ID);
		params = ViewHelper.getParams2(-2, -2, spacing, 0, 0, 0,
				RelativeLayout.RIGHT_OF, REMAIN_TITLE_VIEW_ID,
				RelativeLayout.BELOW, REMAIN_PLAYER_VIEW_ID);
		// Placeholder text until updateRemainTime writes the real countdown.
		string = String.format("%s: 00:00:00", Language.LKString("UI_REMAIN_TIME"));
		remainTimeLabel = ViewHelper.addTextViewTo(view, Color.BLACK,
				9, string, Typeface.DEFAULT, params);
	}

	private void addBackButton() {
		int buttonSize = Scale2x(48);
		int space = Scale2x(5);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(buttonSize, buttonSize,
				0, space, space, 0, RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		addActionButton(this, BACK_BUTTON_VIEW_ID, this, "doBack",
				Language.LKString("UI_EXIT"), "btn-exit.png", params);
	}

	@Override
	public void doBack(View view) {
		// The exit request is sent before the base back handling runs. The countdown paths call
		// this with a null view.
		RequestSender.requestExitMiniMap();
		super.doBack(view);
	}

	private TextButton addActionButton(ViewGroup parent, int viewID,
			android.view.View.OnClickListener listener, String method,
			String text, String imageName, RelativeLayout.LayoutParams params) {
		TextButton button = null;
		// With a null parent no button is created and null is returned.
		if (parent == null) {
		} else {
			button = ViewHelper.addTextButtonTo(parent, listener, method, text,
					14, imageName, params);
			button.setId(viewID);
			button.borderWidth = 2;
			button.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		}
		return button;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels work scheduled through MainController.runThread for this view, and clears the
		// shared player colour table.
		MainController.cancelPostRun(this);
		MiniMapPlayerInfo.clearColorMap();
	}

	@SuppressWarnings("unchecked")
	public void processEnterMiniMapDone(Action action) {
		if (action != null) {
			// The colour table is reset so colours are assigned fresh for this map's players.
			MiniMapPlayerInfo.clearColorMap();
			int x = action.int0;
			int y = action.int1;
			int totalTiger = action.int2;
			// Stone total arrives as an object and is parsed from its string form; parseInt throws
			// NumberFormatException if that text is not an integer. A null object counts as 0.
			int totalStone = action.object0 == null ? 0 : Integer.parseInt(action.object0.toString());
			endTime = action.time;
			// Current and target are set equal so the tween runnables start idle.
			currentTiger = totalTiger;
			targetTiger = totalTiger;
			currentStone = totalStone;
			targetStone = totalStone;
			tigerLabel.setText(String.valueOf(totalTiger));
			stoneLabel.setText(String.valueOf(totalStone));
			mainLayer.mapMaxX = x;
			mainLayer.mapMaxY = y;
			// Starts the remaining-time ticker and schedules the first sync at the next 5-second
			// boundary.
			updateRemainTime();
			updateNextUpdateTime();
			// Both tables are cleared so a re-entry does not keep players or missions from an
			// earlier session.
			missionInfoMap.clear();
			playerInfoArray.clear();
			List list = action.list;
			if (list != null) {
				for (Object obj : list) {
					if (obj instanceof MiniMapPlayerInfo) {
						MiniMapPlayerInfo info = (MiniMapPlayerInfo) obj;
						// The map is centred on your own player as it is read; the entry is still
						// stored like any other player.
						if (info.relationShip == RelationShip.RelationShipMyself) {
							Point point = info.getCurrentPoint();
							mainLayer.setCenerPoint(point.x, point.y, true);
						}
						playerInfoArray.put(info.playerID, info);
					} else if (obj instanceof MiniMapMissionInfo) {
						MiniMapMissionInfo missionInfo = (MiniMapMissionInfo) obj;
						Point point = new Point(missionInfo.x, missionInfo.y);
						missionInfoMap.put(point, missionInfo);
						// Only raises tigerRefreshTime. For example, missions ending at 9000 and
						// 12000 leave it at 12000, or higher if it was already above that.
						if (tigerRefreshTime < missionInfo.endTime) {
							tigerRefreshTime = missionInfo.endTime;
						}
					}
				}
				// Actors are created only after both tables are filled, so updateTopActors and the
				// cross animation below can find them.
				updateMapInfos(list);
				updateTopActors();
				updatePlayerCount();
				MiniMapPlayerInfo myPlayerInfo = getMyPlayerInfo();
				Actor actor = mainLayer.getMatchActor(myPlayerInfo);
				if (actor instanceof MiniMapPlayerActor) {
					MiniMapPlayerActor playerActor = (MiniMapPlayerActor) actor;
					playerActor.showCrossAni();
				}
			}
		}
	}

	private void updateMapInfos(List list) {
		if (list != null) {
			for (Object object : list) {
				mainLayer.addWorldMapSource(object);
			}
		}
	}

	private void updateRemainTime() {
		// Once the close tip is shown, exitConfirmView is set and later calls return at once,
		// which stops the 500 ms loop.
		if (endTime >= 0 && exitConfirmView == null) {
			if (endTime == 0) {
				showCloseTip();
			} else {
				long remainTime = endTime - MainController.gameTime;
				// An end time already in the past is clamped to zero for display, and the close
				// tip is raised on the same call.
				if (remainTime < 0) {
					remainTime = 0;
					showCloseTip();
				}
				String msg = String.format("%s: %s",
						Language.LKString("UI_REMAIN_TIME"), DateUtil.millisIntervalToNSString(remainTime, true));
				remainTimeLabel.setText(msg);
				// Re-posts itself every 500 ms while the activity is still running.
				postDelayed(remainTimeRunnable, 500);
			}
		}
	}

	private void showCloseTip() {
		exitDelay = 10;
		// The message is formatted with 10 seconds before exitDelay is turned into 10000 ms for
		// the countdown and the timed exit.
		String message = String.format(Language.LKString("ACTIVITY_TIME_OUT_AND_EXIT"), exitDelay);
		exitDelay *= 1000;
		exitConfirmView = ActionConfirmView
				.showConfirmView(this, Language.LKString("UI_HINTS"), message, this, "doBack");
		// The first countdown tick runs at once and already takes 900 ms off exitDelay.
		updateExitMsg();
		exitConfirmView.confirmButton.setText(Language.LKString("UI_EXIT_IMMEDIATELY"));
		// Cancelling the dialog also exits the map; both buttons call doBack.
		exitConfirmView.cancelMethod = "doBack";
		// A separate timed exit after exitDelay ms, in addition to the per-tick countdown in
		// updateExitMsg.
		MainController.runThread(this, new Runnable() {

			@Override
			public void run() {
				doBack(null);
			}
		}, exitDelay);
	}

	private void updateExitMsg() {
		if (exitConfirmView != null) {
			// The countdown ends in doBack once exitDelay reaches zero or below.
			if (exitDelay <= 0) {
				doBack(null);
			} else {
				int delay = 900;
				// Ticks every 900 ms and shows whole seconds. From 10000 the shown values are 9
				// (9100), 8 (8200) and so on down to 0.
				exitDelay -= delay;
				String message = String.format(Language.LKString("ACTIVITY_TIME_OUT_AND_EXIT"),
						exitDelay / 1000);
				exitConfirmView.setMessageText(message);
				MainController.runThread(this, updateExitMsgRunnable, delay);
			}
		}
	}	

	@SuppressWarnings({ "unchecked" })
	public void processSyncMiniMapDone(Action action) {
		if (action != null) {
			// The next sync is computed from the reply time, so a slow reply does not trigger an
			// immediate second request.
			preWorldUpdateTime = MainController.gameTime;
			updateNextUpdateTime();
			List updateList = action.list;
			if (updateList != null && updateList.size() != 0) {
				// Mission keys to delete are collected during the loop and removed after it, so
				// later controls in the same batch can still look up that cell.
				List<Point> removeKeys = null;
				for (Object data : updateList) {
					if (data instanceof Map) {
						Map map = (Map) data;
						int x = DataConvertUtil.getIntValue(map, "x");
						int y = DataConvertUtil.getIntValue(map, "y");
						// Each entry is one cell with coordinates and a control list "cl". Every
						// control map carries its type in "t".
						List list = DataConvertUtil.getList(map, "cl");
						if (list != null) {
							for (Object controlObj : list) {
								if (controlObj instanceof Map) {
									Map controlMap = (Map) controlObj;
									int controlType = DataConvertUtil.getIntValue(controlMap, "t");
									switch (controlType) {
									case MINI_MAP_CONTROL_TYPE_MISSION: {
										// 没有的话，表示删除
										long endTime = DataConvertUtil.getLongValue(controlMap, "et");
										Point point = new Point(x, y);
										MiniMapMissionInfo missionInfo = missionInfoMap.get(point);
										// An end time of 0 deletes the mission. The actor is only
										// marked deleted, and its key is queued for removal only
										// when a matching actor exists.
										if (endTime == 0) {
											Actor actor = mainLayer.getMatchActor(missionInfo);
											if (actor instanceof WorldMapActor) {
												WorldMapActor mapActor = (WorldMapActor) actor;
												mapActor.setUpdatableStatus(ResourceUpdateStatus.ResourceUpdateStatusDeleted);
												if (removeKeys == null) {
													removeKeys = new ArrayList<Point>();
												}
												removeKeys.add(point);
											}
										} else {
											// Any other end time replaces or adds the mission at
											// this cell and passes it to the map layer again.
											missionInfo = GameDataParser.parseMiniMapMissionInfo(x,
													y, controlMap);
											if (missionInfo != null) {
												missionInfoMap.put(point, missionInfo);
												if (missionInfo.endTime > tigerRefreshTime) {
													tigerRefreshTime = missionInfo.endTime;
												}
												mainLayer.addWorldMapSource(missionInfo);
											}											
										}
									}
										break;
									case MINI_MAP_CONTROL_TYPE_UPDATE: {
										int playerID = DataConvertUtil.getIntValue(controlMap, "uid");
										// A record with "moid" carries a full player entry to add
										// or replace. Without it, the player has left and is
										// removed, but only when a matching actor is found.
										if (controlMap.containsKey("moid")) {
											MiniMapPlayerInfo playerInfo = GameDataParser
													.parseMiniMapPlayerInfo(x, y,
															controlMap);
											updatePlayerInfo(playerInfo);
										} else {
											MiniMapPlayerInfo info = playerInfoArray.get(playerID);
											Actor actor = mainLayer.getMatchActor(info);
											if (actor instanceof WorldMapActor) {
												WorldMapActor mapActor = (WorldMapActor) actor;
												mapActor.setUpdatableStatus(ResourceUpdateStatus.ResourceUpdateStatusDeleted);
												playerInfoArray.remove(playerID);
											}
										}
									}
										break;
									// A route change edits the existing taskforce in place and
									// marks it updated, so no new info object is created.
									case MINI_MAP_CONTROL_TYPE_ROUTE: {
										int playerID = DataConvertUtil.getIntValue(controlMap, "uid");
										MiniMapPlayerInfo info = playerInfoArray.get(playerID);
										Actor actor = mainLayer.getMatchActor(info);
										if (actor instanceof WorldMapActor) {
											WorldMapActor mapActor = (WorldMapActor) actor;
											ResourceUpdatable source = mapActor.getUpdatableSource();
											if (source instanceof Taskforce) {
												Taskforce taskforce = (Taskforce) source;
												taskforce.beginTime = DataConvertUtil.getLongValue(
														controlMap, "bt");
												taskforce.endTime = DataConvertUtil.getLongValue(
														controlMap, "et");
												taskforce.pos.set(x, y);
												taskforce.setRouteArray(DataConvertUtil.getList(controlMap, "d"), DataConvertUtil.getIntValue(controlMap, "ri"));
												taskforce.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusUpdated;
											}
										}
									}
									
									break;
									// A status change also edits the existing player info in
									// place. Status values feed setMapLayerAlpha, updateTopActors
									// and the action checks.
									case MINI_MAP_CONTROL_TYPE_STATUS: {
										int playerID = DataConvertUtil.getIntValue(controlMap,
												"uid");
										MiniMapPlayerInfo info = playerInfoArray.get(playerID);
										Actor actor = mainLayer.getMatchActor(info);
										if (actor instanceof WorldMapActor) {
											WorldMapActor mapActor = (WorldMapActor) actor;
											ResourceUpdatable source = mapActor.getUpdatableSource();
											if (source instanceof MiniMapPlayerInfo) {
												MiniMapPlayerInfo playerInfo = (MiniMapPlayerInfo) source;
												playerInfo.status = DataConvertUtil.getIntValue(controlMap, "st");
												playerInfo.touid = DataConvertUtil.getIntValue(controlMap, "touid");
												playerInfo.battleBeginTime = DataConvertUtil.getLongValue(controlMap, "bbt");
												playerInfo.battleEndTime = DataConvertUtil.getLongValue(controlMap, "bet");
												playerInfo.pickupDir = DataConvertUtil.getIntValue(controlMap, "pp");
												playerInfo.purpose = DataConvertUtil.getIntValue(controlMap, "bp");
												playerInfo.pos.set(x, y);
												playerInfo.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusUpdated;
											}
										}
									}
										break;
									case MINI_MAP_CONTROL_TYPE_BATTLE: {
										// Each element of bList is a two-item list of report map
										// and short battle data. Pairs are added flat to brList as
										// map then event, and only when both parse.
										List<List> bList = DataConvertUtil.getList(controlMap, "bList");
										if (bList != null && bList.size() != 0) {
											List brList = new ArrayList();
											BattleEvent battleEvent = null;
											for (Object object : bList) {
												if (object instanceof List) {
													List data1 = (List) object;
													Map br = DataConvertUtil.getMap(data1, 0);
													if (br != null) {
														BattleEvent be = GameDataParser.parseBattleShortData(DataConvertUtil.getMap(data1, 1));
														if (be != null) {
															brList.add(br);
															brList.add(be);
															battleEvent = be;
														}														
													}

												}
											}
											// The banner uses the last pair that parsed. If none
											// parsed, the batch is dropped and nothing is added to
											// battleList.
											if (battleEvent != null) {
												boolean win = battleEvent.isMyCityWin();
												playBattleResult(win);
												// show report
												battleList.add(brList);
												battleCountLabel.setNumber(battleList.size());
												GameContext context = GameContext.getInstance();
												// Written back so the list outlives this view
												// instance.
												context.miniMapBattleList = battleList;
											}
										}	
									}
									
									break;
									case MINI_MAP_CONTROL_TYPE_GET_TIGER:{
										int addTiger = DataConvertUtil.getIntValue(controlMap, "at");
										int totalTiger = DataConvertUtil.getIntValue(controlMap, "tt");
										Point point = new Point(x, y);
										MiniMapMissionInfo info = missionInfoMap.get(point);
										Actor actor = mainLayer.getMatchActor(info);
										// The target is set whether or not an actor is found, so
										// the counter still tweens toward the new total.
										targetTiger = totalTiger;
										if (actor instanceof MiniMapMissionActor) {
											MiniMapMissionActor mapActor = (MiniMapMissionActor) actor;
											mapActor.showGetTiger(addTiger);
											startCollectEmitter = true;
											collectPos = actor.position;
											collectEmitter.attractivePos.set(actor.position);
										}
										// The counter starts tweening 500 ms after the gain effect
										// starts.
										postDelayed(tigerLogicRunnable, 500);
									}
									
									break;
									case MINI_MAP_CONTROL_TYPE_STONE:{
										int addStone = DataConvertUtil.getIntValue(controlMap, "as");
										int totalStone = DataConvertUtil.getIntValue(controlMap, "ts");
										Point point = new Point(x, y);
										MiniMapMissionInfo info = missionInfoMap.get(point);
										Actor actor = mainLayer.getMatchActor(info);
										targetStone = totalStone;
										if (actor instanceof MiniMapMissionActor) {
											MiniMapMissionActor mapActor = (MiniMapMissionActor) actor;
											// Stone gains reuse the same gain animation on the
											// mission actor as tiger gains.
											mapActor.showGetTiger(addStone);
											startCollectEmitter = true;
											collectPos = actor.position;
											collectEmitter.attractivePos.set(actor.position);
										}
										postDelayed(stoneLogicRunnable, 500);
									}
									
									break;
									}
								}
	
							}
						}
	
					}
				}
				if (removeKeys != null) {
					for (Point point : removeKeys) {
						missionInfoMap.remove(point);
					}
				}
				// Count and top actors are refreshed once per reply, after every control has been
				// applied.
				updatePlayerCount();
				updateTopActors();
			}
		}
	}

	private void updateTopActors() {
		MiniMapPlayerInfo info = getMyPlayerInfo();
		topActors.clear();
		if (info != null) {
			// Only when you are in status 5 are your actor and the actor of the player in touid
			// drawn on top. A missing touid entry gives no match and is skipped.
			if (info.status == 5) {
				Actor actor = mainLayer.getMatchActor(info);
				if (actor instanceof TaskforceLineActor) {
					topActors.add((TaskforceLineActor) actor);
				}
				MiniMapPlayerInfo info1 = playerInfoArray.get(info.touid);
				actor = mainLayer.getMatchActor(info1);
				if (actor instanceof TaskforceLineActor) {
					topActors.add((TaskforceLineActor) actor);
				}
			}
		}
	}

	private MiniMapPlayerInfo getMyPlayerInfo() {
		GameContext context = GameContext.getInstance();
		Player player = context.player;
		// No loaded player gives null, and callers then skip their work.
		return player == null ? null : playerInfoArray.get(player.avatarID);
	}

	private void updatePlayerCount() {
		String msg = String.format(Language.LKString("UI_MINI_MAP_PLAYER_COUNT"),
				playerInfoArray.size());
		playerCountLabel.setText(msg);
	}

	private void tigerLogic() {
		if (currentTiger != targetTiger) {
			// Each step closes a quarter of the gap, and integer truncation makes the last step
			// land exactly. For example, 0 toward 100 gives 25, 44, 58 and so on, and once the gap
			// is 1, 1*3/4 = 0 sets current to target.
			currentTiger = targetTiger - (targetTiger - currentTiger) * 3 / 4;
			tigerLabel.setText(String.valueOf(currentTiger));
			// Re-posts every 100 ms until the two values meet.
			postDelayed(tigerLogicRunnable, 100);
		}
	}
	
	private void stoneLogic() {
		if (currentStone != targetStone) {
			// Same quarter-gap stepping as tigerLogic, applied to the stone counter.
			currentStone = targetStone - (targetStone - currentStone) * 3 / 4;
			stoneLabel.setText(String.valueOf(currentStone));
			postDelayed(stoneLogicRunnable, 100);
		}
	}

	private void playBattleResult(boolean win) {
		battleEndAni.visible = true;
		battleEndAni.setCurrentAnimationID(win ? 0 : 1, true);
		// Plays once; render hides the banner when the sprite reports it has finished.
		battleEndAni.loopCount = 1;
	}

	public void doShowFormationView(View view) {
		ActionManager.addAction(FormationStage.class);
	}

	private void updatePlayerInfo(MiniMapPlayerInfo info) {
		if (info != null) {
			// Replaces any entry with the same playerID and gives the object to the map layer to
			// add or refresh its actor.
			playerInfoArray.put(info.playerID, info);
			mainLayer.addWorldMapSource(info);
		}
	}

	@Override
	public void viewLogic() {
		super.viewLogic();
		long gameTime = MainController.gameTime;
		// Polling stops while the close tip is showing.
		if (gameTime > nextUpdateTime && exitConfirmView == null) {
			requestSync();
			updateNextUpdateTime();
		}
	}

	private void requestSync() {
		RequestSender.requestSyncMiniMap(GameContext.getInstance().gameUpdateTime);
	}

	private void updateNextUpdateTime() {
		long gameTime = MainController.gameTime;
		// Rounds up to the next multiple of the interval and adds 250 ms. For example, gameTime
		// 12300 gives (1+2)*5000+250 = 15250.
		nextUpdateTime = (1 + (gameTime / MINI_MAP_SYNC_INTERVAL))
				* MINI_MAP_SYNC_INTERVAL + 250;
	}

	public void processModifyPlayerRoute(Action action) {
		// The new route arrives as a full player info object, which replaces the stored one.
		if (action != null && action.object0 instanceof MiniMapPlayerInfo) {
			MiniMapPlayerInfo info = (MiniMapPlayerInfo) action.object0;
			updatePlayerInfo(info);
		}
	}

	public void processGetPlayerInfo(Action action) {
		if (action != null && action.list != null && action.list.size() != 0) {
			WorldMapInfoViewManagerView viewManagerView = new WorldMapInfoViewManagerView(action.list);
			showCenterInfoPanel(viewManagerView);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void processGetBattleReport(Action val) {
		if (val != null && val.list != null && val.list.size() != 0) {
			List list = val.list;
			CampaignReportView reportView = new CampaignReportView(list);
			GameContext context = GameContext.getInstance();
			// The report list and a range from 1 to action.int0 are kept in GameContext, where the
			// replay handlers read them.
			context.battlePos.set(0, 0);
			context.clearanceBattleRange.set(1, val.int0);
			context.clearanceBattleList = list;
			addView(reportView, -1, -1);
			// ID 8003 lets both replay handlers find and remove this report view.
			reportView.setId(8003);
			reportView.setBackTarget(reportView, "removeFromSuperview");
			reportView.setReplayTarget(this, "doCampaignReplay");
			reportView.setSubEventReplayTarget(this, "doCampaignSubEventReplay");
		}
	}

	public void doCampaignSubEventReplay(View val) {
		if (val != null) {
			GameContext context = GameContext.getInstance();
			int playIndex = DataConvertUtil.getIntValue(val.getTag());
			// The list holds pairs, so play index n maps to index 2n for the report map and 2n+1
			// for its BattleEvent. For example, tag 2 reads items 4 and 5.
			int index = playIndex << 1;
			View view = findViewById(8003);
			if (view != null) {
				removeView(view);
			}
			Point pos = context.clearanceBattleRange;
			// The range collapses to its end value. For example, (1, 4) becomes (4, 4).
			pos.set(pos.y, pos.y);
			context.isBattleTemp = true;
			context.battleJson = DataConvertUtil.getMap(context.clearanceBattleList, index);
			context.battleEvent = (BattleEvent) context.clearanceBattleList.get(index + 1);
			ActionManager.addAction(BattleStage.class);
		}
	}

	public void doCampaignReplay(View val) {
		View view = findViewById(8003);
		if (view != null) {
			removeView(view);
		}
		GameContext context = GameContext.getInstance();
		int playIndex = DataConvertUtil.getIntValue(val.getTag());
		// Only the index is stored here; BattleStage takes it from GameContext.
		context.miniMapPlayIndex = playIndex;
		ActionManager.addAction(BattleStage.class);
	}

	public void requestGetPlayerInfo(View view) {
		if (view != null) {
			int playerID = DataConvertUtil.getIntValue(view.getTag());
			if (RequestSender.requestMiniMapGetPlayerInfo(playerID)) {
				startLoading();
			}
		}
	}
	public void requestFightPlayer(View view){
		if (view != null) {
			MiniMapPlayerInfo info = getMyPlayerInfo();
			// Fighting needs your own entry with status 0. Otherwise, including when the entry is
			// missing, an alert is shown instead.
			if (info == null || info.status != 0) {
				AlertView
						.showAlert(Language.LKString("UI_MINI_MAP_REJECT_ACTION"));
			} else {
				int playerID = DataConvertUtil.getIntValue(view.getTag());
				if (RequestSender.requestMiniMapFight(playerID)) {
					startLoading();
				}
			}
		}
	}
	/**
	 * The view argument is not read, so it may be called with null, as showTouchInfo does.
	 */
	public void requestPickupTiger(View view){
		if (currentMissionInfo != null) {
			MiniMapPlayerInfo info = getMyPlayerInfo();
			// Same status-0 rule as requestFightPlayer; the cell comes from the last mission
			// touched.
			if (info == null || info.status != 0) {
				AlertView
						.showAlert(Language.LKString("UI_MINI_MAP_REJECT_ACTION"));
			} else {
				if (RequestSender.requestMiniMapPickupTiger(currentMissionInfo.x,
						currentMissionInfo.y)) {
					startLoading();
				}
			}
		}
	}
}
