/*
 * Holds one VIP perk (its function type code, the VIP level it belongs to, a numeric value and
 * display strings) and formats the value as localized text.
 */
package com.ixtalin.ssg.gameData.vip;

import com.ixtalin.ssg.util.Language;

public class VipFunctionInfo
{
	public static final int VIP_NONE = 0;
	// (4)可以体力使用自动攻城5件套  (5)创建部队数上限
    // (8)武将强制出征增加部队数上限   (9)武将书书包上限 (10)竞技场购买挑战次数   (11)三分天下购买挑战次数  (12)爬塔购买挑战次数   
	public static final int VipFunctionTypeWillGetSpecialItem = 1;	
	public static final int VipFunctionTypeSaveOrSupportFormation = 2;
	public static final int VipFunctionTypeUpgradeBuildingSameTime = 3;
	
	public static final int VipFunctionTypeCanUseScoutFunction = 4;
	public static final int VipFunctionTypeCreateActionForceCapacity = 5;
	public static final int VipFunctionTypeSkipBattleAnimation = 7;
	public static final int VipFunctionTypeActionForceBuyCapacity = 8;
	public static final int VipFunctionTypeBagSizeCapacity = 9;
	public static final int VipFunctionTypeArenaBuyCapacity = 10;
	public static final int VipFunctionTypeSanfenBuyCapacity = 11;
	public static final int VipFunctionTypeTowerBuyCapacity = 12;
	
	
	// (15)免费开启鬼将   (17)精英关卡可以扫荡次数     (18)武将历练副本可以扫荡次数        (20)免费购买三分天下次数
	// (13)额外增加武将强化次数次数   (14)武将炼制免费次数    (16)普通关卡可以扫荡次数  (19)免费购买竞技场次数   (21)免费购买爬塔次数
	public static final int VipFunctionTypeFreeItemEnhanceCount = 13;
	public static final int VipFunctionTypeFreeItemSpecial = 14;
	public static final int VipFunctionTypeFreeDrawCount = 15;
	public static final int VipFunctionTypeNormalBattleSkipCount = 16;
	public static final int VipFunctionTypeEliteBattleSkipCount = 17;
	public static final int VipFunctionTypeHeroBattleSkipCount = 18;
	public static final int VipFunctionTypeArenaFreeBuy = 19;
	public static final int VipFunctionTypeSanfenFreeBuy = 20;
	public static final int VipFunctionTypeTowerFreeBuy = 21;
	
	public static final int VipFunctionTypeFreeDrawOfficerCount = -15;
	public static final int VipFunctionTypeArenaGroupBuyCapacity = -10;

	/**
	 * Expected to hold one of the VipFunctionType codes; the default is VIP_NONE.
	 */
	public int type = VIP_NONE;
	public int vipLevel = 0;
	public int value = 0;
	public String title = "";
	public String desc = "";
	
	/**
	 * Picks the text by type and value; the result is never null, since every branch assigns it.
	 */
	public String getValueString(){
		String valueStr = null;
		switch (this.type) {
		// For the three free-buy types the value acts as a switch: 0 shows the locked string and
		// any other value shows the activated one.
		case VipFunctionTypeArenaFreeBuy:
		case VipFunctionTypeSanfenFreeBuy:
		case VipFunctionTypeTowerFreeBuy:
			if (value == 0) {
				valueStr = Language.LKString("UI_VIP_VALUE_LOCK");//未开启
			}
			else
				valueStr = Language.LKString("UI_VIP_VALUE_ACTIVED");//激活
			break;
		default:
			// For all other types, -1 shows the infinity string and any other value is printed as
			// a decimal, so 5 gives "5".
			if (value == -1) {
				valueStr = Language.LKString("UI_VIP_VALUE_INFINITY");//无限
			}
			else
				valueStr = String.format("%d", value);
			break;
		}
		return valueStr;
	}
}
