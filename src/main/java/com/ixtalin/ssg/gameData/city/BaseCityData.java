/*
 * Holds the summary of a map city as other code sees it: its position, alliance membership and
 * rank, owner details and a pending war declaration time. A city's map position is packed into one
 * integer ID as x * 10000 + y. The static helpers and the ID constructor convert between the
 * packed ID and x, y. The can* checks and getRelationShip compare this city with another. They
 * read the player's own city and the design thresholds from the GameContext and DesignData
 * singletons. The war checks may clear an expired declareWarTime on the target city as a side
 * effect.
 */
package com.ixtalin.ssg.gameData.city;

import android.graphics.Point;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.ResourceUpdatable;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.bookmark.BookMark;
import com.ixtalin.ssg.gameData.taskforce.RelationShip;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DateUtil;

import java.util.ArrayList;

public class BaseCityData extends ResourceUpdatable {
	//////////////////////////////////////////////////////////////////////////////////////////////
    public int                      cityID              = 0;
    public String                   name                = null;
    public int                      allianceID          = 0;
    public String                   allianceName        = null;
    public int                      allianceFlagColor;
    public String                   allianceFlagName;
    /**
     * Rank inside the alliance: isLeader treats 9 as leader, and isLeaderOrsubLeader also accepts
     * 8.
     */
    public int                      alliancePosition    = 0;
    private boolean                 isLeader            = false;
	/**
	 * Game-clock time when the current war declaration ends; 0 means none, and getWarStatus resets
	 * it to 0 once that time has passed.
	 */
	public long                     declareWarTime      = 0;
    public int 						killCount 			= 0;
    public int                      ownerID             = 0;
    public int                      ownerIcon           = 0;
    public int                      ownerLevel          = 0;
    public boolean                  isOnline            = false;
    public int                      x                   = 0;
    public int                      y                   = 0;
	public ArrayList<BookMark>	    bookMarks		    = new ArrayList<BookMark>();
	public long                   	lastUpdateTime;
	public int                      ownerCountry;
	public int 						pointCount;
	public int						alliancedov;
	public int						wishLog;
	public int						wishValue;
	public int						devCount = 0;
	public int 						seizeID = 0;
	public int vipLevel = 0;    // VIP Level
	
	public String seizeName = "";
    /**
     * Read only by getAllianceStatusStr; its default of 0 maps to Applying until something sets
     * it.
     */
    int allianceStatus;
    //////////////////////////////////////////////////////////////////////////////////////////////
    
    public Point getXY()
    {
    	return new Point(x, y);
    }
    
    private int getX()
    {
    	// Decodes x from the packed ID, e.g. 120345 / 10000 = 12; this only round-trips while y
    	// stays below 10000.
    	return cityID / 10000;
    }
    
    private int getY()
    {
    	return cityID % 10000;
    }
    
    public BaseCityData()
    {
        super();
        allianceName = "无";
        ownerIcon = 1;
    }
    public BaseCityData(int _cityID)
    {
        this();
        cityID = _cityID;
        // x and y are derived once here, so later changes to cityID do not move them.
        this.x = getX();
        this.y = getY();
    }
    public void updateWithBaseCityData(BaseCityData ld)
    {
    	// A null source is ignored. Only the fields below are copied; bookmarks, seize, wish, VIP
    	// and the other fields keep their current values.
    	if(ld != null)
    	{
    		this.name = ld.name;
    		this.allianceID = ld.allianceID;
    		this.allianceName = ld.allianceName;
    		this.allianceFlagName = ld.allianceFlagName;
    		this.allianceFlagColor = ld.allianceFlagColor;
    		this.cityID = ld.cityID;
    		this.alliancePosition = ld.alliancePosition;
    		this.declareWarTime = ld.declareWarTime;
    		this.isOnline = ld.isOnline;
    		this.killCount = ld.killCount;
    		this.ownerID = ld.ownerID;
    		this.ownerIcon = ld.ownerIcon;
    		this.ownerLevel = ld.ownerLevel;
    		this.x = ld.x;
    		this.y = ld.y;
            updateStatus = ld.updateStatus;
    	}
    }
	
