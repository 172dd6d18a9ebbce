/*
 * Tracks one building in the player's city: its type ID, level, build timer and the design data
 * for its next level. setBuildingID and setLevel keep upgradeData pointing at the DesignData entry
 * for level + 1, which getRemainTimeValue uses for queued builds. The timer fields are read
 * against MainController.gameTime. They drive the gem speed-up cost, the remaining-time text and
 * the bitmask of menu actions returned by getFunctionFlag. compareTo orders buildings by the same
 * timers.
 */
package com.ixtalin.ssg.gameData.city;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DateUtil;
import com.ixtalin.ssg.util.Language;

public class BuildingData implements GameConstant, Comparable<BuildingData>
{
    public int buildingID = 0;
    public long finishTime = 0;        //建筑物升级到已结束
    /**
     * When positive, the build is queued and ends at waitingTime plus upgradeData.time.
     */
    public long waitingTime = 0; 		//等待中时间
    public int level = 0;
    public String name = null;
    public String description = null;
    /**
     * Design data for level + 1, set by updateUpgradeData; it stays null until buildingID is set.
     */
    public BuildingUpgradeData upgradeData = null;
    private final static int SPEED_UP_COST_PER_TEN_MINUTE = 1 ;//加速每10分钟消耗的金币
	public static final int BUILDING_FLAG_NONE = 0;
	/**
	 * Single-bit flags that getFunctionFlag ORs together.
	 */
	public static final int BUILDING_FLAG_ENTER = 1 << 0;
	public static final int BUILDING_FLAG_UPGRADE = 1 << 1;
	public static final int BUILDING_FLAG_SPEED_UP = 1 << 2;
	public static final int BUILDING_FLAG_CANCEL = 1 << 3;
	public static final int BUILDING_FLAG_INFO = 1 << 4;
	public static final int BUILDING_FLAG_ALLIANCE = 1 << 5;
	public static final int BUILDING_FLAG_WAR = 1 << 6;
    
    public int getSpeedupCostGems()
    {
    	int cost = 0;
		// No timer costs nothing, and a timer that has already passed costs 1.
		if (finishTime <= 0) {
			cost = 0;
		} else {

			long now = MainController.gameTime;

			long leftTime = finishTime - now;
			if (leftTime <= 0) {
				cost = 1;
			} else {
				// The cost is the time left, rounded up to whole design time units (minutes
				// converted to ms), times the unit cost; e.g. a 10-minute unit and 25 minutes left
				// give 3 units.
				long costTimeUnit = DesignData.getInstance().buildingSpeedUpTimeUnit * 60 * 1000;
				int costTimeCount = (int) (leftTime / costTimeUnit);
				if (leftTime % costTimeUnit > 0)
					costTimeCount += 1;

				cost = costTimeCount * DesignData.getInstance().buildingSpeedUpCostUnit;
			}
		}
		return cost;
    }
    
    public long getRemainTimeValue()
    {
    	long value = 0;    	
    	if (upgradeData != null) {
			long now = MainController.gameTime;

			long leftTime = 0;
			// A queued build ends upgradeData.time after waitingTime; otherwise finishTime is the
			// end. The result is in whole seconds and goes negative once the end has passed.
			if(waitingTime > 0)
			{
				leftTime = (waitingTime + upgradeData.time - now) / 1000;
			}
			else
			{
				leftTime = (finishTime - now) / 1000;
			}
			
			value = leftTime;
		}
		return value;
    }
    
    public String getRemainTime()
    {
    	if ( finishTime == 0) return "";
		// The seconds are scaled back to ms, so the sub-second part is dropped.
		long remainTime = getRemainTimeValue() * 1000;
        return DateUtil.millisIntervalToNSString(remainTime);
    }
    
    public void setLevel(int value)
    {
        level = value;
        updateUpgradeData();
    }
    
    public void setBuildingID(int value)
    {
        buildingID = value;
        updateUpgradeData();
    }
    
