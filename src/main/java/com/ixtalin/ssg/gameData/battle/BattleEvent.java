/*
 * Stores one battle report between an attacker and a defender: IDs, levels, items, casualties,
 * result and reward. Most getters first call isMyAttack to decide whether the player is the
 * attacker. They then map "me" or "enemy" to the attacker or defender fields. Officers, commanders
 * and the title are built lazily from DesignData mission and officer tables and cached in fields.
 * Attacker and defender IDs pack a map position above their last four digits, and those digits
 * look up a mission or officer. setCasualtiesWithAttacker must run before the casualty count
 * methods.
 */
package com.ixtalin.ssg.gameData.battle;

import android.graphics.Point;

import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.ResourceUpdatable;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.questMission.MissionInfo;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.questMission.TroopsInfo;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;

import java.util.ArrayList;
import java.util.List;

public class BattleEvent extends ResourceUpdatable implements Comparable<BattleEvent> {
    public static final int BATTLE_TYPE_MISSION = 0;
    public static final int BATTLE_TYPE_ARENA = 1;
    public static final int BATTLE_TYPE_PVP = 2;
    public static final int BATTLE_TYPE_COUNTRY = 3;
    public static final int BATTLE_TYPE_MAIN_MISSION = 4;
    public static final int BATTLE_TYPE_CAMPAIGN = 5;
    public static final int BATTLE_TYPE_FIGHT = 6;
    public static final int BATTLE_TYPE_VIEWFIGHT = 7;
    public static final int BATTLE_TYPE_TIRO_TUTORIALS = 81;
	public static final int BATTLE_TYPE_TOWER_TUTORIALS = 92;
    public static final int BATTLE_TYPE_GUANYUTUTORIALS = 99;

    public static final int BATTLE_RESULT_TYPE_WIN = 0;
    public static final int BATTLE_RESULT_TYPE_LOSE = 1;
    /**
     * Default battleType for both constructors. getBattleEventIconName and getReward treat it like
     * the mission types.
     */
    public static final int BATTLE_TYPE_UNDEFINED = -1;
    public static final int BATTLE_TYPE_TOWER = 10;
    public static final int BATTLE_TYPE_MINI_MAP = 11;
    public static final int BATTLE_TYPE_TOWER_PVP = 12;
    public static final int BATTLE_TYPE_MINIMAPBATTLE = 100;

    public long battleID;
    public String name;
    public long attackerID;
    public int attackerLevel;
    public int attackerOfficerLevel;
    int attackerCountry;
    int attackerCountryPoint;
    public String attackerCityName;
    private ArrayList<PlayerItem> attackerItems;
    public long defenderID;
    public int defenderLevel;
    public int defenderOfficerLevel;
    public String defenderCityName;
    private ArrayList<PlayerItem> defenderItems;
    int defenderCountry;
    int defenderCountryPoint;
    public int CampaignID;
    public int attackerSkillLevel;
    public int defenderSkillLevel;
    public int attakerPos;
    public int defenderPos;
    public int result;
    public RewardData reward;
    public Officer myOfficer;
    private Officer enemyOfficer;
    private Avatar myCommander;
    private Avatar enemyCommander;
    public int battleType;
    public int attackerRemainCount;
    public int attackerTotalCount;
    public int defenderRemainCount;
    public int defenderTotalCount;
    public int attackerVipLevel;
    public int defenderVipLevel;
    public int attackerOfficerStarLevel;
    public int defenderOfficerStarLevel;
    public long updateTime;
    public int defenderIcon;
    public int attackerIcon;
    private ArrayList<TroopsInfo> attackerInfos;
    private ArrayList<TroopsInfo> defenderInfos;
    /**
     * Set by setCasualtiesWithAttacker, and true only when both sides reported at least one troop
     * entry.
     */
    public boolean canShowPreview;
    public List<Integer> officerIDArray;
    
