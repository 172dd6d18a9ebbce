/*
 * Models one player's city: buildings keyed by building type, a queue of buildings waiting to
 * build, the owned research IDs, resources in cityResource, and an item bag keyed by bag position.
 * Research IDs pack kind, type and level into decimal digits, and the static decoders serve the
 * research checks, the army map and the upgrade path. A building's finishTime has three states: 0
 * is idle, negative is waiting and positive is running. nearestBuildingFinishTime finds the
 * earliest running build, and updateBuildingWaitingTime chains queued builds after it, so queue
 * changes must go through the add, remove or update methods to keep waitingTime current. Equipment
 * tip entries live in the GameContext singleton, keyed by equipment part, and change when bag
 * items change.
 */
package com.ixtalin.ssg.gameData.city;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.ResourceCost;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.bookmark.BookMark;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.ItemType;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CityData extends BaseCityData {

    public CityData(int _cityID)
    {
        super(_cityID);
    }

    public int bagSize = Integer.MAX_VALUE;

    /**
     * Keyed by building type; getBuilding, hasBuilding and the timing methods all look buildings
     * up by that key.
     */
    public SparseArray<BuildingData>    buildings = new SparseArray<BuildingData>();

    /**
     * Building types in queue order; that order decides how updateBuildingWaitingTime stacks each
     * build's waiting time onto the previous one. A type may appear more than once, and
     * removeWaitingBuilding drops only the first match.
     */
    private ArrayList<Integer>   waitingBuildingList = new ArrayList<Integer>();

    public int mainOfficerID;

    public CityResource         cityResource = new CityResource();
    /**
     * Owned research IDs; addResearchToSet keeps one ID per type by replacing the lower level,
     * while updateResearchList copies whatever list it is given.
     */
    public ArrayList<Integer> researchs = new ArrayList<Integer>();

    public int refreshCount;
    public int maxOfficerHouseCount;

    public long taskforceInArena = 0;
    public int officerCapacity = 0;

    public static final int     MAX_BUILDING_IN_WAITING = 3;        //the max count of building in waiting to build
    public static final int     STATE_RECT_WIDTH = 100;
    public static final int     STATE_RECT_HEIGHT = 200;
    public static final int     ONE_BAGPOS_CAPACITY = 99;   //每个背包格子能放的道具的数量上限
    public static final int     MAX_BOOKMARK_CAPACITY = 20;
    public static final int     RESEARCH_KIND_ARMY = 9;     //军队类型的科技

    /**
     * Bag contents keyed by bag position; several slots may hold the same itemID, so count lookups
     * sum across every slot.
     */
    public SparseArray<PlayerItem> items = new SparseArray<PlayerItem>();
    public SparseArray<PlayerItem> getPlayerItem() {return items;}

    /**
     * Sums itemCount over every slot holding itemID, so an item split across slots of 99 reports
     * its full total; returns 0 when the item is absent.
     */
    public int getItemCount(int itemID)
    {
        int itemCount = 0;
        int size = items.size();
        for(int i = 0; i < size; i++){
            PlayerItem playerItem = items.valueAt(i);
            if(playerItem.itemID == itemID)
                itemCount+=playerItem.itemCount;
        }
        return itemCount;
    }
    /**
     * Finds the owned research with the same type as rid and returns that research's level, not
     * rid's own level; returns 0 when no research of that type is owned.
     */
    public int getCurrentResearchLevel(int rid) {
        int resid = getCurrentResearch(rid);
        if (resid <= 0) {
            return 0;
        }

        int level = getResearchLevelByResearchID(resid);

        return level;
    }
    /**
     * Returns the first owned research ID whose type digits match rid's, or 0; kind digits are not
     * compared.
     */
    private int getCurrentResearch(int rid){
        int type = getResearchTypeByResearchID(rid);
        for(int i = 0; i < researchs.size();i++) {
            int resid = researchs.get(i);
            if(getResearchTypeByResearchID(resid) == type)
                return resid;
        }
        return 0;
    }

    public BuildingData getBuilding(int buildingType) {
        return buildings.get(buildingType);
    }

    /**
     * Met when the owned research of the same type is at least rid's level; for example, rid 90305
     * needs an owned type-03 research at level 5 or higher. An rid of 0 or below counts as no
     * requirement.
     */
    public boolean hasResearch(int rid) {
        // if research id is 0 , then it has no research requirement
        if (rid > 0) {
            int currLevel = getCurrentResearchLevel(rid);
            int needLevel = getResearchLevelByResearchID(rid);

            if (currLevel < needLevel) {
                return false;
            } else {
                return true;
            }
        }

        return true;
    }

    /**
     * IDs pack kind*10000 + type*100 + level; for 90512 the level is 12, the type is 5 and the
     * kind is 9, so levels and types each range 0 to 99.
     */
    public static int getResearchLevelByResearchID(int rid) {
        return rid%100;
    }

    public static int getResearchTypeByResearchID(int rid) {
        return (rid/100)%100;
    }

    public static int getResearchKindByResearchID(int rid) {
        return (rid/100)/100;
    }

    /**
     * Type 0 means no requirement; otherwise the building must exist and be at least the given
     * level.
     */
    public boolean hasBuilding(int buildingType, int level) {
        if (buildingType == 0) {
            return true;
        } else {
            BuildingData buildingData = getBuilding(buildingType);
            if (buildingData == null) {
                return false;
            }
            if(buildingData.level < level)
            {
                return false;
            } 
        }

        return true;
    }

    /**
     * Maps army type to research level for every owned research of kind 9; if two IDs share a
     * type, the later one in the list wins.
     */
    public SparseIntArray getAvailableArmy() {
        SparseIntArray army = new SparseIntArray();

        for (int rid : researchs) {
            // 这里是的类型是RESEARCH_KIND_ARMY（9）
            if (getResearchKindByResearchID(rid) == RESEARCH_KIND_ARMY) {
                int level = getResearchLevelByResearchID(rid);
                int armyKind = getResearchTypeByResearchID(rid);
                army.put(armyKind, level);
            }
        }

        return army;
    }
    
    /**
     * Type codes: 1 gold, 2 material, 3 energy, 4 gem, 5 tiger, 201 officerSoul; any other code
     * yields 0.
     */
    public int getResourceValue(int type) {
        int val = 0;
        switch (type) {
            case 1:
                val = cityResource.gold;
                break;
            case 2:
                val = cityResource.material;
                break;
            case 3:
                val = cityResource.energy;
                break;
            case 4:
                val = cityResource.gem;
                break;
            case 5:
                val = cityResource.tiger;
                break;
            case 201:
                val = cityResource.officerSoul;
                break;                
            default:
                break;
        }

        return val;
    }
    /**
     * Reports overflow if the reward's items need more bag slots than allowed, or if adding its
     * gold, material, energy and army totals trips any cap in CityResource.isResourceOverflow. The
     * resource check runs only when the item check passes.
     */
    public boolean  isBagOverflowByReward(RewardData rewardData)
    {
        //添加道具是否超过上限检测
        boolean isOver = isBagOverflowByArray(rewardData.getRewardItem());
        if(!isOver)
        {
            List<Integer> rewardArmy  = rewardData.getRewardArmy();
            int rewardArmyCount = 0;
            int goldCount = rewardData.getTotalValue(1);
            int materialCount = rewardData.getTotalValue(2);
            int energyCount = rewardData.getTotalValue(3);

            if(null != rewardArmy && rewardArmy.size() > 0)
            {
                // The army list holds pairs with the count in the second position, so starting at
                // index 1 and stepping by 2 sums only the counts; with 100 and 40 at indices 1 and
                // 3, the total is 140.
                for(int i = 1; i < rewardArmy.size(); i+=2)
                    rewardArmyCount += DataConvertUtil.getIntValue(rewardArmy, i);
            }
            ResourceCost resourceCost = new ResourceCost(energyCount, materialCount, goldCount, rewardArmyCount);

            // Any nonzero bit in the returned mask counts as overflow.
            int resourceOverflow = cityResource.isResourceOverflow(resourceCost);
            if(resourceOverflow == 0)
                isOver = false;
            else 
                isOver = true;
        }

        return isOver; 
    }
    /**
     * The array is a flat list of itemID, count pairs; the slots needed are accumulated pair by
     * pair, and the loop stops at the first running total that overflows. An empty list returns
     * false.
     */
    public boolean isBagOverflowByArray(List<Integer> array)
    {
        //添加道具是否超过上限检测
        int itemCount = 0;
        int len = array.size() ;     
        boolean ret = false; 
        for(int i = 0; i < len; i+=2)
        {
            int itemID = DataConvertUtil.getIntValue(array, i);
            int count  = DataConvertUtil.getIntValue(array,i+1);
            itemCount += needBagPosCount(itemID, count); 

            if(isBagOverflow(itemCount))
            {
                ret = true;
                break;
            }
        }
        return ret;
    }
    public boolean isBagOverflow(int needBagpos)
    {
    	return false;
    }
    
    /**
     * Equipment takes one slot per piece, so count is returned as is. Other items stack 99 per
     * slot, so only the extra slots count: owning 90 and adding 20 needs slots(110)=2 minus
     * slots(90)=1, which gives 1.
     */
    private int needBagPosCount(int itemID, int count)
    {
        if(Item.getItemType(itemID) != ItemType.ItemTypeEquipment) {
            int nOwnCount = getOwnerItemCount(itemID);
            int nPosCount = useBagPosCount(nOwnCount);
            nOwnCount += count;
            count = useBagPosCount(nOwnCount) - nPosCount;
        }
        return count;
    }
    /**
     * Skips idle builds (finishTime 0), notes waiting ones (negative) and returns the smallest
     * positive finishTime. With no running build it returns -1 if any build is waiting and 0
     * otherwise. For finish times 0, -1, 500 and 300, the result is 300.
     */
    public long nearestBuildingFinishTime()
    {
        boolean hasWaiting = false;
        long minTime = -1;
        for(int i = 0; i < buildings.size(); i++) {
            BuildingData buildingData = buildings.valueAt(i);
            if(buildingData == null || buildingData.finishTime == 0) {
                continue;
            }
            if(buildingData.finishTime < 0) {
                hasWaiting = true;
            } else {
                // The first positive time seeds the minimum, since -1 marks that none has been
                // found yet.
                if(minTime == -1) {
                    minTime = buildingData.finishTime;
                }

                if(buildingData.finishTime < minTime){
                    minTime = buildingData.finishTime;
                }
            }
        }
        if(minTime == -1) {
            minTime = hasWaiting ? -1 : 0;
        }

        return minTime;
    }

    /**
     * Replaces the list wholesale; because it clears first, a null argument leaves the research
     * list empty and logs an error.
     */
    public void updateResearchList(ArrayList<Integer> research) {
    	researchs.clear();
        if(research==null) {
            LogUtil.error("CityData.updateResearchList researchArray is null");
        } else {
        	for (int i : research) {
                researchs.add(i);
            }
        }
    }

    /**
     * Null leaves the bag unchanged; otherwise the bag is rebuilt keyed by bagPos, and a later
     * item with the same bagPos replaces an earlier one.
     */
    public void setItemBag(ArrayList<PlayerItem> playerItems) {
    	if (playerItems != null) {
    		items.clear();
            for (PlayerItem playerItem : playerItems) {
            	int bagpos = playerItem.bagPos;
            	items.put(bagpos, playerItem);
            }
        }
    }

    /**
     * The parameter shadows the buildings field, so the loops walk the given list. The method
     * replaces the queue and sets each queued building's finishTime to -1, so
     * nearestBuildingFinishTime treats it as waiting rather than running. It then recomputes
     * waiting times. Null is ignored.
     */
    public void updateBuildingQueue(List<Integer> buildings){
        if(buildings != null) {
            waitingBuildingList.clear();
            for(int buildingType : buildings){
                waitingBuildingList.add(buildingType);
            }

            for(int buildingType : buildings){
                BuildingData buildingData = getBuilding(buildingType);
                if(buildingData != null) {
                    buildingData.finishTime = -1;
                }
            }

            updateBuildingWaitingTime();
        }
    }

    /**
     * Chains queued builds after the earliest running one: each queued building's waitingTime
     * takes the running total, which then grows by that building's upgrade time. With nearest 300
     * and upgrade times 60 and 120, the queue gets 300 and 360. Nothing is set when no build is
     * running (nearest 0 or -1).
     */
    private void updateBuildingWaitingTime() {
        long nearestTime = nearestBuildingFinishTime();
        for(int buildingType : waitingBuildingList){
            BuildingData buildingData = getBuilding(buildingType);
            if(buildingData != null && nearestTime > 0){
                buildingData.waitingTime = nearestTime;
                nearestTime += buildingData.upgradeData.time;
            }
        }
    }
    /**
     * Ceiling division by 99: 150 items take 2 slots, 198 take 2, and 0 take 0.
     */
    private int useBagPosCount(int itemCount)
    {
        int nCount = 0;
        nCount += itemCount/ONE_BAGPOS_CAPACITY;
        nCount += (itemCount % ONE_BAGPOS_CAPACITY)>0 ? 1 : 0;
        return nCount;
    }
    /**
     * Same summation as getItemCount; needBagPosCount uses it for the slot arithmetic.
     */
    private int getOwnerItemCount(int itemID)
    {
        int itemCount = 0;
        int size = items.size();
        for(int i = 0; i < size; i++){
            PlayerItem playerItem = items.valueAt(i);
            if(playerItem.itemID == itemID)
                itemCount+=playerItem.itemCount;
        }
        return itemCount;
    }

    public PlayerItem getItemWithBagPos(int bagPos) {
    	return items.get(bagPos);
    }

    /**
     * A count of 0 or less empties the slot. Otherwise an empty slot gets a new PlayerItem, and an
     * occupied slot only has its count set, keeping its existing itemID. Always returns true.
     */
    public boolean updateItemWithBagPos(int bagPos, int itemID, int itemCount) {
        if (itemCount <= 0) {
        	removePlayerItemWithBagPos(bagPos);
        } else {
            PlayerItem playerItem = getItemWithBagPos(bagPos);
            if (playerItem == null) {
                addPlayerItem(itemID, bagPos, itemCount);
            } else {
                playerItem.itemCount = itemCount;
            }
        }
        return true;
    }

    private void addPlayerItem(int itemID, int bagPos, int itemCount) {
        PlayerItem playerItem = new PlayerItem(itemID, bagPos, itemCount);
        addPlayerItem(playerItem);
    }
    private void addPlayerItem(PlayerItem playerItem) {
        if (playerItem != null) {
        	items.put(playerItem.bagPos, playerItem);
        }
    }

    private void removePlayerItemWithBagPos(int bagPos) {
    	items.remove(bagPos);
    }

    //building queue data
    public void removeWaitingBuilding(int buildingType)
    {
        // The Integer cast selects ArrayList.remove(Object), which removes the value rather than
        // the element at index buildingType; only the first occurrence goes. Waiting times are
        // then recomputed so the chain closes the gap.
        waitingBuildingList.remove((Integer)buildingType);
        updateBuildingWaitingTime();
    }

    public void addWaitingBuilding(int buildingType)
    {
        // Appends to the end of the queue, so the new build's waiting time stacks after all
        // earlier ones.
        waitingBuildingList.add(buildingType);
        updateBuildingWaitingTime();
    }

    /**
     * Null or empty input is ignored and the current list stays, unlike in updateResearchList.
     * Each ID not yet owned goes through upgradeResearch so level-ups reach GameContext, and the
     * list is then replaced by newResult as given.
     */
    public void updateResearchListWithUpgrade(ArrayList<Integer> newResult) {
        if(null == newResult || 0 == newResult.size()) {
            return;
        }

        //upgrade the researches not yet in the list
        for(int researchID : newResult) {
            if(!researchs.contains(researchID)) {
                upgradeResearch(researchID);
            }
        }

        //update
        updateResearchList(newResult);
    }

    // upgrade the research request
    private int upgradeResearch(int researchID) {
        // Returns -1 when the new level is not above the owned one, which skips the army update;
        // otherwise returns 0. Only types 51 to 64 are forwarded to GameContext.upgradeArmyLevel
        // with the new level; other types are logged.
        int upgradeRes = addResearchToSet(researchID);
        if(upgradeRes < 0) {
            return upgradeRes;
        }
        int researchType = getResearchTypeByResearchID(researchID); // research type
        if(researchType >=51 && researchType <=64) {
            GameContext context = GameContext.getInstance();
            int researchLevel = getResearchLevelByResearchID(researchID);
            context.upgradeArmyLevel(researchType, researchLevel);
        } else {
            LogUtil.error("ERROR(upgradeResearch): no handling for researchType=" + researchType);
        }
        return upgradeRes;
    }

    // add the new research to the set
    private int addResearchToSet(int researchID) {
        // Returns 0 after adding or replacing. Returns -1 when the owned research of the same type
        // is already at the same or a higher level, and the list is left unchanged. Replacement
        // removes the old ID by value, through the Integer cast, so each type keeps one entry.
        int addResearchRes = 0;
        // get the orig research id with same research type
        int origResearchID = getCurrentResearch(researchID);
        if( 0 >= origResearchID) {
            // does not find same research type item, just add it to set
            researchs.add(researchID);
            return addResearchRes;
        } else {
            // find the same research type item, upgrade the level
            int origResearchLevel = getResearchLevelByResearchID(origResearchID);
            int researchLevel = getResearchLevelByResearchID(researchID);
            if(origResearchLevel >= researchLevel) {
                LogUtil.error(String.format("ERROR (CityData): new research (%d) has lower level (new=%d origin=%d)",
                        researchID, researchLevel, origResearchLevel));
                addResearchRes = -1;
                return addResearchRes;
            }
            // remove the orig research from the set
            researchs.remove((Integer) origResearchID);

            // add the new research to set
            researchs.add(researchID);
            return addResearchRes;
        }
    }

    /**
     * Returns the live list; editing it directly skips the waiting-time recompute that
     * addWaitingBuilding and removeWaitingBuilding perform.
     */
    public ArrayList<Integer> getWaitBuildingList() {
        return waitingBuildingList;
    }

    public int getWaitBuildingListCount(){
        if(waitingBuildingList != null && waitingBuildingList.size() > 0) {
            return waitingBuildingList.size();
        }else{
            return 0;
        }
    }

    // get the research upgrade status with a research upgrade data
    public ResearchUpgradeStatus getResearchUpgradeStatusWithData(ResearchUpgradeData researchUpgradeData) {
        // Null data returns the status as constructed. requireBuildings must hold at least four
        // entries, as two building type and level pairs, where type 0 means no requirement.
        // Population is always reported as met.
        ResearchUpgradeStatus result = new ResearchUpgradeStatus();
        if (null != researchUpgradeData) {
            result.money = (cityResource.gold >= researchUpgradeData.gold);
            result.material = (cityResource.material >= researchUpgradeData.material);
            result.energy = (cityResource.energy >= researchUpgradeData.energy);
            result.population = true;
            int[] valArray = researchUpgradeData.requireBuildings;
            result.building = hasBuilding(valArray[0], valArray[1]);
            result.building2 = hasBuilding(valArray[2], valArray[3]);
            result.research1 =  hasResearch(researchUpgradeData.research1);
            result.research2 = hasResearch(researchUpgradeData.research2);
        }

        return result;
    }

    /**
     * Returns the bag position of the first slot holding itemID, or -1. SparseArray iterates keys
     * in ascending order, so this is the lowest such position.
     */
    public int findBagPosWithItemID(int itemID){
        int bagPos = -1;
        int size = items.size();
        for(int i = 0; i < size; i++){
            PlayerItem playerItem = items.valueAt(i);
            if(playerItem.itemID == itemID){
                bagPos = playerItem.bagPos;
                break;
            }
        }
        return bagPos;
    }
    
    /**
     * Joining needs a different city that has an alliance, no alliance for this city, and a target
     * that is not at war.
     */
    @Override
    public boolean canJoin(BaseCityData city) {
        if (city == null) {
            return false;
        }
        if (cityID == city.cityID) {
            return false;
        }
        if (city.allianceID > 0 && allianceID <= 0 && !city.isAtWar()) {
            return true;
        }
        return false;
    }

    /**
     * Only an alliance leader may invite, and only a different city that has no alliance and is
     * not at war.
     */
    @Override
    public boolean canInvite(BaseCityData city) {
        if (city == null) {
            return false;
        }
        if (cityID == city.cityID) {
            return false;
        }
        if (allianceID > 0 && isLeader() && city.allianceID <= 0 && !city.isAtWar()) {
            return true;
        }
        return false;
    }

    /**
     * Only a leader may kick, and only a different city in the same alliance; the allianceID > 0
     * test stops two cities without an alliance from matching.
     */
    @Override
    public boolean canKick(BaseCityData city) {
        if (city == null) {
            return false;
        }
        if (cityID == city.cityID) {
            return false;
        }
        if (isLeader() && allianceID > 0 && allianceID == city.allianceID) {
            return true;
        }
        return false;
    }
    
    /**
     * A city can be bookmarked unless it is this city or a bookmark already sits at its x, y.
     */
    public boolean canMark(BaseCityData city){
        if(city == null){
            return false;
        }
        if(cityID == city.cityID){
            return false;
        }
        Iterator<BookMark> itor = bookMarks.iterator();
        while(itor.hasNext()){
            BookMark mark = itor.next();
            if(mark.position.equals(city.x, city.y)){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Replaces the bookmarks; null clears them.
     */
    public void setBookMarks(ArrayList<BookMark> marks){
        bookMarks.clear();
        if(marks != null){
            bookMarks.addAll(marks);
        }
    }    
    
    /**
     * Returns {kind, type, level}; 90512 gives {9, 5, 12}.
     */
    public static int[] getResearchComponent(int rid)
    {
        int[] result = new int[3];
        result[0] = getResearchKindByResearchID(rid);
        result[1] = getResearchTypeByResearchID(rid);
        result[2] = getResearchLevelByResearchID(rid);
        return result;
    }
    
    public int getFreeBagSize()
    {
        return Integer.MAX_VALUE;
    }

    public long protectedShieldTime  = 0;
    public int  protectedShieldType  = 0;
    public long actionRefreshTime    = 0;
    public long sideGiveRewardTime   = 0;
    public long arenaGiveRewardTime  = 0;

    public int recommendActivityID  = 0;
    public int recommendActivityStatus  = 0;
    public int recommendActivityCount   = 0;

    public int alreadyGetAction = -1;
    public int outlineGetAction = -1;

    /**
     * A zero or negative count empties the slot and drops the tip entry tied to that bag position.
     * Otherwise the item is stored at its bagPos and, when marked new, offered to
     * addNeedShowEquipItem.
     */
    public void updateWithPlayerItem(PlayerItem playerItem){
        int bagPos = playerItem.bagPos;
        int itemCount = playerItem.itemCount;
        int part = playerItem.getItem().part;
        if(itemCount <= 0) 
        {
            removePlayerItemWithBagPos(bagPos);

            //删除和此道具背包格子相同的装备有小红点提示的装备
            GameContext context = GameContext.getInstance();
            if(null != context.needShowEquipTipsList && context.needShowEquipTipsList.size() > 0)
            {
                // The tip list is keyed by equipment part, so the matching entry is removed by its
                // part rather than by the loop index; the loop stops at the first match.
                for(int i = 0; i < context.needShowEquipTipsList.size(); i++)
                {
                    PlayerItem item = context.needShowEquipTipsList.valueAt(i);
                    if(item.bagPos == bagPos){
                        int index = item.getItem().part;
                        context.needShowEquipTipsList.remove(index);
                        break;
                    }
                }
            }
        }
        else
        {
            addPlayerItem(playerItem);

            //记录更新的装备，是否有小红点提示
            if(playerItem.isNew)
            {
                addNeedShowEquipItem(playerItem, part);
            }
        }
    }
    /**
     * Counts the item's powers whose ID lies in 10000 to 39999 and tests whether that many bag
     * slots fit; an item with no such power reports no overflow.
     */
    public boolean isBagOverflowByItem(Item item)
    {
        //添加道具是否超过上限检测
        boolean isOver = false;
        if(null != item)
        {
           List<Power> itemPowers = item.getItemPowerList();
           int itemCount = 0;
           if(null != itemPowers)
           {
               for(Power power : itemPowers)
               {
                   int ptype = power.getPowerID();
                   if(ptype > 9999 && ptype <= 39999)
                   {
                       itemCount++;
                   }
               }
               if(itemCount > 0 && isBagOverflow(itemCount))
                   isOver = true;
           }
        }
        return isOver;
    }

    /**
     * Counts bag slots whose item level is 1 or higher.
     */
    public int getHasUpgradeItemCount()
    {
        int itemCount = 0;
        int size = items.size();
        for(int i = 0; i < size; i++){
            PlayerItem item = items.valueAt(i);
            if(item.level >= 1)
            {
                itemCount++;
            }
        }
        return itemCount;
    }

    /**
     * Collects only running builds with a positive finishTime; waiting (-1) and idle (0) builds
     * are excluded.
     */
    public List<BuildingData> findProgressBuildings()
    {
        List<BuildingData> result = new ArrayList<BuildingData>();
        int size = buildings.size();
        for(int i = 0; i < size; i++){
            BuildingData buildingData = buildings.valueAt(i);
            if(buildingData.finishTime > 0) {
                result.add(buildingData);
            }
        }
        return result;
    }

    /**
     * Counts the same running builds that findProgressBuildings returns.
     */
    public int getBuildingCount()
    {
        int counts = 0;
        int size = buildings.size();
        for(int i = 0; i < size; i++){
            BuildingData buildingData = buildings.valueAt(i);
            if(buildingData.finishTime > 0) {
                counts++;
            }
        }
        return counts;

    }

    /**
     * Decides whether a new equipment piece earns a tip in GameContext.needShowEquipTipsList,
     * keyed by part and created on first use. An existing entry for the part is replaced if the
     * new piece has a higher grade, or the same grade and a higher level. Otherwise officers are
     * checked in order, and the piece is recorded once an officer has no item list, nothing in
     * that part, or a lower grade there. If every officer has an equal or higher grade in that
     * part, nothing changes. Non-equipment is ignored.
     */
    public void addNeedShowEquipItem(PlayerItem playerItem, int part )
    {
        if(Item.getItemType(playerItem.itemID) == ItemType.ItemTypeEquipment) {
            Item item = playerItem.getItem();
            int itemPlant = part;
            int itemGrade = item.grade;
            int itemLevel = playerItem.level;

            GameContext context = GameContext.getInstance();
            if(null == context.needShowEquipTipsList)
                context.needShowEquipTipsList = new SparseArray<PlayerItem>();

            SparseArray<PlayerItem> needShowList = context.needShowEquipTipsList;
            if(needShowList.indexOfKey(part) >= 0) {
                PlayerItem items = needShowList.valueAt(needShowList.indexOfKey(part));
                if ((items.getItem().grade < itemGrade)) {
                    needShowList.put(part, playerItem);
                    return;
                } else if (items.getItem().grade == itemGrade & items.level < itemLevel) {
                    needShowList.put(part, playerItem);
                    return;
                }
            }

            ArrayList<Officer> officerList = context.officers;
            for(Officer officer : officerList)
            {
                if(null == officer) continue;
                SparseArray<PlayerItem> officerItems = officer.items;
                if(null == officerItems)
                {
                    needShowList.put(part, playerItem);
                    return;
                }
                boolean isHavePart = false;
                for(int i = 0; i < officerItems.size(); i++) {
                    PlayerItem officerPlayItem = officerItems.valueAt(i);
                    Item officerItem = officerPlayItem.getItem();
                    if (officerItem.part == itemPlant) {
                        isHavePart = true;
                        if (officerItem.grade < itemGrade) {
                            needShowList.put(part, playerItem);
                            return;
                        }
                    }
                }
                if(!isHavePart)
                {
                    needShowList.put(part, playerItem);
                    return;
                }
            }
        }
    }


    /*
     *获取建筑
     */
    public  SparseArray<BuildingData> allancebuildings = new SparseArray<BuildingData>();

    /**
     * Fills allancebuildings only when GameContext has an alliance; otherwise it returns false and
     * leaves the map untouched. IDs 14, 15 and 16 get level 1 and localized names, and IDs 17, 18
     * and 19 get level -1. Repeat calls overwrite the same keys.
     */
    public  boolean  addAllianceBuilding()
    {
        boolean isSuccess = true;
        BuildingData allianceChamber = new BuildingData();
        GameContext context = GameContext.getInstance();
        Alliance alliance = context.getMyAlliance();
        if(null != alliance)
        {
           allianceChamber.setBuildingID(14);
           allianceChamber.description = Language.LKString("ALLIANCE_CHAMBER");
           allianceChamber.setLevel(1);
           allianceChamber.name = Language.LKString("ALLIANCE_CHAMBER");
           allancebuildings.put(14, allianceChamber);
           
           BuildingData allianceTemple = new BuildingData();
           allianceTemple.setBuildingID(15);
           allianceTemple.description =Language.LKString("ALLIANCE_TEMPLE");
           allianceTemple.setLevel(1);
           allianceTemple.name =Language.LKString("ALLIANCE_TEMPLE");
           allancebuildings.put(15, allianceTemple);
           
           BuildingData trainingCamp = new BuildingData();
           trainingCamp.setBuildingID(16);
           trainingCamp.description =Language.LKString("ALLIANCE_TRAINING_CAMP");
           trainingCamp.setLevel(1);
           trainingCamp.name =Language.LKString("ALLIANCE_TRAINING_CAMP");
           allancebuildings.put(16, trainingCamp);
           
           BuildingData second = new BuildingData();
           second.setBuildingID(17);
           second.description =Language.LKString("");
           second.setLevel(-1);
           second.name =Language.LKString("");
           allancebuildings.put(17, second);
           
           BuildingData third = new BuildingData();
           third.setBuildingID(18);
           third.description =Language.LKString("");
           third.setLevel(-1);
           third.name =Language.LKString("");
           allancebuildings.put(18, third);
           
           BuildingData four = new BuildingData();
           four.setBuildingID(19);
           four.description =Language.LKString("");
           four.setLevel(-1);
           four.name =Language.LKString("");
           allancebuildings.put(19, four);      
        }

        else
            isSuccess = false;
        return isSuccess;
    }

}
