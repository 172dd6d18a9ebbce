/*
 * Builds and runs the battle screen on top of a tile map view, stacking a background layer, an
 * actor layer and a BattleMapLayer driven by a BattleController, with officer panels, a round
 * counter, a speed button, a speed label and a skill-dialogue layer laid over them. The background
 * and the campaign title depend on the current BattleEvent in the GameContext singleton, so the
 * constructor must build the map before the officer info and the button before its text is set.
 * viewLogic loads one pending sprite per frame, then runs the map, and once the controller reports
 * the end it schedules doBattleFinishAction, which either queues the next chained battle or plays
 * the end animation; handleBattleEndAction then shows a BattleEndView. Tutorial hooks pause and
 * resume play through doTogglePlay and hold the shared tutorialsLock flag until a dialogue is
 * cleared or an enemy attack finishes.
 */
package com.ixtalin.ssg.view.battle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.sound.SoundManager;
import com.ixtalin.engine.ui.map.ActorMapLayer;
import com.ixtalin.engine.ui.map.MapObject;
import com.ixtalin.engine.ui.map.PixelMapLayer;
import com.ixtalin.engine.ui.map.TileMapView;
import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.engine.util.MathUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.BorderTextView;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.battle.BattleController;
import com.ixtalin.ssg.battle.BattleMapLayer;
import com.ixtalin.ssg.battle.BattleRound;
import com.ixtalin.ssg.gameActor.BattleActor;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.TowerFloorData;
import com.ixtalin.ssg.gameData.alliance.AllianceArmyUpgradeInfo;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.battle.PointsBattleChapterInfo;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameData.taskforce.SkillInfo;
import com.ixtalin.ssg.gameUI.RotateImageView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsComponent;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.sound.GameSound;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.stage.QuestStage;
import com.ixtalin.ssg.stage.UpgradeStage;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceCache;
import com.ixtalin.ssg.view.BattleReportDetailView;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


public class BattleView extends  TileMapView
{
	
	/**
	 * Scaled gap used as the margin between the action button, the speed label, the dialogue
	 * pieces and the screen edges; it is computed once when the class loads.
	 */
	public static final int VIEW_SPACE = Scale(5);
	public static final int VER_VIEW_SPACE = Scale2x(20);
	public static final int MY_OFFICER_VIEW_ID = 512;
	public static final int ENEMY_OFFICER_VIEW_ID = 513;
	public static final int PLAY_BUTTON_VIEW_ID = 514;
	/**
	 * The round label is placed RIGHT_OF the round text, and the round text is aligned to the
	 * label's baseline, so each of these two IDs anchors the other.
	 */
	public static final int BATTLE_ROUND_TEXT_ID = 515;
	public static final int BATTLE_ROUND_INFO_ID = 516;

	public static final int TITLE_INFO_ID = 517;
	
	/**
	 * Map size in map units handed to setTotalSize; the centre point set in addBattleMap, (512,
	 * 448), is exactly half of each.
	 */
	public static final int BATTLE_MAP_WIDTH = 1024 ;
	public static final int BATTLE_MAP_HEIGHT = 896 ;
	/**
	 * Stretch rectangle passed to DeviceInfo.getScaleImage for the skill-dialogue banner and its
	 * light layer.
	 */
	public static final Rect DEFAULT_BG_RECT = new Rect(-1, 30, -1, 30);
	public static final Rect DEFAULT_SKILL_IMAGE_RECT = new Rect(40, 25, 40, 25);
	public static final Rect DIALOG_CHUCK = new Rect(10,10,10,10);
	/**
	 * Only the left and right values are read: they become negative margins on the speech-bubble
	 * tail in showSkillDialogue.
	 */
	public static final Rect DIALOG_PADDING = new Rect(3,2,5,4);
	private static final int TAG_VIEW_BATTLE_END = 0;
	public static final int SKIP_TEXT_VIEW_ID = 256;
	public static final int EFFECT_END_DELAY_MAX_COUNT = 15;
	private BattleController controller = null;

	private ActorMapLayer actorMapLayer = null;
	
	/**
	 * Flipped by doTogglePlay, set by doBattleFinishAction and cleared by doReplay and
	 * doCancelVipInfo; while it is true viewLogic does not schedule the end of the battle.
	 */
	public boolean isPaused;
	private float recordVolume = 0;
	
	private TextView floorCounterLabel ;
	private BattleMapLayer battleMapLayer = null;
	
	private UIButton backButton ;
	private TextButton speedButton ;
	private ViewGroup speedLabel;
	private TextView speedLabel1;
	private TextView speedLabel2;

	private TextView battleRoundLabel ;
	private TextView battleRoundText ;
	private BattleHeadExpNameIconView ownerOfficerView ;
	private BattleHeadExpNameIconView enemyOfficerView;
	
	private boolean autoReturn = false;

	/**
	 * True when doBattleFinishAction was called with a view, meaning the user ended the battle;
	 * getEndEvent reads it, so it must be set before getEndEvent is called.
	 */
	private boolean finishByUsr = false;
	public boolean returnAnyway = true;
	
	/**
	 * The campaign report or detail view currently shown; removeView sets it back to null.
	 */
	private View reportView;
	/**
	 * Cleared by removeView, and tutorialsAction declines arrow steps 99 and 101 while it is null.
	 */
	private BattleEndView battleEndView;

	private BattleReportDetailView reportDetailView;
	
	/**
	 * Set to false by updateAnimation; viewLogic sets it back to true once every actor's sprite is
	 * loaded, and skips the map logic until then.
	 */
	private boolean loadSpriteCompleted = true;
	
	//判断战斗结束的动能是否完成
	private boolean battleFinishActionDone = false;
	
	/**
	 * Highest round index reported through notifyIndex; tutorial sign 19 needs it to reach the
	 * step's requestCondition.
	 */
	private int currentRound;
	
	private ViewGroup skipView;
	
	private RelativeLayout dialogLayout = null;
	
	/**
	 * Set by handleBattleEndAction; nothing in this class clears it. Once set, notifyIndex ignores
	 * new rounds and tutorial sign -1 becomes allowed.
	 */
	private boolean isBattleEnding = false;

	/**
	 * Set by doBattleTutotialsStart and by tutorialsActionEnd; cleared by clearDialogView and
	 * notifyBattleActorAttackDone, both of which then trigger tutorials again. While it is set,
	 * tutorial signs 23 to 25 are declined.
	 */
	private boolean tutorialsLock;
	
	/**
	 * chapter, part and selectLevel are copied from the GameContext in addBattleMap for battle
	 * type 5, read by addTitleInfo, and then zeroed there.
	 */
	private int chapter = 0;
	private int part = 0;
	private int selectLevel = 0;

	private int effectEndDelay = -1;
	
	public BattleView() {
		setId(1004);
		// The map goes first because addBattleMap fills chapter, part and selectLevel, and
		// addOfficerInfo only adds the title when chapter is above zero.
		addBattleMap();
		addOfficerInfo();
		// The speed button has to exist before updateActionButton writes its text.
		addActionButtons();
		updateActionButton();
		addShowSpeedLabel();
		// The dialogue layer is added last among the constructor's children, so skill dialogues
		// sit above the map and HUD; views added later, such as the end and report views, sit
		// above it.
		addDialogView();
	}
	
	private void cleanOfficerEffectView()
	{
	}

	/**
	 * Always returns null. For infoType 6 with sign -502 it only stores a quest in
	 * QuestStage.defaultShowQuest, which doBack later reads to open the quest stage.
	 */
	public View tutorialActionView(TutorialsInfo info)
	{
		if (info.infoType == 6)
		{
			GameContext context = GameContext.getInstance();
			// -502: show the required quest if it is not completed yet
			if (info.sign == -502 && context.cityQuest.getQuestStatus(info.requestCondition) != 7)
			{
				QuestStage.defaultShowQuest = info.requestCondition;
			}
		}
		return null;
	}
	
