/*
 * Models a player's officer: its design data, level and star progress, equipped cards and the army
 * buffs they give. Base endurance, sword and intelligence are recomputed from the officer's own
 * design powers at the current level and star level whenever level or star level changes, and
 * again whenever equipment is rebuilt. Equipment changes through setItemBag, addPlayerItem,
 * removePlayerItemWithBagPos and updateItem, and each call that changes the bag ends in
 * updateEquipmentPower, which rebuilds the equipment and set-bonus lists that the buff and display
 * queries read. Army buff queries combine the officer's own powers with equipment powers to adjust
 * an army property. The experience methods walk rank tables from DesignData to roll the level or
 * star level forward.
 */
package com.ixtalin.ssg.gameData.avatar;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.OfficerRank;
import com.ixtalin.ssg.gameData.UpgradeRankInfo;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.item.SetInfo;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameData.taskforce.OfficerMoveStatus;
import com.ixtalin.ssg.gameData.taskforce.OfficerPowerData;
import com.ixtalin.ssg.gameData.taskforce.Power;

import java.util.ArrayList;
import java.util.List;

public class Officer extends Avatar implements GameConstant, Cloneable
{
	public static final int OFFICER_STATUS_NONE = 0;
	public static final int OFFICER_STATUS_HOME = 1;
	public static final int OFFICER_STATUS_WAR = 2;
	public static final int OFFICER_STATUS_RETURN_HOME = 3;
	
	public static final int OFFICER_BAG_SIZE = 6;
	
	public static final int TARGET_TYPE_NONE = 0;
	public static final int TARGET_TYPE_HOME = 1;
	public static final int TARGET_TYPE_ENEMY = 2;
	public static final int TARGET_TYPE_NPC = 3;
		
	public int playerID;
	
	public int populationCap = 0;   	  //带兵数量
	public int loadPop = 0;
	
	public int endurance; 				 //耐力
	public int sword;					 //剑术
	public int intelligence;     		 //智力
	
	/**
	 * Null until the first updateEquipmentPower; then holds the regular and special powers of
	 * every equipped item, rebuilt from scratch on each call.
	 */
	private ArrayList<Power> equipPowers = null; //装备牌卡属性
	/**
	 * Set-bonus powers, cleared and refilled by updateEquipmentPower; never null, which
	 * getSuitePower relies on when it iterates without a check.
	 */
	private ArrayList<Power> suitePowers = new ArrayList<Power>();
	
	/**
	 * Keyed by bag position, so each slot holds at most one item; null until setItemBag or
	 * addPlayerItem creates it.
	 */
	public SparseArray<PlayerItem> items = null; //装备的牌
	
	private ArrayList<Power> powers = null;
	public int pos = -1;
	
	public int skillLevel = 0;        //技能等级
	
	public int totalCombatValue = 0;  //总战斗力
	public int officerCombatValue = 0;//武将战斗力
	public SparseArray<Integer> armyCombatValueList = null; //各种兵的战力
	
	public boolean isNew = false;
	
	/**
	 * Set by the id constructor or setAvatarID; several methods return 0 or null when it is
	 * absent.
	 */
	private OfficerData officerData; //武将基础数据
	
	public int status;
	public int starLevel;                 		// 星阶等级
	public int starExp;							// 星阶经验
	public int cooldown;						// 技能冷却时间
	public int seizeID;							// 被哪一个武将抢占
	public int officerType;
	public int blessValue; 						// 玩家对武将的祝福值
	
	public Officer()
	{
		super();
		
		this.icon = 1;
		this.level = 0;
		this.exp = 0;
		this.expMax = 0;
		this.status = OFFICER_STATUS_NONE;
	}
	
	public Officer(int officerID)
	{
		super();

		this.avatarID = officerID;
		
		DesignData designData = DesignData.getInstance();
		OfficerData officerData = designData.getOfficerData(officerID);
		// On a new object the field is still null, so for any non-null lookup this branch copies
		// name and icon and derives base properties.
		if (officerData != this.officerData) {
			this.officerData = officerData;
			
			this.name = this.officerData.officerName;
			this.icon = this.officerData.icon;
			this.initOfficerProperty();
		}
	}
	
    @Override
    public void setLevel(int aLevel)
    {
        // Base properties depend on level, so they are recomputed after the superclass stores the
        // new level.
        super.setLevel(aLevel);
        initOfficerProperty();
    }
    
