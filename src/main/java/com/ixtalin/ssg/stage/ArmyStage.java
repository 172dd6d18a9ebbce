/*
 * Drives the army screen stage: it builds one of two army views based on the context's view type,
 * and turns recruit, dismiss and research actions into server requests. Each request shows a
 * loading message or a connection alert. Server responses are routed back into whichever view was
 * built. getDefaultView must run before processResponseAction, because the response path expects
 * one of the two view fields to be set. Back actions return to the stage stored in the context as
 * buildingBackStage.
 */
package com.ixtalin.ssg.stage;

import android.view.View;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.army.ArmyComplexView;
import com.ixtalin.ssg.view.army.ArmyView;

public class ArmyStage extends GameStage
{
    public void init()
    {
    }

    @Override
    protected UIView getDefaultView()
    {
        GameView view;
        GameContext context = GameContext.getInstance();
        // A view type of 0 builds the combined view from the city's resources. Any other value is
        // passed to ArmyView, so each call sets only one of the two view fields.
        if (context.armyViewType == 0) {
            this.armyComplexView = new ArmyComplexView(GameContext.getInstance().city.cityResource);
            view = this.armyComplexView;
        }
        else {
            this.armyView = new ArmyView(context.armyViewType);
            view = this.armyView;
        }
        return view;
    }

    private ArmyView armyView;

    private ArmyComplexView armyComplexView;

    public Class<? extends Stage> handleAction(Action action)
    {
        Class ret;
        LogUtil.debug("Update action.actionID = " + action.actionID);
        if ((GameAction.ACTION_BACK == action.actionID) ||
                (GameAction.ACTION_VIEW_BACK == action.actionID)) {
            // The action ID is rewritten to a stage change, and the returned class is the stage to
            // switch to.
            action.actionID = GameAction.ACTION_CHANGE_STAGE;
            ret = GameContext.getInstance().buildingBackStage;
        } else {
            // Request actions still go on to StageUtil.handleCommonAction afterward, so this
            // switch only sends requests and never picks the returned stage.
            switch (action.actionID) {
                case ACTION_RECRUIT_ARMY:
                    doActionRecruitArmy(action);
                    break;
                case ACTION_DISMISS_ARMY:
                    doActionDismissArmy(action);
                    break;
                case ACTION_RESEARCH:
                    this.doUpgradeArmy(action);
                    break;
            }
            ret = StageUtil.handleCommonAction(action, this);
            // needSync is called only when the common handler keeps this stage.
            if (ret == STAGE_NO_CHANGE) {
                super.needSync();
                ret = STAGE_NO_CHANGE;
            }
        }

        return ret;
    }

    private void doActionDismissArmy(Action action) {
        int armyType = action.int0;
        int count = action.int1;
        // int0 carries the army type and int1 the count. A false result means the request was not
        // sent, so the user sees the connection error instead of a loading message.
        boolean result = RequestSender.requestArmyDismiss(armyType, count);
        if (result) {
            mainView.startLoading(Language.LKString("LOADING_DISMISS_ARMY"));
        }
        else {
            AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
        }
    }

    private void doActionRecruitArmy(Action action) {
        int armyType = action.int0;
        int count = action.int1;
        boolean result = RequestSender.requestArmyRecruit(armyType, count);
        if (result) {
            mainView.startLoading(Language.LKString("LOADING_RECRUIT_ARMY"));
        }
        else {
            AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
        }
    }

    private void doUpgradeArmy(Action action) {
        int researchID = action.int0;
        // Research requests read only int0, as the research ID.
        boolean result = RequestSender.requestResearch(researchID);
        if (result) {
            mainView.startLoading(Language.LKString("LOADING_RESEARCH"));
        }
        else {
            AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
        }
    }

    public Class<? extends Stage> processResponseAction(Action action)
    {
        // A non-null armyComplexView selects the combined-view branch. Otherwise armyView is used
        // and must already be set.
        if (this.armyComplexView != null) {
            switch (action.actionID) {
                case RESP_ACTION_UPDATE_ARMY_COUNT:
                case RESP_ACTION_REFRESH_RESEARCH:
                    return processUpdateArmy(action);
                case RESP_ACTION_BUY_RESOURCE_DONE:
                    // 2300 is the view id of the army complex view
                    View upgradeView = MainController.mainView.findViewById(2300);
                    // The upgrade resumes only if a view with that id is currently found under the
                    // main view; otherwise the purchase response changes nothing.
                    if (upgradeView != null){
                        ((ArmyComplexView)upgradeView).doUpgrade();
                    }
                    break;

            }
        } else {
            // The single-type view refreshes its resources on every response, including ones the
            // switch below does not handle.
            this.armyView.updateResource();
            switch (action.actionID) {
                case RESP_ACTION_UPDATE_ARMY_COUNT:
                case RESP_ACTION_REFRESH_RESEARCH:
                    return processUpdateArmy(action);
            }
        }

        return STAGE_NO_CHANGE;
    }

    private Class<? extends Stage> processUpdateArmy(Action action) {
        // Only a research refresh touches a view here. Army count updates return no change without
        // updating either view.
        switch (action.actionID) {
            case RESP_ACTION_REFRESH_RESEARCH:
            	if (this.armyComplexView != null)
            		this.armyComplexView.updateUpgradeLevel();
            	else
            		this.armyView.updateSelectionView(2);
            	break;
        }
        return STAGE_NO_CHANGE;
    }
}
