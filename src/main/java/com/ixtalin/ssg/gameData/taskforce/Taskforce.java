/*
 * Holds one map unit's state (position, route, formation, timing) and works out where it is from
 * the current game time. The taskforceID packs origin x, origin y and officer ID as x*10000*10000
 * + y*10000 + officerID. The type is derived from the last four digits of that ID. Routes are
 * built from direction codes by setRouteArray, which hands them to setRoutes. The timing methods
 * divide the elapsed MainController.gameTime since beginTime by roundTime to get a step index.
 * getModifyPoint writes into one static Point that every instance shares.
 */
package com.ixtalin.ssg.gameData.taskforce;

import android.graphics.Point;
import android.util.SparseArray;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.ResourceUpdatable;
import com.ixtalin.ssg.gameData.ResourceUpdateStatus;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.questMission.MissionInfo;
import com.ixtalin.ssg.util.DataConvertUtil;

import java.util.List;

// 单位TaskForce
public class Taskforce extends ResourceUpdatable implements GameConstant {
	/**
	 * Direction codes read by setRouteArray: up decrements y and down increments it, so y grows
	 * downward.
	 */
	public static final int TaskforceDirUp = 0;// 上
	public static final int TaskforceDirRight = 1;// 右
	public static final int TaskforceDirDown = 2;// 下
	public static final int TaskforceDirLeft = 3;// 左

	public static final int MISSION_NOT_ACTIVE_TIME = 1;

	// Taskforce UniqueID: x*10000*10000 + y*10000 + officerID
	public int playerID;
	public String allianceName;
	public int allianceFlagColor;
	public int vipLevel;
	
	public int minorOfficerID;
	public Officer officer;			// 武将信息
	/**
	 * Divisor for every time-to-step conversion (getRouteIndexCalcByTime, getAppearCount,
	 * getDisappearCount), so it must not be zero.
	 */
	public int roundTime = 15000;		// 每两格移动的时间
	public long taskforceID = 0;		// taskforce的唯一ID
	public Point pos = new Point();		// taskforce当前坐标
	public Point targetPos = new Point();// taskforce目标点
	public long beginTime = 0;			// 开始出现的时间
	public long endTime = 0;			// 开始消失的时间
	public String name = null;			// 显示的名字
	public String ownerName = null;		// 军队的拥有者的名字
	
	public SparseArray<FormationItem> formation = null; // 部队
	/**
	 * The constructors set this to -1 and setRoutes sets it; absolute step i is stored at routes[i
	 * - routeIndex].
	 */
	public int routeIndex = 0;	// routes[0] 对应的步数
	
	// route数组
	public Point[] routes = null;
	public int routeSize = 0;
	public int population = 0; // 士兵总人口
	public int maxPopulaitonType = 0; // 最大部队数量的单位类型
	/**
	 * Sums armyCount over every formation entry; a null formation gives 0.
	 */
	public int getArmyTotalCount() {
		if (formation == null)
			return 0;
		int count = 0;
		for (int i = 0, size = formation.size(); i < size; ++i) {
			FormationItem item = formation.valueAt(i);
			count += item.armyCount;
		}
		return count;
	}
	/**
	 * Same sum, counting only entries whose armyType matches.
	 */
	public int getArmyCount(int armyType) {
		if (formation == null)
			return 0;
		int count = 0;
		for (int i = 0, size = formation.size(); i < size; ++i) {
			FormationItem item = formation.valueAt(i);
			if (item.armyType == armyType)
				count += item.armyCount;
		}
		return count;
	}
	public static final int TASK_FORCE_POPULATION_PER_LEVEL = 36;
	public static final int TASK_FORCE_QUEST_MAX_LEVEL = 8;
	
	public static final int TASKFORCE_POPULATION_PER_LEVEL = TASK_FORCE_POPULATION_PER_LEVEL;
	public static final int TASKFORCE_QUEST_MAX_LEVEL = TASK_FORCE_QUEST_MAX_LEVEL;
	
	public int getTaskforceLevel() {
		// Ceiling division by 36, clamped to 0..8: population 36 gives 1, 37 gives (37+35)/36 = 2,
		// and 400 gives 12, clamped to 8.
		int level = (this.population + TASKFORCE_POPULATION_PER_LEVEL - 1) / TASKFORCE_POPULATION_PER_LEVEL;
		if (level < 0)
			level = 0;
		else if (level > TASKFORCE_QUEST_MAX_LEVEL)
			level = TASKFORCE_QUEST_MAX_LEVEL;
		return level;
	}
	
	public TaskforceType type = TaskforceType.TaskforceTypeUnknown; // 军队类型
	public RelationShip relationShip = RelationShip.RelationShipNeutral;
	public boolean stayAtLastPoint = false;

