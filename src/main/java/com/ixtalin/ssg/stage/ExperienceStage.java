/*
 * Drives a stage that requests experience data as soon as its view is built, then feeds server
 * responses into that view. The info response hands the shared game context's experience formation
 * to the view and ends its loading state. A buy-resource response calls the view's dobattle. Back
 * actions return to the previous stage.
 */
package com.ixtalin.ssg.stage;

import android.util.SparseArray;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameUI.ExperienceView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.RequestSender;

import java.util.ArrayList;

public class ExperienceStage extends GameStage {

	ExperienceView experienceView;
	
	@Override
	public void init() {
	}
	
	@Override
	protected UIView getDefaultView() {
		// Sent before experienceView is assigned, which is why each response handler checks the
		// view for null first.
		RequestSender.requestGetExperienceInfo();

		experienceView = new ExperienceView(0,1);
		return experienceView;
	}

	@Override
	public void viewWillAppear()
	{
		super.viewWillAppear();
	}
	
	@Override
	public Class<? extends Stage> handleAction(Action action){
		Class<? extends Stage> ret = STAGE_NO_CHANGE;
		if( GameAction.ACTION_BACK == action.actionID
			||GameAction.ACTION_VIEW_BACK == action.actionID){
			ret = preStage;
			// Marks the consumed action as a stage change, matching the returned preStage target.
			action.actionID = GameAction.ACTION_CHANGE_STAGE;
		}
		return ret;
	}
	
	@Override
	public Class<? extends Stage> processResponseAction(Action responseAction){

		// Response IDs other than the two handled cases leave the stage unchanged.
		Class<? extends Stage> ret = STAGE_NO_CHANGE;
		switch(responseAction.actionID){
		case RESP_GET_EXPERIENCR_INFO_DONE:
			ret = processGetExperienceInfoDone(responseAction);
			break;
		case RESP_ACTION_BUY_RESOURCE_DONE:
			ret = processBuyResDone(responseAction);
			break;
		default:
			break;
		}
		return ret;
	}
	
	private Class<? extends Stage> processBuyResDone(Action responseAction){
		if(experienceView != null){
			experienceView.dobattle();
		}
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processGetExperienceInfoDone(Action responseAction){
		if(experienceView != null){
			GameContext context = GameContext.getInstance();
			// The view expects a list of formations, but this list always holds exactly one: the
			// context's ExperienceFormation.
			ArrayList<SparseArray<FormationItem>> enemis = new ArrayList<SparseArray<FormationItem>>();
			enemis.add(context.ExperienceFormation);
			experienceView.setEnemyFormations(enemis);
			experienceView.stopLoading();
		}
		return STAGE_NO_CHANGE;
	}
}
