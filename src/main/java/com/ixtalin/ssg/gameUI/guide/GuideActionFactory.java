/*
 * Static constructors, one per guide step kind. Each copies actionID, targetView and nextAction
 * into a new action, sets any kind-specific field, and returns it typed as the base GuideAction.
 */
package com.ixtalin.ssg.gameUI.guide;

public class GuideActionFactory {
	
	public static GuideAction createTroopGuideAction(int actionID, int targetView, int nextAction)
    {
        TroopGuideAction action = new TroopGuideAction();
        action.actionID = actionID;
        action.targetView = targetView;
        action.nextAction = nextAction;
        return action;
    }
	
	public static GuideAction createArrowGuideAction(int actionID, int targetView, int nextAction, String macro)
    {
        ArrowGuideAction action = new ArrowGuideAction();
        action.actionID = actionID;
        action.targetView = targetView;
        action.nextAction = nextAction;
        // The macro is stored unparsed; it is only split when create runs.
        action.macro = macro;
        return action;
    }
	
	public static GuideAction createBuildingGuideAction(int actionID, int targetView, int nextAction, int buildingID)
    {
        BuildingGuideAction action = new BuildingGuideAction();
        action.actionID = actionID;
        action.targetView = targetView;
        action.nextAction = nextAction;
        // buildingID is later handed to CityView's enable and disable calls.
        action.buildingID = buildingID;
        return action;
    }
	
	public static GuideAction createFormationGuideAction(int actionID, int targetView, int nextAction)
    {
        FormationGuideAction action = new FormationGuideAction();
        action.actionID = actionID;
        action.targetView = targetView;
        action.nextAction = nextAction;
        return action;
    }
	
}
