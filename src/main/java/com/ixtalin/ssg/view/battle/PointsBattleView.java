/*
 * Drives the points-battle campaign map screen: a chapter tab bar, a map of campaign buttons for
 * the current chapter, a star-reward panel and the overlays for battle detail and formation.
 * Campaign IDs are composed as 100000 + chapter × 100 + part, and the code splits them back apart
 * with the same arithmetic. changeChapter rebuilds the map through updateChapter and refreshes the
 * reward panel, and onLayout positions buttons and the blinking frontier marker. onLayout also
 * triggers tutorials, auto-collects star rewards and replays post-battle steps. Much state is
 * shared through GameContext, ClearanceStage and FormationStage statics, and tutorial callbacks
 * reach back into the same chapter and selection fields.
 */
package com.ixtalin.ssg.view.battle;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.CampaignInfo;
import com.ixtalin.ssg.gameData.battle.PointsBattleChapterInfo;
import com.ixtalin.ssg.gameData.battle.PointsBattleData;
import com.ixtalin.ssg.gameData.battle.PointsBattleFormationData;
import com.ixtalin.ssg.gameData.battle.PointsBattleGetStarRewardView;
import com.ixtalin.ssg.gameData.battle.PointsBattleReward;
import com.ixtalin.ssg.gameData.battle.PointsBattleStatus;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsComponent;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.stage.ClearanceStage;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.city.CityAwardView;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Construction order matters: the resource label, whose ID 3844 anchors the main content, must
 * exist before the main content, and the main content before the chapter bar and reward panel that
 * are added into it.
 */
public class PointsBattleView extends GameView {

	/**
	 * Static flag for a two-step tutorial exit: the first sign-11 action only sets it and the
	 * second one actually calls doBack; doBack resets it when the screen closes.
	 */
	public static boolean	 isAutoBackToClose	 = false;

	public static final int	 REWARD_BUTTON_ID	 = (173 << 8);
	public static final int	 REWARD_ICON_VIEW_ID	= (173 << 8) + 1;

	private PointsBattleAllDetailView allDetailView;

	// 领取奖励界面
	private ViewGroup rewardBgView;
	private TextView  rewardNowStar;
	private TextView rewardStar;
	private TextView rewardStarLabel;
	private TextButton rewardButton;
	private ResourceItem rewardGem;
	private ItemIconView rewardItem;
	// 灰色底色
	private ViewGroup rewardIconView;
	private ViewGroup rewardGroup;
	private UIButton  dayCampaignbtn;				// 右上角按钮(活动按钮)
	private ViewGroup dayCampaign;					// 右上角按钮(活动按钮)
	private ViewGroup EachWeekBtn;
	private TextView  armyUnlockView;				// 兵种解锁提示
	/**
	 * Star requirement of the current chapter's reward, copied from reward.request. It is 0 when
	 * the chapter has no reward, which disables auto collection in onLayout and doCollectReward.
	 */
	private int selectRewardStarCount;

	private ImageView showbtn;

	private HorizontalScrollView	chapterScrollView;
	private RelativeLayout			chapterLayout;
	private ImageView chapterScrollViewbg;			// 滚动条底色
	private UIButton  chapterLeftArrowBtn;
	private UIButton  chapterRightArrowBtn;

	public static final int CHAPTER_SCROLL_VIEW_ID		= (172 << 8);
	public static final int CHAPTER_VIEW_ID_OFFSET		= 100;
	/**
	 * Chapter shown on the map. changeChapter mirrors it into ClearanceStage.charterIndex, and it
	 * is the chapter sent in star-reward requests.
	 */
	private int			  currentChapterID;
	private CampaignChapterButton	   selectedChapterBtn	   = null;
	/**
	 * Keyed by chapterID. SparseArray keeps keys in ascending order, so valueAt(i) walks chapters
	 * in ID order; the week button is stored here as well under its own chapterID.
	 */
	private SparseArray<CampaignChapterButton> chapterButtons = new SparseArray<CampaignChapterButton>();
	/**
	 * Measured width of the tab strip inside the scroll view, captured once after the first
	 * layout; updateChapterArrowButton compares it to the viewport width.
	 */
	private int scrollViewMaxWidth = 0;				// 滚动条容器的总宽度

	/**
	 * City buttons of the current chapter in design-data order, so index part − 1 holds the button
	 * for that part; updateChapter replaces the whole list on every chapter change.
	 */
	private List<PointsBattleCityView> levelButtons = new ArrayList<PointsBattleCityView>();
	private PointsBattleCityView selectedCityView;
	private PointsBattleDetailView detailView;
	private PointsBattleFormationView formationView;
	private CampaignChapterButton weekCampaignbtn;
	private PointF scale				   = null;	// 缩放比例, 关卡坐标是按960*584分辨率计算的

	/**
	 * Despite the older label, code uses this as the number of open parts in the shown chapter:
	 * updateChapter sets it to one less than the first locked part, and changeChapter sets it to
	 * the list size when no part is locked (−1).
	 */
	private int lastChapterPart			   = -1;	// 当前最后一个关卡ID
	/**
	 * Highest unlocked chapter as computed by updateChapterBarButtons; a chapter tap or a quest
	 * chapter index above 16 can overwrite it.
	 */
	private int lastChapterLimit;
	/**
	 * Frontier campaign ID built from lastChapterLimit and lastChapterPart; onLayout loads its
	 * PointsBattleData to place the blinking marker.
	 */
	private int lastCampiagnID			   = 0;	// 当前最后一个关卡ID
	private boolean scrollToSelectedButton = false;		// 章节选择后要show当前章节出来
	/**
	 * Set while a tutorial step is pointing at something, so later steps and tutorialActionView
	 * sign 5 and 9 do not start over it; cleared when tutorials restart in onLayout or a chapter
	 * switch is forced.
	 */
	private boolean tutorialsLock;
	private boolean tutorialsStart;							// 是否触发教程
	public boolean	isBattleBackToClose;					// 是否是完成第一次战斗返回城池
	/**
	 * Stars earned in the current chapter, written by updateRewardViewAndChapterButton and
	 * compared against selectRewardStarCount to decide automatic collection.
	 */
	private int hadStarCount	  = 0;
	private int selectedLevel		  = 0;
	public boolean isLastNormalBattle = false;
	public boolean isLastChapterPart  = false;

	private List<PointsBattleChapterInfo> infoList;
	PointsBattleData battleData;

	private boolean showAni	   = false;				// 刚打完一个战役,需要显示闪烁动画
	/**
	 * Campaign just fought, copied from GameContext. Non-zero values drive doStory or reopening
	 * that campaign after layout; many paths reset it to 0 so the replay happens once.
	 */
	public  int  lastBattleCampiagnID	   = 0;
	/**
	 * Static so battle code can hold off the tutorial trigger and reward collection in onLayout
	 * while a battle report is pending.
	 */
	public static boolean isDoingRequestBattle = false;	// 处于等待战报中
	/**
	 * City button of the frontier campaign, found during onLayout; changeChapter clears it so the
	 * marker is not drawn over a button from another chapter.
	 */
	PointsBattleCityView target = null;
	private boolean keepLevel = false;												// 打开战役详情时沿用上次选择的难度
	/**
	 * Becomes true after the first successful automatic star-reward request; it blocks
	 * checkCanDoStory and keeps the loading indicator from being started twice.
	 */
	public boolean isdoGemCollect = false;

	private boolean isgettingStarReward = false;			// 还在领取星星奖励的中间状态

