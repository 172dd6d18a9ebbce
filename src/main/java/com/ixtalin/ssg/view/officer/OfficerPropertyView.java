/*
 * Shows three officer properties, each as a base-value label with a small bonus label pinned to
 * its top-right corner. The constructor builds one row per property id through
 * PropertyView.addItem and records both labels per id in two SparseArrays. updateView(Officer)
 * writes the base and equipment strings, and updateView(OfficerData) writes level-1 values.
 * setpropTextViewsShow then rewrites the labels to show either a level-up or a star-level
 * difference.
 */
package com.ixtalin.ssg.view.officer;

import android.util.SparseArray;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameData.taskforce.OfficerPowerData;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.view.PropertyView;

import java.util.ArrayList;

public class OfficerPropertyView extends PropertyView {
	
	/**
	 * properties and icons are parallel arrays: the icon at index i goes with the property at
	 * index i, so both must grow together.
	 */
	public final static int[] properties = {2, 1, 6};
	public final static String[] icons = new String[] {"icon-health.png","icon-damage.png","icon-speed.png"};
	private SparseArray<TextView> textViews;
	private SparseArray<TextView> propTextViews;
	
	public OfficerPropertyView(boolean isHorizontalLayout) {
		super();
		this.textViews = new SparseArray<TextView>();
		this.propTextViews  = new SparseArray<TextView>();
		
		int width = Scale2x(85);
		int height = Scale2x(24);
		//垂直排列时行间距
		int verticalSpace = Scale2x(8);
		// Each row's rule is BELOW baseId - 1, the id passed for the previous row. The first row
		// points at 99, which matches no sibling, so RelativeLayout ignores that rule.
		int baseId = 100;
		// The horizontal layout uses 14 pt text; the vertical layout uses 9 pt text and puts
		// verticalSpace between rows.
		int fontSize = isHorizontalLayout ? 14 : 9;
		int idx = 0;
		for (int property : properties) {
			RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, 0, 0, isHorizontalLayout ? 0 : verticalSpace, 0,new int[] {
				RelativeLayout.BELOW, baseId - 1
			});
			TextView label = addItem(this, baseId, property, -1, icons[idx], verticalSpace, params, isHorizontalLayout,fontSize);
			baseId++;
			label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textViews.put(property, label);
			params = ViewHelper.getParams2(-2, -2, 0, Scale2x(5), Scale2x(6), 0, new int[]{
					RelativeLayout.ALIGN_RIGHT, label.getId(),
					RelativeLayout.ALIGN_TOP, label.getId()
			});
			TextView propLabel = ViewHelper.addTextViewTo(this, Common.COLOR_ADD, 9, "", label.getTypeface(), params);
			propTextViews.put(property, propLabel);
			idx++;
		}
	}
	
	/**
	 * The drawing cache is what OfficerHeadView's highlight effect reads to snapshot these labels.
	 */
	public OfficerPropertyView() {
		this(false);
		this.setDrawingCacheEnabled(true);
	}
	
	public void updateView(Officer officer) {
		for (int property : properties) {
			// With a null officer, every base label shows "0" and every bonus label is blank.
			textViews.get(property).setText(officer == null ? "0" : officer.getBasePropertyString(property));
			propTextViews.get(property).setText(officer == null ? "" : officer.getEquipPropertyString(property));
		}
	}
	
	public void updateView(OfficerData data) {
		if (data != null) {
			for (int property : properties) {
				// Only the base labels change, to level-1 values, and the bonus labels keep their
				// text. Null data leaves everything as it was.
				textViews.get(property).setText(String.valueOf(data.getOfficerPropertyByLevel(1, property)));
			}
		}
	}
	
	//武将升级操作
	public void setpropTextViewsShow(Officer officer,boolean noShowLevelup,boolean isShowStar){
		
		// When noShowLevelup is false, the base is shown minus the level-up gain, for example 120
		// with gain 15 shows "105" and " +15". When isShowStar is true, that branch runs second
		// and overwrites both labels, with a gain of 0 or less leaving the bonus blank. With
		// noShowLevelup true and isShowStar false, the labels keep updateView's text.
		if(this.propTextViews ==null || officer ==null){
			return;
		}
		
		OfficerData data = DesignData.getInstance().getOfficerData(officer.avatarID);
		ArrayList<OfficerPowerData> powerList = data.officerPowerList;
		for (int property : properties) {				
			TextView label = propTextViews.get(property);
			if (label != null) {
				int diff = 0;
				int basepro = 0;
				if(!noShowLevelup){
					//升级属性差值 
					diff = officer.getOfficerLevelUpString(officer.avatarID, property);
					basepro = officer.getBaseProperty(property) - diff;
					TextView texBasePro = textViews.get(property);
					texBasePro.setText(String.valueOf(basepro));
					label.setText(String.format(" +%d", diff));	
				}
				if(isShowStar){
					//星级武将属性
					basepro = officer.getOfficerBaseLevelPower(property);
					diff = officer.getOfficerStarPowerDiff(property, officer.starLevel);
					TextView texBasePro = textViews.get(property);
					texBasePro.setText(String.valueOf(basepro));
					if(diff > 0){
						label.setText(String.format(" +%d", diff));
					}else{
						label.setText("");
					}
				}
			}
		}
	}
	
}