    public BattleEvent() {
        this.battleID = 0L;
        this.name = null;
        this.attackerID = 0L;
        this.attackerLevel = 0;
        this.attackerOfficerLevel = 0;
        this.attackerCityName = null;
        this.attackerItems = null;
        this.defenderID = 0L;
        this.defenderLevel = 0;
        this.defenderOfficerLevel = 0;
        this.defenderCityName = null;
        this.defenderItems = null;
        this.CampaignID = 0;
        this.attackerSkillLevel = 0;
        this.defenderSkillLevel = 0;
        this.attakerPos = 0;
        this.defenderPos = 0;
        this.result = 0;
        this.reward = null;
        this.myOfficer = null;
        this.enemyOfficer = null;
        this.myCommander = null;
        this.enemyCommander = null;
        this.battleType = BattleEvent.BATTLE_TYPE_UNDEFINED;
        this.attackerVipLevel = 0;
        this.defenderVipLevel = 0;
        this.attackerOfficerStarLevel = 0;
        this.defenderOfficerStarLevel = 0;
        this.updateTime = 0L;
        this.defenderIcon = 0;
        this.attackerIcon = 0;
        this.canShowPreview = false;
    }
    
    /**
     * Resets every field as the default constructor does, then applies the six arguments. Other
     * fields keep their defaults.
     */
    public BattleEvent(final long _battleID, final long _attacker, final long _defender, final int _result, final RewardData _reward, final long _uptime) {
        this.battleID = 0L;
        this.name = null;
        this.attackerID = 0L;
        this.attackerLevel = 0;
        this.attackerOfficerLevel = 0;
        this.attackerCityName = null;
        this.attackerItems = null;
        this.defenderID = 0L;
        this.defenderLevel = 0;
        this.defenderOfficerLevel = 0;
        this.defenderCityName = null;
        this.defenderItems = null;
        this.CampaignID = 0;
        this.attackerSkillLevel = 0;
        this.defenderSkillLevel = 0;
        this.attakerPos = 0;
        this.defenderPos = 0;
        this.result = 0;
        this.reward = null;
        this.myOfficer = null;
        this.enemyOfficer = null;
        this.myCommander = null;
        this.enemyCommander = null;
        this.battleType = BattleEvent.BATTLE_TYPE_UNDEFINED;
        this.attackerVipLevel = 0;
        this.defenderVipLevel = 0;
        this.attackerOfficerStarLevel = 0;
        this.defenderOfficerStarLevel = 0;
        this.updateTime = 0L;
        this.defenderIcon = 0;
        this.attackerIcon = 0;
        this.canShowPreview = false;
        this.battleID = _battleID;
        this.attackerID = _attacker;
        this.defenderID = _defender;
        this.reward = _reward;
        this.result = _result;
        this.updateTime = _uptime;
    }
    
    /**
     * Orders newest first: a battle with updateTime 5 sorts before one with 3. Equal times fall
     * back to the larger battleID first.
     */
    @Override
    public int compareTo(final BattleEvent another) {
        return (another.updateTime != this.updateTime) ? Long.compare(another.updateTime, this.updateTime) : Long.compare(another.battleID, this.battleID);
    }
    
    /**
     * Reads x from the digits above the lowest eight and y from the next four down. For example,
     * 123456780042 gives x 1234 and y 5678. The last four digits, 0042, are ignored here and are
     * read elsewhere as a mission or officer ID.
     */
    public static Point getPointFromID(final long id) {
        final int _x = (int)(id / 10000L / 10000L);
        final int _y = (int)(id / 10000L % 10000L);
        return new Point(_x, _y);
    }
    
    public Point getAttackerOrigin() {
        return getPointFromID(this.attackerID);
    }
    
    public Point getDefenderOrigin() {
        return getPointFromID(this.defenderID);
    }
    
    /**
     * True when the city's position, from BaseCityData, equals the attacker's origin or the
     * defender's origin.
     */
    public boolean isRelatedCity(final int cityID) {
        final Point cityPos = BaseCityData.getPointFromCityID(cityID);
        final Point attackerPos = this.getAttackerOrigin();
        boolean flag;
        if (cityPos.equals((Object)attackerPos)) {
            flag = true;
        }
        else {
            final Point defenderPos = this.getDefenderOrigin();
            flag = cityPos.equals((Object)defenderPos);
        }
        return flag;
    }
    
