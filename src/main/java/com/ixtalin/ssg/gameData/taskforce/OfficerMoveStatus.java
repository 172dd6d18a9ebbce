package com.ixtalin.ssg.gameData.taskforce;

/**
 * Declaration order fixes ordinal(), so reordering changes any stored or compared ordinal.
 */
public enum OfficerMoveStatus
{
	OfficerMoveStatusNone,//无命令状态
	OfficerMoveStatusAtHome,//在城内
	OfficerMoveStatusMove,//移动状态
	OfficerMoveStatusStay,//驻守状态
	OfficerMoveStatusAtArena,//在战斗或者屯垦中
}
