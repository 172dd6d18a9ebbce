/*
 * Runs the login flow before the city. handleAction turns UI actions into RequestSender calls, and
 * processResponseAction routes server replies to the process* methods. The pending username,
 * password and serverInfo live in static fields between a request and its reply;
 * saveLoginSettingForAccount copies them into SettingManager and nulls them. The static
 * gameStartView is created in getDefaultView and replaced on ACTION_BACK, and many handlers
 * dereference it, so the default view must exist first. Entering the game ends in
 * doActionEnterGame, which queues ACTION_STAGE_CITY; handleAction then returns STAGE_CITY, while
 * almost every other path returns STAGE_NO_CHANGE.
 */
package com.ixtalin.ssg.stage;

import android.os.Bundle;
import android.view.View;

import com.tendcloud.tenddata.TDGAAccount;
import com.testin.agent.TestinAgent;
import com.ixtalin.bdpush.PushUtil;
import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.GameResource;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.gameData.login.ServerInfo;
import com.ixtalin.ssg.gameData.region.Region;
import com.ixtalin.ssg.gameUI.chat.CityMiniChatView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.guide.GuideManager;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.network.GameConnector;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.AppUtil;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.LoginRegister.CreatePlayerStage;
import com.ixtalin.ssg.view.LoginRegister.CreatePlayerView;
import com.ixtalin.ssg.view.LoginRegister.GameStartView;
import com.ixtalin.ssg.view.LoginRegister.RegisterRegionView;
import com.ixtalin.ssg.view.battle.PointsBattleCityView;
import com.ixtalin.test.TestStage;

import java.util.ArrayList;
import java.util.List;

import net.draroren.android.YMGameSDKManager;

public class GameStartStage extends GameStage{
	
	private int loginStep;
	/**
	 * Checked in doActionEnterGame: when the city quests contain this ID, guide 1 is started
	 * before moving to the city.
	 */
	private static final int FIRST_QUEST = 1001;		// 引导任务
	
	/**
	 * Pending login values set by the do* handlers and kept until saveLoginSettingForAccount
	 * copies and nulls them, or processBindAccountError drops the credentials; being static they
	 * outlive any single stage instance.
	 */
	public static ServerInfo serverInfo = null;
	public static String username = null;
	public static String password = null;
	
	/**
	 * Static so that setUp can reach it; it is null until getDefaultView runs, and setUp and most
	 * process* methods use it without a null check.
	 */
	static GameStartView gameStartView;
	
	@Override
	public void init(){
		// a launch intent may carry an account and session to log in with
		if(MainController.instance().intent != null){
			Bundle bundle = MainController.instance().intent.getExtras();
			if(bundle != null){
				String ujAccount = bundle.getString("account");
				if(!StringUtil.isBlank(ujAccount)){
					String sessionID = bundle.getString("sessionID");
					RequestSender.requestUjLoginBySession(sessionID, ujAccount);
					// The bundle is cleared and the intent dropped only after the request is sent,
					// so a later init cannot repeat the same launch login; a blank account skips
					// the request but the intent is still dropped.
					bundle.clear();
				}
			}
			
			MainController.instance().intent = null;
		}
	}
	
	public static void setUp(){
		// Needs getDefaultView to have run first, otherwise gameStartView is still null.
		gameStartView.stopLoading();
	}
	
	
	
	@Override
	protected UIView getDefaultView(){
		// Empties the battle talk log each time a fresh start view is built, then keeps the new
		// view in the static field.
		PointsBattleCityView.talkLogList.clear();
		gameStartView = new GameStartView();
		return gameStartView;		
	}
	
	@Override
	public void viewWillAppear(){
		// Version data is prepared in GameContext before the base class shows the view.
		GameContext.getInstance().setupVersion();
	
		super.viewWillAppear();
	}
	@Override
	public void viewWillDisappear(){
		
	}
	