    public void setStarLevel(int aStarLevel)
    {
    	// Base properties depend on star level, so they are recomputed whenever it is set.
    	this.starLevel = aStarLevel;
    	initOfficerProperty();
    }
    
    @Override
    public int getLevel()
    {
        return this.level;
    }
	
	public int compareTo(Officer other)
	{
		// Higher level sorts first, then higher avatarID; e.g. levels 5 and 3 give -1, so the
		// level-5 officer comes before. Returns 0 only when both level and id are equal.
		if (level > other.level)
			return -1;
		if (level < other.level)
			return 1;
		if (avatarID > other.avatarID)
			return -1;
		if (avatarID < other.avatarID)
			return 1;
		
		return 0;
	}
	
	//将武将自身的属性词条变成power
	public ArrayList<Power> getOfficerPowerDataToPower()
	{
		// Returns null rather than an empty list when there is no design data or no power list;
		// getArmyBuff and getAllPowerList both treat null as no powers. Each design power becomes
		// a Power of the same type and unit, valued at the current level and star level.
		if (officerData == null) return null;
		
		ArrayList<Power> ps = new ArrayList<Power>();
		
		List<OfficerPowerData> datas = officerData.officerPowerList;
		if (datas == null) return null;
		
		for (OfficerPowerData data : datas) {
			if (data == null) continue;

			int value = this.getOfficerPowerValue(data);
			Power power = new Power(data.powerType, data.powerUnit, value);
			ps.add(power);
		}
		
		return ps;		
	}
	
	//获取开启条件等级
    public int reqLevel()
    {
        return this.officerData.requestLevel;
    }
    
    //获取招募或升级花费的资源
    public ResourceData getCost()
    {
        if (this.officerData == null) return null;
        return this.officerData.cost;
    }
	
    //获取武将技能id
    public int getSkillID()
    {
        return this.officerData.skillID;
    }

    //初始化，计算武将的力、智、技
	public void initOfficerProperty()
	{
		// The properties are zeroed first, so a null power list leaves them at zero; equipment is
		// not included in these values.
		endurance = 0;
		sword = 0;
		intelligence = 0;
		
		ArrayList<OfficerPowerData> powerList = this.officerData.officerPowerList;
		addOfficerPropertyWithItemPower(powerList);
	}

	public int getOfficerGrade()
	{
		return this.officerData.grade;
	}
	
	//根据传入的属性词条计算武将的力、智、技
	private void addOfficerPropertyWithItemPower(ArrayList<OfficerPowerData> powerArray)
	{
		// Only powers with unit 88 count. Types 2 or 102 feed endurance, 1 or 101 sword, and 6 or
		// 106 intelligence; other types are ignored. E.g. two sword powers worth 12 and 8 give
		// sword 20. Each term is already truncated by getOfficerPowerValue before summing.
		if (powerArray == null) return;

		float e = 0, s = 0, i = 0;
		for (OfficerPowerData power: powerArray){
			if (power.powerUnit == 88) {
			float value = this.getOfficerPowerValue(power);
			if (power.powerType == 102 ||power.powerType ==2)
			{
				e += value;
			}
			else if (power.powerType == 101||power.powerType ==1)
			{
				s += value;
			}
			else if (power.powerType == 106 || power.powerType ==6)
			{
				i += value;
			}
			}
		}
		this.endurance = (int)e;
		this.sword = (int)s;
		this.intelligence = (int)i;
	}
	
	public int getOfficerPowerValue(OfficerPowerData power)
	{
		// Gives 0 without design data; otherwise the power's value at the current level and star
		// level, truncated toward zero by the int cast.
		if(officerData == null) return 0;
		int value = (int)power.getPowerValue(this.level, this.starLevel);
		return value;
	}
	
