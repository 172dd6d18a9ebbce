/*
 * Builds an equipment set from a name, a power string and a comma-separated string of item ids.
 * Each id is looked up in the DesignData singleton. Each power is stored under the number of
 * equipped items it needs. getPowers then returns every power whose threshold is at or below a
 * given count. The private constructor creates the empty collections, so the public constructor
 * calls it before parsing into them.
 */
package com.ixtalin.ssg.gameData.item;

import android.util.SparseArray;

import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.util.DataConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class SetInfo {
   
	public static final int SET_ITEM_COUNT = 6;
	public int setID;
	public String setName;
	public List<Item> items;
	/**
	 * Keys are the number of equipped set items needed to unlock the power.
	 */
	public SparseArray<Power> powers;
	
	private SetInfo(){
		setID = 0;
		setName = "";
		items = new ArrayList<Item>();
		powers = new SparseArray<Power>();
	}
	
	public SetInfo(int setId,String setName,String powerS,String itemArrayS){
		this();
		this.setID = setId;
		this.setName = setName;
		setPowerString(powerS);
		setItemArray(itemArrayS);
	}
	
	private void setItemArray(String itemArrayS){
		if(itemArrayS == null || itemArrayS.length() == 0){
			return;
		}
		
		// Ids that parse to 0, the fallback passed to getIntValue, are skipped, and ids with no
		// design data are dropped.
		String[] itemArray = itemArrayS.split(",");
		DesignData dd = DesignData.getInstance();
		for(String strId : itemArray){
			int id = DataConvertUtil.getIntValue(strId, 0);
			if(id == 0){
				continue;
			}
			Item item = dd.getItemData(id);
			if(item != null){
			    this.items.add(item);
			}
		}
	}
	private void setPowerString(String powerStr){
		if(powerStr == null || powerStr.length() == 0){
			return;
		}
		
		String[] itemPowerArray = powerStr.split("&");
		for(String itemPower : itemPowerArray){
			// Splitting on runs of non-digits turns "2:101:50" into ["2","101","50"], which gives
			// count 2, power 101 and value 50; a part that starts with a non-digit gets an empty
			// first field and shifts the rest.
			String[] array = itemPower.split("\\D+");
			
			int count= DataConvertUtil.getIntValue(array, 0);
			int powerId = DataConvertUtil.getIntValue(array, 1);
			int value = DataConvertUtil.getIntValue(array, 2);
			
			if(powerId == 0 || value == 0){
				continue;
			}
			Power power = new Power(powerId);
			power.powerValue = value;
			
			// A later entry with the same count replaces the earlier one.
			powers.put(count, power);
		}
	}
	public List<Power> getPowers(int equipedCount){
		List<Power> powers = new ArrayList<Power>();
		int count = this.powers.size();
		for(int i =0; i < count; i++){
			Power power = this.powers.valueAt(i);
			int level = this.powers.keyAt(i);
			
			// With equipedCount 3, powers keyed 2 and 3 are returned but not one keyed 4.
			if(level <= equipedCount){
				powers.add(power);
			}
		}
		
		return powers;
	}
}
