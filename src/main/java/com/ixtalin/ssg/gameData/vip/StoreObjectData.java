/*
 * Describes one store entry. Its cost is parsed from a "type,value" string, its item and name are
 * looked up in DesignData, and entries sort by worth.
 */
package com.ixtalin.ssg.gameData.vip;

import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.util.DataConvertUtil;

public class StoreObjectData implements Comparable<StoreObjectData>
{
	public int objectID;
	public int costType;
	public int costValue;
	
	public int order;
	public long endTime;
	public int type;
	
	public String name;
	public Item item;
	
	public StoreObjectData(int objID, String cost, int worth, int type, long endTime){
		this.objectID = objID;
		this.order = worth;
		this.type = type;
		this.endTime = endTime;
		// "2,150" gives costType 2 and costValue 150; a null or empty cost leaves both at 0.
		if( null!=cost && cost.length()>0 ){
			String[] costs = cost.split(",");
			this.costType = DataConvertUtil.getIntValue(costs, 0);
			this.costValue = DataConvertUtil.getIntValue(costs, 1);
		}
		parseStoreDataID();
	}
	
	private void parseStoreDataID(){
		this.item = DesignData.getInstance().getItemData(objectID);
		// If the item is not found, name stays null.
		if(null!=this.item){
			this.name = this.item.name;
		}
	}
	
	@Override
	public int compareTo(StoreObjectData another){
		// Ascending by the worth passed to the constructor, computed by subtraction.
		return this.order - another.order;
	}
}
