package com.ixtalin.ssg.gameData.item;

public enum ItemType{
	ItemTypeNonUsable,      //!< 不可使用
	ItemTypeUsable,         //!< 可使用
	ItemTypeEquipment,      //!< 装备 
	ItemTypeUnknown,        //!< 未知
	ItemTypeAll,            //!< 所有的
	ItemTypeArmor,          //!< itemID 10000..19999 in DesignData.getSQLCase
	ItemTypeWeapon;         //!< itemID 30000..39999 in DesignData.getSQLCase
}
