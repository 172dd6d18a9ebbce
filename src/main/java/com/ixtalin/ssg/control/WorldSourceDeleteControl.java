/*
 * Removes world objects by ID: each ID at or above 10000000 marks a known taskforce as deleted,
 * and each smaller ID deletes a city.
 */
package com.ixtalin.ssg.control;

import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.ResourceUpdateStatus;
import com.ixtalin.ssg.gameData.taskforce.RelationShip;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameData.taskforce.TaskforceType;
import com.ixtalin.ssg.util.DataConvertUtil;

import java.util.List;

public class WorldSourceDeleteControl extends ClientControl  {
    List removeList = null;
    
    public WorldSourceDeleteControl( List json_replaceList) {
        removeList = json_replaceList;
    }


    /**
     * removeList and context must be non-null, as neither is checked; true is returned once the
     * loop ends.
     */
    public boolean execute(GameContext context) {
        
        for(int i = 0; i < removeList.size(); i++) {
            Object sourceIDObject = removeList.get(i);
             
            
            // -1 is the fallback passed to getLongValue, and any ID equal to -1 is skipped.
            long sourceID = DataConvertUtil.getLongValue(sourceIDObject, -1L);
            if (sourceID != -1) {
                if (sourceID >= 10000000) { // 队伍
                    Taskforce tF = context.getWorldTaskforceByID(sourceID);
                    if (tF == null) {
                        LogUtil.error("Can't not found taskforce, TaskfroceID = " + sourceID);
                        continue;
                    }
                    // The player's own army taskforces are kept even when listed.
                    if (tF.type == TaskforceType.TaskforceTypeArmy
                        && tF.relationShip == RelationShip.RelationShipMyself) {
                        continue;
                    }
                    // Taskforces are only flagged deleted here, not removed from the context.
                    tF.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusDeleted; 
                } else { // 城池
                    context.deleteWorldCity((int)sourceID);
                }
            }
        }

        return true;
    }
}