	public String getAllianceStatusStr() {
		String str = "";
		// States 0 and 4 both show as applying, 1 as leaving, and anything else as blank.
		switch (this.allianceStatus) {
		case 0:
		case 4:
			str = "Applying";
			break;
		case 1:
			str = "Leaving";
			break;
		default:
			str = "";
		}
		return str;
	}
    
    public boolean isSameAlly(BaseCityData checkYardData)
    {
    	boolean res = false;
    	// An allianceID of 0 or less means no alliance, so two unallied cities are never the same
    	// ally.
    	if(checkYardData.allianceID > 0 && this.allianceID > 0 && checkYardData.allianceID == this.allianceID)
    	{
    		res = true;
    	}
    	return res;
    }
    
  //是否可宣战
    public boolean canWar(BaseCityData checkYardData)
    {
    	boolean res = false;
    	// The target must be a different city and outside this city's alliance; an unallied target
    	// passes even when this city is also unallied.
    	if(this.cityID !=  checkYardData.cityID && (checkYardData.allianceID == 0 || checkYardData.allianceID != this.allianceID))
    	{
    		GameContext gc = GameContext.getInstance();
    		int minLevel = gc.minDeclearWarLevel;
    		// Both owners must reach the design minimum level, and the target must have no active
    		// war declaration.
    		if(checkYardData.ownerLevel >= minLevel && ownerLevel >= minLevel)
    		{
    			res = (checkYardData.getWarStatus() == 0);
    		}
    	}
    	return res;
    }
    
  //是否可加入
    public boolean canJoin(BaseCityData checkYardData)
    {
    	boolean res = false;
    	// Only an unallied city may join, only into an allied target, and only while that target
    	// is not at war.
    	if(this.cityID !=  checkYardData.cityID && checkYardData.allianceID > 0 && (this.allianceID <= 0))
    	{
    		res = (checkYardData.getWarStatus() == 0);
    	}
    	return res;
    }
    
  //是否可踢出
    public boolean canKick(BaseCityData checkYardData)
    {
    	boolean res = false;
		// Only a leader (rank 9) may kick, and only members of its own alliance; war status is not
		// checked here.
		if(this.cityID !=  checkYardData.cityID && this.allianceID > 0 && this.isLeader())
		{
			res = (this.allianceID == checkYardData.allianceID);
		}
    	return res;
    }
    
    
  //是否可邀请
    public boolean canInvite(BaseCityData checkYardData)
    {
    	boolean res = false;
    	// A leader may invite only unallied cities that are not at war.
    	if(this.cityID !=  checkYardData.cityID && this.allianceID > 0 && this.isLeader() && checkYardData.allianceID <= 0)
    	{
    		res = (checkYardData.getWarStatus() == 0);
    	}
    	return res;
    }
    
    public boolean isLeader()
    {
    	return allianceID > 0 && (this.alliancePosition == 9);
    }

    
    public boolean isLeaderOrsubLeader()
    {
    	return this.allianceID > 0 && (this.alliancePosition == 9 || this.alliancePosition == 8);
    }
    
    
    //距离
    public int getDistanceFromMyCity()
    {
    	// Manhattan distance to the player's own city, e.g. own (10, 20) and this (13, 16) give 3
    	// + 4 = 7; it is 0 when the own city is not loaded.
    	GameContext bc = GameContext.getInstance();
    	CityData my = bc.city;
        if (my == null) return 0;
    	return Math.abs(my.x - this.x) + Math.abs(my.y - this.y);
    }
    
  //是否宣战
    public boolean isAtWar() {
    	GameContext bc = GameContext.getInstance();
        CityData myCityData = bc.city;
    	// True when both owners are level 6 or above; declareWarTime is not consulted.
    	return this.ownerLevel >= 6 && myCityData.ownerLevel >= 6;
    }
    
