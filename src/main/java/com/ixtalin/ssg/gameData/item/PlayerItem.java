/*
 * Represents one item a player owns: id, count, bag slot, wearer, upgrade state and rolled special
 * powers, with the template loaded lazily from DesignData. Instances can be ordered, priced for
 * sale, summed for equipment power, and written to or rebuilt from chat text.
 */
package com.ixtalin.ssg.gameData.item;

import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.JSONUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PlayerItem implements Comparable<PlayerItem> {
    
    public int              itemID      =           0;           //!< 道具的编号
    public int              itemCount   =           0;           //!< 道具的数量
    public int              bagPos      =           0;           //!< 背包位置
    public int              officerID   =           0;           //!< 佩带了该装备的武将ID
    public int              level       =           0;           //!< 装备等级
    public int              perfectValue =          0;          //!< 完美度
    public int              blessValue   =          0;          //!< 祝福值
    public List<Power>      specials     =          new ArrayList<Power>();
    public long             upgradeEndtime =        0;          //!< 升级的结束时间
    public boolean isNew = false;	//是否是新物品
    public int exp = 0;			//经验值
    /**
     * Cached template, filled by getItem on first use. It is not refreshed if itemID changes
     * later.
     */
    private Item			item		=		null;  
    
    public PlayerItem(int _itemID, int _count){
        itemID      = _itemID;
        itemCount   = _count;
    }
    
    public PlayerItem(){
    }
    
    public PlayerItem(int _itemID, int _bagPos, int _count){
		itemID		=_itemID;
        bagPos      = _bagPos;
        itemCount   = _count;
    }
    
    public Item getItem() {
    	if (item == null) {
			DesignData data = DesignData.getInstance();
			item = data.getItemData(itemID);
    	}
		return item;
	}
       
    
    /** 根据前端数据添加装备属性*/
    public void setPowers(List list){
    	
    	if(list == null){
    		return;
    	}
    	// Requires the template to exist, because its grade selects the power values. Powers are
    	// appended to specials without clearing earlier ones.
    	Item item = getItem();
    	int grade = item.grade;
    	    	
    	DesignData designData = DesignData.getInstance();    	
    	
    	for(Object obj : list){
    		if(obj instanceof List){
	    		List embed = (List)obj;
	    		// Each element is a list [powerID, powerLevel]. Non-list elements and entries with
	    		// powerID 0 are skipped.
	    		int powerID = DataConvertUtil.getIntValue(embed, 0);
	    		int powerLevel = DataConvertUtil.getIntValue(embed, 1);
	    		
	    		if(powerID == 0){
					continue;
				}
	    		    		    	
	    		Power power = designData.getItemPower(powerID, powerLevel, grade);
	    		
	    		if(power != null){
	    			specials.add(power);
	    		}
	    	}
    	}
    }
    
  //洗练后达到最高级别，还不能继续强化
    public boolean isReachMaxLevel(){
   	
    	// True only at level 11 with perfectValue 0. Level 11 with any other perfectValue returns
    	// false.
    	if(level == 11 && perfectValue == 0){
    		return true;
    	}
    	return false;
    }
    
    public void copy(PlayerItem oldItem) {
    	
    	if (oldItem == null) {
    		return;
    	}

    	this.itemID			= oldItem.itemID;			
        this.bagPos			= oldItem.bagPos;			
        this.itemCount		= oldItem.itemCount;	
        this.perfectValue	= oldItem.perfectValue;	
        this.level			= oldItem.level;
        this.blessValue		= oldItem.blessValue;
        this.officerID		= oldItem.officerID;
        // specials is shared with oldItem and isNew is not taken over. The template comes through
        // oldItem.getItem(), which may trigger the lookup.
        this.specials		= oldItem.specials;	
        this.item			= oldItem.getItem();
        this.upgradeEndtime = oldItem.upgradeEndtime;
        this.exp			= oldItem.exp;
        
    }
    
    /**
     * 如果参数=null返回值为0
     * 按道具等级排序,从高到低
     * 如果等级相同,按shopLevel从高到低,再按名字排列
     * 
     */
    @Override
	public int compareTo(PlayerItem item1) {
		
    	// A null argument compares as equal, and both templates must resolve. Order is higher
    	// grade first, then higher shopLevel, then name ascending.
    	if(item1 == null){
    		return 0;
    	}
    	
		Item _item = getItem();
		Item _item1 = item1.getItem();
		
		if(_item.grade > _item1.grade){
			return -1;
		}
		
		else if(_item.grade < _item1.grade){
			return 1;
		}
		
		if(_item.shopLevel > _item1.shopLevel){
			return -1;
		}
		
		else if(_item.shopLevel < _item1.shopLevel){
			return 1;
		}
		
		return _item.name.compareTo(_item1.name);
	}
    
    public String getChatMsg(){
    	return String.format("#%s%d|%d|%d|%s#", ChatMsg.ITEM_PREFIX, itemID, level, perfectValue, getSpecialStr());
    }
    
    private String getSpecialStr(){
    	if(specials != null){
    		// Flattens specials into [id1, level1, id2, level2, ...] before JSON conversion. A
    		// null list gives an empty string.
    		List<Integer> data = new ArrayList<Integer>();
    		for(Power p : specials){
    			data.add(p.getPowerID());
    			data.add(p.powerLevel);	    			
    		}
    		
    		return JSONUtil.convert2Json(data);
    	}
    	
    	return "";
    }
    
    public static PlayerItem getPlayerItemFromChatStr(String str){

    	PlayerItem pi = null;
    	if(str == null || str.length() == 0){
    		return pi;
    	}
    	
    	// The first |-separated field is parsed as the item id, so the text must start with that
    	// number. An id of 0 yields null.
    	String[] data = str.split("\\|");
    	
    	int itemID = DataConvertUtil.getIntValue(data, 0);
    	    	
    	if(itemID != 0){
    		int level = DataConvertUtil.getIntValue(data, 1);
        	int perfectValue = DataConvertUtil.getIntValue(data, 2);
        	String specialStr = DataConvertUtil.getStringValue(data, 3);  
        	
        	List specials = JSONUtil.convert2List(specialStr);
        	
        	pi = new PlayerItem(itemID, 0, 0);
        	pi.level = level;
        	pi.perfectValue = perfectValue;
        	pi.setPowers(specials);
    	}
    	
    	return pi;
    }
    
    /** 获得出售价格*/
    public int getSellPrice(){
    	
    	// Returns 0 when no design data exists for itemID.
    	if(getItem() == null){
    		return 0;
    	}
    	
    	// Adds grade * level * 10 to the template price: base 100, grade 3 and level 4 give 100 +
    	// 120 = 220.
    	int price = item.getSellPrice();
    	
    	Item _item = getItem();
    	return (price + _item.grade * level * 10);
    }
    
    /** 创建comparator */
    public static final Comparator<PlayerItem> ITEM_COMPARATOR = new Comparator<PlayerItem>() {
		@Override
		public int compare(PlayerItem object1, PlayerItem object2) {
			Item item1 = object1.getItem();
			Item item2 = object2.getItem();
			// Higher grade first, with ties broken by higher itemID. Both templates must resolve.
			int val = item2.grade - item1.grade;
			if (val == 0) {
				val = item2.itemID - item1.itemID;
			}
			return val;
		}
	};
	
	// 計算装备总战力
	public int getTotalPower() {
		int totalPower = 0;
		// Reads the cached field directly, so the total stays 0 until getItem has loaded the
		// template. It sums unit-88 powers of types 1, 2 and 6 at this level and perfectValue.
		if (item != null) {
			totalPower = item.getItemPower(1, this.level, this.perfectValue, 88)
					+ item.getItemPower(2, this.level, this.perfectValue, 88)
					+ item.getItemPower(6, this.level, this.perfectValue, 88);
		}
		return totalPower;
	}
}
