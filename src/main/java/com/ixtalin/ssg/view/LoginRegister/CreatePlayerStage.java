/*
 * Runs the player-creation screen: it shows a CreatePlayerView, turns a register action into a
 * create-city request to the chosen game server, and handles the server's replies. A register
 * action stores the chosen server info in GameStartStage.serverInfo and starts a loading message.
 * A later enter-game-by-pid response copies that same server info into SettingManager before
 * asking to enter the game. Recommendation responses fill the view with region data. Every handler
 * here returns STAGE_NO_CHANGE, so a stage switch can only come from the superclass's default
 * response handling.
 */
package com.ixtalin.ssg.view.LoginRegister;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.login.ServerInfo;
import com.ixtalin.ssg.gameData.region.Region;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.network.GameConnector;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.GameStartStage;
import com.ixtalin.ssg.util.Language;

public class CreatePlayerStage extends GameStage {

    @Override
    public void init() {
    }

    @Override
    protected UIView getDefaultView() {
        return new CreatePlayerView( );
    }



    @Override
    public Class<? extends Stage> handleAction(Action action) {
        // Any action other than player registration leaves the current stage unchanged.
        Class<? extends Stage> clz = STAGE_NO_CHANGE;
        switch (action.actionID) {
            case ACTION_REGISTER_PLAYER:
                clz = doActionRegisterPlayer(action);
                break;
        }
        return clz;
    }

    private Class<? extends Stage> processRecommendInfoDone( Action responseAction ) {
        mainView.stopLoading();
        Region region = (Region) responseAction.object0;
        // The view is updated through a static method, using the response's region, list and int1.
        CreatePlayerView.updateRegisterPlayerView(region, responseAction.list, responseAction.int1);
        return STAGE_NO_CHANGE;
    }

    @Override
    public Class<? extends Stage> processResponseAction(Action responseAction) {
        Class<? extends Stage> nextStage = STAGE_NO_CHANGE;
        switch(responseAction.actionID) {
            case RESP_ACTION_REQUEST_ENTER_GAME_BY_PID: {
                nextStage = processRequestEnterGameByPid( responseAction );
            } break;
            case RESP_ACTION_RECOMMEND_INFO_DONE: {
                nextStage = processRecommendInfoDone( responseAction );
            } break;
            default: {
                nextStage = super.processResponseAction( responseAction );
            } break;
        }
        return nextStage;
    }
    private Class<? extends Stage> processRequestEnterGameByPid( Action action ) {
        // Copies the server info that doActionRegisterPlayer stored, so the enter-game request
        // uses the server the player was created on.
        SettingManager.getInstance().serverInfo = GameStartStage.serverInfo;
        // The login loading message is shown only when the request could be sent.
        if ( RequestSender.requestEnterGame() ){
            startEnterGameLoading();
        }
        return STAGE_NO_CHANGE;
    }

    private void startEnterGameLoading() {
        mainView.stopLoading();
        stopLoadingAfterReceiveData = false;
        mainView.startLoading(Language.LKString("MSG_REQUEST_LOGIN"), false );
    }

    private Class<? extends Stage> doActionRegisterPlayer(Action action) {
        GameStartStage.serverInfo = (ServerInfo)action.object1;
        String name = action.string0;
        int icon = action.int0;
        String inviteCode = action.string1;

        GameConnector gameConnector = GameConnector.getInstance();
        // The connector is pointed at the chosen server before the create request is built.
        gameConnector.setGameServer(GameStartStage.serverInfo.serverURL);
        String msg = String.format("%s  \"%s\"",Language.LKString( "NOW_CREATE_PLAYER" ), name );
        mainView.startLoading( msg, false );

        // The third argument is always 0, while int1 and int2 come straight from the action.
        boolean canSend = RequestSender.requestCreateCity(	name, icon,
                0, inviteCode, action.int1, action.int2);
        // If the request cannot be sent, the loading message is closed at once instead of waiting
        // for a response.
        if(!canSend){
            mainView.stopLoading();
        }
        return STAGE_NO_CHANGE;
    }
}
