/*
 * Shows an officer's powers grouped by army type as a grid of PowerInfoView tiles, three per row.
 * Powers come from an Officer or an OfficerData and are bucketed into a map by unitType.
 * updatePowerArray then rebuilds the content view, adding one tile for each type from 51 to 64
 * that has powers. Each tile is positioned relative to earlier tiles through consecutive view IDs
 * starting at 2730.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.gameUI.common.SubContentView;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class OfficerPowerView extends SubContentView {
	public static final int EXP_BAR_VIEW_ID = 2816;
	public static final int POPULATION_VIEW_ID = 2817;
	public static final int LOCATION_VIEW_ID = 2818;
	public static final int LEVEL_BAR_VIEW_ID = 2819;
	
	private int[] armyTypes;
	SelectionView powerView;
	
	ArrayList<ArrayList<Power>> allPowerList= new ArrayList<ArrayList<Power>>();
	
	public OfficerPowerView() {
		this(null);
	}
	
	public OfficerPowerView(Officer officer) {
		// With a null officer the grid stays empty, because updateWithOfficer ignores null.
		super(Language.LKString("UI_SPECIALIZATION"),1,true);
		
		updateWithOfficer(officer);
	}
	
	private void addCommonUI() {
		int margin=Scale2x(5);
		int textSize=Scale2x(21);
		Rect rc=new Rect(margin,margin,margin,margin);
	}
	
	private void cleanupPowerView() {
	}
	
	/**
	 * Inserts unit before the first key that is greater than or equal to it, keeping the list
	 * ascending; inserting 5 into [2,5,9] gives [2,5,5,9]. The method returns right after
	 * inserting, so the list is not read again after it changes.
	 */
	private void addSortedKey(ArrayList<Integer> keyArray, int unit) {
		int i=0;
		for (int key : keyArray) {
			if (key>=unit) {
				keyArray.add(i,unit);
				return;
			}
			i++;
		}
		keyArray.add(unit);
	}
	
	private ArrayList<Integer> getSortedKeyArray(HashMap<Integer, Object> unitDic) {
		ArrayList<Integer> keyArray=new ArrayList<Integer>();
		Set<Integer> keys=unitDic.keySet();
		for (int key : keys) {
			addSortedKey(keyArray, key);
		}
		return keyArray;
	}
	
	/**
	 * 获取按兵种分类的Power数组字典
	 * */
	private HashMap<Integer, ArrayList<Power>> getClassifiedPowerArray(ArrayList<Power> allPowerArray) {
		// Null or empty input yields null rather than an empty map, and updatePowerArray treats
		// that as nothing to show.
		HashMap<Integer, ArrayList<Power>> allPowerDic = null;
		if (allPowerArray != null && allPowerArray.size() != 0) {
			ArrayList<Power> powerArray;
			allPowerDic = new HashMap<Integer, ArrayList<Power>>();
			for (Power power : allPowerArray) {
				int unitType = power.unitType;
				powerArray = allPowerDic.get(unitType);
				if (powerArray == null) {
					powerArray = new ArrayList<Power>();
					allPowerDic.put(unitType, powerArray);
				}
				powerArray.add(power);
			}
		}
		return allPowerDic;
	}
	
	private void updatePowerArray(ArrayList<Power> allPowerArray) {
		
		HashMap<Integer, ArrayList<Power>> allPowerDic = getClassifiedPowerArray(allPowerArray);
		
		int i=0;
		int w=Scale2x(102);
		// -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT.
		int h=-2;
		int id=2730;
		// Old tiles are removed before the null check, so an officer without powers shows an empty
		// grid.
		contentView.removeAllViews();
		if (allPowerDic == null) {
			return;
		}
		// army types 51..64, three per row
		for (int type=51; type<=64; type++) {
			ArrayList<Power> powerArray=allPowerDic.get(type);
			if (powerArray != null) {
				RelativeLayout.LayoutParams rl = ViewHelper.getParams2(w, h, Scale2x(1), 0, 0, 0);
				// i counts placed tiles, not types, so skipped types leave no holes. The fourth
				// tile (id 2733) goes below 2730, and the fifth (2734) goes right of 2733.
				if (i%3==0) {
					rl.addRule(RelativeLayout.BELOW, id-3);
				}
				else {
					rl.addRule(RelativeLayout.RIGHT_OF, id-1);
					rl.addRule(RelativeLayout.ALIGN_BOTTOM, id-1);
				}
				PowerInfoView powerView=new PowerInfoView(type,powerArray);
				contentView.addView(powerView, rl);
				// The id is bumped after each tile, so the next tile's id-1 and id-3 refer to
				// tiles already placed.
				powerView.setId(id++);
				i++;
			}
		}
	}
	
	public void updateWithOfficerData(OfficerData officer) {
		// Unlike updateWithOfficer, this path has no null check and does not reset the scroll
		// position.
		updatePowerArray(officer.getOfficerPowerDataToPower());
	}
	
	public void updateWithOfficer(Officer officer) {
		if (officer!=null) {
			resetScrollView();
			ArrayList<Power> allPowerArray=officer.getAllPowerList();
			updatePowerArray(allPowerArray);
		}
	}
}
