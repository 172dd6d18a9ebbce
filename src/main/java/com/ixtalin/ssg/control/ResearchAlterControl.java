/*
 * Applies a list of finished research IDs from an update to the city's research list; execute does
 * work only when the instance was built with a non-null list.
 */
package com.ixtalin.ssg.control;

import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.GameContext;

import java.util.ArrayList;

public class ResearchAlterControl extends ClientControl  {

    public int propID = 0;
    
    public static final int RESEARCH_ALTER_FINISHED_RESEARCH = 1;
    
    public ArrayList<Integer> finishedResearchList = null;
    
    /**
     * Leaves propID at 0, so execute reaches the default case and returns false.
     */
    public ResearchAlterControl() {
        super();
        cType = 6;
    }

    public ResearchAlterControl(ArrayList<Integer> _finishedArray) {
        super();
        cType = 6;
        if (_finishedArray != null) {
            propID = RESEARCH_ALTER_FINISHED_RESEARCH;
            finishedResearchList = _finishedArray;
        }
    }
    
    @Override
    public boolean execute(GameContext context) {
        boolean result = false;

        if (context == null) {
            LogUtil.error("[ResearchAlterControl.execute]context is null");
            return result;
        }
        // propID is the only switch key; RESEARCH_ALTER_FINISHED_RESEARCH hands the list to
        // context.city.updateResearchListWithUpgrade and returns true.
        switch (propID) {
        case RESEARCH_ALTER_FINISHED_RESEARCH:{
            result = alterFinishedResearch(context);
            break;
        }
        default:
            break;
        }
        
        return result;
    }
    
    private boolean alterFinishedResearch(GameContext context) {
        context.city.updateResearchListWithUpgrade(finishedResearchList);
        return true;
    }
}
