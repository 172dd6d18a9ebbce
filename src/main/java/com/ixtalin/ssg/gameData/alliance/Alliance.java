/*
 * Client-side model of one alliance, extending BaseAllianceInfo, that holds its profile, level and
 * god-level progress, and two BaseCityData lists: members and pending join requests. Accepting a
 * request stamps the entry with this alliance's ID and name, then moves it from requestList into
 * members; rejecting only removes it. The sorting getters return sorted copies and leave the
 * stored lists in their order. memberCount is a cached value refreshed only by updateMemberCount,
 * which updateMemberArray and kickMemberByID call, while acceptWithPlayerID, deleteMember and both
 * deleteRequestByPlayerID overloads do not. Alliances order themselves by devCount, highest first.
 */
package com.ixtalin.ssg.gameData.alliance;

import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.city.BaseCityData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Alliance extends BaseAllianceInfo implements Comparable<Alliance>
{
    public int rank; // 排名
    public int flagColor;
    public String slogan; // 联盟宣言
    /**
     * Pending slogan, copied into slogan by commitSlogan.
     */
    public String newSlogan;
    public String alsn;
    public long alst;
    /**
     * Pending values for alsn and alst, applied together with newSlogan by commitSlogan.
     */
    public String newalsn;
    public long newalst;
    public int level; // 联盟等级
    public int exp; // 经验值
    public int vip;
    public int glv; // 联盟神等级
    public int gexp; // 神经验值
    public String flagName;
    public int iconID;
    public int status;
    public int countryID;

    /**
     * Cached count, which can drift from members.size() until updateMemberCount runs.
     */
    public int memberCount;// 当前的成员数
    public int memberCapacity;// 成员的最大容量
    public int devCount; // 发展值
    public String leaderName;
    public long createTime;

    public ArrayList<BaseCityData> requestList; // 请求列表
    public ArrayList<BaseCityData> members;
    public List<ArrayList<String>> historyArray;

    public Alliance()
    {
        slogan = null;
        newSlogan = null;
        leaderName = null;
        memberCount = 0;
        memberCapacity = 0;
        devCount = 0;
        createTime = 0;
        // members and requestList start null, so members must be set, through the five-argument
        // constructor or updateMemberArray, before any method that iterates it.
        members = null;
        requestList = null;
        historyArray = new ArrayList<ArrayList<String>>();
    }

    /**
     * The given list object itself becomes members, not a copy, so changes made through either
     * reference are shared.
     */
    public Alliance(String _name, String _slogan, int _capacity, int _level,
            ArrayList<BaseCityData> _memberArray)
    {
        this();
        name = _name;
        slogan = _slogan;
        memberCapacity = _capacity;
        members = _memberArray;
    }

    public int getMemberCount()
    {
        // Returns the cached field, not the live size of members.
        return this.memberCount;
    }

    public void updateMemberCount()
    {
        this.memberCount = members.size();
    }

    public int getRequestCount()
    {
        if (null != requestList)
        {
            // A missing request list counts as zero requests.
            return requestList.size();
        }
        return 0;
    }

    public void setDevCount(int value)
    {
        this.devCount = value;
    }

    public int getDevCount()
    {
        return devCount;
    }

    /**
     * Returns null, not an empty list, when there are no requests. Otherwise it returns a copy of
     * requestList in ascending killCount order; members are not included.
     */
    public ArrayList<BaseCityData> getSortedArrayByKilledCount()
    {
        if (requestList == null || requestList.size() == 0)
        {
            return null;
        }
        ArrayList<BaseCityData> sortedArray = new ArrayList<BaseCityData>();
        Iterator<BaseCityData> it = requestList.iterator();
        while (it.hasNext())
        {
            sortedArray.add(it.next());
        }
        Collections.sort(sortedArray, new Comparator<BaseCityData>()
        {
            @Override
            public int compare(BaseCityData city1, BaseCityData city2)
            {
                return city1.killCount - city2.killCount;
            }
        });
        return sortedArray;
    }

    /**
     * Returns the first member whose isLeader is true, or null when none is.
     */
    public BaseCityData getLeader()
    {
        BaseCityData data = null;
        Iterator<BaseCityData> it = members.iterator();
        while (it.hasNext())
        {
            BaseCityData cityData = it.next();
            if (cityData.isLeader())
            {
                data = cityData;
                break;
            }
        }
        return data;
    }

    /**
     * All three pending values are applied at once, including null ones.
     */
    public void commitSlogan()
    {
        slogan = newSlogan;
        alsn = newalsn;
        alst = newalst;
    }

    /**
     * Removes only the first request whose ownerID matches. The break right after remove keeps the
     * iterator from being used once the list has changed.
     */
    public void deleteRequestByPlayerID(int playerID)
    {
        if (null != requestList)
        {
            Iterator<BaseCityData> it = requestList.iterator();
            while (it.hasNext())
            {
                BaseCityData cityData = it.next();
                if (playerID == cityData.ownerID)
                {
                    requestList.remove(cityData);
                    break;
                }
            }
        }
        else
        {
            LogUtil.debug("deleteRequestByPlayerID: requestArray is null.");
        }
    }

    /**
     * With isAddMember true, the same object is appended to members before leaving requestList.
     * Unlike acceptWithPlayerID, its allianceID and allianceName are left unchanged.
     */
    public void deleteRequestByPlayerID(int playerID, boolean isAddMember)
    {
        if (null != requestList)
        {
            Iterator<BaseCityData> it = requestList.iterator();
            while (it.hasNext())
            {
                BaseCityData cityData = it.next();
                if (playerID == cityData.ownerID)
                {
                    if (isAddMember)
                    {
                        members.add(cityData);
                    }
                    requestList.remove(cityData);
                    break;
                }
            }
        }
        else
        {
            LogUtil.debug("requestArray is null.");
        }
    }

    /**
     * A player ID of 0, or one with no pending request, returns false and changes nothing.
     * Otherwise the entry gets this alliance's ID and name, is removed from requestList and is
     * appended to members.
     */
    public boolean acceptWithPlayerID(int playerID)
    {
        BaseCityData member = getRequestMemberByPlayerID(playerID);
        if (member == null)
        {
            LogUtil.debug("acceptPlayerID: member is null, pid=" + playerID);
            return false;
        }
        member.allianceID = allianceID;
        member.allianceName = name;
        // Removal goes by player ID and deletes the first request with that owner, which is the
        // same entry found above.
        deleteRequestByPlayerID(playerID);
        members.add(member);
        return true;
    }

    public boolean rejectWithPlayerID(int playerID)
    {
        BaseCityData member = getRequestMemberByPlayerID(playerID);
        if (member == null)
        {
            LogUtil.debug("acceptPlayerID: member is null, pid=" + playerID);
            return false;
        }
        // Only removal happens here; the entry is not added to members.
        deleteRequestByPlayerID(playerID); // 删除申请列表中的角色
        return true;
    }

    /**
     * Entries are copied into the existing list, or a new one if members is null, so the caller's
     * list is not kept. memberCount is then refreshed.
     */
    public void updateMemberArray(ArrayList<BaseCityData> _memberArray)
    {
        if (members == null)
        {
            members = new ArrayList<BaseCityData>();
        }
        members.clear();

        int count = _memberArray.size();
        for (int i = 0; i < count; i++)
        {
            BaseCityData member = _memberArray.get(i);
            members.add(member);
        }
        updateMemberCount();
    }

    /**
     * Removes the first matching member only and leaves memberCount stale.
     */
    public void deleteMember(int playerID)
    {
        Iterator<BaseCityData> it = members.iterator();
        while (it.hasNext())
        {
            BaseCityData cityData = it.next();
            if (cityData.ownerID == playerID)
            {
                members.remove(cityData);
                break;
            }
        }
    }

    /**
     * Updates the first member with this ownerID; nothing happens when none matches.
     */
    public void updateMemberPosition(int playerID, int position)
    {
        // 遍历search
        Iterator<BaseCityData> it = members.iterator();
        while (it.hasNext())
        {
            BaseCityData cityData = it.next();
            if (cityData.ownerID == playerID)
            {
                cityData.alliancePosition = position;
                break;
            }
        }

    }

    /**
     * Orders by alliancePosition descending, then devCount descending, then ownerLevel descending.
     * Example: a leader (9) comes before a sub-leader (8), and of two plain members (0) the one
     * with devCount 50 comes before the one with 30.
     */
    public final static Comparator<BaseCityData> MEMBER_COMPARATOR = new Comparator<BaseCityData>()
    {
        @Override
        public int compare(BaseCityData data1, BaseCityData data2)
        {
            int ret = data2.alliancePosition - data1.alliancePosition;
            if (ret == 0)
            {
                ret = data2.devCount - data1.devCount;
                if (ret == 0)
                {
                    ret = data2.ownerLevel - data1.ownerLevel;
                }
            }
            return ret;
        }
    };

    /**
     * Returns a copy sorted by ownerLevel ascending, with the leader then moved to the front.
     * Example: levels 30, 10 and 20 with the leader at 20 sort to 10, 20, 30 and end as 20, 10,
     * 30. Collections.sort is stable, so equal levels keep their order from members.
     */
    public ArrayList<BaseCityData> getSortedMemberList()
    {
        ArrayList<BaseCityData> sortedArray = new ArrayList<BaseCityData>();
        for (int i = 0; i < members.size(); i++)
        {
            sortedArray.add(members.get(i));
        }
        if (sortedArray.size() > 1)
        {
            Collections.sort(sortedArray, new Comparator<BaseCityData>()
            {
                @Override
                public int compare(BaseCityData city1, BaseCityData city2)
                {
                    return city1.ownerLevel - city2.ownerLevel;
                }
            });
        }

        // 队长放到列表的头
        BaseCityData leader = null;
        Iterator<BaseCityData> it = sortedArray.iterator();
        while (it.hasNext())
        {
            BaseCityData cityData = it.next();
            if (cityData.isLeader())
            {
                leader = cityData;
                break;
            }
        }

        // With no leader found, the list stays in plain level order.
        if (null != leader)
        {
            sortedArray.remove(leader);
            sortedArray.add(0, leader);
        }

        return sortedArray;
    }

    /**
     * Same level sort as getSortedMemberList but over requestList and without leader handling;
     * returns null when there are no requests.
     */
    public ArrayList<BaseCityData> getSortedRequestList()
    {
        if (requestList == null || requestList.size() == 0)
        {
            return null;
        }

        ArrayList<BaseCityData> sortedArray = new ArrayList<BaseCityData>();
        Iterator<BaseCityData> it = requestList.iterator();
        while (it.hasNext())
        {
            sortedArray.add(it.next());
        }

        Collections.sort(sortedArray, new Comparator<BaseCityData>()
        {
            @Override
            public int compare(BaseCityData city1, BaseCityData city2)
            {
                return city1.ownerLevel - city2.ownerLevel;
            }
        });

        return sortedArray;
    }

    public ArrayList<BaseCityData> getSortedArrayByResetLeader()
    {
        // Gives exactly the same result as getSortedMemberList.
        return getSortedMemberList();
    }

    public void kickMemberByID(int playerID)
    {
        // A player ID of 0 is ignored entirely. For any other ID, memberCount is recomputed even
        // when no member matched.
        if (playerID != 0)
        {
            Iterator<BaseCityData> it = members.iterator();
            while (it.hasNext())
            {
                BaseCityData cityData = it.next();
                if (cityData.ownerID == playerID)
                {
                    members.remove(cityData);
                    break;
                }
            }
            updateMemberCount();
        }
    }

    public BaseCityData getRequestMemberByPlayerID(int playerID)
    {
        // A player ID of 0 is treated as no player and yields null without touching the list.
        if (playerID == 0)
        {
            return null;
        }
        // This scan dereferences requestList directly, so a request list must exist before callers
        // such as acceptWithPlayerID and rejectWithPlayerID run.
        Iterator<BaseCityData> it = requestList.iterator();
        while (it.hasNext())
        {
            BaseCityData cityData = it.next();
            if (cityData.ownerID == playerID)
            {
                return cityData;
            }
        }
        return null;
    }

    public BaseCityData getAllianceMemberByPlayerID(int playerID)
    {
        if (playerID == 0)
        {
            return null;
        }
        // Returns the first member with this ownerID, or null.
        Iterator<BaseCityData> it = members.iterator();
        while (it.hasNext())
        {
            BaseCityData cityData = it.next();
            if (cityData.ownerID == playerID)
            {
                return cityData;
            }
        }
        return null;
    }

    /**
     * Position codes stored in BaseCityData.alliancePosition; MEMBER_COMPARATOR ranks higher codes
     * first.
     */
    public static final int ALLIANCE_POSITION_MEMBER = 0; // 成员
    public static final int ALLIANCE_POSITION_ELITE = 1;// 精英
    public static final int ALLIANCE_POSITION_SUB_LEADER = 8;
    public static final int ALLIANCE_POSITION_LEADER = 9; // 盟主
    public static final int DEFAULT_ALLIANCE_CAPACITY = 42;
    public static final int DEFAULT_ALLIANCE_RANK = 1;

    /**
     * Returns -1 when this alliance has more devCount, 1 when it has less, and 0 when they are
     * equal.
     */
    @Override
    public int compareTo(Alliance another)
    {
        if(this.devCount > another.devCount)
        {
            return -1;
        }
        return this.devCount < another.devCount ? 1 : 0;
    }

    /**
     * True when the design data has no entry for the next level. A next-level entry with
     * upgradeExp above 0 means false. Otherwise the result is true only if the current level's
     * entry exists and exp has reached its upgradeExp. Example: at level 10, with level 11's
     * upgradeExp 0 and level 10's 5000, exp 4999 gives false and 5000 gives true.
     */
    public boolean isMaxLevelAndExp()
    {
        boolean result = true;
        AllianceUpgradeInfo nextLevel = DesignData.getInstance().getAllianceUpgradeInfo(level + 1);
        if (nextLevel != null)
        {
            if(nextLevel.upgradeExp > 0)
            {
                result = false;
            }
            else
            {
                AllianceUpgradeInfo currentLevel = DesignData.getInstance().getAllianceUpgradeInfo(level);
                if(currentLevel == null)
                {
                    result = false;
                }
                else if(currentLevel.upgradeExp > exp)
                {
                    result = false;
                }
            }
        }
        return result;
    }
    
    /**
     * Same rule as isMaxLevelAndExp, applied to glv and gexp against the alliance god upgrade
     * table.
     */
    public boolean isMaxGodLevelAndExp()
    {
        boolean result = true;
        AllianceGodUpgradeInfo nextLevel = DesignData.getInstance().getAllianceGodUpgradeInfo(glv + 1);
        if (nextLevel != null)
        {
            if(nextLevel.upgradeExp > 0)
            {
                result = false;
            }
            else
            {
                AllianceGodUpgradeInfo currentLevel = DesignData.getInstance().getAllianceGodUpgradeInfo(glv);
                if(currentLevel == null)
                {
                    result = false;
                }
                else if(currentLevel.upgradeExp > gexp)
                {
                    result = false;
                }
            }
        }
        return result;
    }
}
