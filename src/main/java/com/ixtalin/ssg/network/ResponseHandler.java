package com.ixtalin.ssg.network;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.ssg.control.AlterControl;
import com.ixtalin.ssg.control.ClientControl;
import com.ixtalin.ssg.control.WorldBattleControl;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.GameResource;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.gameData.invitate.InvitationData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.resource.CityChangeNameView;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.draroren.android.YMGameSDKManager;
import net.draroren.android.base.model.YMGameRoleInfo;

// Turns decoded server replies into UI actions.
public class ResponseHandler implements GameConstant {
    public final static int NOT_EXISTS_STATUS = -2;
    /**
     * A reply without a "status" key reads as this value, so every handler here treats a missing
     * status as a failure.
     */
    public final static int DEFAULT_RETURN_TYPE = -1;
    public static final int RESP_PASSWORD_ERROR = -418;
    public static final int RESP_CHAT_ERROR = -423;
    public static final int RESP_QUEST_STATUS_ERROR = -642;
    public static final int RESP_VERSION_ERROR = -1140;
    public static final int RESP_CAPTCHA_ANSWER_ERROR = -1271;
    public static final int RESP_SESSIONID_ERROR = -1051;
    public static final int RESP_SESSION_TIMEOUT_ERROR = -1052;

    // Sorts alter controls with a zero alter value after the others.
    private static Comparator<ClientControl> clientControlComparator = new Comparator<ClientControl>() {
        @Override
        public int compare(ClientControl lhs, ClientControl rhs) {
            if(lhs instanceof AlterControl && lhs.alterValue == 0){
                return 1;
            }
            if(rhs instanceof AlterControl && rhs.alterValue == 0){
                return -1;
            }
            return 0;
        }
    };

    /**
     * Requires GameContext's player to be set, since its level is read here.
     */
    public static void checkFirstData(String name,int req) {
        SettingManager settingMgr = SettingManager.getInstance();
        settingMgr.checkFirstLogEnable(8,req,GameContext.getInstance().player.getLevel(),name);
    }