    /**
     * Null items are ignored. Each side's list is created on first use, so a side that never
     * received an item keeps a null list.
     */
    public void addItem(final PlayerItem playerItem, final boolean isAttacker) {
        if (playerItem != null) {
            if (isAttacker) {
                if (this.attackerItems == null) {
                    this.attackerItems = new ArrayList<PlayerItem>();
                }
                this.attackerItems.add(playerItem);
            }
            else {
                if (this.defenderItems == null) {
                    this.defenderItems = new ArrayList<PlayerItem>();
                }
                this.defenderItems.add(playerItem);
            }
        }
    }
    
    /**
     * Chooses by isMyCityWin, so the image follows the player's side rather than the attacker's
     * side.
     */
    public String getResultImageName() {
        return this.isMyCityWin() ? "word-won.png" : "word-lost.png";
    }
    
    /**
     * Keeps both lists and rebuilds the four totals from zero by summing armyCount and
     * remainCount. A null or empty list leaves that side at 0/0 and turns canShowPreview off.
     */
    public void setCasualtiesWithAttacker(final ArrayList<TroopsInfo> attackerInfoArray, final ArrayList<TroopsInfo> defenderInfoArray) {
        this.attackerInfos = attackerInfoArray;
        this.defenderInfos = defenderInfoArray;
        boolean attackerHasArmy = false;
        boolean defenderHasArmy = false;
        this.attackerRemainCount = 0;
        this.attackerTotalCount = 0;
        this.defenderRemainCount = 0;
        this.defenderTotalCount = 0;
        if (attackerInfoArray != null) {
            for (final TroopsInfo stat : attackerInfoArray) {
                attackerHasArmy = true;
                this.attackerTotalCount += 1 * stat.armyCount;
                this.attackerRemainCount += 1 * stat.remainCount;
            }
        }
        if (defenderInfoArray != null) {
            for (final TroopsInfo stat : defenderInfoArray) {
                defenderHasArmy = true;
                this.defenderTotalCount += 1 * stat.armyCount;
                this.defenderRemainCount += 1 * stat.remainCount;
            }
        }
        this.canShowPreview = (attackerHasArmy & defenderHasArmy);
    }
    
    public ArrayList<TroopsInfo> getCasualtiesList(final boolean myCasualties) {
        final boolean flag = this.isMyAttack() == myCasualties;
        ArrayList<TroopsInfo> list = null;
        if (flag) {
            list = this.attackerInfos;
        }
        else {
            list = this.defenderInfos;
        }
        return list;
    }
    
    /**
     * Returns the larger of the two list sizes. It expects both lists to have been set to non-null
     * lists by setCasualtiesWithAttacker.
     */
    public int getCasualitesCount() {
        final int count1 = this.attackerInfos.size();
        final int count2 = this.defenderInfos.size();
        return (count1 > count2) ? count1 : count2;
    }
    
    /**
     * Formats remaining over total for the chosen side, e.g. "30/50", using the totals from
     * setCasualtiesWithAttacker.
     */
    public String getPopulationString(final boolean myCondition) {
        final boolean isMyCondition = this.isMyAttack() == myCondition;
        final int recuit = isMyCondition ? this.attackerRemainCount : this.defenderRemainCount;
        final int total = isMyCondition ? this.attackerTotalCount : this.defenderTotalCount;
        return String.format("%d/%d", recuit, total);
    }
    
    /**
     * Keeps the two sides' keys apart by adding 1000 for the attacker: army type 3 gives 1003 for
     * the attacker and 3 for the defender.
     */
    private Integer getArmyKey(final int armyType, final boolean isAttacker) {
        return isAttacker == true ? (1000 + armyType) : (0 + armyType);
    }
    
