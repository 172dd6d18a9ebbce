/*
 * Avatar with boss fields: current and total HP, a begin/end time window, a challenge cost and a
 * description.
 */
package com.ixtalin.ssg.gameData;

import com.ixtalin.ssg.gameData.avatar.Avatar;

public class Boss extends Avatar
{
	public int currentHP;
	public int totalHP;
	public long beginTime;
	public long endTime;
	public int battleCost; // 挑战所需勋章
	public String desc; // 文本描述
}
