package com.ixtalin.ssg.gameData.item;

public enum ItemType{
	ItemTypeNonUsable,      //!< 不可使用
	ItemTypeUsable,         //!< 可使用
	ItemTypeEquipment,      //!< 装备 
	ItemTypeUnknown,        //!< 未知
	ItemTypeAll;            //!< 所有的
}