    /**
     * Returns the battles of the first WorldBattleControl only, or null when the list is null or
     * holds none.
     */
    public static ArrayList<BattleEvent> getControlBattleEvent(List<ClientControl> resultControl){
        ArrayList<BattleEvent> result = null;
        if(resultControl != null){
            for(ClientControl control : resultControl){
                if(control instanceof WorldBattleControl){
                    WorldBattleControl battleControl = (WorldBattleControl)control;
                    result = battleControl.battles;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Request 1503 opts out of common error handling, so checkErrorStatus returns null for it.
     */
    public static boolean needCommonErrorHandling(int reqType) {
        boolean result = true;
        switch(reqType){
            case 1503:
                result = false;
                break;
            default:
                break;
        }
        return result;
    }

    public static Action addAlertAction(int reqType, int status, String msg){
        Action action = new Action(GameAction.ACTION_SHOW_ALERT);
        action.reqType = reqType;
        action.int2 = status;
        // For example, msg "Wrong" with status -418 gives "[Wrong]: [-418]".
        action.string0 = String.format("[%s]: [%d]",msg,status);
        return action;
    }

    /**
     * Returns null when json is null, when reqType opts out of common handling, or when status is
     * not negative; otherwise returns a list, which may be empty.
     */
    public static ArrayList<Action> checkErrorStatus(Map json,int reqType){
        ArrayList<Action> actions = null;
        if(json != null && needCommonErrorHandling(reqType)){
            int status = getJsonStatus(json);
            if(status < 0){
                actions = new ArrayList<Action>();
                MainController controller = MainController.instance();
                // Per-request side effects run first, so they also happen for the status cases
                // below that return early.
                switch(reqType){
                    case 1018:
                        Action errorAction = new Action(GameAction.RESP_ACTION_BIND_ACCOUNT_ERROR);
                        actions.add(errorAction);
                        break;
                    case 1403:
                        // The looked-up view is not used further.
                        controller.getCurrentView().findViewById(1300);
                        break;
                    case 1800:
                        ChatManager.getInstance().handleSendMsgRet(false);
                        break;
                    default:
                        break;
                }
                String errorMsg = DataConvertUtil.getStringValue(json,"msg","");
                switch(status) {
                    case RESP_PASSWORD_ERROR:
                        Action addAction = addAlertAction(reqType,status,Language.LKString("NOTICE_PASSWORD_ERROR"));
                        actions.add(addAction);
                        return actions;
                    case RESP_QUEST_STATUS_ERROR:
                        // Quests are re-parsed before the reward-done action is queued, so
                        // handlers of that action see the server's current list.
                        Map questJson = DataConvertUtil.getMap(json,"qList");
                        if(questJson != null){
                            GameContext gameContext = GameContext.getInstance();
                            GameDataParser.parseCityQuest(questJson,gameContext.cityQuest);
                        }
                        Action questAction = new Action(GameAction.RESP_ACTION_QUEST_REWARD_DONE);
                        actions.add(questAction);
                        return actions;
                    case RESP_VERSION_ERROR:
                        String upgradeURL =  DataConvertUtil.getStringValue(json,"ugl","");
                        Action action = new Action(GameAction.RESP_ACTION_ENTER_GAME_NEED_UPDATE);
                        action.string0 = upgradeURL;
                        actions.add(action);
                        return actions;
                    case 3100:
                        AlertView.showAlert(Language.LKString("UI_NOT_ACTIVITY"));
                        ActionManager.addAction(GameAction.ACTION_STAGE_BACK);
                        break;
                    case RESP_CAPTCHA_ANSWER_ERROR:
                        Action resetAction = new Action(GameAction.RESP_ACTION_RESET_PASSWORD_ERROR);
                        actions.add(resetAction);
                        break;
                    // The alert is placed before the stage change so it is handled ahead of the
                    // restart to the start stage.
                    case RESP_SESSIONID_ERROR:
                        Action errAction = addAlertAction(reqType,status,errorMsg);
                        actions.add(errAction);
                        Action restartAction = new Action(GameAction.ACTION_CHANGE_STAGE);
                        restartAction.stageClass = GameStage.STAGE_GAME_START;
                        actions.add(restartAction);
                        return actions;
                    case RESP_SESSION_TIMEOUT_ERROR:
                        // The quick-login flag must be set before going back to the start stage;
                        // no alert is queued for this case.
                        GameContext gamectx = GameContext.getInstance();
                        gamectx.isQuickLogin = true;
                        Action backAction = new Action(GameAction.ACTION_CHANGE_STAGE);
                        backAction.stageClass = GameStage.STAGE_GAME_START;
                        actions.add(backAction);
                        return actions;

                    // The alert is shown directly rather than queued, so the caller gets an empty
                    // list, not null.
                    case RESP_CHAT_ERROR:
                        ChatManager.getInstance().handleSendMsgRet(false);
                        AlertView.showAlert(errorMsg);
                        return actions;
                    default:
                        break;
                }
                if(status < 0){
                    Action errorAction = addAlertAction(reqType,status,errorMsg);
                    actions.add(errorAction);
                }
            }
        }
        return actions;
    }

    /**
     * A missing status becomes DEFAULT_RETURN_TYPE, which is negative.
     */
    public static int getJsonStatus(Map json){
        return DataConvertUtil.getIntValue(json, "status", DEFAULT_RETURN_TYPE);
    }

    /**
     * Only the message is set; int1 and int2 keep the defaults of a new Action.
     */
    public static Action createShowAlertAction(String msg, int req){
        Action action = new Action(GameAction.ACTION_SHOW_ALERT);
        action.string0 = msg;
        return action;
    }

    public static Action createShowAlertAction(String msg) {
        return createShowAlertAction(msg,0);
    }

    /**
     * Unlike the two-argument form, this also sets int1 and carries the status in int2.
     */
    public static Action createShowAlertAction(String msg,int req,int status) {
        Action action = new Action(GameAction.ACTION_SHOW_ALERT);
        action.string0 = msg;
        action.int1 = 4;
        action.int2 = status;
        return action;
    }

    /**
     * Builds a notice action, not an alert, carrying the message and status.
     */
    public static Action createShowMsgAction(String msg,int req,int status) {
        Action action = new Action(GameAction.RESP_ACTION_NOTICE);
        action.string0 = msg;
        action.int2 = status;
        return action;
    }
    /**
     * A null parse result queues nothing and touches no chat state.
     */
    public static void handleChat(Map json) {
        final List<ChatMsg> chatArray = GameDataParser.parseChatList(json);
        if(chatArray != null){
            // The chat manager is updated on the UI thread. The ACTION_CHAT below is queued at
            // once and may run before that update; both use the same list.
            MainController.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChatManager chat = ChatManager.getInstance();
                    for (ChatMsg msg : chatArray) {
                        chat.addChat(msg);
                    }
                    chat.notifyMsgs(chatArray);
                }
            });

            Action action = new Action(GameAction.ACTION_CHAT);
            action.list = chatArray;
            ActionManager.addAction(action);
        }
    }

    /**
     * When the reply has no "msg", the text falls back to the request name and status; for
     * example, "CheckVersion" with -5 gives "CheckVersion (-5)".
     */
    public static ArrayList<Action> handleErrorStatus(int req, int status, Map json, String reqName){
        String msg = DataConvertUtil.getStringValue(json, "msg");
        if(msg == null){
            msg = String.format("%s (%d)", reqName, status);
        }
        Action action = createShowAlertAction(msg, req, status);
        ArrayList<Action> list = new ArrayList<Action>();
        list.add(action);
        return list;
    }

    /**
     * On success the parsed invitations travel in object0.
     */
    public static List<Action> handleInvitationList(Map json, int req, Stage stage){
        int status = getJsonStatus(json);
        List<Action> list = new ArrayList<Action>();
        if(status < 0){
            String msg = String.format("Load Invitation List FAIL (%d)", status);
            Action action = createShowAlertAction(msg, req, status);
            list.add(action);
        }else{
            List<InvitationData > invitationArray = GameDataParser.parseInvitationList(json);
            Action action = new Action(GameAction.RESP_ACTION_INVITATION_LIST_DONE);
            action.object0 = invitationArray;
            list.add(action);
        }
        return list;
    }

    public static List<Action> handleGetInvitationReward(Map json, int req, Stage stage){
        int status = getJsonStatus(json);
        List<Action> list = new ArrayList<Action>();
        if(status < 0){
            String msg = String.format("Load Invitation Reward FAIL (%d)", status);
            Action action = createShowAlertAction(msg, req, status);
            list.add(action);
        }else{
            // Controls are applied before the status is checked, so they take effect even when
            // status 0 leads to "No reward".
            processingControl(json);
            if(status == 0){
                AlertView.showAlert("No reward");
                // Status 0 returns null rather than an empty list.
                list = null;
            }else{
                AlertView.showAlert(Language.LKString("NOTICE_GET_INVITATION_REWARD_SUCCESS"),4);
                Action action = new Action(GameAction.RESP_ACTION_GET_INVITATION_REWARD_DONE);
                list.add(action);
            }
        }
        return list;
    }

    /**
     * Replaces the context player with a new one holding only uid and sid, then parses the server
     * list from the same reply. A null json does nothing.
     */
    public static void handleRegisterLoginResult(Map json){
        if(json != null){
            int pid = DataConvertUtil.getIntValue(json, "uid");
            String sessionID = DataConvertUtil.getStringValue(json, "sid");
            GameContext ctx = GameContext.getInstance();
            Player player = new Player();
            player.avatarID = pid;
            player.sid = sessionID;
            ctx.player = player;
            GameDataParser.parseServerListData(json);
        }
    }

    public static ArrayList<Action> handleCheckVersion(Map json, int req, Stage stage){
        int  status = getJsonStatus(json);
        ArrayList<Action> list = null;
        if (status < 0) {
            list = handleErrorStatus(req, status, json, "CheckVersion");
        } else{
            list = new ArrayList<Action>();
            // Only bit 2 is tested; for example, status 3 or 2 queues the update action and status
            // 1 does not. Loading stops only on this non-error path.
            if( (status& 2) != 0) {
                Action action = new Action(GameAction.RESP_ACTION_ENTER_GAME_NEED_UPDATE);
                list.add(action);
            }
            stage.mainView.stopLoading();
        }
        return list;
    }

    public static ArrayList<Action> handleLogin(Map json, int req, Stage stage) {
        int  status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        if (status < 0) {
            // %s prints the int status the same way %d would.
            String msg = String.format("LOGIN FAIL (%s)", status);
            Action action = createShowAlertAction(msg, req, status);
            list.add(action);
        } else{
            handleRegisterLoginResult(json);
            Action action = new Action(GameAction.RESP_ACTION_SHOW_GAME_SERVER_LIST);
            Action action2 = new Action(GameAction.RESP_ACTION_LOGIN_LOGINSERVER_DONE);
            list.add(action);
            list.add(action2);
        }
        return list;
    }

    public static ArrayList<Action> handleEnterGame(Map json, int req, Stage stage){
        int  status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        if(status < 0){
            String msg = String.format("LOGIN FAIL (%d)", status);
            Action action = createShowAlertAction(msg,req,status);
            list.add(action);
        } else{
            GameContext context = GameContext.getInstance();
            // Status 1 carries only uid and sid, so the player is rebuilt from them and the server
            // list is requested instead of a full update.
            if(status == 1){
                int pid = DataConvertUtil.getIntValue(json, "uid");
                String sessionID =	DataConvertUtil.getStringValue(json, "sid");
                Player player = new Player();
                player.avatarID = pid;
                player.sid = sessionID;
                context.player = player;
                list.add(new Action(GameAction.RESP_ACTION_REQUEST_SERVER_LIST));
            } else {
                boolean ret = GameDataParser.parseFullUpdateData(json);
                // A failed parse is reported with the fixed code -12 in the text, but the action
                // still carries the original status.
                if(!ret){
                    String msg =  String.format("LOGIN FAIL (%d)", -12);
                    Action action = createShowAlertAction(msg,req,status);
                    list.add(action);
                } else {
                    // Defaults to -1 when the reply has no "dver" key.
                    int newDataVer = DataConvertUtil.getIntValue(json, "dver", -1);
                    Action action = new Action(GameAction.RESP_ACTION_ENTER_GAME_DONE);
                    action.int1 = newDataVer;
                    action.int2 = status;
                    list.add(action);
                    // This only asks the VM to collect garbage after the full update; the request
                    // may be ignored.
                    System.gc();
                }
            }
        }
        return list;
    }

    public static ArrayList<Action> handleDesignData(Map json, int req, Stage stage){
        final int status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        if(status < 0){
            String msg = String.format("LOAD DESIGN (%d)", status);
            Action action = createShowAlertAction(msg,req,status);
            list.add(action);
        }else{
            GameDataParser.parseDesignData(json);
            DesignData design = DesignData.getInstance();
            // The version is saved before the data; both follow a full parse of the reply.
            design.saveVersion();
            design.saveData();
            Action action = new Action(GameAction.RESP_ACTION_LOAD_DESIGN_DONE);
            list.add(action);
        }
        return list;
    }

    public static ArrayList<Action> handleServerList(Map json,int req,Stage stage){
        int status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        if(status < 0){
            String msg = String.format("Server list err (%d)", status);
            Action action = createShowAlertAction(msg,req,status);
            list.add(action);
        }else{
            // The server list is parsed before the create-city action is queued, so that screen
            // sees the new list.
            GameDataParser.parseServerListData(json);
            Action action = new Action(GameAction.RESP_ACTION_SHOW_CREATE_CITY);
            list.add(action);
        }
        return list;
    }
    public static ArrayList<Action> handleResetPassword(Map json,int req,Stage stage){
        int status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        // May be null; on success it is passed through unchanged as the action's message.
        String msg = DataConvertUtil.getStringValue(json, "msg");
        if(status < 0){
            Action action = createShowAlertAction(msg,req,status);
            list.add(action);
            Action action1 = new Action(GameAction.RESP_ACTION_RESET_PASSWORD_ERROR);
            list.add(action1);
        }else{
            Action action = new Action(GameAction.RESP_ACTION_RESET_PASSWORD_DONE);
            action.string0 = msg;
            list.add(action);
        }
        return list;
    }


    public static ArrayList<Action> handleChangePassword(Map json,int req,Stage stage){

        // The done action is queued without reading the reply status.
        Action action = new Action(GameAction.RESP_ACTION_CHANGE_PASSWORD_DONE);
        ArrayList<Action> list = new ArrayList<Action>();
        list.add(action);
        return list;
    }

    public static ArrayList<Action> handleRegisterAccount(Map json, int req,Stage stage){
        int  status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        if(status < 0){
            String msg = String.format("Register Fail error=(%d)", status);
            Action action = createShowAlertAction(msg,req,status);
            list.add(action);
        } else{
            // This fills the server list from the reply, so it must run before the server count is
            // checked.
            handleRegisterLoginResult(json);
            int invitationServerID = DataConvertUtil.getIntValue(json, "isrv");
            GameContext context = GameContext.getInstance();
            if(context.getNumGameServer() <= 0){
                // Reported with the fixed status -20, since the reply itself succeeded.
                Action action = createShowAlertAction("No available Game Server",req,-20);
                list.add(action);
            }else{
                Action action = new Action(GameAction.RESP_ACTION_REGISTER_ACCOUNT_DONE);
                list.add(action);
                Action action1 = new Action(GameAction.RESP_ACTION_SHOW_CREATE_CITY);
                // The invitation server id from "isrv" is handed to the create-city screen in
                // int0.
                action1.int0 = invitationServerID;
                list.add(action1);
            }
        }
        return list;
    }

    public static ArrayList<Action> handleBindAccount(Map json, int req,Stage stage){
        int  status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        SettingManager settingMgr = SettingManager.getInstance();
        if(status < 0){
            String msg = String.format("Bind account Fail error=(%d)", status);
            Action action = createShowAlertAction(msg,req,status);
            list.add(action);
            Action action1 = new Action(GameAction.RESP_ACTION_BIND_ACCOUNT_ERROR);
            list.add(action1);
        } else{

            // Credentials are saved only when tempArray holds exactly two entries, name then
            // password. In every other case the bind is still reported done without saving them.
            if(settingMgr.tempArray != null && settingMgr.tempArray.size() ==2){
                String name = settingMgr.tempArray.get(0);
                String pass = settingMgr.tempArray.get(1);
                settingMgr.username = name;
                settingMgr.password = pass;
                settingMgr.saveSetting();
                AlertView.showAlert("Bind account successfully.",4);
            }
            GameDataParser.parseInvitationReward(json);
            Action action = new Action(GameAction.RESP_ACTION_BIND_ACCOUNT_DONE);
            list.add(action);
        }
        return list;
    }
    public static ArrayList<Action> handleModifyAccount(Map json, int req,Stage stage){
        int  status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        if(status < 0){
            String msg = String.format("Modify account Fail error=(%d)", status);
            Action action = createShowAlertAction(msg,req,status);
            list.add(action);
        } else{
            Action action = new Action(GameAction.RESP_ACTION_MODIFY_ACCOUNT_DONE);
            list.add(action);
        }
        return list;
    }
    public static ArrayList<Action> handleCreateCity(Map json, int req,Stage stage){
        int status =getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        if(status < 0){
            String msg = String.format("register acc err (%d)", status);
            Action action = createShowAlertAction(msg,req,status);
            list.add(action);
        } else{
            GameContext context = GameContext.getInstance();
            int cid = DataConvertUtil.getIntValue(json, "cid");
            // The city is set from "cid" before invitation rewards are parsed and the SDK is
            // notified.
            context.setCityById(cid);
            GameDataParser.parseInvitationReward(json);
            YMGameRoleInfo info = Common.getYMUserInfo();
            // The SDK call is skipped when there is no role info.
            if(info != null) {
                YMGameSDKManager.getInstance().setExtData(MainController.mainActivity,
                        3, info);
            }
            Action action = new Action(GameAction.RESP_ACTION_REQUEST_ENTER_GAME_BY_PID);
            list.add(action);
        }
        return list;
    }

    public static ArrayList<Action> handleRegionList(Map json, int req,Stage stage){
        int status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        Action action;
        if(status <0){
            String msg = String.format("RegionList FAIL (%d)", status);
            action = createShowAlertAction(msg,req,status);
            list.add(action);
        } else {
            action = getRegionAction(json, GameAction.RESP_ACTION_REGION_LIST_DONE);
            list.add(action);
        }
        return list;
    }

    private static Action getRegionAction(Map json, GameAction respActionRegionListDone) {
        GameResource resource = GameResource.getInstance();
        // Resources are loaded before the region list is parsed, and the recommended region is
        // looked up by its "rs" code afterwards.
        resource.loadData();
        GameDataParser.parseRegionList(json);
        String recommendRegion = DataConvertUtil.getStringValue(json,"rs");
        Action action = new Action(respActionRegionListDone);
        action.object0 = resource.getRegionInfoWithCode(recommendRegion);
        return action;
    }

    public static ArrayList<Action> handleGetRecommendInfo(Map json, int req,Stage stage){
        int status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        Action action;
        if(status <0){
            String msg = String.format("StartGame FAIL (%d)", status);
            action = createShowAlertAction(msg,req,status);
            list.add(action);
        } else {
            GameAction actionID = GameAction.RESP_ACTION_RECOMMEND_INFO_DONE;
            action = getRegionAction(json, actionID);
            int recommendCountry = DataConvertUtil.getIntValue(json,"rc");
            // The recommended country goes in int1 and the suggested names from "dnlist" in the
            // action list.
            ArrayList nameArray = (ArrayList) DataConvertUtil.getList(json,"dnlist");
            action.list = nameArray;
            action.int1 = recommendCountry;
            CityChangeNameView instance = CityChangeNameView.getIntance();
            // The name view is updated only when one exists; the names also travel in the action
            // list.
            if(instance != null){
                instance.setRecommendName(nameArray);
            }
            list.add(action);
        }
        return list;
    }

    public static ArrayList<Action> handleGetShopEquipMessage(Map json, int req, Stage stage){
        int status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        if(status <0){
            String msg = String.format("ShopGetEquipMessage FAIL (%d)", status);
            Action action = createShowAlertAction(msg,req,status);
            list.add(action);
        } else {
            String itemlist = DataConvertUtil.getStringValue(json,"seit");
            int ItemStatus = DataConvertUtil.getIntValue(json, "ses");
            int CostGem = DataConvertUtil.getIntValue(json, "sec");
            int count = DataConvertUtil.getIntValue(json,"serc");
            Action action = new Action(GameAction.RESP_SHOP_LOAD_EQUIP_TAP_DONE);
            action.string0 = itemlist;
            action.int0 =ItemStatus;
            action.int1 =CostGem;
            action.int2 =count;
            list.add(action);
        }
        return list;
    }
    public static ArrayList<Action> handleGetShopEquip(Map json, int req, Stage stage){
        int status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        if(status <0){
            String msg = String.format("ShopGetEquipMessage FAIL (%d)", status);
            Action action = createShowAlertAction(msg,req,status);
            list.add(action);
        } else {
            // Controls are applied before the shop fields are read. The item id is stored boxed in
            // object0.
            processingControl(json);

            String itemlist = DataConvertUtil.getStringValue(json,"seit");
            int ItemStatus = DataConvertUtil.getIntValue(json, "ses");
            int CostGem = DataConvertUtil.getIntValue(json, "sec");
            int count = DataConvertUtil.getIntValue(json,"serc");
            Action action = new Action(GameAction.RESP_SHOP_GET_EQUIP_DONE);
            action.string0 = itemlist;
            action.int0 =ItemStatus;
            action.int1 =CostGem;
            action.int2 =count;
            action.object0 = DataConvertUtil.getIntValue(json,"itemid");
            list.add(action);
        }
        return list;
    }

}