	@Override
	public Class<? extends Stage> handleAction(Action action){
		// Only ACTION_UI_TO_TEST and ACTION_STAGE_CITY return a new stage; every other handled ID
		// returns STAGE_NO_CHANGE, and unknown IDs fall through to the final return.
		LogUtil.debug("handleAction action.actionID = "+ action.actionID);
		switch(action.actionID){
		case ACTION_UI_TO_TEST:{
			// Records this stage's ID in TestStage.lastStageID before switching.
			TestStage.lastStageID = stageID;
			return GameStage.STAGE_TEST;
   	 }
		case ACTION_STAGE_CITY:{
			mainView.stopLoading();
			return STAGE_CITY;
		}
		case ACTION_BACK:{
			// A new view replaces the static reference, so later handlers and setUp act on this
			// view and not the one shown before.
			gameStartView = new GameStartView();
			switchMainView(gameStartView);
			return STAGE_NO_CHANGE;
		}
		case ACTION_UI_TO_REGISTER_REGION:{
			RegisterRegionView regionView = new RegisterRegionView();
			// object0 must be a Region, otherwise the cast throws ClassCastException.
			regionView.selectRegion((Region) action.object0);
			switchMainView(regionView);
			return STAGE_NO_CHANGE;
		}
		case ACTION_REGION_LIST:{
			LogUtil.debug("ACTION_REGION is called");
			doRequestRegionList(action);
			// Breaks out of the switch instead of returning, so the call ends at the shared
			// STAGE_NO_CHANGE return.
			break;
		}
		case ACTION_QUICK_LOGIN:{
			return doActionQuickStart();
		}
		case ACTION_ENTER_GAME_BY_USERID:{
			return doActionEnterGameByUserID();
		}
		case ACTION_REGISTER_ACCOUNT:{
			return doActionRegisterAccount(action);
		}
		case ACTION_BIND_ACCOUNT:{
			return doActionBindAccout(action);
		}
		case ACTION_REGISTER_PLAYER:{
			return doActionRegisterPlayer(action);
		}
		case ACTION_ENTER_GAME_BY_USERPASS:{
			return doActionEnterGameByUserPass(action);
		}
		case ACTION_ENTER_GAME_BY_PID:{
			return doActionEnterGameByPid(action);
		}
		case ACTION_RESET_PASSWORD:{
			return doRequestResetPassword(action);
		}
		case ACTION_ENTER_GAME_LOW_VERSION:{
			return doActionEnterGame(action);
		}
		case ACTION_GET_CAPTCHA:{
			return doActionGetCaptcha(action);
		}
		case ACTION_UJ_LOGIN:{
			return doActionUjLogin(action);
		}
		case ACTION_LOGIN_BY_UJ_SESSION:{
			return doActionLoginByUjSession(action);
		}
		case ACTION_LOGIN_TO_LOGIN_SERVER:{
			return doActionLoginToLoginServer(action);
		}
		case ACTION_REQUEST_SERVER_LOG:{
			return doActionRequestServerLog(action);
		}
		}
		return STAGE_NO_CHANGE;
	}
	
