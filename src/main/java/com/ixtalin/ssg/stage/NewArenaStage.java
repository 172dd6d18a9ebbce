/*
 * Runs the arena screen: it builds the view with a tab chosen through a static field, plays city
 * music when shown, and sends server responses to that view's update methods. An arena battle
 * result with more than one battle switches to the battle stage, and handleAction returns null for
 * every action.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.sound.GameMusic;
import com.ixtalin.ssg.view.arena.NewArenaView;

import java.util.List;

public class NewArenaStage extends GameStage {
    /**
     * Read once and then reset to 0 in getDefaultView, so a tab set by a caller applies only to
     * the next view built.
     */
    static public int showTab = 0;
    private NewArenaView arenaView;

    @Override
    public void init() {

    }

    @Override
    protected UIView getDefaultView() {
        arenaView = new NewArenaView(showTab);
        showTab = 0;
        return arenaView;
    }

    @Override
    public Class<? extends Stage> handleAction(Action action) {
        return null;
    }

    private Class<? extends Stage> processNewArenaGetInfoDone(final Action responseAction){
        // The update runs on the UI thread, and it casts mainView, so mainView must be a
        // NewArenaView by then.
        MainController.runOnUiThread(new Runnable() {            @Override
            public void run() {
                mainView.stopLoading();
                NewArenaView arenaView = (NewArenaView) mainView;
                arenaView.updateViewGetInfoDone(responseAction);
            }
        });
        return STAGE_NO_CHANGE;
    }

    @Override
    public Class<? extends Stage> processResponseAction(Action responseAction) {
        switch (responseAction.actionID){
            case RESP_ACTION_RANKING_LOADED:{
                arenaView.updateRankViewData();
            }
            break;
            case RESP_ACTION_ARENA_BATTLE_DONE:{

                GameContext context = GameContext.getInstance();
                // The shared GameContext singleton carries the battle state into the battle stage,
                // and object0 must hold a List or the cast fails.
                context.battlePos.set(0,0);
                context.clearanceBattleRange.set(1,responseAction.int0);
                context.clearanceBattleList = (List)responseAction.object0;

                // Several battles are played back in the battle stage.
                if (context.clearanceBattleList.size() > 1){
                    return STAGE_BATTLE;
                }

                // With zero or one battle, the arena view shows the result itself and the stage
                // stays.
                arenaView.processBattleDone(responseAction);

            }
            break;
            case RESP_ACTION_NEW_ARENA_GET_INFO_DONE:{
                return processNewArenaGetInfoDone(responseAction);
            }
            case RESP_ACTION_NEW_ARENA_REFRESH_DONE:{
                arenaView.updateRefreshCountLabel();
            }
            break;
            case RESP_ACTION_ARENA_RESET_CHALLENGE_DONE:{
                arenaView.updateInfo();
            }
            break;

            // Unknown responses leave the stage unchanged.
            default:
                return STAGE_NO_CHANGE;
        }

        return STAGE_NO_CHANGE;
    }

    @Override
    public void viewWillAppear() {
        super.viewWillAppear();

        GameMusic.play(GameMusic.MusicID.MUSIC_CITY);

    }
}