	/**
	 * charterIndex −1 means pick the chapter from unlock progress; QuestcharterIndex is a full
	 * campaign ID, or −1 when no quest target is given.
	 */
	public PointsBattleView(int charterIndex, boolean showAni,int QuestcharterIndex) {
		this.showAni = showAni;
		super.setBackgroundColor(Color.rgb(0x59, 0x56, 0x4c));
		super.setId(7400);

		// 标题栏
		addResourceLabel();
		// 活动按钮
		addDayCampaignBtn();
		// 主内容区
		addMainContentView();
		// 章节选择条
		addChapterBar();
		// 奖励领取View
		addRewardView();

		// 触发教程时,每一章节的第一关的提示设置
		setHint();
		if (dayCampaign != null) {
			dayCampaign.setVisibility(View.VISIBLE);
		}

		// Overlay image that blinks over the frontier city; onLayout positions and animates it,
		// and changeChapter hides it.
		showbtn = new ImageView(getContext());
		mainContentView.addView(showbtn);
		// 返回按钮
		int buttonWidth	 = Scale2x(38);
		int buttonHeight = Scale2x(40);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(buttonWidth, buttonHeight, null, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
		backButton = ViewHelper.addBackButtonTo(this, null, 666, params);
		backButton.setOnClickListener(this, "doBack");

		// With −1 the chapter bar itself jumps to the frontier chapter; otherwise the requested
		// chapter is shown and the frontier is still recorded without switching.
		if (charterIndex == -1) {
			updateChapterBarButtons(true);
		} else {
			updateChapterBarButtons(false);
			changeChapter(charterIndex);
		}

		// All parts of the shown chapter are open, so the frontier may lie in the next chapter,
		// which only happens at a chapter's last part.
		if (lastChapterPart == levelButtons.size()) {	// 刚打完的战役的下一个战役是没有开放的 注意:只有在每个章节的最后一个关卡才有可能这样
			PointsBattleCityView cityview = levelButtons.get(lastChapterPart - 1);
			// Recovers the chapter from the last button's campaign ID, for example (100308 −
			// 100000) / 100 = 3.
			int limit					  = (cityview.data.campaignID - 100000) / CHAPTER_VIEW_ID_OFFSET;
			if (charterIndex <= 16 && lastChapterLimit != limit) {	// 是下一个章节
																		// ,但是没打完当前章节不开放下一个章节
				lastChapterPart = 1;
			}
		}
		// For chapter indexes above 16, the requested chapter itself becomes the frontier chapter.
		if (charterIndex > 16) {
			lastChapterLimit = charterIndex;
		}
		// For example chapter 3 with 5 open parts gives 100000 + 3 × 100 + 5 = 100305.
		lastCampiagnID = 100000 + lastChapterLimit * CHAPTER_VIEW_ID_OFFSET + lastChapterPart;

		// At the final part of the final chapter, bit 0 of the status being set clears the
		// frontier ID to 0.
		if (lastChapterLimit == infoList.size() && lastChapterPart == levelButtons.size()) {	// 最后一关
			PointsBattleCityView cityview = levelButtons.get(lastChapterPart - 1);
			boolean pass				  = (cityview.status & 0x01) != 0;
			if (pass) {
				lastCampiagnID = 0;
			}
		}
		// The week/event chapter button is shown in map mode and hidden whenever a detail overlay
		// is open.
		weekCampaignbtn.setVisibility(View.VISIBLE);

		// Copy the just-fought campaign before the reward refresh so onLayout can choose between
		// reward collection, story replay and reopening that campaign.
		lastBattleCampiagnID = GameContext.getInstance().lastBattleCampiagnID;
		updateRewardViewAndChapterButton();
		//兵种解锁提示
		addArmyUnlockView();

		// A quest target earlier than the frontier replaces the frontier and switches to its
		// chapter. With a stored difficulty other than 1, the city is clicked directly if that
		// difficulty is unlocked.
		if(QuestcharterIndex != -1){
			// For example 100412 gives (412) / 100 = chapter 4.
			int chapter = (QuestcharterIndex - 100000) / CHAPTER_VIEW_ID_OFFSET;
			if(QuestcharterIndex < lastCampiagnID){
				lastCampiagnID = QuestcharterIndex;
				changeChapter(chapter);
				if (GameContext.getInstance().battleCampaignChapterSelectLevel != 1) {
					View v = getCityModelViewByCampaignID(lastCampiagnID);
					if (v != null && v instanceof PointsBattleCityView) {
						PointsBattleCityView cityView = (PointsBattleCityView) v;
						int selectLevel = 1;
						// Highest unlocked difficulty from the status bits: each set bit from the
						// lowest opens the next level, capped at 3. For example status 0b011 gives
						// 3, 0b001 gives 2 and 0 gives 1.
						for (int i = 0; i < 3; i++) {
							boolean pass = (cityView.status & (1 << i)) != 0;
							if (selectLevel == i + 1) {
								if (pass) {
									selectLevel++;
								} else {
									break;
								}
							}
						}
						if (selectLevel > 3) {
							selectLevel = 3;
						}
						// keepLevel makes doshowBattleAllDetailView open at the stored difficulty,
						// and the early return skips reopening the last formation campaign below.
						if (selectLevel >= GameContext.getInstance().battleCampaignChapterSelectLevel) {
							lastBattleCampiagnID = 0;
							keepLevel = true;
							v.performClick();
							return;
						}
					}
				}
			}else if (GameContext.getInstance().battleCampaignChapterSelectLevel != 1) {
				View v = getCityModelViewByCampaignID(lastCampiagnID);
				if (v != null && v instanceof PointsBattleCityView) {
					PointsBattleCityView cityView = (PointsBattleCityView) v;
					int selectLevel = 1;
					for (int i = 0; i < 3; i++) {
						boolean pass = (cityView.status & (1 << i)) != 0;
						if (selectLevel == i + 1) {
							if (pass) {
								selectLevel++;
							} else {
								break;
							}
						}
					}
					if (selectLevel > 3) {
						selectLevel = 3;
					}
					if (selectLevel >= GameContext.getInstance().battleCampaignChapterSelectLevel) {
						lastBattleCampiagnID = 0;
						keepLevel = true;
						v.performClick();
						return;
					}
				}
			}

		}


		// LastCampaignID is written when the formation stage is opened from the detail view, so
		// returning to this screen reopens that campaign's detail once and then clears it.
		if(GameContext.getInstance().LastCampaignID != 0){
			doshowBattleAllDetailView(getCityModelViewByCampaignID(GameContext.getInstance().LastCampaignID));
			GameContext.getInstance().LastCampaignID = 0;
		}
	}

	// 打完第一个战斗后的处理
	public boolean checkCanDoStory () {
		// True only right after the first battle (isfirstblood) when a campaign other than 100000
		// was just fought and no reward collection is under way. With zero action force the story
		// is cancelled instead and a tip is shown.
		boolean canDoStory = false;
		GameContext context = GameContext.getInstance();
		if (context.isfirstblood && lastBattleCampiagnID != 0 && !isdoGemCollect && lastBattleCampiagnID != 100000) {
			if (context.city.cityResource.actionForce == 0) {
				context.isfirstblood = false;
				lastBattleCampiagnID = 0;
				context.lastBattleCampiagnID = 0;
				AlertView.showAlert(Language.LKString("ACTIONFORCE_NOTENOUGH_TIPS"));
			} else {
				canDoStory = true;
			}
		}
		return canDoStory;
	}

	/**
	 * Advances to the campaign after the one just fought. If design data has the next ID it is
	 * clicked after 200 ms; otherwise the next chapter's first part is opened. For example 100312
	 * with no 100313 gives chapter 3, changeChapter(4) and a click on 100401 after 500 ms.
	 */
	public void doStory () {
		final GameContext context = GameContext.getInstance();
		// 打完第一关后直接点开的战场没有展开的战役,点击下一关开启战役
		final int dostoryCampiagnID = context.lastBattleCampiagnID + 1;
		LogUtil.error("dostoryCampiagnID = " + dostoryCampiagnID);
		PointsBattleData data = DesignData.getInstance().getPointsBattleData(dostoryCampiagnID);
		if (data != null) {
			// The click is delayed so the new buttons have been laid out; the lookup returns null
			// if the campaign is not in the current chapter.
			postDelayed(new Runnable() {
				@Override
				public void run () {
					View v = getCityModelViewByCampaignID(dostoryCampiagnID);
					if (v != null) {
						v.performClick();
					}
				}
			}, 200);

			// Cleared right away so onLayout does not schedule the same story step again on the
			// next layout pass.
			context.lastBattleCampiagnID = 0;
			lastBattleCampiagnID = 0;
			context.isfirstblood = false;
		} else if (dostoryCampiagnID >= 100000) {
			int ChapterLimit = (dostoryCampiagnID - 100000)
				/ CHAPTER_VIEW_ID_OFFSET;
			LogUtil.error("dostory ChapterLimit = " + ChapterLimit);
			changeChapter(ChapterLimit + 1);
			final int nextCampiagnID = 100000
				+ (ChapterLimit + 1) * CHAPTER_VIEW_ID_OFFSET + 1;
			postDelayed(new Runnable() {
				@Override
				public void run () {
					View v = getCityModelViewByCampaignID(nextCampiagnID);
					if (v != null) {
						v.performClick();
						// In the chapter-change branch the first-battle flag is cleared only once
						// the target button actually exists.
						context.isfirstblood = false;

					}
				}
			}, 500);

			context.lastBattleCampiagnID = 0;
			lastBattleCampiagnID = 0;
		}
	}

	private void updateChapterStatus (int index) {
	}

	// 奖励view
	private void addRewardView () {
		// The reward panel sits at the bottom right of the map. Screens narrower than 860 px get a
		// larger panel and padding, and all inner sizes are fractions of the panel size.
		int viewWidth	= Scale(80.0f);
		int viewHeight	= Scale(40.0f);

		int padding = Scale2x(20);
		if (Screen.screenWidth < 860) {
			padding		= Scale2x(30);
			viewWidth	= Scale2x(150);
			viewHeight	= Scale2x(90);
		}
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(viewWidth, viewHeight, 0, Scale2x(-10), 0, Scale2x(-10), new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
		rewardBgView = ViewHelper.addUIView(mainContentView, 0, params);
		rewardBgView.setBackgroundDrawable(DeviceInfo.getScaleImage("stage-icon-jiangli-b.png", new Rect(-1, -1, -1, -1)));

		{
			// bg布局
			params = ViewHelper.getParams2((int)(viewWidth * 0.49f),
				(int)(viewHeight * 0.45f), Scale2x(15), 0, padding, 0, new int[] {
				RelativeLayout.ALIGN_PARENT_LEFT, -1, RelativeLayout.ALIGN_PARENT_TOP, -1 });

			// ID 39999 is the anchor that addResourceItem uses with RIGHT_OF to place the gem
			// item.
			ViewGroup leftView = ViewHelper.addUIView(rewardBgView, 0, params);
			leftView.setId(39999);

			// Starts as "0 of 0"; updateRewardViewAndChapterButton rewrites it with the real
			// counts.
			String text = String.format(Language.LKString("POINTS_BATTLE_REWARD_TIPS1"), 0, 0);
			params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, (int)(viewHeight * 0.45f) / 2, Scale2x(0), 0, 0, 0, new int[] { RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.CENTER_HORIZONTAL, -1 });
			rewardNowStar = ViewHelper.addTextViewTo(leftView, -1, 10, text, Typeface.DEFAULT,params);
			// ID 44000 anchors the second caption line placed BELOW it.
			rewardNowStar.setId(44000);
			rewardNowStar.setGravity(Gravity.CENTER);

			params = ViewHelper.getParams2(Scale2x(15), Scale2x(15), Scale2x(0), Scale2x(0), Scale2x(0), 0, new int[] { RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
			ViewHelper.addImageViewTo(leftView, "zb-star.png", params);

			text	   = Language.LKString("POINTS_BATTLE_REWARD_TIPS2");
			params     = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, (int)(viewHeight * 0.45f) / 2,Scale2x(0), 0, 0, 0, new int[] { RelativeLayout.BELOW, 44000, RelativeLayout.CENTER_HORIZONTAL, -1 });
			TextView bottomText = ViewHelper.addTextViewTo(leftView, -1, 10, text, Typeface.DEFAULT, params);
			bottomText.setGravity(Gravity.CENTER);
		}

		{
			params      = ViewHelper.getParams2((int)(viewHeight * 0.47f), (int)(viewHeight * 0.47f), Scale2x(0), Scale2x(25), padding, 0, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ALIGN_PARENT_TOP, -1 });
			rewardGroup = ViewHelper.addUIView(rewardBgView, 0, params);
			rewardGroup.setId(44001);

			// The gem display and the item icon share the panel; updateRewardViewAndChapterButton
			// shows one of them depending on the reward type.
			rewardGem     = addResourceItem(rewardBgView, Scale2x(45), "icon-gem.png", "", 150, 0, false);
			rewardItem    = new ItemIconView(true,false);
			params		  = ViewHelper.getParams2((int)(viewHeight * 0.43f), (int)(viewHeight * 0.43f), 0, Scale2x(0), 0, 0, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
			rewardGroup.addView(rewardItem,params);
			// 先隐藏,等更新数据的时候再显示
			rewardGem.setVisibility(View.INVISIBLE);
			rewardItem.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns null when width is not positive, so callers must guard the result; a value of 0
	 * draws the amount in black.
	 */
	private ResourceItem addResourceItem(ViewGroup content, int width, String icon, String rangeIcon, int value, int max, boolean showCap) {
		ResourceItem view;
		if(width <= 0) view = null;
		else {
			RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, Scale2x(20), Scale2x(0), 0, Scale2x(0), 0, new int[] { RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.RIGHT_OF, 39999 });
			view												   = new ResourceItem(icon,rangeIcon,value, max, showCap, true);
			content.addView(view, params);
			if(value == 0)
				view.setTextColor(Color.BLACK);
		}
		return view;
	}

	// 主内容区
	private void addMainContentView () {
		// Placed below the view with ID 3844, the resource label set up in addResourceLabel, which
		// must already exist.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null, new int[] { RelativeLayout.BELOW, 3844 });
		mainContentView					   = ViewHelper.addUIView(this, 0, params);
	}


	// 添加章节选择
	private void addChapterBar(){
		// The scroll viewport takes 85 % of the screen width, or 80 % on screens narrower than 810
		// px; a half-transparent strip behind it spans the full width.
		int chapterBarHeight	= CampaignChapterButton.DEFAULT_HEIGHT;
		int width = (int) (Screen.screenWidth * 0.85f);
		if (Screen.screenWidth < 810) {
			width = (int) (Screen.screenWidth * 0.8f);
		}

		RelativeLayout.LayoutParams params	= ViewHelper.getParams2(LayoutParams.MATCH_PARENT, chapterBarHeight, null, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
		chapterScrollViewbg = new ImageView(getContext());
		chapterScrollViewbg.setBackgroundColor(Color.argb(128, 0, 0, 0));
		mainContentView.addView(chapterScrollViewbg,params);

		params				= ViewHelper.getParams2(width, chapterBarHeight, null, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
		// 标签按钮, 使用滚动条,标签超过宽度时,显示滚动条
		chapterScrollView	= new HorizontalScrollView(getContext())
		{
			@Override
			protected void onScrollChanged (int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				updateChapterArrowButton();
			}
		};
		// One-shot listener: after the first layout it removes itself and records the tab strip
		// width needed by updateChapterArrowButton. While story mode hides the UI, the arrow
		// refresh is skipped so the arrows are not shown again.
		chapterScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout () {
				chapterScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				View view		  = chapterScrollView.getChildAt(0);
				scrollViewMaxWidth = view.getMeasuredWidth();
				if (!isDoingStory) {
					updateChapterArrowButton();
				}
			}
		});

		// The ID must be set before the arrows are added, because their layout rules align to it.
		chapterScrollView.setId(CHAPTER_SCROLL_VIEW_ID);
		mainContentView.addView(chapterScrollView, params);

		chapterLayout = new RelativeLayout(getContext());
		chapterScrollView.addView(chapterLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		chapterScrollView.setHorizontalScrollBarEnabled(false);

		int padding = Scale2x(10);
		chapterScrollView.setPadding(padding, 0, padding, 0);

		// 左右箭头
		{
			int buttonWidth		= Scale2x(20);
			int buttonHeight	= Scale2x(28);
			int offsetY			= (chapterBarHeight - buttonHeight) / 2;

			params				= ViewHelper.getParams2(buttonWidth, buttonHeight, 0, 0, offsetY, 0, new int[] { RelativeLayout.ALIGN_TOP, CHAPTER_SCROLL_VIEW_ID, RelativeLayout.ALIGN_LEFT, CHAPTER_SCROLL_VIEW_ID });
			chapterLeftArrowBtn	= ViewHelper.addButtonViewTo(mainContentView, this, "doArrowAction", 0, "icon-leftarrow.png", null, params);
			chapterLeftArrowBtn.setVisibility(View.INVISIBLE);

			params			 = ViewHelper.getParams2(buttonWidth, buttonHeight, 0, 0, offsetY, 0, new int[] { RelativeLayout.ALIGN_TOP, CHAPTER_SCROLL_VIEW_ID, RelativeLayout.ALIGN_RIGHT, CHAPTER_SCROLL_VIEW_ID });
			// The right arrow reuses the left-arrow image, mirrored through flipX.
			chapterRightArrowBtn = ViewHelper.addButtonViewTo(mainContentView, this, "doArrowAction", 0, "icon-leftarrow.png", null, params);
			chapterRightArrowBtn.flipX = true;
			chapterRightArrowBtn.setVisibility(View.INVISIBLE);
		}

		addChapterBarButton();
	}

	/**
	 * Pages the tab strip by one viewport width in the arrow's direction; onScrollChanged then
	 * updates the arrows.
	 */
	public void doArrowAction (View view) {
		if (view == chapterLeftArrowBtn) {
			chapterScrollView.smoothScrollBy(-(chapterScrollView.getWidth()), 0);
		} else {
			chapterScrollView.smoothScrollBy(chapterScrollView.getWidth(), 0);
		}
	}

	/**
	 * For example a strip 1200 px wide in a 600 px viewport at scrollX 600 hides the right arrow,
	 * and scrollX 0 hides the left arrow.
	 */
	private void updateChapterArrowButton () {
		if (chapterLeftArrowBtn != null) {
			int l			= chapterScrollView.getScrollX();
			boolean showLeft	= l > 0;
			boolean showRight = l < scrollViewMaxWidth - chapterScrollView.getWidth();

			chapterLeftArrowBtn.setVisibility(showLeft ? View.VISIBLE : View.INVISIBLE);
			chapterRightArrowBtn.setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Builds the week/event button first, then one tab for every chapter info except the last.
	 * Each tab's ID is 100 + chapterID and it sits right of ID − 1, so tabs chain left to right in
	 * list order.
	 */
	private void addChapterBarButton(){
		DesignData data		= DesignData.getInstance();
		infoList = data.getPointsBattleChapterInfoList();
		int width			= CampaignChapterButton.DEFAULT_WIDTH;
		int height			= LayoutParams.MATCH_PARENT;
		int space			= Scale2x(5);

		PointsBattleChapterInfo info = null;

		int l = infoList.size();
		// 第一个7天活动按钮
		for(int i = 0; i < l; i++) {
			info = infoList.get(i);
			if(info.duration > 0){	//活动时间
				break;
			}
		}

		RelativeLayout.LayoutParams params  = ViewHelper.getParams2(CampaignChapterButton.DEFAULT_WEEK_WIDTH, CampaignChapterButton.DEFAULT_HEIGHT, 0, space, 0, 0, new int[] { RelativeLayout.RIGHT_OF, 99 });
		weekCampaignbtn						= new CampaignChapterButton(info, 1);

		// doClickChapterButton subtracts 100 from this ID, so the button selects chapterID % 100.
		weekCampaignbtn.setId(CHAPTER_VIEW_ID_OFFSET + info.chapterID % 100);
		weekCampaignbtn.setOnClickListener(this, "doClickChapterButton");

		mainContentView.addView(weekCampaignbtn, params);
		chapterButtons.put(info.chapterID, weekCampaignbtn);

		for (int i = 0; i < infoList.size()-1; i++) {
			info = infoList.get(i);
			int id				= CHAPTER_VIEW_ID_OFFSET + info.chapterID;
			params				= ViewHelper.getParams2(width, height, 0, space, 0, 0, new int[] { RelativeLayout.RIGHT_OF, id - 1 });
			CampaignChapterButton button = new CampaignChapterButton(info);
			button.setId(id);
			button.setOnClickListener(this, "doClickChapterButton");
			chapterLayout.addView(button, params);

			chapterButtons.put(info.chapterID, button);
		}
	}


	/**
	 * Finds the highest unlocked chapter: start from the chapter of status.startID, then walk
	 * forward while the next chapter's first part meets its precondition. A negative startID
	 * leaves it at 1, and a startID missing from design data gives 0.
	 */
	private void updateChapterBarButtons(boolean enableNextChapter){
		GameContext context = GameContext.getInstance();

		PointsBattleStatus status = context.pointsBattleStatus;

		int startID		= status.startID;	// 剧本章节数据
		int limitChapter = 1;
		DesignData data  = DesignData.getInstance();
		if (startID >= 0) {
			PointsBattleData battleData = data.getPointsBattleData(startID);
			limitChapter				= battleData != null ? battleData.chapter : 0;	// chapter的id

			for (int i = limitChapter, count = infoList.size() - 1; i < count; i++) {
				battleData = data.getPointsBattleData(i + 1, 1);	// 章节的第一关,判断是否开启
				if (battleData != null && battleData.isPassPreValueRequest()) {
					// limitChapter是开启的章节,解锁的章标志点
					limitChapter = battleData.chapter;
				} else {
					break;
				}
			}
		}
		int count = chapterButtons.size();
		// The loop stops one short, so the entry with the highest chapter ID is not updated. Of a
		// run of locked tabs, only the first stays visible with its lock: with limit 3, chapter 4
		// shows locked and chapters 5 and 6 are GONE.
		for (int i = 0; i < count - 1; i++) {
			CampaignChapterButton button = chapterButtons.valueAt(i);
			updateChapterButton(button);
			button.setShowLock(button.info.chapterID > limitChapter);	// 显示锁
			if (button.getShowLock() ) {
				if (i - 1 >= 0 && chapterButtons.valueAt(i - 1).getShowLock()) {
					button.setVisibility(View.GONE);
				} else {
					button.setVisibility(View.VISIBLE);
				}
			}
		}

		// Only a change of the frontier moves the view; with enableNextChapter the map jumps
		// there, and the tab is scrolled into view on the next onLayout.
		if (lastChapterLimit != limitChapter) {
			lastChapterLimit = limitChapter;
			if (enableNextChapter) {

				LogUtil.error("updateChapterBarButtons lastChapterLimit = "+lastChapterLimit);
				changeChapter(lastChapterLimit);
				if (selectedChapterBtn != null) {
					scrollToSelectedButton = true;	// 打完一个战斗之后,可能是下一个关卡
				}
			}
		}
	}

	/**
	 * The total is three stars per part of the chapter, for example 8 parts give 24.
	 */
	private void updateChapterButton (CampaignChapterButton button) {
		if (button != null) {
			GameContext context			= GameContext.getInstance();
			PointsBattleStatus pointsBattleStatus = context.pointsBattleStatus;
			DesignData data				= DesignData.getInstance();
			PointsBattleChapterInfo info			= button.info;
			int chapterID				= info.chapterID;
			int totalCount = data.getPointsBattleChapterPointsCount(chapterID) * 3;
			int starCount  = pointsBattleStatus.getPointsBattleChapterStarCount(chapterID);
			button.setCount(starCount, totalCount);	// 显示当前的星数
		}
	}

	/**
	 * Tapping a tab also makes that chapter the frontier for the unlock tip. If the chapter's
	 * stars already reach its reward requirement and no request is pending, collection starts
	 * right away.
	 */
	public void doClickChapterButton (View view) {
		int chapterID = view.getId() - CHAPTER_VIEW_ID_OFFSET;

		LogUtil.error("doClickChapterButton chapterID = "+chapterID);

		changeChapter(chapterID);
		lastChapterLimit = chapterID;
		// 领取星星奖励
		if (rewardBgView.isShown() && (hadStarCount >= selectRewardStarCount) && !isgettingStarReward) {
			doCollectReward();
			LogUtil.error("doClickChapterButton TUTORIALS_INFO_GET_STAR_REWARD");
		}

		setArmyUnlockViewVisibility();
	}

	/**
	 * Resets the frontier marker, then selects the tab for chapterID. If there is no such tab, it
	 * falls back to chapterID − 1, for example the one-past-last chapter from doStory.
	 * ClearanceStage.charterIndex always mirrors the chapter finally chosen.
	 */
	private void changeChapter (int chapterID) {
		target = null;
		if (showbtn != null) {
			showbtn.clearAnimation();
			showbtn.setAlpha(0);
			showbtn.setVisibility(View.INVISIBLE);
		}
		if(selectedChapterBtn != null) {
			selectedChapterBtn.setSelected(false);
		}

		CampaignChapterButton button = null;
		currentChapterID = chapterID;
		ClearanceStage.charterIndex = currentChapterID;

		button = chapterButtons.get(chapterID);

		LogUtil.error("chapterID="+chapterID);

		if(button != null){
			selectedChapterBtn = button;
			selectedChapterBtn.setSelected(true);	// 更改选中关卡按钮图片
			PointsBattleChapterInfo info  = button.info;
			updateChapter(info);
			updateRewardViewAndChapterButton();
		} else {
			currentChapterID = chapterID - 1;
			ClearanceStage.charterIndex = currentChapterID;
			button = chapterButtons.get(currentChapterID);
			selectedChapterBtn = button;
			if (button != null) {
				selectedChapterBtn.setSelected(true);	// 更改选中关卡按钮图片
				PointsBattleChapterInfo info = button.info;
				updateChapter(info);
				updateRewardViewAndChapterButton();
			}
		}

		// updateChapter leaves −1 when no part is locked, so the open-part count becomes the
		// chapter's full part count.
		if(lastChapterPart == -1){
			DesignData data = DesignData.getInstance();
			if(button != null){
				List<PointsBattleData> list   = data.getPointsBattleDataList(button.info.chapterID);
				lastChapterPart = list.size();
			}
		}
	}

	/**
	 * Runs the post-first-battle story only when no sub-tutorial is active or about to start.
	 */
	public void docheck () {
		if (!TutorialsManager.getInstance().isInsideSubTutorials() && !TutorialsManager.getInstance().preSubTutorials(this)) {
			if (checkCanDoStory()) {
				doStory();
			}
		}
	}

	/**
	 * Refreshes the selected tab's star count, then the reward panel for currentChapterID. It sets
	 * selectRewardStarCount and hadStarCount, which onLayout and doClickChapterButton compare to
	 * start automatic collection.
	 */
	public void updateRewardViewAndChapterButton () {
		updateChapterButton(selectedChapterBtn);

		GameContext context			= GameContext.getInstance();
		PointsBattleStatus pointsBattleStatus = context.pointsBattleStatus;

		PointsBattleReward reward = pointsBattleStatus.getRewardData(currentChapterID);
		// Without a reward the panel is hidden and the requirement is reset; the star count from the
		// previous chapter is kept.
		if (reward == null) {
			setRewardViewVisibility(View.INVISIBLE);
			selectRewardStarCount = 0;
		} else {
			setRewardViewVisibility(View.VISIBLE);

			ArrayList<Integer> item = reward.getRewardItem();
			int[] rewards = reward.getCommonReward();
			DesignData data = DesignData.getInstance();

			// Only arrays with more than one entry are read; each non-zero entry overwrites the
			// gem amount, so the last non-zero one is shown.
			if (rewards != null && rewards.length > 1) {
				for (int i = 0; i < rewards.length; i++) {
					if (rewards[i] != 0) {
						rewardGem.setValue(rewards[i]);
						rewardGem.invalidate();
						rewardGem.setVisibility(View.VISIBLE);
						rewardItem.setVisibility(View.INVISIBLE);
					}
				}
			}

			// The item list alternates type and count; each pair replaces the icon, so the last
			// pair wins, and an item reward hides the gem display set above.
			if (item != null && item.size() > 0) {
				for (int i = 0; i < item.size(); i++) {
					if (i % 2 == 0 && item.get(i) != null) {
						int type = item.get(i);
						int count = DataConvertUtil.getIntValue(item, i + 1);
						Item items = DesignData.getInstance().getItemData(type);
						rewardItem.setVisibility(View.VISIBLE);
						rewardGem.setVisibility(View.INVISIBLE);

						rewardItem.updateWithItem(items, count);
						rewardItem.invalidate();
					}
				}
			}

			// 获取章节总星星数
			int pointsCount = data.getPointsBattleChapterPointsCount(currentChapterID);
			int starCount = pointsBattleStatus.getPointsBattleChapterStarCount(currentChapterID, pointsCount);

			int requestCount = reward.request;
			selectRewardStarCount = requestCount;
			String text = String.format(Language.LKString("POINTS_BATTLE_REWARD_TIPS1"), starCount, selectRewardStarCount);

			rewardNowStar.setText(text);
			hadStarCount = starCount;
		}
	}

	/**
	 * The array index selects the reward type's icon, and a tile is added only for non-zero
	 * amounts.
	 */
	public void addCommonReward (int[] rewards, ViewGroup parent) {
		for (int i = 0; i < rewards.length; i++) {
			if (rewards[i] != 0) {
				String resImage = RewardData.getRewardTypeImage(i);
				addResourceItem(parent, rewards[i], resImage);
			}
		}
	}

	/**
	 * Builds a 47 px tile with the icon at the top and "+amount" at the bottom, for example "+50".
	 */
	public ViewGroup addResourceItem (ViewGroup content, int val, String resIcon) {
		ViewGroup view = addImageBgView(content);

		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(23), Scale2x(23), 0, 0, Scale2x(8), 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
		ViewHelper.addImageViewTo(view, resIcon, params);
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, Scale2x(4), new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1 });

		ViewHelper.addShadowTextViewTo(view, Color.BLACK, Color.WHITE, 11, String.format("+%d", val), params);
		view.setTag(0);
		return view;
	}

	private ViewGroup addImageBgView (ViewGroup content) {
		RelativeLayout.LayoutParams bgParams = ViewHelper.getParams2(Scale2x(47), Scale2x(47), 0, Scale2x(4), 0, 0, new int[] {});
		ViewGroup view = ViewHelper.addUIView(content, 0, bgParams);

		Drawable image = DeviceInfo.getScaleImage("warscene_itembase.png");
		view.setBackgroundDrawable(image);
		return view;
	}

	private void setRewardViewVisibility (int visibility) {
		if (rewardBgView != null) {
			rewardBgView.setVisibility(visibility);
		}
	}

	/**
	 * Swaps the map image, discards the previous chapter's buttons and builds one button per part.
	 * Parts whose precondition is met get their saved status; the rest stay invisible. The first
	 * locked part sets lastChapterPart and, once per screen when showAni is set, plays a zoom-in
	 * fade on the last open button, for example part 5 when part 6 is the first locked.
	 */
	private void updateChapter (PointsBattleChapterInfo info) {
		Drawable image = DeviceInfo.getScaleImage(String.format(Locale.ROOT, "stage-map-%d.png", info.roadIcon));
		mainContentView.setBackgroundDrawable(image);

		ViewGroup parent   = mainContentView;
		GameContext context = GameContext.getInstance();

		PointsBattleStatus status  = context.pointsBattleStatus;
		for (PointsBattleCityView button : levelButtons) {
			parent.removeView(button);
		}
		levelButtons.clear();

		DesignData data		 = DesignData.getInstance();
		List<PointsBattleData> list   = data.getPointsBattleDataList(info.chapterID);
		lastChapterPart			 = -1;
		for (PointsBattleData battleData : list) {
			PointsBattleCityView button = new PointsBattleCityView(battleData);
			button.setClickDelegate(this, "doshowBattleAllDetailView");
			parent.addView(button);

			if (battleData.isPassPreValueRequest()) {
				int battleStatus = status.getPointsBattleStatus(battleData.campaignID);
				button.updatePointsStatus(battleStatus);
			} else {
				if (lastChapterPart == -1) {
					lastChapterPart = battleData.part - 1;			// lastChapterPart为第一个不开启的id
					int size = levelButtons.size();
					if (size > 0 && showAni) {
						showAni = false;
						PointsBattleCityView view = levelButtons.get(size - 1);
						AnimationSet set = new AnimationSet(false);
						// Scales from 2× to 1× around the centre while fading in, both over 300
						// ms.
						ScaleAnimation scaleAnimation = new ScaleAnimation(2, 1, 2,1, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
						scaleAnimation.setDuration(300);
						set.addAnimation(scaleAnimation);
						AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
						alphaAnimation2.setDuration(300);
						set.addAnimation(alphaAnimation2);
						view.startAnimation(set);
					}
				}
				button.setVisibility(View.INVISIBLE);
			}
			levelButtons.add(button);
		}
	}

	/**
	 * Hides all surrounding controls for a story sequence; isDoingStory stops the layout listener
	 * from showing the arrows again, and doshowBattleAllDetailView clears it.
	 */
	public void setUIHide(){
		resourceLabel.setVisibility(View.INVISIBLE);
		chapterScrollView.setVisibility(View.INVISIBLE);
		chapterScrollViewbg.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.INVISIBLE);
		chapterLeftArrowBtn.setVisibility(View.INVISIBLE);
		chapterRightArrowBtn.setVisibility(View.INVISIBLE);
		if (dayCampaign != null) {
			dayCampaign.setVisibility(View.INVISIBLE);
		}
		weekCampaignbtn.setVisibility(View.INVISIBLE);
		rewardBgView.setVisibility(View.INVISIBLE);
		if (armyUnlockView != null) {
			armyUnlockView.setVisibility(View.INVISIBLE);
		}

		isDoingStory = true;
	}

	/**
	 * Opens the combined detail overlay for a city, created on first use and later brought to
	 * front. The difficulty opened is the highest unlocked, or with keepLevel the stored level
	 * when that one is unlocked: unlocked 3 with stored 2 opens 2, unlocked 1 with stored 2 opens
	 * 1.
	 */
	public void doshowBattleAllDetailView(View view){
		if (view instanceof PointsBattleCityView) {
			PointsBattleCityView cityView = (PointsBattleCityView) view;
			selectedCityView = cityView;
			if(allDetailView == null){
				PointsBattleAllDetailView detailView = new PointsBattleAllDetailView();
				allDetailView = detailView;
				allDetailView.setOfficerOnClickListener(this, "doViewOfficerFormationNew");
				mainContentView.addView(detailView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			} else{
				allDetailView.setVisibility(View.VISIBLE);
				mainContentView.bringChildToFront(allDetailView);
			}

			allDetailView.pointsBattleView = this;

			int selectLevel = 1;
			for (int i = 0; i < 3; i++) {
				boolean pass = (cityView.status & (1 << i)) != 0;
				if (selectLevel == (i + 1)) {
					if (pass) {
						selectLevel++;
					} else {
						break;
					}
				}
			}

			if (selectLevel > 3) {
				selectLevel = 3;
			}

			if (keepLevel) {
				keepLevel = false;

				if (selectLevel >= GameContext.getInstance().battleCampaignChapterSelectLevel) {
					selectLevel = GameContext.getInstance().battleCampaignChapterSelectLevel;
				}
			}

			// Status must be set before the detail data, matching the order used by
			// doweekCampaign.
			allDetailView.setisDaily(false);
			allDetailView.updatePointsBattleStatus(cityView.status, selectLevel);
			allDetailView.updatePointsBattleDetail(cityView.data);
			setBackgroundDrawable(DeviceInfo.getScaleImage("bg-Paper2.png"));
			resourceLabel.setVisibility(View.VISIBLE);
			chapterScrollView.setVisibility(View.VISIBLE);
			chapterScrollViewbg.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			chapterLeftArrowBtn.setVisibility(View.VISIBLE);
			chapterRightArrowBtn.setVisibility(View.VISIBLE);
			if (dayCampaign != null) {
				dayCampaign.setVisibility(View.INVISIBLE);
			}
			weekCampaignbtn.setVisibility(View.INVISIBLE);
			rewardBgView.setVisibility(View.VISIBLE);
			if (armyUnlockView != null) {
				armyUnlockView.setVisibility(View.VISIBLE);
			}

			isDoingStory = false;
			// Static request to go straight on to the formation view; it is consumed here so it
			// fires once.
			if (PointsBattleAllDetailView.isNeedShowFormation) {
				PointsBattleAllDetailView.isNeedShowFormation = false;
				allDetailView.ChangeBtn.performClick();
			}
		}
	}


	/**
	 * Opens the older single-campaign detail overlay; its level buttons lead to
	 * doShowBattleFormationView.
	 */
	public void doShowBattleDetailView(View view) {

		if (view instanceof PointsBattleCityView) {
			PointsBattleCityView cityView = (PointsBattleCityView) view;
			selectedCityView = cityView;

			if(detailView == null) {
				PointsBattleDetailView detailView = new PointsBattleDetailView();
				detailView.setButtonOnClickListener(this,"doShowBattleFormationView");
				this.detailView = detailView;
				mainContentView.addView(detailView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			} else {
				detailView.setVisibility(View.VISIBLE);
				mainContentView.bringChildToFront(detailView);
			}
			detailView.updatePointsBattleDetail(cityView.data);
			detailView.updatePointsBattleStatus(cityView.status);
		}
	}

	/**
	 * Reads the selected difficulty from the level button and loads the formation for the detail
	 * view's campaign. isLastNormalBattle holds at level 1 on the chapter's last part when a later
	 * tab exists; isLastChapterPart holds at level 1 on the frontier part.
	 */
	public void doShowBattleFormationView (View view) {
		if (view instanceof PointsBattleLevelButton) {
			PointsBattleLevelButton button = (PointsBattleLevelButton) view;
			selectedLevel = button.level;
			if (formationView == null) {
				PointsBattleFormationView formationView = new PointsBattleFormationView();
				mainContentView.addView(formationView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				this.formationView = formationView;
				this.formationView.setOfficerOnClickListener(this, "doViewOfficerFormation");
			} else {
				formationView.setVisibility(VISIBLE);
				mainContentView.bringChildToFront(formationView);
			}

			if (detailView != null) {
				detailView.setVisibility(View.INVISIBLE);
				mainContentView.bringChildToFront(detailView);
				PointsBattleData data = detailView.data;
				formationView.updatePointsFormation(data, selectedLevel);

				// 是否最后一个关卡
				isLastNormalBattle = ((selectedLevel == 1) && (data.part == levelButtons.size()) && data.chapter < chapterButtons.size());
				isLastChapterPart  = (selectedLevel == 1) && (data.part == lastChapterPart);
			}
		}
	}

	/**
	 * Moves to the formation stage from the combined detail view. While tutorials are on and
	 * campaign 0 has no positive status, an unlock notice is shown instead, except during
	 * sub-tutorial −2 on campaign 0 or when campaign 0 has no info.
	 */
	public void doViewOfficerFormationNew (View view) {
		if (!(TutorialsManager.getInstance().isInsideSubTutorials(-2) && allDetailView != null && allDetailView.data.campaignID == 0) &&
		0 >= GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(0)
			&& TutorialsManager.getInstance().isEnableTutorials) {

			CampaignInfo info = DesignData.getInstance().getCampaignInfoByID(0);
			if (info != null) {
				String title = (info != null ? info.title : "");
				String msg = String.format(Language.LKString(
					"NOTICE_CAMPAIGN_FUNCTION_UNLOCK")
					, info.getChapter() + "-" + info.getPart());
					ActionConfirmView.showConfirmView(MainController.instance().getCurrentView(), Language.LKString("UI_MAIN_BUTTON_4"), msg, MainController.instance().getCurrentView(), "", 128);
				return;
			}
		}

		if (view instanceof OfficerHeadIconView) {
			OfficerHeadIconView officerView = (OfficerHeadIconView) view;
			ArrayList<SparseArray<FormationItem>> enemyFormations = new ArrayList<>();

			// Each enemy formation of the campaign is passed on so the formation stage can show
			// them.
			List<PointsBattleFormationData> formations			= allDetailView.formations;
			for (PointsBattleFormationData formation : formations) {
				enemyFormations.add(formation.formationData);
			}
			FormationStage.setEnemyFormations(enemyFormations);
			FormationStage.setDefaultSelectOfficerID(officerView.officer.avatarID);
			FormationStage.showOfficerButton = true;

			GameContext context   = GameContext.getInstance();
			PointsBattleData data = allDetailView.data;
			context.battleCampaignChapter				  = data.chapter;
			FormationStage.FormationMap					  = data.chapter;
			FormationStage.configConformButton(allDetailView, "doBattleAction", Language.LKString("UI_POINTS_FORMATION_BUTTON_1"));
			FormationStage.addAutoFormation();

			FormationStage.FormationViewType = 0;
			Action action				  = new Action(GameAction.ACTION_CHANGE_STAGE);
			action.stageClass			  = FormationStage.STAGE_FORMATION;
			ActionManager.addAction(action);
			// Remembered so the constructor reopens this campaign's detail view when the screen is
			// rebuilt after the formation stage.
			GameContext.getInstance().LastCampaignID =  allDetailView.data.campaignID;

			selectedLevel = allDetailView.selectLevel;
			isLastChapterPart = (selectedLevel == 1) && (data.part == lastChapterPart);
			// 是否最后一个关卡
			isLastNormalBattle = ((selectedLevel == 1) && (data.part == levelButtons.size()) && data.chapter < chapterButtons.size());
		}
	}

	/**
	 * Same hand-off to the formation stage, but for the older formation overlay, and without the
	 * tutorial gate or remembering the campaign.
	 */
	public void doViewOfficerFormation (View view) {
		if (view instanceof OfficerHeadIconView) {
			OfficerHeadIconView officerView = (OfficerHeadIconView) view;
			ArrayList<SparseArray<FormationItem>> enemyFormations = new ArrayList<SparseArray<FormationItem>>();

			List<PointsBattleFormationData> formations			= formationView.formations;
			for (PointsBattleFormationData formation : formations) {
				enemyFormations.add(formation.formationData);
			}
			FormationStage.setEnemyFormations(enemyFormations);
			FormationStage.setDefaultSelectOfficerID(officerView.officer.avatarID);
			FormationStage.showOfficerButton = true;
			FormationStage.configConformButton(formationView, "doBattleAction", Language.LKString("UI_POINTS_FORMATION_BUTTON_1"));

			Action action				  = new Action(GameAction.ACTION_CHANGE_STAGE);
			action.stageClass			  = FormationStage.STAGE_FORMATION;
			ActionManager.addAction(action);
		}
	}

	/**
	 * Closes one layer per press: formation, then single detail, then combined detail, which also
	 * restores the plain background and the event buttons. With nothing open it resets the
	 * ClearanceStage statics and returns to the city stage.
	 */
	@Override
	public void doBack (View view) {
		if (formationView != null && formationView.getVisibility() == View.VISIBLE) {
			formationView.setVisibility(View.INVISIBLE);
			if (detailView != null) {
				detailView.setVisibility(View.VISIBLE);
				mainContentView.bringChildToFront(detailView);
			}
		} else if (detailView != null && detailView.getVisibility() == View.VISIBLE) {
			detailView.setVisibility(View.INVISIBLE);
		} else if (allDetailView != null && allDetailView.getVisibility() == View.VISIBLE) {
			allDetailView.setVisibility(View.INVISIBLE);
			this.setBackgroundColor(Color.rgb(0x59, 0x56, 0x4c));
			weekCampaignbtn.setVisibility(View.VISIBLE);
			if (dayCampaign != null) {
				dayCampaign.setVisibility(View.VISIBLE);
			}
		} else {
			isAutoBackToClose = false;
			ClearanceStage.charterIndex = -1;
			LogUtil.error("PointsBattleView charterIndex = "+ ClearanceStage.charterIndex);
			ClearanceStage.QuestcharterIndex = -1;
			ClearanceStage.showNewChapterPartAni = false;
			ActionManager.addAction(CityStage.class);
		}
	}

	/**
	 * Goes to the base class back handling directly, skipping the layered closing of this screen.
	 */
	public void doTutorialsBackCityView (View view) {
		super.doBack(view);
	}


	// 主要是资源、奖章、君主头像相关控件
	private void addResourceLabel () {
		// ID 3844 is what the main content view and the daily event button align to. Its children
		// are not clickable while a sub-tutorial is about to start.
		GameContext context = GameContext.getInstance();
		resourceLabel	   = CityResourceLabel.initWithResource(context.city.cityResource, 9);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(5), Scale2x(5), new int[] {});

		resourceLabel.setId(3844);
		addView(resourceLabel, params);

		resourceLabel.setChildOnclickable(!TutorialsManager.getInstance().preSubTutorials(this));
		resourceLabel.updateInfo();
	}

	/**
	 * Shows a tip for the nearest army unlock at or ahead of the frontier campaign and fewer than
	 * 20 IDs ahead. Ties go to the later list entry. For example frontier 100305 with unlocks at
	 * 100310 and 100312 picks 100310, shown as "3-10".
	 */
	private void addArmyUnlockView () {
		int textWidth		= Scale(80.0f);
		if (Screen.screenWidth < 860) {
			textWidth	= Scale2x(150);
		}
		int unlockType = 0;
		int minDistance = 10;
		int unlockID = 0;
		int campaignID = 100000 + lastChapterLimit
			* CHAPTER_VIEW_ID_OFFSET + lastChapterPart;
		if(DesignData.ArmyUnlockCampaignList != null && DesignData.ArmyUnlockCampaignList.size() > 0){
			for(int i = 0; i < DesignData.ArmyUnlockCampaignList.size();i++){
				int value = DesignData.ArmyUnlockCampaignList.valueAt(i);
				if(campaignID - value <= 0 && (value - campaignID < 20) && minDistance >= value - campaignID){
					minDistance = value - campaignID;
					unlockID = value;
					unlockType = DesignData.ArmyUnlockCampaignList.keyAt(i);
				}
			}
		}
		if(unlockType >0){
			int part = unlockID % 100;
			int chapter = (unlockID - 100000) / CHAPTER_VIEW_ID_OFFSET;
			
			// Centres the 150-unit-wide tip within the space left beside the reward panel.
			int marginLeft = (Screen.screenWidth - textWidth - Scale(150.0f)) / 2;
			int textHeight		= Scale2x(30);
			if (Screen.screenWidth < 860) {
				textHeight	= Scale2x(40);
			}
			RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale(150.0f), textHeight, marginLeft, 0, 0, Scale2x(5), new int[] { RelativeLayout.ALIGN_PARENT_LEFT, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
			String tips = String.format(Language.LKString("ARMY_UNLOCK_TIPS"), chapter + "-" +part , Language.LKString("UNIT_" + unlockType));
			armyUnlockView = ViewHelper.addTextViewTo(mainContentView, -1, 12, tips, Typeface.DEFAULT, params);
			armyUnlockView.setBackgroundDrawable(DeviceInfo.getScaleImage("unlocktroopbase.png", DeviceInfo.DEFAULT_CHUCK_RECT));
			armyUnlockView.setGravity(Gravity.CENTER);
			armyUnlockView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Recomputes the frontier ID and keeps the tip only while some unlock lies strictly ahead of
	 * it by fewer than 20. Among those, the entry with the largest distance is the one kept. The
	 * view is never created here, only shown or hidden.
	 */
	private void setArmyUnlockViewVisibility () {
		int unlockID = 0;
		int minDistance = 0;
		int campaignID = 100000 + lastChapterLimit
			* CHAPTER_VIEW_ID_OFFSET + lastChapterPart;
		if(DesignData.ArmyUnlockCampaignList != null && DesignData.ArmyUnlockCampaignList.size() > 0){
			for(int i = 0; i < DesignData.ArmyUnlockCampaignList.size();i++){
				int value = DesignData.ArmyUnlockCampaignList.valueAt(i);
				if(campaignID - value < 0 && (value - campaignID < 20) && minDistance < value - campaignID){
					minDistance = value - campaignID;
					unlockID = DesignData.ArmyUnlockCampaignList.keyAt(i);
				}
			}
		}
		if(unlockID <= 0){
			if (armyUnlockView != null) {
				armyUnlockView.setVisibility(View.INVISIBLE);
			}
		} else{
			if (armyUnlockView != null) {
				armyUnlockView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Adds the daily event button for the last entry in the activity list whose current cycle has
	 * begun, as computed by Common.getBeginTime. It is placed right of the resource label and
	 * centred in the space left before the back button.
	 */
	private void addDayCampaignBtn () {
		DesignData designData				 = DesignData.getInstance();
		ArrayList<PointsBattleData> daycampaignInfo = new ArrayList<PointsBattleData>();

		daycampaignInfo = designData.getActivityCampaignInfo(0);
		if(daycampaignInfo != null){
			PointsBattleData data = null;
			for (int i = 0;i < daycampaignInfo.size();i++){
				PointsBattleData tempdata = daycampaignInfo.get(i);
				long now	 = MainController.gameTime;
				long beginTime = Common.getBeginTime(now, tempdata.createTime, tempdata.durationTime,tempdata.respawnTime);
				long delta	 = now - beginTime;
				if (delta >= 0) {
					data = tempdata;
				}
			}
			if (data != null) {
				int week = data.icon;
				int width = Screen.screenWidth / 3;
				int textsize = 14;
				int iconWidth = Scale2x(45);
				int iconHeight = Scale2x(23);
				if (Screen.screenWidth < 810) {
					width = Screen.screenWidth / 5;
					textsize = 10;
					iconWidth = Scale2x(40);
				}
				int labelWidth = resourceLabel.getLabelWidth();
				int paddingright = (Screen.screenWidth - labelWidth - width - Scale2x(38)) / 2;
				RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, Scale2x(30), paddingright, 0, Scale2x(5), Scale2x(0), new int[]{
					RelativeLayout.RIGHT_OF, 3844});

				dayCampaign = ViewHelper.addUIView(this, 0, params);
				dayCampaign.setBackgroundDrawable(DeviceInfo.getScaleImage("stage-btn-base2.png"));

				// 加闪光UI
				params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, 0, Scale2x(0), new int[]{
					RelativeLayout.CENTER_IN_PARENT, -1});
				ImageView lightImg = ViewHelper.addImageViewTo(dayCampaign, "stage-btn-base2-light.png", params);
				// The glow fades in and out every 800 ms, reversing, until the view is removed.
				AlphaAnimation alphaAnimation = new AlphaAnimation(
					0f, 1f);
				alphaAnimation.setDuration(800);
				alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
				alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
				lightImg.setAnimation(alphaAnimation);

				String src = String.format(Locale.ROOT, "stage-avatar-%d.png", week);
				params = ViewHelper.getParams2(iconWidth, iconHeight, Scale2x(4), 0, Scale2x(3), Scale2x(0), new int[]{
					RelativeLayout.ALIGN_PARENT_LEFT, -1, RelativeLayout.ALIGN_TOP, -1});
				ViewHelper.addImageViewTo(dayCampaign, src, params);

				params = ViewHelper.getParams2((int) (width * 0.8f), LayoutParams.MATCH_PARENT, 0, Scale2x(0), 0, Scale2x(0), new int[]{
					RelativeLayout.ALIGN_PARENT_RIGHT, -1});
				TextView textView = ViewHelper.addShadowTextViewTo(dayCampaign, -1, Color.BLACK, textsize, data.title, Typeface.DEFAULT, params);
				textView.setGravity(Gravity.CENTER);

				params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, 0, Scale2x(0), new int[]{
					RelativeLayout.CENTER_IN_PARENT, -1});
				dayCampaignbtn = ViewHelper.addButtonViewTo(dayCampaign, this, "doweekCampaign", 0, "stage-btn-base1.png", "stage-btn-base1.png", params);
				// The campaign data rides on the button tag; doweekCampaign reads it back.
				dayCampaignbtn.setTag(data);
			}
		}
	}

	/**
	 * Opens the combined detail view in daily mode for the tagged event campaign, always at
	 * difficulty 1.
	 */
	public void doweekCampaign(View v){
		GameContext context			= GameContext.getInstance();
		PointsBattleStatus status		   = context.pointsBattleStatus;
		PointsBattleData data = (PointsBattleData)v.getTag();

		if(allDetailView == null){
			PointsBattleAllDetailView allDetailView = new PointsBattleAllDetailView();
			allDetailView.pointsBattleView = this;
			this.allDetailView = allDetailView;
			this.allDetailView.setOfficerOnClickListener(this, "doViewOfficerFormationNew");
			mainContentView.addView(allDetailView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		} else{
			this.allDetailView.setVisibility(View.VISIBLE);
			mainContentView.bringChildToFront(allDetailView);
		}

		int selectLevel = 1;

		int battleStatus = status.getPointsBattleStatus(data.campaignID);
		allDetailView.setisDaily(true);
		allDetailView.updatePointsBattleStatus(battleStatus, selectLevel);
		allDetailView.updatePointsBattleDetail(data);
		setBackgroundDrawable(DeviceInfo.getScaleImage("bg-Paper2.png"));
	}

	/**
	 * Runs on every layout pass. It scrolls the selected tab into view once when asked, derives
	 * the map scale from the measured content the first time, and places each city button. It also
	 * starts the frontier blink and then either fires the tutorial trigger or one pending
	 * post-battle action.
	 */
	@Override
	protected void onLayout (boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (scrollToSelectedButton) {
			scrollToSelectedButton = false;
			if (selectedChapterBtn != null) {
				int left = selectedChapterBtn.getLeft();
				chapterScrollView.scrollTo(left, 0);
			}
		}

		// 计算层的位置时的缩放比例
		if (scale == null) {
			int width  = mainContentView.getMeasuredWidth();
			int height = mainContentView.getMeasuredHeight();
			// For example content 1920 × 1168 gives scale (2, 2), so a design point (100, 50) is
			// drawn at (200, 100) before centring.
			scale  = new PointF(width / 960f, height / 584f);
		}

		if (battleData == null) {
			battleData = DesignData.getInstance().getPointsBattleData(lastCampiagnID);
		}
		// The frontier can change after a chapter or quest switch, so the cached data is reloaded
		// when its ID no longer matches.
		if (battleData != null && battleData.campaignID != lastCampiagnID) {
			battleData = DesignData.getInstance().getPointsBattleData(lastCampiagnID);
		}

		for (PointsBattleCityView button : levelButtons) {
			PointsBattleData data = button.data;
			Point point = data.point;
			l = (int) (point.x * scale.x) - PointsBattleCityView.HALF_BUTTON_SIZE;
			t = (int) (point.y * scale.y) - PointsBattleCityView.HALF_BUTTON_SIZE;
			if (button.getParent() == mainContentView) {// 动画导致上次没播完还还在(逻辑上已经没了)
				if (battleData != null && button.data.campaignID == battleData.campaignID) {
					target = button;
				}
				button.layout(l, t, l + button.getViewWidth(), t + button.getViewHeight());
			}
		}

		if (target != null && battleData != null) {
			if (target.data.campaignID != battleData.campaignID) {
				showbtn.setVisibility(View.INVISIBLE);
			}
			String string = String.format(Locale.ROOT, "stage-icon-%d.png", battleData.icon);
			Drawable bg = DeviceInfo.getScaleImage(string);
			Point point = battleData.point;
			l = (int) (point.x * scale.x) - PointsBattleCityView.HALF_BUTTON_SIZE - Scale2x(3);
			t = (int) (point.y * scale.y) - PointsBattleCityView.HALF_BUTTON_SIZE;
			// The overlay matches the target's height and is drawn slightly narrower and shifted
			// left; the blink animation restarts on every layout pass.
			showbtn.layout(l, t, l + target.getViewWidth() - Scale2x(10), t + target.getViewHeight());
			bg.setColorFilter(0xb400202a,PorterDuff.Mode.MULTIPLY);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
			alphaAnimation.setDuration(500);
			alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
			alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
			showbtn.setBackgroundDrawable(bg);
			showbtn.startAnimation(alphaAnimation);

			// Hidden under an open detail view; otherwise raised above the city buttons.
			if (allDetailView != null && allDetailView.isShown()) {
				showbtn.setVisibility(View.INVISIBLE);
			} else {
				showbtn.setVisibility(View.VISIBLE);
				mainContentView.bringChildToFront(showbtn);
			}
		} else {
			showbtn.setVisibility(View.INVISIBLE);
		}

		// 触发教程
		if (getWidth() > 0 && !tutorialsStart && !isDoingRequestBattle) {
			tutorialsStart = true;
			if (tutorialsLock) {
				tutorialsLock = false;
			}
			TutorialsManager.getInstance().isEnableCheckTutorialsStep = true;
			TutorialsManager.getInstance().triggerTutorials(this);
		} else if (!TutorialsManager.getInstance().isInsideSubTutorials() && !TutorialsManager.getInstance().preSubTutorials(this)) {
			// 领取星星奖励
			if (selectRewardStarCount > 0 && hadStarCount >= selectRewardStarCount && !isDoingRequestBattle) {
				if (!isgettingStarReward) {
					doCollectReward();
				}

				LogUtil.error("onlayout TUTORIALS_INFO_GET_STAR_REWARD");
			} else if (checkCanDoStory() && !isgettingStarReward) {
				doStory();
			} else if (!GameContext.getInstance().isfirstblood && lastBattleCampiagnID != 0 && lastBattleCampiagnID > 100000 && !isgettingStarReward) {
				postDelayed(new Runnable() {
					@Override
					public void run () {
						View v = getCityModelViewByCampaignID(lastBattleCampiagnID);
						if (v != null) {
							keepLevel = true;
							v.performClick();
							lastBattleCampiagnID = 0;
						}
					}
				}, 200);
			}

			// A quest finish is announced only if the quest is among the temporary accepted ones;
			// marking it 1 keeps later layout passes from announcing it again.
			if (GameContext.getInstance().showQuestFinishList != null && GameContext.getInstance().showQuestFinishList.size() > 0) {
				for (int e = 0; e < GameContext.getInstance().showQuestFinishList.size(); e++) {
					if (GameContext.getInstance().showQuestFinishList.valueAt(e) == 0) {
						int questID   = GameContext.getInstance().showQuestFinishList.keyAt(e);
						QuestInfo info = DesignData.getInstance().getQuestInfo(questID);
						ArrayList<QuestInfo> array  = GameContext.getInstance().cityQuest.getTempAcceptedQuest();

						if (info != null && array.contains(info)) {
							final String quest = info.getTitle() + Language.LKString("ALREADY") + Language.LKString("UI_COMPLETED");
							postDelayed(new Runnable() {
								@Override
								public void run () {
									AlertView.showAlert(quest);
								}
							}, 500);

							GameContext.getInstance().showQuestFinishList.put(questID, 1);
						}
					}
				}
			}
		}
	}

	/**
	 * Requests the reward for the current chapter's threshold. Success sets isgettingStarReward
	 * until doRewardViewAnimation clears it. The loading indicator starts only on the first
	 * success because isdoGemCollect stays set.
	 */
	public void doCollectReward () {
		if (selectRewardStarCount > 0) {
			boolean result = RequestSender.requestCampaignGetStarReward(currentChapterID, selectRewardStarCount);
			if (result) {
				isgettingStarReward = true;
			}
			if (result && !isdoGemCollect) {
				isdoGemCollect = true;
				MainController.instance().getCurrentView().startLoading(Language.LKString("LOADING"));
			}
		}
	}

	/**
	 * Button variant: always sends the request and shows loading on success, without the threshold
	 * guard or the in-progress flag.
	 */
	public void doCollectReward(View view) {
		boolean result = RequestSender.requestCampaignGetStarReward(currentChapterID, selectRewardStarCount);
		if (result) {
			MainController.instance().getCurrentView().startLoading(Language.LKString("LOADING"));
		}
	}

	@Override
	public void viewLogic () {

	}

	@Override
	public void render (Renderer r) {

	}

	@Override
	public void clean () {

	}

	// 领完星星奖励之后, 播放奖励特效
	public void doRewardViewAnimation (Action responseAction) {
		// Response handler: only a PointsBattleReward payload is handled. It adds the reward
		// overlay, refreshes the panel for the next threshold and clears the pending flag so
		// onLayout may collect again.
		Object actionObject = responseAction.object0;
		if (actionObject instanceof PointsBattleReward) {
			PointsBattleReward reward = (PointsBattleReward) actionObject;
			PointsBattleGetStarRewardView levelUpView = new PointsBattleGetStarRewardView(reward.request, reward, reward.chapter, this);
			addView(levelUpView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// 重设当前章节的奖励等UI
			updateRewardViewAndChapterButton();
			isgettingStarReward = false;
		}
	}

	// 领完道具, 更新UI
	public void updateUI () {
		// Updates the officers only when the formation overlay is visible.
		updateResource();
		 if (formationView != null && formationView.getVisibility() == View.VISIBLE) {
                formationView.updateOfficerView();
         }
	}

	// 点击城池时 界面有详情界面和阵型界面 从阵型界面返回需要关闭这两个界面
	public void doCloseDetailViewAndFormationView() {
		// Closes both overlays, leaving the single detail view hidden even though
		// doCloseFormationView shows it, then refreshes stars and rewards.
		if (detailView != null) {
			detailView.setVisibility(View.INVISIBLE);
		}
		doCloseFormationView();
		updateRewardViewAndChapterButton();
	}
	// 关闭阵型界面, 显示详情界面
	public void doCloseFormationView () {
		// Shows the detail view again once the formation overlay is hidden.
		if (formationView != null) {
			formationView.setVisibility(View.INVISIBLE);
		}
		if (detailView != null) {
			detailView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the combined detail view and refreshes the reward panel, since a battle may have
	 * changed the star count.
	 */
	public void doClosALLDetailViewAndFormationView(){
		if(allDetailView != null){
			allDetailView.setVisibility(View.INVISIBLE);
		}
		updateRewardViewAndChapterButton();
	}
	// 关闭阵型界面, 显示详情界面
	public void doCloseFormationViewNew () {
		// Same steps as doCloseFormationView.
		if (formationView != null) {
			formationView.setVisibility(View.INVISIBLE);
		}
		if (detailView != null) {
			detailView.setVisibility(View.VISIBLE);
		}
	}


	// 教程启动
	@Override
	public View tutorialActionView (TutorialsInfo info) {
		// Returns the view a tutorial step should point at, chosen by info.sign, or null when that
		// view is not ready. Signs 6, 7 and 8 also record whether the battle returns to the city
		// and lock further steps. Sign 9 leaves the screen instead.
		View view = null;
		switch (info.sign) {
			case 5:
				if (!tutorialsLock && TutorialsManager.checkViewIsReady(detailView, this, this)) {
					view = detailView.getGradeActionButton(info.getArrowID());
				}
				break;
			case 6:
			case 7:
				if (TutorialsManager.checkViewIsReady(formationView, this, this)) {
					isBattleBackToClose = info.sign == 6;
					formationView.isFakeTutorilaFormation = (info.sign == 7 && info.requestCondition > 0);
					tutorialsLock = true;
					view   = formationView.getActionButtonByIndex(2);
				}
				break;
			case 8:
				if (TutorialsManager.checkViewIsReady(formationView, this, this)) {
					tutorialsLock = true;
					isBattleBackToClose = (info.requestCondition == 0);
					view   = formationView.getActionButtonByIndex(info.getArrowID());
				}
				break;
			case 9:
				if (!tutorialsLock) {// 完成 手动战斗界面--退出
					TutorialsManager.getInstance().setSkipCurrTutorialsStep(true);
					doTutorialsBackCityView(null);
				}
				break;
			case 10:
				tutorialsLock = true;
				view   = rewardButton;
				break;
			case 13:
				if (TutorialsManager.checkViewIsReady(formationView, this, this)) {
					tutorialsLock = true;
					// Full touch is enabled so a tap anywhere on the officer counts.
					BattleHeadExpIconView officerView = (BattleHeadExpIconView) formationView.getOfficerViewButtonByIndex(info.getArrowID());
					view = officerView;
					officerView.isFullTouchViewButton = true;
				}
				break;
			case 19:
				view = backButton;
				break;
			default:
				break;
		}

		return view;
	}

	/**
	 * A finished message step with sign 26 immediately triggers the next tutorial step.
	 */
	@Override
	public boolean tutorialsActionEnd (TutorialsInfo info) {
		switch (info.infoType) {
			case 1:
				if (info.sign == 26) {
					TutorialsManager.getInstance().triggerTutorials(this);
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Set while story mode hides the UI; it stops the layout listener from re-showing the chapter
	 * arrows.
	 */
	private boolean isDoingStory = false;

	/**
	 * Returns whether this screen handled the tutorial step. Type 1 shows a message after
	 * adjusting its data, then falls into the default branch, where signs 5–9 and 13 report
	 * unhandled. Types 2 and 5 point arrows at map or overlay targets, and types 26–28 move
	 * stages, collect rewards or run the story.
	 */
	@Override
	public boolean tutorialsAction (TutorialsInfo info) {
		resourceLabel.setClickable(false);
		boolean handled;

		outer:
		switch (info.infoType) {
			case 1: {
				if (tutorialsLock) {
					handled = false;
					// This break leaves the outer switch, so a locked type 1 step shows no
					// message.
					break;
				}

				switch (info.sign) {
					case 1:
						formationView.doFormationHightLightAnimation();
						break;
					case 2:
						if (!TutorialsManager.checkViewIsReady(formationView, this, this)) {
							handled = false;
							break outer;
						}
						formationView.doGuanyuFakeData(0);
						break;
					case 3:
						if (!TutorialsManager.checkViewIsReady(formationView, this, this)) {
							handled = false;
							break outer;
						}
						formationView.isFakeTutorilaFormation = true;
						formationView.doGuanyuFakeDataForSecond(1);
						break;
					case 4:
					{
						// Fills the officers' spare troop capacity into the first message line.
						List<String> msgList = (List<String>) info.infoObject;
						String msg = DataConvertUtil.getStringValue(msgList, 0);
						msg = String.format(msg, getOfficerRemainLoadPop());
						msgList.remove(0);
						msgList.add(0, msg);
					}
					break;
					case 25:
					{
						String msg = getVipLevelAndRemainBattleCount();
						// VIP level 0 gives an empty string, and the original message is then
						// kept.
						if (msg != null && msg.length() != 0) {
							List<String> msgList = (List<String>) info.infoObject;
							msgList.remove(0);
							msgList.add(0, msg);
						}
					}
					break;
					case 26:
						if (allDetailView == null) {
							handled = false;
							break outer;
						}
						// Only handled while the combined detail view shows the campaign named in
						// requestCondition.
						if (allDetailView.data.campaignID != info.requestCondition) {
							handled = false;
							break outer;
						}
						if (!TutorialsManager.checkViewIsReady(allDetailView, this, this)) {
							handled = false;
							break outer;
						}

						TutorialsManager.showTutorialsMessage(info, allDetailView);

						resourceLabel.setChildOnclickable(!TutorialsManager.getInstance().preSubTutorials(this));
						handled = true;
						break outer;
					default:
						break;
				}
				TutorialsManager.showTutorialsMessage(info, this);
			}
			// 消息显示后继续按sign决定返回值
			default:
				// Type 1 steps arrive here after their message is shown.
				switch (info.sign) {
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 13:
						handled = false;
						break;
					default:
						handled = true;
						break;
				}
				break;
			case 2: {
				switch (info.sign) {
					case 4:
					{
						if (tutorialsLock) {
							handled = false;
							break;
						}

						if (formationView != null) {
							formationView.removeFromSuperView();
							formationView = null;
						}

						int arrowID = info.getArrowID();
						// The chapter sits in the hundreds digits, for example 100305 / 100 =
						// 1003, % 100 = 3.
						int chapter = (arrowID / 100) % 100;
						// After switching chapter, clearing tutorialsStart lets the next onLayout
						// trigger the step again on the new map.
						if (currentChapterID != chapter) {
							changeChapter(chapter);
							tutorialsStart = false;
							tutorialsLock  = false;
							handled = false;
							break;
						}

						View targetView = getCityModelViewByCampaignID(arrowID);
						// The target part is still locked, so a clearance hint is queued and the
						// tutorial is retried after 50 ms.
						if (targetView == null) {
							setHint();
							TutorialsManager.getInstance().notificationClearanceHint(arrowID);
							postDelayed(new Runnable() {
								@Override
								public void run () {
									TutorialsManager.getInstance().triggerTutorials(PointsBattleView.this);
								}
							}, 50);
							handled = false;
							break;
						}
						tutorialsLock = true;

						TutorialsManager.showTutorialsArrow(info, this, targetView, null, targetView, true);
						// A negative condition puts the arrow layer, with a transparent
						// background, beneath the back button and reports the step as unhandled.
						if (info.requestCondition < 0) {
							TutorialsComponent tutorialsView = TutorialsManager.getInstance().getCurrTutorialsView();
							if (tutorialsView != null) {
								tutorialsView.setBackgroundColor(0);
								int index = this.indexOfChild(backButton);
								tutorialsView.removeFromSuperView();
								this.addView(tutorialsView, index - 1);
							}
							handled = false;
							break;
						}
						handled = true;
					}
					break;
					case 11:
						// The first call only arms the flag; the next sign-11 step actually closes
						// the screen.
						if (!isAutoBackToClose) {
							isAutoBackToClose = true;
							tutorialsLock = true;
							handled = false;
							break;
						}
						doBack(null);
						handled = true;
						break;
					case 12:
					{
						isBattleBackToClose = true;
						tutorialsLock = true;
						formationView.isFakeTutorilaFormation = true;
						View targetView = formationView.getActionButtonByIndex(info.getArrowID());
						TutorialsManager.showTutorialsArrow(info, this, this, targetView, false);
						handled = true;
					}
					break;
					default:
						handled = false;
						break;
				}
			}
			break;

			case 5:
			{
				switch (info.sign) {
				case 4:
				{
					if (tutorialsLock) {
						handled = false;
						break;
					}

					if (formationView != null) {
						formationView.removeFromSuperView();
						formationView = null;
					}

					int arrowID   = info.getArrowID();
					int chapter = (arrowID / 100) % 100;
					LogUtil.error("tutorialsAction chapter = "+chapter);
					if (currentChapterID != chapter) {
						changeChapter(chapter);
						tutorialsStart = false;
						tutorialsLock  = false;
						handled = false;
						break;
					}

					View targetView = getCityModelViewByCampaignID(arrowID);
					if (targetView == null) {
						TutorialsManager.getInstance().notificationClearanceHint(arrowID);
						setHint();
						handled = false;
						break;
					}
					// Unlike type 2, this variant shows a text arrow and always registers a
					// clearance hint for the target.
					tutorialsLock = true;
					TutorialsManager.showTutorialsTextArrow(targetView, true, this, null, info, this);
					TutorialsManager.getInstance().notificationClearanceHint(arrowID);
					setHint();
					handled = true;
				}
				break;
				case 15:
				{
					if (!TutorialsManager.checkViewIsReady(detailView, this, this)) {
						handled = false;
						break;
					}

					View targetView = detailView.getCostBar();

					// The arrow points at the cost bar, while touches go to difficulty button 1.
					View autoTarget = detailView.getGradeActionButton(1);
					TutorialsManager.showTutorialsTextArrow(targetView, true, this, null, autoTarget, 1, info, this);
					TutorialsManager.getInstance().setCurrTutorialsViewTouchAction();
					handled = true;
				}
				break;
				case 16:
				{
					BattleEndView v					   = (BattleEndView) findViewById(8002);

					if (!TutorialsManager.checkViewIsReady(v, this, this)) {
						handled = false;
						break;
					}

					View targetView = v.getConfirmButton();
					TutorialsManager.showTutorialsTextArrow(targetView, false, this, "doTutorialsBackCityView", info, this);
					handled = true;
				}
				break;
				case 17:
				{
					if (!TutorialsManager.checkViewIsReady(allDetailView, this, this)) {
						handled = false;
						break;
					}
					if (info.requestCondition > 0 && info.requestCondition != allDetailView.data.campaignID) {
						handled = false;
						break;
					}

					int arrowID = info.getArrowID();
					View targetView = allDetailView.getButton(arrowID);
					if (targetView == null) {
						handled = false;
						break;
					}

					TutorialsManager.showTutorialsTextArrow(targetView, false, this, null, info, this);

					resourceLabel.setChildOnclickable(!TutorialsManager.getInstance().preSubTutorials(this));
					handled = true;
				}
				break;
				case 18:
					if (!TutorialsManager.checkViewIsReady(backButton, this, this)) {
						handled = false;
						break;
					}

					TutorialsManager.showTutorialsTextArrow(backButton, false, this, null, info, this);
					// Clears the post-battle flags so onLayout does not run the story or reopen a
					// campaign after this step.
					GameContext.getInstance().lastBattleCampiagnID = 0;
					lastBattleCampiagnID = 0;
					GameContext.getInstance().isfirstblood = false;
					handled = true;
					break;
				case 20:
					if (!TutorialsManager.checkViewIsReady(rewardButton, this, this)) {
						handled = false;
						break;
					}

					// The step always switches to chapter 1 before pointing at the reward button.
					changeChapter(1);
					TutorialsManager.showTutorialsArrow(info, this, this, rewardButton, true);
					handled = true;
					break;
				case 21: {
					CityAwardView awardView = (CityAwardView) MainController.mainView.findViewById(8001);
					if (awardView == null) {
						handled = false;
						break;
					}
					View button = awardView.getConfirmButton();
					if (!TutorialsManager.checkViewIsReady(button, this, this)) {
						handled = false;
						break;
					}
					TutorialsManager.showTutorialsArrow(info, this, this, button, false);
					handled = true;
				}
				break;
				default:
					handled = false;
					break;
				}
			}
			break;

			case 26: {
				// 点下一步自动返回城池
				Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
				action.stageClass = GameStage.STAGE_CITY;
				ActionManager.addAction(action);
				handled = true;
			}
			break;

			case 27: {
				// sign为章节, requestCondition为星数
				int chapter = info.sign;
				changeChapter(chapter);
				int star	 = info.requestCondition;

				// Collects when the step's star count meets the current requirement; otherwise
				// sub-tutorial −4 is retriggered.
				if (star >= selectRewardStarCount) {
					doCollectReward();
				} else {
					if (TutorialsManager.getInstance().isInsideSubTutorials(-4)) {
						TutorialsManager.getInstance().triggerTutorials(this);
					}
				}
				handled = true;
			}
			break;

			case 28: {
				// 打完第一关后直接点开的战场没有展开的战役,点击下一关开启战役
				GameContext.getInstance().lastBattleCampiagnID = info.requestCondition - 1;

				doStory();
				handled = true;
			}
			break;
		}
		return handled;
	}

	/**
	 * First registers a pending sign-4 arrow target as a hint if it is a campaign ID in the
	 * 100000–199999 range. Then it consumes any stored hint: a locked chapter gets an unlock
	 * notice, an open one is scrolled to and selected.
	 */
	private void  setHint(){
		TutorialsInfo info = TutorialsManager.getInstance().getTutorialsInfo();
		if (info != null) {
			if (info.sign == 4) {
				int arrowID = info.getArrowID();
				if (arrowID >= 100000 && arrowID <= 199999)
				{
					TutorialsManager.getInstance().notificationClearanceHint(arrowID);
				}
			}
		}

		int clearanceID = TutorialsManager.getInstance().getClearanceHint();
		if (clearanceID > 0) {
			TutorialsManager.getInstance().notificationClearanceHint(0);
			// For example 100305 % 100000 = 305, / 100 = chapter 3; the tab is read as
			// valueAt(chapter − 1), relying on ascending key order.
			int charper = (clearanceID % 100000) / 100;
			if (charper >= 1 && charper < chapterButtons.size()) {
				CampaignChapterButton button = chapterButtons.valueAt(charper - 1);
				if (button != null) {
					if (button.getShowLock()) {
						String msg = String.format(Language.LKString("POINTS_BATTLE_UNLOCK_HINT"),Common.singleNumberToChinese(charper));
						ActionConfirmView.showConfirmView(this, Language.LKString("CLEARANCE_UNLOCK"), msg, this, null);
					} else {
						chapterScrollView.scrollTo(button.getLeft(), 0);
						doClickChapterButton(button);
					}
				}
			}
		}
	}

	/**
	 * Linear search over the current chapter's buttons only; campaigns in other chapters give
	 * null.
	 */
	private View getCityModelViewByCampaignID (int campaignID) {
		PointsBattleCityView view = null;
		for (PointsBattleCityView button : levelButtons) {
			if (button.data.campaignID == campaignID) {
				view = button;
				break;
			}
		}
		return view;
	}

	/**
	 * Returns "" for VIP level 0 or below, which the sign-25 tutorial treats as keep the default
	 * message.
	 */
	private String getVipLevelAndRemainBattleCount(){
		GameContext context = GameContext.getInstance();
		int vipLevel		= context.player.vipLevel;
		if (vipLevel <= 0) {
			return "";
		}
		return String.format(Language.LKString("UI_POINTS_BATTLE_VIP_TUTORILAS"),vipLevel);
	}

	/**
	 * Sums the free capacity of each officer that has a taskforce, for example cap 100 with 60
	 * troops plus cap 80 with 80 gives 40.
	 */
	private int getOfficerRemainLoadPop(){
		GameContext context = GameContext.getInstance();
		List<Officer> allOfficer = context.getSortedOfficerArray();
		int count = 0;
		for(Officer officer : allOfficer){
			Taskforce taskforce = context.getTaskforce(officer.avatarID);
			if (taskforce != null) {
				int popCount = taskforce.population;
				count += officer.populationCap - popCount;
			}
		}
		return count;
	}

	 /**
	  * Forwards an officer refresh to the combined detail view if it was ever created.
	  */
	 public void updateAlldetailViewOfficer () {
		 if (allDetailView != null) {
             allDetailView.updateOfficer();
         }
     }

	 /**
	  * Nine-patch insets for the reward background; each of the four methods below raises one of
	  * them by 1 and rebuilds the drawable.
	  */
	 int test = -1;
	 int test2 = -1;
	 int test3 = -1;
	 int test4 = -1;
	 Rect testRect = new Rect(test, test2, test3, test4);
	 /**
	  * Raises the left inset, reapplies the reward background with the new Rect and logs it.
	  */
	 public void test (View view) {
		test++;
		testRect = new Rect(test, test2, test3, test4);
		rewardBgView.setBackgroundDrawable(DeviceInfo.getScaleImage("stage-icon-jiangli-b.png", testRect));
		LogUtil.error("RECT = " + testRect.toString());
		rewardBgView.invalidate();
	}

	/**
	 * Raises the top inset and reapplies the background.
	 */
	public void test2 (View view) {
		test2++;
		testRect = new Rect(test, test2, test3, test4);
		rewardBgView.setBackgroundDrawable(DeviceInfo.getScaleImage("stage-icon-jiangli-b.png", testRect));
		LogUtil.error("RECT = " + testRect.toString());
		rewardBgView.invalidate();
	}

	/**
	 * Raises the right inset and reapplies the background.
	 */
	public void test3 (View view) {
		test3++;
		testRect = new Rect(test, test2, test3, test4);
		rewardBgView.setBackgroundDrawable(DeviceInfo.getScaleImage("stage-icon-jiangli-b.png", testRect));
		LogUtil.error("RECT = " + testRect.toString());
		rewardBgView.invalidate();
	}

	/**
	 * Raises the bottom inset and reapplies the background.
	 */
	public void test4 (View view) {
		test4++;
		testRect = new Rect(test, test2, test3, test4);
		rewardBgView.setBackgroundDrawable(DeviceInfo.getScaleImage("stage-icon-jiangli-b.png", testRect));
		LogUtil.error("RECT = " + testRect.toString());
		rewardBgView.invalidate();
	}
}
