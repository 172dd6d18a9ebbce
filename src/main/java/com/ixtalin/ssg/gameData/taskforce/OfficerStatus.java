package com.ixtalin.ssg.gameData.taskforce;

/**
 * Declaration order fixes ordinal(), so reordering changes any stored or compared ordinal.
 */
public enum OfficerStatus
{
	OfficerStatusAll,//显示全部状态
	OfficerStatusHome,//在城内
	OfficerStatusDefend,//驻防
	OfficerStatusWorld,//世界
}