	public void updateEquipmentPower()
	{
		// Everything is rebuilt from scratch: both lists are cleared and base properties are reset
		// before any item is read, so repeated calls never accumulate.
		if (equipPowers == null) {
			equipPowers = new ArrayList<Power>();
		} else
			equipPowers.clear();
		
		suitePowers.clear(); //重置套装属性
		
		this.initOfficerProperty(); //重置基础属性
		
		List<Power> itemPowers = null;
		DesignData designData = DesignData.getInstance();
		//初始化设备属性
		int size = this.items.size();
		// Counts equipped items per set id for the set-bonus pass below; a new map is made on
		// every call.
		tempArray = new SparseIntArray();
		
		for (int i = 0; i < size; ++i) {
			PlayerItem playerItem = this.items.valueAt(i);

			Item item = playerItem.getItem();
			// Item powers depend on the item level and on perfectValue scaled to a fraction, e.g.
			// perfectValue 85 becomes 0.85.
			itemPowers = item.getItemPowerList(playerItem.level, ((float)playerItem.perfectValue / 100));
			
			int sid = item.setID;
			
			if (tempArray.indexOfKey(sid) >= 0) {
				int count = tempArray.get(sid);
				count++;
				tempArray.put(sid, count);
			} else {
				tempArray.put(sid, 1);
			}
			
			if (itemPowers != null) {
				for (Power power : itemPowers) {
					equipPowers.add(power);
				}
			}
			
			// Special powers are appended after the item's regular powers and count exactly like
			// them.
			if(playerItem.specials != null){
				equipPowers.addAll(playerItem.specials);
			}
		}

		//套装属性
		size = tempArray.size();
		for (int i = 0; i < size; i++) {
			final int sid = tempArray.keyAt(i);
			final int count = tempArray.valueAt(i);
			// A set bonus needs at least two equipped items sharing a set id; e.g. three items of
			// one set ask its SetInfo for the powers at count 3.
			if (count >= 2) {
				SetInfo info = designData.getSetInfo(sid);
				if (info != null) {
					List<Power> powers = info.getPowers(count);
					if (powers != null) {
						
						suitePowers.addAll(powers);
					}
				}
			}
		}
	}
	
	public void setItemBag(ArrayList<PlayerItem> array)
	{
		// A null array leaves the bag untouched; otherwise the bag is replaced wholesale, and a
		// later item with the same bagPos overwrites an earlier one.
		if (array == null) return;
		
		if (this.items == null)
			this.items = new SparseArray<PlayerItem>();
		
		this.items.clear();
		
		for (PlayerItem item : array) {
			this.items.put(item.bagPos, item);
		}

		this.updateEquipmentPower();
	}
	
	//该武将装备的牌卡数量
	public int getItemCount()
	{
		if (items == null) return 0;
		return items.size();
	}
	
	//根据索引删除牌卡
	public void removePlayerItemWithBagPos(int bagPos)
	{
		if (items == null) return;
		
		// Removing from an empty slot returns without recomputing powers.
		if (items.indexOfKey(bagPos) == -1) return;
		
		items.remove(bagPos);
		this.updateEquipmentPower();
	}
	
	public PlayerItem getItemWithBagPos(int bagPos)
	{
		return items == null ? null : items.get(bagPos);
	}
	
	public void addPlayerItem(PlayerItem playerItem)
	{
		if (items == null) {
			items = new SparseArray<PlayerItem>();
		}

		// An occupied slot keeps its existing PlayerItem object and copies from the new one; an
		// empty slot stores the given object itself.
		PlayerItem aPlayerItem = items.get(playerItem.bagPos);
		if (aPlayerItem != null) {
			aPlayerItem.copy(playerItem);
		} else {
			items.put(playerItem.bagPos, playerItem);
		}
		
		this.updateEquipmentPower();
	}
	
	public void updateItem(PlayerItem playerItem)
	{
		if (playerItem == null) return;
		
		// A count of zero or less empties the item's slot; otherwise the item is stamped with this
		// officer's id and added or merged into its slot.
		if (playerItem.itemCount <= 0) {
			this.removePlayerItemWithBagPos(playerItem.bagPos);
		} else {
			playerItem.officerID = this.avatarID;
			this.addPlayerItem(playerItem);
		}

	}
	
	public String getMoveImageString()
	{
		// Maps the move status from GameContext to an icon file name; any status outside the four
		// handled cases gives null.
		GameContext gameContext = GameContext.getInstance();
		OfficerMoveStatus moveStatus = gameContext.getOfficerMoveStatus(this);
		
		String moveImage = null;
		
		switch (moveStatus)
		{
			case OfficerMoveStatusAtHome:{
				moveImage = "icon-map-athome.png"; 
			}
			break;
			
			case OfficerMoveStatusMove:{
				moveImage = "icon-map-move.png"; 
			}
			break;
			
			case OfficerMoveStatusStay:{
				moveImage = "icon-map-stay.png"; 
			}
			break;
			
			case OfficerMoveStatusAtArena:{
				moveImage = "icon-map-atarena.png"; 
			}
			break;
			
			default:{
				moveImage = null;  
			}

		}
		
		return moveImage; 
	}
	
