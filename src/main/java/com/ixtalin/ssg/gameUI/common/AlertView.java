/*
 * Builds the in-game alert banner, a wood strip that holds a type icon and either a text line or a
 * row of reward icons with values, and offers static helpers that also open full-screen reward,
 * level-up and unlock views and schedule local notifications. Text and battle banners are queued
 * with the AlertManager singleton, while officer-exp banners are attached to the current view and
 * animated directly. startAnimation slides a banner in, holds it and slides it out; when it ends,
 * onAnimationEnd frees its battle-log slot, posts itself to be detached and calls the optional
 * reflective close callback. The static battleEventLog and officers fields are state shared across
 * all banners.
 */
package com.ixtalin.ssg.gameUI.common;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.BorderTextView;
import com.ixtalin.ssg.gameData.ActivityInfoData;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.login.ServerInfo;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.RelationShip;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.util.DateUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.LKNotificationManager;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ArmyUnlockView;
import com.ixtalin.ssg.view.HideQuestIItemShowView;
import com.ixtalin.ssg.view.city.CityAwardView;
import com.ixtalin.ssg.view.officer.OfficerLevelUpView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlertView extends UIMainView implements
		Animation.AnimationListener, GameConstant, Runnable {

	/**
	 * <为每个View分配一个Id> </br>
	 * 1. icon view的id必须是这个数</br>
	 * 2. text view</br>
	 * <br/>
	 * 在处理联系相对布局的时候编写一些便利的变量</br>
	 */
	public static final int ICON_VIEW_ID = 300;
	/**
	 * Sibling views are chained with RelativeLayout RIGHT_OF rules on these ids, so each id must
	 * be set on its view before another view anchors to it.
	 */
	public static final int TEXT_VIEW_ID = 301;
	public static final int REWARD_TEXT_VIEW_ID = 302;
	public static final int COMMANDER_ICON_VIEW_ID = 303;
	public static final int COMMANDER_TEXT_VIEW_ID = 304;
	/**
	 * The battle banner chain runs icon (300), own avatar (303), result text (500), enemy avatar
	 * (501), then the reward title and panel.
	 */
	public static final int BATTLE_RESULT_TEXT_ID = 500;
	public static final int BATTLE_ENEMY_VIEW_ID = BATTLE_RESULT_TEXT_ID + 1;
	/**
	 * Reward icons in the panel get ids 401, 402 and so on; the first icon anchors to this value
	 * and each later one to the id of the icon before it.
	 */
	public static final int REWARD_ICON_VIEW_START_ID = 400;

	public static final int IMAGEVIEW_TAG = 716545;
	public static final int RESOURCE_NOTICE_TAG = 716546;
	/**
	 * Passed to LKNotificationManager to tag the action-force notification, apart from the
	 * activity notification below.
	 */
	public static final int ACTION_FORCE_FLAG = 716549;
	public static final int ACTIVITY_NOTICE_FLAG = 716553;

	/**
	 * Scale2x is evaluated once, when the class is initialised.
	 */
	public static final int ALERT_VIEW_HEIGHT = Scale2x(55);
	public static final int ALERT_VIEW_HEIGHT_REWARD = Scale2x(60);
	public static final float ANIMATION_DURATION = 0.3f;
	public static final float ANIMATION_DELAY = 2.5f;
	public static final int ALERT_OFFSET_1 = 80;
	public static final int ALERT_OFFSET_2 = 124;
	public static final int ALERT_OFFSET_3 = 164;
	public static final int ALERT_OFFSET_4 = 220;
	public static final int ALERT_VIEW_HOR_SPACE = Scale2x(40);
	public static int alertViewID = 10000;
	/**
	 * Kinds stored in the first slot of each reward triple in createRewardPanel; the fixed
	 * resource triples leave that slot 0, so they count as ICON_COMMON.
	 */
	public static final int ICON_COMMON = 0;
	public static final int ICON_ITEM = 1;
	public static final int ICON_ARMY = 2;
	/**
	 * Five slots of battle ids whose alerts are showing or queued, where 0 marks a free slot; when
	 * all slots are taken, new ids are not recorded.
	 */
	public static long[] battleEventLog = new long[5];
	private int viewType = 4;
	private UIButton actionButton = null;
	private TextView textView = null;
	private BattleEvent event = null;
	private RewardData rewardData = null;
	private Object closeDelegate = null;
	private String closeInvokeMethod = null;
	/**
	 * Officers waiting for the level-up view; showOfficerLevelUpAnimation copies and clears it in
	 * a single pass.
	 */
	public static List<Officer> officers = new ArrayList<Officer>();
		
	private AlertView() {
		setDrawingCacheEnabled(true);
	}
	
	/**
	 * Type 6 banners keep their clickable state and other types turn it off. With null or empty
	 * text no text view is made, so textView stays null and setMessage does nothing; the reward
	 * and battle banners rely on that, since they pass "".
	 */
	private AlertView(int type, String text) {
		this();

		if (type != 6) {
			setClickable(false);
		}
		
		Drawable image = DeviceInfo.getScaleImage("Alert-wood-base.png",
				DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
		setBackgroundDrawable(image);

		// The 40x40 icon button, with an 8 left margin and centred vertically, is disabled so it
		// only shows the type icon; its ICON_VIEW_ID lets the text and panels sit to its right.
		actionButton = new UIButton();
		int radio = Scale2x(40);		
		actionButton.setLayoutParams(ViewHelper.getParams2(radio, radio,
				Scale2x(8), 0, 0, 0, RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE));
		addView(actionButton);
		viewType = type;
		// setType reads actionButton, so it must run after the button exists.
		setType(type);
		actionButton.setEnabled(false);
		actionButton.setId(ICON_VIEW_ID);

		if (text == null || text.length() == 0)
			return;
		
		Typeface font = GAME_FONT;
		textView = new BorderTextView(-1);
		textView.setTypeface(font);		
		textView.setTextSize(16);
		textView.setText(text);
		textView.setTextColor(0xffffffff);
		textView.setLayoutParams(ViewHelper.getParams2(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(5), 0, 0, 0,
				RelativeLayout.RIGHT_OF, ICON_VIEW_ID,
				RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE));
		textView.setId(TEXT_VIEW_ID);
		addView(textView);
	}
	
	public void setType(int type) {
		Drawable defaultImage;
		
		// Types 1 and 2 show the error icon, and 3, 4, 6 and any unlisted type show the system
		// icon; 5, 7, 8 and 9 each have their own image.
		switch (type) {
		case 1:
			defaultImage = DeviceInfo.getScaleImage("Alert-icon-errormessage.png");
			break;
		case 2:
			defaultImage = DeviceInfo.getScaleImage("Alert-icon-errormessage.png");
			break;
		case 3:
			defaultImage = DeviceInfo.getScaleImage("Alert-icon-systemmessage.png");
			break;
		case 4:
			defaultImage = DeviceInfo.getScaleImage("Alert-icon-systemmessage.png");
			break;
		case 5:
			defaultImage = DeviceInfo.getScaleImage("icon-sys-e.png");
			break;
		case 6:
			defaultImage = DeviceInfo.getScaleImage("Alert-icon-systemmessage.png");
			break;
		case 7:
			defaultImage = DeviceInfo.getScaleImage("Alert-icon-mailmessage.png");
			break;
		case 8:
			defaultImage = DeviceInfo.getScaleImage("icon-sys-g.png");
			break;
		case 9:
			defaultImage = DeviceInfo.getScaleImage("icon-sys-f.png");
			break;
		default:
			defaultImage = DeviceInfo.getScaleImage("Alert-icon-systemmessage.png");
			break;
		}
		actionButton.setBackgroundDrawable(defaultImage);
	}

	public static void showAlert(String msg) {
		showAlert(msg, 1);
	}

	public static void showAlert(String msg, int type) {		
		showAlert(msg, type, false);
	}

	public static AlertView getAlertView(String msg, int type) {
		AlertView alertView = new AlertView(type, msg);		
		// Types 5 and 6 carry reward or battle panels and get the taller ALERT_VIEW_HEIGHT_REWARD;
		// every type fills the width with ALERT_VIEW_HOR_SPACE margins on both sides.
		if ((type == 5) || (type == 6)) {
			alertView.setLayoutParams(ViewHelper.getParams2(
					RelativeLayout.LayoutParams.FILL_PARENT,
					ALERT_VIEW_HEIGHT_REWARD, ALERT_VIEW_HOR_SPACE, ALERT_VIEW_HOR_SPACE,
					0, 0));			
		} else	{
			alertView.setLayoutParams(ViewHelper.getParams2(
					RelativeLayout.LayoutParams.FILL_PARENT,
					ALERT_VIEW_HEIGHT, ALERT_VIEW_HOR_SPACE, ALERT_VIEW_HOR_SPACE,
					0, 0));			
		}
		return alertView;
	}

	private void setMessage(String msg) {
		if (textView != null) {
			textView.setText(msg);
		}		
	}
	
	/**
	 * Only builds the banner and queues it with AlertManager; this method neither attaches nor
	 * animates it.
	 */
	public static void showAlert(String msg, int type, boolean isMute) {
		AlertView alert = getAlertView(msg, type);
		AlertManager manager = AlertManager.getInstance(); 
		manager.addAlertView(alert);		
	}

	public static void showAlertByReward(RewardData rewardData) {
		showAlertByReward(rewardData, 11);
	}
	
	/**
	 * Null or empty reward data shows nothing. Otherwise the rewards open a full-screen
	 * CityAwardView on the current view, and its close delegate is the name
	 * "tutorialsDelegateAction" on that same view.
	 */
	public static void showAlertByReward(RewardData rewardData, int type) {
		if (rewardData != null) {			
			if (rewardData.isEmptyReward()) {
				return;
			}
			
			// rewards is a flat array of type and amount pairs, so only even indices hold types,
			// and the array must have even length because i + 1 is read.
			boolean needRemoveSoul = false;
			int[] rewards = rewardData.getRewards();
			for (int i = 0; i < rewards.length; i++) {
				if (i % 2 == 0 && rewards[i] == 64) {
					needRemoveSoul = true;
				}
			}
			
			// When any pair has type 64, pairs of type 8 are dropped. Their slots stay zero in the
			// new array, so the other pairs keep their indices. rewardsB has the same length as
			// rewards.
			if (needRemoveSoul) {
				int[] rewardsB = new int[rewards.length];
				// Example: {64,1, 8,30, 1,500} becomes {64,1, 0,0, 1,500}.
				for (int i = 0; i < rewards.length; i++) {
					if (i % 2 == 0) {
						int type2 = rewards[i];
						int num = rewards[i + 1];
						if (type2 != 8) {
							rewardsB[i] = type2;
							rewardsB[i + 1] = num;
						}						
					}
				}
				
				rewardData = new RewardData(rewardsB);
			}
			
			CityAwardView cityAWardView = new CityAwardView(rewardData);
			ViewGroup m = MainController.instance().getCurrentView();
			cityAWardView.setCloseDelegate(m, "tutorialsDelegateAction");
			m.addView(cityAWardView, RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			return;
		}
	}

	/**
	 * Adds a title text right of layoutViewID and then a panel of icon and value columns right of
	 * that title. Types 11, 5, 14 and 15 pick their own title, and every other type, such as 12
	 * for a lost battle, keeps "UI_LOSS".
	 */
	public void createRewardPanel(RewardData rewardData, int type, int layoutViewID) {
		if (rewardData == null) {
			return;
		}

		String title = Language.LKString("UI_LOSS");
		switch (type) {
		case 11:
			title = Language.LKString("UI_RECEIVE");
			break;
		case 5:
			title = Language.LKString("UI_REWARD");
			break;
		case 14:
			title = Language.LKString("UI_ARENA_REWARD");
			break;
		case 15:
			title = Language.LKString("UI_RECEIVE_QUEST_REWARD");
			break;
		}

		TextView rewardText = new TextView(getContext());
		Typeface font = GAME_FONT;
		rewardText.setTypeface(font);
		rewardText.setTextSize(16);
		rewardText.setText(title);
		rewardText.setTextColor(0xffffffff);
		rewardText.setId(REWARD_TEXT_VIEW_ID);
		rewardText.setLayoutParams(ViewHelper.getParams2(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(10), 0, 0, 0,
				RelativeLayout.RIGHT_OF, layoutViewID,
				RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE));
		addView(rewardText);
		
		RelativeLayout panel = new RelativeLayout(getContext());
		panel.setLayoutParams(ViewHelper.getParams2(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(5), 0, 0, 0,
				RelativeLayout.RIGHT_OF, REWARD_TEXT_VIEW_ID,
				RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE));
		addView(panel);

		List<Integer> rewardArmy = rewardData.getRewardArmy();
		List<Integer> rewardItem = rewardData.getRewardItem();
		// The first 24 slots hold eight fixed triples (exp, officer exp and the resource totals
		// for ids 1, 2, 3, 4, 8, 5); item and army triples are written from slot 24 on.
		int startPos = 24;
		int armySize = rewardArmy.size();
		int itemSize = rewardItem.size();
		// The item and army lists are flat pairs, yet each element is counted as a whole triple,
		// so the array has spare slots; those stay zero and the value check below skips them.
		int totalPossibleLength = startPos + (armySize + itemSize) * 3;
		
		// Each entry is a triple: icon type, id, value
		int[] rewards = new int[totalPossibleLength];
		int span = 0;
		rewards[span + 1] = 17;
		rewards[span + 2] = rewardData.getRewardExp();
		span += 3;
		rewards[span + 1] = 10;
		rewards[span + 2] = rewardData.getRewardOfficerExp();
		span += 3;

		rewards[span + 1] = 1;
		rewards[span + 2] = rewardData.getTotalValue(1);
		span += 3;

		rewards[span + 1] = 2;
		rewards[span + 2] = rewardData.getTotalValue(2);
		span += 3;

		rewards[span + 1] = 3;
		rewards[span + 2] = rewardData.getTotalValue(3);
		span += 3;

		rewards[span + 1] = 4;
		rewards[span + 2] = rewardData.getTotalValue(4);
		span += 3;

		rewards[span + 1] = 8;
		rewards[span + 2] = rewardData.getTotalValue(8);
		span += 3;

		rewards[span + 1] = 5;
		// This last fixed triple fills slots 21 to 23, so span is not advanced again and items
		// start at 24.
		rewards[span + 2] = rewardData.getTotalValue(5);

		// Each step takes an id and count pair, so the list must have even length; for example
		// [12, 3] becomes the triple {ICON_ITEM, 12, 3}.
		for (int i = 0; i < itemSize; i += 2) {
			rewards[startPos] = ICON_ITEM;
			rewards[startPos + 1] = rewardItem.get(i);
			rewards[startPos + 2] = rewardItem.get(i + 1);
			startPos += 3;
		}

		for (int i = 0; i < armySize; i += 2) {
			rewards[startPos] = ICON_ARMY;
			rewards[startPos + 1] = rewardArmy.get(i);
			rewards[startPos + 2] = rewardArmy.get(i + 1);
			startPos += 3;
		}
		int pos = REWARD_ICON_VIEW_START_ID;
		for (int i = 0; i < totalPossibleLength; i += 3) {
			// A zero value means the reward is absent, so no icon or text is made and pos does not
			// advance.
			if (rewards[i + 2] == 0) {
				continue;
			}
			View imageView = null;
			// Items get an ItemIconView filled from design data, and common and army entries get a
			// plain image chosen by getRewardIconImage.
			if (rewards[i] == ICON_ITEM) {
				imageView = new ItemIconView(false, false);
				Item item = DesignData.getInstance().getItemData(rewards[i + 1]);
				((ItemIconView) imageView).updateWithItem(item);
			} else {
				imageView = new ImageView(getContext());
				Drawable image = getRewardIconImage(rewards[i], rewards[i + 1]);
				((ImageView) imageView).setBackgroundDrawable(image);
			}
			RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(
					Scale2x(24),
					Scale2x(24), Scale2x(15), 0, 0, 0,
					RelativeLayout.RIGHT_OF, pos);						
			
			imageView.setLayoutParams(params1);
			// Pre-incrementing gives this icon the next id, and its value text then anchors BELOW
			// and ALIGN_LEFT to that same id.
			imageView.setId(++pos);
			panel.addView(imageView);
			
			TextView textView = new TextView(getContext());
			Typeface font1 = GAME_FONT;
			textView.setTypeface(font1);		
			textView.setTextSize(16);
			textView.setTextColor(0xffffffff);
			String valueStr = getOverflowValueString(rewards[i + 2]);
			textView.setText(valueStr);			
			
			int gap = Scale2x(2);
			RelativeLayout.LayoutParams params = ViewHelper.getParams2(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT, gap, gap, 0, 0,
					RelativeLayout.BELOW, pos,
					RelativeLayout.ALIGN_LEFT, pos);
			textView.setLayoutParams(params);
			panel.addView(textView);
		}
	}
	
	/**
	 * Negative values show as 0 and values below 1000 as they are. Larger values are divided by
	 * 1000 with integer truncation, so 1999 shows as "1K" and 25400 as "25K".
	 */
	private String getOverflowValueString(int num) {
		String str = null;
		
		if (num < 0) {
			num = 0;
		}
		
		if (num < 1000) {
			str = String.valueOf(num);
		} else {		
			num /= 1000;
			str = String.format("%dK", num);
		}
		
		return str;
	}

	private Drawable getRewardIconImage(int type, int index) {
		// Common ids without a case, and any unknown type, fall back to this image.
		String filename = "officer-unknown.png";

		if (type == ICON_COMMON) {
			switch (index) {
			case 10:
				filename = "reward-exp.png";
				break;
			case 1:
				filename = "icon-gold.png";
				break;
			case 2:
				filename = "icon-wood.png";
				break;
			case 3:
				filename = "icon-rice.png";
				break;
			case 5:
				filename = "icon-tigerplant-b.png";
				break;
			case 8:
				filename = "icon-officerspiritb.png";
				break;
			case 4:
				filename = "icon-gem.png";
				break;
			case 17:
				filename = "reward-commanderexp.png";
				break;
			}
		} else if (type == ICON_ARMY) {
			// Army icons are named by unit id, e.g. 3 gives "unit-3.png".
			filename = "unit-" + index + ".png";
		} else if (type == ICON_ITEM) {
			Item item = DesignData.getInstance().getItemData(index);
			filename = item.getIconFilename();
		}

		return DeviceInfo.getScaleImage(filename);
	}
	
	/**
	 * Unlike the queued banners, this one is attached to the current view at once and starts its
	 * own slide animation.
	 */
	public static void showOfficerExpUp(int expValue, int commanderIcon) {
		AlertView alertView = AlertView.getAlertView("", 5);
		alertView.createOfficerExpPanel(commanderIcon, expValue);
		UIView m = MainController.instance().getCurrentView();
		m.addView(alertView);
		alertView.startAnimation();
	}

	public static void showOfficerLevelUpAnimation() {
		// With no officers queued, only the hidden quest item view may be shown, and only when the
		// GameContext flag asks for it.
		if (officers.size() == 0) {
			if (GameContext.getInstance().isNeedShowHideQuestItem) {
				showHideQuestItemAnimation();
			}
			return;
		}
		// The queue is copied before it is cleared, so the view keeps its own list, and officers
		// queued later go into the next batch.
		ArrayList<Officer> list = new ArrayList<Officer>();
		list.addAll(officers);
		officers.clear();
		UIView m = MainController.instance().getCurrentView();
		OfficerLevelUpView officerLevelUpView = new OfficerLevelUpView(list);
		m.addView(officerLevelUpView, RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		
		// Each pending combat tip becomes its own type-1 banner, and the list is then emptied so
		// the tips are not shown twice.
		List<String> tipsList = GameContext.getInstance().combatTipsList;
		if(tipsList != null && tipsList.size() > 0){
			for(int i =0; i < tipsList.size();i++){
				String tips = tipsList.get(i);
				AlertView.showAlert(tips);
			}
			GameContext.getInstance().combatTipsList.clear();
		}		
	}
	
	public static void showHideQuestItemAnimation() {
		UIView m = MainController.instance().getCurrentView();
		HideQuestIItemShowView hideQuestIItemShowView = new HideQuestIItemShowView();
		m.addView(hideQuestIItemShowView, RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
	}
	
	public static void showArmyUnlockView(int aType) {
		UIView m = MainController.instance().getCurrentView();
		ArmyUnlockView armyUnlockView = new ArmyUnlockView(aType);
		m.addView(armyUnlockView, RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
	}
	
	/**
	 * The avatar goes right of the type icon, then the reward panel right of the avatar, with a
	 * single {17, expValue} pair and the type 11 title.
	 */
	private void createOfficerExpPanel(int commanderIcon, int expValue) {
		int iconViewID = COMMANDER_ICON_VIEW_ID;
		int layoutViewID = ICON_VIEW_ID;
		RelationShip relationShip = RelationShip.RelationShipMyself;
		createAvatarView(commanderIcon, iconViewID, layoutViewID, relationShip);

		// 生成给予奖励的面板
		RewardData expRewardData = new RewardData(new int[] { 17, expValue });
		layoutViewID = COMMANDER_ICON_VIEW_ID;
		createRewardPanel(expRewardData, 11, layoutViewID);
	}

	/**
	 * Wraps a relation-tinted background and the avatar image in one container that gets
	 * iconViewID, so later views can anchor RIGHT_OF it.
	 */
	public void createAvatarView(int avatarID, int iconViewID, int layoutViewID,
			RelationShip relationShip) {
		GameContext context = GameContext.getInstance();
		RelativeLayout commanderIconRelatvieLayout = new RelativeLayout(getContext());
		// Locale.ROOT keeps the digits ASCII in any device locale; avatar 7 gives
		// "avatar-007.png".
		Drawable commanderIconDrawable = DeviceInfo.getScaleImage(String.format(
				Locale.ROOT, "avatar-%03d.png", avatarID));
		String bgName = context.getRelationShipBGImageName(relationShip);
		Drawable bgDrawable = DeviceInfo.getScaleImage(bgName);
		ImageView commanderIconView = new ImageView(getContext());
		commanderIconView.setBackgroundDrawable(commanderIconDrawable);
		ImageView bgIconView = new ImageView(getContext());
		bgIconView.setBackgroundDrawable(bgDrawable);

		int hor = Scale2x(5);
		RelativeLayout.LayoutParams paramPanel = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, hor, 0, 0, 0,
				RelativeLayout.RIGHT_OF, layoutViewID,
				RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);

		commanderIconRelatvieLayout.setId(iconViewID);
		// The background is added first so the avatar draws on top of it.
		commanderIconRelatvieLayout.addView(bgIconView);
		commanderIconRelatvieLayout.addView(commanderIconView);
		commanderIconRelatvieLayout.setLayoutParams(paramPanel);
		addView(commanderIconRelatvieLayout);
	}

	public static void showAlertByBattleEvent(BattleEvent battleEvent) {
		if (battleEvent != null) {
			long battleID = battleEvent.battleID;
			// An id already in the log is skipped, so a battle alerts only once while its banner
			// is pending; the id is logged before the banner is queued.
			if (checkBattleEventLog(battleID)) {
				updateBattleEventLog(battleID, false);
				AlertView alertView = AlertView.getAlertView("", 6);
				alertView.createBattleRewardPanel(battleEvent);
				AlertManager.getInstance().addAlertView(alertView);
			}
		}
	}

	private void createBattleRewardPanel(BattleEvent battleEvent) {
		if (battleEvent == null) {
			return;
		}
		// Keeping the event lets updateLog free its log slot when the banner's animation ends.
		this.event = battleEvent;
		Avatar myArcher = event.getCommander(true);
		int viewID = COMMANDER_ICON_VIEW_ID;
		int layoutViewID = ICON_VIEW_ID;
		createAvatarView(myArcher.icon, viewID, layoutViewID,
				RelationShip.RelationShipMyself);

		boolean win = event.isMyCityWin();
		String winText = Language.LKString("UI_WON");
		if (!win) {
			winText = Language.LKString("UI_LOST");
		}

		TextView battleResultTextView = new TextView(getContext());
		battleResultTextView.setText(winText);
		battleResultTextView.setTextSize(16);
		battleResultTextView.setTextColor(0xffffffff);
		Typeface font = GAME_FONT;
		battleResultTextView.setTypeface(font);
		int hor = Scale2x(6);
		RelativeLayout.LayoutParams paramText = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, hor, 0, 0, 0,
				RelativeLayout.RIGHT_OF, viewID, RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		battleResultTextView.setLayoutParams(paramText);
		battleResultTextView.setId(BATTLE_RESULT_TEXT_ID);
		addView(battleResultTextView);

		
		Avatar enemyArcher = event.getCommander(false);
		viewID = BATTLE_ENEMY_VIEW_ID;
		layoutViewID = BATTLE_RESULT_TEXT_ID;
		createAvatarView(enemyArcher.icon, viewID, layoutViewID,
				RelationShip.RelationShipEnemy);
		// A win uses the type 5 "UI_REWARD" title, and a loss passes 12, which falls to the
		// "UI_LOSS" title.
		createRewardPanel(event.reward,
				win ? 5 : 12,
						BATTLE_ENEMY_VIEW_ID);
		
	}

	/**
	 * Returns true when battleID is in no slot. Because free slots hold 0, an id of 0 reads as
	 * already logged while any slot is free.
	 */
	private static boolean checkBattleEventLog(long battleID) {
		boolean result = true;
		for (long loggedID : battleEventLog) {
			if (loggedID == battleID) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * With needClean it frees the slot holding battleID; without it, it writes battleID into the
	 * first free slot. Only one slot is changed per call.
	 */
	private static void updateBattleEventLog(long battleID, boolean needClean) {
		for (int index = 0; index < battleEventLog.length; index++) {
			long loggedID = battleEventLog[index];
			if (loggedID == battleID && needClean) {
				battleEventLog[index] = 0;
				break;
			} else if (loggedID == 0 && !needClean) {
				battleEventLog[index] = battleID;
				break;
			}
		}
	}

	private void updateLog() {
		if (event != null) {
			updateBattleEventLog(event.battleID, true);
		}
	}
	
	public static void setHidden(boolean value) {
	}

	/**
	 * The banner slides down from one banner height above and fades in over 200 ms, then from 1500
	 * ms slides up and fades out over 200 ms, for 1700 ms in all. fillAfter keeps the last, hidden
	 * frame until the view is removed.
	 */
	public void startAnimation() {
		TranslateAnimation translate = new TranslateAnimation(0, 0, -(ALERT_VIEW_HEIGHT), 0);
		translate.setDuration(200);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(200);
		TranslateAnimation outAnimation = new TranslateAnimation(0, 0, 0, - ALERT_VIEW_HEIGHT);
		outAnimation.setStartOffset(1500);
		outAnimation.setDuration(200);
		
		AlphaAnimation outAlpha = new AlphaAnimation(1, 0);
		outAlpha.setStartOffset(1500);
		outAlpha.setDuration(200);
		// Only the fade-out carries the listener, so onAnimationEnd fires once, when the banner is
		// gone.
		outAlpha.setAnimationListener(this);
		
		AnimationSet set = new AnimationSet(true);		
		set.addAnimation(alpha);
		set.addAnimation(translate);
		set.addAnimation(outAlpha);
		set.addAnimation(outAnimation);
		set.setFillAfter(true);
		startAnimation(set);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		setVisibility(View.INVISIBLE);
		updateLog();
		// Removal is posted rather than done here, so the view is detached after this animation
		// callback returns.
		post(this);
		if (closeDelegate != null && closeInvokeMethod != null) {
			// The close callback is looked up by name on the delegate and called with no
			// arguments; any exception it throws is printed, not raised.
			Method method = TutorialsManager.getTutorialMethodByString(closeDelegate,
					closeInvokeMethod, new Class[0]);
			try {
				method.invoke(closeDelegate);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void run() {
		this.removeFromSuperView();
	}

	public static void addNewLocalNotificationActionForce() {
		
		GameContext context = GameContext.getInstance();
		
		if (null == context.city || null == context.city.cityResource)
		{
			return;
		}
			
		ServerInfo serverInfo = SettingManager.getInstance().serverInfo;
		if (serverInfo == null) {
			return;
		}
		
		CityResource cityResource = context.city.cityResource;
		
		DesignData designData = DesignData.getInstance();
		
		// Minutes until action force is full. For example cap 100, current 90 and 6 minutes per
		// point give 60 minutes, so the delay is 60*60*1000 + 1000 = 3,601,000 ms.
		int deltaMinute = (cityResource.actionForceCap - cityResource.actionForce) * designData.actionForceUpdateTime;
		// Under three minutes to full, or already at or above cap, no notification is scheduled.
		if (deltaMinute < 3)
		{
			return;
		}
		
		String text = String.format(Language.LKString("NOTIFICATION_ACTION_FORCE"), serverInfo.playerName, serverInfo.serverName);
		long delay = deltaMinute * 60 * 1000 + 1000;
		LKNotificationManager.addLocalNotification(text, delay, ACTION_FORCE_FLAG);
		
	}
	
	public static void addNewLocalNotificationActivity() {

		List<ActivityInfoData> activities = DesignData.getInstance()
				.getAllActivityInfos();
		if (activities == null) {
			return;
		}
		
		ServerInfo serverInfo = SettingManager.getInstance().serverInfo;
		if (serverInfo == null) {
			return;
		}

		// 查找最近的活动
		long currentTime = MainController.gameTime;
		// Only activities starting within the next 24 hours count, because the strict less-than
		// below also rejects a start exactly 24 hours away.
		long recentTime = currentTime + 24 * 60 * 60 * 1000; // 默认为24小时
		ActivityInfoData recentActivity = null;
		
		for (ActivityInfoData activityData : activities) {

			long activityTime = activityData
					.getBeginTimeNearByCurrentTime(currentTime);
			
			// A begin time of zero or less marks an activity with no upcoming start, so it is
			// skipped.
			if (activityTime <= 0) {
				continue;
			}
			
			long timeDiff = activityTime - currentTime;
			// The strict comparison keeps the first activity found when two share the earliest
			// start.
			if (timeDiff >= 0 && activityTime < recentTime) {
				recentActivity = activityData;
				recentTime = activityTime;
			}
		}

		if (recentActivity != null) {

			String formatStr = "HH:mm";
			String formatedTime = DateUtil.formatTime(recentTime, formatStr);

			long delay = recentTime - currentTime;
			String text = String.format(
					Language.LKString("NOTIFICATION_ACTIVITY"),
					serverInfo.playerName,					
					serverInfo.serverName,
					recentActivity.name, formatedTime);
			// The extra second schedules the notice just after the activity begins, not just
			// before it.
			LKNotificationManager.addLocalNotification(text, delay + 1000, ACTIVITY_NOTICE_FLAG);
		}
	}
	
	/**
	 * Sets the object and the no-argument method name that onAnimationEnd calls once the banner
	 * has faded out; both must be non-null for the call to happen.
	 */
	public void setCloseInvoke(Object delegate, String method) {
		closeDelegate = delegate;
		closeInvokeMethod = method;
	}
}
