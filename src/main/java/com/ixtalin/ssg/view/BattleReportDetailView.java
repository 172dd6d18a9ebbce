/*
 * Shows a battle report screen built on GameView. The one-argument constructor lays out my and the
 * enemy's officer info on the left and right, a central win or lose illustration with a result
 * badge, a replay button under it, and a reward strip at the bottom. The two-argument constructor
 * shows only an enemy info view in a smaller frame. updateBattle fills the full layout from a
 * BattleEvent, uptateEnemy fills only the title and the enemy view, and setInfoIndex switches the
 * info tabs.
 */
package com.ixtalin.ssg.view;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.battle.BattleInfoView;

public class BattleReportDetailView extends GameView {
	/**
	 * Spacing used for the margins throughout the layout.
	 */
	public static final int VIEW_SPACE = Scale2x(8);
	/**
	 * Chunk and padding rects passed when the illustration frame image is scaled.
	 */
	public final static Rect DEFAULT_RESULT_CHUCK = new Rect(40, 40, 40, 40);
	public final static Rect DEFAULT_RESULT_PADDING = new Rect(18, 20, 18, 20);

	private final static int ALPHA_CHANGE_VALUE = 10;
	private int battleType = -1;

	private static ColorMatrixColorFilter cf = null;

	private int alpha = 0;
	private int alphaChange = ALPHA_CHANGE_VALUE;

	private TextButton replayButton;

	private BattleEvent event = null;
	private BattleInfoView myInfoView;
	private BattleInfoView enemyInfoView;
	private ImageView resultImageView;
	private RewardView rewardView;
	private BattleResultView resultView;

	/**
	 * Consecutive child ids from 0x100 to 0x103, used as RelativeLayout anchors.
	 */
	private final static int MY_OFFICER_INFO_VIEW_ID = 0x100;
	private final static int ENEMY_OFFICER_INFO_VIEW_ID = MY_OFFICER_INFO_VIEW_ID + 1;
	private final static int REWARD_VIEW_ID = ENEMY_OFFICER_INFO_VIEW_ID + 1;
	private final static int RESULT_VIEW_ID = REWARD_VIEW_ID + 1;

	public BattleReportDetailView(int aType) {
		super();

		// Both constructors give this view the id 1502.
		setId(1502);
		this.battleType = aType;

		hasBottomView = false;
		initWithTitle("", false);
		addBackground();

		RelativeLayout.LayoutParams params;
		// The content area fills mainContentView above the reward strip. The ABOVE rule is
		// resolved at layout time, so the reward view can be added later.
		params = ViewHelper.getParams2(-1, -1, null, new int[] { RelativeLayout.ABOVE, REWARD_VIEW_ID });
		ViewGroup contentView = ViewHelper.addUIView(mainContentView, params);

		// add info
		myInfoView = addOfficerInfo(true, contentView);
		myInfoView.setId(MY_OFFICER_INFO_VIEW_ID);

		enemyInfoView = addOfficerInfo(false, contentView);
		enemyInfoView.setId(ENEMY_OFFICER_INFO_VIEW_ID);

		// add result
		addReportResultView(contentView);

		// add battle replay
		addReplayButton(contentView);

		// add reward
		addRewardView();
	}

	/**
	 * Two-argument layout with only the enemy info view. The replay button, reward, result and my
	 * info views are not created here, so methods that use them need the one-argument layout.
	 */
	public BattleReportDetailView(int aType, boolean boss) {
		super();

		setId(1502);
		this.battleType = aType;

		hasBottomView = false;
		initWithTitleSmall("", false);

		RelativeLayout.LayoutParams params;
		params = ViewHelper.getParams2(-1, -1, null, new int[] { RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
		ViewGroup contentView = ViewHelper.addUIView(mainContentView, params);

		// add info
		enemyInfoView = addOfficerInfoatDefeat(contentView);
		// Adds CENTER_IN_PARENT to the params the view was created with, then reapplies them.
		params = (RelativeLayout.LayoutParams) enemyInfoView.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		enemyInfoView.setLayoutParams(params);

		enemyInfoView.setId(ENEMY_OFFICER_INFO_VIEW_ID);

	}

	@Override
	public void viewLogic() {

	}

	@Override
	public void render(Renderer r) {

	}

	@Override
	public void clean() {

	}

	private void addReplayButton(ViewGroup parentView) {
		RelativeLayout.LayoutParams params;
		// The button sits below the result illustration and is centered horizontally; -1 is
		// RelativeLayout.TRUE.
		params = ViewHelper.getParams2(-2, -2, 0, 0, VIEW_SPACE, 0, new int[] { RelativeLayout.BELOW, RESULT_VIEW_ID,
				RelativeLayout.CENTER_HORIZONTAL, -1 });
		// The button is created with this view and the action name showBattle; setReplayTarget
		// later replaces both.
		replayButton = ViewHelper.addTextButtonTo(parentView, 0, this, "showBattle", Language.LKString("UI_BATTLE_REPLAY"), params);
	}

	public void showBattle(View aView) {
	}

	private void addRewardView()
	{
		// Reward strip, 40 units high, across the bottom of mainContentView and outside the
		// content area anchored above it.
		rewardView = new RewardView(null);
		rewardView.setId(REWARD_VIEW_ID);

		RelativeLayout.LayoutParams params;
		params = ViewHelper.getParams2(-1, Scale2x(40), VIEW_SPACE, VIEW_SPACE, 0, VIEW_SPACE, new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });		
		mainContentView.addView(rewardView, params);
	}

	private void addReportResultView(ViewGroup parentView) {
		RelativeLayout.LayoutParams params;
		// add result image
		resultImageView = new ImageView(getContext());
		Drawable image = DeviceInfo.getScaleImage("commander-avater-base.png", DEFAULT_RESULT_CHUCK, DEFAULT_RESULT_PADDING);
		resultImageView.setBackgroundDrawable(image);

		image = DeviceInfo.getScaleImage("bg-win-illustration.png");
		resultImageView.setImageDrawable(image);
		resultImageView.setId(RESULT_VIEW_ID);

		int width = Scale2x(180);
		// The height keeps a 145:101 aspect; for example, a width of 180 gives 125 after integer
		// division.
		int heigh = width * 101 / 145;
		params = ViewHelper.getParams2(width, heigh, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
		parentView.addView(resultImageView, params);

		// add border
		View boreder = new View(getContext());
		boreder.setBackgroundDrawable(DeviceInfo.getScaleImage("commander-avater-base-coner.png", DEFAULT_RESULT_CHUCK));
		// The corner frame reuses the same params object, so it has the illustration's size and
		// position.
		parentView.addView(boreder, params);

		// add Result
		int buttonWidth = Scale2x(58);
		int buttonHeigh = Scale2x(35);
		resultView = new BattleResultView();
		// The 58x35 badge is centered and aligned to the illustration's top with a -12 top margin,
		// so it rises above the top edge.
		params = ViewHelper.getParams2(buttonWidth, buttonHeigh, 0, 0, -Scale2x(12), 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1,
				RelativeLayout.ALIGN_TOP, RESULT_VIEW_ID });
		parentView.addView(resultView, params);
	}

	private BattleInfoView addOfficerInfo(boolean myView, ViewGroup contentView) {
		BattleInfoView view = new BattleInfoView(myView, this);

		int width = -2;
		int height = -2;
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, VIEW_SPACE, VIEW_SPACE, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, -1 });