	/**
	 * Stores the raw officer ID as the whole ID, forces army type and leaves relationShip at
	 * neutral.
	 */
	public Taskforce(int _officerID) {
		this.taskforceID = _officerID;
		type = TaskforceType.TaskforceTypeArmy;
		formation = null;
		routes = null;
		routeSize = 0;
		routeIndex = -1;
	}

	/**
	 * Derives the type from the packed ID and marks the unit as the player's own.
	 */
	public Taskforce(long taskforceID) {
		this.taskforceID = taskforceID;
		updateTaskforceType();
		relationShip = RelationShip.RelationShipMyself;
		formation = null;
		routes = null;
		routeIndex = -1;
		updateTaskforceType();
	}
	
	// 末四位在 5001-5998 之间的为任务, 其余为军队
	static public TaskforceType findTaskforceTypeByID(long taskforceID) {
		// IDs below 99999 are always armies. Otherwise the last four digits decide: 100025010
		// gives 5010, which is a mission, and 100020056 gives 56, which is an army.
		if (taskforceID < 99999)
			return TaskforceType.TaskforceTypeArmy;
		
		int offID = (int) (taskforceID % 10000);
		if (offID > 5000 && offID < 5999)
			return TaskforceType.TaskforceTypeMission;
		return TaskforceType.TaskforceTypeArmy;
	}
	
	private void updateTaskforceType() {
		type = findTaskforceTypeByID(taskforceID);
	}

	/**
	 * Decodes the packed ID: 1200340056 gives officer 56, x 12 (getOriginX) and y 34 (getOriginY).
	 */
	public int getOfficerID() {
		return (int) (taskforceID % 10000);
	}
	
	public int getOriginX() {
		return (int) (taskforceID/10000/10000);
	}
	
	public int getOriginY() {
		return (int) ((taskforceID/10000)%10000);
	}
	
	public Point getCurrentPoint() {
		// With no route of more than one point, the unit stays at pos.
		if (null==routes || 0==routes.length || routeSize <= 1)
			return this.pos;
		// Converts the absolute time step into an array index and clamps it to the array. With
		// routeIndex 2 and a time index of 5.7, it returns routes[3].
		int index = (int) getRouteIndexCalcByTime() - routeIndex;
		if (index >= routes.length - 1)
			index = routes.length - 1;
		if (index < 0)
			index = 0;
		return routes[index];
	}
	
	 public float getRouteIndexCalcByTime()
    {
    	// No route or a single point gives 0; a routeIndex already at the last step gives
    	// routeSize - 1.
    	if (null == routes || routeSize == 1)
			return 0;
		else if (this.routeIndex >= routeSize - 1)
			return routeSize - 1;
		
		float elapsed = MainController.gameTime - this.beginTime;
		
		if (elapsed < 0)
			return 0;
		
		// Fractional steps: elapsed 22500 with roundTime 15000 gives 1.5, capped at routeSize - 1.
		float result = elapsed / (float)roundTime;
		if (result >= routeSize - 1)
			result = (routeSize - 1);
		return result;
    }
    
    public int getRemainIndexCount() {
		if (routes == null) 
			return 0;
		
		// Steps left are routeSize minus the step currently being moved toward.
		return routeSize-getMoveIndex();
	}

	public int getMoveIndex() {
		if (routes == null || isNotYetStarted())
			return 0;

		// The step being moved toward is the truncated time index plus one, so 1.5 gives 2, capped
		// at the last step.
		int result = (int) (getRouteIndexCalcByTime() + 1);
		if (result <= routeSize - 1)
			return result;
		
		return routeSize - 1;
	}
	
	public boolean isNotYetStarted() {
		// Only the player's own armies can be waiting to start; any other unit reports false.
		if (type != TaskforceType.TaskforceTypeArmy || relationShip != RelationShip.RelationShipMyself) 
			return false;
		return this.beginTime > MainController.gameTime;
	}
	
	/**
	 * routeSize counts the routeInitIndex steps already behind the array plus the array length.
	 * With a null array, targetPos becomes the same Point object as pos.
	 */
	public void setRoutes(Point[] routeArray, int routeInitIndex) {
		routes = routeArray;
		routeIndex = routeInitIndex;
		if (routeArray == null) {
			targetPos = pos;
			routeSize = routeInitIndex;
		} else {
			targetPos = routeArray[routeArray.length - 1];
			routeSize = routeArray.length + routeInitIndex;
		}
	}

