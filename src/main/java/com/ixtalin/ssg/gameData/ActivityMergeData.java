/*
 * Holds one merged-activity record; the constructor copies its ID, name, description, start,
 * duration, reward text and picture ID into public fields.
 */
package com.ixtalin.ssg.gameData;

public class ActivityMergeData {
	public int ID; //ID
	public String name; //名称
	public String descripton; //描述
	public long beginTimes; //开启时间
	public long duration; //持续时间
	public String reward; // 奖励
	public int pictureID;
	
	public ActivityMergeData(int ID, String name, String descripton, long beginTimes, long duration, String reward, int pictureID) {
		this.ID = ID;
		this.name = name;
		this.descripton = descripton;
		this.beginTimes = beginTimes;
		this.duration = duration;
		this.reward = reward;
		this.pictureID = pictureID;
	}
}