    /**
     * Only for mission battles (type 0). Copies the commander's name, icon and level from the
     * mission named by the last four digits of defenderID into the defender fields.
     */
    public void updateInfo() {
        if (this.battleType == 0) {
            final int lastID = (int)(this.defenderID % 10000L);
            final DesignData designData = DesignData.getInstance();
            final MissionInfo missionInfo = designData.getMissionInfo(lastID);
            this.defenderCityName = missionInfo.commanderName;
            this.defenderIcon = missionInfo.commanderIcon;
            this.defenderLevel = missionInfo.level;
        }
    }
    
    /**
     * Computed once and cached in name, so later changes to city names or type do not change it.
     * Mission types use the mission title, or the battleID as text when there is none. Other types
     * show "VS " plus the opponent's city name, or just "VS " when that name is null.
     */
    public String getDisplayTitle() {
        if (this.name == null) {
            if (this.battleType == 0 || this.battleType == 4) {
                final MissionInfo mInfo = this.getMissionInfo();
                if (mInfo == null) {
                    this.name = String.valueOf(this.battleID);
                }
                else {
                    this.name = mInfo.title;
                }
            }
            else {
                final boolean isMyAtk = this.isMyAttack();
                String targetName = null;
                if (isMyAtk) {
                    targetName = this.defenderCityName;
                }
                else {
                    targetName = this.attackerCityName;
                }
                if (targetName == null) {
                    targetName = "";
                }
                this.name = "VS ".concat(targetName);
            }
        }
        return this.name;
    }
    
    /**
     * Returns null for non-mission types and when the last four digits of defenderID are below
     * 300. For example, defenderID ending in 0042 yields null without a lookup.
     */
    public MissionInfo getMissionInfo() {
        MissionInfo missionInfo = null;
        if (this.battleType == 0 || this.battleType == 4) {
            final int missionID = (int)(this.defenderID % 10000L);
            if (missionID >= 300) {
                final DesignData designData = DesignData.getInstance();
                missionInfo = designData.getMissionInfo(missionID);
            }
        }
        return missionInfo;
    }
    
    /**
     * Mission battles (type 0) are never invalid. Other types are invalid when either city name is
     * null or empty.
     */
    public boolean isInvalid() {
        return this.battleType != 0 && (this.attackerCityName == null || this.defenderCityName == null || this.attackerCityName.length() == 0 || this.defenderCityName.length() == 0);
    }
    
    /**
     * result is read from the attacker's view, with 1 meaning a loss. An attacker with result 0
     * gives true, and a defender with result 1 also gives true.
     */
    public boolean isMyCityWin() {
        final boolean isAttack = this.isMyAttack();
        return this.result == 1 != isAttack;
    }
    
    /**
     * The listed types always count as the player attacking. Any other type compares the
     * attacker's origin with the player's own city coordinates from GameContext.
     */
    public boolean isMyAttack() {
        boolean isAttack = false;
        if (this.battleType == 0 || this.battleType == 4 || this.battleType == 5 || this.battleType == 3 || this.battleType == 6 || this.battleType == 92 || this.battleType == 81) {
            isAttack = true;
        }
        else {
            final GameContext gameContext = GameContext.getInstance();
            final CityData myCityData = gameContext.city;
            final Point pos = this.getAttackerOrigin();
            isAttack = (pos.x == myCityData.x && pos.y == myCityData.y);
        }
        return isAttack;
    }
    
    /**
     * Returns null for a negative or out-of-range index, and when the chosen side has no item list
     * yet.
     */
    public PlayerItem getItemAtIndex(final int index, final boolean isMyOfficer) {
        PlayerItem targerItem = null;
        if (index >= 0) {
            final boolean getAttackerItem = this.isMyAttack() == isMyOfficer;
            ArrayList<PlayerItem> targetItem;
            if (getAttackerItem) {
                targetItem = this.attackerItems;
            }
            else {
                targetItem = this.defenderItems;
            }
            if (targetItem != null && index >= 0 && index < targetItem.size()) {
                targerItem = targetItem.get(index);
            }
        }
        return targerItem;
    }
    