	private boolean isPower(int pt, int t)
    {
		// Matches a power type against an army property: 1 and 101 match 1, 2 and 102 match 2, 3
		// and 103 match 3, and 4 to 7 match only themselves; any other power type matches nothing.
		// E.g. isPower(103, 3) is true and isPower(103, 1) is false.
		boolean result = true;
		
        if (pt == 1 || pt == 101)
        {
            if (t != 1)
            	result = false;
        }
        else if( pt == 3 || pt == 103)
        {
            if (t != 3)
            	result = false;
        }
        else if( pt == 2 || pt == 102)
        {
            if (t != 2)
            	result = false;
        }
        else if (pt == 4)
        {
            if (t != 4)
            	result = false;
        }
        else if (pt == 6)
        {
            if (t != 6)
            	result = false;
        }
        else if (pt == 7)
        {
            if (t != 7)
            	result = false;
        }
        else if (pt == 5)
        {
            if (t != 5)
            	result = false;
        }
        else
        	result = false;
        
        return result;
    }
	
	public boolean isBagFull()
	{
		// Six equals OFFICER_BAG_SIZE; a null bag is never full.
		return this.items != null && this.getItemCount() >= 6;
	}
	
	public boolean hasSameTypeEquipment(int itemID)
	{
		// Scans every slot for an equal itemID; a missing or empty bag gives false.
		if (items == null) return false;
		
		int size = items.size();
		for (int i = 0; i < size; ++i) {
			PlayerItem playerItem = items.valueAt(i);
			if (playerItem.itemID == itemID) {
				return true;
			}
		}
		
		return false;
	}
	
	private int getArmyBuffPercent(int armyType, int powerType)
	{
		// The percent bonus is the officer's own percent powers for this army and property plus
		// equipment and set powers of type 100 plus the property; e.g. property 2 reads type 102.
		if (officerData == null) return 0;
		
		int percent = 0;
		
		percent += this.getArmyBuff(this.getOfficerPowerDataToPower(), armyType, powerType, true);
		percent += this.getEquipmentPower(100 + powerType);
		
		return percent;
	}
	
	public int getBuffPropertyValue(int armyType, int powerType, int armyLevel, int[] origin)
	{
		// Returns how far the buffed property exceeds the base value at the given army level, and
		// writes that base value into origin[0] when an array is passed.
		DesignData designData = DesignData.getInstance();
		ArmyData armyData = designData.getArmyWithType(armyType, armyLevel);
		
		// The base value is read before any level buff is applied.
		final int originValue = armyData.getPropertyValue(powerType);
		
		// The effective army may be several levels higher when type-4 buffs raise its level,
		// capped at the army's maximum.
		armyData = getEffectiveArmy(armyType, armyLevel);
		
		int value = armyData.getPropertyValue(powerType);
		
		int percent = getArmyBuffPercent(armyData.type, powerType);
		int buff =	 getArmyBuffValue(armyData.type, powerType);
		
		// For property 4, any flat or percent buff is zeroed, so its value comes only from the
		// effective army's level.
		if (powerType == 4 && (buff > 0 || percent > 0)) { //如果下阶使用提升等级buff，则原底数为0
			buff = 0;
			percent = 0;
		}
		
		// E.g. value 50, buff 10 and percent 20 give 60 * 120 / 100 = 72; with originValue 50 the
		// method returns 22. Integer division truncates.
		int endValue = (value + buff) * (percent + 100) / 100;
			
		if (origin != null) {
			origin[0] = originValue;
		}
		
		return (endValue - originValue);
	}
	
