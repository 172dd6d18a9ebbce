/*
 * Keeps the activity definitions and the weekday of the game clock, then finds the first activity
 * whose day list and time window match. setUpData must run first. Until then activityInfos is null
 * and every lookup returns null. The weekday is fixed when setUpData runs, while the time checks
 * read the clock on each call.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameData.ActivityInfoData;
import com.ixtalin.ssg.gameData.DesignData;

import java.sql.Date;
import java.util.List;

public class ActivityLogicUtil
{
	private static List<ActivityInfoData> activityInfos;

	public static int weekValue = -1;

	public static void setUpData()
	{
		DesignData design = DesignData.getInstance();
		activityInfos = design.getAllActivityInfos();
		// getDay on java.util.Date returns 0 for Sunday through 6 for Saturday.
		Date d = new Date(MainController.gameTime);

		// Sunday counts as day 7
		weekValue = d.getDay();
		if (weekValue == 0)
		{
			weekValue = 7;
		}
	}

	public static ActivityInfoData getEnableNoticeActivity()
	{
		if ((activityInfos == null) || activityInfos.isEmpty())
		{
			return null;
		}

		long currTime = MainController.gameTime;

		// The list order decides the result: the first activity that passes both the day check and
		// the time check is returned.
		for (ActivityInfoData data : activityInfos)
		{
			if (data.isTodayEnable(weekValue))
			{
				if (data.isTimeEnable(currTime))
				{
					return data;
				}
			}
		}
		return null;
	}

	public static ActivityInfoData getTodayNoticeActivity()
	{
		if ((activityInfos == null) || activityInfos.isEmpty())
		{
			return null;
		}

		for (ActivityInfoData data : activityInfos)
		{
			// dayStr is read as comma-separated weekday numbers. For example "1,3,7" matches
			// Monday (1), Wednesday (3) and Sunday (7). Entries are compared exactly, so " 3"
			// would not match 3.
			String[] days = data.dayStr.split(",");
			if (days != null)
			{
				for (int i = 0; i < days.length; i++)
				{
					if (days[i].equals(String.valueOf(weekValue)))
					{
						return data;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same as getEnableNoticeActivity, except the time window is checked with isTimeEnableNotReq.
	 */
	public static ActivityInfoData getEnableNoticeActivityNotReq()
	{
		if ((activityInfos == null) || activityInfos.isEmpty())
		{
			return null;
		}

		long currTime = MainController.gameTime;

		for (ActivityInfoData data : activityInfos)
		{
			if (data.isTodayEnable(weekValue))
			{
				if (data.isTimeEnableNotReq(currTime))
				{
					return data;
				}
			}
		}
		return null;
	}
}