    private void updateUpgradeData()
    {
        // This is skipped while buildingID is 0, but setBuildingID reruns it with the current
        // level, so either setter order ends with the same upgradeData.
        if (buildingID == 0) return;
        DesignData dd = DesignData.getInstance();
        BuildingInfo data = dd.getBuildingInfo(buildingID, level + 1);
        if (data != upgradeData) {
            upgradeData = data;
        }
    }
    
    private boolean hasEnterFunction()
    {
    	boolean hasFlag = true;
    	switch (buildingID) {
    	// These IDs always offer entry; 37 offers it only when the player's own city has an
    	// alliance; all other IDs never do.
    	case 11 :
    	case 21 :
    	case 22 :
    	case 32 :
    	case 33 :
    	case 35 :
    	case 38 :
    	case 39 :
    	case 41 :
    	case 44 :
    	case 45 :
    		break;
    	case 37 :{
    		GameContext gc = GameContext.getInstance();
    		CityData myCity = gc.city;
    		hasFlag = myCity.allianceID > 0;
    	} break;
    	default : hasFlag = false; break;
    	}
    	return hasFlag;
    }
    
    public int getFunctionFlag()
    {
    	int base = BUILDING_FLAG_NONE;
    	
    	if (buildingID == 37) {
    		GameContext gc = GameContext.getInstance();
    		CityData myCity = gc.city;
    		// Building 37 offers the alliance action only while the player has no alliance.
    		if (myCity.allianceID <= 0) {
    			base = base | BUILDING_FLAG_ALLIANCE;
    		}
    	}
    	if (buildingID == 36) {
    		base = base | BUILDING_FLAG_WAR;
    	}
    	
    	if (level > 0 && hasEnterFunction()) {
    		base = base | BUILDING_FLAG_ENTER;
    	}
    	
		long now = MainController.gameTime;
		
    	// During the mainline tutorial, any positive finishTime keeps speed-up and cancel, even
    	// after the timer has run out.
    	if (TutorialsManager.getInstance().isMainlineTutorials() && finishTime > 0) {
			base = base | BUILDING_FLAG_SPEED_UP;
			base = base | BUILDING_FLAG_CANCEL;
    	} else if (finishTime > now) {
			base = base | BUILDING_FLAG_SPEED_UP;
			base = base | BUILDING_FLAG_CANCEL;
    	} else if (finishTime < 0) {
    		// A negative finishTime offers cancel only.
    		base = base | BUILDING_FLAG_CANCEL;
    	} else {
    		// An idle building offers upgrade unless it is at top level, plus info; e.g. building
    		// 36 at level 3, idle and below top level, gives WAR | UPGRADE | INFO = 64 + 2 + 16 =
    		// 82.
    		GameContext gc = GameContext.getInstance();
    		if (!gc.isBuildingTopLevel(buildingID)) {
	    		base = base | BUILDING_FLAG_UPGRADE;
    		}
    		base = base | BUILDING_FLAG_INFO;
    	}
    	
    	return base;
    }

	@Override
	public int compareTo(BuildingData another) {
		// Descending order: the later finishTime comes first, and ties go to the later
		// waitingTime; idle buildings (0) sort after running ones.
		if(this.finishTime == another.finishTime)
		{
			return Long.compare(another.waitingTime, this.waitingTime);
		}
		else
		{
			return Long.compare(another.finishTime, this.finishTime);
		}
	}
	
	public static String getLevelString(int _level)
	{
		String levelStr = Common.numberToChinese(_level);
		return String.format("%s%s", levelStr,Language.LKString("UI_LV"));
	}
	
	public String getLevel(){
		GameContext gc = GameContext.getInstance();
		// Empty when the level is 1 and that is also the top level; otherwise e.g. level 3 renders
		// the numeral plus the UI_LV text in parentheses.
		return  (level == 1 && gc.isBuildingTopLevel(buildingID)) ? "" : String.format("(%s)",getLevelString(level));
	}

}