		// The enemy view is moved to the right edge; the own view stays on the left. Both are
		// vertically centered.
		if (!myView) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		contentView.addView(view, params);
		return view;
	}

	private BattleInfoView addOfficerInfoatDefeat(ViewGroup contentView) {
		BattleInfoView view = new BattleInfoView(false, this);

		int width = -2;
		int height = -2;
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, VIEW_SPACE, VIEW_SPACE, 0, VIEW_SPACE,
				new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });

		contentView.addView(view, params);
		return view;
	}

	private void addSmallBackground() {
		Drawable image = null;

		// bg
		image = DeviceInfo.getScaleImage("bg-menubase-b.png.png");
		mainContentView.setBackgroundDrawable(image);

		RelativeLayout.LayoutParams params;
		params = ViewHelper.getParams2(-1, -1, null, new int[] { RelativeLayout.ALIGN_PARENT_LEFT, -1,
				RelativeLayout.ALIGN_PARENT_TOP, -1 });

		mainContentView.setLayoutParams(params);

	}

	/**
	 * Adds a 248x134 decorative pattern in the bottom-right corner of mainContentView, inset 6
	 * units and drawn at alpha 120 of 255.
	 */
	private void addBackground() {
		Drawable image = null;

		// bg
		View bgView = new View(getContext());
		image = DeviceInfo.getScaleImage("bg-menubase-pattern-a.png");
		bgView.setBackgroundDrawable(image);

		int space = Scale2x(6);
		RelativeLayout.LayoutParams params;
		params = ViewHelper.getParamsOne(Scale2x(248), Scale2x(134), null, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.ALIGN_PARENT_BOTTOM });
		params.rightMargin = space;
		params.bottomMargin = space;

		image.setAlpha(120);
		mainContentView.addView(bgView, params);
	}

	/**
	 * Needs the one-argument layout, since only that layout creates replayButton.
	 */
	public void setReplayTarget(OnClickListener listener, String action) {
		replayButton.setOnClickListener(listener, action);
	}

	// event
	public void uptateEnemy(BattleEvent aBattle) {
		// Touches only the title and the enemy view, so it also works in the two-argument layout.
		// A null battle is stored but changes nothing on screen.
		this.event = aBattle;

		if (aBattle != null) {
			this.title.setText(aBattle.getDisplayTitle());
			event.getReward();
			enemyInfoView.update(this.event);
		}
	}

	public void updateBattle(BattleEvent aBattleevent) {
		this.event = aBattleevent;
		if (aBattleevent != null) {
			this.titleLabel.setText(aBattleevent.getDisplayTitle());

			RewardData rewardData = event.getReward();
			boolean win = aBattleevent.isMyCityWin();
			// Only battle type 2 passes the real outcome to the reward view; other types always
			// show rewards as won, while the badge and the illustration follow win.
			boolean won = true;
			if (aBattleevent.battleType == 2) {
				won = win;
			}

			rewardView.update(rewardData, won);
			myInfoView.update(this.event);
			enemyInfoView.update(this.event);
			resultView.update(win);

			String imageName = "bg-lose-illustration.png";
			if (win) {
				imageName = "bg-win-illustration.png";
			} 
			Drawable image = DeviceInfo.getScaleImage(imageName);
			resultImageView.setImageDrawable(image);
		}
	}

	public void setInfoIndex(int index) {

		if (myInfoView != null) {
			myInfoView.setCurrentTabIndex(index);
		}

		// myInfoView is null in the two-argument layout, so it is checked first; enemyInfoView
		// exists in both layouts.
		enemyInfoView.setCurrentTabIndex(index);
	}
}
