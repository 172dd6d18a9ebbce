/*
 * Builds and drives a panel for upgrading an officer's skill. It has a tab bar and a city resource
 * label. The top area holds the officer head, skill title, type and level-cap texts, a scrollable
 * description and a demo button; the middle area compares chance and damage now and after the next
 * level; the bottom area holds shortcut buttons, the skill-book requirement and the upgrade
 * button. confirmSelectOfficer sets selectOfficer and calls updateBySelectOfficer, which reads
 * design data and fills the labels, partly through updateSkillInfo. After doUpgrade sends its
 * request, updateByResponseDone stops loading, refreshes resources and runs doEffectAniFinish,
 * which animates bitmap snapshots of the two comparison boxes and then refreshes the labels.
 */
package com.ixtalin.ssg.view.upgrade;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.MainView;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.taskforce.SkillInfo;
import com.ixtalin.ssg.gameData.taskforce.SkillPowerinfo;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.ResourceStage;
import com.ixtalin.ssg.stage.UpgradeStage;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.officer.OfficerHeadWithNameView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 升级技能panel.
 */
public class OfficerUpgradeSkillView extends OfficerUpgradePanel implements
	Animation.AnimationListener, TabPanelViewListener, Runnable {

	/**
	 * IDs of the three stacked content areas inside mainContentView; addMidView anchors BELOW
	 * MIAN_TOP_VIEW_ID and addBottomView anchors BELOW MIAN_MID_VIEW_ID, so these must stay
	 * distinct among those siblings.
	 */
	public static final int MIAN_TOP_VIEW_ID = 0xAB01;
	public static final int MIAN_MID_VIEW_ID = 0xAB02;
	public static final int MIAN_BOTTOM_VIEW_ID = 0xAB03;
	public static final int CITY_RESOURCE_LABEL_VIEWID = 0xAC01;
	/**
	 * IDs passed to addButtonViewTo for the train and shop shortcut buttons in the bottom area.
	 */
	public static final int BTN_TRDIN_ID = 0xBE01;
	public static final int BTN_SHOP_ID = 0xBE02;
	/**
	 * Base IDs of the current and next comparison boxes; their children use base+1 title, +2
	 * chance label, +3 chance value, +4 damage label, +5 damage value and +10 a zero-size centre
	 * anchor, and updateSkillInfo looks up +3 and +5, so these offsets must match addMidView.
	 */
	public static final int SKILL_CURRENT_VIEW_ID = 0xAE01;
	public static final int SKILL_NEXT_VIEW_ID = 0xAF02;

	/**
	 * Tab bar created in addTabView; this panel is its delegate, so tab taps arrive in
	 * tabSelected.
	 */
	private TabPanelView						tabView;

	private ViewGroup							mainView;

	/**
	 * Play button in the top area that calls doShowDemo by method name.
	 */
	private UIButton							demo;

	private OfficerHeadWithNameView				headView;

	/**
	 * Label showing city resources; created once in the constructor and refreshed in
	 * updateResource.
	 */
	private CityResourceLabel					cityResourceLabel;

	/**
	 * Design record for the selected officer's skill, read for its name, typeDesc and description
	 * template; replaced on every updateBySelectOfficer.
	 */
	private SkillInfo							skillInfo;

	/**
	 * Power record for the officer's current skill level, giving triggerRate, damage, damageType
	 * and maxDamage.
	 */
	private SkillPowerinfo						skillPowerinfo;

	/**
	 * Power record for skillLevel + 1; when design data has no such level it is null, and
	 * updateBySelectOfficer then passes zero values for the next box.
	 */
	private SkillPowerinfo						nextSkillPowerinfo;

	// skill
	private TextView							TitleView;

	/**
	 * Shows the level-cap text, with the grade's top level appended when design data has one.
	 */
	private TextView							levelView;

	private TextView							levelTips;

	/**
	 * Shows the skill type label chosen from typeDesc 1 to 3, with growingTips holding the
	 * matching type description.
	 */
	private TextView							growingView;

	private TextView							growingTips;

	/**
	 * Receives the skill description after the [o.m] and [o.t] placeholders are substituted; sits
	 * inside a ScrollView so long text can scroll.
	 */
	private TextView							description;

	/**
	 * Left comparison box for the current level; doEffectAniFinish snapshots it through its
	 * drawing cache.
	 */
	private ViewGroup							currentView;

	/**
	 * Right comparison box for the next level; it is both snapshotted and animated in
	 * doEffectAniFinish.
	 */
	private ViewGroup							NextView;

	/**
	 * Shows the number of skill books the next upgrade needs, coloured red when the player holds
	 * fewer.
	 */
	private ResourceItem						needItemIconView;

	/**
	 * Calls doUpgrade; it is made unclickable while the upgrade animation runs and clickable again
	 * once the overlays are removed.
	 */
	private TextButton							upgradeButton;

	/**
	 * Reused scratch rectangle; doEffectAniFinish fills it first for currentView and then for
	 * NextView, so the first left edge is saved before the second call overwrites it.
	 */
	private Rect								tempRect		= new Rect();

	/**
	 * Snapshot ImageViews added to the main view during the upgrade animation; they are detached
	 * and the list is cleared when the animation ends.
	 */
	private List<View>							tempViews		= new ArrayList<View>();

	// 默认边界.
	public static final Rect					DEFAULT_RECT	= new Rect(20, 20, 20, 20);

	/**
	 * Builds the whole panel in a fixed order: tabs, resource label, then top, middle and bottom
	 * areas, where the middle and bottom areas anchor below the IDs set by the step before them.
	 * No officer is set here, so skill labels stay empty until confirmSelectOfficer runs.
	 */
	public OfficerUpgradeSkillView(List<Officer> officerList) {
		officers = officerList;
		this.hasBottomView = false;
		// 0x56CE equals 22222, the ID doGotoshop and doGototrdin pass to findViewById to find and
		// remove this panel.
		this.setId(0x56CE);
		initWithTitle(null, false, true, false);
		setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menu.png", new Rect(-1, -1, -1, -1)));
		mainContentView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-a.png", new Rect(30, 30, 30, 30)));

		// 添加tab
		addTabView();

		// 添加资源获取标签
		addResourceLabel();

		addTopView();

		addMidView();

		addBottomView();
	}

	/**
	 * Always adds the skill tab; the other two tabs are added only when points-battle status
	 * 100608 is above zero or tutorials are disabled, so the bar has one or three tabs, and index
	 * 0 is always this panel.
	 */
	private void addTabView() {
		List<String> array = new ArrayList<String>(4);
		array.add(Language.LKString("UI_OFFICER_UPGRADE_SKILL"));
		if (GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100608) > 0 ||
				!TutorialsManager.getInstance().isEnableTutorials) {
			array.add(Language.LKString("UI_OFFICER_UPGRADE_TITLE"));
			array.add(Language.LKString("UI_TRANSFER_TITLE"));
		}
		tabView = new TabPanelView(array.toArray(new String[0]));
		tabView.setDelegate(this);
		// Marks the skill tab, index 0, as the selected one.
		tabView.selectIndex(0, false);
		RelativeLayout.LayoutParams tabRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(8), 0, 0, -10, new int[] {
			RelativeLayout.ALIGN_BOTTOM, 3841 });
		addView(tabView, tabRect);
	}

	/**
	 * Adds the resource label at the top right. When there is no city, or the city has no resource
	 * object, an empty CityResource is used so the label can still be created.
	 */
	private void addResourceLabel() {
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT, 0, Scale2x(40), Scale2x(10), 0,
			new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE });
		CityResource res = null;
		CityData city = GameContext.getInstance().city;
		if (city != null) {
			res = city.cityResource;
		}
		if (res == null) {
			res = new CityResource();
		}
		cityResourceLabel = CityResourceLabel.initWithResource(res, 22);
		cityResourceLabel.setId(CITY_RESOURCE_LABEL_VIEWID);
		addView(cityResourceLabel, params2);
	}

	/**
	 * Top strip: the officer head on the left and, on the right, a message area with the skill
	 * title above a bordered box holding type, level, description and demo controls.
	 */
	private void addTopView() {
		int width = Scale(250);
		int height = Scale(50);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, 0, 0, Scale(10), 0, new int[] {
			RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
		ViewGroup topView = ViewHelper.addUIView(mainContentView, 0, params);
		topView.setId(MIAN_TOP_VIEW_ID);

		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(Scale(40), height, Scale(5), 0, 0, 0,
			new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE });
		headView = new OfficerHeadWithNameView();
		// Clicks on the head reach doNormalClick, which opens the officer selection view.
		headView.setOnClickListener(this);
		headView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS); // 屏蔽掉子View的Focus
		headView.setHeadViewClickable(false);
		topView.addView(headView, params2);

		// Right-side message area, 200 units wide; it holds the title and the bordered box below
		// it.
		params2 = ViewHelper.getParams2(Scale(200), RelativeLayout.LayoutParams.FILL_PARENT, 0, Scale(5), 0, 0, new int[] {
			RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE });
		ViewGroup messageView = ViewHelper.addUIView(topView, 0, params2);

		params2 = ViewHelper.getParams2(Scale(200), Scale(45), 0, 0, 0, 0, new int[] {
			RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE });
		ViewGroup messageMainView = ViewHelper.addUIView(messageView, 0, params2);
		messageMainView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-team-warreportbase-c.png", DEFAULT_RECT));

		params2 = ViewHelper.getParams2(Scale(90), Scale(12), 0, 0, 0, 0, new int[] {
			RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
		TitleView = ViewHelper.addTextViewTo(messageView, Color.BLACK, 12, "", Typeface.DEFAULT, params2);
		TitleView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-title-base4.png", new Rect(-1, 0, -1, 0)));
		TitleView.setGravity(Gravity.CENTER);

		// Child IDs start at 0x3E8 and go up by one as views are added, and each BELOW or RIGHT_OF
		// rule names the previous view's ID. Traced: growingView 1000, growingTips 1001, levelView
		// 1002, scrollView 1003, skilldemo 1004, with demo placed below 1004; inserting a view
		// means renumbering what follows.
		int id = 0x3E8;
		params2 = ViewHelper.getParams2(Scale(60), Scale(10), Scale(10), 0, Scale(6), 0, new int[] {
			RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
		growingView = ViewHelper.addTextViewTo(messageMainView, Color.BLACK, 10, "", Typeface.DEFAULT_BOLD, params2);
		growingView.setId(id);
		growingView.setGravity(Gravity.CENTER);
		growingView.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-baronlya.png",
			DeviceInfo.DEFAULT_HOR_CHUCK_RECT));

		params2 = ViewHelper.getParams2(Scale(80), Scale(10), Scale(0), 0, Scale(-2), 0, new int[] {
			RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE, RelativeLayout.BELOW, id });
		growingTips = ViewHelper.addTextViewTo(messageMainView, Color.BLACK, 9, "", Typeface.DEFAULT, params2);
		growingTips.setGravity(Gravity.CENTER);
		growingTips.setSingleLine(true);
		growingTips.setId(++id);

		params2 = ViewHelper.getParams2(Scale(60), Scale(10), Scale(0), 0, Scale(0), 0,
			new int[] { RelativeLayout.ALIGN_LEFT, growingView.getId(), RelativeLayout.BELOW, id });
		levelView = ViewHelper.addTextViewTo(messageMainView, Color.BLACK, 10, "", Typeface.DEFAULT_BOLD, params2);
		levelView.setId(++id);
		levelView.setGravity(Gravity.CENTER);
		levelView.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-baronlya.png",
			DeviceInfo.DEFAULT_HOR_CHUCK_RECT));

		params2 = ViewHelper.getParams2(Scale(80), Scale(10), Scale(0), 0, Scale(-2), 0, new int[] {
			RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE, RelativeLayout.BELOW, id });
		levelTips = ViewHelper.addTextViewTo(messageMainView, Color.BLACK, 9, "", Typeface.DEFAULT, params2);
		levelTips.setSingleLine(true);
		levelTips.setGravity(Gravity.CENTER);

		// 添加描述的scrollView
		params2 = ViewHelper.getParams2(Scale(80), Scale(30), Scale(10), 0, Scale(0), Scale(5), new int[] {
			RelativeLayout.RIGHT_OF, id, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE });
		ScrollView scrollView = new ScrollView(getContext());
		messageMainView.addView(scrollView, params2);
		Drawable scrollBackground = DeviceInfo.getScaleImage("bg-description-bg.png", new Rect(5, 5, 5, 5));
		scrollView.setBackgroundDrawable(scrollBackground);
		scrollView.setPadding(Scale(2), Scale(2), Scale(2), Scale(2));

		params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, Scale(0), 0, Scale(0), Scale(0), new int[] {
			RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
		description = ViewHelper.addTextViewTo(scrollView, Color.BLACK, 10, "", Typeface.DEFAULT, params2);
		description.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		// The scroll view takes its ID only after its child is added; it becomes 1003, which
		// skilldemo then aligns its top to.
		scrollView.setId(++id);

		// 技能演示
		params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale(0), Scale(5), Scale(0), Scale(0), new int[] {
			RelativeLayout.ALIGN_TOP, id, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE });
		TextView skilldemo = ViewHelper.addTextViewTo(messageMainView, Color.BLACK, 10,
			Language.LKString("SKILL_DEMO_TIPS"), Typeface.DEFAULT, params2);
		skilldemo.setId(++id);

		params2 = ViewHelper.getParams2(Scale(17), Scale(17), 0, Scale(10), Scale(2), 0, new int[] {
			RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.BELOW, skilldemo.getId() });
		demo = ViewHelper.addButtonViewTo(messageMainView, this, "doShowDemo", 0, "btn-play2.png", "btn-play2.png",
			params2);

	}

	/**
	 * Middle strip: a pointer icon in the centre with the current-level box on the left and the
	 * next-level box on the right. Both boxes are built with the same child layout, differing only
	 * in their base ID and title text.
	 */
	private void addMidView() {
		int width = Scale(250);
		int height = Scale(57);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, 0, 0, Scale(5), 0, new int[] {
			RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.BELOW, MIAN_TOP_VIEW_ID });
		ViewGroup midView = ViewHelper.addUIView(mainContentView, 0, params);
		midView.setId(MIAN_MID_VIEW_ID);

		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(Scale(17), Scale(17), 0, 0, 0, 0,
			new int[] { RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
		ViewHelper.addImageViewTo(midView, "icon-pointer.png", params2);

		params2 = ViewHelper.getParams2(Scale(100), Scale(48), Scale(5), 0, 0, 0, new int[] {
			RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE });
		currentView = ViewHelper.addUIView(midView, 0, params2);
		currentView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-team-warreportbase-c.png", DEFAULT_RECT));
		currentView.setId(SKILL_CURRENT_VIEW_ID);

		params2 = ViewHelper.getParams2(Scale(80), Scale(10), Scale(0), 0, Scale(5), 0, new int[] {
			RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
		TextView title = ViewHelper.addTextViewTo(currentView, Color.WHITE, 12, Language.LKString("CURRENT_TIPS"),
			Typeface.DEFAULT, params2);
		title.setGravity(Gravity.CENTER);
		title.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-troops-valuebase.png", new Rect(5, 5, 5, 5)));

		// The title's ID is the anchor that the chance label is placed below.
		title.setId(SKILL_CURRENT_VIEW_ID + 1);
		// Zero-size view in the box centre, used as the LEFT_OF anchor so the label column ends at
		// the middle while the value texts align to the right edge.
		params2 = ViewHelper.getParams2(Scale(0), Scale(0), Scale(0), 0, Scale(0), 0, new int[] {
			RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
		ViewGroup center = ViewHelper.addUIView(currentView, 0, params2);
		center.setId(SKILL_CURRENT_VIEW_ID + 10);

		params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
			Scale(0), Scale(10), Scale(5), 0,
			new int[] { RelativeLayout.BELOW, SKILL_CURRENT_VIEW_ID + 1, RelativeLayout.LEFT_OF,
			SKILL_CURRENT_VIEW_ID + 10 });
		TextView chance = ViewHelper.addTextViewTo(currentView, Color.BLACK, 11, Language.LKString("CHANCE"),
			Typeface.DEFAULT, params2);
		chance.setId(SKILL_CURRENT_VIEW_ID + 2);
		chance.setGravity(Gravity.CENTER);

		params2 = ViewHelper.getParams2(Scale(40), RelativeLayout.LayoutParams.WRAP_CONTENT, Scale(0), Scale(10), Scale(0), 0, new int[] {
			RelativeLayout.ALIGN_TOP, chance.getId(), RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE });
		// Chance value text, left empty here; updateSkillInfo finds it by SKILL_CURRENT_VIEW_ID +
		// 3 and fills it.
		TextView chanceValue = ViewHelper.addTextViewTo(currentView, Color.BLACK, 11, "", Typeface.DEFAULT, params2);
		chanceValue.setId(SKILL_CURRENT_VIEW_ID + 3);
		chanceValue.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-baronlya.png",
			DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
		chanceValue.setGravity(Gravity.CENTER);

		params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
			Scale(0), Scale(0), Scale(5), 0, new int[] {
			RelativeLayout.BELOW, chance.getId(), RelativeLayout.ALIGN_RIGHT, chance.getId() });
		TextView damage = ViewHelper.addTextViewTo(currentView, Color.BLACK, 11, Language.LKString("SKILL_DAMAGE"),
			Typeface.DEFAULT, params2);
		damage.setId(SKILL_CURRENT_VIEW_ID + 4);
		damage.setGravity(Gravity.CENTER);

		params2 = ViewHelper.getParams2(Scale(40), RelativeLayout.LayoutParams.WRAP_CONTENT, Scale(0), Scale(10), Scale(0), 0, new int[] {
			RelativeLayout.ALIGN_TOP, damage.getId(), RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE });
		TextView damageValue = ViewHelper.addTextViewTo(currentView, Color.BLACK, 11, "", Typeface.DEFAULT, params2);
		damageValue.setId(SKILL_CURRENT_VIEW_ID + 5);
		damageValue.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-baronlya.png",
			DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
		damageValue.setGravity(Gravity.CENTER);

		params2 = ViewHelper.getParams2(Scale(100), Scale(48), 0, Scale(5), 0, 0, new int[] {
			RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE });
		NextView = ViewHelper.addUIView(midView, 0, params2);
		NextView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-team-warreportbase-c.png", DEFAULT_RECT));
		NextView.setId(SKILL_NEXT_VIEW_ID);

		params2 = ViewHelper.getParams2(Scale(80), Scale(10), Scale(0), 0, Scale(5), 0, new int[] {
			RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
		title = ViewHelper.addTextViewTo(NextView, Color.WHITE, 12, Language.LKString("NEXT_TIPS"), Typeface.DEFAULT,
			params2);
		title.setGravity(Gravity.CENTER);
		title.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-troops-valuebase.png", new Rect(5, 5, 5, 5)));

		title.setId(SKILL_NEXT_VIEW_ID + 1);
		// Same zero-size centre anchor as in the current box, under SKILL_NEXT_VIEW_ID + 10.
		params2 = ViewHelper.getParams2(Scale(0), Scale(0), Scale(0), 0, Scale(0), 0, new int[] {
			RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
		center = ViewHelper.addUIView(NextView, 0, params2);
		center.setId(SKILL_NEXT_VIEW_ID + 10);

		params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
			Scale(0), Scale(10), Scale(5), 0,
			new int[] { RelativeLayout.BELOW, SKILL_NEXT_VIEW_ID + 1, RelativeLayout.LEFT_OF, SKILL_NEXT_VIEW_ID + 10 });
		chance = ViewHelper.addTextViewTo(NextView, Color.BLACK, 11, Language.LKString("CHANCE"), Typeface.DEFAULT,
			params2);
		chance.setId(SKILL_NEXT_VIEW_ID + 2);
		chance.setGravity(Gravity.CENTER);

		params2 = ViewHelper.getParams2(Scale(40), RelativeLayout.LayoutParams.WRAP_CONTENT, Scale(0), Scale(10), Scale(0), 0, new int[] {
			RelativeLayout.ALIGN_TOP, chance.getId(), RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE });
		chanceValue = ViewHelper.addTextViewTo(NextView, Color.BLACK, 11, "", Typeface.DEFAULT, params2);
		chanceValue.setId(SKILL_NEXT_VIEW_ID + 3);
		chanceValue.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-baronlya.png",
			DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
		chanceValue.setGravity(Gravity.CENTER);

		params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
			Scale(0), Scale(0), Scale(5), 0, new int[] {
			RelativeLayout.BELOW, chance.getId(), RelativeLayout.ALIGN_RIGHT, chance.getId() });
		damage = ViewHelper.addTextViewTo(NextView, Color.BLACK, 11, Language.LKString("SKILL_DAMAGE"), Typeface.DEFAULT,
			params2);
		damage.setId(SKILL_NEXT_VIEW_ID + 4);
		damage.setGravity(Gravity.CENTER);

		params2 = ViewHelper.getParams2(Scale(40), RelativeLayout.LayoutParams.WRAP_CONTENT, Scale(0), Scale(10), Scale(0), 0, new int[] {
			RelativeLayout.ALIGN_TOP, damage.getId(), RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE });
		damageValue = ViewHelper.addTextViewTo(NextView, Color.BLACK, 11, "", Typeface.DEFAULT, params2);
		damageValue.setId(SKILL_NEXT_VIEW_ID + 5);
		damageValue.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-baronlya.png",
			DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
		damageValue.setGravity(Gravity.CENTER);

		// 查看最高等级技能的按钮
		int imageSize = Scale2x(24);
		// The negative left margin of half the icon size moves the magnifier so its centre sits on
		// the left edge of the next-level box.
		params2 = ViewHelper.getParams2(imageSize, imageSize, -imageSize / 2, 0, Scale(5), 0,
			new int[] { RelativeLayout.ALIGN_LEFT, SKILL_NEXT_VIEW_ID, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
		// ID given to the magnifier button so the caption after it can align its top to it and sit
		// right of it; the button calls doShowTop.
		int cache_id = 3345;
		ViewHelper.addButtonViewTo(midView, this, "doShowTop", cache_id, "icon-magnifyglass-top.png", "", params2);
		params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
			0, 0, Scale(3), 0, new int[] {
			RelativeLayout.ALIGN_TOP, cache_id, RelativeLayout.RIGHT_OF, cache_id });
		ViewHelper.addTextViewTo(midView, Color.BLACK, 9, Language.LKString("SKILL_TOP_DAMAGE"), Typeface.DEFAULT,
			params2);

	}

	/**
	 * Bottom strip split by width: the left 20% holds the skill-book caption with train and shop
	 * buttons, and the right 80% holds a red tiled background with the requirement text, book icon
	 * and upgrade button. If Scale(250) gave 250 and Scale(30) gave 30, the left group would be 50
	 * wide, each shortcut button 25 by 25, and the right group 200 by 24.
	 */
	private void addBottomView() {
		int width = Scale(250);
		int height = Scale(30);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, 0, 0, Scale(5), 0, new int[] {
			RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.BELOW, MIAN_MID_VIEW_ID });
		ViewGroup bottomView = ViewHelper.addUIView(mainContentView, 0, params);
		bottomView.setId(MIAN_BOTTOM_VIEW_ID);

		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2((int) (width * 0.2f), RelativeLayout.LayoutParams.FILL_PARENT, 0, 0, Scale(0), 0,
			new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP,
			RelativeLayout.TRUE });
		ViewGroup leftgroup = ViewHelper.addUIView(bottomView, 0, params2);

		params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
			0, 0, Scale(0), 0,
			new int[] { RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP,
			RelativeLayout.TRUE });
		TextView topText = ViewHelper.addTextViewTo(leftgroup, Color.BLACK, 8, Language.LKString("GET_SKILL_BOOK"),
			Typeface.DEFAULT, params2);
		topText.setId(0x08BA);

		params2 = ViewHelper.getParams2((int) (width * 0.1f), (int) (width * 0.1f), 0, 0, Scale(0), 0, new int[] {
			RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE });
		ViewHelper.addButtonViewTo(leftgroup, this, "doGototrdin", BTN_TRDIN_ID, DeviceInfo.getScaleImage("btn-train.png"),
			DeviceInfo.getScaleImage("btn-train.png"), params2);
		params2 = ViewHelper.getParams2((int) (width * 0.1f), (int) (width * 0.1f), 0, 0, Scale(0), 0, new int[] {
			RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE });
		ViewHelper.addButtonViewTo(leftgroup, this, "doGotoshop", BTN_SHOP_ID, DeviceInfo.getScaleImage("btn-shop.png"),
			DeviceInfo.getScaleImage("btn-shop.png"), params2);

		params2 = ViewHelper.getParams2((int) (width * 0.8f), (int) (height * 0.8f), 0, 0, Scale(0), 0, new int[] {
			RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE });
		ViewGroup rightgroup = ViewHelper.addUIView(bottomView, 0, params2);
		params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, 0, 0, Scale(0), 0, new int[] {
			RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
		TileBGView bgView = new TileBGView("base-red");
		rightgroup.addView(bgView, params2);

		// Zero-size centred anchor: the book icon sits left of it, the requirement text left of
		// the icon, and the upgrade button right of the icon.
		int needID = 0x091E;
		params2 = ViewHelper.getParams2(0, 0, null, new int[] { RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
		ViewHelper.addUIView(rightgroup, 0, params2).setId(needID);

		int iconID = 0x091F;
		params2 = ViewHelper.getParams2(Scale(35), Scale(15), 0, Scale(5), Scale(0), 0, new int[] {
			RelativeLayout.LEFT_OF, needID, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE });
		// Starts showing 0; updateBySelectOfficer sets the real count and colour.
		needItemIconView = new ResourceItem("icon-skillbook.png", String.valueOf(0));
		rightgroup.addView(needItemIconView, params2);
		needItemIconView.setId(iconID);

		params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
			0, Scale(5), Scale(0), 0,
			new int[] { RelativeLayout.LEFT_OF, iconID, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE });
		TextView needText = ViewHelper.addTextViewTo(rightgroup, Color.BLACK, 14, Language.LKString("UI_REQUIREMENTS"),
			Typeface.DEFAULT, params2);
		needText.setGravity(Gravity.CENTER);

		params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale(15), 0, Scale(0), 0, new int[] { RelativeLayout.RIGHT_OF, iconID,
			RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE });
		upgradeButton = ViewHelper.addTextButtonTo(rightgroup, 0, this, "doUpgrade", Language.LKString("UI_UPGRADE"),
			params2);
	}

	/**
	 * Adds an action to change to the resource stage, with ResourceStage.defaultTab set to 1, and
	 * stores tab 1 and this officer in UpgradeStage. It then removes the select view (22223), this
	 * panel (22222) and the UpgradeView (0x2008) with its panel and that panel's select view. Each
	 * removal is null-checked, so absent views are skipped.
	 */
	public void doGotoshop(View view) {
		Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
		action.stageClass = GameStage.STAGE_RESOURCE;

		ResourceStage.defaultTab = 1;
		ActionManager.addAction(action);
		UpgradeStage.defaultTab = 1;
		UpgradeStage.setUpgradeOfficer(this.selectOfficer);
		MainController controller = MainController.instance();
		UIView mainView = controller.getCurrentView();
		OfficerUpgradeSelectView selectView = (OfficerUpgradeSelectView) (mainView.findViewById(22223));
		if (selectView != null) {
			selectView.removeFromSuperView();
		}
		OfficerUpgradeSkillView skillView = (OfficerUpgradeSkillView) (mainView.findViewById(22222));
		if (skillView != null) {
			skillView.removeFromSuperView();
		}
		UpgradeView upgradeView = (UpgradeView) (mainView.findViewById(0x2008));
		if (upgradeView != null) {
			// The upgrade panel's nested select view is removed first, then the panel, then the
			// UpgradeView itself.
			if (upgradeView.officerUpgradePanel != null) {
				if (upgradeView.officerUpgradePanel.upgradeSelectView != null) {
					upgradeView.officerUpgradePanel.upgradeSelectView.removeFromSuperView();
				}
			}
			if (upgradeView.officerUpgradePanel != null) {
				upgradeView.officerUpgradePanel.removeFromSuperView();
			}
			upgradeView.removeFromSuperView();
		}
		// Searches MainController.mainView as well, which catches select or skill views attached
		// there instead of under the current view.
		OfficerUpgradeSelectView selectView2 = (OfficerUpgradeSelectView) MainController.mainView
			.findViewById(22223);
		if (selectView2 != null) {
			selectView2.removeFromSuperView();
		}
		OfficerUpgradeSkillView skillView2 = (OfficerUpgradeSkillView) MainController.mainView
			.findViewById(22222);
		if (skillView2 != null) {
			skillView2.removeFromSuperView();
		}
	}

	/**
	 * Same teardown as doGotoshop, but the action targets the experience stage and
	 * ResourceStage.defaultTab is left unchanged.
	 */
	public void doGototrdin(View view) {
		Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
		action.stageClass = GameStage.STAGE_EXPERIENCE;

		ActionManager.addAction(action);
		UpgradeStage.defaultTab = 1;
		UpgradeStage.setUpgradeOfficer(this.selectOfficer);
		MainController controller = MainController.instance();
		UIView mainView = controller.getCurrentView();
		OfficerUpgradeSelectView selectView = (OfficerUpgradeSelectView) (mainView.findViewById(22223));
		if (selectView != null) {
			selectView.removeFromSuperView();
		}
		OfficerUpgradeSkillView skillView = (OfficerUpgradeSkillView) (mainView.findViewById(22222));
		if (skillView != null) {
			skillView.removeFromSuperView();
		}
		UpgradeView upgradeView = (UpgradeView) (mainView.findViewById(0x2008));
		if (upgradeView != null) {
			if (upgradeView.officerUpgradePanel != null) {
				if (upgradeView.officerUpgradePanel.upgradeSelectView != null) {
					upgradeView.officerUpgradePanel.upgradeSelectView.removeFromSuperView();
				}
			}
			if (upgradeView.officerUpgradePanel != null) {
				upgradeView.officerUpgradePanel.removeFromSuperView();
			}
			upgradeView.removeFromSuperView();
		}
		OfficerUpgradeSelectView selectView2 = (OfficerUpgradeSelectView) MainController.mainView
			.findViewById(22223);
		if (selectView2 != null) {
			selectView2.removeFromSuperView();
		}
		OfficerUpgradeSkillView skillView2 = (OfficerUpgradeSkillView) MainController.mainView
			.findViewById(22222);
		if (skillView2 != null) {
			skillView2.removeFromSuperView();
		}
	}

	/**
	 * Does nothing without a selected officer. Loading is shown only when requestUpgradesSkill
	 * returns true; the labels are refreshed later through updateByResponseDone.
	 */
	public void doUpgrade(View view) {
		boolean ret = false;
		if (selectOfficer != null) {
			ret = RequestSender.requestUpgradesSkill(this.selectOfficer.avatarID);
			if (ret) {
				startLoading();
			}
		}
	}

	/**
	 * Requests a demo of the officer's skill. Only when the request is sent does it show loading
	 * and store tab 1 and this officer in UpgradeStage.
	 */
	public void doShowDemo(View view) {
		boolean ret = false;
		if (selectOfficer != null) {
			ret = RequestSender.requestSkillDemo(this.selectOfficer.avatarID);
			if (ret) {
				startLoading();
				UpgradeStage.defaultTab = 1;
				UpgradeStage.setUpgradeOfficer(selectOfficer);
			}
		}
	}

	/**
	 * Shows a dismissable overlay with the chance and damage at the highest level this officer's
	 * grade allows. Nothing is shown when the grade has no entry there or the skill data is missing. This
	 * call also replaces skillPowerinfo and skillInfo with top-level data until the next
	 * updateBySelectOfficer.
	 */
	public void doShowTop(View view) {
		if (selectOfficer != null) {
			DesignData data = DesignData.getInstance();
			// The officer grade is the key into skillcanUpgradeTopLevel; a missing key returns
			// before any field is touched.
			Integer topLevelValue = data.skillcanUpgradeTopLevel.get(selectOfficer.getOfficerGrade());
			if (topLevelValue == null) {
				return;
			}
			int toplevel = topLevelValue;
			skillPowerinfo = data.getSkillPowerInfo(selectOfficer.getSkillID(), toplevel);
			skillInfo = data.getSkillInfo(selectOfficer.getSkillID());
			if (skillPowerinfo == null || skillInfo == null) {
				return;
			}
			// Unparsable rate or damage text falls back to the default of 0 that is passed here.
			float chanceNum = StringUtil.parseFloat(skillPowerinfo.triggerRate, 0);
			float damageNum = StringUtil.parseFloat(skillPowerinfo.damage, 0);
			DecimalFormat df = new DecimalFormat("0.00");
			String damageText = "";
			// damageType 100 shows the raw float with a percent sign, so 12.5 gives "12.5%"; type
			// 1 truncates, so 30.9 gives "30"; any other type leaves the damage text empty.
			if (skillPowerinfo.damageType == 100) {
				damageText = damageNum + "%";
			} else if (skillPowerinfo.damageType == 1) {
				damageText = String.valueOf((int) damageNum);
			}
			UIView mainView = MainController.instance().getCurrentView();
			int width = Scale(100);
			int height = Scale(57);
			int viewID = 7800;
			RelativeLayout layout = new RelativeLayout(getContext());
			// Full-screen, semi-transparent dark layer added to the current view; the box and
			// title are placed inside it.
			layout.setBackgroundColor(DataConvertUtil.getColorWithWhite(0, 0.3f));
			mainView.addView(layout, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

			RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, null, new int[] {
				RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
			ViewGroup group = ViewHelper.addUIView(layout, 0, params);
			group.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-team-warreportbase-c.png", DEFAULT_RECT));

			group.setId(viewID);

			String titleText = skillInfo.skillName + " " + toplevel + Language.LKString("UI_LV");

			// The title strip is placed ABOVE the box (viewID), and its negative bottom margin
			// makes it overlap the box's top edge.
			RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(Scale(90), Scale(12), 0, 0, 0, Scale(-10),
				new int[] { RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.ABOVE, viewID });
			TextView label = ViewHelper.addTextViewTo(layout, Color.BLACK, 12, titleText, Typeface.DEFAULT, params2);
			label.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-title-base4.png", new Rect(-1, 0, -1, 0)));
			label.setGravity(Gravity.CENTER);

			// 添加标题
			params2 = ViewHelper.getParams2(Scale(80), Scale(10), Scale(0), 0, Scale(10), 0, new int[] {
				RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
			TextView title = ViewHelper.addTextViewTo(group, 0xFFFFD154, 10, Language.LKString("TOP_LEVEL_TIPS"),
				Typeface.DEFAULT, params2);
			title.setGravity(Gravity.CENTER);
			title.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-troops-valuebase.png", new Rect(5, 5, 5, 5)));
			title.setId(viewID + 1);

			params2 = ViewHelper.getParams2(Scale(0), Scale(0), Scale(0), 0, Scale(0), 0, new int[] {
				RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
			ViewGroup center = ViewHelper.addUIView(group, 0, params2);
			center.setId(viewID + 10);

			// 该等级描述
			params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, Scale(0), Scale(10), Scale(5), 0,
				new int[] { RelativeLayout.BELOW, viewID + 1, RelativeLayout.LEFT_OF, viewID + 10 });
			TextView chance = ViewHelper.addTextViewTo(group, Color.BLACK, 11, Language.LKString("CHANCE"),
				Typeface.DEFAULT, params2);
			chance.setId(viewID + 2);
			chance.setGravity(Gravity.CENTER);

			params2 = ViewHelper.getParams2(Scale(40), RelativeLayout.LayoutParams.WRAP_CONTENT, Scale(0), Scale(10), Scale(0), 0, new int[] {
				RelativeLayout.ALIGN_TOP, chance.getId(), RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE });
			// triggerRate is treated as a fraction and formatted with two decimals, so 0.125 is
			// shown as "12.50%".
			TextView chanceValue = ViewHelper.addTextViewTo(group, Color.BLACK, 11, df.format(chanceNum * 100) + "%",
				Typeface.DEFAULT, params2);
			chanceValue.setId(viewID + 3);
			chanceValue.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-baronlya.png",
				DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
			chanceValue.setGravity(Gravity.CENTER);

			params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, Scale(0), Scale(0), Scale(5), 0,
				new int[] { RelativeLayout.BELOW, chance.getId(), RelativeLayout.ALIGN_RIGHT, chance.getId() });
			TextView damage = ViewHelper.addTextViewTo(group, Color.BLACK, 11, Language.LKString("SKILL_DAMAGE"),
				Typeface.DEFAULT, params2);
			damage.setId(viewID + 4);
			damage.setGravity(Gravity.CENTER);

			params2 = ViewHelper.getParams2(Scale(40), RelativeLayout.LayoutParams.WRAP_CONTENT, Scale(0), Scale(10), Scale(0), 0, new int[] {
				RelativeLayout.ALIGN_TOP, damage.getId(), RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE });
			TextView damageValue = ViewHelper.addTextViewTo(group, Color.BLACK, 11, damageText, Typeface.DEFAULT, params2);
			damageValue.setId(viewID + 5);
			damageValue.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-baronlya.png",
				DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
			damageValue.setGravity(Gravity.CENTER);

			// Tapping the dark layer removes it from the main view together with everything inside
			// it.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mainView.removeView(layout);
				}

			});
		}
	}

	/**
	 * Replays the upgrade visually. It snapshots both comparison boxes, places the snapshots as
	 * ImageViews at the boxes' screen positions in MainController.mainView, slides the next-level
	 * snapshot left onto the current box while pulsing it, and grows the real NextView from
	 * nothing. When the grow ends, the labels are refreshed and the snapshots are removed.
	 */
	public void doEffectAniFinish() {

		// Turning the caches off first discards any earlier bitmaps, so the getDrawingCache calls
		// below build fresh snapshots of the current content.
		NextView.setDrawingCacheEnabled(false);
		currentView.setDrawingCacheEnabled(false);
		MainView mainView = MainController.mainView;

		currentView.getGlobalVisibleRect(tempRect);
		// Saves the current box's left edge before tempRect is reused for NextView.
		int left = tempRect.left;
		RelativeLayout.LayoutParams params = ViewHelper.getTLParams(tempRect.width(), tempRect.height(), tempRect.left,
			tempRect.top);
		currentView.setDrawingCacheEnabled(true);
		Drawable currentDrawable = new BitmapDrawable(currentView.getDrawingCache());
		ImageView currentImageView = ViewHelper.addImageViewTo(mainView, currentDrawable, params);
		tempViews.add(currentImageView);

		NextView.getGlobalVisibleRect(tempRect);
		params = ViewHelper.getTLParams(tempRect.width(), tempRect.height(), tempRect.left, tempRect.top);

		NextView.setDrawingCacheEnabled(true);
		Drawable nextDrawable = new BitmapDrawable(NextView.getDrawingCache());
		ImageView tempView = ViewHelper.addImageViewTo(mainView, nextDrawable, params);
		tempViews.add(tempView);

		// Horizontal distance between the boxes; if the current box is at x 40 and the next at x
		// 160, offset is 120 and the snapshot slides by -120.
		int offset = tempRect.left - left;
		AnimationSet tempSet = new AnimationSet(false);

		//向左移动的动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// One reverse repeat makes the 200 ms grow to 1.5x shrink back, so the pulse lasts 400 ms,
		// the same as the slide.
		scaleAnimation.setRepeatCount(1);
		scaleAnimation.setRepeatMode(Animation.REVERSE);
		scaleAnimation.setDuration(200);
		tempSet.addAnimation(scaleAnimation);
		TranslateAnimation translateAnimation = new TranslateAnimation(0, -offset, 0, 0);
		translateAnimation.setDuration(400);
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		tempSet.addAnimation(translateAnimation);

		// Keeps the slid snapshot at its end position until the overlays are removed.
		tempSet.setFillAfter(true);
		tempView.startAnimation(tempSet);

		//新的图片由小变大的动画
		AnimationSet aniset = new AnimationSet(false);

		// The fade and grow wait 200 ms and run for 200 ms, ending at 400 ms with the slide;
		// fill-before keeps NextView at alpha 0 during the wait so the real box does not show
		// early.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setStartOffset(200);
		alphaAnimation.setDuration(200);
		alphaAnimation.setFillEnabled(true);
		alphaAnimation.setFillBefore(true);
		aniset.addAnimation(alphaAnimation);

		ScaleAnimation growScaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		growScaleAnimation.setStartOffset(200);
		growScaleAnimation.setDuration(200);
		aniset.addAnimation(growScaleAnimation);

		NextView.startAnimation(aniset);
		aniset.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Blocks the upgrade button so no second request starts during the animation.
				upgradeButton.setClickable(false);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Refreshes every label from the officer's new level while the snapshots still
				// cover the boxes; the cleanup is posted so it runs after this callback returns.
				updateBySelectOfficer();
				post(new Runnable() {
					public void run() {
						for (View view : tempViews) {
							ViewParent viewParent = view.getParent();
							// Only views that still have a ViewGroup parent are detached; the list
							// is then emptied and the button unblocked.
							if (viewParent instanceof ViewGroup) {
								ViewGroup parent = (ViewGroup) viewParent;
								parent.removeView(view);
							}
						}
						tempViews.clear();
						upgradeButton.setClickable(true);
					}

				});
			}

		});
	}

	/**
	 * Fills the value texts of the current box (viewID + 3 chance, viewID + 5 damage) and of the
	 * next box, where each next text shows the current value followed by a coloured increment
	 * built with the GET_COLOR_TEXT format and Html. Any TextView not found by ID is skipped.
	 */
	private void updateSkillInfo(
			ViewGroup group, int viewID, float chanceValue, float damageValue, int damageType,
			ViewGroup nextgroup, int nextviewID, float nextchanceValue, float nextdamageValue, int nextdamageType) {
		TextView chance = (TextView) group.findViewById(viewID + 3);
		TextView damage = (TextView) group.findViewById(viewID + 5);
		String damageText;
		DecimalFormat df = new DecimalFormat("0.00");
		// Damage types other than 100 and 1 leave the current damage text unchanged.
		if (damageType == 100) {
			damageText = damageValue + "%";
			if (damage != null)
				damage.setText(damageText);
		} else if (damageType == 1) {
			damageText = String.valueOf((int) damageValue);
			if (damage != null)
				damage.setText(damageText);
		}
		if (chance != null) {
			String chanceText = df.format(chanceValue * 100) + "%";
			chance.setText(chanceText);
		}
		TextView nextchance = (TextView) nextgroup.findViewById(nextviewID + 3);
		TextView nextdamage = (TextView) nextgroup.findViewById(nextviewID + 5);

		// Increments are taken on values scaled by 10000 and truncated; chance 0.25 to 0.5 gives
		// 5000 - 2500 = 2500, so 0.25, later shown as "+25.00%".
		float chanceplus = ((int) (nextchanceValue * 10000) - (int) (chanceValue * 10000)) / 10000f;
		float damageplus = ((int) (nextdamageValue * 10000) - (int) (damageValue * 10000)) / 10000f;
		String plusText;
		// If either increment is negative, both next texts are cleared; this is what happens when
		// no next level exists and zeros are passed in with non-zero current values.
		if (chanceplus < 0 || damageplus < 0) {
			if (nextdamage != null)
				nextdamage.setText("");
			if (nextchance != null)
				nextchance.setText("");

		} else {
			// Type 100 shows the increment as a float percent, for example "+5.0%"; type 1
			// truncates it to an int, for example "+3".
			if (nextdamageType == 100) {
				damageText = damageValue + "%";
				plusText = String.format(Language.LKString("GET_COLOR_TEXT"), "+" + damageplus + "%");
				if (nextdamage != null)
					nextdamage.setText(Html.fromHtml(damageText + plusText));
			} else if (nextdamageType == 1) {
				damageText = String.valueOf((int) damageValue);
				plusText = String.format(Language.LKString("GET_COLOR_TEXT"), "+" + (int) damageplus);
				if (nextdamage != null)
					nextdamage.setText(Html.fromHtml(damageText + plusText));
			}
			if (nextchance != null) {
				String chanceText = df.format(chanceValue * 100) + "%";

				plusText = String.format(Language.LKString("GET_COLOR_TEXT"), "+" + df.format(chanceplus * 100) + "%");
				nextchance.setText(Html.fromHtml(chanceText + plusText));
			}
		}
	}

	/**
	 * Does nothing without a selected officer. The level texts and head update even when skill
	 * data is missing; titles, values, description and cost change only when both the current
	 * power record and the skill record exist.
	 */
	private void updateBySelectOfficer() {
		if (selectOfficer != null) {
			DesignData data = DesignData.getInstance();
			String toplevel = Language.LKString("SKILL_LEVEL_MAX");
			// With a top level for the grade, the text is the max label followed by that number;
			// otherwise only the label is shown.
			if (data.skillcanUpgradeTopLevel.get(selectOfficer.getOfficerGrade()) != null)
				toplevel = Language.LKString("SKILL_LEVEL_MAX")
					+ data.skillcanUpgradeTopLevel.get(selectOfficer.getOfficerGrade());
			levelView.setText(toplevel);
			levelTips.setText(Language.LKString("SKILL_LEVEL_DESCRIPTION"));
			headView.update(selectOfficer);
			skillPowerinfo = data.getSkillPowerInfo(selectOfficer.getSkillID(), selectOfficer.skillLevel);
			nextSkillPowerinfo = data.getSkillPowerInfo(selectOfficer.getSkillID(), selectOfficer.skillLevel + 1);
			skillInfo = data.getSkillInfo(selectOfficer.getSkillID());
			if (skillPowerinfo != null && skillInfo != null) {
				String title = skillInfo.skillName + " " + selectOfficer.skillLevel + Language.LKString("UI_LV");

				TitleView.setText(title);
				// 添加类型描述
				int typeid = skillInfo.typeDesc;
				// typeDesc values outside 1 to 3 leave the type texts as they were.
				switch (typeid) {
					case 1:
						growingView.setText(Language.LKString("SKILL_TYPE_1"));
						growingTips.setText(Language.LKString("SKILL_TYPE_DESC_1"));
						break;
					case 2:
						growingView.setText(Language.LKString("SKILL_TYPE_2"));
						growingTips.setText(Language.LKString("SKILL_TYPE_DESC_2"));
						break;
					case 3:
						growingView.setText(Language.LKString("SKILL_TYPE_3"));
						growingTips.setText(Language.LKString("SKILL_TYPE_DESC_3"));
						break;
					default:
						break;

				}
				//数据更新
				float chanceValue = StringUtil.parseFloat(skillPowerinfo.triggerRate, 0);
				float damageValue = StringUtil.parseFloat(skillPowerinfo.damage, 0);
				float nextchanceValue;
				float nextdamageValue;
				//更新当前技能等级状态
				if (nextSkillPowerinfo != null) {
					nextchanceValue = StringUtil.parseFloat(nextSkillPowerinfo.triggerRate, 0);
					nextdamageValue = StringUtil.parseFloat(nextSkillPowerinfo.damage, 0);

					updateSkillInfo(
						currentView, SKILL_CURRENT_VIEW_ID, chanceValue, damageValue, skillPowerinfo.damageType,
						NextView, SKILL_NEXT_VIEW_ID, nextchanceValue, nextdamageValue,
						nextSkillPowerinfo.damageType);

				} else {
					// No next level: zeros with damage type 1 are passed, which clears the next
					// box whenever a current value is above zero.
					updateSkillInfo(
						currentView, SKILL_CURRENT_VIEW_ID, chanceValue, damageValue, skillPowerinfo.damageType,
						NextView, SKILL_NEXT_VIEW_ID, 0, 0, 1);
				}
				//更新描述
				int maxDamageValue;
				String skillDesc = skillInfo.description;
				maxDamageValue = skillPowerinfo.maxDamage;

				// The [o.m] placeholder gets the damage, with a percent sign for type 100 (12.5
				// becomes "12.5%"), and [o.t] gets maxDamage.
				if (skillPowerinfo.damageType == 100) {
					skillDesc = skillDesc.replace("[o.m]", damageValue + "%");
				} else {
					skillDesc = skillDesc.replace("[o.m]", String.valueOf(damageValue));
				}
				skillDesc = skillDesc.replace("[o.m]", String.valueOf(damageValue));
				skillDesc = skillDesc.replace("[o.t]", String.valueOf(maxDamageValue));
				// 设置描述
				description.setText(skillDesc);

				// The cost is comma-separated; the second field is the count needed and is
				// compared with the held count of item 29996. For "x,3" with 2 held, the icon
				// shows 3 in red. A cost with fewer than two fields leaves the icon unchanged.
				String cost = data.getSkillUpgradeCost(selectOfficer.getOfficerGrade(), selectOfficer.skillLevel);
				String[] per = cost.split(",");
				if (per != null && per.length > 1) {
					StringUtil.intValue(per[0], 0);
					int count = StringUtil.intValue(per[1], 0);
					GameContext context = GameContext.getInstance();
					int itemCount = context.getItemCount(29996);
					if (count > itemCount) {
						this.needItemIconView.setValueWithColor(count, Color.RED);
					} else {
						this.needItemIconView.setValueWithColor(count, Color.BLACK);
					}
				}
			}

		}
	}

	/**
	 * Listener callbacks with no action; the upgrade animation uses its own anonymous listener in
	 * doEffectAniFinish.
	 */
	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Runnable callback with no action.
	 */
	@Override
	public void run() {

	}

	/**
	 * Indices 0, 1 and 2 all add the same upgrade-star action and set UpgradeView.tapindex to 3;
	 * any other index does nothing.
	 */
	@Override
	public void tabSelected(TabPanelView tabPanelView, int newIndex) {
		switch (newIndex) {
			case 0:
			case 1: {
				Action action = new Action(GameAction.ACTION_OFFICER_UPGRADESTAR);
				ActionManager.addAction(action);
				UpgradeView.tapindex = 3;
				break;
			}
			case 2: {
				Action action = new Action(GameAction.ACTION_OFFICER_UPGRADESTAR);
				ActionManager.addAction(action);
				UpgradeView.tapindex = 3;
				break;
			}
		}
	}

	/**
	 * Uses only the first officer in the list; a null or empty list leaves the current selection
	 * and labels unchanged.
	 */
	@Override
	public void confirmSelectOfficer(View view, List<Officer> officers) {
		if (officers != null && officers.size() != 0) {
			// Empties the overlay list before the labels are refilled for the new officer.
			tempViews.clear();
			this.selectOfficer = officers.get(0);
			updateBySelectOfficer();
		}
	}

	/**
	 * After the parent's handling, a click on the head opens the officer selection view.
	 */
	@Override
	public void doNormalClick(View view) {
		super.doNormalClick(view);
		if (view == headView) {
			addOfficerSelectionView(3);
		}

	}

	/**
	 * Runs in this order: hide loading, refresh resources, then start the upgrade animation, which
	 * ends by refilling the labels.
	 */
	@Override
	public void updateByResponseDone(Action responseAction) {
		stopLoading();
		updateResource();
		doEffectAniFinish();
	}

	/**
	 * Gives the officer selection view the officer it should show as selected.
	 */
	@Override
	public Officer getOfficerSelectionViewSelectedOfficer() {
		return this.selectOfficer;
	}

	@Override
	public List<Officer> getOfficerSelectionViewOfficers() {
		return this.officers;
	}

	/**
	 * Exposes the head view as the select-officer button and, below, the upgrade button as the
	 * confirm button.
	 */
	@Override
	public View getSelectedOfficerButton() {
		return this.headView;
	}

	@Override
	public View getConfirmUpgradeButton() {
		return upgradeButton;
	}

	/**
	 * Runs the parent's refresh first, then updates this panel's own resource label.
	 */
	@Override
	public void updateResource() {
		super.updateResource();
		// The label exists once the constructor has run. Without a city the label keeps its
		// current values.
		if (null != cityResourceLabel) {
			GameContext context = GameContext.getInstance();
			if (context.city != null) {
				cityResourceLabel.updateInfo(context.city.cityResource);
			}
		}
	}

}