	private ArmyData getEffectiveArmy(int armyType, int armyLevel)
	{
		// Levels below 1 are treated as 1, then raised by the flat type-4 buff and clamped; e.g.
		// level 3 with buff 2 and maximum 4 gives level 4.
		if (armyLevel <= 0)
			armyLevel = 1;
		
		int buffLevel = this.getArmyBuffValue(armyType, 4);
		if (buffLevel > 0) {
			armyLevel += buffLevel;
		}
		
		DesignData designData = DesignData.getInstance();
		int maxArmyLevel = designData.getArmyMaxLevel(armyType);
		if (armyLevel > maxArmyLevel)
			armyLevel = maxArmyLevel;
		
		ArmyData armyData = designData.getArmyWithType(armyType, armyLevel);
		return armyData;
	}
	
	private int getArmyBuff(List<Power> equipmentPower, int armyType, int armyPower, boolean percent)
	{
		int result = 0;
		
		// Sums powers whose type matches the property through isPower, whose unit is this army
		// type or 88, and whose percent flag from Power.isPercentPower equals the requested one.
		if (equipmentPower == null) {
				return 0;
		} else {
			if (equipmentPower.size() == 0) {
				return 0;
			}
		}
		
		for (Power power : equipmentPower) {
			
			if (isPower(power.powerType, armyPower)) {
				if (armyType == power.unitType || power.unitType == 88) {
					boolean powerPercent = Power.isPercentPower(power.powerType);
					if (percent == powerPercent) {
						result += power.powerValue;
					}
				}
			}
		}
		
		// Property 3 buffs drop to 0 for armies that cannot attack air, and property 1 buffs for
		// armies that cannot attack land, even when powers matched.
		if (armyPower == 3) {
			boolean canAttack = ArmyData.canAttackAir(armyType);
			if (!canAttack)
				result = 0;
		}
		
		if (armyPower == 1) {
			boolean canAttack = ArmyData.canAttackLand(armyType);
			if (!canAttack)
				result = 0;
		}
		
		return result;
	}
	
	private int getArmyBuffValue(int armyType, int armyPower)
	{
		if (officerData == null) return 0;
		
		int result = 0;
		// Flat bonus from the officer's own powers plus equipment powers; unlike the percent path
		// through getEquipmentPower, set powers are not added here.
		int buff = this.getArmyBuff(this.getOfficerPowerDataToPower(), armyType, armyPower, false);
		result += buff;
		buff = this.getArmyBuff(this.equipPowers, armyType, armyPower, false);
		result += buff;
		
		return result;
	}
	
	public int getEquipmentPower(int powerType)
	{
		// When the equipment list is null or empty, 0 is returned before set powers are
		// considered.
		if (equipPowers == null) return 0;
		
		if (equipPowers.size() == 0) return 0;

		int result = 0;
	for(Power power : equipPowers) {
			// Only unit-88 powers with exactly this type count, so unit-specific equipment powers
			// are left to getArmyBuff.
			if (power.unitType == 88) {
				if (power.powerType == powerType) {
					result += power.powerValue;
				}
			} 
		}
		
		result += this.getSuitePower(powerType);
		
		return result;
	}
	
	public int getEquipSword()
	{		
		int result;
		// Sword reads power type 1, intelligence 6 and endurance 2, the same codes
		// addOfficerPropertyWithItemPower sums.
		result = this.getEquipmentPower(1);
		return result;
	}
	
	public int getEquipIntelligence()
	{
		int result;
		result = this.getEquipmentPower(6);
		return result;
	}
	
	public int getEquipEndurance()
	{
		int result;
		result = this.getEquipmentPower(2);
		return result;
		
	}
	
	public String getPropertyString(int a)
	{
		// Base value followed by the equipment bonus, e.g. sword 30 with bonus 5 gives "30 +5"; a
		// zero bonus gives "30", and an unknown code gives "0".
		int basePro = 0;
		int addPro = 0;

		switch (a) {
		case 1:
			basePro = this.sword;
			addPro = this.getEquipSword();
			break;
		case 2:
			basePro = this.endurance;
			addPro = this.getEquipEndurance();
			break;
		case 6:
			basePro=this.intelligence;
			addPro=this.getEquipIntelligence();
			break;
		}
		
		String result = String.valueOf(basePro);
		
		if (addPro != 0) {
			result = String.format("%s +%d", result, addPro);
		}
		
		return result;
	}
	