	@Override
	public Class<? extends Stage> processResponseAction(Action responseAction){
		// Twelve IDs, from RESP_ACTION_SHOW_GAME_SERVER_LIST through RESP_ACTION_TC_LOGIN, share
		// processShowGameServerList. IDs not listed go to the base class.
		switch(responseAction.actionID){
		case RESP_ACTION_QUICK_LOGIN_DONE:
			return processQuickLoginDone(responseAction);
		case RESP_ACTION_REGISTER_ACCOUNT_DONE:
			return processRegisterAccountDone(responseAction);
		case RESP_ACTION_REQUEST_ENTER_GAME_BY_PID:{
			return processRequestEnterGameByPid(responseAction);
		}
		case RESP_ACTION_ENTER_GAME_DONE:
			return processEnterGameDone(responseAction);
		case RESP_ACTION_REGION_LIST_DONE:{
			return processGetRegionListDone(responseAction);
		}
		case RESP_ACTION_ENTER_GAME_NEED_UPDATE:{
			return processUpdateVersion(responseAction);
		}
		case RESP_ACTION_RESET_PASSWORD_ERROR:{
			return processResetPasswordError(responseAction);
		}
		case RESP_ACTION_RESET_PASSWORD_DONE:{
			return processResetPasswordDone(responseAction);
		}
		case RESP_ACTION_SHOW_GAME_SERVER_LIST:
		case RESP_ACTION_UJ_LOGIN_BY_SESSION:
		case RESP_ACTION_UMI_LOGIN:
		case RESP_ACTION_UC_LOGIN:
		case RESP_ACTION_XIAOMI_LOGIN:
		case RESP_ACTION_DKSDK_LOGIN:
		case RESP_ACTION_QIHOO_LOGIN:
		case RESP_ACTION_WANDOU_LOGN:
		case RESP_ACTION_DOWNJOY_LOGIN:
		case RESP_ACTION_OPP_LOGIN:
		case RESP_ACTION_YMFX_LOGIN:
		case RESP_ACTION_TC_LOGIN:
		{
			return processShowGameServerList(responseAction);
		}
		case RESP_QUICK_LOIN_BY_UJ_SESSION:{
			return processQuickLoginByUjSession(responseAction);
		}
		case RESP_ACTION_UPDATE_SERVER_LIST:{
			return processUpdateServerList(responseAction);
		}
		case RESP_ACTION_SHOW_CREATE_CITY:
			return processShowCreateCity(responseAction);
		case RESP_ACTION_RECOMMEND_INFO_DONE:
			return processRecommendInfoDone(responseAction);
		case RESP_ACTION_REQUEST_SERVER_LIST:
			return processRequestServerList(responseAction);
		case RESP_ACTION_LOGIN_TO_LOGIN_SERVER:
			return processLoginToLoginServer(responseAction);
		case RESP_ACTION_LOGIN_LOGINSERVER_DONE:
			return processLoginToLoginServerDone(responseAction);
		 case RESP_ACTION_GET_CAPTCHA:{
			return processGetCaptchaDone(responseAction);
		}
		case RESP_ACTION_BIND_ACCOUNT_DONE:{
			return processBindAccountDone(responseAction);
		}
		case RESP_ACTION_BIND_ACCOUNT_ERROR:{
			return processBindAccountError(responseAction);
		}
		case RESP_ACTION_GAME_ANNOUNCEMENT_DONE:{
			return processGameAnnouncement(responseAction);
		}
		default:
			return super.processResponseAction(responseAction);
		}
	}
	
