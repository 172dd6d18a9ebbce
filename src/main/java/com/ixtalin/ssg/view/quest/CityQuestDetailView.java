/*
 * Builds a quest detail screen with an avatar and description row, a requirement panel, a reward
 * panel, a battle-formation panel and one action button at the bottom right. The constructor
 * builds every panel empty, then updateQuest stores the quest and updateDetail refills all of them
 * from it. The button's tag selects what doAction does. Hint and reward go back to the owning
 * QuestMainView, battle overlays a FormationView, and OK clicks the back button. Panel placement
 * switches on whether the quest is a battle quest. After the first layout with a real width,
 * tutorials are triggered once, and their arrows point at the action button.
 */
package com.ixtalin.ssg.view.quest;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.FormationView;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.QuestFormationView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.SubContentView;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsComponent;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.chance.LotteryInfoView;
import com.ixtalin.ssg.view.item.RewardViewDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CityQuestDetailView extends GameView {
	/**
	 * These ids are RelativeLayout anchors. The request panel sits below the icon id, and the
	 * reward and formation panels are placed relative to QUEST_REQUEST_VIEW_ID, so the ids must
	 * stay distinct.
	 */
	private static final int QUEST_DESC_MAIN_VIEW_ID = 3072;
	private static final int QUEST_ICON_BACKGROUND_VIEW_ID = 3073;
	private static final int QUEST_DESC_NAME_VIEW_ID = 3074;
	private static final int QUEST_REQUEST_VIEW_ID = 3075;
	private static final int QUEST_ACTION_BTN_ID = 3076;
	/**
	 * These values are stored as the action button's tag and read back in doAction. -1 is also the
	 * fallback doAction passes to getIntValue, so a button with no tag does nothing.
	 */
	public static final int ACTION_BUTTON_NONE = -1;
	public static final int ACTION_BUTTON_HINT = 0;
	public static final int ACTION_BUTTON_REWARD = 1;
	public static final int ACTION_BUTTON_BATTLE = 2;
	public static final int ACTION_BUTTON_OK = 3;
	/**
	 * This is the id of the "need" title inside requestView and the first id of the requirement
	 * rows. Each row takes id+1, so the next row can be placed below it.
	 */
	public static final int REQUIRE_TEXT_VIEW_ID = 100;
	public static final int QUEST_VIEW_TEXT_FONT_SIZE = 16;
	public static final int WELCOME_QUEST = 1001;
	public static final int FRIENDLY_ICON_1 = 59;
	public static final int FRIENDLY_ICON_2 = 117;
	public static final String DEFAULT_AVATAR_ICON = "avatar-117.png";
	public static final int REPORTER_ICON = 117;
	public static final int TITLE_ICON_FONT_SIZE = 28;
	public static final int TITLE_ICON_SIZE = Scale2x(36);

	SubContentView requirementView;
	ViewGroup rewardView;
	TextButton actionButton;
	ImageView iconView, targetIcon;
	TextView nameLabel, questTitleLabel;
	TextView dialogView, titleIconView = null;

	private TextView requestTextView;
	private RelativeLayout requestView, rewardMainView;
	private OfficerData officerData;
	QuestMainView actionTarget;
	QuestInfo quest;
	private FormationView formationView;
	private QuestFormationView questFormationView;
	ArrayList hintsImageNameArray;
	boolean showReporter;

	/**
	 * Slots: index 0 holds the description, 1 the request panel and 2 the reward panel, filled by
	 * the add methods in the constructor.
	 */
	private View mainBottomView[] = new View[3];
	public static final int HOR_MARGIN = Scale2x(10), VER_MARGIN = Scale2x(10);

	@Override
	public void render(Renderer r) {
	}

	@Override
	public void viewLogic() {
	}

	@Override
	public void clean() {
	}

	/**
	 * quest is kept null while the panels are built, so getRequestLayout and getRewardLayout fall
	 * back to the non-battle placement. updateQuest then fills the content. If q is null, the
	 * views stay empty and doAction returns at once.
	 */
	public CityQuestDetailView(QuestMainView targetView, QuestInfo q) {
		super();
		actionTarget = targetView;
		hasBottomView = false;
		super.initWithTitle("QUEST DETAILS", false);
		this.setId(1500);

		quest = null;
		showReporter = false;
		addDescription();
		addRewardRequirementView();
		// The formation panel takes the right-side slot next to the request panel. That is the
		// reward panel's spot in the non-battle layout, where updateFormation hides it. In a
		// battle layout the reward panel moves below the request panel instead.
		addBattleFormation();
		addButton();
		updateQuest(q);
	}

	private void addBattleFormation() {
		questFormationView = new QuestFormationView();
		this.mainContentView.addView(questFormationView, getRightSideParams());
	}

	@Override
	public void viewWillShow() {
		super.viewWillShow();
		// showReporter is recomputed by shouldShowReporter on every updateDetail.
		if (showReporter)
			showReporter();
	}

	private void showReporter() {
	}

	// 任务描述的区域视图子
	private void addDescription() {
		// margin is negative, so the dialog height avatarSize - margin*2 is larger than the avatar
		// by twice Scale2x(2).
		int avatarSize = Scale2x(72);
		int margin = Scale2x(-2);

		// layout传统参数
		RelativeLayout.LayoutParams params;

		params = ViewHelper.getTLParams(avatarSize, avatarSize, VER_MARGIN,
				Scale2x(10));

		// 头像视图
		iconView = new ImageView(getContext());
		iconView.setBackgroundDrawable(DeviceInfo
				.getScaleImage("icon-base-blue.png"));
		iconView.setId(QUEST_ICON_BACKGROUND_VIEW_ID);
		this.mainContentView.addView(this.iconView, params);

		// 任务描述
		dialogView = new TextView(this.getContext());
		Drawable drawable = DeviceInfo.getScaleImage("bg-description-bg.png",
				new Rect(20, 20, 20 ,20));
		dialogView.setBackgroundDrawable(drawable);
		dialogView.setTypeface(Typeface.DEFAULT);
		int padding = Scale2x(10);
		dialogView.setPadding(padding, padding, padding, padding);
		dialogView.setGravity(Gravity.CENTER_VERTICAL);
		dialogView.setTextSize(16);
		dialogView.setTextColor(Color.BLACK);

		// The description fills the width to the right of the avatar and is top-aligned with it,
		// anchored by QUEST_ICON_BACKGROUND_VIEW_ID.
		params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, avatarSize
				- margin * 2, VER_MARGIN, VER_MARGIN, margin, VER_MARGIN,
				new int[] { RelativeLayout.RIGHT_OF, QUEST_ICON_BACKGROUND_VIEW_ID,
						RelativeLayout.ALIGN_TOP, QUEST_ICON_BACKGROUND_VIEW_ID });

		this.mainContentView.addView(this.dialogView, params);
		mainBottomView[0] = dialogView;
	}

	// 加载头像
	private void updateIconView(int iconNumber) {
		// The number is padded to three digits, so 7 gives "avatar-007.png". Locale.ROOT keeps
		// ASCII digits whatever the device locale is. A missing bitmap falls back to
		// DEFAULT_AVATAR_ICON and logs the name it tried.
		String iconFile = String.format(Locale.ROOT, "avatar-%03d.png", iconNumber);
		Bitmap bmp = DeviceInfo.getScaleBitmap(iconFile);
		Drawable drawable;
		if (bmp == null) {
			drawable = DeviceInfo.getScaleImage(DEFAULT_AVATAR_ICON);
			LogUtil.debug("DEBUG: iconFile=" + iconFile);
		} else {
			bmp = DeviceInfo.getRoundedCornerBitmap(bmp, 6);
			drawable = new BitmapDrawable(bmp);
		}
		iconView.setImageDrawable(drawable);
	}

	private void addRequirementView() {
		requestView = new TileBGView("base-red-large");
		requestView.setId(QUEST_REQUEST_VIEW_ID);

		// layout传统参数
		RelativeLayout.LayoutParams params;
		// This title is only a placeholder. updateRequirement calls removeAllViews on requestView
		// and rebuilds the title whenever a quest is shown.
		int x = 15;// 裤衩和边缘的距离

		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Scale2x(x), 0, Scale2x(x), 0, new int[0]);

		// 裤衩中间的标题
		ViewHelper.addTextViewTo(requestView, Color.BLACK, 16,
				Language.LKString("UI_LOCK_NEED"), params);

		params = getRequestLayout();
		// 裤衩部分
		this.mainContentView.addView(requestView, params);
		// 底部（奖励或者需求）添加到列表
		mainBottomView[1] = requestView;

	}

	private RelativeLayout.LayoutParams getRequestLayout() {
		RelativeLayout.LayoutParams params;
		// Both branches produce the same params. The request panel is always half the screen width
		// minus Scale2x(16), 109 scaled high and below the avatar. For example, a 720-pixel screen
		// gives 360 - Scale2x(16).
		boolean isBattle = quest == null ? false : quest.isBattleQuest();
		int width = Screen.screenWidth / 2 - Scale2x(16);
		if (isBattle) {
			params = ViewHelper.getParams2(width, Scale2x(109), HOR_MARGIN,
					HOR_MARGIN, VER_MARGIN, VER_MARGIN, new int[] {
							RelativeLayout.BELOW, QUEST_ICON_BACKGROUND_VIEW_ID });
		} else {
			params = ViewHelper.getParams2(width, Scale2x(109), HOR_MARGIN,
					HOR_MARGIN, VER_MARGIN, VER_MARGIN, new int[] {
							RelativeLayout.BELOW, QUEST_ICON_BACKGROUND_VIEW_ID });
		}
		return params;
	}

	// 任务奖励展示
	private void addRewardView() {

		rewardMainView = new TileBGView("base-blue-large");
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(
				LayoutParams.WRAP_CONTENT, ResourceItem.DEFAULT_HEIGHT, 0,
				Scale2x(5), Scale2x(15), 0, new int[0]);

		// 标题文字
		TextView textView = ViewHelper.addShadowTextViewTo(rewardMainView,
				Color.BLACK, Color.WHITE, 16,
				Language.LKString("UI_LOCK_REWARD"), params);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		// Id 1 only has to be unique inside rewardMainView. rewardView is placed to the right of
		// this title and top-aligned with it.
		textView.setId(1);

		int id = textView.getId();
		params = ViewHelper
				.getParams2(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, null, new int[] {
								RelativeLayout.RIGHT_OF, id, RelativeLayout.ALIGN_TOP,
								id });

		// rewardView is the container that updateRewardView empties and refills for each quest.
		rewardView = ViewHelper.addUIView(rewardMainView, 0, params);

		params = getRewardLayout();
		this.mainContentView.addView(rewardMainView, params);

		// 底部（奖励或者需求）添加到列表
		mainBottomView[2] = rewardMainView;

	}

	private RelativeLayout.LayoutParams getRewardLayout() {
		RelativeLayout.LayoutParams params;
		// A battle quest stacks the reward panel below the request panel in the left column, with
		// the same width. Otherwise it fills the space to the right of the request panel and is
		// top-aligned with it.
		boolean isBattle = quest == null ? false : quest.isBattleQuest();
		if (isBattle) {
			int width = Screen.screenWidth / 2 - Scale2x(16);
			params = ViewHelper.getParams2(width, Scale2x(109), HOR_MARGIN,
					HOR_MARGIN, 0, VER_MARGIN, new int[] {
							RelativeLayout.BELOW, QUEST_REQUEST_VIEW_ID });
		} else {
			params = getRightSideParams();
		}
		return params;
	}

	private RelativeLayout.LayoutParams getRightSideParams() {
		return ViewHelper.getParams2(LayoutParams.FILL_PARENT, Scale2x(109),
				HOR_MARGIN, HOR_MARGIN, 0, VER_MARGIN, new int[] {
						RelativeLayout.RIGHT_OF, QUEST_REQUEST_VIEW_ID,
						RelativeLayout.ALIGN_TOP, QUEST_REQUEST_VIEW_ID });
	}

	private void addRewardRequirementView() {
		// RelativeLayout resolves id rules at layout time, so the reward panel can be added before
		// the request panel it refers to.
		addRewardView();
		addRequirementView();
	}

	private void addButton() {

		RelativeLayout.LayoutParams params = ViewHelper
				.getParams2(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, HOR_MARGIN, HOR_MARGIN * 2,
						HOR_MARGIN, VER_MARGIN, new int[] {
								RelativeLayout.ALIGN_PARENT_BOTTOM, -1,
								RelativeLayout.ALIGN_PARENT_RIGHT, -1 });

		// The button is wired to this object with the handler name "doAction", which matches
		// doAction(View) below. It has no tag until updateHintButton runs.
		actionButton = ViewHelper.addTextButtonTo(this.mainContentView, 0,
				this, "doAction",
				Language.LKString("UI_HINTS"), params);
		actionButton.setId(QUEST_ACTION_BTN_ID);
	}

	public void doReturn(View view) {
		Action action = new Action(GameAction.ACTION_BACK);
		ActionManager.addAction(action);
	}

	public void doAction(View view) {
		if (quest == null)
			return;
		// A missing or non-numeric tag becomes -1 and falls to the default no-op. OK only works if
		// the inherited backButton exists.
		int tag = DataConvertUtil.getIntValue(view.getTag(), -1);
		switch (tag) {
		case ACTION_BUTTON_HINT:
			doHint(view);
			break;
		case ACTION_BUTTON_REWARD:
			doReward();
			break;
		case ACTION_BUTTON_BATTLE:
			doBattle();
			break;
		case ACTION_BUTTON_OK:
			if (backButton != null)
				backButton.performClick();
			break;
		default:
			break;
		}
	}

	public void doHint(View v) {
		callbackShowHint();
	}

	private void doBattle() {
		// The formation picker covers the whole view. battleDone removes it and clears the field.
		formationView = new FormationView(1, true);
		formationView.setQuestID(quest.questID);
		addView(formationView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}

	private void doReward() {
		callbackCollectReward();
	}

	private void callbackCollectReward() {
		// Reward collection logs an error when there is no target. A hint request with no target
		// is silently ignored.
		if (actionTarget == null) {
			LogUtil.error("ActionTarget is null");
			return;
		}
		actionTarget.questRewardCollected(quest);
	}

	private void callbackShowHint() {
		if (actionTarget != null)
			actionTarget.questShowHint(this, quest);
	}

	// 更新按钮显示
	private void updateButton(boolean isQuestDone) {
		// Only a finished quest changes the button. false leaves the current label and tag, so a
		// lost battle keeps the battle button.
		if (isQuestDone) {
			actionButton.setText(Language.LKString("UI_COLLECT_REWARDS"));
			actionButton.setTag(ACTION_BUTTON_REWARD);
		}
	}

	public void updateQuest(QuestInfo quest) {
		if (quest != null) {
			// A null quest is ignored and the previous one stays shown. The inherited
			// updateResource runs before the new quest is stored.
			updateResource();
			this.quest = quest;
			updateDetail();
		}
	}

	// 更新任务详情
	public void updateDetail() {
		if (quest == null)
			return;

		mainContentView.scrollTo(0, 0);

		// 判断任务是否完成
		int doneStatus = quest.checkDoneStatus();
		// checkDoneStatus returns a bit mask in which a set bit marks an unfinished requirement.
		// Zero therefore means every requirement is met.
		boolean isQuestDone = doneStatus == 0;

		setTitle(quest.getTitle());
		Drawable image = Common.getQuestIcon(quest.questType);
		String iconTxt = Common.getQuestIconText(quest.questType);
		// The title icon is created in topView on the first refresh only. Later refreshes just
		// swap its text and background.
		if (titleIconView == null) {

			RelativeLayout.LayoutParams params = ViewHelper.getParams2(
					TITLE_ICON_SIZE, TITLE_ICON_SIZE, Scale2x(5), 0, 0, 0,
					new int[] { RelativeLayout.CENTER_VERTICAL, -1 });

			titleIconView = ViewHelper.addImageLabelTo(this.topView, iconTxt,
					TITLE_ICON_FONT_SIZE, Color.WHITE, Color.BLACK, "", params);

			titleIconView.setBackgroundDrawable(image);

		} else {
			titleIconView.setText(iconTxt);
			titleIconView.setBackgroundDrawable(image);
		}

		// 更新描述
		String description = quest.getDescriptionWithColorFlag();
		updateDialogLabel(description);

		// 更新需求列表
		updateRequirement(quest);

		// 更新奖励列表
		updateReward(quest);

		// 更新头像
		updateIconView(quest.dialogIcon);

		// 更新按钮
		updateButton(isQuestDone);
		// This runs after updateButton and decides the final label and tag, so the result of
		// updateButton is overwritten here.
		updateHintButton(quest);

		updateFormation();
		showReporter = shouldShowReporter();
		GameContext.getInstance().cityQuest.setQuestID(quest.questID,
				(byte) 2);
	}

	private void updateHintButton(QuestInfo quest) {
		// A quest counts as the welcome kind when its building requirement, clearance hint and
		// special hint are all negative.
		boolean isWelcome = quest.getRequiresForBuildingType() < 0
				&& quest.getHintForClearanceType() < 0
				&& quest.getHintForSpecialType() < 0;

		int doneStatus = quest.checkDoneStatus();

		// 判断任务是否完成
		boolean isQuestDone = doneStatus == 0;
		// Priority order: a finished quest shows collect, then a welcome quest shows OK, then a
		// battle quest shows battle, and anything else shows hints.
		if (isQuestDone) {
			actionButton.setText(Language.LKString("UI_COLLECT_REWARDS"));
			actionButton.setTag(ACTION_BUTTON_REWARD);
		}

		else if (isWelcome) {
			actionButton.setText(Language.LKString("UI_OK"));
			actionButton.setTag(ACTION_BUTTON_OK);
		} else if (quest.isBattleQuest()) {
			actionButton.setText(Language.LKString("UI_FORMATION_BATTLE"));
			actionButton.setTag(ACTION_BUTTON_BATTLE);
		} else {
			actionButton.setText(Language.LKString("UI_HINTS"));
			actionButton.setTag(ACTION_BUTTON_HINT);
		}
	}

	private boolean getQuestDone() {
		GameContext context = GameContext.getInstance();

		// This asks the shared GameContext state rather than the QuestInfo, so it needs quest to
		// be non-null.
		int doneFLag = context.cityQuest.checkDoneStatus(quest.questID);

		return doneFLag == 0;
	}

	private void updateFormation() {
		if (questFormationView == null)
			return;
		boolean isBattle = quest == null ? false : quest.isBattleQuest();
		// The panel is shown only for battle quests, loaded with the quest's battle mission id.
		if (!isBattle) {
			questFormationView.setVisibility(View.GONE);
		} else {
			questFormationView.setVisibility(View.VISIBLE);
			questFormationView.updateBattleFormation(quest.getBattleMissionID());
		}
	}

	// 决定是否要弹出举报窗口
	private boolean shouldShowReporter() {
		boolean show = false;
		// The reporter is shown only when the quest uses avatar 117 and the shared city-quest
		// status for it is 0 or 1.
		if (REPORTER_ICON == quest.dialogIcon) {
			GameContext context = GameContext.getInstance();
			int flag = context.cityQuest.getQuestStatus(quest.questID);
			if (flag == 1 || flag == 0) {
				show = true;
			}

		}
		return show;
	}

	// 更新奖励区域
	private void updateReward(QuestInfo quest) {
		// Layout is reapplied here because the battle flag of the new quest may move the panel.
		rewardMainView.setLayoutParams(this.getRewardLayout());
		RewardData reward = quest.reward;
		updateRewardView(rewardView, reward);
	}

	private void updateRewardView(ViewGroup reward_view, RewardData reward) {
		reward_view.removeAllViews();
		// add standard common view
		int id = 100;
		// Ids inside reward_view start at 100. addRewardCommonView returns the next free id, and
		// the item entries continue from it.
		id = RewardViewDelegate.addRewardCommonView(reward_view, reward, id, new Rect(0, 0, Scale2x(8), 0),  2, false);
		RewardViewDelegate.addRewardItem(reward_view, reward, id, null,  false, true);
	}

	private void addOneRequirement(int id, boolean isDone, List<Object> req) {
		int text_color = Color.BLACK;
		int text_font_size = 11;
		// A one-element req is a plain text line. Longer lists are read as [Item, text, required
		// count, owned count], and element 0 must be an Item for the cast below.
		if (req.size() == 1) {
			String requirement = DataConvertUtil.getStringValue(req, 0);

			if (requirement != null) {
				if (!isDone)
					requirement += Language.LKString("UI_QUEST_NOT_DONE");

				// 布局位置
				RelativeLayout.LayoutParams params = ViewHelper.getParams2(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Scale2x(5), 0, 0, 0, new int[] {
								RelativeLayout.RIGHT_OF, REQUIRE_TEXT_VIEW_ID });
				// The first row, with id 100, sits on the title's baseline to its right. Later
				// rows go below the row with the given id. The caller increments id, so a row with
				// id 100 becomes view 101, and the next call places its row below 101.
				if (id != REQUIRE_TEXT_VIEW_ID) {
					params.addRule(RelativeLayout.BELOW, id);
					params.topMargin = Scale2x(12);
				} else {
					params.addRule(RelativeLayout.ALIGN_BASELINE, id);
				}
				TextView view = ViewHelper.addShadowTextViewTo(requestView,
						text_color, Color.WHITE, text_font_size, requirement,
						Typeface.DEFAULT, params);
				view.setId(id + 1);
			}
		} else {
			Item item = (Item) req.get(0);

			String requirement = DataConvertUtil.getStringValue(req, 1);
			int count = DataConvertUtil.getIntValue(req, 2);
			int have = DataConvertUtil.getIntValue(req, 3);

			ItemIconView item_resource = new ItemIconView(true, false);
			item_resource.updateWithItem(item, count);

			// 布局位置
			RelativeLayout.LayoutParams params = ViewHelper.getParams2(
					Scale2x(25), Scale2x(25), Scale2x(5), 0, 0, -Scale2x(4),
					new int[] { RelativeLayout.RIGHT_OF, REQUIRE_TEXT_VIEW_ID });
			// An item row uses the same chaining, but the 25-by-25 icon takes id+1. Its label is
			// anchored to the icon and gets no id.
			if (id != REQUIRE_TEXT_VIEW_ID) {
				params.addRule(RelativeLayout.BELOW, id);
			} else {
				params.addRule(RelativeLayout.ALIGN_BOTTOM, id);
			}
			requestView.addView(item_resource, params);
			item_resource.setId(id + 1);

			// Item rows ignore isDone and compare counts instead. For example, a count of 5 with 3
			// owned adds the not-done suffix.
			if (count > have) {
				requirement += Language.LKString("UI_QUEST_NOT_DONE");
			}
			RelativeLayout.LayoutParams rect = ViewHelper.getParams2(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Scale2x(5), 0, 0, 0, new int[] {
							RelativeLayout.ALIGN_BOTTOM, id + 1,
							RelativeLayout.RIGHT_OF, id + 1 });
			// 放到报纸上
			ViewHelper.addShadowTextViewTo(requestView, Color.BLACK,
					Color.WHITE, text_font_size, requirement, rect);

		}

	}

	// 更新需求区域
	private void updateRequirement(QuestInfo quest) {
		int id = REQUIRE_TEXT_VIEW_ID;
		// This clears everything, including the placeholder title. The title is re-added with
		// REQUIRE_TEXT_VIEW_ID only when the quest has requirements.
		requestView.removeAllViews();
		int doneStatus = quest.checkDoneStatus();
		// 布局传统参数；
		RelativeLayout.LayoutParams params;
		StringBuilder requirement = new StringBuilder();

		ArrayList<ArrayList<Object>> progressingList = new ArrayList<ArrayList<Object>>();
		ArrayList<ArrayList<Object>> otherList = new ArrayList<ArrayList<Object>>();

		// 判断是否有需求
		boolean hasRequires = quest.hasRequires();

		if (hasRequires) {
			params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Scale2x(0), 0, Scale2x(15), 0,
					new int[] { RelativeLayout.ALIGN_PARENT_TOP, -1,
							RelativeLayout.ALIGN_PARENT_LEFT, -1 });

			// 裤衩中间的标题
			TextView requireTextView = ViewHelper.addShadowTextViewTo(requestView,
					Color.BLACK, Color.WHITE, 16,
					Language.LKString("UI_LOCK_NEED"), params);
			requireTextView.setGravity(Gravity.CENTER_VERTICAL);
			requireTextView.setId(REQUIRE_TEXT_VIEW_ID);

			for (int i = 0; i < 3; i++) {
				// 置位表示该需求尚未完成
				int isDone = (doneStatus >> i) & 0x01;
				ArrayList<Object> req = quest.getRequirementInfo(i);
				// Slots that return null are skipped, so fewer than three rows may appear.
				if (req == null)
					continue;
				if (isDone == 1) {
					otherList.add(req);
				} else {
					progressingList.add(req);
				}
			}

			for (ArrayList<Object> req : otherList) {
				if (req == null)
					continue;
				addOneRequirement(id, false, req);
				id++;
			}
			for (ArrayList<Object> req : progressingList) {
				if (req == null)
					continue;
				addOneRequirement(id, true, req);
				id++;
			}

		} else {
			params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Scale2x(5), 0, Scale2x(2), 0,
					new int[] { RelativeLayout.ALIGN_PARENT_TOP, -1,
							RelativeLayout.ALIGN_PARENT_LEFT, -1 });

			ViewHelper.addShadowTextViewTo(requestView, Color.BLACK,
					Color.WHITE, 18,
					Language.LKString("QUEST_NO_REQUIREMENT"), params);
		}

		RelativeLayout.LayoutParams requestLayout = getRequestLayout();
		// Layout is reapplied on every refresh because the battle flag may change.
		requestView.setLayoutParams(requestLayout);
	}

	// 道具展示页面
	protected void showMissionItemInfo(Item item) {
		LotteryInfoView info = new LotteryInfoView(
				item.itemID);
		info.updateByObjectID(item.itemID);
		// The item info view is attached to the global main view rather than to this screen.
		MainController.mainView.addView(info);

	}

	// 更新任务描述
	private void updateDialogLabel(String dialog) {
		if (dialogView != null && dialog != null) {
			dialogView.setText(dialog);
		}
	}

	public void doShowDemo(View v) {
		// This acts only when officerData has non-empty demo JSON. It queues a switch to the
		// battle stage and stores the officer id as the battle id in the shared context.
		if (officerData != null && officerData.demoJson != null
				&& officerData.demoJson.length() != 0) {
			Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
			action.stageClass = GameStage.STAGE_BATTLE;
			ActionManager.addAction(action);
			GameContext context = GameContext.getInstance();
			context.battleID = officerData.officerID;
		}
	}

	public void battleDone(boolean win) {
		if (formationView != null) {
			this.removeView(formationView);
			formationView = null;
		}
		// Only a win switches the button to reward collection.
		updateButton(win);
	}

	private boolean tutorialsStart;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A width above zero means this view has been laid out, so tutorial arrows can be measured
		// against it. tutorialsStart makes this fire only once per view instance.
		if (this.getWidth() > 0) {
			if (!tutorialsStart) {
				tutorialsStart = true;
				TutorialsManager.getInstance().triggerTutorials(this);
			}
		}
	}

	@Override
	public boolean tutorialsAction(TutorialsInfo tutorials) {
		boolean show = true;
		// The return value reports whether the tutorial step was shown. Info types other than 1, 2
		// and 5 show nothing here but still return true.
		switch (tutorials.infoType) {
		case 1:
			// A message is skipped when the step names a specific quest id other than this one.
			// Zero means any quest, and quest must already be set.
			if (tutorials.requestCondition != 0
					&& tutorials.requestCondition != quest.questID) {
				show = false;
				break;
			}
			TutorialsManager.showTutorialsMessage(tutorials, this);
			break;
		case 2:
		case 5:
			int id = tutorials.getArrowID();
			TextButton view;
			switch (id) {
			case 1:// 任务详情提示
				// Arrow 1 forces the button into hint mode before pointing at it. For the three
				// listed quest ids it also flags the current tutorial step to be skipped.
				view = actionButton;
				actionButton.setText(Language.LKString("UI_HINTS"));
				actionButton.setTag(ACTION_BUTTON_HINT);
				if (quest.questID == 74998
						|| quest.questID == 74995
						|| quest.questID == 74996) {
					// 跳过当前教程步骤
					TutorialsManager.getInstance().isSkipCurrTutorialsStep = true;
				}
				break;
			case 2:// 奖励
				view = actionButton;
				break;
			case 3:
				view = actionButton;
				break;
			// An unknown arrow id returns false at once, without the visibility check or arrow
			// display.
			default:
				show = false;
				return show;

			}
			if (view.getVisibility() != View.VISIBLE) {
				show = false;
				break;
			}
			// Type 2 draws a plain arrow and type 5 an arrow with text. Afterwards the current
			// tutorial overlay's background is made transparent.
			if (tutorials.infoType == 2) {
				TutorialsManager.showTutorialsArrow(tutorials, this, this,
						view, true);
			} else {
				TutorialsManager.showTutorialsTextArrow(view, true, this, null,
						tutorials, this);
			}

			TutorialsComponent component = TutorialsManager.getInstance()
					.getCurrTutorialsView();
			if (component != null) {
				component.setBackgroundColor(Color.TRANSPARENT);
			}
			break;

		}
		return show;

	}

}
