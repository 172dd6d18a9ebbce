/*
 * Controls the arena screen: it shows an ArenaView, returns to a stage held in GameContext on
 * back, and handles arena server responses. Response handlers update shared GameContext battle
 * fields on the calling thread, then post view updates to the UI thread through
 * MainController.runOnUiThread. Only the back action switches stages; every response keeps the
 * current stage.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.arena.ArenaBattleData;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.view.arena.ArenaView;

import java.util.ArrayList;

/**
 * 竞技场页的控制类
 *
 */
public class ArenaStage extends GameStage {
    @Override
    public void init() {

    }

    @Override
    protected UIView getDefaultView() {
        return new ArenaView();
    }

    @Override
    public void viewWillAppear(){
        super.viewWillAppear();
    }

    @Override
    public Class<? extends Stage> handleAction(Action action) {
        switch (action.actionID) {
            case ACTION_BACK:
                // The target is whatever class GameContext currently holds in buildingBackStage,
                // not a fixed stage.
                return GameContext.getInstance().buildingBackStage;

            default:
                return STAGE_NO_CHANGE;
        }
    }

    private Class<? extends Stage> processArenaChallengedDone(final Action responseAction) {
        mainView.stopLoading();

        GameContext gameContext = GameContext.getInstance();
        // Battle position is reset to 0,0 and the range pair becomes 1 and the response's int0,
        // before the view is told the challenge finished.
        gameContext.battlePos.set(0, 0);
        gameContext.clearanceBattleRange.set(1, responseAction.int0);
        gameContext.clearanceBattleList = (ArrayList) responseAction.object0;

        MainController.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // object1 is cast and read inside the Runnable, so it happens on the UI thread;
                // responseAction is final so the anonymous class can capture it.
                ArenaBattleData data = (ArenaBattleData) responseAction.object1;
                ArenaView view = (ArenaView) mainView;
                view.arenaChallengeDone(data);
            }
        });

        return STAGE_NO_CHANGE;
    }

    private Class<? extends Stage> processArenaRankingLoadDone(final Action responseAction){
        MainController.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArenaView view = (ArenaView) mainView;
                // The response carries nothing used here; the view reloads its ranking data
                // itself.
                view.updateRankViewData();
            }
        });
        return STAGE_NO_CHANGE;
    }

    @Override
    public Class<? extends Stage> processResponseAction(Action responseAction) {
        switch (responseAction.actionID){
            case RESP_ACTION_RANKING_LOADED:
                return processArenaRankingLoadDone(responseAction);
            case RESP_ACTION_ARENA_BATTLE_DONE:
                return processArenaChallengedDone(responseAction);
            case RESP_ACTION_ARENA_EXIT:
                // No return here, so execution falls through to default and the exit response
                // keeps the current stage.
                mainView.stopLoading();
            default:
                return STAGE_NO_CHANGE;
        }
    }
}
