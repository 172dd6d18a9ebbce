/*
 * Builds an alliance-creation form over a full-screen backdrop: a name field, a one-letter flag
 * field, a colour picker, a requirement row and a create button. The constructor order matters.
 * addMainView must run before addTitle and addBackButton, which anchor to MAIN_VIEW_ID.
 * setupCheckFlag must run before initContentView, which colours the requirement text from
 * checkflag. tempData must hold its three slots before the flag watcher can fire. doCreate fills
 * tempData with the name and colour, and startAllianceCreate rechecks level, gold and gem against
 * live values before queueing the create action.
 */
package com.ixtalin.ssg.view.alliance;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.ColorPickerView;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.RestrictionsTextField;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;

public class AllianceCreateView extends GameView {

	/**
	 * Id of the centred panel; the title is placed ABOVE it and the back button aligns to its
	 * right and top edges.
	 */
	public static final int MAIN_VIEW_ID = 0xd001;

	EditText allianceNameTextField;
	private RestrictionsTextField allianceFlagTextField;
	TextView noticeLabel;
	private ColorPickerView flagColorView;
	private TextView titleText;
	private ViewGroup mainView;

	/**
	 * Requirement text is red when the player falls short of a threshold and black when it is met.
	 */
	private static final int COLOR_NOT_READY = Color.RED;
	private static final int COLOR_READY = Color.BLACK;
	/**
	 * Positions in checkflag.
	 */
	private static final int IDX_LEVEL = 0;
	private static final int IDX_GOLD = 1;
	private static final int IDX_GEM = 2;

	public AllianceListView respondTarget;
	// [isLevelReady,isGoldReady,isGemReady]
	private boolean[] checkflag = new boolean[3];

	// EXCHANGE DATA: [name, flag letter, flag color]
	private ArrayList<Object> tempData;

