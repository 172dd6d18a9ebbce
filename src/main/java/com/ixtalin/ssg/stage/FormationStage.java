/*
 * Builds the formation screen for this stage and passes it one-shot settings that other code
 * stores in static fields before the stage opens. getDefaultView picks FormationNewView or
 * FormationView based on a GameContext flag, copies the pending settings onto that view and clears
 * most of them, so each opening starts from defaults. Server responses are routed to the built
 * view, and back actions return to the previous stage. Settings therefore have to be stored before
 * the view is built.
 */
package com.ixtalin.ssg.stage;

import android.util.SparseArray;
import android.view.View;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameUI.FormationNewView;
import com.ixtalin.ssg.gameUI.FormationView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;

import java.util.ArrayList;

public class FormationStage extends GameStage {

	
	/**
	 * Read only when the older FormationView is built, then reset to false.
	 */
	public static boolean showOfficerButton = false;	
	private static View.OnClickListener confirmButtonListener = null;
	private static String confirmButtonMethodName = null;
    private static String confirmButtonText = null;
	/**
	 * FormationViewType and FormationMap go to the FormationNewView constructor; FormationMap is
	 * reset to 0 after each build, while FormationViewType keeps its value.
	 */
	public static int FormationViewType = 0;
    /**
     * For the player and tower fields, zero means unset; playerID is applied only when nonzero.
     */
    public static int playerID = 0;
    public static int towerID = 0;
    public static int towerSeizeIndex = 0;
    public static int towerSeizeOfficerID = 0;
    public static int towerWillLeaveOfficerID = 0;
    public static int FormationMap = 0;
    public static boolean showAutoBtn = false;
    /**
     * Consumed by whichever view is built next and then set back to null.
     */
    private static ArrayList<SparseArray<FormationItem>> enemyFormations;
    
    /**
     * -1 means no preselection; only positive IDs are applied, and the value is reset to -1 after
     * either view is built.
     */
    static int defaultSelectOfficerID = -1;
    
	@Override
	public void init() {		
	}
	/**
	 * The listener, method name and text are handed together to the next view built, and all three
	 * are cleared once the listener has been used.
	 */
	public static void configConformButton(View.OnClickListener l, String methodName, String Text)
	{
		confirmButtonListener = l;
		confirmButtonMethodName = methodName;
		confirmButtonText = Text;
	}
	
	public static void addAutoFormation()
	{
	    showAutoBtn = true;
	}	
	
	public static void setEnemyFormations(ArrayList<SparseArray<FormationItem>> formations) { 
	    enemyFormations = formations;
    }
	
	public static void setDefaultSelectOfficerID(int officerID)
	{
	    defaultSelectOfficerID = officerID;
	}
		
	@Override
	protected UIView getDefaultView() {
		// The flag on the shared GameContext decides which of the two view classes serves this
		// stage.
		if (GameContext.getInstance().isShowNewFormation)
		{
		    FormationNewView newView = new FormationNewView(FormationViewType, FormationMap);
		    FormationMap = 0;
			if (enemyFormations != null) {
	            newView.setEnemyFormations(enemyFormations);
	            enemyFormations = null;
	        }
			if (confirmButtonListener != null) {
	            newView.configConformButton(confirmButtonListener, confirmButtonMethodName, confirmButtonText);
	            confirmButtonListener = null;
	            confirmButtonMethodName = null;
	            confirmButtonText = null;
	        }			
            if (showAutoBtn) {
                newView.addAutoBtn();
                showAutoBtn = false;
            }
            // For example, after setDefaultSelectOfficerID(5) the new view selects officer 5, and
            // the field then returns to -1.
            if (defaultSelectOfficerID > 0)
			{
                newView.selectOfficerByOfficerID(defaultSelectOfficerID);
			}
            if (playerID != 0)
            {
                newView.setplayerID(playerID);
                playerID = 0;
            }
            // The four tower values are copied only as a group when towerID is set, but all four
            // are cleared below in every case.
            if (towerID != 0) {
                newView.towerID = towerID;
                newView.towerSeizeIndex = towerSeizeIndex;
                newView.towerSeizeOfficerID = towerSeizeOfficerID;
                newView.towerWillLeaveOfficerID = towerWillLeaveOfficerID;
            }
            towerID = 0;
            towerSeizeIndex = 0;
            towerSeizeOfficerID = 0;
            towerWillLeaveOfficerID = 0;
            defaultSelectOfficerID = -1;
		    return newView;
		}
		else
		{
	        FormationView defaultView = new FormationView(0, showOfficerButton);		
			if (confirmButtonListener != null) {
	            defaultView.configConformButton(confirmButtonListener, confirmButtonMethodName, confirmButtonText);
	            confirmButtonListener = null;
	            confirmButtonMethodName = null;
	            confirmButtonText = null;
	        }
			showOfficerButton = false;
			if (enemyFormations != null) {
	            defaultView.setEnemyFormations(enemyFormations);
	            enemyFormations = null;
	        }
			if (defaultSelectOfficerID > 0)
            {
                defaultView.selectOfficerByOfficerID(defaultSelectOfficerID);
            }
			defaultSelectOfficerID = -1;
	        return defaultView;
		}
	}
	
	private Class<? extends Stage> processSaveFormationDone(Action responseAction)
	{
		((FormationNewView)mainView).saveFormationDone();
		return STAGE_NO_CHANGE;
	}
	

	
	private Class<? extends Stage>  processGetMatrixDone(Action responseAction)
    {
        FormationView view = ((FormationView)mainView);        
        view.additionalArmyBySavedFormationDic(responseAction);
        return STAGE_NO_CHANGE;
    }


    @Override
	public Class<? extends Stage> processResponseAction(Action responseAction) {
		// Every response first stops the loading indicator, whatever its action ID.
		mainView.stopLoading();
		Class<? extends Stage> retStage = STAGE_NO_CHANGE;
		switch (responseAction.actionID) {
		
		case RESP_ACTION_SAVE_FORMATION_DONE:			
		    retStage = processSaveFormationDone(responseAction);	
            break;
        case RESP_ACTION_UPDATE_ARMY_COUNT:
            ((FormationNewView)mainView).updateAllArmyCount(true);
		default:
			break;
		}
		return retStage;
	}

	@Override
	public Class<? extends Stage> handleAction(Action action) {
		Class<? extends Stage> retStage = STAGE_NO_CHANGE;

		// Both back actions are rewritten to ACTION_CHANGE_STAGE so that the returned preStage is
		// treated as a stage change.
		if (GameAction.ACTION_BACK == action.actionID
				|| GameAction.ACTION_VIEW_BACK == action.actionID) {
			action.actionID = GameAction.ACTION_CHANGE_STAGE;
			retStage = (Class<? extends Stage>) preStage;
		}

		return retStage;
	}

}
