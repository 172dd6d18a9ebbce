/*
 * Describes one item template from design data: identity, grade, prices, costs and powers, plus
 * helpers that turn icon and grade numbers into image file names. The item kind is derived from
 * the itemID range. That kind decides whether power queries read equipment powers, scaled by star
 * level and percentage, or the plain item powers. Power lists are stored as copies of the given
 * entries. Cost strings are parsed into ResourceData through Common.parseCostString.
 */
package com.ixtalin.ssg.gameData.item;

import android.graphics.drawable.Drawable;

import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.taskforce.EquimentPowerData;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Item implements GameConstant{
	public static final int MAX_GRADE  = 6;
	public static final int ITEM_POWER_COUNT = 6;
	public static final int ITEM_HERO_INVITATION = 21009;
	public static final int ITEM_ADD_RATE_ITEM_START = 21013;
	public static final int ITEM_ADD_RATE_ITEM_END = 21030;
	public static final int ITEM_BING_SHU = 21001;
	public static final int VIP_GIFT_ITEM_ID = 30560;
	public static final int ITEM_SPECIAL_LOCK_ITEM = 21012;
	public static final int LOCK_ITEM_ID = 21012;
	public static final int ITEM_UPGRADE_STONE = 21011;
	/**
	 * Inclusive bounds of an id range. 40000..49999 also lies inside the usable range that
	 * getItemType recognises.
	 */
	public static final int ITEM_RANDOM_ITEM_START = 40000;
	public static final int ITEM_RANDOM_ITEM_END = 49999;
	public static final int SKILL_BOOK_ITEM_ID = 29996;	
	public static final int ITEM_RENAME_CARD = 30002;
	public static final int ITEM_RELOCATION_ID = 30003; //迁城的itemid

	public static final int ITEM_RAFFLE_COUPONS = 21010;
	public static final int ITEM_RESOURCE_CARD = 30021;
	public static final int ITEM_SPECIAL_STONE = 21097;
	public static final int PRINTED_RIBBON_ITEM_ID = 21096;
	public static final int OFFICER_TRANSFER_STAR_EXP_ITEM = 21096;	//转移星级经验道具
	public static final int OFFICER_UPGRADE_STONE = 21095;	//武将进化有名石
	
	public int        	      	itemID			 		= 0;       	//!< 编号
	public String  		  	  	name			        = null;     //!< 中文名字
	public String          	  	description     	    = null;     //!< 描述
	public String             	dropDescription	     	= null;     //!< 掉落描述
	public int             	  	grade 		   	    = 0;        //!< 品质
	public int             	  	bindType 			    = 0;     	//!< 绑定类型
	public int               	icon    			       	= 0; 		//!< 图标
	public int               	questID                 = 0; 		//!< 任务ID
	public int              	setID                   = 0; 		//!< 套装ID 如果没有是0
	public int              	specialPowerMax    = 0; 		//!< 随机特技的最大数目
	public int              	upgradeID                  = 0; //!> 升级ID
	public ItemType           	itemType;								//!< 物品主类型
	public int                	pieceCount;
	public int                	pieceID;
	public int                	tiger;
	public boolean            useConfirm              =  false;			//!< 使用物品时是否需要提示框确认
	public int                part                   =  0;     //!< 装备对应部分
	/**
	 * Filled by setItemPower. For non-equipment items the getters hand back this list itself, not
	 * a copy.
	 */
	private ArrayList<Power>  itemPowerList;                    //!< 道具的能力
	/**
	 * Filled by setEquimentPower. Power getters turn each entry into a new Power, while
	 * getEquimentPowerDataList returns the list itself.
	 */
	private ArrayList<EquimentPowerData>  equipmentPowerList;   //!< 装备的能力

	public int canDismiss=0;			//可否遣散
	public ResourceData cost=null;		//消耗
	public ResourceData shopCost = null;     // 商店价格
	/**只有在使用的时候会有内容，其他时候都为空*/
	public ResourceData useCost;
	public int sellType;
	public int sellPrice;								//出售价格			
	public int officerRank = 0;	//武将进化时需要的强度
	public int shopLevel = 0;	//商店里材料的排序优先值
	
	public int order = 0; //点券商店的排序
	
	public Item(){

	}
	
	
	public String getIconFilename(){
		return imageFileWithIcon(icon);
	}
	
	/** 设置背包里的道具属性*/
	public void setItemPower(List<Power> list){
		// A null list keeps the previous powers. Null elements are dropped and each remaining
		// Power is copied.
		if(list != null){
			itemPowerList = new ArrayList<Power>();
			for(Power p : list){
				if(p != null){
					itemPowerList.add(p.copy());
				}
			}		
		}
	}
	/** 如果是装备, 则返回初始显示的属性, 否则返回道具属性*/
	public List<Power> getItemPowerList(int star, float percentage){
		// The branch depends on itemID, not on the itemType field. For a non-equipment item, star
		// and percentage are unused.
		return (getItemType() == ItemType.ItemTypeEquipment ? getEquimentPowerList(star, percentage) : itemPowerList);
	}
	
	/** 如果是装备, 则返回初始显示的属性, 否则返回道具属性*/
	public List<Power> getItemPowerList(){
		return (getItemType() == ItemType.ItemTypeEquipment ? getEquimentPowerList(0, 0) : itemPowerList);
	}
	
	// 洗练功能 计算一个装备所有的属性值
	private List<Power> getEquimentPowerList(int star, float percentage){
		// Returns null when no equipment powers were set. Otherwise it builds one new Power per
		// non-null entry, with the value from getPowerValue for the given star and percentage.
		List<Power> powerList = null;
		
		if(equipmentPowerList == null){
			return powerList;
		}
		
		powerList = new ArrayList<Power>();	
		//遍历装备自带属性 得到装备的属性和
		for(EquimentPowerData pd : equipmentPowerList){
			if(pd != null){
				int value = pd.getPowerValue(star, percentage);
				Power power = new Power(pd.powerType, pd.powerUnit, value);
				powerList.add(power);
			}
		}
		return powerList;
	}
	
	/**
	 * 设置装备的属性
	 * @param list 属性列表
	 */
	public void setEquimentPower(List<EquimentPowerData> list){		
		// A null list keeps the previous powers. Otherwise the stored list is replaced by copies
		// of the non-null entries.
		if(list != null){
			equipmentPowerList = new ArrayList<EquimentPowerData>();	
			for(EquimentPowerData p : list){
				if(p != null){
					equipmentPowerList.add(p.copy());
				}
			}
		}		
	}
	
	/**
	 * 获得装备的属性, 没有就返回null
	 */
	public List<EquimentPowerData> getEquimentPowerDataList(){
		return this.equipmentPowerList;
	}
	
	public Drawable getIconImage(){
		String icon = getIconFilename();
		// Falls back to item-100.png when the icon's own image cannot be loaded.
		Drawable img = DeviceInfo.getScaleImage(icon);
		if (img==null){
			img = DeviceInfo.getScaleImage("item-100.png");
		}
		return img;
	}
	
	static public Drawable getFrameWidthGrade(int _grade){
		String imgFile = "";
		imgFile = getGradeItemString(_grade);
		return  DeviceInfo.getScaleImage(imgFile);
	}
	
	
	private static String getGradeItemString(int _grade) {
		// Grades are clamped to 0..6, so -2 gives frame-0.png and 9 gives frame-6.png.
		if(_grade<0) _grade = 0;
		String imgFile = String.format(Locale.ROOT, "frame-%d.png", _grade > 6 ? 6 : _grade);
		return imgFile;
	}
		
	
	
	public String getPowerDesc(int power, int value){
		String powerDesc = "BUG: name:#n# value:#v#";

		// Picks a text template by power id range, leaving #n# and #v# as placeholders. value is
		// not used here, and an id outside every range keeps the initial template.
		if (power >= 1 && power <= 10) { // 1. 加点+48 2. 减少训练时间 3. 减少建设时间 4. 资源收益加成 5.赏金加成 6.减
											// 7.解封概率
			powerDesc = "#n# +#v#";
		} else if (power >= 51 && power <= 66) { // 51 防御 52 敏捷 53 武力 54
													// 智力 61-66 对应技能
			powerDesc = "#n# + #v#";
		} else if (power >= 2001 && power <= 2010) { // 2001 能量获取效率20
														// 2002 资源获取上限30
														// ... 单位制为百分比
			powerDesc = "#n# for #v#";

		} else if (power >= 10000 && power < 40000) { // 装备类属性
			powerDesc = "#n# x #v#";
		} else if(power >= 51000 && power <= 89999){ // 兵种属性
			powerDesc = "#n# #v#"; 
		}
		return powerDesc;
	}
	
	/**
	 * 获得装备的兵种属性
	 * @return 兵种属性列表
	 */
	
	public ArrayList<Power> getArmyBuffPower(){
		// Keeps only powers typed 51000..89999, using the stored powerValue without star or
		// percentage scaling. The result is null when no equipment powers exist.
		ArrayList<Power> buffList = null;
		
		if(equipmentPowerList == null){
			return buffList;
		}
		
		buffList = new ArrayList<Power>();
		
		for(EquimentPowerData ed : equipmentPowerList){
			if(ed.powerType >= 51000 && ed.powerType <= 89999){
				Power power = new Power(ed.powerType, ed.powerUnit, ed.powerValue);
				buffList.add(power);
			}
		}
		return buffList;
	}
	
	public void setItemType(ItemType type){
		this.itemType = type;
	}
	
	public ItemType getItemType() {
		// Derives the kind from itemID on every call and ignores the field set by setItemType.
		return getItemType(this.itemID);
	}
	
	// 出售价格
	public int getSellPrice(){
		return sellPrice;
	}
	
	// 购买价格
	public int getPrice(){
		return 0;
	}
	
	public boolean isEXPCard() {
		return false;
	}
	
	public void getPower(int index, int[] powers){
		if(powers != null && powers.length < 2){
		}
	}
	
	public int[] getPowerAllEffect(int[] all){
        int PA, PD, MA; //武力，耐力，智力
        PA = 0;
        PD = 0;
        MA = 0;
        // Reuses the caller's array only if it has at least three cells, so callers must take the
        // result from the return value.
        if(all == null || all.length < 3){ //不接受数组或者数组长度小于3，创建新数组
            all = new int[3];         
        }
        int value = 0;
        if(equipmentPowerList != null)
        for(EquimentPowerData ed : equipmentPowerList){
            if(ed.powerUnit == 88){//88代表是数值叠加属性
                value = ed.powerValue;
                switch(ed.powerType){
                case 1:
                    PA += value;
                    break;
                case 2:
                    PD += value;
                    break;
                case 6:
                    MA += value;
                    break;
                default:
                    break;
                }
            }
        }
        // The output order is type 1, then type 6, then type 2. Type 1 sums of 5 + 3, type 2 of 4
        // and type 6 of 7 give {8, 7, 4}.
        all[0] = PA;
        all[1] = MA;
        all[2] = PD;
        
        return all;
    }
	
	

/**
 * 获取物品强化属性
 * @param type 属性type
 * @param star 星级
 * @param percentage 洗点百分比
 * @return 物品属性增加值
 */
	public  int getItemPower(int type, int star, int percentage, int unitType){
		int power = 0;
		// percentage arrives as a whole number and becomes a fraction, so 50 becomes 0.5f. Powers
		// matching both the type and the unit are summed.
		List<Power> list = getItemPowerList( star, ( float )percentage / 100.0f);
		if(list != null){
			for(Power p : list){
				if((p.unitType == unitType) && (p.powerType == type)){
					power += p.powerValue;
				}
			}
		}
		return power;
	}
	

	
	
	public static String imageFileWithIcon(int _icon){
		String str="";
		if(_icon<=0){
			str = "icon-questionmark.png";
		}else{
			// Icon numbers are zero-padded to three digits: 7 gives item-007.png and 123 gives
			// item-123.png. Zero or negative icons use the question-mark image.
			str = String.format(Locale.ROOT, "item-%03d.png", _icon);
		}
		return str;
	}
	
	public String getGradeIconName(){
		String str="";
		int _grade = grade;
		if(_grade<0) _grade = 0;
		// Clamped to 0..5 here, unlike the 0..6 clamp in getIconBgWithGrade and
		// getFrameWidthGrade.
		if(_grade>5) _grade = 5;
		str = String.format(Locale.ROOT, "frame-%d.png",_grade);
		return str;
	}
		
	public static ItemType getItemType(int _itemID){
		ItemType ret = ItemType.ItemTypeUnknown;
		
		// The ranges are inclusive. Ids outside all three, including 0, give ItemTypeUnknown.
		if(_itemID>=10000 && _itemID<=19999){
			ret = ItemType.ItemTypeEquipment;
		}else if(_itemID>=20000 && _itemID<=29999){
			ret = ItemType.ItemTypeNonUsable;
		}else if(_itemID>=30000 && _itemID<=49999){
			ret = ItemType.ItemTypeUsable;
		}
		
		return ret;
	}
	
	public static String getIconBgWithGrade(int _grade){
		if(_grade < 0) _grade = 0;
		String imgFile = String.format(Locale.ROOT, "frame-%d.png", _grade > 6 ? 6 : _grade);
		return imgFile;
		
	}
	
	public void parseSellPrice(String str){
		 if (str!=null){
			 String[] data = str.split(",");
			 // Input is 'type,price'. With fewer than two comma-separated fields, the previous
			 // sellType and sellPrice stay unchanged.
			 if(data.length < 2)
				 return;
			 sellType  = DataConvertUtil.getIntValue(data, 0);
			 sellPrice   = DataConvertUtil.getIntValue(data, 1);
			 
		 }
	 }
	
	public void parseCostStr(String costStr){
		cost = Common.parseCostString(costStr, null);
	}
	public void parseUseCost(String costStr){
		useCost = Common.parseCostString(costStr, null);
	}

	/** 根据powerType获取属性*/
	public Power getPowerByPowerType(int powerType){
		// Uses the star-0, percentage-0 list for equipment and returns the first power with that
		// type, or null.
		List<Power> list = getItemPowerList();
		
		if(list != null){
			for(Power p : list){
				if(p.powerType == powerType){
					return p;
				}
			}
		}
		return null;
	}
	
	/** 根据part 获得comandorinfoactivty 部位的字符串*/
	public static String getPartString(int part){
		// part is zero-based while the language keys start at 1, so part 0 looks up
		// UI_EQUIPMENT_PART1.
		return Language.LKString(String.format("UI_EQUIPMENT_PART%d", part + 1));
	}
	
	/**
	 * 根据物品等级获得属性随机条数
	 * @param grade 物品等级
	 * @return 条数
	 */
	public static int getItemGenPowerCountByGrade(int grade){
		// Grade 1 yields 0 and grades 6 and above yield 5. Grades below 1 yield a negative count.
		int count = grade - 1;
		if(count > 5){
			count = 5;
		}	
		return count;
	}

	/**
	 * 对于使用需要确认且需要消耗道具的道具, 获取第一个消耗的道具
	 */
	public PlayerItem getFirstUseCostItem() {
		// Returns null unless the item needs confirmation and useCost lists at least one item.
		if (!useConfirm || useCost == null || useCost.items == null
				|| useCost.items.size() == 0) {
			return null;
		}
		return useCost.items.get(0);
	}
	
	public boolean isPointItem(){
		return shopCost!=null && shopCost.bonusPoint>0;
	}
	
}
