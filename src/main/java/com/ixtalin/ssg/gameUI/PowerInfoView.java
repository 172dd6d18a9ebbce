/*
 * Builds one tile for a single army type: the unit icon, with up to seven attribute lines to its
 * right. Each line shows the flat and percentage bonuses that ArmyData derives for that property
 * from the given powers. The lines are stacked by view ID starting at 300, and each line is placed
 * below the one before it.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PowerInfoView extends UIMainView {
	private static final int ICON_VIEW_ID = 273;

	/**
	 * This is an instance field despite its constant-style name, so each tile gets its own params.
	 */
	RelativeLayout.LayoutParams ICON_RECT = ViewHelper.getTLParams(Scale2x(40), Scale2x(40), Scale2x(0), Scale2x(0));

	private HashMap<Integer, Integer> powerDic;
	private int armyType;
	
	public PowerInfoView(int _armyType, ArrayList<Power> powerArray) {
		armyType=_armyType;
		powerDic=ArmyData.getArmyPropBuff(armyType, powerArray);
		
		createViewStyle2();
	}

	private void createViewStyle2() {
		addArmyIcon();
		addAllAttribute();
	}
	
	private void addArmyIcon() {
		String armyIcon = String.format(Locale.ROOT, "unit-%d.png", armyType);
		ImageView imageView = ViewHelper.addImageViewTo(this, armyIcon, ICON_RECT);
		imageView.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-base-blue.png"));
		imageView.setId(ICON_VIEW_ID);
	}
	
	private void addAllAttribute() {
		int top=300;
		
		// property types 1..7
		for (int pType=1; pType<=7; pType++) {
			int[] values=new int[2];
			// ArmyData fills values[0] with the flat bonus and values[1] with the percentage,
			// matching the order addAttribute expects.
			ArmyData.getArmyPropBuffWithDic(powerDic, pType, values);
			// Properties with no bonus are skipped and use no ID, so the chain of IDs stays
			// unbroken.
			if (values[0] != 0 || values[1] != 0) {
				RelativeLayout.LayoutParams rl;
				rl = ViewHelper.getParams2(Scale2x(53), Scale2x(13), 2, 0, 0, 0, RelativeLayout.RIGHT_OF, ICON_VIEW_ID);
				// Each line goes below the previous line's ID and is right-aligned with it.
				rl.addRule(RelativeLayout.BELOW, top-1);
				rl.addRule(RelativeLayout.ALIGN_RIGHT, top-1);
				addAttribute(rl, pType, values[0], values[1], top);
				top++;
			}
		}
	}

	private void addAttribute(RelativeLayout.LayoutParams rect, int type, int pointValue, int percentValue, int viewId) {
		String iconStr = ArmyData.getArmyPropertyImage(type);
		String value=getTextWithPointValue(pointValue,percentValue);
		ResourceItem textView = new ResourceItem(iconStr, value, true);
		int textSize;
		// Text size is chosen by screen width: under 810 it is 6, under 1300 it is 7, otherwise 8.
		if (Screen.screenWidth<810){
			textSize=6;
		}
		else if (Screen.screenWidth<1300){
			textSize=7;
		}
		else {
			textSize=8;
		}
		textView.setTextSize(textSize);
		
		addView(textView, rect);
		textView.setTextColor(Color.BLACK);
		textView.setId(viewId);
	}

	/**
	 * Flat 5 and percent -3 give "+5, -3%", flat -2 alone gives "-2", percent 10 alone gives
	 * "+10%", and two zeros give an empty string.
	 */
	private String getTextWithPointValue(int pointValue,int percentValue) {
		String text="";
		if (pointValue!=0) {
			if (pointValue>0) {
				text+="+";
			}
			text+=pointValue;
		}
		if (percentValue!=0) {
			if (text.length()>0) {
				text+=", ";
			}
			
			if (percentValue>0) {
				text+="+";
			}
			text+=String.format("%d%%", percentValue);
		}
		return text;
	}
	
}