	/**
	 * afterTextChanged keeps slot 1 of tempData in step with the flag field. Exactly one character
	 * is mirrored onto the picker and stored: "A" gives "A". Any other length, empty or two or
	 * more, clears the picker text and sets slot 1 to null: "AB" gives null.
	 */
	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			String ss = s.toString();
			if (ss.length() == 1) {
				flagColorView.setText(ss);
				tempData.set(1, ss);
			} else {
				flagColorView.setText("");
				tempData.set(1, null);
			}
		}
	};

	/**
	 * tempData is filled before initContentView attaches the watcher, so the watcher's set(1, ...)
	 * always finds a slot.
	 */
	public AllianceCreateView() {
		setBackgroundDrawable(DeviceInfo.getScaleImage("bg-loading1.png"));
		setupCheckFlag();
		tempData = new ArrayList<Object>();
		// ArrayList.set throws on an index that does not exist yet, so all three slots are added
		// up front for the later set calls.
		tempData.add(null);
		tempData.add(null);
		tempData.add(null);
		addMainView();
		addTitle();
		initContentView();
		addBackButton();
	}

	@Override
	public void viewLogic() {
	}

	@Override
	public void render(Renderer render) {
	}

	@Override
	public void clean() {

	}

	private void addTitle() {
		Scale2x(35);
		RelativeLayout.LayoutParams rect;

		// title text
		rect = ViewHelper.getParams2(Scale2x(135), Scale2x(32), 0, 0, Scale2x(0), Scale2x(-25), new int[] {
				RelativeLayout.ABOVE, MAIN_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, -1 });
		// The title is anchored ABOVE the panel, so the panel must already exist with
		// MAIN_VIEW_ID.
		titleText = ViewHelper.addImageLabelTo(this, Language.LKString("UI_CREATE_ALLIANCE"), 18, Color.argb(255, 70,
				70, 70), 0, "bg-title-base.png", new Rect(-1, 0, -1, 0), rect);
		titleText.setId(10086);
		titleText.setGravity(Gravity.CENTER);
	}

	private void addMainView() {
		// The backdrop is added before the panel so that it sits beneath it.
		ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0, 0.3f), new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(300), Scale2x(270), 0, 0, 0, 0, new int[] {
				RelativeLayout.CENTER_IN_PARENT, -1 });
		mainView = ViewHelper.addUIView(this, 0, rect);
		mainView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-a.png", new Rect(30, 30, 30, 30)));
		mainView.setId(MAIN_VIEW_ID);
	}

	protected void addBackButton() {
		RelativeLayout.LayoutParams rect2 = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 0, Scale2x(-10), Scale2x(-10),
				Scale2x(0), new int[] { RelativeLayout.ALIGN_RIGHT, MAIN_VIEW_ID, RelativeLayout.ALIGN_TOP,
						MAIN_VIEW_ID });
		// This view and the method name removeFromSuperView are passed as the back button's click
		// target.
		backButton = ViewHelper.addBackButtonTo(this, this, "removeFromSuperView", 0, rect2);
	}

	/**
	 * Takes a one-time snapshot at construction of player level, gold and gem against the
	 * DesignData thresholds. It is used only to colour the requirement text. startAllianceCreate
	 * compares the live values again at submit time.
	 */
	private void setupCheckFlag() {
		GameContext gc = GameContext.getInstance();
		int level = gc.player.getLevel();
		int gold = gc.city.cityResource.gold;
		int gem = gc.city.cityResource.gem;
		DesignData dd = DesignData.getInstance();
		checkflag[IDX_LEVEL] = level >= dd.allianceRequireLevel;
		checkflag[IDX_GOLD] = gold >= dd.allianceCostGold;
		checkflag[IDX_GEM] = gem >= dd.allianceCostGem;
	}

	/**
	 * Children are stacked inside mainView at fixed scaled top offsets: name field at 30, flag
	 * field at 70, picker at 92. The requirement block is anchored below the picker through its id
	 * 99.
	 */
	protected void initContentView() {
		// alliance name text field
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(220), Scale2x(30), 0, 0, Scale2x(30), 0,
				new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
		RestrictionsTextField tempTextField = new RestrictionsTextField(getContext());
		tempTextField.setHint(Language.LKString("UI_ALLIANCE_CREATE_HINT"));
		tempTextField.setTypeface(Typeface.DEFAULT);
		Drawable img = DeviceInfo.getScaleImage("icon-inputbox.png", new Rect(15, 15, 15, 15));
		tempTextField.setBackgroundDrawable(img);
		tempTextField.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		tempTextField.setTextSize(13);
		mainView.addView(tempTextField, rect);
		allianceNameTextField = tempTextField;

		// flag text field
		rect = ViewHelper.getParams2(Scale2x(220), Scale2x(30), 0, 0, Scale2x(70), 0, new int[] {
				RelativeLayout.CENTER_HORIZONTAL, -1 });
		tempTextField = new RestrictionsTextField(getContext());
		tempTextField.setHint(Language.LKString("UI_ALLIANCE_CREATE_HINT2"));
		tempTextField.setTypeface(Typeface.DEFAULT);
		// The same input-box drawable from the name field is reused as this field's background.
		tempTextField.setBackgroundDrawable(img);
		tempTextField.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		tempTextField.setTextSize(13);
		mainView.addView(tempTextField, rect);
		allianceFlagTextField = tempTextField;
		// Only the flag field drives flagColorView's text and tempData slot 1; the name field is
		// read just once, in doCreate.
		allianceFlagTextField.addTextChangedListener(watcher);

		// color picker view
		rect = ViewHelper.getParams2(Scale2x(280), Scale2x(90), 0, 0, Scale2x(92), 0, new int[] {
				RelativeLayout.CENTER_HORIZONTAL, -1 });
		flagColorView = new ColorPickerView(getContext(), Scale2x(200), Scale2x(70));
		mainView.addView(flagColorView, rect);
		// Id 99 is the anchor for the content view's BELOW rule a few lines down.
		flagColorView.setId(99);

		// Select color text
		rect = ViewHelper.getParams2(Scale2x(280), Scale2x(30), 0, 0, Scale2x(105), 0, new int[] {
				RelativeLayout.CENTER_HORIZONTAL, -1 });
		TextView tmp_title = ViewHelper.addTextViewTo(mainView, COLOR_READY, 14, Language
				.LKString("UI_ALLIANCE_SELECT_COLOR"), rect);
		tmp_title.setGravity(Gravity.CENTER);

		// CONTENT VIEW
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(220), Scale2x(50), 0, 0, 0, Scale2x(65),
				new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW, 99 });
		ViewGroup contentView = ViewHelper.addUIView(mainView, 0, params);
		DesignData dd = DesignData.getInstance();
		// The ids chain the requirement row left to right. The title gets 100 and the level label
		// 101. The resource item goes RIGHT_OF 101 and takes 102.
		int idx = 100;
		// cloud background
		params = ViewHelper.getParams2(Scale2x(46), Scale2x(26), Scale2x(20), Scale2x(0), Scale2x(0), 0, new int[] {
				RelativeLayout.ALIGN_PARENT_LEFT, -1, RelativeLayout.ALIGN_PARENT_TOP, -1 });
		ImageView cloud = ViewHelper.addImageViewTo(contentView, "bg-menubase-pattern-c.png", params);
		cloud.setAlpha(140);

		// requirement title
		params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(30), 0, 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, -1,
				RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
		tmp_title = ViewHelper.addShadowTextViewTo(contentView, Color.BLACK, Color.WHITE, 17, Language
				.LKString("UI_REQUIREMENT"), params);
		tmp_title.setId(idx);
		tmp_title.setTypeface(GAME_FONT);
		// level
		params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(30), Scale2x(20), 0, 0, 0, new int[] { RelativeLayout.CENTER_IN_PARENT,
				-1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
		// The localised label gets "%d" appended. A required level of 5 renders as the label
		// followed by "5".
		String sText = Language.LKString("UI_COMMANDER_LEVEL") + "%d";
		sText = String.format(sText, dd.allianceRequireLevel);
		// For example, a requirement of 5 with a player at level 3 gives false in checkflag, so
		// the text is red.
		tmp_title = ViewHelper.addShadowTextViewTo(contentView, checkflag[IDX_LEVEL] ? COLOR_READY : COLOR_NOT_READY,
				Color.WHITE, 14, sText, params);
		tmp_title.setId(++idx);

		Typeface font = GAME_FONT;
		// Only the gem cost appears in the row. The gold requirement is still enforced in
		// startAllianceCreate.
		addResourceItem(contentView, Scale2x(70), "icon-gem.png", "", dd.allianceCostGem, 0, false, idx);

		// ALLIANCE_CREATE_BUTTON
		params = ViewHelper.getParams2(Scale2x(70), Scale2x(41), 0, 0, 0, Scale2x(15), new int[] {
				RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
		// The button calls this view's doCreate, named as a string.
		ViewHelper.addTextButtonTo(mainView, 7787, this, "doCreate", Language.LKString("UI_ALLIANCE_CREATE"), params);
	}

	/**
	 * Places a ResourceItem RIGHT_OF tagID and gives it id tagID + 1. It returns null without
	 * adding anything when width is zero or less. A value of 0 forces the ready colour.
	 */
	private ResourceItem addResourceItem(ViewGroup parent, int width, String ico, String title, int value, int maxValue,
			boolean stateFlag, int tagID) {
		ResourceItem ret = null;
		if (width <= 0) {
			return ret;
		}
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(width, Scale2x(50), Scale2x(5), 0, Scale2x(0), 0,
				new int[] { RelativeLayout.RIGHT_OF, tagID, RelativeLayout.ALIGN_PARENT_TOP, -1 });
		ret = new ResourceItem(ico, title, value, maxValue, stateFlag, true);
		ret.setId(tagID + 1);
		parent.addView(ret, rect);
		if (value == 0) {
			ret.setTextColor(COLOR_READY);
		}
		return ret;
	}

	public void doCreate(View sender) {
		String allianceName = allianceNameTextField.getText().toString();
		// Index 0 is only replaced by a name of at most 6 characters. A longer name shows the
		// text length error and nothing is queued.
		if (allianceName != null && allianceName.length() <= 6) {
			tempData.set(0, allianceName);
		} else {
			AlertView.showAlert(Language.LKString("RESTRICTIONS_TEXT_ERR_7"));
			return;
		}
		// The colour is read when the button is pressed. Slot 1 is left as the watcher last set
		// it, so it may still be null here.
		tempData.set(2, flagColorView.getChooseColor());
		callbackCreateAlliance();
	}

	private void callbackCreateAlliance() {
		startAllianceCreate(tempData);
	}

	/**
	 * Reads name, flag letter and colour back by position, then checks in order: level, gold, gem.
	 * The first shortfall shows its alert and returns, so later checks are skipped. For example,
	 * enough level but 500 gold against a cost of 1000 shows the gold alert, and gem is never
	 * tested. Only the gold message is formatted with the required amount.
	 */
	public void startAllianceCreate(ArrayList<Object> data) {
		// name
		String name = DataConvertUtil.getStringValue(data, 0);
		// flag letter
		String badage = DataConvertUtil.getStringValue(data, 1);
		// color
		int color = DataConvertUtil.getIntValue(data, 2);

		GameContext context = GameContext.getInstance();
		DesignData dd = DesignData.getInstance();
		if (context.player.getLevel() < dd.allianceRequireLevel) {
			AlertView.showAlert(Language.LKString("ALLIANCE_CREATE_LEVEL_NOT_ENOUGH"));
			return;
		}
		if (context.city.cityResource.gold < dd.allianceCostGold) {
			AlertView.showAlert(String.format(Language.LKString("ALLIANCE_CREATE_MONEY_NOT_ENOUGH"),
					dd.allianceCostGold));
			return;
		}
		if (context.city.cityResource.gem < dd.allianceCostGem) {
			AlertView.showAlert(Language.LKString("ALLIANCE_CREATE_GEM_NOT_ENOUGH"));
			return;
		}

		// create Action:
		Action action = new Action(GameAction.ACTION_CREATE_ALLIANCE);
		action.string0 = name;
		action.string1 = badage;
		action.int0 = color;
		// The action is only queued. This method neither closes the view nor deducts any
		// resources.
		ActionManager.addAction(action);
	}
}