    /**
     * Despite their names, myCommander caches the attacker's avatar and enemyCommander caches the
     * defender's. Each is built once from that side's name, level and icon.
     */
    public Avatar getCommander(final boolean isMySelf) {
        final boolean isMyAttack = this.isMyAttack();
        final boolean getAttacker = isMyAttack == isMySelf;
        Avatar avatar = null;
        if (getAttacker) {
            if (this.myCommander == null) {
                this.myCommander = this.generateCommander(this.getCommanderName(isMyAttack), this.attackerLevel, this.attackerIcon);
            }
            avatar = this.myCommander;
        }
        else {
            if (this.enemyCommander == null) {
                this.enemyCommander = this.generateCommander(this.getCommanderName(!isMyAttack), this.defenderLevel, this.defenderIcon);
            }
            avatar = this.enemyCommander;
        }
        return avatar;
    }
    
    /**
     * Always returns the defender's avatar and shares its cache with getCommander, whichever side
     * the player is on.
     */
    public Avatar getEnemyCommander() {
        final boolean isMyAttack = this.isMyAttack();
        if (this.enemyCommander == null) {
            this.enemyCommander = this.generateCommander(this.getCommanderName(!isMyAttack), this.defenderLevel, this.defenderIcon);
        }
        return this.enemyCommander;
    }
    
    /**
     * Reads the attacker's ID from five digits starting at 10^8 and the defender's from five
     * digits starting at 10^2. For battleID 1234567890123 the attacker is 12345 and the defender
     * is 78901.
     */
    public int getPlayerID(final boolean isMyself) {
        final boolean isMyAttack = this.isMyAttack();
        final boolean getAttacker = isMyAttack == isMyself;
        int playerID = 0;
        if (getAttacker) {
            playerID = (int)(this.battleID / 100000000L % 100000L);
        }
        else {
            playerID = (int)(this.battleID / 100L % 100000L);
        }
        return playerID;
    }
    
    /**
     * When the chosen side's city name is null or empty, the mission title for that side's ID
     * modulo 10000 is used instead. The title is written back into the city name field, so
     * isInvalid and getDisplayTitle see it afterwards.
     */
    public String getCommanderName(final boolean isMyself) {
        final boolean isMyAttack = this.isMyAttack();
        final boolean getAttacker = isMyAttack == isMyself;
        String cityName = null;
        if (getAttacker) {
            cityName = this.attackerCityName;
        }
        else {
            cityName = this.defenderCityName;
        }
        if (cityName == null || cityName.length() == 0) {
            long id = 0L;
            if (getAttacker) {
                id = this.attackerID;
            }
            else {
                id = this.defenderID;
            }
            id %= 10000L;
            final DesignData designData = DesignData.getInstance();
            final MissionInfo missionInfo = designData.getMissionInfo((int)id);
            if (missionInfo != null) {
                cityName = missionInfo.title;
                if (getAttacker) {
                    this.attackerCityName = cityName;
                }
                else {
                    this.defenderCityName = cityName;
                }
            }
        }
        return cityName;
    }
    
    /**
     * myOfficer caches the attacker's officer and enemyOfficer the defender's. The level is
     * applied only when creation succeeds. A null result leaves the cache empty, so the next call
     * tries again.
     */
    public Officer getOfficer(final boolean isMySelf) {
        final boolean isMyAtk = this.isMyAttack();
        final boolean getAttacker = isMyAtk == isMySelf;
        Officer officer;
        if (getAttacker) {
            if (this.myOfficer == null) {
                this.myOfficer = this.generateOfficer(this.attackerID, this.attackerItems, this.attackerOfficerStarLevel);
                if (this.myOfficer != null) {
                    this.myOfficer.setLevel(this.attackerOfficerLevel);
                }
            }
            officer = this.myOfficer;
        }
        else {
            if (this.enemyOfficer == null) {
                this.enemyOfficer = this.generateOfficer(this.defenderID, this.defenderItems, this.defenderOfficerStarLevel);
                if (this.enemyOfficer != null) {
                    this.enemyOfficer.setLevel(this.defenderOfficerLevel);
                }
            }
            officer = this.enemyOfficer;
        }
        return officer;
    }
    