	private void updateBaseProperty(int type) {
		// Overwrites the stored property with the design base value for the current level and star
		// level, so equipment is excluded; codes other than 1, 2 and 6 change nothing.
		if (this.officerData != null) {
			int value = this.officerData.getBaseOfficerPowerValue(type, this.level, this.starLevel);
			
			switch (type) {
			case 1:
				this.sword = value;
				break;
			case 2:
				this.endurance = value;
				break;
			case 6:
				this.intelligence = value;
				break;
			}
		}
	}
	
	public String getBasePropertyString(int a)
	{
		// The stored property is refreshed first; an unknown code returns null.
		this.updateBaseProperty(a);
		
		String result=null;
		switch (a) {
		case 1:
			result=String.valueOf(this.sword);
			break;
		case 2:
			result=String.valueOf(this.endurance);
			break;
		case 6:
			result=String.valueOf(this.intelligence);
			break;
		}		
		return result;
	}
	
	
	public String getEquipPropertyString(int a)
	{
		int addEquip=0;
		
		switch (a) {
		case 1:
			addEquip=this.getEquipSword();
			break;
		case 2:
			addEquip=this.getEquipEndurance();
			break;
		case 6:
			addEquip=this.getEquipIntelligence();
			break;
		}
		
		String result = "";
	
		// A zero bonus gives an empty string; otherwise a leading space and plus sign, e.g. " +5",
		// to append after the base string.
		if (addEquip != 0) {
		   result = String.format(" +%d", addEquip);
		}
		return result;
	}
	
//获取武将该属性等级时的基础值
	public int getBaseProperty(int a)
	{			
		// Same refresh as getBasePropertyString; an unknown code gives 0.
		this.updateBaseProperty(a);
		
	    int result=0;
	    switch (a) {
	    case 1:
	    	result = this.sword;
	    	break;
	    case 2:
	    	result = this.endurance;
	    	break;
	    case 6:
	    	result=this.intelligence;
			break;
	    }
		return result;
	}
	
	public int getOfficerLevelUpString(int unitTypeID, int type)
	{
		ArrayList<OfficerPowerData> powerdata_list = null;
		int diff=0;
		
		// Reads any officer id passed in, not this officer's data, and returns that officer's
		// per-level increase for one property.
		OfficerData officerData =  DesignData.getInstance().getOfficerData(unitTypeID);
		if (officerData != null)
		powerdata_list = officerData.officerPowerList;
		
		
		if (powerdata_list != null && powerdata_list.size() > 0)
		{
			// Only a list of exactly three powers is read: entry 0 for type 2, entry 1 for type 1,
			// entry 2 for type 3; anything else gives 0.
			if (powerdata_list.size() == 3)
			{
				
				OfficerPowerData powerdata;
				switch (type)
				{
					case 2:
						{
						powerdata = powerdata_list.get(0);
						diff =  (int)powerdata.levelAdd;
						
						
						break;
						}
					case 1:
						{
						powerdata = powerdata_list.get(1);
						diff = (int)  powerdata.levelAdd;
						
						
						break;
						}
					case 3:
						{
						powerdata = powerdata_list.get(2);
						diff = (int) powerdata.levelAdd;
						
						
						break;
						}
				}
			}
		}
		String result = "";
		
		if (diff != 0)
		{
			result = String.format(" +%d", diff);
		}
		return diff;
	}
	
	public int getOfficerBaseLevelPower(int officerPowerType)
	{
		if(officerData == null)
		{
			return 0;
		}
		ArrayList<OfficerPowerData> powerdata_list = null;

		OfficerPowerData officerPowerData = null;
		
		// Re-reads design data by this officer's id and takes the first power with the requested
		// type; no match gives 0.
		OfficerData officerDetailData =  DesignData.getInstance().getOfficerData(officerData.officerID);
		if (officerDetailData != null)
			powerdata_list = officerDetailData.officerPowerList;
		
		if(powerdata_list != null)
		{
			for(OfficerPowerData powerdata : powerdata_list)
			{
				if(powerdata.powerType == officerPowerType)
				{
					officerPowerData = powerdata;
					break;
				}
			}
		}
		else
		{
			return 0;
		}
		
		if(officerPowerData == null)
		{
			return 0;
		}
		
		// Base value plus the truncated per-level increase for each level above 1, e.g. base 20
		// and increase 3 at level 5 give 32; star level is not applied.
		int powerValue = officerPowerData.powerValue + (int)officerPowerData.levelAdd * (level - 1);
		
		return powerValue;
	}
	
