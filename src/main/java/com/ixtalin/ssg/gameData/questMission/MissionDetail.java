/*
 * Takes a snapshot of a taskforce's mission. initWithTaskforce copies the mission's MissionInfo,
 * population and endTime into a new detail and leaves point null. It returns null when the
 * taskforce has no mission.
 */
package com.ixtalin.ssg.gameData.questMission;

import android.graphics.Point;

import com.ixtalin.ssg.gameData.taskforce.Taskforce;

public class MissionDetail 
{
	public Point point;
	public int population;
	public MissionInfo source;
	public long disappearTime ;

	public MissionDetail()
	{
		this.point = null;
		this.population = 0;
		this.source = null;
		this.disappearTime = 0;
	}

	public static MissionDetail initWithTaskforce(Taskforce tf)
	{
		MissionInfo mi = tf.getMissionInfo();
		if(mi == null)
		{
			return null;
		}
		MissionDetail retval = new MissionDetail();
		retval.source = mi;
		retval.population = tf.population;
		retval.disappearTime = tf.endTime;
		return retval;
	}
}