    /**
     * Last four digits from 6000 to 9999 are taken as an officer ID directly. Any other value is
     * read as a mission ID, and that mission's officerID is used. Returns null when DesignData has
     * no officer data, otherwise attaches the side's items and star level.
     */
    private Officer generateOfficer(final long oid, final ArrayList<PlayerItem> items, final int starLevel) {
        final int lastID = (int)(oid % 10000L);
        final DesignData designData = DesignData.getInstance();
        OfficerData od = null;
        if (lastID >= 6000 && lastID <= 9999) {
            od = designData.getOfficerData(lastID);
        }
        else {
            final MissionInfo missionInfo = designData.getMissionInfo(lastID);
            final int officerID = missionInfo.officerID;
            od = designData.getOfficerData(officerID);
        }
        Officer _officer = null;
        if (od != null) {
            _officer = new Officer(od.officerID);
            _officer.setItemBag(items);
            _officer.starLevel = starLevel;
        }
        return _officer;
    }
    
    private Avatar generateCommander(final String cityName, final int level, final int icon) {
        final Avatar _env = new Avatar();
        _env.name = cityName;
        _env.setLevel(level);
        _env.icon = icon;
        return _env;
    }
    
    /**
     * Arena and country battles share one icon, and city-vs-city battles (PVP) use another. Every
     * other type, including missions and undefined, falls to the same third icon.
     */
    public String getBattleEventIconName() {
        String strName = null;
        switch (this.battleType) {
            case BATTLE_TYPE_ARENA: {
                strName = "icon-mission-arena.png";
                break;
            }
            case BATTLE_TYPE_COUNTRY: {
                strName = "icon-mission-arena.png";
                break;
            }
            case BATTLE_TYPE_PVP: {
                strName = "icon-mission-citywar.png";
                break;
            }
            case BATTLE_TYPE_MISSION:
            case BATTLE_TYPE_MAIN_MISSION:
            case BATTLE_TYPE_UNDEFINED: {
                strName = "icon-mission-pvp.png";
                break;
            }
            default: {
                strName = "icon-mission-pvp.png";
                break;
            }
        }
        return strName;
    }
    
    /**
     * Returns 0 when the chosen side never received an item, since its list is still null.
     */
    public int getItemCount(final boolean isMyOfficer) {
        final boolean getAttackerItem = this.isMyAttack() == isMyOfficer;
        int count = 0;
        ArrayList<PlayerItem> targetItem;
        if (getAttackerItem) {
            targetItem = this.attackerItems;
        }
        else {
            targetItem = this.defenderItems;
        }
        if (targetItem != null) {
            count = targetItem.size();
        }
        return count;
    }
    
    /**
     * For mission, main mission and undefined types, the reward is returned only when the player's
     * city won. Every other type returns the stored reward whatever the result.
     */
    public RewardData getReward() {
        RewardData rewardReq = null;
        switch (this.battleType) {
            case BATTLE_TYPE_MISSION:
            case BATTLE_TYPE_MAIN_MISSION:
            case BATTLE_TYPE_UNDEFINED: {
                if (this.isMyCityWin()) {
                    rewardReq = this.reward;
                    break;
                }
                rewardReq = null;
                break;
            }
            default: {
                rewardReq = this.reward;
                break;
            }
        }
        return rewardReq;
    }
    
    /**
     * Uses the same attacker or defender choice as the other side-based getters.
     */
    public int getVipLevel(final boolean isMyOfficer) {
        final boolean isMyAttack = this.isMyAttack();
        final boolean getAttack = isMyOfficer == isMyAttack;
        return getAttack ? this.attackerVipLevel : this.defenderVipLevel;
    }
    
    /**
     * Re-sums remainCount from the chosen casualty list instead of reading the stored totals, so
     * that list must already be set and non-null.
     */
    public int getRemainCount(final boolean isMyself) {
        final ArrayList<TroopsInfo> list = this.getCasualtiesList(isMyself);
        int count = 0;
        for (final TroopsInfo item : list) {
            count += item.remainCount;
        }
        return count;
    }
}