	public int getOfficerStarPowerDiff(int officerPowerType, int starLevel)
	{
		if(officerData == null)
		{
			return 0;
		}
		ArrayList<OfficerPowerData> powerdata_list = null;

		OfficerPowerData officerPowerData = null;
		
		// Same lookup as getOfficerBaseLevelPower.
		OfficerData officerDetailData =  DesignData.getInstance().getOfficerData(officerData.officerID);
		if (officerDetailData != null)
			powerdata_list = officerDetailData.officerPowerList;
		
		if(powerdata_list != null)
		{
			for(OfficerPowerData powerdata : powerdata_list)
			{
				if(powerdata.powerType == officerPowerType)
				{
					officerPowerData = powerdata;
					break;
				}
			}
		}
		else
		{
			return 0;
		}
		
		if(officerPowerData == null)
		{
			return 0;
		}
		
		// The power's value at the given star level minus its base value, truncated to int.
		int res = (int)officerPowerData.getStarAdd(starLevel) - officerPowerData.powerValue; 
		return res;
	}
	
	public void setAvatarID(int anOfficerID)
	{
		this.avatarID = anOfficerID;
		
		DesignData designData = DesignData.getInstance();
		OfficerData officerData = designData.getOfficerData(anOfficerID);
		// Refreshes name, icon and properties only when the looked-up data object exists and
		// differs from the current one.
		if (officerData != null && officerData != this.officerData) {
			this.officerData = officerData;
			
			this.name = this.officerData.officerName;
			this.icon = this.officerData.icon;
			this.initOfficerProperty();
		}
	}

	public OfficerData getOfficerData() {
		return officerData;
	}

	public ArrayList<Power> getAllPowerList() {
		// Own powers first, then equipment powers, in a new list; set powers are not included.
		ArrayList<Power> powerList = new ArrayList<Power>();
		int i = 0;

		ArrayList<Power> officerPowerList = this.getOfficerPowerDataToPower();
		if (officerPowerList != null)
			for (i = 0; i < officerPowerList.size(); ++i) {
				powerList.add(officerPowerList.get(i));
			}
		
		if (this.equipPowers != null)
			for (i = 0; i < equipPowers.size(); ++i) {
				powerList.add(equipPowers.get(i));
			}
		
		return powerList;
	}
	
	public int getSuitePower(int powerType)
	{
		int ret = 0;
		
		// Sums set powers with unit 88 and exactly the requested type.
		for (Power power : this.suitePowers) {
			if (power.unitType != 88)
				continue;
			
			if (power.powerType != powerType)
				continue;
			
			ret += power.powerValue;
		}
		
		return ret;
	}
	
	//此武将共有多少经验
	public int getTotalExp() {		
		int currExp = this.exp;
		
		DesignData designData = DesignData.getInstance();
		int grade = this.getOfficerGrade();
		
		// Adds the exp of each level step from 2 up to the current level, read by target level and
		// grade, to the exp held toward the next level; e.g. at level 3 it adds ranks 2 and 3.
		// Missing ranks add nothing.
		for (int i = 1, j, l = this.level; i < l; ++i) {
			j = i + 1;
			
			OfficerRank officerRank = designData.getOfficerRank(j, grade);
			if (officerRank != null) {
				currExp += officerRank.exp;
			}
		}
		
		return currExp;
	}
	
	//此武将共有多少星阶经验
	public int getTotalStarExp()
	{
		int currExp = this.starExp;
		
		DesignData designData = DesignData.getInstance();
		int grade = this.getOfficerGrade();
		
		// Star ranks are indexed from 0, so star level 2 adds ranks 0 and 1 to the current star
		// exp.
		for(int i = 0; i < this.starLevel; ++i) {
			UpgradeRankInfo info = designData.getUpgradeRankInfo(i, grade);
			currExp += info.exp;
		}
		
		return currExp;
	}
	
	//复制一个武将所有属性
	public Officer clone()
	{
		Object result = null;
		
		try {
			// Object.clone gives a field-by-field copy; the list and item containers are then
			// replaced so adding or removing entries on one officer leaves the other's alone,
			// while the Power and PlayerItem objects and officerData stay shared.
			result = super.clone();
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
			return null;
		}

		Officer anotherOfficer = (Officer) result;
		
		anotherOfficer.equipPowers = this.equipPowers == null ? null : new ArrayList<Power>(this.equipPowers);
		anotherOfficer.suitePowers = new ArrayList<Power>(this.suitePowers);
		anotherOfficer.items = this.items == null ? null : this.items.clone();
		anotherOfficer.powers = this.powers == null ? null : new ArrayList<Power>(this.powers);
		anotherOfficer.officerData = this.officerData;
		
		return (Officer)result;
	}
	
