/*
 * Runs the boss challenge screen with a BossChallengeView as its default view, reacting only to
 * response actions. A stage-change response returns the target stage class. Boss-info and fight
 * results are passed to the view on the UI thread after its loading indicator is stopped.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.view.boss.BossChallengeView;

public class BossChallengeStage extends GameStage {

    @Override
    public void init() {

    }

    @Override
    protected UIView getDefaultView() {
        return new BossChallengeView();
    }


    @Override
    public Class<? extends Stage> handleAction(Action action) {
        // Direct actions are not handled here; every action yields null.
        return null;
    }

    @Override
    public Class<? extends Stage> processResponseAction(Action action) {
        switch (action.actionID) {
            case ACTION_CHANGE_STAGE:
                return action.stageClass;
            case RESP_ACTION_GET_BOSS_INFO_DONE:
                Action bossInfoAction = action;
                // The view update is posted through runOnUiThread rather than run inline.
                MainController.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cast relies on mainView being a BossChallengeView, as getDefaultView
                        // supplies.
                        mainView.stopLoading();
                        ((BossChallengeView) mainView).updateViewByGetBossDone(bossInfoAction);
                    }

                });
                break;
            case RESP_ACTION_FIGHT_BOSS_DONE:
                Action fightAction = action;
                MainController.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainView.stopLoading();
                        ((BossChallengeView) mainView).updateViewFightBossDone(fightAction);
                    }

                });
                break;
        }
        // Every other response, including unlisted IDs, leaves the stage unchanged.
        return STAGE_NO_CHANGE;
    }
}