	/**
	 * Returns false to decline a tutorial step, for example when the needed view is missing or the
	 * step belongs to another battle, and true once an arrow or message is shown. infoType 2 steps
	 * point arrows; infoType 1 steps show messages and may pause play or add overlays.
	 */
	public boolean tutorialsAction(final TutorialsInfo info)
	{
		if (info.infoType == 2)
		{
			int arrowID = info.getArrowID();
			if (arrowID == 99)
			{
				// Arrow steps 99 and 101 point at the end view's confirm button, so they wait
				// until handleBattleEndAction has created that view.
				if (battleEndView != null && battleEndView.getConfirmButton() != null)
				{
					TutorialsManager.showTutorialsArrow(info,this, this, null, battleEndView.getConfirmButton(), false);
				}
				else
				{
					return false;
				}
			}
			else if (arrowID == 100)
			{
				// Toggles play before pointing the arrow at the speed button.
				doTogglePlay(null);
				TutorialsManager.showTutorialsArrow(info,this, this, speedButton, true);
			}
			else if (arrowID == 101)
			{
				if (battleEndView != null && battleEndView.getConfirmButton() != null)
				{
					TextButton button = battleEndView.getConfirmButton();
					// Rebinds the confirm button by method name, so pressing it now calls
					// gotoCityView.
					button.setOnClickListener(this, "gotoCityView");
					TutorialsManager.showTutorialsArrow(info,this, this, null, button, false);
				}
				else
				{
					return false;
				}
			}
		}
		else if (info.infoType == 1)
		{
			View overlapView = null;
			// infoObject must be a list of at least four items; shorter or null lists decline the
			// step.
			List<Object> list = (List<Object>)info.infoObject;
			if (list == null || list.size() < 4)
			{
				return false;
			}
			Integer rc = (Integer)list.get(3);
			//战斗播放ID不符合，则不播放教程
			if (rc != null && rc != GameContext.getInstance().battleID)
			{
				return false;
			}
			if (info.sign == -1)
			{
				if (isBattleEnding)
				{
					doTogglePlay(null);
				}
				else
				{
					return false;
				}
			}
			else if (info.sign == 19)
			{
				// Example: with requestCondition 3, the step is declined during rounds 1 and 2 and
				// shown once notifyIndex has raised currentRound to 3.
				if (currentRound < info.requestCondition)
				{
					return false;
				}
				doBattleTutotialsStart();
			}
			else if (info.sign == 20)
			{
				doBattleTutotialsStart();
				controller.addTutorialsEffect(false);
			}
			else if (info.sign == 21)
			{
				controller.addTutorialsEffect(true);
			}
			else if (info.sign == 23)
			{
				if (tutorialsLock)
				{
					return false;
				}
				doTogglePlay(null);
				// The speed overlay rewrites armyInfo.speed on the matching actors before it
				// builds the bubbles.
				overlapView = getSpeedTuturialsView();
			}
			else if (info.sign == 24)
			{
				if (tutorialsLock)
				{
					return false;
				}
				overlapView = getBarrackPowerTuturialsView();
			}
			else if (info.sign == 25)
			{
				if (tutorialsLock)
				{
					return false;
				}
				overlapView = getFactoryPowerTuturialsView();
			}
			else if (info.sign == 30)
			{
				doTogglePlay(null);
			}
			else
			{
				return false;
			}
			// The message is shown first, and the overlay is then added into whatever tutorial
			// view is current.
			TutorialsManager.showTutorialsMessage(info,this,this);
			if (overlapView != null)
			{
				TutorialsComponent view = TutorialsManager.getInstance().getCurrTutorialsView();
				if (view != null)
				{
					// The overlay was created as a child of this view by ViewHelper.addUIView, and
					// an Android view can have only one parent, so it is detached before being
					// added to the tutorial view.
					TutorialsComponent.handleRemoveView(overlapView);
					view.addView(overlapView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				}
				// Toggles play once more after the overlay is attached; for sign 23 this is the
				// second toggle in the same call.
				doTogglePlay(null);
			}
		}
		
		View view = TutorialsManager.getInstance().getCurrTutorialsView();
		if (view != null)
		{
			// Sets the tutorial view's background to colour 0, which is fully transparent, so the
			// battle behind it stays visible.
			view.setBackgroundColor(0);
		}
		return true;
	}

	/**
	 * The info argument is not read; the method just queues a change to the city stage.
	 */
	public void doBackCity(TutorialsInfo info)
	{
		Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
		action.stageClass = GameStage.STAGE_CITY;
		ActionManager.addAction(action);
	}
	
	/**
	 * Sets landDamage to 10 on every own actor of army type 61, mutating its armyInfo, and builds
	 * a bubble for each that shows property type 1 with the damage-car icon; the returned
	 * container is already a child of this view.
	 */
	private View getFactoryPowerTuturialsView()
	{
		int myArmyPower = 10;
		ViewGroup bottomView = ViewHelper.addUIView(this, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ArrayList<BattleActor> array = new ArrayList<BattleActor>();
		for (BattleActor actor : controller.armys)
		{
			if (!actor.isEnemy)
			{
				if (actor.armyInfo.type == 61)
				{
					actor.armyInfo.landDamage = myArmyPower;
					array.add(actor);
				}
			}
		}
		addArmyInfoView(bottomView,array, "icon-damagecar.png",1,Language.LKString("POWER_3"));
		return bottomView;
	}
	
	/**
	 * Same as the factory overlay, but it writes 23 into landDamage and uses the plain damage icon
	 * and the POWER_1 title.
	 */
	private View getBarrackPowerTuturialsView()
	{
		int myArmyPower = 23;
		ViewGroup bottomView = ViewHelper.addUIView(this, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ArrayList<BattleActor> array = new ArrayList<BattleActor>();
		for (BattleActor actor : controller.armys)
		{
			if (!actor.isEnemy)
			{
				if (actor.armyInfo.type == 61)
				{
					actor.armyInfo.landDamage = myArmyPower;
					array.add(actor);
				}
			}
		}
		addArmyInfoView(bottomView,array, "icon-damage.png",1,Language.LKString("POWER_1"));
		return bottomView;
	}
	/**
	 * Writes speed 66 into enemy actors of type 51 and speed 60 into own actors of type 61, then
	 * shows property type 6, the same type notifySpeedLabel reads as speed.
	 */
	private View getSpeedTuturialsView()
	{
		int myArmySpeed = 60;
		int enemyArmySpeed = 66;
		ViewGroup bottomView = ViewHelper.addUIView(this, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ArrayList<BattleActor> array = new ArrayList<BattleActor>();
		for (BattleActor actor : controller.armys)
		{
			if (actor.isEnemy)
			{
				if (actor.armyInfo.type == 51)
				{
					actor.armyInfo.speed = enemyArmySpeed;
					array.add(actor);
				}
			}
			if (!actor.isEnemy)
			{
				if (actor.armyInfo.type == 61)
				{
					actor.armyInfo.speed = myArmySpeed;
					array.add(actor);
				}
			}
		}
		addArmyInfoView(bottomView,array, "icon-speed.png", 6,Language.LKString("POWER_6"));
		return bottomView;
	}
	/**
	 * Converts each actor's map position to screen pixels and places a bubble beside its sprite:
	 * own bubbles sit to the left and mirrored, enemy bubbles to the right. Each bubble holds the
	 * unit icon, the title and a ResourceItem with the actor's value for the given property type.
	 */
	private void addArmyInfoView(ViewGroup owner,ArrayList<BattleActor> actors, String icon, int type, String title)
	{
		// Screen pixels per map unit. Example: a 1280-pixel screen over a 640-unit-wide display
		// rectangle gives scale.x = 2.
		PointF scale = new PointF(Screen.screenWidth/controller.mapLayer.displayRect.width(), 
				Screen.screenHeight/controller.mapLayer.displayRect.height());
		RectF offset = controller.mapLayer.displayRect;
		int width = Scale2x(150);
		int height = Scale2x(95);
		
		// These IDs only need to be unique inside each bubble, because RelativeLayout rules
		// resolve among siblings.
		int iconViewID =256;
		int labelViewID = 257;				
		
		int iconSize = Scale2x(46);
		RelativeLayout.LayoutParams armyIconParams = ViewHelper.getParams2(iconSize, iconSize, Scale2x(15), 0,0,0,new int[]{RelativeLayout.CENTER_VERTICAL,-1});
		RelativeLayout.LayoutParams labelParams = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, Scale2x(20),0,0,new int[]{RelativeLayout.RIGHT_OF,iconViewID,RelativeLayout.ALIGN_TOP,iconViewID});
		RelativeLayout.LayoutParams propertyParams = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, Scale2x(24), Scale2x(5), Scale2x(25),0,0,new int[]{RelativeLayout.RIGHT_OF,iconViewID,RelativeLayout.BELOW,labelViewID});
		for (BattleActor actor : actors)
		{
			int armyOfficerX = (int)(actor.sprite.getBoundingBox().width()*scale.x*0.4);
			int armyOfficerY = (int)(actor.sprite.getBoundingBox().height()*scale.y*0.4);
			// Example with scale.x 2, offset.left 100, an actor at x 300, a sprite 50 wide and a
			// bubble width of 300: armyOfficerX is 40, so an own bubble's left is 400 - (300 + 40)
			// = 60, and an enemy bubble's left is 400 + 40 = 440.
			int left = (int)(scale.x*((actor.position.x-offset.left))-
					(actor.isEnemy ? (-armyOfficerX): width+armyOfficerX));
			// Lifts the bubble by its own height plus 40% of the sprite's scaled height, so its
			// bottom sits above the sprite.
			int top = (int)(scale.y*(actor.position.y-offset.top)-height-armyOfficerY);
			RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height,left,0,top,0,new int[]{});
			
			Drawable image = null;
			String bgFileName = "icon-tutorial-bubbles.png";
			if (!actor.isEnemy)
			{
				// own side uses a horizontally mirrored bubble
				Bitmap img = ResourceCache.getBitmap(bgFileName);
				// On a cache miss the bitmap is read from assets and stored under its file name,
				// so later bubbles reuse it.
				if (img == null)
				{
					String path = FileUtil.getPathFromAssets(bgFileName);
					if (path != null)
					{
						img = FileUtil.readBitmap(path);
						ResourceCache.addBitmap2Cache(bgFileName, img);
					}
				}
				
				// Dividing the bubble size by the bitmap size stretches the image to exactly the
				// bubble's width and height.
				image = ViewHelper.getScaleDrawable(img,
						(float)width/img.getWidth()*-1,(float)height/img.getHeight(), DeviceInfo.DEFAULT_CHUCK_RECT, null);
			}
			else
			{
				image = DeviceInfo.getScaleImage(bgFileName, DeviceInfo.DEFAULT_CHUCK_RECT);
			}
			ViewGroup subView = ViewHelper.addStretchableImage(owner, image, params);
			// Locale.ROOT keeps the army type number in plain digits whatever the device locale,
			// so the asset name stays stable.
			String string = String.format(Locale.ROOT, actor.isEnemy ?"formation_redunit-%d.png" : "formation_blueunit-%d.png",actor.armyInfo.type);
			ImageView imageView = ViewHelper.addImageViewTo(subView, string, armyIconParams);
			imageView.setId(iconViewID);
			
			TextView textView = ViewHelper.addTextViewTo(subView, 0xff000000, 12, title, labelParams);
			textView.setId(labelViewID);
			textView.setGravity(Gravity.CENTER);
			
			int propertyValue = actor.armyInfo.getPropertyValue(type);
			ResourceItem item = new ResourceItem(icon,String.valueOf(propertyValue),false);
			subView.addView(item, propertyParams);
			
		}
		
		
	}
	private int CGRectGetMaxY(Rect labelRect) {
		return labelRect.bottom;
	}
	
	private int CGRectGetMaxX(Rect rect) {
		return rect.right;
	}
	/**
	 * Always returns true. Sign -1 clears the last campaign ID and the first-blood flag, then
	 * switches to the city. Signs 19, 20, 22 and 30 toggle play back, sign 21 also removes the
	 * tutorial effect and sets the lock, and signs 23 to 25 set the lock and toggle play.
	 */
	public boolean tutorialsActionEnd(final TutorialsInfo info)
	{
		if (info.sign == -1)
		{
			GameContext.getInstance().lastBattleCampiagnID = 0;
			GameContext.getInstance().isfirstblood = false;
			gotoCityView();
		}
		else if (info.sign == 19
				|| info.sign == 20 
				|| info.sign == 22
				|| info.sign == 30)
		{
			doTogglePlay(null);
		}
		else if (info.sign == 21)
		{
			controller.cleanUpTutorialsEffect();
			doTogglePlay(null);
			tutorialsLock = true;
		}
		else if (info.sign == 23
				|| info.sign == 24
				|| info.sign == 25)
		{
			tutorialsLock = true;
			doTogglePlay(null);
		}
		return true;
	}

	/**
	 * Queues ACTION_SWITCH to CityStage, while doBackCity queues ACTION_CHANGE_STAGE with
	 * STAGE_CITY.
	 */
	private void gotoCityView()
	{
		Action action = new Action(GameAction.ACTION_SWITCH);
		action.stageClass = CityStage.class ;
		ActionManager.addAction(action);
		
	}
	
	
	public void tutorialsDelegateAction()
	{
		
		
	}
	/**
	 * Full-size container that showSkillDialogue fills and that clearDialogView and a null skill
	 * name empty.
	 */
	private void addDialogView() {
		dialogLayout = new RelativeLayout(getContext());
		addView(dialogLayout,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
	}

	/**
	 * Both officer panels stay GONE until updateOfficerView makes them visible. The own panel is
	 * bottom-aligned and the enemy panel is right-aligned.
	 */
	private void addOfficerInfo() {
		ownerOfficerView = new BattleHeadExpNameIconView(true, 0);
		ownerOfficerView.setId(MY_OFFICER_VIEW_ID);
		ownerOfficerView.setVisibility(View.GONE);
		ownerOfficerView.allowInterceptTouchEvent = true;
		RelativeLayout.LayoutParams params = getOfficerLayoutParams(true);
		addView(ownerOfficerView, params);
    // Enemy Officer View
		enemyOfficerView = new BattleHeadExpNameIconView(false,0);
		enemyOfficerView.setId(ENEMY_OFFICER_VIEW_ID);
		enemyOfficerView.setVisibility(View.GONE);
		enemyOfficerView.allowInterceptTouchEvent = true;
		params = getOfficerLayoutParams(false);
		addView(enemyOfficerView, params);
		
		// chapter is only above zero for campaign battles of type 5, as set in addBattleMap.
		if (chapter > 0)
		{
			addTitleInfo();
		}
		addRoundInfo();
	}
	
	/**
	 * The round number sits in a circle over the right end of a red bar, and both stay invisible
	 * until notifyRoundCounter shows them.
	 */
	private void addRoundInfo()
	{
		int right = Scale2x(30);
		// The circle's left margin is minus the bar's right padding, so it overlaps that padded
		// area. It may refer to BATTLE_ROUND_TEXT_ID before that view exists, because
		// RelativeLayout resolves rules at layout time.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(78), Scale2x(76), -right,0,
				Scale(40), 0, new int[]{RelativeLayout.RIGHT_OF,BATTLE_ROUND_TEXT_ID});
		battleRoundLabel = ViewHelper.addTextViewTo(this, -1, 40, "0", params);
		
		battleRoundLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("base-battle-circle.png"));
		battleRoundLabel.setGravity(Gravity.CENTER);
		battleRoundLabel.setId(BATTLE_ROUND_INFO_ID);

		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, Scale2x(24), Scale2x(20), 0,0,0, new int[]{RelativeLayout.ALIGN_BASELINE,BATTLE_ROUND_INFO_ID});
		battleRoundText = ViewHelper.addShadowTextViewTo(this, -1, Color.BLACK, 18, Language.LKString("UI_BATTLE_ROUND"), params);
		battleRoundText.setBackgroundDrawable(DeviceInfo.getScaleImage("base-battle-redbar.png"));
		battleRoundText.setId(BATTLE_ROUND_TEXT_ID);
		battleRoundText.setPadding(Scale2x(10), 0, right, 0);
		
