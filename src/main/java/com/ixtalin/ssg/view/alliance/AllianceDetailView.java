/*
 * Shows one alliance's details: country icon, level, flag, four stacked info rows and a slogan box
 * with a modify button. The constructor builds every widget with placeholder content.
 * updateWithAlliance, the delegate callback, fills them in and records originalSlogan.
 * doModifySlogan compares against originalSlogan before queueing ACTION_UPDATE_SLOGAN. Editing the
 * slogan and the modify button are turned on only for a rank value of 2.
 */
package com.ixtalin.ssg.view.alliance;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.RestrictionsTextField;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class AllianceDetailView extends UIMainView implements AllianceViewDelegate {

	ViewGroup sloganBgView;
	TextView levelLabel;
	private FlagImageView allianceImageView;
	TextView leaderNameLabel;
	TextView sloganTextView;
	TextButton modifyButton;
	TextView rankLabel;
	float keyboardAniInterval;
	String originalSlogan;
	RelativeLayout.LayoutParams sloganNewFrame;
	TextView devLabel;
	boolean sloganTextViewEditing;
	boolean sloganTextViewBeginEditing;
	TextView countLabel;
	ImageView countryImageView;
	/**
	 * Id for the next info row; each row is placed BELOW the row whose id is one less.
	 */
	private int tempViewID;

	public AllianceDetailView() {
		addBaseInfo();
		addSloganInfo();
		addActionButton();
	}

	private void addBaseInfo() {
		RelativeLayout.LayoutParams rect;

		// Country 0 is only a placeholder at build time; updateCountry replaces the image once
		// data arrives.
		int countryID = 0;
		String countryName = Common.getImageByCountryID(countryID);
		Common.getTextColorByCountryID(countryID);
		rect = ViewHelper.getParams2(Scale2x(26), Scale2x(26), Scale2x(17), 0, Scale2x(24), 0, new int[] {});
		countryImageView = ViewHelper.addImageViewTo(this, countryName, rect);
		// level_label
		rect = ViewHelper.getParams2(Scale2x(26), Scale2x(26), Scale2x(55), 0, Scale2x(24), 0, new int[] {});
		levelLabel = ViewHelper.addLevelLabel(this, rect);

		rect = ViewHelper.getParams2(Scale2x(40), Scale2x(40), Scale2x(95), 0, Scale2x(16), 0, new int[] {});
		// The flag's text and colour stay unset until updateWithAlliance.
		allianceImageView = new FlagImageView();
		addView(allianceImageView, rect);

		// top show
		tempViewID = 1200;
		// OWNER_STRING
		leaderNameLabel = addInfoLabel(Language.LKUString("UI_ALLIANCE_OWNER"), 1);
		// CURRENT_MEMBER_NUMBER
		countLabel = addInfoLabel(Language.LKUString("UI_PEOPLE_NUMBER"), 1);
		// CURRENT_RANK_LABEL
		rankLabel = addInfoLabel(Language.LKUString("UI_RANK"), 1);
		// WAIT_FINISH_DEV
		devLabel = addInfoLabel(Language.LKUString("UI_DEVELOPING_VALUE"), 2);
	}

	/**
	 * Each call wraps a title and a value in its own RelativeLayout. The first row, at id 1200,
	 * gets a top margin of Scale2x(50) and the rest get Scale2x(5). Ids run 1200 (leader), 1201
	 * (members), 1202 (rank) and 1203 (development). Type 1 gives an image label showing "-", and
	 * any other type gives a ResourceItem with the player-mark icon.
	 */
	private TextView addInfoLabel(String title, int type) {
		RelativeLayout.LayoutParams rect;

		RelativeLayout layout = new RelativeLayout(getContext());
		int y = tempViewID == 1200 ? Scale2x(50) : Scale2x(5);
		rect = ViewHelper.getParams2(-2, -2, Scale2x(17), 0, y, 0, new int[] { RelativeLayout.BELOW, tempViewID - 1 });
		addView(layout, rect);

		// title label
		rect = ViewHelper.getParams2(-2, -2, 0, 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, -1 });
		ViewHelper.addShadowTextViewTo(layout, Color.WHITE, Color.BLACK, 18, title, rect);

		TextView valueLabel = null;
		if (type == 1) {
			rect = ViewHelper.getParams2(Scale2x(115), Scale2x(30), Scale2x(45), 0, 0, 0, new int[] {
					RelativeLayout.CENTER_VERTICAL, -1 });
			valueLabel = ViewHelper.addImageLabelTo(layout, "-", 14, Color.WHITE, Color.BLACK, "officer-name-base.png", rect);
			valueLabel.setTypeface(Typeface.DEFAULT);
		} else {
			rect = ViewHelper.getParams2(Scale2x(105), Scale2x(30), Scale2x(60), 0, 0, 0, new int[] {
					RelativeLayout.CENTER_VERTICAL, -1 });
			Typeface font = Typeface.DEFAULT;
			valueLabel = new ResourceItem("icon-player-mark.png", title, true);
			layout.addView(valueLabel, rect);
			valueLabel.setTextSize(14);
			valueLabel.setTypeface(font);
		}
		// The id is set only after the row is built, then incremented, so the next call anchors
		// below this row.
		layout.setId(tempViewID);
		tempViewID++;
		return valueLabel;
	}

	/**
	 * Must run before addActionButton, which adds the modify button into the sloganBgView stored
	 * here.
	 */
	private void addSloganInfo() {
		RelativeLayout.LayoutParams rect;
		rect = ViewHelper.getParams2(-1, -1, Scale2x(200), Scale2x(8), Scale2x(10), Scale2x(10), new int[] {});
		Drawable img = DeviceInfo.getScaleImage("bg-team-warreportbase.png", new Rect(20, 20, 20, 20));
		ViewGroup alliance_slogan_notice_bg = ViewHelper.addStretchableImage(this, img, rect);

		// title
		rect = ViewHelper.getParams2(-1, Scale2x(30), Scale2x(8), Scale2x(8), Scale2x(6), 0, new int[] {});
		TextView titleLabel = ViewHelper.addImageLabelTo(alliance_slogan_notice_bg, Language
				.LKString("UI_ALLIANCE_SLOGAN"), 18, Color.WHITE, Color.BLACK, "bg-table-detail-title.png", new Rect(15,
				15, 15, 15), rect);
		titleLabel.setId(0x7680);
		// MSG
		rect = ViewHelper.getParams2(-1, -1, Scale2x(6), Scale2x(6), Scale2x(30), Scale2x(30), new int[] {});
		RestrictionsTextField sloganField = ViewHelper.addEditTextTo(alliance_slogan_notice_bg, 555, 0, false, "", "", rect);
		// The edit field's own background is removed, so only the stretched report backdrop shows
		// behind the text.
		sloganField.setBackgroundDrawable(null);
		sloganTextView = sloganField;
		sloganTextView.setGravity(Gravity.LEFT | Gravity.TOP);
		sloganBgView = alliance_slogan_notice_bg;
	}

	private void addActionButton() {
		RelativeLayout.LayoutParams rect;

		// modify button
		rect = ViewHelper.getParams2(-2, -2, 0, Scale2x(15), 0, Scale2x(15), new int[] {
				RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
		modifyButton = ViewHelper.addTextButtonTo(sloganBgView, 0, this, "doModifySlogan", Language
				.LKString("UI_ALLIANCE_MODIFY"), rect);
	}

	/**
	 * Needs updateWithAlliance to have run first, since originalSlogan is set only there. An
	 * unchanged slogan queues nothing.
	 */
	public void doModifySlogan(View sender) {
		String sslogan = sloganTextView.getText().toString();
		if (!originalSlogan.equals(sslogan)) {
			Action action = new Action(GameAction.ACTION_UPDATE_SLOGAN);
			action.string0 = sslogan;
			ActionManager.addAction(action);
		}
	}

	@Override
	public void updateWithAlliance(Alliance aAlliance, int aUserRank) {
		int countryID = aAlliance.countryID;
		updateCountry(countryID);
		originalSlogan = aAlliance.slogan;

		levelLabel.setText(String.valueOf(aAlliance.level));

		leaderNameLabel.setText(aAlliance.leaderName);
		// Shown as members over capacity, for example 12 members of 30 gives "12/30".
		countLabel.setText(String.format("%d/%d", aAlliance.memberCount, aAlliance.memberCapacity));
		rankLabel.setText(String.valueOf(aAlliance.rank));
		devLabel.setText(String.valueOf(aAlliance.devCount));

		// only view type 2 may edit the slogan
		modifyButton.setVisibility(aUserRank == 2 ? View.VISIBLE : View.GONE);

		// Editing follows the same rank test as the button's visibility, so other ranks see the
		// slogan read-only.
		sloganTextView.setEnabled(aUserRank == 2);
		sloganTextView.setText(aAlliance.slogan);

		// Update ImageView
		allianceImageView.setText(aAlliance.flagName);
		allianceImageView.setFlagColor(DeviceInfo.getFlagColor(aAlliance.flagColor));
	}

	/**
	 * The image name comes from Common.getImageByCountryID and is loaded as a scaled drawable.
	 */
	private void updateCountry(int aCountryID) {
		String countryImageName = String.format("COUNTRY_%d", aCountryID);
		countryImageName = Common.getImageByCountryID(aCountryID);
		countryImageView.setImageDrawable(DeviceInfo.getScaleImage(countryImageName));
	}
}
