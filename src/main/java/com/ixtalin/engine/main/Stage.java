/*
 * Base class for a game screen that owns one root UIView and decides each frame whether to move to
 * another stage. MainController calls init and initDefaultView before showing it, then calls
 * updateForGameLoop once per frame; a null return means stay and any class means switch. Views are
 * added and removed through MainView's message queue, not directly.
 */
package com.ixtalin.engine.main;

import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.network.SyncManager;
import com.ixtalin.test.TestStage;

public abstract class Stage
{
	/**
	 * Null, so comparisons with it are null checks.
	 */
	public static final  Class<? extends Stage> STAGE_NO_CHANGE=null;
	
	public static final  Class<? extends Stage> STAGE_TEST=TestStage.class;
	
	public   Class<? extends Stage>  preStage;
	
	public   Class<? extends Stage>  stageID=STAGE_NO_CHANGE;
	
	//初始化
	public abstract void init();

	public UIView mainView=null;
	
	public Stage()
	{
		// A stage's identity is its concrete class, which is what the history stack and
		// StageCreator use.
		stageID=getClass();
	}
	
	public void clean() {
		// Runs after the stage's view is queued for removal; System.gc only requests a collection.
		System.gc();
	}
	
	public void initDefaultView()
	{
		mainView=getDefaultView();
	}
	
	public void addDefaultView()
	{
		if(mainView!=null)
		{
			MainController.mainView.addToMainView(mainView);
		}
	}
	
	public void updateDefaultView(int msgType, Object obj)
	{
		MainView view=MainController.mainView;
		if(view!=null)
		{
			view.updateView(msgType, obj);
		}
	}
	
	public void removeDefaultView()
	{
		if(mainView!=null)
		{
			mainView.clean();
			MainController.mainView.removeFromMainView(mainView);
		}
	}
	
	public void receiveErrorStatus(int errorStatus)
	{
		// NO-OP
	}
	
	public void handleErrorResponse(Action action)
	{
		
	}
	
	/**
	 * The old view is cleaned and queued for removal before the new one is queued for addition;
	 * both happen later on MainView's handler.
	 */
	public void switchMainView(UIView newView)
	{
		removeDefaultView();
		mainView=newView;
		MainController.mainView.addToMainView(mainView);
	}
	
	public void viewWillDisappear()
	{
		
	}
	
	public void viewWillAppear()
	{
		
	}
	
	/**
	 * Stage-change actions return their target class at once, skipping handleAction and all
	 * per-frame logic for this frame.
	 */
	public final Class<? extends Stage>  updateForGameLoop(Action action){
		//如果切换stageId，立刻执行，不等待update
		if(action != null && (action.actionID == GameAction.ACTION_CHANGE_STAGE 
				|| action.actionID == GameAction.ACTION_SWITCH || action.actionID == GameAction.ACTION_UC_CHANGE_USER))
		{
			return action.stageClass;
		}
		else
		{
			return update(action);
		}
	}

	/**
	 * If handleAction names a stage, view and stage logic are skipped this frame. Otherwise
	 * viewLogic then stageLogic run, so mainView must be non-null, which changeStage ensures
	 * before a stage becomes current.
	 */
	private final Class<? extends Stage> update(Action action)
	{
		Class<? extends Stage> newStageID=STAGE_NO_CHANGE;
		if(action!=null)
		{
			newStageID=handleAction(action);
		}
		
		if(newStageID!=STAGE_NO_CHANGE)
		{
			return newStageID;
		}
		else
		{
			mainView.viewLogic();
			newStageID=stageLogic();
			if(newStageID!=STAGE_NO_CHANGE)
			{
				return newStageID;
			}
			else
			{
				return STAGE_NO_CHANGE;
			}
		}
	}
	
	/**
	 * 初始化UI
	 * @return UIView
	 */
	protected abstract UIView getDefaultView(); 
	
	/**
	 * 对Action的处理
	 * @param action
	 * @return
	 */
	public abstract Class<? extends Stage> handleAction(Action action); 
	
	/**
	 * 逻辑
	 * @return
	 */
	public abstract Class<? extends Stage> stageLogic(); 
	
	public void needSync()
	{
		SyncManager.getInstance().doSync();
	}
}