	public void setRouteArray(List routeArray, int routeInitIndex) {
		// A null or empty direction list yields a one-point route at pos.
		if (routeArray == null || routeArray.size() == 0) {
			setRoutes(new Point[] { pos }, routeInitIndex);
			return;
		}
		
		int size = routeArray.size();
		// One start point plus one point per direction. An unknown code repeats the previous
		// point, so the length still matches.
		Point[] pointArray = new Point[size + 1];

		int x = pos.x;
		int y = pos.y;
		int pointIndex = 0;
		pointArray[pointIndex++] = new Point(x, y);
		
		for (int i = 0; i < size; i++) {
			int dir = DataConvertUtil.getIntValue(routeArray, i);
			switch (dir) {
			case TaskforceDirUp:
				y--;
				break;

			case TaskforceDirRight:
				x++;
				break;

			case TaskforceDirDown:
				y++;
				break;

			case TaskforceDirLeft:
				x--;
				break;

			default:
				break;
			}
			pointArray[pointIndex++] = new Point(x, y);
		}
		
		setRoutes(pointArray, routeInitIndex);
	}
	
	public int getPointCount() {
		int result = routeSize - routeIndex;
		if (result < 0) 
			result = 0;
		return result;
	}

	public void updateTaskforceIDByPos(Point point) {
		long x = point.x;
		long y = point.y;
		pos = point;
		// A single-point route is replaced by a copy of the new point so that route lookups such
		// as getModifyPoint see the move.
		if (this.routeSize == 1)
			this.routes = new Point[] { new Point(point) };
		// Keeps the officer digits: x 3, y 7 and officer 56 give 300070056.
		taskforceID = (x*10000L*10000L+y*10000+(taskforceID%10000));
		this.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusUpdated;
	}
	
	public boolean isNotActive(){
		// A mission stays inactive until one full round after beginTime.
		return type == TaskforceType.TaskforceTypeMission && getAppearCount() > 0;
	}
	
	public int getAppearCount() {
		// Integer division truncates: elapsed 0 to 14999 with roundTime 15000 gives 1, 15000 gives
		// 0, and -20000 gives 2.
		return (int) (1L - (MainController.gameTime-this.beginTime) / roundTime);
	}
	
	public MissionInfo getMissionInfo() {
		if (type != TaskforceType.TaskforceTypeMission)
			return null;
		
		// The mission ID is the last four digits, looked up in the DesignData singleton.
		int id = (int) (taskforceID % 10000);
		DesignData designData = DesignData.getInstance();
		return designData.getMissionInfo(id);
	}
	
	/**
	 * Shared by all instances and overwritten by every getModifyPoint call, so callers must copy
	 * it before calling again.
	 */
	public static final Point modifyPoint = new Point();
	
	public Point getModifyPoint() {
		if(null!=routes && routeSize > 0){
			// Turns the absolute move index into an array index, floored at 0. Without routes the
			// result is (0, 0).
			int modifyIndex = getMoveIndex()-routeIndex;  
			if (modifyIndex < 0)
				modifyIndex = 0;
			Point p = routes[modifyIndex];
			modifyPoint.set(p.x, p.y);
		}
		else{
			modifyPoint.set(0, 0);
		}
		return modifyPoint;
	}
	
	public int getShowAniType() {
		// Types above 62 are returned unchanged. Others get +100 while stationary (single point,
		// not started, or at the route end), so type 5 becomes 105.
		if (maxPopulaitonType > 62) 
			return maxPopulaitonType;
		if (routeSize == 1 || isNotYetStarted() || getRouteIndexCalcByTime() >= routeSize - 1)
			return maxPopulaitonType + 100;
		return maxPopulaitonType;
	}
	
	public int getPalIndex() {
		// The player's own units, and any unlisted relation, use palette 0.
		switch (relationShip) {
        case RelationShipAlliance:
        	return 1;
        case RelationShipNeutral:
        	return 2;
        case RelationShipEnemy:
        	return 3;
        default:
        	return 0;
        }
	}
	
	public int getDisappearCount() {
		int diff = (int) (endTime - MainController.gameTime);
		if (diff == 0)
			return 0;
		// Ceiling division of the remaining time: diff 16000 with roundTime 15000 gives 2.
		return (diff + this.roundTime - 1) / this.roundTime;
	}
	
	public Point getPointAtIndex(int pointIndex) {
		// Clamps to routeIndex .. routeIndex + getPointCount() - 1, then shifts the value into an
		// array index.
		if (pointIndex < routeIndex)
			pointIndex = routeIndex;
		pointIndex -= routeIndex;
		int count = this.getPointCount();
		if (pointIndex >= count) 
			pointIndex = count - 1;
		return routes[pointIndex];
	}

	public void setBeginTime(long startTime) {
		this.beginTime = startTime;
	}

}