    //获得关系
    public RelationShip getRelationShip()
    {
        GameContext bc = GameContext.getInstance();
        DesignData dd = DesignData.getInstance();
        
        CityData myCityData = bc.city;
        // Without a loaded own city, every city counts as neutral.
        if(myCityData == null)
        {
            return RelationShip.RelationShipNeutral;
        }
        
        
        RelationShip status = RelationShip.RelationShipNeutral;
        
        
        // Checks run in priority order: self, then same alliance, then enemy when both owners are
        // at or above the design protection level; anything else stays neutral.
        if(cityID == myCityData.cityID)
        {
            status = RelationShip.RelationShipMyself;
        }
        else if(allianceID > 0 && allianceID == myCityData.allianceID)
        {
            status = RelationShip.RelationShipAlliance;
        }
        else if(myCityData.ownerLevel >= dd.cityProtectLevel && ownerLevel >= dd.cityProtectLevel)
        {
            status = RelationShip.RelationShipEnemy;
        }
        return status;
    }
    
    public int getRelationColor()
    {
        GameContext bc = GameContext.getInstance();
        RelationShip relation = getRelationShip();
        return Common.getRelationShipColor(relation);
    }
    public static Point getPointFromCityID(int cityID)
    {
        return new Point(cityID/10000,cityID%10000);
    }
    public static int getCityIDByPos(Point p)
    {

        // A null point maps to ID 0.
        if (p != null) {
            return getCityIDByXY(p.x, p.y);
        }
        return 0;
    }

    public static int getCityIDByXY(int x,int y){
    	// Inverse of getPointFromCityID; y must stay within 0..9999 for the packing to round-trip.
    	return (x * 10000 + y);
    }

    
    public static BaseCityData cityWithCityID(int _cityID,String name)
    {
        // Factory that decodes x and y from the ID through the int constructor and then sets the
        // name.
        BaseCityData ld = new BaseCityData(_cityID);
        ld.name = name;
        return ld;
    }
    
    private int getWarStatus()
    {
        return getWarStatus(null);
    }
    
    // war status: 0 = no war, 2 = at war; an expired declaration is cleared
    private int getWarStatus(Object remainTime)
    {
        int status = 0;
        if(declareWarTime > 0)
        {
            // The comparison uses MainController.gameTime, so declareWarTime must be on the same
            // clock.
            long now = MainController.gameTime;
            long timegap = declareWarTime - now;
            if(timegap < 0)
            {
            	// Clearing the expired time makes later calls return 0 straight away.
            	declareWarTime = 0;
            }
            else
            {
            	status = 2;
            }
        }
        return status;
    }
    
    
    //获得意向具体时间
    public String getDeclareTimeStr()
    {
        int remainTime = 0;
        int status = this.getWarStatus(Integer.valueOf(remainTime));
        
        if(0 == status)
        {
            return "No war";
        }
        else if(2 == status)
        {
            return "At war";
        }
        return DateUtil.millisIntervalToNSString(remainTime);
    }
    
    public static void cityID(int _cityID, int hxy[]) {
    	// Writes x into hxy[0] and y into hxy[1]; the caller supplies an array of length at least
    	// 2.
    	hxy[0] = _cityID / 10000;
    	hxy[1] = _cityID % 10000;
	}
    
    public int getRegionID(){
    	// Regions are 100 x-units wide and 200 y-units tall, with ten IDs per row; e.g. x 250 and
    	// y 450 give 2 + 2 * 10 = 22.
    	return (x / 100 + y / 200 * 10);
    }
    
    public void udpateAlliance(Alliance alliance)
    {
        // Only the ID and name are copied; the flag, rank and status fields keep their values.
        this.allianceID = alliance.allianceID;
        this.allianceName = alliance.name;
    }
    
    public void updateOwner(Player player)
    {
        // The owner's level is read through getLevel rather than a field.
        this.ownerID = player.avatarID;
        this.name = player.name;
        this.ownerIcon = player.icon;
        this.ownerLevel = player.getLevel();
    }
    
}