	private Class<? extends Stage> processLoginToLoginServerDone(Action responseAction) {
		mainView.stopLoading();
		// Persists the pending username and password and resets userID to 0, leaving any saved
		// server unchanged.
		saveLoginSettingForAccount(true, false, true);
		
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> processShowGameServerList(Action responseAction){
		mainView.stopLoading();
		
		// The server list is shown before the lookup, so it stays visible even when no server can
		// be found below.
		gameStartView.showLoginServerList();
		
		//got recommend server info, if can't find it in the list, try to set a default server, if can't find either, 
		//you have to re-login.
		int serverID = responseAction.int0;
		// The reply packs its data into generic fields: int0 holds the recommended server ID, int1
		// the recommended side, string0 the region code and list the name choices.
		int recommendSide = responseAction.int1;
        String regionCode = responseAction.string0;
        List nameArray = responseAction.list;
        	
        GameContext context = GameContext.getInstance();
        Region region = GameResource.getInstance().getRegionInfoWithCode(regionCode);
        ServerInfo info = context.getServerInfoByServerID(serverID);
        
        // If the recommended ID is not in the context's server list, the default server is tried;
        // if that is also missing, the method returns without updating the create-player view.
        if (info == null) {
            LogUtil.error("processQuickLoginDone: can't find a recommend gameServer, finding a default server");
            info = context.getDefaultServer();
            if (info == null) {
                LogUtil.error("processQuickLoginDone: can't find a gameServer, the game can't start.");
                return STAGE_NO_CHANGE;
            }
        }
        
        if(info != null){
        	CreatePlayerView.updateRegisterPlayerView(region, info, nameArray, recommendSide);
        }
        else{
        	CreatePlayerView.updateRegisterPlayerView(region, nameArray, recommendSide);
        }
        
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> doActionEnterGameByUserPass(Action action){
		// object0 must be a ServerInfo. The three values stay in the statics until
		// processEnterGameDone saves them, and they are kept even if the send fails.
		serverInfo = (ServerInfo) action.object0;
		username = action.string0;
		password = action.string1;
		
		GameConnector connector = GameConnector.getInstance();
        // The connector is pointed at the chosen server before the request, so the enter-game call
        // goes to that server.
        connector.setGameServer(serverInfo.serverURL);
		
		startEnterGameLoading();
		boolean send = RequestSender.requestEnterGame(username, password);
		if (!send) {
            mainView.stopLoading();
        }
		return STAGE_NO_CHANGE;
	}
	
    private Class<? extends Stage> doActionEnterGameByUserID(){
        SettingManager setting = SettingManager.getInstance();
        GameConnector connector = GameConnector.getInstance();
        // Relies on the saved SettingManager serverInfo being non-null; the saved userID and
        // password are sent instead of the statics.
        connector.setGameServer(setting.serverInfo.serverURL);

        startEnterGameLoading();
        boolean send = RequestSender.requestEnterGame(Integer.valueOf(setting.userID), setting.password);
        if (!send) {
            mainView.stopLoading();
        }
        return STAGE_NO_CHANGE;
    }

    private Class<? extends Stage> doActionRequestServerLog(Action action){
    SettingManager setting = SettingManager.getInstance();
    // The log request is sent only when the saved lastVersion differs from the running version, so
    // a version change is reported. lastVersion must be non-null here.
    if(!setting.lastVersion.equals(AppUtil.getVersion())){
        int channel = SettingManager.getInstance().channel;
        int subChannel = SettingManager.getInstance().subChannel;

        RequestSender.requestLoginServerLog(channel, subChannel);
    }

    return STAGE_NO_CHANGE;
}

	private void startEnterGameLoading(){
		// Stopping first replaces any loading already on screen. Clearing
		// stopLoadingAfterReceiveData keeps it until doActionTurnToCityStage sets it back to true.
		mainView.stopLoading();
		stopLoadingAfterReceiveData = false;
		mainView.startLoading(Language.LKString("MSG_REQUEST_LOGIN"), false);
	}
	
	private void loginToLoginServerWithUsername(String username, String password){
		mainView.startLoading(Language.LKString("LOADING_LOGIN"), true);
		boolean send = RequestSender.requestLogin(username, password);
		// When the request cannot be sent, the loading opened just above is closed and a
		// connection-error alert is shown.
		if(!send){
			mainView.stopLoading();
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		}
	}
	
	private Class<? extends Stage> doActionQuickStart(){
		SettingManager manager = SettingManager.getInstance();
		
		// A fresh password is generated on every quick start and kept in the static field;
		// processQuickLoginDone writes it into SettingManager when the reply arrives.
		password = SettingManager.generatePassword();
        LogUtil.log("doActionQuickStart", "password generated");
        
        serverInfo = manager.serverInfo;
        // With no saved server, serverID 0 is sent.
        int serverID = (serverInfo == null) ? 0 : serverInfo.serverID;
        mainView.startLoading(Language.LKString("LOADING"), false);
        boolean canSend = RequestSender.requestQuickStart(password, "", serverID);
        if (!canSend) {
            mainView.stopLoading();
        }
        return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> doActionUjLogin(Action action){
		
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> doActionLoginByUjSession(Action action){
		String session = action.string0;
		String account = action.string1;
		// No loading indicator is shown for this request, so a send failure only raises an alert.
		boolean send = RequestSender.requestUjLoginBySession(session, account);
		
		if(!send){
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		}
		
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processQuickLoginByUjSession(Action action){
		
		return STAGE_NO_CHANGE;
	}
	
	
	private Class<? extends Stage> doActionRegisterAccount(Action action){
        // list must hold at least three entries in the order username, password, captcha; with
        // fewer, an error alert is shown and nothing is sent.
        if (action.list == null || action.list.size() < 3) {
            AlertView.showAlert("error (-680)");
            return STAGE_NO_CHANGE;
        }
        username = (String)action.list.get(0);
        password = (String)action.list.get(1);
        String captcha = (String)action.list.get(2);
        boolean canSend = RequestSender.requestRegisterAccount(MainController.mainContext, username, password, captcha);
        // Loading is shown only when the request went out. The credentials stay in the statics
        // until processRegisterAccountDone persists them.
        if(canSend) {
        	//show string.
        	mainView.startLoading(Language.LKString("UI_RIGISTER_ACCOUNT"), true);
        }
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> doActionBindAccout(Action action){
        // Uses the same three-entry list layout as doActionRegisterAccount.
        if (action.list == null || action.list.size() < 3) {
            AlertView.showAlert("error (-680)");
            return STAGE_NO_CHANGE;
        }
        username = (String)action.list.get(0);
        password = (String)action.list.get(1);
        String captcha = (String)action.list.get(2);
        
        SettingManager setting = SettingManager.getInstance();
        // Also sends the saved userID and server ID, so SettingManager must already hold a
        // serverInfo.
        boolean canSend = RequestSender.requestBindAccount(username, password, 
        		setting.userID, 
        		setting.serverInfo.serverID, 
        		captcha);
        if(canSend) {
        	//show string.
        	mainView.startLoading(Language.LKString("UI_BINDING_ACCOUNT"), true);
        }
        return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> doActionLoginToLoginServer(Action action){
		// Kept in the statics so that processLoginToLoginServer or processLoginToLoginServerDone
		// can persist them with userID reset to 0.
		username = action.string0;
		password = action.string1;
		
		loginToLoginServerWithUsername(username, password);
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> doActionRegisterPlayer(Action action){
		// Reads the server from object1, not object0. string0 is the name, int0 the index and
		// string1 the cameo, while int1 and int2 are passed through unchanged.
		serverInfo = (ServerInfo)action.object1;
        String playerName = action.string0;
        int index = action.int0;
        String cameo = action.string1;
        
        GameConnector connector = GameConnector.getInstance();
        connector.setGameServer(serverInfo.serverURL);
        // For example, a player named Bob shows the localized NOW_CREATE_PLAYER text, two spaces,
        // then "Bob" in quotes.
        String msg = String.format("%s  \"%s\"", Language.LKString("NOW_CREATE_PLAYER"), playerName);
        mainView.startLoading(msg, false);
        
        boolean send = RequestSender.requestCreateCity(playerName, index, 0, cameo, 
        		action.int1, action.int2);
        if (!send) {
            mainView.stopLoading();
        }
        return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> doActionGetCaptcha(Action action){
		RequestSender.requestGetCaptcha();

		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> doActionEnterGame(Action action){
		
		gameStartView.stopLoading();
		GameContext context = GameContext.getInstance();
		// The player's avatarID becomes the saved userID before anything below reads it.
		SettingManager.getInstance().userID = context.player.avatarID;
		ServerInfo info = SettingManager.getInstance().serverInfo;
		int serverID = 0;
		String serverName = null;
		if(info != null){
			serverID = info.serverID;
			serverName = info.serverName;
		}
		int userID = SettingManager.getInstance().userID;
		TutorialsManager.getInstance().setupTutorialsLog(context.player.tutorialsStatus, context.player.subTutorialsStatus);
		// Saves the account and server without clearing the userID that was just set.
		saveLoginSettingForAccount(true, true, false);
		
        Player player = context.player;
		player.loadBookMark();
		
    	String userId = PushUtil.getBDUser(MainController.mainContext);
    	String channelId = PushUtil.getChannel(MainController.mainContext);
    	// Push binding is requested only when both the push user ID and the channel ID are
    	// non-blank.
    	if (!StringUtil.isBlank(userId) && !StringUtil.isBlank(channelId)) {
			RequestSender.requestBindBDPush(userId, channelId);
		}
    	
    	ServerInfo serverInfo = SettingManager.getInstance().serverInfo;
    	// For example, server 3 and avatar 1205 give "s3_1205"; with no saved server the result is
    	// "s0_1205".
    	String mUserInfo = serverInfo != null ? "s" + serverInfo.serverID + "_" + player.avatarID : "s0_" + player.avatarID;
    	TestinAgent.setUserInfo(mUserInfo);
        
		if(context.cityQuest.hasQuest(FIRST_QUEST)){
			//需要开始引导
			GuideManager.getInstance().startGuide(1);
		}

        // The stage switch happens through the queued action, which is why this method still
        // returns STAGE_NO_CHANGE.
        doActionTurnToCityStage();
		
		return STAGE_NO_CHANGE;
	}
	
	private void doActionTurnToCityStage() {
    	
		// Reuses the open loading indicator with new text rather than opening a new one.
		mainView.setLoadingInfo(Language.LKString("MSG_ENTER_GAME"));	
		
		// Set back to true here after startEnterGameLoading cleared it. The chat view is then
		// enabled globally and every chat buffer is emptied before the city opens.
		stopLoadingAfterReceiveData = true;
		CityMiniChatView.globalShowChatView = true;
		ArrayList<ArrayList<ChatMsg>> chatBuffers = ChatManager.getInstance().chatBuffers;
		for(ArrayList<ChatMsg> chatBuffer : chatBuffers){
			chatBuffer.clear();
		}
        Action action = new Action(GameAction.ACTION_STAGE_CITY);	
        // handleAction later receives this as ACTION_STAGE_CITY, stops loading and returns
        // STAGE_CITY.
        ActionManager.addAction(action);
	}
	
	
	
	private Class<? extends Stage> doRequestResetPassword(Action action){
		// The username is kept so that processResetPasswordDone can name it in its alert;
		// action.list is forwarded to the request as is.
		username = action.string0;
		boolean send =  RequestSender.requestResetPassword(username, action.list);
		if(send){
			mainView.startLoading("We are sending the password to your email",false);
		}
		
		return STAGE_NO_CHANGE;
	}
	
	 private void doRequestRegionList(Action action){
	    	LogUtil.debug("doRequestRegionList");
	        serverInfo = (ServerInfo) action.object0;
	        // Nothing is sent when object0 holds no server; the caller then returns
	        // STAGE_NO_CHANGE.
	        if (serverInfo != null) {
	            GameConnector connector = GameConnector.getInstance();
	            connector.setGameServer(serverInfo.serverURL);
	            RequestSender.requestRegionList();
	        }
	    }
	
	
	private Class<? extends Stage> doActionEnterGameByPid(Action action){
		// Enters the chosen server without sending credentials; object0 must be a non-null
		// ServerInfo.
		serverInfo = (ServerInfo) action.object0;
        GameConnector connector = GameConnector.getInstance();
        connector.setGameServer(serverInfo.serverURL);
        startEnterGameLoading();
        boolean send = RequestSender.requestEnterGame();
        if (!send) {
            mainView.stopLoading();
        }
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processQuickLoginDone(Action action){
        mainView.stopLoading();
        // Uses the same reply layout as processShowGameServerList, with the same fallback to the
        // default server and an early return when none exists.
        int serverID = action.int0;
        int recommendSide = action.int1;
        String regionCode = action.string0;
        List nameArray = action.list;
        
        GameContext context = GameContext.getInstance();
        Region region = GameResource.getInstance().getRegionInfoWithCode(regionCode);
        ServerInfo info = context.getServerInfoByServerID(serverID);
        if (info == null) {
            LogUtil.error("processQuickLoginDone: can't find a recommend gameServer, finding a default server");
            info = context.getDefaultServer();
            if (info == null) {
                LogUtil.error("processQuickLoginDone: can't find a gameServer, the game can't start.");
                return STAGE_NO_CHANGE;
            }
        }
        
        GameConnector connector = GameConnector.getInstance();
        // The resolved server becomes the connector's target for the create-player step that
        // follows.
        connector.setGameServer(info.serverURL);
        
        SettingManager setting = SettingManager.getInstance();
        // Settings are written directly here rather than through saveLoginSettingForAccount. The
        // username is set to "", the password to the one generated in doActionQuickStart, and the
        // static password is left set.
        setting.userID = context.player.avatarID;
        setting.password = password;
        setting.username = "";
        setting.serverInfo = info;
        setting.saveSetting();

        gameStartView.setLoginViewDefault();
       
        CreatePlayerView.updateRegisterPlayerView(region, info, nameArray, recommendSide);
        
        //switch to the create player stage
        ActionManager.addAction(CreatePlayerStage.class);
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processBindAccountError(Action action){
		// Drops the pending credentials so that a later saveLoginSettingForAccount cannot persist
		// the rejected pair.
		username = null;
		password = null;
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processGameAnnouncement(final Action responseAction){
		// The announcement is shown on the UI thread, and mainView must be a GameStartView by the
		// time the runnable runs, otherwise the cast throws.
		MainController.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				((GameStartView)mainView).showGameAnnouncement(responseAction.string0);
				
			}
		});
		
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processBindAccountDone(Action action){
		mainView.stopLoading();
		// Persists the bound credentials without clearing the userID, then at once enters the game
		// with the saved userID and password.
		saveLoginSettingForAccount(true, false, false);
        SettingManager setting = SettingManager.getInstance();
        
        startEnterGameLoading();
        boolean send = RequestSender.requestEnterGame(Integer.valueOf(setting.userID), setting.password);
        
        if (!send) {
            mainView.stopLoading();
        }

		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processRequestServerList(Action action){
		mainView.stopLoading();
		// The account and server are saved before the list request, and the list loading is shown
		// only when the request was sent.
		saveLoginSettingForAccount(true, true, false);
		boolean send = RequestSender.requestServerList();

		if (send) {
            mainView.startLoading(Language.LKString("READING_SERVER_LIST"), false);
        }
		return STAGE_NO_CHANGE;
	}
	
	
	
	
	/**
	 * Each flag acts on its own. Only non-null statics are copied, and each is nulled after
	 * copying, so a second call does not rewrite them. For example, (true, false, true) sets
	 * userID to 0, copies the pending username and password, and leaves the static serverInfo
	 * pending. Settings are saved even when nothing changed.
	 */
	public static void saveLoginSettingForAccount(boolean saveAccount, boolean saveServer, boolean clearUid){

        SettingManager setting = SettingManager.getInstance();
        if (clearUid) {
            setting.userID = 0;
        }
        if (saveAccount) {
            if (username != null) {
                setting.username = username;
                username = null;
            }
            if (password != null) {
                setting.password = password;
                password = null;
            }
		}
        if (saveServer && serverInfo != null) {
            setting.serverInfo = serverInfo;
            serverInfo = null;
        }
		setting.saveSetting();
	}
	
	private Class<? extends Stage> processShowCreateCity(Action action){
		mainView.stopLoading();
		// int0 is passed to the view; recommend info is requested only when the view reports true.
		boolean get = gameStartView.updateDefaultServer(action.int0);
		if(get)
			RequestSender.requestRecommendInfo();
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processRecommendInfoDone(Action action){
        mainView.stopLoading();
       Region region = (Region) action.object0;
       // object0 must be a Region. The same region, list and int1 feed both the static
       // create-player updater and the start view.
       CreatePlayerView.updateRegisterPlayerView(region, action.list, action.int1);
       gameStartView.setRegisterPlayerViewRecommendInfo(region, action.list, action.int1);

		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processGetCaptchaDone(Action action){
		// The captcha data in action.list is handed to the start view unchanged.
		gameStartView.noticeUpdateCaptcha(action.list);

		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processResetPasswordError(Action action){
		// The captcha notice is posted to the UI thread.
		MainController.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				gameStartView.noticeGetCaptcha();
			}
		});
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processResetPasswordDone(Action action){
		// Uses the username stored by doRequestResetPassword; that static is not cleared here.
		AlertView.showAlert(String.format("System sent an e-mail to:%s", username), 4);
		gameStartView.noticeCaptchaLogicDone();
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processRegisterAccountDone(Action action){
		mainView.stopLoading();
		// The pending server is dropped first, so the save below keeps the server already stored.
		// The userID is also reset to 0.
		serverInfo = null;
		saveLoginSettingForAccount(true, true, true);

		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processLoginToLoginServer(Action action){
		// Same save as processLoginToLoginServerDone, but without stopping the loading indicator.
		saveLoginSettingForAccount(true, false, true);

		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processRequestEnterGameByPid(Action action){
		// Only the pending server is saved. The loading is started after a successful send; when
		// the send fails, the user is asked to log in instead.
		saveLoginSettingForAccount(false, true, false);
		//enter the game with the pid; if that can't be sent, ask the user to log in
		boolean hasSession = RequestSender.requestEnterGame();
		if(hasSession){
			startEnterGameLoading();
		}
		else
		{
			AlertView.showAlert(Language.LKString("ALERT_ASK_FOR_LOGIN"), 4);
			gameStartView.showLoginView(true);
		}

		return STAGE_NO_CHANGE;
	}
	
	
	private Class<? extends Stage> processEnterGameDone(Action action){
		
		SettingManager manager = SettingManager.getInstance();
		GameContext context = GameContext.getInstance();
		// Saving first makes manager.username and manager.serverInfo current before they are given
		// to the analytics account. serverInfo must be non-null at that point.
		saveLoginSettingForAccount(true, true, false);
		
		manager.saveLastPlayerName(context.player.name);

        // The building level from getBuildingLevel(11) becomes the level of the analytics account.
        int level = context.getBuildingLevel(11);
        TDGAAccount account = TDGAAccount.setAccount(manager.getTalkDataUserId());  
        account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);  
        account.setLevel(level);
        account.setAccountName(manager.username);
        account.setGameServer(manager.serverInfo.serverName);

		gameStartView.removeAllAnimation();
		YMGameSDKManager.getInstance().showToolBar(MainController.mainActivity);
		// After the analytics setup, animations are removed and the toolbar is shown; then the
		// shared enter-game path runs and moves on to the city.
		return doActionEnterGame(action);
	}
	
	
	private Class<? extends Stage> processUpdateVersion(Action responseAction){
		// The update URL from string0 is stored as the confirm button's tag, where doUpdateVersion
		// reads it; the string "doUpdateVersion" matches that public method's name.
		ActionConfirmView confirmView = new ActionConfirmView(UIMainView.Scale2x(320), UIMainView.Scale2x(160));
       
      confirmView.showWithTitle(mainView, Language.LKString("UI_UPDATE_VERSION"),
      		Language.LKString("ALERT_START_GAME_2"), GameStartStage.this,
      		"doUpdateVersion", 128);
      confirmView.confirmButton.setTag(responseAction.string0);
      
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processUpdateServerList(Action responseAction){
		// Asks the start view to refresh its default server with -1 as the argument.
		gameStartView.updateDefaultServer(-1);
		
		return STAGE_NO_CHANGE;
	}
	
	
	private Class<? extends Stage> processGetRegionListDone(Action responseAction){
		mainView.stopLoading();
		return STAGE_NO_CHANGE;
	}
	
	
	public void doUpdateVersion(View view){
		
		if(view != null){
			// Reads the URL stored on the button tag by processUpdateVersion, and opens the market
			// update only when both the view and the URL are non-null.
			String url = DataConvertUtil.getStringValue(view.getTag()); 
			if(url != null){
				AppUtil.goMarketUpdate(url);
			}
		}
	}
	
	public void saveSystemVolume(){
		
	}
	
}
