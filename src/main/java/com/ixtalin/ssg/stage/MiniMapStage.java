/*
 * Runs the mini-map screen: it builds one MiniMapView as its default view and forwards mini-map,
 * player-info and battle-report responses to that view's handlers. Both action handlers always
 * return STAGE_NO_CHANGE, and entering the view starts the map music.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.sound.GameMusic;
import com.ixtalin.ssg.view.miniMap.MiniMapView;

public class MiniMapStage extends GameStage {

    /**
     * Assigned only in getDefaultView, yet processResponseAction calls it directly, so responses
     * must not arrive before the default view has been created.
     */
    MiniMapView mapView;

    @Override
    public void init() {

    }

    @Override
    protected UIView getDefaultView() {
        mapView = new MiniMapView();
        return mapView;
    }

    @Override
    public Class<? extends Stage> handleAction(Action action) {
        return STAGE_NO_CHANGE;
    }

    @Override
    public Class<? extends Stage> processResponseAction(Action responseAction) {
        // Any response ID not matched below falls to default and is ignored.
        switch (responseAction.actionID) {
            case RESP_ACTION_ENTER_MINI_MAP_DONE:
                mapView.processEnterMiniMapDone(responseAction);
                break;
            case RESP_ACTION_MINI_MAP_UPDATE_INFO:
                mapView.processModifyPlayerRoute(responseAction);
                break;
            case RESP_ACTION_SYN_MINI_MAP_DONE:
                mapView.processSyncMiniMapDone(responseAction);
                break;
            case RESP_ACTION_GET_PLAYER_INFO:
                mapView.processGetPlayerInfo(responseAction);
                break;
            case RESP_ACTION_GET_BATTLE_REPORT:
                mapView.processGetBattleReport(responseAction);
                break;
            default:
                break;
        }
        return STAGE_NO_CHANGE;
    }

    @Override
    public void viewWillAppear() {
        super.viewWillAppear();
        // Plays on every appearance of the view rather than once, since init does nothing.
        GameMusic.play(GameMusic.MusicID.MUSIC_MAP);
    }


}