	/**
	 * 返回武将的所有武将魂
	 */
	public int getOfficerSoul() {
	    if (officerData == null) {
	        return 0;
	    }
	    return officerData.getOfficerSoul(starLevel);
	}
	
	/**
	 * 判断武将的星级是否满级 
	 */
	public boolean isFullStar() {
		DesignData designData = DesignData.getInstance();
		int grade = this.getOfficerGrade();
		// Full when the rank at the current star level is missing or needs 0 exp, the same stop
		// test addStarExp uses.
		UpgradeRankInfo rankInfo = designData.getUpgradeRankInfo(starLevel, grade);
		if (rankInfo == null || rankInfo.exp == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 返回武将满星时的星级，找不到时返回0
	 */
    public int FullStatLevel()
    {
        DesignData designData = DesignData.getInstance();
        int grade = this.getOfficerGrade();
        
        // Scans star ranks 1 through 49 and returns the first one that is missing or needs 0 exp;
        // if all 49 exist, the result is 0. Rank 0 is never checked.
        for (int i = 1; i < 50; i++) {
            UpgradeRankInfo info = designData.getUpgradeRankInfo(i, grade);
            if (info == null || info.exp == 0) {
                return i;
            } 
        }
        
        return 0;
    }

	/**
	 * 传入更新的经验，更新武将星级
	 * @param adderExp
	 */
	public void addStarExp(int adderExp) {
		DesignData designData = DesignData.getInstance();
		int grade = this.getOfficerGrade();
		int currLevel = this.starLevel;
		UpgradeRankInfo upgradeRankInfo = designData.getUpgradeRankInfo(currLevel, grade);
		while(upgradeRankInfo != null && upgradeRankInfo.exp != 0 && adderExp > 0) {
			// spare is what the current rank still needs. A smaller gain is stored and the loop
			// ends; otherwise spare is spent, star level rises and exp resets. E.g. rank needs
			// 100, starExp 70, gain 50: spare 30, next level with 20 left.
			int spare = upgradeRankInfo.exp - this.starExp;
			if (adderExp < spare) {
				this.starExp += adderExp;
				break;
			} else {
				adderExp -= spare;
				currLevel++;
				this.starExp = 0;
			}
			upgradeRankInfo = designData.getUpgradeRankInfo(currLevel, grade);
		}
		// setStarLevel recomputes base properties even when the star level did not change.
		this.setStarLevel(currLevel);
	}

	/**添加一定数量的经验，更新武将等级
	 * @param adderExp
	 */
	public void addExp(int adderExp) {
		DesignData designData = DesignData.getInstance();
		int grade = this.getOfficerGrade();
		int currLevel = this.level;
		OfficerRank officerRank = designData.getOfficerRank(currLevel + 1, grade);
		
		while(officerRank != null && officerRank.exp != 0 && adderExp > 0) {
			// Same rollover as addStarExp, but the rank is read for the next level. E.g. level 4,
			// exp 40, rank 5 needs 100, gain 150: spare 60, level 5 with 90 left; if rank 6 needs
			// 120, exp becomes 90 and expMax 120.
			int spare = officerRank.exp - this.exp;
			this.expMax = officerRank.exp;
			if (adderExp < spare) {
				this.exp += adderExp;
				break;
			} else {
				adderExp -= spare;
				currLevel++;
				this.exp = 0;
			}
			
			officerRank = designData.getOfficerRank(currLevel + 1, grade);
		}
		
		// expMax takes the next rank's requirement; at the top rank it keeps the last value set
		// inside the loop.
		if (officerRank != null && officerRank.exp != 0) {
			this.expMax = officerRank.exp;
		}
		
		// setLevel recomputes base properties for the final level.
		this.setLevel(currLevel);	
	}
	
	/**
	 * Scratch map of set id to equipped item count, replaced on every updateEquipmentPower.
	 */
	private SparseIntArray tempArray;
}
