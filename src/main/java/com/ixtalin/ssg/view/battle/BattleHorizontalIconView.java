/*
 * Builds a battle header with an officer portrait, a commander name plate and an officer name
 * plate. All three are placed with RelativeLayout rules keyed on fixed view ids. The constructor
 * flag mirrors the arrangement. With true, the commander plate comes first, the icon sits to its
 * right, and the officer plate sits under the commander plate, left of the icon. With false, the
 * icon comes first and both plates sit to its right. updateOfficer fills all three views from an
 * Officer and picks blue or red styling by whether the side is the player's own.
 */
package com.ixtalin.ssg.view.battle;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

public class BattleHorizontalIconView extends UIMainView {
	/**
	 * These ids anchor the RelativeLayout rules here. CampaignBattleAdapter also anchors a
	 * population item to OFFICER_ICON_VIEW_ID and OFFICER_NAME_VIEW_ID, so changing them moves
	 * that item too.
	 */
	public static final int OFFICER_ICON_VIEW_ID = 256,
			COMMANDER_NAME_VIEW_ID = 257, OFFICER_NAME_VIEW_ID = 258;

	public static final Rect DEFAULT_COMMANDER_RECT = new Rect(20, 12, 20, 12),
			DEFAULT_OFFICER_RECT = new Rect(20, 15, 20, 15);

	public static final int OFFICER_ICON_VIEW_SIZE = Scale2x(50);

	/**
	 * Negative offsets handed to ViewHelper.getParams2 for both name plates; the officer plate
	 * takes a further 7 off the horizontal pair.
	 */
	private static final int NAME_VIEW_OFFSET_X = -3, NAME_VIEW_OFFSET_Y = -6;

	private OfficerHeadIconView iconView = null;
	
	private TextView commanderText, officerNameText;

	public BattleHorizontalIconView(boolean officer) {
		addCommanderName(officer);
		addOfficerName(officer);
		addOfficerIcon(officer);
	}

	private void addOfficerIcon(boolean officer) {
		RelativeLayout.LayoutParams params = ViewHelper.getParamsOne(
				OFFICER_ICON_VIEW_SIZE, OFFICER_ICON_VIEW_SIZE);

		// With false there is no horizontal rule here, so the icon keeps the parent's leading edge
		// and the commander plate is the one placed RIGHT_OF it.
		if (officer)
			params.addRule(RelativeLayout.RIGHT_OF, COMMANDER_NAME_VIEW_ID);

		iconView = new OfficerHeadIconView(0);
		iconView.setClickable(false);
		iconView.neverShowRound = true;
		iconView.setId(OFFICER_ICON_VIEW_ID);
		addView(iconView, params);
	}

	private void addCommanderName(boolean officer) {
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(
				Scale2x(100), RelativeLayout.LayoutParams.WRAP_CONTENT,
				NAME_VIEW_OFFSET_X, NAME_VIEW_OFFSET_X, NAME_VIEW_OFFSET_Y,
				NAME_VIEW_OFFSET_Y);
		// This rule is the mirror of the one in addOfficerIcon. Only one of the two is ever
		// applied, so the icon and the commander plate never reference each other in a cycle.
		if (!officer)
			params.addRule(RelativeLayout.RIGHT_OF, OFFICER_ICON_VIEW_ID);

		commanderText = ViewHelper.addShadowTextViewTo(this, Color.BLACK, Color.WHITE,
				12, " ", params);

		Drawable famousIcon = DeviceInfo.getScaleImage("icon-famous-0.png");
		int iconSize = Scale2x(18);
		// setCompoundDrawables draws with the drawable's existing bounds, so the icon must be
		// sized here or it would not show.
		famousIcon.setBounds(0, 0, iconSize, iconSize);
		Drawable leftDrawable = null, rightDrawable = null;
		int hp = 0, bp = 0;
		int p = 16;
		// The padding goes on the side opposite the icon, since setPadding takes left, top, right,
		// bottom. With true the icon is on the right and the left padding is 16; with false the
		// icon is on the left and the right padding is 16.
		if (officer) {
			rightDrawable = famousIcon;
			hp = p;
		} else {
			leftDrawable = famousIcon;
			bp = p;
		}

		commanderText.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
		commanderText.setId(COMMANDER_NAME_VIEW_ID);
		commanderText.setGravity(Gravity.CENTER);

		// StateListDrawable uses the first matching state, so the selected entry must precede the
		// enabled one. A selected plate shows blue; any other enabled plate shows red.
		StateListDrawable d = new StateListDrawable();
		d.addState(SELECTED_STATE_SET, DeviceInfo.getScaleImage(
				"commander-name-base-blue.png",
				DEFAULT_COMMANDER_RECT));
		d.addState(ENABLED_STATE_SET, DeviceInfo.getScaleImage(
				"commander-name-base-red.png",
				DEFAULT_COMMANDER_RECT));

		commanderText.setBackgroundDrawable(d);
		int t = 3;
		commanderText.setPadding(hp, t, bp, t);
	}

	private void addOfficerName(boolean officer) {
		officerNameText = new TextView(getContext());

		Drawable imageDrawable = DeviceInfo.getScaleImage(
				"officer-name-base.png",
				DEFAULT_OFFICER_RECT);
		officerNameText.setBackgroundDrawable(imageDrawable);
		int ph = Scale2x(10), pv = Scale2x(5);
		officerNameText.setPadding(ph, pv, ph, pv);
		officerNameText.setTextSize(10);
		officerNameText.setTextColor(Color.argb(255, 34, 21, 2));
		officerNameText.setGravity(Gravity.CENTER);
		officerNameText.setTypeface(GAME_FONT);
		officerNameText.setId(OFFICER_NAME_VIEW_ID);

		RelativeLayout.LayoutParams params = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
				NAME_VIEW_OFFSET_X - 7, NAME_VIEW_OFFSET_X - 7,
				NAME_VIEW_OFFSET_Y, NAME_VIEW_OFFSET_Y, RelativeLayout.BELOW,
				COMMANDER_NAME_VIEW_ID);
		// The officer plate goes under the commander plate and on the side of the icon where the
		// commander plate also sits, so both plates form one column beside the portrait.
		params.addRule(officer ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF,
				OFFICER_ICON_VIEW_ID);
		addView(officerNameText, params);
	}

	/**
	 * Does nothing when officer is null, so the previous contents stay. name is the commander
	 * name, and vipLevel is passed on to the portrait.
	 */
	public void updateOfficer(Officer officer, boolean myself, String name,
			int vipLevel) {
		if (officer != null) {
			iconView.updateOfficer(officer);
			iconView.setVipLevel(vipLevel);
			iconView.setBackgroundDrawable(DeviceInfo.getScaleImage(
					myself ? "icon-base-blue.png"
							: "icon-base-red.png"));
			officerNameText.setText(officer.name);
			commanderText.setText(name);

			// Selecting the plate switches its StateListDrawable to the blue background for the
			// player's own side.
			commanderText.setSelected((myself));
		}
	}

}