		battleRoundLabel.setVisibility(View.INVISIBLE);
		battleRoundText.setVisibility(View.INVISIBLE );
	}
	/**
	 * Adds a top-left plate with the campaign title and the difficulty line, then zeroes the
	 * campaign fields it consumed.
	 */
	private void addTitleInfo()
	{
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale(68), Scale(34),Scale(2),0,Scale(2),0,
				new int[]{RelativeLayout.ALIGN_PARENT_TOP,-1,RelativeLayout.ALIGN_PARENT_LEFT,-1});
		ViewGroup Title = ViewHelper.addUIView(this, Color.TRANSPARENT, params);
		Title.setBackgroundDrawable(DeviceInfo.getScaleImage("base-battle.png"));
		
		RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(Scale(68), LayoutParams.WRAP_CONTENT, 0,0,Scale(7),0,
				new int[]{RelativeLayout.ALIGN_PARENT_TOP,-1,RelativeLayout.CENTER_HORIZONTAL,-1});
		// Example: chapter 3, part 2 passes (campaign title, "3", 2) to the format string; chapter
		// 17 passes an empty string instead of the number.
		String titleText = String.format(Language.LKString("BATTLE_SELECT_CHAPTER"),DesignData.getInstance().CampaignTitle(chapter), chapter > 16?"":String.valueOf(chapter), part);
		TextView titleTextView = ViewHelper.addTextViewTo(Title,0xff29251d , 14, titleText,Typeface.DEFAULT_BOLD, params1);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setId(TITLE_INFO_ID);
		
		String levelText = "";
		// selectLevel 1, 2 and 3 map to the keys BATTLE_SELECT_LEVEL_0, _1 and _2; any other value
		// leaves the line blank.
		switch (selectLevel)
		{
		case 1:
			levelText = Language.LKString("BATTLE_SELECT_LEVEL_0");
			break;
		case 2:
			levelText = Language.LKString("BATTLE_SELECT_LEVEL_1");
			break;
		case 3:
			levelText = Language.LKString("BATTLE_SELECT_LEVEL_2");
			break;
		default:
			break;
		}
		params1 = ViewHelper.getParams2(Scale(38), LayoutParams.WRAP_CONTENT, 0,0,0,0,new int[]{RelativeLayout.BELOW,TITLE_INFO_ID,RelativeLayout.CENTER_HORIZONTAL,-1});
		TextView levelTextView = ViewHelper.addTextViewTo(Title, -1, 10, levelText,Typeface.DEFAULT, params1);
		levelTextView.setBackgroundDrawable(DeviceInfo.getScaleImage("base-battle-darkbar.png"));
		// An alpha of 125 out of 255 makes the dark bar about half transparent.
		levelTextView.getBackground().setAlpha(125);
		levelTextView.setGravity(Gravity.CENTER);
		
		chapter = 0;
		part = 0;
		selectLevel = 0;
		
	}
	/**
	 * Reads the current BattleEvent from the GameContext and refreshes both panels; handleReplay
	 * calls it after resetting the controller.
	 */
	public void updateOfficerInfo() {
		GameContext context = GameContext.getInstance();
		BattleEvent event = context.battleEvent;
		updateOfficer(event, true);
		updateOfficer(event, false);
	}
	
	/**
	 * With a null event the officer stays null, so updateOfficerView hides the panel. Otherwise
	 * the officer's pos is overwritten with the attacker or defender position, and the label shows
	 * the skill name and the side's skill level, or a no-skill text.
	 */
	private void updateOfficer(BattleEvent event, boolean isMyOfficer)
	{
		Officer officer = null;
		String commanderName = null;
		int vipLevel = 0;
		if (event != null)
		{
			officer = event.getOfficer(isMyOfficer);
			vipLevel = event.getVipLevel(isMyOfficer);
			
			SkillInfo skillInfo = DesignData.getInstance().getSkillInfo(officer.getSkillID());
			int skillLeve;
			if (isMyOfficer)
			{
				skillLeve = event.attackerSkillLevel;
				officer.pos = event.attakerPos;
			}
			else
			{
				skillLeve = event.defenderSkillLevel;
				officer.pos = event.defenderPos;
			}
			if (skillInfo != null)
			{
				commanderName = String.format(Language.LKString("BATTLE_SKILL_NAME_LABEL"), skillInfo.skillName,skillLeve );
			}
			else
			{
				commanderName = String.format(Language.LKString("BATTLE_NONE_SKILL_NAME_LABEL"));
			}
		}
		
		updateOfficerView(officer, commanderName,isMyOfficer,  vipLevel);
		
		if (event != null && event.getPlayerID(false) < 10000)
		{
		}
	}
	
	/**
	 * A stored speed of 2 shows the UI_SPEEDUP text; any other value shows UI_SLOWDOWN.
	 */
	private void updateActionButton()
	{
		int speed = GameContext.getInstance().battlePlaySpeed;
		
		speedButton.setText(Language.LKString(speed == 2 ? "UI_SPEEDUP" : "UI_SLOWDOWN"));		
	}
	
	private void addShowSpeedLabel()
	{
		// Anchored bottom-right with a bottom margin of Scale(32), so it sits above the speed
		// button, which is Scale(22) high plus its margin.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale(90) + VIEW_SPACE, Scale(22), 
				0, VIEW_SPACE,0, Scale(32), new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,-1,RelativeLayout.ALIGN_PARENT_BOTTOM,-1});
		speedLabel = ViewHelper.addUIView(this, 0, params);
		speedLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-title-base4.png", new Rect(-1, 0, -1, 0)));
		
		int TextSize = 15;
		// Screens narrower than 810 pixels use 12-point text instead of 15.
		if (Screen.screenWidth < 810)
			TextSize = 12;

		params = ViewHelper.getParams2(Scale(60), Scale(20), Scale(10), 0,Scale(2), 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,-1});
		speedLabel1 = ViewHelper.addTextViewTo(speedLabel, 0xff3786c9, TextSize, "", Typeface.DEFAULT_BOLD, params);
		speedLabel1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		params = ViewHelper.getParams2(Scale(25), Scale(20), 0, Scale(10), Scale(2), 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,-1});
		speedLabel2 = ViewHelper.addTextViewTo(speedLabel, 0xff3786c9, TextSize, "", Typeface.DEFAULT_BOLD, params);
		speedLabel2.setGravity(Gravity.RIGHT |Gravity.CENTER_VERTICAL );
		
		speedLabel.setVisibility(View.INVISIBLE);
		
	}
	private void addActionButtons() {
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale(44.5f), Scale(22), 
				0, VIEW_SPACE, 0, VIEW_SPACE, 
				new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,-1,RelativeLayout.ALIGN_PARENT_BOTTOM,-1});
		// The click is bound by method name to doChangeBattleSpeed.
		speedButton = ViewHelper.addTextButtonTo(this, 0, this, "doChangeBattleSpeed", 
				"", params);
		
		params = ViewHelper.getParams2(Scale(44.5f), Scale(22), 
				0, VIEW_SPACE, 0, VIEW_SPACE, 
				new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,-1,RelativeLayout.ALIGN_PARENT_BOTTOM,-1});
	}

	private RelativeLayout.LayoutParams getOfficerLayoutParams(boolean isMyOfficer)
	{
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null , new int[]{});
		if (isMyOfficer)
		{
			params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		else
		{
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		return params2;
	}

	/**
	 * Lets the GameContext advance the play speed, then relabels the button.
	 */
	public void doChangeBattleSpeed(View v)
	{
		GameContext context = GameContext.getInstance();
		context.changeBattlePlaySpeed();
		updateActionButton();
	}
	
	/**
	 * Calls changeBattlePlaySpeed repeatedly until the stored speed is 2, so it depends on that
	 * cycle reaching 2.
	 */
	public void setTutorialsBattleSpeed()
	{
		GameContext context = GameContext.getInstance();
		while(context.battlePlaySpeed != 2)
		{
			context.changeBattlePlaySpeed();
		}
	}
	/**
	 * A null view means viewLogic ended the battle on its own; a non-null view means the user did.
	 * It pauses play, hides the round and speed HUD, then either continues a chained battle or
	 * plays the end animation.
	 */
	public void doBattleFinishAction(View v){
		GameContext context = GameContext.getInstance();
		finishByUsr = (v != null);
		BattleEvent event = getEndEvent();
		isPaused = true;
		
		battleRoundLabel.setVisibility(View.INVISIBLE);
		battleRoundText.setVisibility(View.INVISIBLE);
		if (speedLabel != null)
			speedLabel.setVisibility(View.INVISIBLE);
		if (event == null)
		{
			doBack(v);
		}
		else 
		{
			int type = event.battleType;
			// For types 5, 1 and 99, an automatic finish with clearanceBattleRange.x still below y
			// queues the next wall and returns before any end animation.
			if (type == 5
					|| type == 1 
					|| type == 99)//连战
			{
				if (context.clearanceBattleRange.x < context.clearanceBattleRange.y && !finishByUsr)
				{
					Action action = new Action(GameAction.ACTION_CAMPAIGN_NEXT_WALL);
					ActionManager.addAction(action);
					return;
				}
			}
			else if (type == BattleEvent.BATTLE_TYPE_TOWER)
			{
				// With no tower range the method returns here, leaving the battle paused with the
				// HUD hidden.
				if (context.towerBattleRange == null)
				{
					return;
				}
				// Example: a range of (2, 3) becomes (3, 3), so the next tower wall is queued only
				// if towerNextBattleID is positive; otherwise control falls through to the end
				// animation.
				context.towerBattleRange.x ++;
				if (context.towerBattleRange.x < context.towerBattleRange.y || context.towerNextBattleID > 0)
				{
					ActionManager.addAction(GameAction.ACTION_TOWER_NEXT_WALL);
					return;
				}
			}
			
			// Unlike the earlier chains, this queues the next wall without returning, so the end
			// animation below still plays.
			if (type == BattleEvent.BATTLE_TYPE_TOWER_TUTORIALS && event.isMyCityWin())
			{
				ActionManager.addAction(GameAction.ACTION_TUTORIALS_NEXT_WALL);
			}
			//trigger tutorials
			if (type == BattleEvent.BATTLE_TYPE_TIRO_TUTORIALS && !event.isMyCityWin())
			{
				ActionManager.addAction(GameAction.ACTION_TIRO_TUTORIALS_NEXT_WALL);
				
			}
			else
			{
				cleanOfficerEffectView();
				battleMapLayer.showBattleEndAnimation(event.isMyCityWin());
			}
		}
	}

	/**
	 * Clears the matching field so the null checks elsewhere see the removal; removing the end
	 * view also resets BattleRound.currentIndex to 0.
	 */
	@Override
	public void removeView(View view)
	{
		super.removeView(view);
		if (view == reportView)
		{
			reportView = null;
		}
		else if (battleEndView == view)
		{
			battleEndView = null;
			BattleRound.currentIndex = 0;
		}
	}
	
	public void doReplayByButton(View v) {
		returnAnyway = true;
		doReplay(v);
	}
	
	/**
	 * Removes the report and end views, hides the end animation, unpauses and allows the finish to
	 * be scheduled again; only a call with a view also resets the controller through handleReplay.
	 */
	public void doReplay(View v)
	{
		cleanOfficerEffectView();
		if (reportView != null)
		{
			removeView(reportView);
		}
		if (battleEndView != null)
		{
			removeView(battleEndView);
		}
		if (battleMapLayer.battleEndAnim != null)
		{
			battleMapLayer.battleEndAnim.visible = false;
			
		}
		returnAnyway = true;
		isPaused = false;
		updateActionButton();
		battleFinishActionDone = false;
		if (v != null)
		{
			handleReplay();
		}
	}

	/**
	 * Resets the controller, shows the speed button again after setButtonHidden or a tutorial
	 * start hid it, and reloads both officer panels.
	 */
	private void handleReplay()
	{
		if (controller != null)
		{
			controller.reset();
			if (speedButton != null)
				speedButton.setVisibility(View.VISIBLE);
			updateOfficerInfo();
			
		}
		
	}
	
	private void doNextBattle(View v) {
		Action action = new Action(GameAction.ACTION_CAMPAIGN_NEXT_WALL);
		ActionManager.addAction(action);
	}

	/**
	 * A quest stored by tutorialActionView opens QuestStage. Otherwise, when
	 * UpgradeStage.defaultTab is 1, the upgrade stage is queued and ACTION_BACK is queued after
	 * it.
	 */
	public void doBack(View v)
	{
		if (QuestStage.defaultShowQuest != 0) {
			ActionManager.addAction(QuestStage.class);
		}
		else
		{
			if(UpgradeStage.defaultTab == 1){
				ActionManager.addAction(GameStage.STAGE_UPGRADE);
			}
			Action action = new Action(GameAction.ACTION_BACK);
			ActionManager.addAction(action);
		}
	}
	
	/**
	 * Unpauses and resumes sound through updatePlayAction.
	 */
	public void doCancelVipInfo(View v) {
		isPaused = false;
		updatePlayAction();
	}
	
	public void doGoVipInfo(View v) {
		
		Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
		action.stageClass = GameStage.STAGE_VIP;
		ActionManager.addAction(action);
	}
	
	/**
	 * Each call flips the pause state, so tutorial steps that pause play are undone by a matching
	 * call in tutorialsActionEnd.
	 */
	public void doTogglePlay(View v) {
		isPaused = !isPaused;
		updatePlayAction();
		
	}
	
	/**
	 * For types 1 and 5 with a clearance list, it shows a campaign report with back, replay and
	 * sub-event replay targets; in all other cases it shows a single-battle detail view. The
	 * controller is reset after either view is added.
	 */
	public void handleBattleReport(View v)
	{
		BattleEvent event = GameContext.getInstance().battleEvent;
		if (event != null)
		{
			switch (event.battleType) {
			case 1:
			case 5:
				GameContext context = GameContext.getInstance();
				if (context.clearanceBattleList == null)
				{
					doBattleReportDetailView(event);
					return;
				}
				CampaignReportView view = new CampaignReportView(context.clearanceBattleList);
				view.setBackTarget(this, "doBack");
				view.setReplayTarget(this, "doCampaignReplay");
				view.setSubEventReplayTarget(this, "doCampaignSubEventReplay");
				addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				reportView = view;
				break;
			default:
				doBattleReportDetailView(event);
				break;
			}
			controller.reset();
		}
	}
	
	public void doCampaignSubEventReplay(View v)
	{
		Action action = new Action(GameAction.ACTION_CAMPAIGN_SUB_EVENT_REPLAY);
		// The view's tag is read as an int and doubled by the shift; a tag of 3 sends 6.
		action.int0 = DataConvertUtil.getIntValue(v.getTag()) << 1;
		ActionManager.addAction(action);
	}
	
	public void doCampaignReplay(View v)
	{
		// returnAnyway ends up true only when a view triggered the replay.
		returnAnyway = v != null;
		ActionManager.addAction(GameAction.ACTION_CAMPAIGN_REPLAY);
	}
	
	/**
	 * Its replay button calls doReplayByButton, which sets returnAnyway before replaying.
	 */
	private void doBattleReportDetailView(BattleEvent event)
	{
		BattleReportDetailView view = new BattleReportDetailView(3);
		view.updateBattle(event);
		view.setBackTarget(this, "doBack");
		view.setReplayTarget(this, "doReplayByButton");
		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		reportView = view;
	}

	/**
	 * Pauses or resumes every sound to match isPaused, then refreshes the speed button text.
	 */
	private void updatePlayAction()
	{
		SoundManager soundManager = SoundManager.instance();
		if (isPaused)
		{
			soundManager.pauseAll();
		}
		else
		{
			soundManager.resumeAll();
		}
		
		updateActionButton();
	}
	
	/**
	 * Chooses the background file from the battle type, falls back to the base background when the
	 * chosen image does not load, and then stacks the actor and battle layers and links the
	 * controller.
	 */
	private void addBattleMap()
	{
		setTotalSize(BATTLE_MAP_WIDTH, BATTLE_MAP_HEIGHT);
		PixelMapLayer pixelMapLayer = null;
		{
			pixelMapLayer = null;
			if (pixelMapLayer == null)
			{
				pixelMapLayer = new PixelMapLayer();
				String bgFile = "warscene-background.pkm";
				BattleEvent event = GameContext.getInstance().battleEvent;
				if (event != null)
				{
					switch (event.battleType) {
					case 1:
					case 3:
					case 6:
					case 7: 
						// Types 1, 3, 6 and 7 use the background numbered 3 plus
						// MathUtil.random(3).
						bgFile = String.format(Locale.ROOT, "warscene-background%d.pkm", MathUtil.random(3)+3);
						break;
					case 2:
						bgFile = "warscene-background2.pkm";
						break;
					case 5:
						GameContext context = GameContext.getInstance();
						chapter = context.battleCampaignChapter;
						part = context.battleCampaignChapterPart;
						selectLevel = context.battleCampaignChapterSelectLevel;
						// Chapter and part are cleared in the GameContext after being copied, but
						// the select level is left there.
						context.battleCampaignChapter = 0;
						context.battleCampaignChapterPart = 0;
						// Example: chapter 3, part 2 gives CampaignID 100302.
						context.CampaignID = 100000 + chapter*100+ part;
						List<PointsBattleChapterInfo> infos = DesignData.getInstance().getPointsBattleChapterInfoList();
						int mapID = 0;
						if (infos != null)
						{
							// The first chapter entry whose chapterID matches supplies the map
							// icon number; a result of 0 keeps the current background.
							for (PointsBattleChapterInfo chapterInfo : infos)
							{
								if (chapterInfo != null && chapterInfo.chapterID  == chapter )
								{
									mapID = chapterInfo.mapIcon;
									break;
								}
							}
						}
						if (mapID > 0)
						{
							bgFile = String.format(Locale.ROOT, "warscene-background%d.pkm", mapID);
						}
						break;
					default:
						break;
					}
				}
				// Background number 1 is mapped to the plain base file name.
				if (bgFile.equals("warscene-background1.pkm"))
				{
					bgFile = "warscene-background.pkm";
				}
				MapObject background = new MapObject(bgFile);
				if (!background.isImageLoaded())
				{
					background = new MapObject("warscene-background.pkm");
				}
				// Sets the background object's rectangle to 1138 by 1138 map units, larger than
				// the 1024 by 896 map.
				background.rect.right = 1138;
				background.rect.bottom = 1138;
				pixelMapLayer.addMapObject( background );
			}
		}
		
		addMapLayer(pixelMapLayer);
		
		actorMapLayer = new ActorMapLayer();
		addMapLayer(actorMapLayer);
		
		battleMapLayer = new BattleMapLayer();
		addMapLayer(battleMapLayer);
		
		controller = new BattleController();
		// Gives the controller a reference back to this view.
		controller.viewLayer = this;
		battleMapLayer.setController(controller);
		
		// Starts at half zoom, centred on the middle of the 1024 by 896 map.
		setZoom(0.5f);
		setCenterPoint(512, 448);
	}
	
	/**
	 * A null officer makes the panel INVISIBLE, so it still takes up space, and the null is still
	 * passed to updateOfficer.
	 */
	public void updateOfficerView(Officer officer, String commanderName, boolean isOwner, int vipLevel) {
		BattleHeadExpNameIconView officerView = isOwner ? ownerOfficerView :  enemyOfficerView;
		if (officer == null)
		{
			officerView.setVisibility(View.INVISIBLE);
		}
		else
		{
			officerView.setVisibility(View.VISIBLE);
		}
		officerView.updateOfficer(officer, isOwner , commanderName , vipLevel);
	}
	
	public void setAutoReturn(boolean val)
	{
		autoReturn = val;
	}

	/**
	 * Marks sprites as unloaded so viewLogic loads them one per frame before the new battle runs.
	 */
	public void updateAnimation(ArrayList<BattleActor> battleActors,ArrayList<BattleRound> battleRounds)
	{
		loadSpriteCompleted = false;
		controller.updateAnimation(battleActors, battleRounds);
	}

	public void setButtonHidden() {
		speedButton.setVisibility(View.GONE);
	}
	
	/**
	 * Returns the current event, except when the user ends a chained campaign or tower battle
	 * early: then it takes the list item at index count/2*2-1. For example, a count of 5 or 4
	 * gives index 3, and a count of 1 gives -1, which returns null.
	 */
	private BattleEvent getEndEvent()
	{
		BattleEvent event = null;
		GameContext context = GameContext.getInstance();
		event = context.battleEvent;
		if (event != null)
		{
			if ((event.battleType == 5 
					||  event.battleType == 1)
					&& context.clearanceBattleRange.x < context.clearanceBattleRange.y && finishByUsr)
			{
				int count = context.clearanceBattleList.size();
				int index = count/2*2 - 1;
				if (index < 0)
				{
					return null;
				}
				event = (BattleEvent) context.clearanceBattleList.get(index);
			}
			if (event.battleType == BattleEvent.BATTLE_TYPE_TOWER 
					&& context.towerBattleRange.x < context.towerBattleRange.y && finishByUsr )
			{
				int count = context.towerBattleList.size();
				int index = count/2*2 - 1;
				if (index < 0)
				{
					return null;
				}
				event = (BattleEvent) context.towerBattleList.get(index);
			}
		}
		return event;
	}
	
	/**
	 * Marks the battle as ending and resets the round index. A tiro tutorial battle goes to the
	 * city, a tower battle with a next ID shows nothing, and any other battle plays sound 25 on a
	 * win or 26 on a loss and adds the end view.
	 */
	public void handleBattleEndAction() {
		
		isBattleEnding = true;
		BattleRound.currentIndex = 0;
		BattleEvent event = getEndEvent();
		if (event.battleType == BattleEvent.BATTLE_TYPE_TIRO_TUTORIALS)
		{
			// The tutorial step check is enabled only while inside a sub-tutorial that has no
			// further index.
			if (TutorialsManager.getInstance().isInsideSubTutorials() 
					&& !TutorialsManager.getInstance().hasNextIndexSubTutorials())
			{
				TutorialsManager.getInstance().isEnableCheckTutorialsStep = true;
			}
			gotoCityView();
		}
		else if (event.battleType == BattleEvent.BATTLE_TYPE_TOWER && GameContext.getInstance().towerNextBattleID > 0)
		{
			
		}
		else if (!TutorialsManager.getInstance().isEnableTutorials
				&& (event.battleType == BattleEvent.BATTLE_TYPE_TIRO_TUTORIALS))
		{
			gotoCityView();
		}
		else
		{
			boolean result = event.isMyCityWin();
			if (result)
			{
				GameSound.playSound(25);
			}
			else
			{
				GameSound.playSound(26);
			}
			battleEndView = new BattleEndView(event);
			battleEndView.setBackActionDelegate(this, "doBack");
			battleEndView.setReportActionDelegate(this,"handleBattleReport");
			addView(battleEndView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			
			// Tutorials are triggered after the end view is added, so arrow steps 99 and 101 can
			// find its confirm button.
			TutorialsManager.getInstance().triggerTutorials(this);
		}
	}
    @Override
	public void viewLogic() {
		// load one pending sprite per frame before running the battle
		if (!loadSpriteCompleted)
		{
			ArrayList<BattleActor> armys = controller.armys;
			boolean allLoaded = true;
			// Loads only the first unloaded sprite, then breaks. Example: three unloaded actors
			// take three frames, and on the fourth frame all are found loaded, loading stops and
			// the map runs in that same frame.
			for(BattleActor actor : armys)
			{
				if (!actor.spriteLoaded)
				{
					actor.loadSprite();
					allLoaded = false;
					break;
				}
			}
			if (allLoaded)
			{
				loadSpriteCompleted = true;
				stopLoading();
			}
			else
			{
				return;
			}
		}
		super.viewLogic();
		// The flag is set before posting, so the one-second delayed finish is posted only once;
		// while paused, the finish waits.
		if (!isPaused && controller.isEnd() && !battleFinishActionDone)
		{
			battleFinishActionDone = true; 
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					doBattleFinishAction(null);
				}
			}, 1000);
			
		}
	}
	
	/**
	 * Runs later on the UI thread through post. If a tutorial lock is held, it releases the lock
	 * and asks the TutorialsManager to re-check its steps.
	 */
	public void clearDialogView()
	{
		post(new Runnable()
		{public void run() {
			dialogLayout.removeAllViews();
			if (tutorialsLock)
			{
				tutorialsLock = false;
				TutorialsManager.getInstance().triggerTutorials(BattleView.this);
			}
		}});
	}
	//重置速度
	public void doBattleTutotialsStart()
	{
		// The speed is written as 2 directly, without changeBattlePlaySpeed, and the speed button
		// is hidden before play is toggled.
		tutorialsLock = true;
		GameContext.getInstance().battlePlaySpeed = 2;
		isTutorilasNotBattleEndView = true;
		speedButton.setVisibility(View.INVISIBLE);
		doTogglePlay(null);
	}

  public boolean isTutorilasNotBattleEndView = false;
  
	
	/**
	 * Hands the work to the UI thread through MainController, stops the loading indicator and
	 * triggers tutorials.
	 */
	public void notifyBattleShowActorDone()
	{
		MainController.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				stopLoading();
				TutorialsManager.getInstance().triggerTutorials(BattleView.this);
			}
		});
		
	}

	/**
	 * Posted to the UI thread; shows the round widgets and sets the number. Tutorial round checks
	 * go through notifyIndex instead.
	 */
	public void notifyRoundCounter(final int roundCounter)
	{
		post(new Runnable() {
			
			@Override
			public void run() {
				battleRoundText.setVisibility(View.VISIBLE);
				battleRoundLabel.setVisibility(View.VISIBLE);
				battleRoundLabel.setText(String.valueOf(roundCounter));
				
			}
		});
		
	}

	/**
	 * A null army is ignored. Otherwise it shows the side, the army name and the POWER_6 text,
	 * with property type 6 as the value, in blue for the own side and red for the enemy.
	 */
	public void notifySpeedLabel(final ArmyData data, final boolean isMyArmy)
	{
		if (data != null)
		post(new Runnable() {
			
			@Override
			public void run() {
				if (speedLabel != null)
				{
					speedLabel.setVisibility(View.VISIBLE);
					int speed = data.getPropertyValue(6);
					speedLabel1.setText((isMyArmy ?  Language.LKString("UNIT_ME") : Language.LKString("UNIT_ENEMY"))+":"+data.getArmyName()+Language.LKString("POWER_6"));
					speedLabel1.setTextColor(isMyArmy ? 0xff3786c9 : 0xffec3131 );
					speedLabel2.setText(String.valueOf(speed));
					speedLabel2.setTextColor(isMyArmy ? 0xff3786c9 : 0xffec3131 );
				}
				
			}
		});
	}
	
	/**
	 * Sums the value the officer writes into buffProp[0], the buff value it returns, and the
	 * alliance upgrade buff for the same land and property type.
	 */
	private int getArmyPropTypeValue(Officer officer, int propertyType , int landType, int level)
	{
		
		int[] buffProp = new int[1];
		int buffValue = officer.getBuffPropertyValue(landType, propertyType, level, buffProp);
		int armybuff = AllianceArmyUpgradeInfo.getBuff(landType,propertyType);
		return buffProp[0] + buffValue + armybuff;
	}
	
	/**
	 * Only raises currentRound, and ignores calls once the battle is ending; each increase
	 * re-triggers tutorials so round-gated steps are checked again.
	 */
	public void notifyIndex(final int index)
	{
		if (index > currentRound && !isBattleEnding)
		{
			currentRound = index;
			TutorialsManager.getInstance().triggerTutorials(this);
		}
	}

	/**
	 * Posted to the UI thread. A null skill name empties the dialogue layer; otherwise it builds a
	 * banner, at the bottom for the own side and at the top for the enemy, with the officer icon,
	 * a speech bubble with its tail, and the skill name just outside the banner, all animated in.
	 */
	public void showSkillDialogue(final String skillName,final String dialogue, final boolean isEnemy) {
		
		post(new Runnable() {
			
			@Override
			public void run() {
				if(skillName == null)
				{
					dialogLayout.removeAllViews();
					return;
				}
				
				Typeface font = GameConstant.GAME_FONT;
				String bgImageStr = isEnemy ? "bat-base-red.png" : "bat-base-blue.png";
				String bgLightImage = isEnemy ? "bat-baselight-red.png" : "bat-baselight-blue.png";
				String skillNameImageString = isEnemy ? "bat-name-red.png" : "bat-name-blue.png";
				String talkInfoImageString1 = "bat-talkinfo-a.png";
				String talkInfoImageString2 = "bat-talkinfo-b.png";
				String iconBgString = isEnemy ? "icon-base-red.png" : "icon-base-blue.png";
				
				// These IDs only need to be unique among the banner's children, even though they
				// equal the officer panel IDs on this view.
				int iconViewID = 512;
				int dialogViewID = 513;
				int bgViewID = 514;
				int dialogEtrViewID = 515;
				
				Context context = getContext();
				RelativeLayout bgView1;
				
				bgView1 = new RelativeLayout(context);
				bgView1.setBackgroundDrawable(DeviceInfo.getScaleImage(bgImageStr, DEFAULT_BG_RECT));
				RelativeLayout.LayoutParams params = ViewHelper.getParams2(
						LayoutParams.MATCH_PARENT, 
						Scale2x(100), 
						null,new int[]{});
				if (!isEnemy)
				{
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				bgView1.setId(bgViewID);
				dialogLayout.addView(bgView1, params);
				
				
				View bgView2 = new View(context);
				bgView2.setBackgroundDrawable(DeviceInfo.getScaleImage(bgLightImage, DEFAULT_BG_RECT));
				params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null ,new int[]{});
				bgView1.addView(bgView2,params);
				
				
				BorderTextView skillNameLabel = new BorderTextView();
				skillNameLabel.setBackgroundDrawable(DeviceInfo.getScaleImage(skillNameImageString,DEFAULT_SKILL_IMAGE_RECT,DEFAULT_SKILL_IMAGE_RECT));
				int paddingX = Scale2x(20);
				int paddingY = Scale2x(10);
				skillNameLabel.setPadding(paddingX, paddingY, paddingX, paddingY);
				skillNameLabel.setTextSize(30);
				skillNameLabel.setGravity(Gravity.CENTER);
				skillNameLabel.setText(skillName);
				skillNameLabel.setTypeface(font);
				// -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT.
				int width = -2;
				int height = -2;
				
				params = ViewHelper.getParams2(width, height,VIEW_SPACE ,VIEW_SPACE,0,0,new int[]{});
				if (!isEnemy)
				{
					params.addRule(RelativeLayout.ABOVE, bgViewID);
				}
				else
				{
					params.addRule(RelativeLayout.BELOW, bgViewID);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				
				dialogLayout.addView(skillNameLabel, params);
				
				
				BorderTextView dialogView = new BorderTextView();
				dialogView.setBackgroundDrawable(DeviceInfo.getScaleImage(talkInfoImageString1, DIALOG_CHUCK, DIALOG_CHUCK) );
				dialogView.setGravity(Gravity.CENTER_VERTICAL);
				dialogView.setTextSize(16);
				dialogView.setText(dialogue);
				dialogView.setId(dialogViewID);
				dialogView.setTypeface(font);
				dialogView.setPadding(Scale2x(20), 0, Scale2x(20), 0);
				
				params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, Scale2x(60), null,new int[]{RelativeLayout.CENTER_VERTICAL,-1});
				// The own side runs icon, tail, text from left to right; the enemy side mirrors it
				// from the right edge.
				if (!isEnemy)
				{
					params.addRule(RelativeLayout.RIGHT_OF, dialogEtrViewID);
				}
				else
				{
					params.addRule(RelativeLayout.LEFT_OF, dialogEtrViewID);
				}
				bgView1.addView(dialogView, params);
				
				RotateImageView extraDialogView = new RotateImageView(context);
				extraDialogView.setImageDrawable(DeviceInfo.getScaleImage(talkInfoImageString2));
				extraDialogView.flipX = !isEnemy;
				extraDialogView.setId(dialogEtrViewID);
				
				params = ViewHelper.getParams2(Scale2x(20), Scale2x(18), null,new int[]{RelativeLayout.CENTER_VERTICAL,-1});
				if (isEnemy)
				{
					params.leftMargin = -DIALOG_PADDING.left;
					params.rightMargin = VIEW_SPACE;
					params.addRule(RelativeLayout.LEFT_OF,iconViewID);
				}
				else
				{
					params.rightMargin = -DIALOG_PADDING.right;
					params.leftMargin = VIEW_SPACE;
					params.addRule(RelativeLayout.RIGHT_OF,iconViewID);
				}
				bgView1.addView(extraDialogView,params);
				
				
				OfficerHeadIconView iconView;
				BattleHeadExpNameIconView officerView = isEnemy ? enemyOfficerView : ownerOfficerView;
				iconView = new OfficerHeadIconView(0);
				iconView.setBackgroundDrawable(DeviceInfo.getScaleImage(iconBgString));
				iconView.neverShowRound = true;
				iconView.neverShowLevel = true;
				// An officer from UpgradeStage, when present, is shown instead of the one in the
				// side's panel.
				if (UpgradeStage.getUpgradeOfficer() != null)
				{
					iconView.updateOfficer(UpgradeStage.getUpgradeOfficer());
				}
				else 
				{
					iconView.updateOfficer(officerView.officer);
				}
				
				iconView.setId(iconViewID);
				iconView.setClickable(false);
				
				params = ViewHelper.getParams2(BattleHorizontalIconView.OFFICER_ICON_VIEW_SIZE, BattleHorizontalIconView.OFFICER_ICON_VIEW_SIZE, 0,0,0,0,new int[]{RelativeLayout.CENTER_VERTICAL,-1});
				if (isEnemy)
				{
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					params.rightMargin = VIEW_SPACE;
				}
				else
				{
					params.leftMargin = VIEW_SPACE;
				}
				bgView1.addView(iconView,params);
				
				//动画效果
				
				int lpx = Screen.screenWidth;
				if (!isEnemy)
				{
					// The own side's banner slides in from the left edge and the enemy's from the
					// right, over the screen width.
					lpx = -lpx;
				}
				int animationDuration = 300;
				Animation ani = new TranslateAnimation(lpx, 0, 0, 0 );;
				// Half the duration, 150 ms: the light layer and all the text fade in after this
				// delay.
				int offset = animationDuration >> 1;
				ani.setDuration(animationDuration );
				bgView1.startAnimation(ani);
				
				
				AnimationSet aniSet = new AnimationSet(true);
				ani = new TranslateAnimation(lpx, 0, 0, 0 );
				ani.setDuration(animationDuration);
				ani.setStartOffset(offset);
				aniSet.addAnimation(ani);
				
				ani = new AlphaAnimation(0,1);
				ani.setDuration(animationDuration);
				ani.setStartOffset(offset);
				aniSet.addAnimation(ani);
				bgView2.startAnimation(aniSet);
				
				// The icon slides in from the opposite side to its banner.
				Animation ani0 = new TranslateAnimation(-lpx, 0, 0, 0 );
				ani0.setDuration(animationDuration);
				iconView.startAnimation(ani0);
				
				ani = new AlphaAnimation(0,1);
				ani.setDuration(animationDuration);
				ani.setStartOffset(offset);
				skillNameLabel.startAnimation(ani);
				
				ani = new AlphaAnimation(0,1);
				ani.setDuration(animationDuration);
				ani.setStartOffset(offset);
				dialogView.startAnimation(ani);
				
				ani = new AlphaAnimation(0,1);
				ani.setDuration(animationDuration);
				ani.setStartOffset(offset);
				extraDialogView.startAnimation(ani);
			}
		});

	}

	/**
	 * Example: a defenderID of 120034 gives tower 12; results of 0 or below show nothing.
	 */
	public void notifyFloorCounter() {
		BattleEvent event = getEndEvent();
		if (event != null && (event.battleType == BattleEvent.BATTLE_TYPE_TOWER||
				event.battleType == BattleEvent.BATTLE_TYPE_TOWER_TUTORIALS))
		{
			int towerID = (int) (event.defenderID/10000);
			if (towerID > 0)
			{
				notifyFloorCounter(towerID);
			}
		}
	}

	/**
	 * Creates the floor label at top-left the first time and later only updates its text. When the
	 * floor data has a non-zero skipRound, it shows a skip hint at the right; otherwise it hides
	 * any earlier hint.
	 */
	public void notifyFloorCounter(int towerID)
	{
		if (floorCounterLabel == null)
		{
			RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,  
					Scale2x(10), 0,Scale2x(10),0, new int[]{});
			floorCounterLabel = ViewHelper.addTextViewTo(this, Color.BLACK, 13, 
					String.format(Language.LKString("TOWER_FLOOR_INDEX"),towerID), Typeface.DEFAULT_BOLD, params2);
			floorCounterLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("stage-button-yin-sml.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
			floorCounterLabel.setPadding(Scale2x(10), Scale2x(5), Scale2x(10), Scale2x(5));
		}
		else
		{
			floorCounterLabel.setText(String.format(Language.LKString("TOWER_FLOOR_INDEX"),towerID));
		}
		TowerFloorData getData = GameContext.getInstance().getTowerFloorData(towerID);
		if (getData != null && getData.skipRound != 0)
		{
			//显示刷将提示
			if (skipView == null)
			{
				RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, Scale2x(40), 0, Scale2x(70),Scale2x(30),0,
						new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,-1});
				ViewGroup container = ViewHelper.addUIView(this, params2);
				skipView = ViewHelper.addUIView(container, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				
				RelativeLayout.LayoutParams params3 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, null,new int[]{});
				TextView test = ViewHelper.addTextViewTo(skipView, 0xff000000, 11, "",null ,params3);
				
				int padding = Scale2x(10);
				test.setBackgroundDrawable(DeviceInfo.getScaleImage("bat-talkinfo-a.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
				test.setPadding(padding, 0, padding, 0);
				test.setId(SKIP_TEXT_VIEW_ID);
				test.setGravity(Gravity.CENTER_VERTICAL);
				
				params2 = ViewHelper.getParams2(Scale2x(20), Scale2x(17),
						-5,0,0,padding, new int[]{RelativeLayout.RIGHT_OF,SKIP_TEXT_VIEW_ID,RelativeLayout.ALIGN_BOTTOM,SKIP_TEXT_VIEW_ID});
				ViewHelper.addImageViewTo(skipView, "bat-talkinfo-b.png", params2);
			}
			skipView.setVisibility(View.VISIBLE);
			// Clears any running animation so a repeated call restarts the sequence from the
			// beginning.
			skipView.clearAnimation();
			TextView textView = (TextView) skipView.findViewById(SKIP_TEXT_VIEW_ID);
			// Html.fromHtml renders markup in the localized string once the round and step are
			// filled in.
			textView.setText(Html.fromHtml(String.format(Language.LKString("TOWER_BATTLE_SKIP"), getData.skipRound,getData.skipStep)));
			// slide in, then slide out again after a pause
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.setFillAfter(true);
    		animationSet.setInterpolator(new AccelerateInterpolator(1.0f));
			// RELATIVE_TO_SELF 1.0 to 0.0 slides the hint in from one full width to the right
			// while it fades in over 300 ms.
			TranslateAnimation translateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,
					0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			translateAnimation.setDuration(300);
			animationSet.addAnimation(translateAnimation);
			
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation.setDuration(300);
			animationSet.addAnimation(alphaAnimation);
			
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// On finishing, a second set waits 2000 ms, then slides and fades the hint out
					// over 300 ms; fillAfter keeps it off-screen afterwards.
					AnimationSet animationSet = new AnimationSet(true);
					animationSet.setInterpolator(new AccelerateInterpolator(1.0f));
					animationSet.setFillAfter(true);
					TranslateAnimation translateAnimation = new TranslateAnimation(
							TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
							1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
							TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
					translateAnimation.setDuration(300);
					translateAnimation.setStartOffset(2000);
					animationSet.addAnimation(translateAnimation);
					
					AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
					alphaAnimation.setDuration(300);
					alphaAnimation.setStartOffset(2000);
					animationSet.addAnimation(alphaAnimation);
					
					skipView.setAnimation(animationSet);
					animationSet.start();
				}
			});
			skipView.startAnimation(animationSet);

		}
		else
		{
			if (skipView != null)
			{
				skipView.setVisibility(View.INVISIBLE);
			}
		}
		
	}
	
	/**
	 * Only an enemy attack releases a held tutorial lock, which then re-triggers tutorials.
	 */
	public void notifyBattleActorAttackDone(boolean isEnemy)
	{
		if (isEnemy && tutorialsLock)
		{
			tutorialsLock = false;
			TutorialsManager.getInstance().triggerTutorials(this);
		}
	}

	

}
