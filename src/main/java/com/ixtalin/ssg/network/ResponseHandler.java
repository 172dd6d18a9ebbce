/*
 * Turns each decoded server reply map into a list of Action objects for the stage to run, and
 * updates the shared game state along the way. checkAndHandleNetwork takes the newest reply from
 * GameConnector and passes it to handleNetworkResult. That method reads the request type from "rt"
 * and runs checkErrorStatus first. It then moves the game clock forward from "ut" and switches to
 * one handler per request type. Many handlers read "status" through getJsonStatus and build an
 * alert when it is negative; otherwise they apply the reply's controls through ControlProcessor
 * before filling done actions. State lives in singletons such as GameContext, SettingManager,
 * DesignData and ChatManager, so replies must be handled in the order they arrive.
 */
package com.ixtalin.ssg.network;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.control.AlterControl;
import com.ixtalin.ssg.control.ArmyAlterControl;
import com.ixtalin.ssg.control.ClientControl;
import com.ixtalin.ssg.control.ControlProcessor;
import com.ixtalin.ssg.control.OfficerAlterControl;
import com.ixtalin.ssg.control.WorldBattleControl;
import com.ixtalin.ssg.gameData.AllianceLeaveMessage;
import com.ixtalin.ssg.gameData.Boss;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.GameResource;
import com.ixtalin.ssg.gameData.OfficerRank;
import com.ixtalin.ssg.gameData.TowerFloorData;
import com.ixtalin.ssg.gameData.TowerOfficerData;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.arena.ArenaBattleData;
import com.ixtalin.ssg.gameData.arena.ArenaRankData;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.battle.CampaignInfo;
import com.ixtalin.ssg.gameData.battle.PointsBattleReward;
import com.ixtalin.ssg.gameData.battle.PointsBattleStatus;
import com.ixtalin.ssg.gameData.bookmark.BookMark;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.city.SeizeInfo;
import com.ixtalin.ssg.gameData.country.SideBattleInfo;
import com.ixtalin.ssg.gameData.friend.FriendInfoData;
import com.ixtalin.ssg.gameData.invitate.InvitationData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.ItemType;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.leaderBoard.PlayerRank;
import com.ixtalin.ssg.gameData.leaderBoard.ScoutData;
import com.ixtalin.ssg.gameData.pay.ProductData;
import com.ixtalin.ssg.gameData.questMission.MissionInfo;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameData.vip.StoreObjectData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.LoadingView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.resource.CityChangeNameView;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import net.draroren.android.YMGameSDKManager;
import net.draroren.android.base.model.YMGameRoleInfo;


// Turns decoded server replies into UI actions.
public class ResponseHandler implements GameConstant {
    public final static int NOT_EXISTS_STATUS = -2;
    /**
     * Fallback that getJsonStatus returns when a reply has no "status" key. Because it is
     * negative, a reply without a status takes the failure branch of every handler that tests for
     * status below zero, and checkErrorStatus gives it the generic alert.
     */
    public final static int DEFAULT_RETURN_TYPE = -1;
    /**
     * Server status codes that checkErrorStatus maps to special actions. Any other negative code
     * falls through to a generic alert built from the reply's "msg" text and the code.
     */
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
            // A zero-valued AlterControl on the left is reported as greater before the right side
            // is looked at, which is what pushes such controls toward the end of the sort.
            if(lhs instanceof AlterControl && lhs.alterValue == 0){
                return 1;
            }
            if(rhs instanceof AlterControl && rhs.alterValue == 0){
                return -1;
            }
            // Every other pair ties. Collections.sort is stable, so the server's order among the
            // remaining controls is kept, and only zero-valued alter controls move toward the
            // back.
            return 0;
        }
    };

    /**
     * Forwards the request code, the player's current level and the given name to SettingManager's
     * first-log check, with the constant 8 as its first argument. GameContext.player must already
     * be set, because its level is read here.
     */
    public static void checkFirstData(String name,int req) {
        SettingManager settingMgr = SettingManager.getInstance();
        settingMgr.checkFirstLogEnable(8,req,GameContext.getInstance().player.getLevel(),name);
    }

    /**
     * Returns the battles list of the first WorldBattleControl in the list and stops at that
     * control, so any later WorldBattleControl is ignored. The result is null when the list is
     * null or holds no such control, so callers must check it before use.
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
     * Only REQ_PAY_VERIFY opts out. For that request checkErrorStatus returns null even when the
     * status is negative, so handleNetworkResult goes on to the pay-verify handler instead of
     * stopping at a generic alert.
     */
    public static boolean needCommonErrorHandling(int reqType) {
        boolean result = true;
        switch(reqType){
            case RequestType.REQ_PAY_VERIFY:
                result = false;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Builds an alert whose text embeds both values as "[msg]: [status]". For example, msg "bad"
     * and status -5 give "[bad]: [-5]". int2 also carries the status and reqType names the failed
     * request, so the receiver can react to the code itself.
     */
    public static Action addAlertAction(int reqType, int status, String msg){
        Action action = new Action(GameAction.ACTION_SHOW_ALERT);
        action.reqType = reqType;
        action.int2 = status;
        action.string0 = String.format("[%s]: [%d]",msg,status);
        return action;
    }

    /**
     * Returns null when json is null, when the request opts out, or when the status is zero or
     * positive. The first switch runs request-specific cleanup. The second maps known codes to
     * actions and may return early. Any code not returned early gets a generic alert at the end.
     * handleNetworkResult treats a non-null, non-empty result as an error and runs no request
     * handler.
     */
    public static ArrayList<Action> checkErrorStatus(Map json,int reqType){
        ArrayList<Action> actions = null;
        if(json != null && needCommonErrorHandling(reqType)){
            int status = getJsonStatus(json);
            if(status < 0){
                actions = new ArrayList<Action>();
                MainController controller = MainController.instance();
                switch(reqType){
                    // Request-specific side effects happen before the status switch. Of these
                    // cases only the bind-account case adds an action of its own; the others only
                    // touch views or the chat manager.
                    case RequestType.REQ_BIND_ACCOUNT:
                        Action errorAction = new Action(GameAction.RESP_ACTION_BIND_ACCOUNT_ERROR);
                        actions.add(errorAction);
                        break;
                    case RequestType.REQ_ARRANGE_TASKFORCE:
                        // The looked-up view is not used further.
                        controller.getCurrentView().findViewById(1300);
                        break;
                    case RequestType.REQ_SEND_CHAT:
                        ChatManager.getInstance().handleSendMsgRet(false);
                        break;
                    default:
                        break;
                }
                // Defaults to "" so the generic alert at the end still has a message when the
                // server sends none.
                String errorMsg = DataConvertUtil.getStringValue(json,"msg","");
                switch(status) {
                    // Password failures show a localized text instead of the server's message, and
                    // no other action is added.
                    case RESP_PASSWORD_ERROR:
                        Action addAction = addAlertAction(reqType,status,Language.LKString("NOTICE_PASSWORD_ERROR"));
                        actions.add(addAction);
                        return actions;
                    // A quest-state mismatch may carry a fresh quest list under "qList". It is
                    // parsed into the context's city quests before the quest-reward done action is
                    // returned, so the UI redraws from corrected data.
                    case RESP_QUEST_STATUS_ERROR:
                        Map questJson = DataConvertUtil.getMap(json,"qList");
                        if(questJson != null){
                            GameContext gameContext = GameContext.getInstance();
                            GameDataParser.parseCityQuest(questJson,gameContext.cityQuest);
                        }
                        Action questAction = new Action(GameAction.RESP_ACTION_QUEST_REWARD_DONE);
                        actions.add(questAction);
                        return actions;
                    // The upgrade address from "ugl" travels in string0 of the update-needed
                    // action. It stays "" when the server omits it.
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
                    // This case breaks instead of returning, so it reaches the generic alert
                    // below. The user gets the reset-password error action followed by a status
                    // alert.
                    case RESP_CAPTCHA_ANSWER_ERROR:
                        Action resetAction = new Action(GameAction.RESP_ACTION_RESET_PASSWORD_ERROR);
                        actions.add(resetAction);
                        break;
                    // An invalid session yields two actions in a fixed order: first an alert with
                    // the server message, then a stage change back to the game-start stage.
                    case RESP_SESSIONID_ERROR:
                        Action errAction = addAlertAction(reqType,status,errorMsg);
                        actions.add(errAction);
                        Action restartAction = new Action(GameAction.ACTION_CHANGE_STAGE);
                        restartAction.stageClass = GameStage.STAGE_GAME_START;
                        actions.add(restartAction);
                        return actions;
                    // A timed-out session returns to game start without an alert. isQuickLogin is
                    // set so that handleUjLogin later emits its quick-login action and clears the
                    // flag again.
                    case RESP_SESSION_TIMEOUT_ERROR:
                        GameContext gamectx = GameContext.getInstance();
                        gamectx.isQuickLogin = true;
                        Action backAction = new Action(GameAction.ACTION_CHANGE_STAGE);
                        backAction.stageClass = GameStage.STAGE_GAME_START;
                        actions.add(backAction);
                        return actions;

                    // Tells ChatManager the send failed and shows the server text at once. The
                    // returned list is empty, and handleNetworkResult only counts a non-empty list
                    // as an error, so the reply still goes on to its request handler.
                    case RESP_CHAT_ERROR:
                        ChatManager.getInstance().handleSendMsgRet(false);
                        AlertView.showAlert(errorMsg);
                        return actions;
                    default:
                        break;
                }
                // Reached for unlisted codes and for the captcha case. Appends the generic "[msg]:
                // [status]" alert.
                if(status < 0){
                    Action errorAction = addAlertAction(reqType,status,errorMsg);
                    actions.add(errorAction);
                }
            }
        }
        return actions;
    }

    public static int getJsonStatus(Map json){
        return DataConvertUtil.getIntValue(json, "status", DEFAULT_RETURN_TYPE);
    }

    /**
     * Builds a plain alert holding only the message. Unlike the three-argument form, it leaves
     * int1 and int2 at their defaults.
     */
    public static Action createShowAlertAction(String msg, int req){
        Action action = new Action(GameAction.ACTION_SHOW_ALERT);
        action.string0 = msg;
        return action;
    }

    /**
     * One-argument form used for messages not tied to a request, such as the unknown-request alert
     * in handleNetworkResult.
     */
    public static Action createShowAlertAction(String msg) {
        return createShowAlertAction(msg,0);
    }

    /**
     * The form that most failure branches here use: the message goes in string0, int1 is set to 4
     * and int2 carries the status. handleSellItem later overwrites int1 on an action built this
     * way.
     */
    public static Action createShowAlertAction(String msg,int req,int status) {
        Action action = new Action(GameAction.ACTION_SHOW_ALERT);
        action.string0 = msg;
        action.int1 = 4;
        action.int2 = status;
        return action;
    }

    /**
     * Same payload as the three-argument alert, but typed RESP_ACTION_NOTICE instead of
     * ACTION_SHOW_ALERT, and int1 is left unset.
     */
    public static Action createShowMsgAction(String msg,int req,int status) {
        Action action = new Action(GameAction.RESP_ACTION_NOTICE);
        action.string0 = msg;
        action.int2 = status;
        return action;
    }
    /**
     * Parses chat messages from any reply and delivers them two ways: ChatManager receives them on
     * the UI thread through runOnUiThread, and an ACTION_CHAT carrying the same list is queued on
     * ActionManager. The list is final so the Runnable can capture it. Nothing happens when the
     * reply has no chat list.
     */
    public static void handleChat(Map json) {
        final List<ChatMsg> chatArray = GameDataParser.parseChatList(json);
        if(chatArray != null){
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
     * Prefers the server's "msg". Without one it falls back to "reqName (status)", for example
     * "Upgrade Star (-7)". It always returns a new one-element list holding a three-argument
     * alert, so callers can return it directly.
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
     * On failure returns a formatted alert with the code. On success the parsed invitation list
     * goes to the UI in object0 of the done action.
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

    /**
     * Controls are applied before the status is examined further. Status 0 means nothing was
     * granted: an alert shows at once and the method returns null instead of a list. A positive
     * status shows a localized success alert and emits the done action.
     */
    public static List<Action> handleGetInvitationReward(Map json, int req, Stage stage){
        int status = getJsonStatus(json);
        List<Action> list = new ArrayList<Action>();
        if(status < 0){
            String msg = String.format("Load Invitation Reward FAIL (%d)", status);
            Action action = createShowAlertAction(msg, req, status);
            list.add(action);
        }else{
            processingControl(json);
            if(status == 0){
                AlertView.showAlert("No reward");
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
     * Replaces GameContext.player with a new Player holding only the account id "uid" and session
     * id "sid", dropping any earlier player data. It then parses the server list from the same
     * reply. Nothing changes when json is null.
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

    /**
     * A non-negative status is treated as a bit set. When the bit with value 2 is set, the client
     * must update: status 2 or 3 adds the update action, while 0 or 1 does not. The stage's
     * loading indicator is stopped on every success, but not on failure.
     */
    public static ArrayList<Action> handleCheckVersion(Map json, int req, Stage stage){
        int  status = getJsonStatus(json);
        ArrayList<Action> list = null;
        if (status < 0) {
            list = handleErrorStatus(req, status, json, "CheckVersion");
        } else{
            list = new ArrayList<Action>();
            if( (status& 2) != 0) {
                Action action = new Action(GameAction.RESP_ACTION_ENTER_GAME_NEED_UPDATE);
                list.add(action);
            }
            stage.mainView.stopLoading();
        }
        return list;
    }

    /**
     * On success the player is rebuilt from uid and sid, and two actions follow in order: show the
     * game server list, then mark the login-server step done.
     */
    public static ArrayList<Action> handleLogin(Map json, int req, Stage stage) {
        int  status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        if (status < 0) {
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

    /**
     * Status 1 means the reply holds only an account id and session, so a bare Player is built and
     * the server list is requested. Any other non-negative status carries the full game state for
     * parseFullUpdateData. A parse failure is reported with the fixed code -12 in the text and the
     * real status in int2.
     */
    public static ArrayList<Action> handleEnterGame(Map json, int req, Stage stage){
        int  status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        if(status < 0){
            String msg = String.format("LOGIN FAIL (%d)", status);
            Action action = createShowAlertAction(msg,req,status);
            list.add(action);
        } else{
            GameContext context = GameContext.getInstance();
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
                if(!ret){
                    String msg =  String.format("LOGIN FAIL (%d)", -12);
                    Action action = createShowAlertAction(msg,req,status);
                    list.add(action);
                } else {
                    // The design-data version from "dver" (-1 when absent) goes in int1 and the
                    // status in int2, so the receiver can compare the version with what it has
                    // stored.
                    int newDataVer = DataConvertUtil.getIntValue(json, "dver", -1);
                    Action action = new Action(GameAction.RESP_ACTION_ENTER_GAME_DONE);
                    action.int1 = newDataVer;
                    action.int2 = status;
                    list.add(action);
                    System.gc();
                }
            }
        }
        return list;
    }

    /**
     * On success the parsed design data is written out, version first and then data, before the
     * done action lets startup continue.
     */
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
            design.saveVersion();
            design.saveData();
            Action action = new Action(GameAction.RESP_ACTION_LOAD_DESIGN_DONE);
            list.add(action);
        }
        return list;
    }

    /**
     * On success the server list is parsed into shared state, and the create-city screen is
     * requested next.
     */
    public static ArrayList<Action> handleServerList(Map json,int req,Stage stage){
        int status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        if(status < 0){
            String msg = String.format("Server list err (%d)", status);
            Action action = createShowAlertAction(msg,req,status);
            list.add(action);
        }else{
            GameDataParser.parseServerListData(json);
            Action action = new Action(GameAction.RESP_ACTION_SHOW_CREATE_CITY);
            list.add(action);
        }
        return list;
    }
    /**
     * The "msg" text serves both outcomes. On failure it is the alert text, followed by the
     * reset-error action. On success it is string0 of the done action and may be null.
     */
    public static ArrayList<Action> handleResetPassword(Map json,int req,Stage stage){
        int status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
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


    /**
     * Reads nothing from the reply and always reports success. Through handleNetworkResult,
     * checkErrorStatus normally turns a negative status into an alert before this runs.
     */
    public static ArrayList<Action> handleChangePassword(Map json,int req,Stage stage){

        Action action = new Action(GameAction.RESP_ACTION_CHANGE_PASSWORD_DONE);
        ArrayList<Action> list = new ArrayList<Action>();
        list.add(action);
        return list;
    }

    /**
     * After the new account is stored, the server list just parsed must be non-empty. If none is
     * available, an alert with status -20 is returned instead of continuing.
     */
    public static ArrayList<Action> handleRegisterAccount(Map json, int req,Stage stage){
        int  status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        if(status < 0){
            String msg = String.format("Register Fail error=(%d)", status);
            Action action = createShowAlertAction(msg,req,status);
            list.add(action);
        } else{
            handleRegisterLoginResult(json);
            int invitationServerID = DataConvertUtil.getIntValue(json, "isrv");
            GameContext context = GameContext.getInstance();
            if(context.getNumGameServer() <= 0){
                Action action = createShowAlertAction("No available Game Server",req,-20);
                list.add(action);
            }else{
                Action action = new Action(GameAction.RESP_ACTION_REGISTER_ACCOUNT_DONE);
                list.add(action);
                Action action1 = new Action(GameAction.RESP_ACTION_SHOW_CREATE_CITY);
                action1.int0 = invitationServerID;
                list.add(action1);
            }
        }
        return list;
    }

    /**
     * The name and password typed before the request wait in SettingManager.tempArray as [name,
     * password]. Only when exactly two entries are present are they copied into the saved
     * settings, stored, and confirmed with an alert. Invitation rewards in the reply are parsed on
     * every success.
     */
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
    /**
     * Failure gives a formatted alert; success emits only the modify-done action.
     */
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
    /**
     * On success the new city "cid" is selected and invitation rewards are parsed. When Common
     * supplies role info, it is reported to YMGameSDKManager with the constant 3. Entering the
     * game by player id is requested last.
     */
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
            context.setCityById(cid);
            GameDataParser.parseInvitationReward(json);
            YMGameRoleInfo info = Common.getYMUserInfo();
            if(info != null) {
                YMGameSDKManager.getInstance().setExtData(MainController.mainActivity,
                        3, info);
            }
            Action action = new Action(GameAction.RESP_ACTION_REQUEST_ENTER_GAME_BY_PID);
            list.add(action);
        }
        return list;
    }

    /**
     * Failure gives a formatted alert. Success delegates to getRegionAction with the region-list
     * done action.
     */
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

    /**
     * Loads GameResource data before parsing the region list, so getRegionInfoWithCode can find
     * the recommended region code from "rs". The action type is a parameter, so the region-list
     * and recommend-info handlers share this path.
     */
    private static Action getRegionAction(Map json, GameAction respActionRegionListDone) {
        GameResource resource = GameResource.getInstance();
        resource.loadData();
        GameDataParser.parseRegionList(json);
        String recommendRegion = DataConvertUtil.getStringValue(json,"rs");
        Action action = new Action(respActionRegionListDone);
        action.object0 = resource.getRegionInfoWithCode(recommendRegion);
        return action;
    }

    /**
     * Builds on the region action: int1 carries the recommended country "rc" and list carries the
     * suggested names from "dnlist". The same names are pushed into CityChangeNameView if an
     * instance exists, so an open rename view shows them too.
     */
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
            ArrayList nameArray = (ArrayList) DataConvertUtil.getList(json,"dnlist");
            action.list = nameArray;
            action.int1 = recommendCountry;
            CityChangeNameView instance = CityChangeNameView.getIntance();
            if(instance != null){
                instance.setRecommendName(nameArray);
            }
            list.add(action);
        }
        return list;
    }

    /**
     * Copies the shop state unchanged into the action: string0 is the item list "seit", int0 the
     * item status "ses", int1 the gem cost "sec" and int2 the count "serc". No controls are
     * applied for this read-only request.
     */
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
    /**
     * Applies controls first, then fills the same four fields as handleGetShopEquipMessage. The
     * obtained item "itemid" is boxed into object0.
     */
    public static ArrayList<Action> handleGetShopEquip(Map json, int req, Stage stage){
        int status = getJsonStatus(json);
        ArrayList<Action> list = new ArrayList<Action>();
        if(status <0){
            String msg = String.format("ShopGetEquipMessage FAIL (%d)", status);
            Action action = createShowAlertAction(msg,req,status);
            list.add(action);
        } else {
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


	
	/**
	 * Label used in city-request alerts. Any request other than speed-up, cancel or upgrade,
	 * including REQ_SYNC_CITY, gets "Synchronization".
	 */
	public static String getNameFromCityReq(int req)
	{
		if(RequestType.REQ_BUILDING_SPEEDUP == req)
			return "Speed up Construction";
		if(RequestType.REQ_BUILDING_CANCEL == req)
			return "Cancel Construction";
		if(RequestType.REQ_BUILDING_UPGRADE == req)
			return "Upgrade Construction";
		return "Synchronization";
	}
	
	
	/**
	 * On success, after controls are applied, the target id list "touids" is passed through
	 * unchanged as action.list.
	 */
	public static ArrayList<Action> handleFriendAddAction(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("Friend Add Action FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			//拦截服务器推送
			processingControl(respMap);
			
			Action action = new Action(GameAction.RESP_FRIEND_ADD_ACTION_DONE);
			action.list = DataConvertUtil.getList(respMap, "touids");
			list.add(action);
		}
		return list;
		
	}
	
	/**
	 * Old battle data is cleared before controls run, so only this fight's events remain. Army
	 * counts and the taskforce are then refreshed from the same reply, and any reward becomes the
	 * only entry of action.list.
	 */
	public static ArrayList<Action> handleExperienceBattle(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("ExperienceBattle FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			GameContext context = GameContext.getInstance();
			context.clearAllBattleData();
			//拦截服务器推送
			processingControl(respMap);
			
			handleArmyCountAndTaskforce(respMap);
			//奖励信息
			List rwdList = DataConvertUtil.getList(respMap, "rwd");
			RewardData rewardData = GameDataParser.parseRewardData(rwdList);
			
			ArrayList<Object> campaignList = new ArrayList<Object>();
			if (rewardData != null)
			{
				campaignList.add(rewardData);
			}
			
			Action action = new Action(GameAction.RESP_EXPERIENCE_BATTLE_DONE);
			Map<String, Object> battleRespMap = DataConvertUtil.getMap(respMap, "br");
			// The size test holds for every non-null map, so the presence of "br" alone attaches
			// the record, the parsed short data in object1, and appends that event to
			// BattleEventList, creating the list on first use.
			if (battleRespMap != null && battleRespMap.size() >= 0)
			{
				action.object0 = battleRespMap;
				action.list = campaignList;
				
				Map<String, Object> battleShortMap = DataConvertUtil.getMap(respMap, "bs");
				BattleEvent battleEv = GameDataParser.parseBattleShortData(battleShortMap);
				action.object1 = battleEv;
				if (context.BattleEventList == null)
					context.BattleEventList = new ArrayList<BattleEvent>();
				context.BattleEventList.add(battleEv);
			}
			
			list.add(action);
		}
		return list;
		
	}
	
	/**
	 * Stores the target player "toid" and the formation parsed from "aList" in GameContext rather
	 * than in the action, so the receiver reads them from the context.
	 */
	public static ArrayList<Action> handleGetExperienceInfo(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("GetExperienceInfo FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			GameContext context = GameContext.getInstance();
			context.ExperiencePlayerID = DataConvertUtil.getIntValue(respMap, "toid");
			List aList = DataConvertUtil.getList(respMap, "aList");
			context.ExperienceFormation = context.parseExperienceFormation(aList);
			
			Action action = new Action(GameAction.RESP_GET_EXPERIENCR_INFO_DONE);
			list.add(action);
		}
		return list;
		
	}
	
	/**
	 * Same fields as handleGetShopEquip without the item id: string0 holds the new items, int0
	 * their status, int1 the refresh cost and int2 the refresh count.
	 */
	public static ArrayList<Action> handleRefreshShopEquip(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("ShopGetEquipMessage FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			//拦截服务器推送
			processingControl(respMap);
			
			String itemlist;         //新的items
			int ItemStatus;     //新的items的status
			int CostGem = 0;   //刷新的花费
			int count = 0;     //已刷新的次数
			
			itemlist = DataConvertUtil.getStringValue(respMap, "seit");
			ItemStatus = DataConvertUtil.getIntValue(respMap, "ses");
			CostGem = DataConvertUtil.getIntValue(respMap, "sec");
			count = DataConvertUtil.getIntValue(respMap, "serc");
			
			Action action = new Action(GameAction.RESP_SHOP_REFRESH_EQUIP_DONE);
			action.string0 = itemlist;
			action.int0 = ItemStatus;
			action.int1 = CostGem;
			action.int2 = count;
			list.add(action);
		}
		return list;
		
	}
	
	/**
	 * On success the controls update resource amounts in game state, and the done action carries
	 * no data.
	 */
	public static ArrayList<Action> handleBuyResource(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("ChooseSide FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			//拦截服务器推送
			processingControl(respMap);
			Action action = new Action(GameAction.RESP_ACTION_BUY_RESOURCE_DONE);
			list.add(action);
		}
		return list;
	}
	
	/**
	 * On success, after controls are applied, the announcement text "an" goes in string0, possibly
	 * null.
	 */
	public static ArrayList<Action> handleGetAnnouncement(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("ChooseSide FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			//拦截服务器推送
			processingControl(respMap);
			Action action = new Action(GameAction.RESP_ACTION_GET_ANNOUNCEMENT);
			action.string0 = DataConvertUtil.getStringValue(respMap, "an");
			list.add(action);
		}
		return list;
	}
	
	/**
	 * "bt" and "et" are read as epoch milliseconds and formatted as 24-hour "HH:mm" in the
	 * device's default time zone, for example "13:05". "ls" is copied to int0. No controls are
	 * applied.
	 */
	public static ArrayList<Action> handleGetPulbicBossStatus(Map respMap,int requesttype,Stage actorStage){
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("check status fail (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		
		else{
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
			Action action = new Action(GameAction.RESP_ACTION_BOSS_STATUS);
			action.int0 = DataConvertUtil.getIntValue(respMap, "ls");
			action.string0 = dateFormat.format(new Date(DataConvertUtil.getLongValue(respMap, "bt")));
			action.string1 = dateFormat.format(new Date(DataConvertUtil.getLongValue(respMap, "et")));
			list.add(action);
		}
		return list;
	}
	
	
	/**
	 * The chosen side "ctr" is written to player.country before the reply's controls are applied,
	 * so the controls run against the updated country.
	 */
	public static ArrayList<Action> handleChooseSide(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("ChooseSide FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			
			int side = DataConvertUtil.getIntValue(respMap, "ctr");
			GameContext context = GameContext.getInstance();
			context.player.country = side;
			
			//拦截服务器推送
			processingControl(respMap);
			Action action = new Action(GameAction.RESP_ACTION_CHOOSE_SIDE_DONE);
			list.add(action);
		}
		return list;
	}
	
	
	/**
	 * Parses the server and region lists, replaces the player with uid and sid, then lets
	 * handleLoginInfo fill the recent server, country, region and name hints into the quick-login
	 * done action.
	 */
	public static ArrayList<Action> handleQuickStart(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			Action action = new Action(GameAction.RESP_ACTION_QUICK_LOGIN_DONE);
			
			handleLoginInfo(respMap, action);
			
			list.add(action);
		}
		return list;
	}
	
	/**
	 * Follows the shared channel-login steps and also stores the account id in
	 * SettingManager.userID. Then it checks isQuickLogin, which checkErrorStatus sets on a session
	 * timeout: if set, the flag is cleared and the quick-login action is emitted; otherwise the
	 * normal login action is.
	 */
	public static ArrayList<Action> handleUjLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			//最近登录的服务器和区
			int recServerID = DataConvertUtil.getIntValue(respMap, "rsrv");
			String recRegionCode = DataConvertUtil.getStringValue(respMap, "rs");
			List recNameList = DataConvertUtil.getList(respMap, "dnlist");
			int recCountryCode = DataConvertUtil.getIntValue(respMap,"rc");
			
			SettingManager.getInstance().userID = uid;
			Action action;
			if (context.isQuickLogin)
			{
				context.isQuickLogin = false;
				action = new Action(GameAction.RESP_QUICK_LOIN_BY_UJ_SESSION);
			}
			else
			{
				action = new Action(GameAction.RESP_ACTION_UJ_LOGIN_BY_SESSION);
				action.int0 = recServerID;
				action.int1 = recCountryCode;
				action.string0 = recRegionCode;
				action.list =(ArrayList<Object>) recNameList;
			}
			
			// handleLoginInfo writes int0, int1, string0 and list from the same keys the else
			// branch just read, so both branches end up with identical hint fields.
			handleLoginInfo(respMap, action);
			
			list.add(action);
		}
		return list;
	}
	
	/**
	 * Shared channel-login steps: parse the server and region lists, install a bare Player from
	 * uid and sid, remember the account id in SettingManager.userID, and let handleLoginInfo fill
	 * the recent-login hints into this channel's action.
	 */
	public static ArrayList<Action> handleDownjoyLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			SettingManager.getInstance().userID = uid;
			
			Action action = new Action(GameAction.RESP_ACTION_DOWNJOY_LOGIN);
			handleLoginInfo(respMap, action);
			
			list.add(action);
		}
		return list;
	}
	
	/**
	 * Same channel-login steps as the other handlers, with its own action type; failure gives the
	 * common "StartGame FAIL" alert.
	 */
	public static ArrayList<Action> handleDksdkLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			SettingManager.getInstance().userID = uid;
			
			Action action = new Action(GameAction.RESP_ACTION_DKSDK_LOGIN);
			handleLoginInfo(respMap, action);
			
			list.add(action);
		}
		return list;
	}
	
	/**
	 * Same channel-login steps, and also stores the channel account name "n" in SettingManager
	 * next to the user id.
	 */
	public static ArrayList<Action> handleQihooLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			String qihooID = DataConvertUtil.getStringValue(respMap,"n");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			SettingManager.getInstance().userID = uid;
			SettingManager.getInstance().qihooID = qihooID;
			
			Action action = new Action(GameAction.RESP_ACTION_QIHOO_LOGIN);
			handleLoginInfo(respMap, action);
			
			list.add(action);
		}
		return list;
	}
	
	/**
	 * Same channel-login steps; userID is set after the action is created, which does not affect
	 * the result since the action reads nothing from settings.
	 */
	public static ArrayList<Action> handleUmiLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			Action action = new Action(GameAction.RESP_ACTION_UMI_LOGIN);
			SettingManager.getInstance().userID = uid;
			
			handleLoginInfo(respMap, action);
			list.add(action);
		}
		return list;
	}
	
	/**
	 * Same channel-login steps, plus the channel's own user id string "subn" stored in
	 * GameContext.SdkUid before the player is replaced.
	 */
	public static ArrayList<Action> handleYmfxLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			String sdkuid =	DataConvertUtil.getStringValue(respMap, "subn");
			
			GameContext context = GameContext.getInstance();
			context.SdkUid = sdkuid;
			
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
		
			Action action = new Action(GameAction.RESP_ACTION_YMFX_LOGIN);
			SettingManager.getInstance().userID = uid;
			
			handleLoginInfo(respMap, action);
			list.add(action);
		}
		return list;		
	}
	
	/**
	 * Copies the recent-login hints into fixed action slots: int0 gets the last server id "rsrv",
	 * int1 the country "rc", string0 the region code "rs" and list the suggested names "dnlist".
	 * Every channel-login handler calls this after building its action, so the receiver finds the
	 * hints in the same place.
	 */
	private static void handleLoginInfo(Map respMap, Action action)
	{
		//最近登录的服务器和区
		int recServerID = DataConvertUtil.getIntValue(respMap, "rsrv");
		String recRegionCode = DataConvertUtil.getStringValue(respMap, "rs");
		List recNameList = DataConvertUtil.getList(respMap, "dnlist");
		int recCountryCode = DataConvertUtil.getIntValue(respMap,"rc");
		
		action.int0 = recServerID;
		action.int1 = recCountryCode;
		action.string0 = recRegionCode;
		action.list =recNameList;
		
		String miniDBPath = DataConvertUtil.getStringValue(respMap,  "mdu", null);
		DesignData dd = DesignData.getInstance();

		if (dd.version == 0 && miniDBPath != null && !miniDBPath.equals(""))
		{
		}
	}
	
	/**
	 * Same channel-login steps as the other handlers, with its own action type.
	 */
	public static ArrayList<Action> handleOppLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			SettingManager.getInstance().userID = uid;
			
			Action action = new Action(GameAction.RESP_ACTION_OPP_LOGIN);
			handleLoginInfo(respMap, action);
			
			list.add(action);
		}
		return list;
	}
	
	/**
	 * Same channel-login steps as the other handlers, with its own action type.
	 */
	public static ArrayList<Action> handleUCLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			SettingManager.getInstance().userID = uid;
			
			Action action = new Action(GameAction.RESP_ACTION_UC_LOGIN);
			handleLoginInfo(respMap, action);
			list.add(action);
		}
		return list;
	}
	
	/**
	 * Same channel-login steps as the other handlers, with its own action type.
	 */
	public static ArrayList<Action> handleXiaomiLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			SettingManager.getInstance().userID = uid;
			
			Action action = new Action(GameAction.RESP_ACTION_XIAOMI_LOGIN);
			handleLoginInfo(respMap, action);
			list.add(action);
		}
		return list;
	}
	
	/**
	 * Same channel-login steps as the other handlers, with its own action type.
	 */
	public static ArrayList<Action> handleWandouLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			SettingManager.getInstance().userID = uid;
			
			Action action = new Action(GameAction.RESP_ACTION_WANDOU_LOGN);
			handleLoginInfo(respMap, action);
			list.add(action);
		}
		return list;
	}
	
	/**
	 * The captcha image arrives as a list of numbers, copied one by one into a byte array; a
	 * missing list gives an empty array. On success action.list is [key, image bytes] in that
	 * order. A missing "key" produces an error alert instead.
	 */
	public static ArrayList<Action> handleGetCaptcha(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("Get Captcha FAIL (%d)", status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			String key = DataConvertUtil.getStringValue(respMap, "key");
			
			byte[] img;
			List list2 = DataConvertUtil.getList(respMap, "img");
			if (list2 != null) 
			{
				img = new byte[list2.size()];
				int n = 0;
				for (Object object : list2) 
				{
					byte b = DataConvertUtil.getByteValue(object);
					img[n++] = b;
				}
			}
			else
			{
				img = new byte[0];
			}
			
			if (key != null && img != null)
			{
				Action action = new Action(GameAction.RESP_ACTION_GET_CAPTCHA);
				ArrayList<Object> tmplist = new ArrayList<Object>();
				tmplist.add(key);
				tmplist.add(img);
				action.list = tmplist;
				list.add(action);
			}
			else
			{
				String msg = String.format("Get Captcha ERROR (%d)", status);
				Action action = createShowAlertAction(msg, requesttype, status);
				list.add(action);
			}
		}
		return list;
	}
	
	/**
	 * Level and exp are read before controls run, because the controls overwrite them. Afterwards
	 * the sync time is refreshed, and the before and after values decide whether the commander-exp
	 * action is needed.
	 */
	public static ArrayList<Action> handleSyncCity(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String msg = String.format("%s (%d)", getNameFromCityReq(requesttype), status);
			Action action = createShowAlertAction(msg, requesttype, status);
			list.add(action);
		}
		else
		{
			//拦截服务器推送前获得用户的level和exp
			GameContext gContext = GameContext.getInstance();
			int nowLevel = gContext.player.getLevel();
			int nowexp = gContext.player.exp;
			//拦截服务器推送
			processingControl(respMap);
			//响应同步时间
			SyncManager.getInstance().updateSyncTime();
			
		    //是否有升级
			boolean ifLevelUp = false;
			// Example: level 5 with exp 90 before and level 6 with exp 10 after gives a level-up,
			// so int1 is 1. Same level with exp 90 to 120 gives int1 0. No change emits only the
			// resource-UI refresh.
			if (gContext.player.getLevel() > nowLevel)
				ifLevelUp = true;
			
			//是否有exp变化
			boolean ifExpUp = false;
			if (ifLevelUp)
				ifExpUp = true;
			else if (gContext.player.exp != nowexp)
				ifExpUp = true;
			
			//抛消息出去
			if (ifExpUp)
			{
				Action action = new Action(GameAction.RESP_ACTION_UPDATE_COMMANDER_EXP);
				action.int1 = ifLevelUp ? 1 : 0;
				list.add(action);
			}
			
			Action action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
			list.add(action);
		}
		return list;
	}
	

	/**
	 * Static handlers that turn one parsed server response into a list of UI actions. A negative
	 * status means failure and yields an alert or error action. Otherwise the response's controls are
	 * applied to the game state before the done actions are built.
	 */
//*****************************************************************************
//****************                 OFFICER BEGIN                 **************
//*****************************************************************************

	public static ArrayList<Action> handleOfficerRecruit(Map json, int req, Stage actorStage){
		// Applies the controls directly, then adds the recruited officer "oid" to
		// stockOfficerIDSet. That is an ArrayList, so an id already present is stored a second
		// time.
		int status = getJsonStatus(json);
		ArrayList<Action> list = new ArrayList<Action>();
		
		if (status < 0){
			String msg = String.format("OFFICER RECRUIT FAIL(%d)", status);
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
		}else{
			List<ClientControl> controlArray = GameDataParser.parseControlList(json);
			
			ControlProcessor cp = ControlProcessor.getInstance();
			cp.doControlList(controlArray);
			
			int officerID = DataConvertUtil.getIntValue(json, "oid");
			GameContext context = GameContext.getInstance();
			context.stockOfficerIDSet.add(officerID);
			
			Action action = new Action(GameAction.RESP_ACTION_OFFICER_RECRUITED);
			action.int0 = officerID;
			list.add(action);
		}
		
		return list;
	}
		
	/**
	 * Only Integer entries of "oidList" are handled. Each is dropped from the context's officers
	 * and from stockOfficerIDSet. The dismissed id list goes to the UI unchanged in action.list.
	 */
	public static ArrayList<Action> handleOfficerDismiss(Map json, int req, Stage actorStage){
		ArrayList<Action> list = new ArrayList<Action>();
		int status = getJsonStatus(json);
		if (status < 0){
			String msg = DataConvertUtil.getStringValue(json, "msg");
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
			
		}else{
			processingControl(json);
			
			List oidList = DataConvertUtil.getList(json, "oidList");
			
			GameContext context = GameContext.getInstance();
			ArrayList<Integer> stockOfficerIDSet = context.stockOfficerIDSet;
			
			if (oidList != null && stockOfficerIDSet != null){
				Iterator iterator = oidList.iterator();
				while (iterator.hasNext()) {  
					Object obj = iterator.next();
					if (obj instanceof Integer){
						int officerID = DataConvertUtil.getIntValue(obj);
						context.removeDismissOfficer(officerID);
						// remove is given the Integer object, so ArrayList removes by value.
						// Passing the int officerID would remove by position instead.
						stockOfficerIDSet.remove(obj);
					}
				}
			}
			
			Action action = new Action(GameAction.RESP_ACTION_DISMISS_OFFICER_DONE);
			action.list = oidList;
			list.add(action);
		}
		return list;
	}

	
	/**
	 * Applies controls, then copies "osur", "osuv" and "osuc" into int0 to int2 and boxes "osudc"
	 * into object0 for the star-upgrade result view.
	 */
	private static List<Action> handleOfficerUpgradeStar(Map json, int req, Stage actorStage){
		ArrayList<Action> list;
		int status = getJsonStatus(json);
		if (status < 0){
			list = handleErrorStatus(req, status, json, "Upgrade Star");
			
		}else{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_OFFICER_UPGRADE_STAR_DONE);
			action.int0 = DataConvertUtil.getIntValue(json, "osur");
			action.int1 = DataConvertUtil.getIntValue(json, "osuv");
			action.int2 = DataConvertUtil.getIntValue(json, "osuc");
			action.object0 = DataConvertUtil.getIntValue(json, "osudc");

			list = new ArrayList<Action>();
			list.add(action);
		}
		return list;
	}
	
	/**
	 * Taskforces are refreshed only when the reply carries "tList". parseTaskForceDic reads that
	 * key from the whole reply.
	 */
	private static List<Action> handleOfficerTransferExp(Map json, int req, Stage actorStage){
		ArrayList<Action> list;
		int status = getJsonStatus(json);
		if (status < 0){
			list = handleErrorStatus(req, status, json, "TransferExp");
		}else{
			ArrayList<ClientControl> controls = GameDataParser.parseControlList(json);
			ControlProcessor cp = ControlProcessor.getInstance();
			cp.doControlList(controls);
			
			if(DataConvertUtil.getMap(json, "tList")!=null){
				
				HashMap<Long,Taskforce> tfDic=GameDataParser.parseTaskForceDic(json);
				GameContext contex=GameContext.getInstance();
				contex.updateTaskforce(tfDic);
			}
		
			Action action = new Action(GameAction.RESP_ACTION_OFFICER_TRANSFER_EXP_DONE);
			
			list = new ArrayList<Action>();
			list.add(action);
		}
		return list;
	}
	
	/**
	 * Applies the controls directly; the done action carries no data, so the UI reads the changed
	 * officers from game state.
	 */
	private static List<Action> handleOfficerTransferStarExp(Map json, int req, Stage actorStage){
		ArrayList<Action> list;
		int status = getJsonStatus(json);
		
		if (status < 0){
			list = handleErrorStatus(req, status, json, "TransferStarExp");
			
		}else{
			ArrayList<ClientControl> controls = GameDataParser.parseControlList(json);
			ControlProcessor cp = ControlProcessor.getInstance();
			cp.doControlList(controls);
			
			Action action = new Action(GameAction.RESP_ACTION_OFFICER_TRANSFER_STAR_EXP_DONE);
			
			list = new ArrayList<Action>();
			list.add(action);
		}
		
		return list;
	}
	/**
	 * Failure goes through handleErrorStatus. Success applies controls and emits a bare done
	 * action.
	 */
	public static ArrayList<Action> handleUpdateNewStatus(Map json, int req, Stage actorStage)
	{
		ArrayList<Action> list;
		int status = getJsonStatus(json);
		
		if (status < 0){
			list = handleErrorStatus(req, status, json, "UPDATE_NEW_STAUTS");
		}
		else{
			
			processingControl(json);
			Action action = new Action(GameAction.RESP_UPDATE_NEW_STAUTS);
			list = new ArrayList<Action>();
			list.add(action);
			
		}
		
		return list;
	}
	
	
//*****************************************************************************
//****************                 Taskforce BEGIN                 **************
//*****************************************************************************

	public static ArrayList<Action> handleArrangeTaskforce(Map json, int req, Stage actorStage){
		ArrayList<Action> list;
		int status = getJsonStatus(json);
		
		if (status < 0){
			list = handleErrorStatus(req, status, json, "ARRANGE TASKFORCE");
			
		}else{
			
			handleArmyCountAndTaskforce(json);
			
			list = new ArrayList<Action>();
			
			Action saveFormationAction = new Action(GameAction.RESP_ACTION_SAVE_FORMATION_DONE);
			list.add(saveFormationAction);
			
			Action updateOfficerAction = new Action(GameAction.RESP_ACTION_UPDATE_OFFICER_INFO);
			list.add(updateOfficerAction);
			
			AlertView.showAlert(Language.LKString("UI_WORLD_FORMATION_DONE"), 4);
		}
		
		return list;
	}

	/**
	 * Merges the army counts and the single taskforce under "tf" into GameContext. When "tf" is
	 * absent, the lookup falls back to officer id 0.
	 */
	public static void handleArmyCountAndTaskforce(Map json)
	{
		GameContext context = GameContext.getInstance();
		
		Map newArmyCountDic = GameDataParser.parseArmyCountList(json);
		context.updateArmyCount(newArmyCountDic);
		
		Map tfDic=DataConvertUtil.getMap(json, "tf");
		Taskforce newTF = GameDataParser.parseTaskforceLongData(tfDic);
		
		int officerID = 0;
		if (newTF != null)
		{
			officerID = newTF.getOfficerID();
		}

		// An existing taskforce for the officer is updated through updateTaskforceInfo rather than
		// replaced by the newly parsed object; setTaskforce is used only when none is stored.
		Taskforce contextTF = context.getTaskforce(officerID);
		if (contextTF == null)
		{
			context.setTaskforce(newTF);
		}
		else
		{
			context.updateTaskforceInfo(newTF, contextTF);
		}
	}

	/**
	 * Does the same merge as handleArmyCountAndTaskforce for every map in "tfll", skipping entries
	 * that are not maps. "tfll" must be present, because its iterator is taken without a null
	 * check.
	 */
	public static ArrayList<Action> handleArrangeTaskforceDic(Map json, int req, Stage actorStage)
	{
		ArrayList<Action> list;
		int status = getJsonStatus(json);
		
		if (status < 0){
			list = handleErrorStatus(req, status, json, "ARRANGE TASKFORCE");
			
		}else{
			
			GameContext context = GameContext.getInstance();
			
			HashMap<Integer, Integer> newArmyCountDic = GameDataParser.parseArmyCountList(json);
			context.updateArmyCount(newArmyCountDic);
			
			
			List taskForceArray=DataConvertUtil.getList(json, "tfll");
			
			Iterator iterator = taskForceArray.iterator();
			while (iterator.hasNext()) {  
				Object obj = iterator.next();
				if (obj instanceof Map){
						
					Map tfDic =  (Map)obj;
					
					Taskforce newTF = GameDataParser.parseTaskforceLongData(tfDic);
					
					Taskforce contextTF = context.getTaskforce(newTF.getOfficerID());
					if (contextTF == null)
					{
						context.setTaskforce(newTF);
					}
					else
					{
						context.updateTaskforceInfo(newTF, contextTF);
					}
					
				}
			}

			
			list = new ArrayList<Action>();
			Action saveFormationAction = new Action(GameAction.RESP_ACTION_SAVE_FORMATION_DONE);
			list.add(saveFormationAction);
		}
		
		return list;
	}

	/**
	 * Success carries no data; the saved layout is already on the client.
	 */
	public static ArrayList<Action> handleSaveMatrix(Map json, int req,	Stage actorStage) 
	{
		ArrayList<Action> list;
		int status = getJsonStatus(json);
		
		if (status < 0)
		{
			list = handleErrorStatus(req, status, json, "ARRANGE TASKFORCE");
		}
		else
		{
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_SAVE_MATRIX_DONE);
			list.add(action);
		}
		
		return list;
	}

	/**
	 * The world formation parsed from the reply travels as a SparseArray in object0.
	 */
	public static ArrayList<Action> handleGetMatrix(Map json, int req, Stage actorStage) 
	{
		ArrayList<Action> list;
		int status = getJsonStatus(json);
		
		if (status < 0)
		{
			list = handleErrorStatus(req, status, json, "ARRANGE TASKFORCE");
		}
		else
		{
			SparseArray<FormationItem> formationData = GameDataParser.parseFormationForWorld(json);
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_GET_MATRIX_DONE);
			action.object0 = formationData;
			list.add(action);
		}
		
		return list;
	}

//*****************************************************************************
//****************                  MAIL BEGIN                   **************
//*****************************************************************************

	public static ArrayList<Action> handleReadMail(Map json, int req, Stage actorStage){
		int status = getJsonStatus(json);
		ArrayList<Action> list = new ArrayList<Action>();
		
		if (status < 0){
			String msg = DataConvertUtil.getStringValue(json, "msg");
			if (msg == null){
				msg = String.format("SAVE READ_FLAG FAIL(%d)", status);
			}
			
			
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
			
		}
		
		return list;
	}
	
	/**
	 * On success parseMailBox stores the mailbox in shared state, and the done action carries no
	 * data.
	 */
	public static ArrayList<Action> handleLoadInboxMail(Map json, int req, Stage actorStage){
		ArrayList<Action> list = new ArrayList<Action>();
		int status = getJsonStatus(json);
		
		if (status < 0){
			String msg = DataConvertUtil.getStringValue(json, "msg");
			if (msg == null){
				msg = String.format("LOAD MAILBOX FAIL(%d)", status);
			}
			
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
			
		}else{
			GameDataParser.parseMailBox(json);
			
			Action action = new Action(GameAction.RESP_ACTION_LOAD_MAILBOX_DONE);
			list.add(action);
		}
		
		return list;
	}
	
	/**
	 * After the controls are applied, a resource refresh comes before the send-done action, so the
	 * UI shows the new amounts first.
	 */
	public static ArrayList<Action> handleSendMail(Map json, int req, Stage actorStage){
		ArrayList<Action> list = new ArrayList<Action>();
		int status = getJsonStatus(json);
		
		if (status < 0){
			String msg = DataConvertUtil.getStringValue(json, "msg");
			if (msg == null){
				msg = String.format("SEND MAIL FAIL(%d)", status);
			}
			
			
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
			
		}else{
			
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
			list.add(action);
			
			action = new Action(GameAction.RESP_ACTION_SEND_MAIL_DONE);
			list.add(action);
		}
		
		return list;
	}
	
	/**
	 * After the controls are applied, parseItemAddControl checks the same controls for a shareable
	 * item. The mail id "id" is returned in int0 of the accept-done action.
	 */
	public static ArrayList<Action> handleAcceptMail(Map json, int req, Stage actorStage){
		ArrayList<Action> list = new ArrayList<Action>();
		int status = getJsonStatus(json);
		
		if (status < 0){
			String msg = DataConvertUtil.getStringValue(json, "msg");
			if (msg == null){
				msg = String.format("ACCEPT MAIL FAIL(%d)", status);
			}
			
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
			
		}else{
			List<ClientControl> controlArray = processingControl(json);
			parseItemAddControl(controlArray);
			
			Action action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
			list.add(action);
			
			int mailID = DataConvertUtil.getIntValue(json, "id");
			action = new Action(GameAction.RESP_ACTION_ACCEPT_MAIL_DONE);
			action.int0 = mailID;
			list.add(action);
		}
		
		return list;
	}
	
	/**
	 * Applies controls, refreshes resources, and returns the deleted mail id "id" in int0.
	 */
	public static ArrayList<Action> handleDeleteMail(Map json, int req, Stage actorStage){
		ArrayList<Action> list = new ArrayList<Action>();
		int status = getJsonStatus(json);
		
		if (status < 0){
			String msg = DataConvertUtil.getStringValue(json, "msg");
			if (msg == null){
				msg = String.format("DELETE MAIL FAIL(%d)", status);
			}
			
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
			
		}else{
			
			
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
			list.add(action);
			
			int mailID = DataConvertUtil.getIntValue(json, "id");
			action = new Action(GameAction.RESP_ACTION_DELETE_MAIL_DONE);
			action.int0 = mailID;
			list.add(action);
		}
		
		return list;
	}
	
//*****************************************************************************
//****************                  ARMY BEGIN                   **************
//*****************************************************************************

	public static String getNameFromArmyReq(int req){
		// Label for army alerts. Any other request gives "UNKNOWN_REQ-<req>", for example 42 gives
		// "UNKNOWN_REQ-42".
		if (RequestType.REQ_ARMY_DISMISS == req){
			return new String("DISMISS ARMY");
		}else if (RequestType.REQ_ARMY_RECRUIT == req){
			return new String("RECRUIT ARMY");
		}else{
			return String.format("UNKNOWN_REQ-%d",req);
		}
	}
	
	/**
	 * The name is worked out before the status check, so the failure text names the army request.
	 * Success applies controls and refreshes army count, then resources.
	 */
	public static ArrayList<Action> handleArmy(Map json, int req, Stage actorStage){
		ArrayList<Action> list = new ArrayList<Action>();
		int status = getJsonStatus(json);
		String name = getNameFromArmyReq(req);
		if (status < 0){
			String msg = String.format("%s FAIL(%d)", name, status);
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
			
		}else{
			
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_UPDATE_ARMY_COUNT);
			list.add(action);
			
			action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
			list.add(action);
		}
		
		return list;
	}
	
//*****************************************************************************
//****************                 Quest BEGIN                 **************
//*****************************************************************************

	public static ArrayList<Action> handleGetQuestReward(Map json, int req, Stage actorStage){
		ArrayList<Action> list = new ArrayList<Action>();
		int status = getJsonStatus(json);
		
		if (status < 0){
			String msg = String.format("QUEST FAIL(%d)", status);
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
			
		}else{
			int questID = DataConvertUtil.getIntValue(json, "qid");
			
			GameContext context = GameContext.getInstance();
			context.cityQuest.setQuestID(questID, (byte)7);
			int preLevel = context.player.getLevel();

			processingControl(json);
			
			int currLevel = context.player.getLevel();
			
			Action action = new Action(GameAction.RESP_ACTION_QUEST_REWARD_DONE);
			action.int1 = questID;
			action.int2 = currLevel - preLevel;
			list.add(action);
			
			context.awardQuestID = questID;
			
			action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
			action.int2 = 255;
			list.add(action);
		}
		
		return list;
	}
	
	/**
	 * Applies controls, army counts and quest state "qs" for quest "qid", then the taskforce under
	 * "tf". "tf" must be present, because its officer id is read without a null check.
	 */
	private static List<Action> handleQuestMission(Map json, int reqType, Stage actorStage){
		ArrayList<Action> list = new ArrayList<Action>();
		int status = getJsonStatus(json);
		
		if (status < 0){
			String msg = String.format("QUEST FAIL(%d)", status);
			Action action = createShowAlertAction(msg, reqType, status);
			list.add(action);
			
			return list;
			
		}else{
			ArrayList<ClientControl> controls = GameDataParser.parseControlList(json);
			ControlProcessor cp = ControlProcessor.getInstance();
			cp.doControlList(controls);
			
			
			GameContext context =GameContext.getInstance();
			
			int questID = DataConvertUtil.getIntValue(json, "qid");
			
			int questStatus = DataConvertUtil.getIntValue(json, "qs");
			
			HashMap<Integer, Integer> map = GameDataParser.parseArmyCountList(json);
			context.updateArmyCount(map);
			
			context.cityQuest.setQuestID(questID, (byte)questStatus);
			
			
			Map tfDic=DataConvertUtil.getMap(json, "tf");
			
			Taskforce taskforce = GameDataParser.parseTaskforceLongData(tfDic);
			
			Taskforce tf = context.getTaskforce(taskforce.getOfficerID());
			if (tf == null)
			{
				context.setTaskforce(taskforce);
			}
			else
			{
				context.updateTaskforceInfo(taskforce, tf);
			}
			
			
			Action action = new Action(GameAction.RESP_ACTION_QUEST_MISSION_DONE);
			action.int0 = questID;
			
			Map battleJson=DataConvertUtil.getMap(json, "br");
			// A non-empty "br" attaches the battle record. When "bs" parses, the event goes to
			// object1, to the world battle events and to BattleEventList.
			if (battleJson != null && battleJson.size() > 0){  //don't process null
				action.object0 = battleJson;
				
				Map battleData=DataConvertUtil.getMap(json, "bs");
				BattleEvent battleEvent = GameDataParser.parseBattleShortData(battleData);
				if (battleEvent != null){
					action.object1 = battleEvent;
					context.addWorldBattleEvent(battleEvent);
					
					if (context.BattleEventList == null){
						context.BattleEventList = new ArrayList<BattleEvent>();
					}
					
					context.BattleEventList.add(battleEvent);
				}
			}
			list.add(action);
		}
		
		return list;
	}
		
//*****************************************************************************
//****************                 Ranking BEGIN                 **************
//*****************************************************************************
	
	private static void parseSelfRank(Map json, int type, int country){
		GameContext context = GameContext.getInstance();
		//for self data
		if (country == context.player.country
			|| country == 3
			|| country == 4
			|| country == 5){
			
			
			List jsonArray=DataConvertUtil.getList(json, "rlist");
			
			Iterator iterator = jsonArray.iterator();
			while (iterator.hasNext()) {  
				Object obj = iterator.next();
				
				if (obj instanceof Map){
					List selfArray=DataConvertUtil.getList((Map)obj, "self");
				
					if (selfArray != null && selfArray.size() >= 4){
						int rank = 0;
						int value = 0;
						
						// The value comes from index 4 for type 4 and from index 2 otherwise.
						// Example: type 6, country 4, self [12, 0, 340, ...] sets arenaSoloRank 12
						// and arenaSoloValue 340.
						int valueIndex = 0;
						if (type == 4){
							valueIndex = 4;
						}else{
							valueIndex = 2;
						}
						
						rank = DataConvertUtil.getIntValue(selfArray, 0);
						value = DataConvertUtil.getIntValue(selfArray, valueIndex);
						
						// Types 4, 5 and 6 write to different player fields. The split is country
						// 3 for types 4 and 5, and country 4 for type 6. Other types read the row
						// but store nothing.
						if (type == 4){
							if (country == 3){
								context.player.allianceAllRank = rank;
								context.player.allianceAllValue = value;
							}else{
								context.player.allianceCountryRank = rank;
								context.player.allianceCountryValue = value;
							}
						}
						
						if (type == 5){
							if (country == 3){
																
								context.player.countryRank = rank;
							}else{																
								context.player.countryRankAll = rank;
							}
						}
						
						if (type == 6){
							if (country == 4){ 
								context.player.arenaSoloRank = rank;
								context.player.arenaSoloValue = value;											
							}else{
								context.player.arenaGroupRank = rank;
								context.player.arenaGroupValue = value;
							}
						}
					}//if(selfArray !=null )
				}//if(obj instanceof Map)
			}
		}
	}
	
	/**
	 * parseRankingData returns type and country through the two-slot result array. The cache key
	 * packs them as (type << 8) | country: type 5 and country 3 give 1283. This requires the
	 * country to fit in eight bits.
	 */
	public static ArrayList<Action> handleRanking(Map json, int req, Stage actorStage){
		int[] result = new int[2];
		ArrayList rankingData = GameDataParser.parseRankingData(json, result);
		
		GameContext context = GameContext.getInstance();
		int type = result[0];
		int country = result[1];
		context.setRankingResult(rankingData, (type << 8) | country);   //combination
		
		parseSelfRank(json, type, country);

		Action action = new Action(GameAction.RESP_ACTION_RANKING_LOADED);
		ArrayList<Action> list = new ArrayList<Action>();
		list.add(action);
		
		return list;
	}

//*****************************************************************************
//****************                 Item BEGIN                 **************
//*****************************************************************************

	private static List<Action> handleConfirmItemSpecial(Map json, int req, Stage actorStage){
		int status = getJsonStatus(json);
		
		ArrayList<Action> list;
		if (status < 0){
			list = handleErrorStatus(req, status, json, "Upgrade ITEM Special");
		}else{
			
			ArrayList<ClientControl> controls = GameDataParser.parseControlList(json);
			ControlProcessor cp = ControlProcessor.getInstance();
			cp.doControlList(controls);
			
			
			int slot = DataConvertUtil.getIntValue(json, "slot", 0);
			int oid = DataConvertUtil.getIntValue(json, "oid", 0);
			
			GameContext context = GameContext. getInstance();
			PlayerItem playerItem = context.getItemBySlot(slot, oid);
			
			DesignData data = DesignData.getInstance();
			data.getItemData(playerItem.itemID);
			
		    List<Integer> indexlist = DataConvertUtil.getList(json, "xli");
			 
			
			Action action = new Action(GameAction.RESP_ACTION_CONFIRM_ITEM_SPECIAL_DONE);
			action.object0 = playerItem;
			action.list = indexlist;
			
			list = new ArrayList<Action>();
			list.add(action);
		}
		return list;		
	}
	
	/**
	 * The item's grade from design data is needed to parse the candidate powers in "tspList". The
	 * resulting map goes in object1, the item in object0 and the "xli" indices in list.
	 */
	private static List<Action> handleUpgradeItemSpecial(Map json, int req, Stage actorStage){
		GameContext context = GameContext.getInstance();
		int status = getJsonStatus(json);
		
		ArrayList<Action> list;
		if (status < 0){
			list = handleErrorStatus(req, status, json, "Upgrade ITEM Special");
		}else{
			
			ArrayList<ClientControl> controls = GameDataParser.parseControlList(json);
			ControlProcessor cp = ControlProcessor.getInstance();
			cp.doControlList(controls);
			
			
			int slot = DataConvertUtil.getIntValue(json, "slot", 0);
			int oid = DataConvertUtil.getIntValue(json, "oid", 0);
			
			
			PlayerItem playerItem = context.getItemBySlot(slot, oid);
			
			DesignData data = DesignData.getInstance();
			Item itemData = data.getItemData(playerItem.itemID);
			
			int grade = itemData.grade;
			
			Map<Integer, List<Power>> specialPowerList = GameDataParser.parserItemPowers(DataConvertUtil.getList(json, "tspList"), grade);
			 
			List<Integer> indexlist = DataConvertUtil.getList(json, "xli");
			 
			
			Action action = new Action(GameAction.RESP_ACTION_UPGRADE_ITEM_SPECIAL_DONE);
			action.object0 = playerItem;
			action.object1 = specialPowerList;
			action. list = indexlist;
			
			list = new ArrayList<Action>();
			list.add(action);
		}
		return list;		
	}
	
	
	/**
	 * Applies controls and checks them for a shareable item; the done action carries no data.
	 */
	private static List<Action> handleUpgradeItem(Map json, int req, Stage actorStage){
		int status = getJsonStatus(json);
		
		ArrayList<Action> list;
		if (status < 0){
			list = handleErrorStatus(req, status, json, "Upgrade ITEM");
		}else{
			
			
			List<ClientControl> controlArray = processingControl(json);
			parseItemAddControl(controlArray);
			
			
			Action action = new Action(GameAction.RESP_ACTION_UPGRADE_ITEM_DONE);
			
			list = new ArrayList<Action>();
			list.add(action);
		}
		return list;		
	}
	

	/**
	 * The gem cost is measured as the drop in city gems across the control update. For example,
	 * 500 before and 380 after gives int1 120. "fc" goes to int0.
	 */
	private static List<Action> handleEnhanceItem(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "Enhance ITEM");
		}
		
		int preGem = GameContext.getInstance().city.cityResource.gem;
		ArrayList<ClientControl> controls = GameDataParser.parseControlList(json);
		ControlProcessor cp = ControlProcessor.getInstance();
		cp.doControlList(controls);
		int currGem = GameContext.getInstance().city.cityResource.gem;
		
		Action action = new Action(GameAction.RESP_ACTION_ENHANCE_ITEM_DONE);
		action.int0 = DataConvertUtil.getIntValue(json, "fc");
		action.int1 = preGem - currGem;
		ArrayList<Action> list = new ArrayList<Action>();
		list.add(action);
		return list;
	}
	
	/**
	 * The item id "buyid" is read before controls are applied. A localized success alert shows at
	 * once, apart from the returned refresh and buy-done actions.
	 */
	public static ArrayList<Action> handleBuyItem(Map json, int req, Stage actorStage){
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "BUY ITEM");
		}
		int itemIDObj = DataConvertUtil.getIntValue(json, "buyid");
		ArrayList<ClientControl> controlArray = processingControl(json);
		parseItemAddControl(controlArray);
		
		Action action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
		ArrayList<Action> list = new ArrayList<Action>();
		list.add(action);
		
		action = new Action(GameAction.RESP_ACTION_BUY_DONE);
		action.int0 = itemIDObj;
		list.add(action);
		
		AlertView.showAlert(Language.LKString("PURCHASE_SUCCESS"), 6);
		return list;
	}
	
	
	/**
	 * The success message is built with the three-argument alert, then int1 is changed from 4 to
	 * 10. Storehouse and resource refreshes follow it.
	 */
	public static ArrayList<Action> handleSellItem(Map json, int req, Stage actorStage){
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "SELL ITEM");
		}
		
		processingControl(json);
		ArrayList<Action> list = new ArrayList<Action>();
		Action action = createShowAlertAction(Language.LKString("SELL_SUCCESS"), req, status);
		action.int1 = 10;
		list.add(action);
		action = new Action(GameAction.RESP_ACTION_REFRESH_STOREHOUSE);
		list.add(action);
		action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
		list.add(action);
		return list;
	}
	
	public static ArrayList<Action> handleUseItem(Map json, int req, Stage actorStage){
		// The loading view with id 7777 is removed first, whether the request succeeded or failed.
		View loadingview = MainController.mainView.findViewById(7777);
		if(loadingview != null && loadingview instanceof LoadingView) {
			((LoadingView)loadingview).removeFromSuperView();
		}
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "USE ITEM");
		}
		
		// Chat in the reply is delivered before the controls are touched.
		handleChat(json);
		
		GameContext context = GameContext.getInstance();
		CityData city = context.city;
		
		ArrayList<ClientControl> controlArray = GameDataParser.parseControlList(json);
		ControlProcessor cp = ControlProcessor.getInstance();
		
		// The reward popup and shareable-item check run before the controls are applied, because
		// the popup compares the new absolute values with the current state. The list is then
		// sorted so zero-valued alter controls run last.
		handleRewardFromControl(controlArray);
		parseItemAddControl(controlArray);
		
		Collections.sort(controlArray, clientControlComparator);
		cp.doControlList(controlArray);
		
		{
			// A new display name "dn" renames both the player and the city. The icon changes only
			// when "icon" is positive.
			String newName = DataConvertUtil.getStringValue(json, "dn");
			int newIcon = DataConvertUtil.getIntValue(json, "icon");
			Player player = context.player;
			if(newName != null) {
				player.name = newName;
				city.name = newName;
			}
			if(newIcon > 0)  {
				player.icon = newIcon;
			}
		}
		
		ArrayList<Action> list = new ArrayList<Action>();
		
		Action action = new Action(GameAction.RESP_ACTION_REFRESH_STOREHOUSE);
		list.add(action);
		action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
		list.add(action);
		return list;
	}
	
	
	/**
	 * Shows the reward popup by default.
	 */
	protected static void handleRewardFromControl(ArrayList<ClientControl> controlArray) {
		handleRewardFromControl(controlArray, true);
	}
	
	/**
	 * Builds a reward popup by comparing each control's new absolute value with the current state,
	 * so it must run before the controls are applied. Rewards are written as id and amount pairs
	 * into an array with two slots per control. Unused slots stay zero.
	 */
	protected static void handleRewardFromControl(ArrayList<ClientControl> controlArray, boolean showAlter) {
		
		List<ClientControl> sequenceControlArray = new ArrayList<ClientControl>();
		OfficerAlterControl firstControl = null;
		for(ClientControl clientControl : controlArray) {
			if(clientControl instanceof OfficerAlterControl == false) {
				sequenceControlArray.add(clientControl);
				continue;
			}
			// The first officer control keeps its place. A later officer control with a larger
			// alterType jumps to the front of the list, ahead of everything collected so far.
			if(firstControl == null) {
				firstControl = (OfficerAlterControl) clientControl;
				sequenceControlArray.add(clientControl);
				continue;
			}
			if(firstControl.alterType < clientControl.alterType) {
				sequenceControlArray.add(0, clientControl);
			}else {
				sequenceControlArray.add(clientControl);
			}
		}
		
		// Room for one id/amount pair per control; each reward takes two consecutive slots.
		final int[] rewards = new int[2 * sequenceControlArray.size()];
		int rewardIndex = 0;
		boolean isOverflow = false;
		
		GameContext context = GameContext.getInstance();
		DesignData data = DesignData.getInstance();
		CityData city = context.city;
		
		int officerID = 0;
		int grade = 0;
		int exp = 0;
		int newExp = 0;
		int level = 0;
		int newLevel = 0;
		
		for(ClientControl clientControl : sequenceControlArray) {
			if(clientControl instanceof AlterControl) {
				AlterControl control = (AlterControl) clientControl;
				switch (control.alterType) {
				// Resource types 1 to 5 and 201 report the gain over the city's current value.
				// Type 201 is written with id 8. Example: alterValue 1500 with 1200 held gives the
				// pair (type, 300).
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 201:{
				    int addValue = control.alterValue - city.getResourceValue(control.alterType);
					if(addValue > 0) {
						if(control.alterType == 201) {
						   rewards[rewardIndex++] = 8;
						}else {	
					       rewards[rewardIndex++] = control.alterType;
						}
					    rewards[rewardIndex++] = addValue == 0 ? -255 : addValue;
					}
				}break;
				// An item counts as fully new when its bag slot is empty or holds a different
				// item. Otherwise only the increase counts: the same item held 3 times with
				// alterValue 5 gives 2.
				case 61: {
					PlayerItem item = city.getItemWithBagPos(control.bagPos);
					int itemID = control.playerItem.itemID;
					int alterValue = 0;
					if(item == null || item.itemID != itemID) {
						alterValue = control.alterValue;
					}else {
						int itemCount = item.itemCount;
						alterValue = control.alterValue - itemCount;
					}
					if(alterValue > 0) {
						rewards[rewardIndex++] = itemID;
						rewards[rewardIndex++] = alterValue;
					}
				}break;

				default:
					break;
				}
			}else if(clientControl instanceof OfficerAlterControl){
				OfficerAlterControl control = (OfficerAlterControl) clientControl;
				switch (control.alterType) {
				// Officer types 1 and 2 only record the officer's grade with its current and new
				// exp or level. The gain is worked out after the switch.
				case 1:{
					officerID = control.officerID;
					Officer officer = control.getOfficer(context);
					if(officer != null) {
						grade = officer.getOfficerGrade();
						exp = officer.exp;
						newExp = control.alterValue;
					}
				}break;
				case 2:{
					officerID = control.officerID;
					Officer officer = control.getOfficer(context);
					if(officer != null) {
						grade = officer.getOfficerGrade();
						level = officer.getLevel();
						newLevel = control.alterValue;
					}
				}break;
				// A new officer is reported as the pair (officer id, 1).
				case 7: {
					rewards[rewardIndex++] = control.officerID;
					rewards[rewardIndex++] = 1;
				}break;
				// Packs the count into the high 16 bits and the officer id into the low 16 bits:
				// alterValue 2 and officerID 300 give (2 << 16) | 300 = 131372.
				case 64: {
					int count = control.alterValue << 16;
					rewards[rewardIndex++] = control.alterType;
					rewards[rewardIndex++] = count | control.officerID;
				}break;

				default:
					break;
				}
			}else if(clientControl instanceof ArmyAlterControl) {
				ArmyAlterControl control = (ArmyAlterControl) clientControl;
				if(!control.isAddUnit()) {
					break;
				}
				ArmyData army = context.getArmy(control.alterType);	
				int count = 0;
				if(army != null) {
					count = army.count;
				}
				// A zero army gain is still recorded, with -255 as the amount marker instead of 0.
				int addValue = control.alterValue - count;
				if(addValue >= 0) {
				   rewards[rewardIndex++] = control.alterType;
				   rewards[rewardIndex++] = addValue == 0 ? -255 : addValue;
				}
			}
			// Once an officer control has been seen, this check repeats for each later control.
			// The exp gained is the exp difference plus the rank exp of each level crossed: level
			// 3 to 5 adds the rank exp for levels 4 and 5. A total of zero shows the officer-card
			// alert.
			if(officerID != 0) {
				int addExp =  newExp - exp;
				if(level < newLevel) {
					while (level < newLevel) {
						level ++;
						OfficerRank rank = data.getOfficerRank(level, grade);
						if(rank != null) {
							addExp += rank.exp;
						}
					}
				}
				if(addExp == 0) {
					AlertView.showAlert(Language.LKString("ALERT_OFFICER_CARD"), 2);
				}
			}
		}
		// RewardData keeps only the first six pairs, so the popup cannot show the rest.
		isOverflow = rewardIndex > 2 * RewardData.REWARD_DATA_ITEM_COUNT;
		// The whole array goes to RewardData, which keeps only the first six pairs.
		if(isOverflow) {
			AlertView.showAlert(Language.LKString("ALERT_QUEST_8"), 2);
		}
		// The popup is built on the UI thread. rewards is final so the Runnable can capture it.
		if(rewardIndex > 0 && showAlter) {
		   MainController.runOnUiThread(new Runnable(){
			 @Override
			public void run() {
				AlertView.showAlertByReward(new RewardData(rewards), 11);
			}
		   });
		}
	}
	
	/**
	 * ControlProcessor.findEquipInfo reads the target position from the controls just applied. The
	 * highlight action carries it in int0, with int1 set to 1.
	 */
	public static ArrayList<Action> handleEquipItem(Map json, int req, Stage actorStage){
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "BUY ITEM");
		}
		
		ArrayList<ClientControl> controlArray = processingControl(json);
		int toPos = ControlProcessor.findEquipInfo(controlArray);
		
		ArrayList<Action> list = new ArrayList<Action>();
		Action action = new Action(GameAction.RESP_ACTION_REFRESH_STOREHOUSE);
		list.add(action);
		action = new Action(GameAction.RESP_ACTION_HIGHLIGHT_ITEM);
		action.int0 = toPos;
		action.int1 = 1;
		list.add(action);
		return list;
	}
	
	
	/**
	 * Defaults to no reward popup.
	 */
	private static ArrayList<ClientControl> processingControl(Map json) {
		return processingControl(json, false);
	}
	
	/**
	 * Parses and applies the reply's controls and returns them, so callers can inspect what
	 * changed. With the flag set, the reward popup is built before the controls are applied, which
	 * is the order handleRewardFromControl needs.
	 */
	private static ArrayList<ClientControl> processingControl(Map json, boolean handleRewardFromControl){
		ArrayList<ClientControl> controlArray = GameDataParser.parseControlList(json);
		if(handleRewardFromControl) {
			handleRewardFromControl(controlArray);
		}
		ControlProcessor cp = ControlProcessor.getInstance();
		cp.doControlList(controlArray);
		return controlArray;
	}
	
	/**
	 * After controls are applied, the highlight action gets -1 in int0 instead of a bag position.
	 */
	public static ArrayList<Action> handleDiscardItem(Map json, int req, Stage actorStage){
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "DISCARD ITEM");
		}
		processingControl(json);
		ArrayList<Action> list = new ArrayList<Action>();
		Action action = new Action(GameAction.RESP_ACTION_REFRESH_STOREHOUSE);
		list.add(action);
		action = new Action(GameAction.RESP_ACTION_HIGHLIGHT_ITEM);
		action.int0 = -1;
		list.add(action);
		return list;
	}
	
	/**
	 * Applies controls, then refreshes resources before the research view.
	 */
	public static ArrayList<Action> handleResearch(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "RESEARCH");
		}
		processingControl(json);
		ArrayList<Action> list = new ArrayList<Action>();
		Action action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
		list.add(action);
		action = new Action(GameAction.RESP_ACTION_REFRESH_RESEARCH);
		list.add(action);
		return list;
	}
	
	/**
	 * A page merges into the stored alliances of country "ctr" without clearing them, and only
	 * when "size" is positive, so an empty page changes nothing. The total "sum" is stored in
	 * every success case.
	 */
	public static ArrayList<Action> handleLoadAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "LOAD ALLIANCE");
		}
		
		ArrayList<Alliance> allianceArray = GameDataParser.parseAllianceList(json);
		GameContext context = GameContext.getInstance();
		int pageCount = DataConvertUtil.getIntValue(json, "size");
		int sumCount = DataConvertUtil.getIntValue(json, "sum");
		int countryID = DataConvertUtil.getIntValue(json, "ctr");
		
		if(pageCount > 0){
			context.updateAllianceArrayWithoutClean(allianceArray, countryID);
		}
		context.setSumAlliance(countryID, sumCount);
		ArrayList<Action> list = new ArrayList<Action>();
		Action action = new Action(GameAction.RESP_ACTION_REFRESH_ALLIANCE_LIST);
		list.add(action);
		return list;
	}
	
	/**
	 * Writes the new level "lv" into the player's own alliance, which must exist. Returns a detail
	 * refresh followed by the upgrade-done action.
	 */
	public static ArrayList<Action> handleUpgradeAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "UpgradeAlliance");
		}
		
		GameContext context = GameContext.getInstance();
		Alliance alliance = context.getMyAlliance();
		alliance.level = DataConvertUtil.getIntValue(json, "lv");
		AlertView.showAlert(String.format(Language.LKString("UI_ALLIANCE_LEVEL_UP"), alliance.level, 4));
		
		ArrayList<Action> list = new ArrayList<Action>();
		Action action = new Action(GameAction.RESP_ACTION_REFRESH_MY_ALLIANCE_DETAIL);
		list.add(action);
		action = new Action(GameAction.RESP_ACTION_UPGRADE_ALLIANCE_DONE);
		list.add(action);
		return list;
	}
	
	/**
	 * Stores the parsed alliance under its country and links the player's city to it by id and
	 * name. The alliance goes to the UI in object0.
	 */
	public static ArrayList<Action> handleAcceptAllianceInvite(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "GetAllianceInviteMessage");
		}
		
		ArrayList<Action> list = new ArrayList<Action>();
		Alliance alliance = GameDataParser.parseAlliance(DataConvertUtil.getMap(json, "ai"), true);
		GameContext.getInstance().addAlliance(alliance, alliance.countryID);
		GameContext context = GameContext.getInstance();
		context.city.allianceID = alliance.allianceID;
		context.city.allianceName = alliance.name;
		
		Action action = new Action(GameAction.RESP_ACTION_ACCEPT_ALLIANCE_INVITE_DONE);
		action.object0 = alliance;
		list.add(action);
		return list;
	}
	
	/**
	 * Controls are applied only when the reply carries some; the done action carries no data.
	 */
	public static ArrayList<Action> handleAllianceDonatedBuildingMaterials(Map json, int req, Stage actorStage) {
		
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "AllianceDonatedBuildingMaterials");
		}
		List<ClientControl> controlArray = GameDataParser.parseControlList(json);
		ArrayList<Action> list = new ArrayList<Action>();
		if(controlArray != null && controlArray.size() > 0){
			ControlProcessor cp = ControlProcessor.getInstance();
			cp.doControlList(controlArray);
		}
		Action action = new Action(GameAction.RESP_ACTION_DONATED_BUILDINGMATERIALS_DONE);
		list.add(action);
		
		return list;
	}
	
	/**
	 * The reward "dor" goes in int1. When "mlist" is present, the member list is parsed with the
	 * city's alliance name and put in action.list.
	 */
	public static ArrayList<Action> handleAllianceDonatedTribute(Map json, int req, Stage actorStage) {
		
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "AllianceDonatedTribute");
		}
		List<ClientControl> controlArray = GameDataParser.parseControlList(json);
		ArrayList<Action> list = new ArrayList<Action>();
		if(controlArray != null && controlArray.size() > 0){
			ControlProcessor cp = ControlProcessor.getInstance();
			cp.doControlList(controlArray);
		}
		Action action = new Action(GameAction.RESP_ACTION_DONATED_TRIBUTE);
		int reward = DataConvertUtil.getIntValue(json, "dor");
		action.int1 = reward;
		
		{
			List memberList = DataConvertUtil.getList(json, "mlist");

			if (memberList != null) {
				action.list = GameDataParser
						.parseAllianceMemberList(memberList,
								0, GameContext.getInstance().city.allianceName,0);
			}
		}
		
		list.add(action);
		
		return list;
	}
	
	/**
	 * Controls are applied only when the reply carries some, then a bare done action is returned.
	 */
	public static ArrayList<Action> handleAllianceMedalToUpgradeArmy(Map json, int req, Stage actorStage) {
		
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "AllianceDonatedBuildingMaterials");
		}
		List<ClientControl> controlArray = GameDataParser.parseControlList(json);
		ArrayList<Action> list = new ArrayList<Action>();
		if(controlArray != null && controlArray.size() > 0){
			ControlProcessor cp = ControlProcessor.getInstance();
			cp.doControlList(controlArray);
		}
		Action action = new Action(GameAction.RESP_ACTION_ALLIANCE_MEDAL_TO_UPGRADE_ARMY_DONE);
		list.add(action);
		
		return list;
	}
	
	/**
	 * Also serves send-message replies in the dispatcher. Applies controls, then the parsed
	 * message list goes in object0.
	 */
	public static ArrayList<Action> handleGetAllianceLeaveMessage(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "GetAllianceLeaveMessage");
		}
		
		processingControl(json);
		
		ArrayList<AllianceLeaveMessage> msgArray = GameDataParser.parseAllianceLeaveMessageList(json);
		ArrayList<Action> list = new ArrayList<Action>();
		Action action = new Action(GameAction.RESP_ACTION_GET_ALLIANCE_LEAVE_MESSAGE_DONE);
		action.object0 = msgArray;
		list.add(action);
		return list;
	}
	
	/**
	 * Parses the alliances waiting for approval into object0 without storing them in the context.
	 */
	public static ArrayList<Action> handleGetWaitApproveAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "Get Wait-Approve Alliance");
		}
		
		ArrayList<Alliance> allianceArray = GameDataParser.parseAllianceList(json);
		ArrayList<Action> list = new ArrayList<Action>();
		Action action = new Action(GameAction.RESP_ACTION_GET_WAIT_APPROVE_ALLIANCE_DONE);
		action.object0 = allianceArray;
		list.add(action);
		
		return list;
	}
	
	/**
	 * Search results go to the UI in object0 and are not cached.
	 */
	public static ArrayList<Action> handleSearchAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "Search Alliance");
		}
		
		ArrayList<Alliance> allianceArray = GameDataParser.parseAllianceList(json);
		ArrayList<Action> list = new ArrayList<Action>();
		Action action = new Action(GameAction.RESP_ACTION_SEARCH_ALLIANCE_DONE);
		action.object0 = allianceArray;
		list.add(action);
		
		return list;
	}
	
	/**
	 * Applies controls, then registers the parsed "ai" alliance as new in the context and passes
	 * it in object0.
	 */
	public static ArrayList<Action> handleCreateAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "CREATE ALLIANCE");
		}
		processingControl(json);
		Alliance alliance = GameDataParser.parseAlliance(DataConvertUtil.getMap(json, "ai"), true);
		
		GameContext context = GameContext.getInstance();
		context.addNewAlliance(alliance);
		
		ArrayList<Action> list = new ArrayList<Action>();
		Action action = new Action(GameAction.RESP_ACTION_ALLIANCE_CREATED);
		action.object0 = alliance;
		list.add(action);
		return list;
	}

	
	/**
	 * Success shows only a localized join-request alert and stops the stage's loading indicator;
	 * membership is not changed here.
	 */
	public static ArrayList<Action> handleJoinAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "JOIN ALLIANCE");
		}
		else {
			int allianceID = DataConvertUtil.getIntValue(json, "aid");
			
			GameContext context = GameContext.getInstance();
			Alliance alliance = context.getAlliance(allianceID, context.player.country);
			String allianceName;
			if (alliance != null) {
				allianceName = alliance.name;
			}
			
			String msg = Language.LKString("ALLIANCE_REQUEST_JOIN");
			actorStage.mainView.stopLoading();
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.ACTION_SHOW_ALERT);
			action.string0 = msg;
			list.add(action);
		}
		return list;
	}
	
	/**
	 * Joins the names of the pending applicants found by id with ", " and skips unknown ids, so
	 * two found ids give "A, B". Returns null when either argument is null, and "" when none
	 * match.
	 */
	public static String getAppliantName(Alliance alliance, List<Integer> playerArray) {
		String s = null;
		if (alliance != null && playerArray != null) {
			StringBuffer nameStr = new StringBuffer();
		
			for (int playerID : playerArray) {
				BaseCityData member = alliance.getRequestMemberByPlayerID(playerID);
				if (member != null) {
					if (nameStr.length() != 0) {
						nameStr.append(", ");
					}
					nameStr.append(member.name);
				}
			}
			s = nameStr.toString();
		}
		return s;
	} 
	
	/**
	 * The ids in "alist" are converted to Integers and accepted in the player's alliance when it
	 * exists. The detail refresh carries 5202 in int0.
	 */
	public static ArrayList<Action> handleAcceptAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "ACCEPT ALLIANCE");
		}
		else {
			List acceptedList = DataConvertUtil.getList(json, "alist");
			List<Integer> acceptedArray = new ArrayList<Integer>();
			for (Object obj : acceptedList) {
				Integer num = DataConvertUtil.getIntValue(obj);
				acceptedArray.add(num);
			}
			GameContext context = GameContext.getInstance();
			Alliance myAlliance = context.getMyAlliance();
			String acceptedNameList = getAppliantName(myAlliance, acceptedArray);
			if (myAlliance != null) {
				for (Integer playerID : acceptedArray) {
					myAlliance.acceptWithPlayerID(playerID);
				}
			}
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_REFRESH_MY_ALLIANCE_DETAIL);
			action.int0 = 5202;
			list.add(action);
			
			action = new Action(GameAction.RESP_ACTION_ACCEPT_DONE);
			list.add(action);
		}
		return list;
	}
	
	/**
	 * Each id in "rlist" is rejected in the player's alliance, which must exist here. The detail
	 * refresh carries 5202 in int0.
	 */
	public static ArrayList<Action> handleRejectAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "REJECT ALLIANCE");
		}
		else {
			List rejectList = DataConvertUtil.getList(json, "rlist");
			List<Integer> rejectedArray = new ArrayList<Integer>();
			for (Object object : rejectList) {
				Integer num = DataConvertUtil.getIntValue(object);
				rejectedArray.add(num);
			}
			GameContext context = GameContext.getInstance();
			for (Integer playerID : rejectedArray) {
				context.getMyAlliance().rejectWithPlayerID(playerID);
			}
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_REFRESH_MY_ALLIANCE_DETAIL);
			action.int0 = 5202;
			list.add(action);
			
			action = new Action(GameAction.RESP_ACTION_REJECT_DONE);
			list.add(action);
		}
		return list;
	}
	
	/**
	 * Removes alliance "aid" led by "uid" from the context and passes both ids on in int0 and
	 * int1.
	 */
	public static ArrayList<Action> handleDismissAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "DISMISS ALLIANCE");
		}
		else {
			int allianceID = DataConvertUtil.getIntValue(json, "aid");
			int leaderID = DataConvertUtil.getIntValue(json, "uid");
			GameContext context = GameContext.getInstance();
			context.dismissAlliance(allianceID, leaderID);
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_ALLIANCE_DISMISSED);
			action.int0 = allianceID;
			action.int1 = leaderID;
			list.add(action);
		}
		return list;
	}
	
	/**
	 * The alliance name is read before the member is removed and falls back to "ALLIANCE-<id>",
	 * for example "ALLIANCE-17". The city's alliance id is then reset to 0, and a notice quotes
	 * the name.
	 */
	public static ArrayList<Action> handleLeaveAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "DISMISS ALLIANCE");
		}
		else {
			int allianceID = DataConvertUtil.getIntValue(json, "aid");
			int memberID = DataConvertUtil.getIntValue(json, "uid");
			List<Integer> memberIDs = new ArrayList<Integer>();
			memberIDs.add(memberID);
			GameContext context = GameContext.getInstance();
			String allianceName = context.getMyAlliance().name;
			if (allianceName == null) {
				allianceName = String.format("ALLIANCE-%d", allianceID);
			}
			context.deleteAllianceMember(allianceID, memberIDs);
			
			context.city.allianceID = 0;
			
			String prefix = Language.LKString("ALLIANCE_LEFT_ALLIANCE");
			String msg = String.format("%s \"%s\"", prefix, allianceName);
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_LEAVE_ALLIANCE_DONE);
			list.add(action);
			
			action = new Action(GameAction.RESP_ACTION_NOTICE);
			action.string0 = msg;
			list.add(action);
		}
		return list;
	}
	
	/**
	 * The kicked ids in "mid" are passed to the context as received.
	 */
	public static ArrayList<Action> handleKickAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "KICK ALLIANCE");
		}
		else {
			int allianceID = DataConvertUtil.getIntValue(json, "aid");
			List<Integer> memberIDs = new ArrayList<Integer>();
			List members = DataConvertUtil.getList(json, "mid");
			GameContext.getInstance().deleteAllianceMember(allianceID, members);
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.ACTION_KICK_ALLIANCE_MEMBER_DONE);
			list.add(action);
		}
		return list;
	}
	
	/**
	 * Stores the parsed alliance with its members under its country and opens the alliance view
	 * with it in object0.
	 */
	public static ArrayList<Action> handleLoadAllianceMembers(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "LOAD ALLIANCE");
		}
		else {
			Alliance alliance = GameDataParser.parseAlliance(DataConvertUtil.getMap(json, "ai"), true);
			GameContext.getInstance().addAlliance(alliance, alliance.countryID);
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_VIEW_ALLIANCE);
			action.object0 = alliance;
			list.add(action);
		}
		return list;
	}
	
	/**
	 * The list created at the start is replaced by handleErrorStatus on failure. On success only a
	 * localized alert is returned.
	 */
	public static ArrayList<Action> handleInviteAllianceMembers(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list = new ArrayList<Action>();
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "INVITE ALLIANCE");
		}
		else {
			Action action = new Action(GameAction.ACTION_SHOW_ALERT);
			action.string0 = Language.LKString("MS_INVITE_ALLIANCE_SUCCESS");
			list.add(action);
		}
		return list;
	}	
	
	/**
	 * commitSlogan runs only when the player has an alliance. The detail refresh carries 5203 in
	 * int0.
	 */
	public static ArrayList<Action> handleUpdateAllianceInfo(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "LOAD ALLIANCE");
		}
		else {
			GameContext context = GameContext.getInstance();
			Alliance myAlliance = context.getMyAlliance();
			if (myAlliance != null) {
				myAlliance.commitSlogan();
			}
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_REFRESH_MY_ALLIANCE_DETAIL);
			action.int0 = 5203;
			list.add(action);
		}
		return list;
	}		
	
	/**
	 * A missing "plist" writes an error line into chat under "ERROR" and returns null instead of
	 * an empty list. Otherwise the products are stored in the context and sent to the UI.
	 */
	public static ArrayList<Action> handlePaymentList(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "LOAD PRODUCT LIST");
		}
		else {
			list = new ArrayList<Action>();
			List payList = DataConvertUtil.getList(json, "plist");
			if (payList == null) {
				ChatManager.getInstance().addChat("ERROR", "handlePaymentList: plist is null");
				list = null;
			}
			else {
				ArrayList<ProductData> products = GameDataParser.parseProductListWithArray(payList);
				GameContext context = GameContext.getInstance();
				context.addProductData(products);
				Action action = new Action(GameAction.RESP_ACTION_RECHARGE_PAY_LIST);
				action.list = products;
				list.add(action);
			}
		}
		return list;
	}
	
	/**
	 * Pay-verify replies produce no actions; needCommonErrorHandling keeps the common error path
	 * away from them as well.
	 */
	public static ArrayList<Action> handlePaymentVerify(Map json, int req, Stage actorStage) {
		return null;
	}
	
	/**
	 * Rebuilds the enemy list from nothing. lastDeclareWarTime restarts at 0 and ends as the
	 * latest declare time among the enemies, so times 100 and 250 leave 250. "rList" must be
	 * present.
	 */
	public static ArrayList<Action> handleEnemyList(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "PAY LOGID");
		}
		else {
			List enemyList = DataConvertUtil.getList(json, "rList");
			GameContext context = GameContext.getInstance();
			SettingManager setting = SettingManager.getInstance();
			setting.lastDeclareWarTime = 0;
			context.removeAllEnemy();
			for (Object obj : enemyList) {
				if (obj instanceof Map) {
					Map json2 = (Map) obj;
					String alliancName = DataConvertUtil.getStringValue(json2, "an");
					BaseCityData baseCity = GameDataParser.parseCityShortData(json2, null); 
					if (baseCity != null) {
						baseCity.allianceName = alliancName;
						// The alliance position "ap" is read only when an alliance name is
						// present.
						if (alliancName != null) {
							baseCity.alliancePosition = DataConvertUtil.getIntValue(json2, "ap");
						}
						context.addEnemy(baseCity);
						if (setting.lastDeclareWarTime < baseCity.declareWarTime) {
							setting.lastDeclareWarTime = baseCity.declareWarTime;
						}
					}
					
				}
			}
			
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_ENEMY_LIST_DONE);
			list.add(action);
		}
		return list;
	}
	
	/**
	 * Handles REQ_SEND_CHAT replies. It applies any controls, confirms the send to ChatManager and
	 * adds the messages on the calling thread, unlike the one-argument form that posts to the UI
	 * thread. A resource refresh follows only when controls were applied.
	 */
	public static ArrayList<Action> handleChat(Map json, int req, Stage actorStage) {
		ArrayList<ClientControl> controlArray = GameDataParser.parseControlList(json);
		boolean needResourceRefresh = false;
		if (controlArray != null && controlArray.size() > 0) {
			ControlProcessor processor = ControlProcessor.getInstance();
			processor.doControlList(controlArray);
			needResourceRefresh = true;
		}
		
		ChatManager chat = ChatManager.getInstance();
		chat.handleSendMsgRet(true);
		List<ChatMsg> chatArray = GameDataParser.parseChatList(json);
		if (chatArray != null) {
			for (ChatMsg msg : chatArray) {
				chat.addChat(msg);
				// private message sent by another player
				if (msg.channelID == 4) {
					if (msg.senderID != GameContext.getInstance().player.avatarID) {
						AlertView.showAlert(String.format(Language.LKString("UI_CHAT_PRIVATE_MESSAGE"), msg.senderName), 7);
					}
				}
			}
		}
		
		ArrayList<Action> list = new ArrayList<Action>();
		if (needResourceRefresh) {
			list.add(new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI));
		}
		return list;
	}
	
	
	/**
	 * No status check. Controls are applied, then handleCountryBattleData fills the list action.
	 */
	public static ArrayList<Action> handleCountryBattleList(Map json, int req, Stage actorStage) {
		processingControl(json);
		ArrayList<Action> list = new ArrayList<Action>();
		Action action = new Action(GameAction.RESP_ACTION_COUNTRY_BATTLE_LIST_DONE);
		handleCountryBattleData(action, json);
		list.add(action);
		return list;
	}
	
	/**
	 * Fills the action: list holds SideBattleInfo from "ctList" (null when absent), string0 "crn",
	 * time "crt", int0 to int2 "e0" to "e2". float0 and float1 take the integers "cr" and "crk"
	 * widened to float.
	 */
	private static void handleCountryBattleData(Action action, Map json) {
		if (action != null && json != null) {
			List list = DataConvertUtil.getList(json, "ctList");
			List<SideBattleInfo> infos = null;
			if (list != null) {
				infos = new ArrayList<SideBattleInfo>();
				for (Object obj : list) {
					if (obj instanceof Map) {
						Map map = (Map) obj;
						SideBattleInfo info = GameDataParser.parseSideBattleInfo(map);
						if (info != null) {
							infos.add(info);
						}
					}
				}
			}
			action.list = infos;
			action.string0 = DataConvertUtil.getStringValue(json, "crn");
			action.time = DataConvertUtil.getLongValue(json, "crt");
			action.int0 = DataConvertUtil.getIntValue(json, "e0");
			action.int1 = DataConvertUtil.getIntValue(json, "e1");
			action.int2 = DataConvertUtil.getIntValue(json, "e2");
			action.float0 = DataConvertUtil.getIntValue(json, "cr");
			action.float1 = DataConvertUtil.getIntValue(json, "crk");
		}
	}
	
	/**
	 * No status check; a missing "br" is the only reported failure. Old battle data is cleared
	 * before the new event is stored.
	 */
	public static ArrayList<Action> handleCountryBattleChallenge(Map json, int req, Stage actorStage) {
		ArrayList<Action> list = new ArrayList<Action>();
		Map resultJson = DataConvertUtil.getMap(json, "br");
		if (resultJson == null) {
			Action action = new Action(GameAction.ACTION_SHOW_ALERT);
			action.string0 = "CountryBattleChallenge error.";
			list.add(action);
		}
		else {
			GameContext.getInstance().clearAllBattleData();
			
			Action action1 = new Action(GameAction.RESP_ACTION_COUNTRY_BATTLE_CHALLENGE_DONE);
			action1.object0 = resultJson;
			
			Map battleData = DataConvertUtil.getMap(json, "bs");
			if (battleData != null && battleData.size() > 0) {
				BattleEvent event = GameDataParser.parseBattleShortData(battleData);
				GameContext context = GameContext.getInstance();
				// The arena taskforce becomes the attacker id when the player's city wins, and 0
				// otherwise.
				if (event.isMyCityWin()) {
					context.city.taskforceInArena = event.attackerID;
				}
				else {
					context.city.taskforceInArena = 0;
				}
				if (context.BattleEventList == null) {
					context.BattleEventList = new ArrayList<BattleEvent>();
				}
				context.BattleEventList.add(event);
				action1.object1 = event;
			}
			
			// Controls are applied twice from two sources: first the general control list, later
			// the taskforce controls parsed from the same reply.
			List<ClientControl> controlArray = GameDataParser.parseControlList(json);
			if (controlArray != null && controlArray.size() > 0) {
				ControlProcessor processor = ControlProcessor.getInstance();
				processor.doControlList(controlArray);
			}
			
			action1.int0 = DataConvertUtil.getIntValue(json, "kill");
			action1.int1 = DataConvertUtil.getIntValue(json, "fe");
			action1.int2 = DataConvertUtil.getIntValue(json, "te");
			
			// The second action carries "ccList" only when it is non-empty.
			Action action2 = new Action(GameAction.RESP_ACTION_COUNTRY_BATTLE_LIST_DONE);
			List alist = DataConvertUtil.getList(json, "ccList");
			if (alist != null && alist.size() > 0) {
				action2.object0 = alist;
			}
			
			controlArray = GameDataParser.parseTaskforceControlJson(json);
			if (controlArray != null && controlArray.size() > 0) {
				ControlProcessor processor = ControlProcessor.getInstance();
				processor.doControlList(controlArray);
			}
			
			list.add(action1);
			list.add(action2);
		}		
		return list;
	}
	
	/**
	 * Parses each map in "oList" into an Officer and returns them with the total "total". An empty
	 * or missing list returns a fixed alert with status 0.
	 */
	public static ArrayList<Action> handleCampaignGetOfficerList(Map json, int req, Stage actorStage) {
		ArrayList<Action> list = new ArrayList<Action>();
		List officerList = DataConvertUtil.getList(json, "oList");
		int total = DataConvertUtil.getIntValue(json, "total");
		if (officerList != null && officerList.size() > 0) {
			ArrayList<Officer> officerArray = new ArrayList<Officer>();
			for (Object objectJson : officerList) {
				if (objectJson instanceof Map) {
					Officer officer = GameDataParser.parseOfficer((Map)objectJson, true);
					if (officer != null) {
						officerArray.add(officer);
					}
				}
			}
			Action action = new Action(GameAction.RESP_ACTION_CAMPAIGN_GET_MEMBER_LIST);
			action.object0 = officerArray;
			action.int0 = total;
			list.add(action);
		}
		else {
			final String hint = "\u5a0c\uffe0\u6553\u93c2\u3086\u5af9\u935a\u5c84\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u579d\u704f\u55db\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u7487\ue0ac\u62f7?";
			Action action = createShowAlertAction(hint, req, 0);
			list.add(action);
		}
		return list;
	}
	
	/**
	 * The reward is parsed before the controls are applied. action.list holds only that reward,
	 * list2 the officer ids, and int0 the campaign "cpid".
	 */
	public static ArrayList<Action> handleCampaignChallengeSkip(Map json, int req, Stage actorStage) {
		ArrayList<Action> list = new ArrayList<Action>();
		GameContext context = GameContext.getInstance();
		int status = getJsonStatus(json);
		Action action = new Action(GameAction.RESP_ACTION_CAMPAIGN_SKIP_CHALLENGE_DONE);
		List officerIDArray = DataConvertUtil.getList(json, "oList");
		RewardData reward = GameDataParser.parseRewardData(DataConvertUtil.getList(json, "rwd"));
		ArrayList<ClientControl> cc= processingControl(json);
		parseItemAddControl(cc);
		
		int campaignID = DataConvertUtil.getIntValue(json, "cpid");
		action.int0 = campaignID;
		ArrayList<Object> campaignList = new ArrayList<Object>();
		if (reward != null) {
			campaignList.add(reward);
		}
		action.list = campaignList;
		action.list2 = officerIDArray;
		list.add(action);
		return list;
	}
	
	/**
	 * Clears old battle data, parses the reward, then applies controls, so the action force read
	 * afterwards is the value after the fight.
	 */
	public static ArrayList<Action> handleCampaignChallenge(Map json, int req, Stage actorStage) {
		ArrayList<Action> list = new ArrayList<Action>();
		GameContext context = GameContext.getInstance();
		context.clearAllBattleData();
		CityResource resource = context.city.cityResource;
		int actionForce = resource.actionForce;
		RewardData reward = GameDataParser.parseRewardData(DataConvertUtil.getList(json, "rwd"));
		ArrayList<ClientControl> cc= processingControl(json);
		parseItemAddControl(cc);
		
		int actionforce = resource.actionForce;
		// Schedules a notice for when the action force is full again: (cap - current) × unit
		// minutes × 60 000 ms from game time. Cap 60, current 54 and unit 6 give 2 160 000 ms. The
		// product is an int, so the gap must stay below about 24 days.
		if (actionforce < resource.actionForceCap) {
			// schedule the moment the action force is full again
			int refreshUnitTime = DesignData.getInstance().actionForceUpdateTime;
			int time = (resource.actionForceCap - actionforce) * refreshUnitTime * 60 * 1000;
			long endTime = MainController.gameTime + time;
			ChatManager.getInstance().doAddQueueEvent(ChatManager.NOTICE_QUEUE_ACTION_POINT, endTime);
		}
		
		List officerIDArray = DataConvertUtil.getList(json, "oList");
		
		// "bList" must be present. Each entry is a [br, bs] pair that adds two items to the
		// campaign list and one event to BattleEventList.
		List array = DataConvertUtil.getList(json, "bList");
		if (array.size() <= 0) {
			Action action = new Action(GameAction.ACTION_SHOW_ALERT);
			action.string0 = "Campaign Challenge Error.";
			list.add(action);
		}
		else {
			ArrayList<Object> campaignList = new ArrayList<Object>();
			int campaignID = 0;
			boolean isWin = true;
			for (Object obj : array) {
				if (obj instanceof List) {
					List data = (List)obj;
					Map br = DataConvertUtil.getMap(data, 0);
					
					BattleEvent battle = GameDataParser.parseBattleShortData(DataConvertUtil.getMap(data, 1));
					battle.officerIDArray = officerIDArray;
					campaignList.add(br);
					campaignList.add(battle);
					if (context.BattleEventList == null) {
						context.BattleEventList = new ArrayList<BattleEvent>();
					}
					context.BattleEventList.add(battle);
					long battleID = battle.battleID;
					// The campaign id is the defender id divided by 10000, so 3020005 gives 302.
					// isWin stays true only if every battle was won.
					campaignID = (int)(battle.defenderID/10000);
					isWin = isWin & battle.isMyCityWin();
				}
			}
			if (reward != null) {
				campaignList.add(reward);
			}
			
			// The points-battle status "cps" is stored only when a positive campaign id was found.
			if (campaignID > 0) {
				int status = DataConvertUtil.getIntValue(json, "cps");
				context.pointsBattleStatus.setPointsBattleStatus(campaignID, status);
			}
			
			Action action = new Action(GameAction.RESP_ACTION_CAMPAIGN_CHALLENGE_DONE);
			action.list = campaignList;
			action.int0 = array.size();
			action.time = DataConvertUtil.getLongValue(json, "cpcd");
			action.int1 = DataConvertUtil.getIntValue(json,  "cprct");
			action.int2 = campaignID; 
			list.add(action);
		}	
		return list;
	}

    /**
     * Sets the action force from "af" directly, then applies any controls, and returns a resource
     * refresh.
     */
    public static ArrayList<Action> handleCampaignActionRefresh(Map json, int req, Stage actorStage)
    {
        ArrayList<Action> result = new ArrayList<Action>();

        int actionForse = DataConvertUtil.getIntValue(json, "af");
        GameContext context = GameContext.getInstance();
        context.city.cityResource.actionForce = actionForse;

        int gem = GameContext.getInstance().city.cityResource.gem;
        List<ClientControl> controlArray = GameDataParser.parseControlList(json);
        if(controlArray != null && controlArray.size() > 0)
        {
            ControlProcessor processor = ControlProcessor.getInstance();
            processor.doControlList(controlArray);
        }
        int gem1 = GameContext.getInstance().city.cityResource.gem;

        Action action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
        result.add(action);
        return result;
    }

    /**
     * Each list entry in "cpList" is parsed into CampaignInfo; the action carries the raw "cpList"
     * in object0. The list must be present.
     */
    public static ArrayList<Action> handleCampaignGetLimitList(Map json, int req, Stage actorStage)
    {
        ArrayList<Action> actionDatas = new ArrayList<Action>();
        List limitArray = DataConvertUtil.getList(json, "cpList");
        List<Object> dataArray = new ArrayList<Object>();
        for(Object obj : limitArray)
        {
            if(obj instanceof List)
            {
                List array = (List)obj;
                CampaignInfo info = GameDataParser.parseCampaignInfo(array);
                if(info != null)
                {
                    dataArray.add(info);
                    dataArray.add(array.get(array.size() - 1));
                }
            }
        }
        Action action = new Action(GameAction.RESP_ACTION_CAMPAIGN_GET_LIMIT_LIST);
        action.object0 = limitArray;
        actionDatas.add(action);
        return actionDatas;
    }

    /**
     * Parses the single taskforce under "tfll" and hands it over in object0.
     */
    public static ArrayList<Action> handleCampaignGetFormation(Map json, int req, Stage actorStage)
    {
        ArrayList<Action> actionDatas = new ArrayList<Action>();
        Map taskforseDic = DataConvertUtil.getMap(json, "tfll");
        Taskforce taskForce = GameDataParser.parseTaskforceLongData(taskforseDic);
        Action action = new Action(GameAction.RESP_ACTION_CAMPAIGN_GET_FORMATION_DONE);
        action.object0 = taskForce;
        actionDatas.add(action);
        return actionDatas;
    }

    /**
     * Here any status other than 0 is a failure, positive values included. World-sync controls are
     * applied only when parsing returned a non-negative code and produced some. int0 1 marks a
     * full update.
     */
    public static ArrayList<Action> handleWorldUpate(Map json, int req, Stage actorStage)
    {
        int status = getJsonStatus(json);
        ArrayList<Action> result = new ArrayList<Action>();
        if(status != 0)
        {
            String msg = String.format("WORLD UPDATE FAIL (%d)",status);
            Action action = createShowAlertAction(msg, req, status);
            result.add(action);
        }
        else
        {
            GameDataParser.parseWorldUpdate(json);
            List<ClientControl> resultControl = new ArrayList<ClientControl>();
            if(GameDataParser.parseWorldSync(json, resultControl) >= 0 && resultControl.size() > 0)
            {
                ControlProcessor processor = ControlProcessor.getInstance();
                processor.doControlList(resultControl);
            }
            Action resultAction = new Action(GameAction.RESP_ACTION_REFRESH_WORLD_MAP);
            resultAction.int0 = 1;
            result.add(resultAction);
        }
        return result;
    }

    /**
     * Chat is delivered first. Level and exp are read before parseWorldSync, which reuses status
     * for its own result code. int0 2 marks the map refresh as a sync.
     */
    public static ArrayList<Action> handleWorldSync(Map json, int req, Stage actorStage)
    {
        int status = getJsonStatus(json);
        ArrayList<Action> result = new ArrayList<Action>();

        if(status < 0)
        {
            String msg = String.format("WORLD SYNC FAIL (%d)", status);
            Action a = createShowAlertAction(msg, req, status);
            result.add(a);
        }
        else
        {
            ResponseHandler.handleChat(json);
            GameContext context = GameContext.getInstance();
            //记录原来的等级和经验，用于判断是否升级或经验变化
            int oldLevel = context.player.getLevel();
            int oldExp = context.player.exp;
            List<ClientControl> resultControl = new ArrayList<ClientControl>();
            status = GameDataParser.parseWorldSync(json, resultControl);
            if(status < 0)
            {
                String errorMsg = DataConvertUtil.getStringValue(json, "msg");
                Action a = new Action(GameAction.ACTION_SHOW_ALERT);
                a.string0 = String.format("[%d]: [%s]", status, errorMsg);
                result.add(a);
            }
            else
            {
                Action resultAction = new Action(GameAction.RESP_ACTION_REFRESH_WORLD_MAP);
                resultAction.int0 = 2;
                result.add(resultAction);

                ArrayList<BattleEvent> battleResult = getControlBattleEvent(resultControl);
                // resultAction is already in the list, so setting object0 now still reaches the
                // receiver through the same object.
                resultAction.object0 = battleResult;

                if(battleResult != null && battleResult.size() > 0)
                {
                    boolean isOverflow = false;
                    long updateTime = context.gameUpdateTime;
                    for(BattleEvent battleEvent:battleResult)
                    {
                        // Only battles less than 15 s older than the game update time get a popup:
                        // game time 100 000 with an event at 90 000 shows, at 80 000 it is
                        // skipped. Battle type 1 never shows one.
                        if(updateTime - battleEvent.updateTime >= 15000L)
                        {
                            continue;
                        }


                        if(context.isBattleNeedShowEffect(battleEvent, true) && battleEvent.battleType!= 1)
                        {
                            if(battleEvent.isMyCityWin() && context.city.isBagOverflowByReward(battleEvent.reward))
                            {
                                isOverflow = true;
                            }
                            AlertView.showAlertByBattleEvent(battleEvent);
                        }
                    }
                    // The bag-overflow alert shows at most once per sync, however many won battles
                    // overflow.
                    if(isOverflow)
                    {
                        AlertView.showAlert(Language.LKString("ALERT_QUEST_8"), 2);
                    }
                }

                // Controls are applied only after the battle popups have read the old state. Then
                // the shareable-item check runs and exp change is measured as in handleSyncCity.
                ControlProcessor processor = ControlProcessor.getInstance();
                processor.doControlList(resultControl);
                parseItemAddControl(resultControl);
                boolean hasLevelUp = context.player.getLevel() > oldLevel;
                boolean hasExpChange = hasLevelUp || context.player.exp != oldExp;
                if(hasExpChange)
                {
                    Action action = new Action(GameAction.RESP_ACTION_UPDATE_COMMANDER_EXP);
                    action.int1 = hasLevelUp?1:0;
                    result.add(action);
                }

                // Tower data under "gs" updates the stored floors. A tower-sync action carries the
                // officer info and "grl".
                Map towerDic = DataConvertUtil.getMap(json, "gs");
                if(towerDic != null && towerDic.size() > 0)
                {
                    List list = GameDataParser.parserTowerFloorInfo(towerDic);
                    context.updateTowerFloorDatas(list);
                    List officerData = GameDataParser.parserTowerOfficerInfoArray(towerDic);
                    Action action = new Action(GameAction.RESP_ACTION_TOWER_SYNC_DONE);
                    action.object0 = officerData;
                    action.int0 = DataConvertUtil.getIntValue(towerDic, "grl");
                    result.add(action);
                }
                Action resourceUIAction = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
                result.add(resourceUIAction);
                // Alerts are unhidden after the sync's actions are built.
                AlertView.setHidden(false);
            }
        }
        return result;
    }

    /**
     * Both add and delete replies carry the full bookmark list "bmList", which replaces the city's
     * bookmarks.
     */
    public static ArrayList<Action> handleToBookmark(Map json, int req, Stage actorStage)
    {
        int status = getJsonStatus(json);
        ArrayList<Action> result = new ArrayList<Action>();

        if(status < 0)
        {
            String msg = String.format("TO BOOKMARK FAIL (%d)", status);
            Action action = createShowAlertAction(msg, req, status);
            result.add(action);
        }
        else
        {
            List jsonArray = DataConvertUtil.getList(json, "bmList");
            ArrayList<BookMark> bookMarks = GameDataParser.parseBookmarkList(jsonArray);
            Action action = new Action(GameAction.ACTION_BOOK_MARK_UPDATE);
            GameContext.getInstance().city.setBookMarks(bookMarks);
            result.add(action);
        }
        return result;
    }

    /**
     * parseToWar reports whether the reply could be applied. On false, the alert uses the fixed
     * code -12 while int2 keeps the real status.
     */
    public static ArrayList<Action> handleToWar(Map json, int req, Stage actorStage)
    {
        int status = getJsonStatus(json);
        ArrayList<Action> result = new ArrayList<Action>();

        if (status < 0)
        {
            String msg = String.format("TO WAR FAIL (%d)", status);
            Action action = createShowAlertAction(msg, req, status);
            result.add(action);
        }
        else
        {
            if(GameDataParser.parseToWar(json))
            {
                Action a = new Action(GameAction.RESP_ACTION_TO_WAR);
                result.add(a);
            }
            else
            {
                String msg = String.format("TO WAR FAIL (%d)", -12);
                Action action = createShowAlertAction(msg, req, status);
                result.add(action);
            }


        }
        return result;
    }

    /**
     * Returns null for a null reply, and on failure too, after showing the server message
     * directly. Otherwise the "br" record goes to battle playback.
     */
    public static ArrayList<Action> handleBattleAnimation(Map json, int req, Stage stage)
    {
        ArrayList<Action> result = null;
        if(json != null)
        {
            int status = getJsonStatus(json);
            if(status < 0)
            {
                String errorMsg = DataConvertUtil.getStringValue(json, "msg");
                AlertView.showAlert(errorMsg);
            }
            else
            {
                result = new ArrayList<Action>();
                Map taskforceJson = DataConvertUtil.getMap(json, "br");
                if(taskforceJson == null)
                {
                    Action action = new Action(GameAction.ACTION_SHOW_ALERT);
                    action.string0 = String.format("Fail to accept quest. taskforceJson is null");
                    result.add(action);
                }
                else
                {
                    Action action = new Action(GameAction.ACTION_SHOW_BATTLE_PLAYBACK);
                    action.object0 = taskforceJson;
                    result.add(action);
                }
            }
        }
        return result;
    }

    /**
     * Relocation data is parsed before controls are applied.
     */
    public static ArrayList<Action> handleWorldRelocate(Map json, int req, Stage stage)
    {
        int status = getJsonStatus(json);
        ArrayList<Action> result = new ArrayList<Action>();
        if(status < 0)
        {
            String msg = String.format("RELOCATE FAIL (%d)", status);
            Action action = createShowAlertAction(msg, req, status);
            result.add(action);
        }
        else
        {
            GameDataParser.parseRelocate(json);
            processingControl(json);
            result.add(new Action(GameAction.RESP_ACTION_RELOCATION));
        }
        return result;
    }

    /**
     * Stores the arena list under "aid" and the total rank count "size" in the context.
     */
    public static void parseArenaList(Map json)
    {
        int aid = DataConvertUtil.getIntValue(json, "aid");
        int size = DataConvertUtil.getIntValue(json, "size");
        ArrayList<ArenaRankData> array = GameDataParser.parseArenaList(json);
        GameContext context = GameContext.getInstance();
        context.setArenaList(array, aid);
        context.arenaRankSize = size;
    }

    /**
     * No status check; stores the arena list and signals it is loaded.
     */
    public static ArrayList<Action> handleArenaList(Map json, int req, Stage stage)
    {
        parseArenaList(json);
        Action action = new Action(GameAction.RESP_ACTION_ARENA_LIST_LOADED);
        ArrayList<Action> result = new ArrayList<Action>();
        result.add(action);
        return result;
    }

    /**
     * Applies controls, clears old battle data and stores both solo and group arena rank and
     * value. "bList" must be present. Each entry is a [br, bs] pair; the reward, when present, is
     * appended after all pairs.
     */
    public static ArrayList<Action> handleArenaChallenge(Map json, int req, Stage stage)
    {
        int status = getJsonStatus(json);
        ArrayList<Action> result = new ArrayList<Action>();
        if(status < 0)
        {
            String msg = String.format("Arena Challenge Fail (%d)", status);
            Action action = createShowAlertAction(msg, req, status);
            result.add(action);
        }
        else
        {
            processingControl(json);
            GameContext context = GameContext.getInstance();

            context.clearAllBattleData();
            context.player.arenaSoloRank = DataConvertUtil.getIntValue(json, "asr");
            context.player.arenaSoloValue = DataConvertUtil.getIntValue(json, "asv");
            context.player.arenaGroupRank = DataConvertUtil.getIntValue(json, "agr");
            context.player.arenaGroupValue = DataConvertUtil.getIntValue(json, "agv");

            ArenaBattleData battleData = GameDataParser.parseArenaBattleData(DataConvertUtil.getMap(json, "apm"));
            RewardData reward = GameDataParser.parseRewardData(DataConvertUtil.getList(json, "rwd"));
            List officerIDs = DataConvertUtil.getList(json, "oList");
            List array = DataConvertUtil.getList(json, "bList");

            List campaignList = new ArrayList(array.size() * 2);
            for(Object data : array)
            {
                if(data != null && data instanceof List)
                {
                    List dataList = (List)data;

                    Object br = dataList.get(0);
                    BattleEvent battle = GameDataParser.parseBattleShortData((Map)dataList.get(1));
                    battle.officerIDArray = officerIDs;
                    campaignList.add(br);
                    campaignList.add(battle);

                    if(context.BattleEventList == null)
                    {
                        context.BattleEventList = new ArrayList<BattleEvent>();
                    }
                    context.BattleEventList.add(battle);
                }
            }

            if(reward != null)
            {
                campaignList.add(reward);
            }

            Action action = new Action(GameAction.RESP_ACTION_ARENA_BATTLE_DONE);
            action.object0 = campaignList;
            // The arena summary "apm" goes in object1, the battle count in int0.
            action.object1 = battleData;
            action.int0 = array.size();


            result.add(action);
        }
        return result;
    }

    /**
     * Refreshes the arena list and takes the player's taskforce out of the arena by setting it to
     * 0.
     */
    public static ArrayList<Action> handleArenaExit(Map json, int req, Stage stage)
    {
        parseArenaList(json);
        GameContext context = GameContext.getInstance();
        context.city.taskforceInArena = 0;
        Action action = new Action(GameAction.RESP_ACTION_ARENA_EXIT);
        ArrayList<Action> result = new ArrayList<Action>();
        result.add(action);
        return result;
    }

    public static ArrayList<Action> handleRaffle(Map json, int req, Stage stage)
    {
        int status = getJsonStatus(json);
        ArrayList<Action> result = new ArrayList<Action>();

        if(status < 0)
        {
            String msg = String.format("Raffle Error (%d)", status);
            Action action = createShowAlertAction(msg, req, status);
            result.add(action);
        }
        else
        {
            // The action joins the list before its fields are filled; it is the same object, so
            // the later values reach the receiver.
            handleChat(json);
            Action action = new Action(GameAction.RESP_ACTION_RAFFLE_DONE);
            List rilist = DataConvertUtil.getList(json, "rilist");
            action.list = rilist;
            result.add(action);

            GameContext context = GameContext.getInstance();
            // The soul gained is the change in RES_SOUL across the control update.
            int preSoul = context.getResourceValue(RES_SOUL);

            ArrayList<ClientControl> controls = processingControl(json);
            parseItemAddControl(controls);

            int soul = context.getResourceValue(RES_SOUL);
            action.int0 = soul - preSoul;

            DesignData.getInstance();

            // Builds the prize list from the applied controls: item alter controls contribute
            // their items. A new officer is taken from the context, while an added officer becomes
            // a placeholder Officer at level 1 marked new.
            if(controls != null)
            {
                ArrayList items = new ArrayList();
                for(ClientControl control : controls)
                {
                    if(control instanceof AlterControl)
                    {
                        AlterControl alterControl = (AlterControl)control;
                        if(alterControl.alterType == ClientControl.ALTER_ITEM )
                        {
                            items.add(alterControl.playerItem);
                        }
                    }
                    if(control instanceof OfficerAlterControl)
                    {
                        OfficerAlterControl alterControl = (OfficerAlterControl)control;
                        int officerID = alterControl.officerID;
                        if(alterControl.alterType == OfficerAlterControl.ALTER_OFFICER_NEW )
                        {
                            Officer officer = context.getOfficerByID(officerID);
                            if(officer != null)
                            {
                                items.add(officer);
                            }
                        }
                        else if(alterControl.alterType == OfficerAlterControl.ALTER_OFFICER_ADD )
                        {
                            Officer officer = new Officer(officerID);
                            officer.isNew = true;
                            officer.setLevel(1);
                            items.add(officer);
                        }
                    }
                }
                action.object0 = items;
            }

        }
        return result;
    }

    /**
     * The reset raffle entries "rilist" go in object0, not in list as in handleRaffle.
     */
    public static ArrayList<Action> handleRaffleReset(Map json, int req, Stage stage)
    {
        int status = getJsonStatus(json);
        ArrayList<Action> result = new ArrayList<Action>();
        if(status < 0)
        {
            String msg = String.format("Raffle Reset Error (%d)", status);
            Action action = createShowAlertAction(msg, req, status);
            result.add(action);
        }
        else
        {
            List rilist = DataConvertUtil.getList(json, "rilist");
            Action action = new Action(GameAction.RESP_ACTION_RAFFLE_RESET_DONE);
            action.object0 = rilist;
            result.add(action);
        }
        return result;
    }

    /**
     * Applies controls, then packs the scout data "sd" (resources "r1" to "r3", building level
     * "blv", taskforces "tList") into a ScoutData.
     */
    public static ArrayList<Action> handleScoutCity(Map json, int req, Stage actorStage)
    {
        int status = getJsonStatus(json);
        ArrayList<Action> result = new ArrayList<Action>();
        if(status < 0)
        {
            String msg = String.format("Scout City Error (%d)", status);
            Action action = createShowAlertAction(msg, req, status);
            result.add(action);
        }
        else
        {
            ArrayList<ClientControl> controlArray = GameDataParser.parseControlList(json);
            ControlProcessor cp = ControlProcessor.getInstance();
            cp.doControlList(controlArray);

            Map dataDic = DataConvertUtil.getMap(json, "sd");
            int gold = DataConvertUtil.getIntValue(dataDic, "r1");
            int materail = DataConvertUtil.getIntValue(dataDic, "r2");
            int energy = DataConvertUtil.getIntValue(dataDic, "r3");
            int level = DataConvertUtil.getIntValue(dataDic, "blv");
            List tfArray = DataConvertUtil.getList(dataDic, "tList");
            ScoutData data = new ScoutData(gold, materail, energy, level, tfArray);
            Action action = new Action(GameAction.RESP_ACTION_SCOUT_CITY_DONE);
            action.object0 = data;
            result.add(action);
        }
        return result;
    }

    /**
     * The announcement text "ga" goes in string0.
     */
    public static ArrayList<Action> handleGameAnnouncement(Map json, int req, Stage actorStage)
    {
        int status = getJsonStatus(json);
        ArrayList<Action> result = new ArrayList<Action>();
        if(status < 0)
        {
            String msg = String.format("Announcement Error (%d)", status);
            Action action = createShowAlertAction(msg, req, status);
            result.add(action);
        }
        else
        {
            String gameText = DataConvertUtil.getStringValue(json, "ga");
            Action action = new Action(GameAction.RESP_ACTION_GAME_ANNOUNCEMENT_DONE);
            action.string0 = gameText;
            result.add(action);
        }
        return result;
    }

    /**
     * The parsed city is cached in the context and also passed in object0.
     */
    public static ArrayList<Action> handleGetCityInfo(Map json, int req, Stage actorStage)
    {
        int status = getJsonStatus(json);
        ArrayList<Action> result = new ArrayList<Action>();
        if(status < 0)
        {
            String msg = String.format("Get City Info Error (%d)", status);
            Action action = createShowAlertAction(msg, req, status);
            result.add(action);
        }
        else
        {
            BaseCityData data = GameDataParser.parseCityShortData(json, null);
            GameContext context = GameContext.getInstance();
            context.addCityDataInCache(data);

            Action action = new Action(GameAction.RESP_ACTION_GET_CITY_INFO_DONE);
            action.object0 = data;
            result.add(action);
        }
        return result;
    }

    /**
     * For each parsed officer, the city's own Officer with the same id is used when one exists, so
     * the UI edits the stored object. "soList" must be present.
     */
    public static ArrayList<Action> handleOfficerStockList(Map json, int req, Stage actorStage)
    {
        int status = getJsonStatus(json);
        ArrayList<Action> result = new ArrayList<Action>();
        if(status < 0)
        {
            String msg = String.format("Officer Stock List Error (%d)", status);
            Action action = createShowAlertAction(msg, req, status);
            result.add(action);
        }
        else
        {
            ArrayList<Officer> officerArray = new ArrayList<Officer>();
            List array = DataConvertUtil.getList(json, "soList");
            GameContext context = GameContext.getInstance();
            for(Object obj : array)
            {
                if(obj instanceof Map)
                {
                    Map subDic = (Map)obj;
                    Officer officer = GameDataParser.parseOfficer(subDic);
                    if(officer != null)
                    {
                        Officer cityOfficer = context.getOfficerByID(officer.avatarID);
                        if(cityOfficer != null)
                        {
                            officer = cityOfficer;
                        }
                        officerArray.add(officer);
                    }
                }
            }

            Action action = new Action(GameAction.RESP_ACTION_GET_OFFICER_STOCK_LIST_DONE);
            action.object0 = officerArray;
            result.add(action);
        }
        return result;
    }

    /**
     * Applies controls, then merges the parsed officer list into the context's officers.
     */
    public static ArrayList<Action> handleOfficerUpdateList(Map json, int req, Stage actorStage)
    {
        int status = getJsonStatus(json);
        ArrayList<Action> result = new ArrayList<Action>();
        if(status < 0)
        {
            String msg = String.format("Officer Stock List Error (%d)", status);
            Action action = createShowAlertAction(msg, req, status);
            result.add(action);
        }
        else
        {
            processingControl(json);
            ArrayList<Officer> officerList = GameDataParser.parseOfficerList(json);
            GameContext context = GameContext.getInstance();
            context.updateOfficerData(officerList);

            Action action = new Action(GameAction.RESP_ACTION_OFFICER_STOCK_UPDATE_DONE);
            result.add(action);
        }
        return result;
    }

    /**
     * Applies controls and stores the new officer-house capacity "maxso" on the city.
     */
    public static ArrayList<Action> handleOfficerUnlockStock(Map json, int req, Stage actorStage)
    {
        int status = getJsonStatus(json);
        ArrayList<Action> result = new ArrayList<Action>();
        if(status < 0)
        {
            String msg = String.format("Officer Stock List Error (%d)", status);
            Action action = createShowAlertAction(msg, req, status);
            result.add(action);
        }
        else
        {
            ArrayList<ClientControl> controlArray = GameDataParser.parseControlList(json);
            ControlProcessor cp = ControlProcessor.getInstance();
            cp.doControlList(controlArray);

            int maxOfficerCount = DataConvertUtil.getIntValue(json, "maxso");
            GameContext.getInstance().city.maxOfficerHouseCount = maxOfficerCount;
            Action action = new Action(GameAction.RESP_ACTION_OFFICER_STOCK_UNLOCK_DONE);
            result.add(action);
        }
        return result;
    }

    /**
     * Applies controls directly; the done action carries no data.
     */
    public static ArrayList<Action> handleSheildOpen(Map json, int req, Stage actorStage)
    {
        int status = getJsonStatus(json);
        ArrayList<Action> result = new ArrayList<Action>();
        if(status < 0)
        {
            String msg = String.format("sheild open Error (%d)", status);
            Action action = createShowAlertAction(msg, req, status);
            result.add(action);
        }
        else
        {
            ArrayList<ClientControl> controlArray = GameDataParser.parseControlList(json);
            ControlProcessor cp = ControlProcessor.getInstance();
            cp.doControlList(controlArray);

            Action action = new Action(GameAction.RESP_ACTION_SHEILD_OPEN_DONE);
            result.add(action);
        }
        return result;
    }

    /**
     * Same flow as shield open, with the close action.
     */
    public static ArrayList<Action> handleSheildClose (Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus (map);
        ArrayList<Action> actionList = new ArrayList<Action>();
        if (jsonStatus < 0)
        {
            String message = String.format("sheild close Error (%d)", jsonStatus);
            Action actionAlert = createShowAlertAction(message, reqType, jsonStatus);
            actionList.add(actionAlert);
        }
        else
        {
            ArrayList<ClientControl> controlList = GameDataParser.parseControlList(map);
            ControlProcessor controlProcessor = ControlProcessor.getInstance();
            controlProcessor.doControlList(controlList);

            Action doneAction = new Action(GameAction.RESP_ACTION_SHEILD_CLOSE_DONE);
            actionList.add(doneAction);
        }
        return actionList;
    }
    
    /**
     * The week log "ali" is stored only when a player exists. The reward text "rwd" goes in
     * string0 as a string.
     */
    private static List<Action> handleGetWeekLoginReward (Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus(map);

        ArrayList<Action> tempResponseList = new ArrayList<Action>();
        if (jsonStatus < 0)
        {
            String errorMessage = String.format("Get WeekLoginReward Error (%d)", jsonStatus);
            Action alertAction = createShowAlertAction(errorMessage, reqType, jsonStatus);
            tempResponseList.add(alertAction);
        }
        else
        {
            processingControl(map);
            GameContext gameContext = GameContext.getInstance();
            if (gameContext.player != null) {
                gameContext.player.weekRewardLog = DataConvertUtil.getIntValue(map, "ali");
            }
            Action doneAction = new Action(GameAction.RESP_ACTION_GET_WEEK_LOGIN_REWARD_DONE);
            doneAction.string0 = DataConvertUtil.getStringValue(map, "rwd");
            tempResponseList.add(doneAction);
        }
        return tempResponseList;
    }
    
    /**
     * After controls are applied, isLoginRewarded is set so the login reward is not offered again
     * in this session.
     */
    private static List<Action> handleGetLoginReward (Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus(map);

        ArrayList<Action> tempResponseList = new ArrayList<Action>();
        if (jsonStatus < 0)
        {
            String errorMessage = String.format("Get LoginReward Error (%d)", jsonStatus);
            Action alertAction = createShowAlertAction (errorMessage, reqType, jsonStatus);
            tempResponseList.add(alertAction);
        }
        else
        {
            ArrayList<ClientControl> controlList = GameDataParser.parseControlList(map);
            ControlProcessor controlProcessor = ControlProcessor.getInstance();
            controlProcessor.doControlList(controlList);
            
            GameContext gameContext = GameContext.getInstance();
            gameContext.isLoginRewarded = true;
            Action doneAction = new Action(GameAction.RESP_ACTION_GET_LOGIN_REWARD_DONE);
            tempResponseList.add(doneAction);
        }
        return tempResponseList;
    }

    /**
     * Rank "sRank", wins "win" and refresh time "adrt" fill int0, int1 and time. The two player
     * lists are parsed, while "tgList" goes to object1 as received.
     */
    private static List<Action> handleNewArenaList (Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus(map);
        ArrayList<Action> tempResponseList = new ArrayList<Action>();
        if (jsonStatus < 0)
        {
            String errorMessage = String.format("Get NewArenaList Error (%d)", jsonStatus);
            Action alertAction = createShowAlertAction(errorMessage, reqType, jsonStatus);
            tempResponseList.add(alertAction);
        }
        else
        {
            Action getInfoDoneAction = new Action(GameAction.RESP_ACTION_NEW_ARENA_GET_INFO_DONE);
            getInfoDoneAction.int0 = DataConvertUtil.getIntValue(map, "sRank");
            getInfoDoneAction.int1 = DataConvertUtil.getIntValue(map, "win");
            getInfoDoneAction.time = DataConvertUtil.getLongValue(map, "adrt");
            getInfoDoneAction.list = GameDataParser.parseNewArenaPlayerList(DataConvertUtil.getList(map, "tpList"));
            getInfoDoneAction.object0 = GameDataParser.parseNewArenaPlayerList(DataConvertUtil.getList(map, "apList"));
            getInfoDoneAction.object1 = DataConvertUtil.getList(map, "tgList");
            tempResponseList.add(getInfoDoneAction);
        }
        return tempResponseList;
    }

    /**
     * Applies controls, stores the tower floors in the context and returns floors, officers,
     * finished id "fid", challenge count "crc", seize count "src" and time "ret".
     */
    private static List<Action> handleTowerInfo (Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus(map);
        ArrayList<Action> responseList = new ArrayList<Action>();
        if (jsonStatus < 0)
        {
            String errorMessage = String.format("Get Tower Info FAIL(%d)", jsonStatus);
            Action alertAction = createShowAlertAction(errorMessage, reqType, jsonStatus);
            responseList.add(alertAction);
        }
        else
        {
            List<ClientControl> control = GameDataParser.parseControlList(map);
            ControlProcessor controlProcessor = ControlProcessor.getInstance();
            controlProcessor.doControlList(control);
            List towerDatas = GameDataParser.parserTowerFloorInfo(map);
            List officerDatas = GameDataParser.parserTowerOfficerInfoArray(map);

            int finishedTowerID = DataConvertUtil.getIntValue(map, "fid");
            int remainChallengeCount = DataConvertUtil.getIntValue(map, "crc");
            int remainSezieCount = DataConvertUtil.getIntValue(map, "src");
            long remainChallengeTime = DataConvertUtil.getLongValue(map, "ret");

            GameContext gameContext = GameContext.getInstance();
            gameContext.towerDatas = towerDatas;
           
            Action doneAction = new Action(GameAction.RESP_ACTION_GET_TOWER_INFO_DONE);
            doneAction.object0 = towerDatas;
            doneAction.object1 = officerDatas;
            doneAction.int0 = finishedTowerID;
            doneAction.int1 = remainChallengeCount;
            doneAction.int2 = remainSezieCount;
            doneAction.time = remainChallengeTime;
            responseList.add(doneAction);
        }
        return responseList;
    }

    /**
     * Controls run and old battle data is cleared. finishTowerID defaults to -1, and a value of 0
     * or more means a floor was finished.
     */
    private static List<Action> handleChallengeTowerBattle(@SuppressWarnings("rawtypes") Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus(map);
        ArrayList<Action> responseList = new ArrayList<Action>();
        if (jsonStatus < 0)
        {
            String errorMessage = String.format("Challenge Tower FAIL(%d)", jsonStatus);
            Action alertAction = createShowAlertAction (errorMessage, reqType, jsonStatus);
            responseList.add(alertAction);
        }
        else
        {
            List<ClientControl> controlList = GameDataParser.parseControlList (map);
            ControlProcessor controlProcessor = ControlProcessor.getInstance();
            controlProcessor.doControlList(controlList);

            GameContext.getInstance().clearAllBattleData();

            int finishTowerID = DataConvertUtil.getIntValue(map, "fid", -1);
            DataConvertUtil.getIntValue(map, "crc");
            int nextBattleID = DataConvertUtil.getIntValue(map, "nid");

            List array = DataConvertUtil.getList(map, "bList");
            if (array != null && array.size() > 0)
            {
                // pairs of (battle result map, parsed battle event)
                List battleData = new ArrayList(array.size() * 2);
                
                for (Object object : array)
                {
                    if (object == null || !(object instanceof List))
                    {
                        continue;
                    }
                    List dataSet = (List)object;
                    // Entries shorter than two are skipped, so each kept entry adds exactly one br
                    // map and one event.
                    if (dataSet.size() < 2)
                    {
                        continue;
                    }
                    Map br = DataConvertUtil.getMap(dataSet, 0);
                    Map bs = DataConvertUtil.getMap(dataSet, 1);
                    BattleEvent battle = GameDataParser.parseBattleShortData(bs);
                    battleData.add(br);
                    battleData.add(battle);
                    
                    if (GameContext.getInstance().BattleEventList == null)
                    {
                        GameContext.getInstance().BattleEventList = new ArrayList<>();
                    }
                    GameContext.getInstance().BattleEventList.add(battle);
                }
                GameContext gameContext = GameContext.getInstance();
                gameContext.towerNextBattleID = nextBattleID;
                gameContext.towerBattleList = battleData;
                // The battle range covers all pairs: size >> 1, so 6 entries give 3. The current
                // event is element 1, the first parsed event.
                gameContext.towerBattleRange.set(0, battleData.size() >> 1);
                gameContext.battleEvent = (BattleEvent)battleData.get(1);
            
                GameAction actionType;
                if (finishTowerID >= 0)
                {
                    actionType = GameAction.RESP_ACTION_CHALLENGE_TOWER_DONE;
                }
                else
                {
                    actionType = GameAction.RESP_ACTION_CHALLENGE_TOWER_NEXT_DONE;
                }
                Action doneAction = new Action(actionType);
                responseList.add(doneAction);
            }
            else
            {
                Action alertAction = new Action(GameAction.ACTION_SHOW_ALERT);
                alertAction.string0 = Language.LKString("CAMPAIGN_CHALLENGE_ERROR");
                responseList.add(alertAction);
            }
        }
        return responseList;
    }

    /**
     * When both the floor and the taskforce map exist, the map becomes the floor's detail and its
     * size the seize count. The whole reply goes on in object0.
     */
    private static List<Action> handleGetTowerDetailInfo (Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus(map);
        ArrayList<Action> responseList = new ArrayList<Action>();
        if (jsonStatus < 0)
        {
            String errorMessage = String.format ("Get Tower Info FAIL(%d)", jsonStatus);
            Action alertAction = createShowAlertAction(errorMessage, reqType, jsonStatus);
            responseList.add(alertAction);
        }
        else
        {
            int towerID = DataConvertUtil.getIntValue(map, "id");
            Map tFsDic = GameDataParser.parseTowerTaskForceDic (map);
            TowerFloorData pTowerFloorData = GameContext.getInstance().getTowerFloorData(towerID);
            if (pTowerFloorData != null && tFsDic != null)
            {
                pTowerFloorData.detailData = tFsDic;
                pTowerFloorData.seizeCount = tFsDic.size();
            }
            Action doneAction = new Action(GameAction.RESP_ACTION_GET_TOWER_DETIAL_INFO_DONE);
            doneAction.object0 = map;
            doneAction.int0 = towerID;
            responseList.add(doneAction);
        }
        return responseList;
    }

    private static List<Action> handleChallengeTowerSeize (Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus(map);
        ArrayList<Action> responseList = new ArrayList<Action>();
        if (jsonStatus < 0)
        {
            String errorMessage = String.format("ChallengeTowerSeize FAIL(%d)", jsonStatus);
            Action alertAction = createShowAlertAction (errorMessage, reqType, jsonStatus);
            responseList.add (alertAction);
        }
        else
        {
            List<ClientControl> controlList = GameDataParser.parseControlList (map);
            ControlProcessor controlProcessor = ControlProcessor.getInstance();
            controlProcessor.doControlList(controlList);
            GameContext gameContext = GameContext.getInstance();
            gameContext.clearAllBattleData();
            
            Map br = DataConvertUtil.getMap(map, "br");
            Map bs = DataConvertUtil.getMap(map, "bs");
            // When either "br" or "bs" is present, the battle is stored in the context and a
            // switch to the battle stage is queued.
            if (br != null || bs != null)
            {
                BattleEvent battle = GameDataParser.parseBattleShortData(bs);
                gameContext.battleEvent = battle;
                gameContext.battleJson = br;
                gameContext.battleID = battle.battleID;
                if (gameContext.BattleEventList == null)
                {
                    gameContext.BattleEventList = new ArrayList<>();
                }
                gameContext.BattleEventList.add(battle);

                Action changeStage = new Action(GameAction.ACTION_CHANGE_STAGE);
                changeStage.stageClass = GameStage.STAGE_BATTLE;
                responseList.add(changeStage);
            }
            Map tFsDics = GameDataParser.parseTaskForceDic(map);
            gameContext.updateTaskforce(tFsDics);

            TowerOfficerData officerData = GameDataParser.parserTowerOfficerInfo(DataConvertUtil.getMap(map, "ooif"));
            int remainSezieCount = DataConvertUtil.getIntValue(map, "src");
            Action doneAction = new Action(GameAction.RESP_ACTION_CHALLENGE_TOWER_SEZIE_DONE);
            doneAction.object0 = officerData;
            doneAction.int0 = remainSezieCount;
            // The done action is inserted at index 0, so it runs before any stage switch added
            // above.
            responseList.add(0, doneAction);
        }
        return responseList;
    }

    /**
     * Applies controls and reuses the detail-info action with the whole reply in object0.
     */
    private static List<Action> handleRefreshTowerShop (Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus(map);
        ArrayList<Action> responseList = new ArrayList<Action>();
        if (jsonStatus < 0)
        {
            String errorMessage = String.format ("RefreshTowerShop FAIL(%d)", jsonStatus);
            Action alertAction = createShowAlertAction (errorMessage, reqType, jsonStatus);
            responseList.add(alertAction);
        }
        else
        {
            List<ClientControl> control = GameDataParser.parseControlList (map);
            ControlProcessor controlProcessor = ControlProcessor.getInstance();
            controlProcessor.doControlList(control);

            Action doneAction = new Action (GameAction.RESP_ACTION_GET_TOWER_DETIAL_INFO_DONE);
            doneAction.object0 = map;
            responseList.add(doneAction);
        }
        return responseList;
    }

    /**
     * object0 is a one-element list holding the officer info "ooif". The floors are refreshed in
     * the context.
     */
    private static List<Action> handleLeaveTowerSezie (Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus (map);
        ArrayList<Action> responseList = new ArrayList<Action>();
        if (jsonStatus < 0)
        {
            String errorMessage = String.format("LeaveTowerSezie FAIL(%d)", jsonStatus);
            Action alertAction = createShowAlertAction (errorMessage, reqType, jsonStatus);
            responseList.add(alertAction);
        }
        else
        {
            List<ClientControl> controlList = GameDataParser.parseControlList (map);
            ControlProcessor controlProcessor = ControlProcessor.getInstance();
            controlProcessor.doControlList(controlList);

            List towerArray = new ArrayList (1);
            TowerOfficerData officerData = GameDataParser.parserTowerOfficerInfo(DataConvertUtil.getMap(map, "ooif"));
            towerArray.add(officerData);

            List towerDatas = GameDataParser.parserTowerFloorInfo(map);
            GameContext.getInstance().updateTowerFloorDatas(towerDatas);
            Action doneAction = new Action(GameAction.RESP_ACTION_LEAVE_TOWER_SEZIE_DONE);
            doneAction.object0 = towerArray;
            responseList.add(doneAction);
        }
        return responseList;
    }

    /**
     * Applies the controls with the reward popup built beforehand.
     */
    private static List<Action> handleGetRewardCodeAward (Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus(map);
        ArrayList<Action> responseList = new ArrayList<Action>();

        if (jsonStatus < 0)
        {
            String errorMessage = String.format ("Activity Code Reward FAIL(%d)", jsonStatus);
            Action alertAction = createShowAlertAction (errorMessage, reqType, jsonStatus);
            responseList.add(alertAction);
        }
        else
        {
            processingControl(map, true);
            Action doneAction = new Action(GameAction.RESP_ACTION_GET_REWARD_CODE_AWARD_DONE);
            responseList.add(doneAction);
        }
        return responseList;
    }

    /**
     * The parsed activity profit info goes in object0; no controls are applied.
     */
    private static List<Action> handleActivityList (Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus (map);
        ArrayList<Action> responseList = new ArrayList<Action>();
        if (jsonStatus < 0)
        {
            String errorMessage = String.format("ActivityList FAIL(%d)", jsonStatus);
            Action alertAction = createShowAlertAction (errorMessage, reqType, jsonStatus);
            responseList.add(alertAction);
        }
        else
        {
            Action doneAction = new Action(GameAction.RESP_ACTION_GET_ACTIVITY_LIST_DONE);
            doneAction.object0 = GameDataParser.parseActivityProfitInfoData (map);
            responseList.add(doneAction);
        }
        return responseList;
    }

    /**
     * The parsed activity data goes in object0.
     */
    private static List<Action> handleActivityListNew (Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus(map);
        ArrayList<Action> responseList = new ArrayList<Action>();
        if (jsonStatus < 0)
        {
            String errorMessage = String.format("ActivityList FAIL(%d)", jsonStatus);
            Action alertAction = createShowAlertAction (errorMessage, reqType, jsonStatus);
            responseList.add(alertAction);
        }
        else
        {
            Action doneAction = new Action(GameAction.RESP_ACTION_GET_NEW_ACTIVITY_LIST_DONE);
            doneAction.object0 = GameDataParser.parseActivityData (map);
            responseList.add(doneAction);
        }
        return responseList;
    }

    /**
     * Applies controls with the reward popup, then returns the refreshed activity data under the
     * same action type as the list request.
     */
    private static List<Action> handlerGetActivityRewardNew (Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus(map);
        ArrayList<Action> responseList = new ArrayList<Action>();
        if (jsonStatus < 0)
        {
            String errorMessage = String.format("ActivityList FAIL(%d)", jsonStatus);
            Action alertAction = createShowAlertAction(errorMessage, reqType, jsonStatus);
            responseList.add(alertAction);
        }
        else
        {
            processingControl(map, true);
            Action doneAction = new Action(GameAction.RESP_ACTION_GET_NEW_ACTIVITY_LIST_DONE);
            doneAction.object0 = GameDataParser.parseActivityData (map);
            responseList.add(doneAction);
        }
        return responseList;
    }
    
    /**
     * The recommended activity under "showoa" is stored on the city, while int0 and int1 come from
     * the top-level "oaid" and "oas".
     */
    private static List<Action> handlerGetActivityReward(Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus(map);
        ArrayList<Action> responseList = new ArrayList<Action>();
        if (jsonStatus < 0)
        {
            String errorMessage = String.format("ActivityList FAIL(%d)", jsonStatus);
            Action alertAction = createShowAlertAction(errorMessage, reqType, jsonStatus);
            responseList.add(alertAction);
        }
        else
        {
            processingControl(map, true);
            
            Map info = DataConvertUtil.getMap(map, "showoa");
            int recommendActivityID = DataConvertUtil.getIntValue(info, "oaid");
            int recommendActivityStatus = DataConvertUtil.getIntValue(info, "oas");
            int recommendActivityCount = DataConvertUtil.getIntValue(info, "oarc");
            GameContext gameContext = GameContext.getInstance();
            gameContext.city.recommendActivityID = recommendActivityID;
            gameContext.city.recommendActivityStatus = recommendActivityStatus;
            gameContext.city.recommendActivityCount = recommendActivityCount;

            Action action = new Action(GameAction.RESP_ACTION_ACTIVITY_REWARD_DONE);
            action.int0 = DataConvertUtil.getIntValue(map, "oaid");
            action.int1 = DataConvertUtil.getIntValue(map, "oas");
            responseList.add(action);
        }
        return responseList;
    }

    private static List<Action> handleGetBossListDone (Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus(map);
        ArrayList<Action> responseList = new ArrayList<Action>();
        if (jsonStatus < 0)
        {
            String errorMessage = String.format("GetBossListDone FAIL(%d)", jsonStatus);
            Action alertAction = createShowAlertAction(errorMessage, reqType, jsonStatus);
            responseList.add(alertAction);
        }
        else
        {
            List<ClientControl> controlList = GameDataParser.parseControlList(map);
            ControlProcessor controlProcessor = ControlProcessor.getInstance();
            controlProcessor.doControlList(controlList);

            List bossList = DataConvertUtil.getList(map, "bList");
            if (bossList == null)
            {
                // A missing "bList" returns the empty list, after the controls have already been
                // applied.
                return responseList;
            }
            // only the first valid boss is reported
            for (Object object : bossList)
            {
                if (object != null && object instanceof Map)
                {
                    @SuppressWarnings({ "rawtypes", "unchecked" })
                    Map dic = (Map)object;
                    Boss boss = GameDataParser.parseBoss(dic);
                    if (boss != null)
                    {
                        // Fields for the boss view: cooldown "cd" in time, "rr" and "dr" as
                        // strings, and the player's rank "mr" with damage "md" as a PlayerRank in
                        // object1.
                        long cooldownTime = DataConvertUtil.getLongValue(dic, "cd");
                        String rr = DataConvertUtil.getStringValue(dic, "rr");
                        String dr = DataConvertUtil.getStringValue(dic, "dr");
                        int rank = DataConvertUtil.getIntValue(dic, "mr");
                        int damage = DataConvertUtil.getIntValue(dic, "md");
                        PlayerRank plyRank = new PlayerRank();
                        plyRank.rank = rank;
                        plyRank.value = damage;
                        List bossRank = GameDataParser.parseBossRank(dic);
                        Action bossAction = new Action(GameAction.RESP_ACTION_GET_BOSS_INFO_DONE);
                        bossAction.object0 = boss;
                        bossAction.list = bossRank;
                        bossAction.string0 = rr;
                        bossAction.string1 = dr;
                        bossAction.time = cooldownTime;
                        bossAction.object1 = plyRank;
                        responseList.add(bossAction);
                        break;
                    }
                }
            }
        }
        return responseList;
    }

    /**
     * Applies controls. With a non-empty "br", the result fields "cl", "mr", "md", "cd" and the
     * boss ranks are filled. A battle parsed from "bs" is stored with battlePos reset to (-1, -1)
     * and adds a switch to the battle stage after the done action.
     */
    private static List<Action> handleFightBossDone (Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus(map);
        ArrayList<Action> responseList = new ArrayList<Action>();
        if (jsonStatus < 0)
        {
            String errorMessage = String.format("FightBossDone FAIL(%d)", jsonStatus);
            Action alertAction = createShowAlertAction(errorMessage, reqType, jsonStatus);
            responseList.add(alertAction);
        }
        else
        {
            List<ClientControl> controlList = GameDataParser.parseControlList(map);
            ControlProcessor controlProcessor = ControlProcessor.getInstance();
            controlProcessor.doControlList(controlList);
            Action fightBossAction = new Action(GameAction.RESP_ACTION_FIGHT_BOSS_DONE);
            BattleEvent battle = null;

            @SuppressWarnings({ "rawtypes", "unchecked" })
            Map brDic = DataConvertUtil.getMap(map, "br");
            if (brDic != null && brDic.size() != 0)
            {
                @SuppressWarnings({ "rawtypes", "unchecked" })
                Map bsDic = DataConvertUtil.getMap(map, "bs");
                if (bsDic != null && bsDic.size() > 0)
                {
                    battle = GameDataParser.parseBattleShortData(bsDic);
                }
                fightBossAction.int0 = DataConvertUtil.getIntValue(map, "cl");
                fightBossAction.int1 = DataConvertUtil.getIntValue(map, "mr");
                fightBossAction.int2 = DataConvertUtil.getIntValue(map, "md");
                fightBossAction.time = DataConvertUtil.getLongValue(map, "cd");
                List bossRank = GameDataParser.parseBossRank(map);
                fightBossAction.list = bossRank;
            }
            responseList.add(fightBossAction);

            if (battle != null)
            {
                GameContext gameContext = GameContext.getInstance();
                gameContext.battleJson = brDic;
                gameContext.battleEvent = battle;
                gameContext.battlePos.set(-1, -1);

                if (gameContext.BattleEventList == null)
                {
                    gameContext.BattleEventList = new ArrayList<>();
                }
                gameContext.BattleEventList.add(battle);
            
                Action changeStage = new Action(GameAction.ACTION_CHANGE_STAGE);
                changeStage.stageClass = GameStage.STAGE_BATTLE;
                responseList.add(changeStage);
            }
        }
        return responseList;
    }

    private static List<Action> handleTutorialsReward (Map map, int reqType, Stage stage)
    {
        int jsonStatus = getJsonStatus(map);
        ArrayList<Action> responseList = new ArrayList<Action>();
        if (jsonStatus < 0)
        {
            String errorMessage = String .format("TutorialsReward FAIL(%d)", jsonStatus);
            Action alertAction = createShowAlertAction(errorMessage, reqType, jsonStatus);
            responseList.add(alertAction);
        }
        else
        {
            // When the first-tutorial item is present, the tutorial starts on the current view
            // instead of the reward popup. Either way the controls are applied only after that
            // decision.
            ArrayList<ClientControl> controlList = GameDataParser.parseControlList (map);
            boolean hasFirstTutorial = false;
            
            // a specific item reward marks the first tutorial
            for (Object object : controlList)
            {
                ClientControl control = (ClientControl)object;
                if (control instanceof AlterControl)
                {
                    AlterControl alterControl = (AlterControl)control;
                    if (alterControl.alterType == ClientControl.ALTER_ITEM && 
                        alterControl.playerItem.itemID == 30483)
                    {
                        hasFirstTutorial = true;
                    }
                }
            }
            
            if (hasFirstTutorial)
            {
                TutorialsManager.getInstance().triggerTutorials (
                    MainController.instance().getCurrentView());
            }
            else
            {
                handleRewardFromControl (controlList);
            }
            ControlProcessor controlProcessor = ControlProcessor.getInstance();
            controlProcessor.doControlList (controlList);
            
            Action doneAction = new Action (GameAction.RESP_ACTION_TUTORILAS_REWARD_DONE);
            responseList.add (doneAction);
        }
        return responseList;
    }


	/**
	 * 处理游戏主服务器返回的信息
	 */
	public static List<Action> handleNetworkResult(Map json, Stage actorStage) {
		// A null reply is only logged and returns null. Otherwise "rt", defaulting to 0, selects
		// the request. Handlers may return null.
		List<Action> retAction=null;
		if(json==null){
			LogUtil.error("handleNetworkResult: json is null");
		} else {
			int rt=DataConvertUtil.getIntValue(json.get("rt"), 0);
			
			// A non-empty error list is returned unchanged, the stage is told the failed request
			// type, and no request handler runs.
			if( (retAction=checkErrorStatus(json, rt))!=null && retAction.size()!=0){
				actorStage.receiveErrorStatus(rt);
				
			} else {
				// 正常流程
				
				// 更新时间
				long ut=DataConvertUtil.getLongValue(json.get("ut"), 0);
				GameContext c=GameContext.getInstance();
				// The game clock only moves forward: with 5000 stored, a reply with "ut" 4000 is
				// ignored and 6000 is applied.
				if(ut>c.gameUpdateTime){
					c.setGameUpdateTime(ut);
				}
				
				switch(rt){
				case RequestType.REQ_LOGIN: 
					retAction=handleLogin(json, rt, actorStage);
					break;
				case RequestType.REQ_REGISTER_ACCOUNT: 
					retAction = handleRegisterAccount(json, rt, actorStage);
					break;
				case RequestType.REQ_ENTER_GAME:
					retAction=handleEnterGame(json, rt, actorStage);
					break;
				case RequestType.REQ_REGION_LIST:
					retAction=handleRegionList(json, rt, actorStage);
					break;
				case RequestType.REQ_SERVER_LIST:
					retAction=handleServerList(json, rt, actorStage);
					break;
				case RequestType.REQ_CHANGE_PASSWORD: 
					retAction = handleChangePassword(json, rt, actorStage);
					break;
				case RequestType.REQ_RESET_PASSWORD:
					retAction = handleResetPassword(json, rt, actorStage);
					break;
				case RequestType.REQ_CHECK_VERSION: 
					retAction=handleCheckVersion(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_CAPTCHA: 
					retAction=handleGetCaptcha(json, rt, actorStage);
					break;
				case RequestType.REQ_QUICK_LOGIN: 
					retAction = handleQuickStart(json, rt, actorStage);
					break;
				case RequestType.REQ_BIND_ACCOUNT:
					retAction = handleBindAccount(json, rt, actorStage);
					break;
				case RequestType.REQ_MODIFY_ACCOUT:
					retAction = handleModifyAccount(json, rt, actorStage);
					break;
				// Requests whose replies need no UI work return null.
				case RequestType.REQ_NOTICE_VIEW_STORY:
				case RequestType.REQ_LOGIN_SERVER_LOG:
				case RequestType.REQ_BIND_BD_PUSH:
					retAction = null;
					break;
				case RequestType.REQ_CREATE_CITY: 
					retAction = handleCreateCity(json, rt, actorStage);
					break;
				case RequestType.REQ_BUILDING_CANCEL:
				case RequestType.REQ_BUILDING_SPEEDUP:
				case RequestType.REQ_BUILDING_UPGRADE:
				case RequestType.REQ_SYNC_CITY:
					retAction = handleSyncCity(json, rt, actorStage);
					break;
				case RequestType.REQ_ARMY_RECRUIT:
				case RequestType.REQ_ARMY_DISMISS:
					retAction = handleArmy(json, rt, actorStage);
					break;
				case RequestType.REQ_RESEARCH: // 研究
					retAction = handleResearch(json, rt, actorStage);
					break;
				case RequestType.REQ_OFFICER_RECRUIT: 
					retAction = handleOfficerRecruit(json, rt, actorStage);
					break;
				// Tutorial progress replies return an empty list, which the caller cannot tell
				// apart from a handler with nothing to report.
				case RequestType.REQ_TUTORIALS:
					retAction = new ArrayList<Action>();
					break;
				case RequestType.REQ_OFFICER_DISMISS: 
					retAction = handleOfficerDismiss(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_QUEST_REWARD: 
					retAction = handleGetQuestReward(json, rt, actorStage);
					break;
				case RequestType.REQ_QUEST_MISSION: 
					retAction = handleQuestMission(json, rt, actorStage);
					break;
				case RequestType.REQ_SELL_ITEM: 
					retAction = handleSellItem(json, rt, actorStage);
					break;
				case RequestType.REQ_EQUIP_ITEM: 
					retAction = handleEquipItem(json, rt, actorStage);
					break;
				case RequestType.REQ_DISCARD_ITEM: 
					retAction = handleDiscardItem(json, rt, actorStage);
					break;
				case RequestType.REQ_STORE_LIST:
					retAction = handleStoreList(json, rt, actorStage);
					break;
				case RequestType.REQ_BUY_ITEM: 
					retAction = handleBuyItem(json, rt, actorStage);
					break;
				case RequestType.REQ_USE_ITEM:
					retAction = handleUseItem(json, rt, actorStage);
					break;
				case RequestType.REQ_UPGRADE_ITEM:
					retAction = handleUpgradeItem(json, rt, actorStage);
					break;
				case RequestType.REQ_EXPAND_BAG_SIZE: 
					retAction = handleExpandBagSize(json, rt, actorStage);
					break;
				case RequestType.REQ_ENHANCE_ITEM:
					retAction = handleEnhanceItem(json, rt, actorStage);
					break;
				case RequestType.REQ_SELL_IN_BATCH:
					retAction = handleSellItemInBatch(json, rt, actorStage);
					break;
				case RequestType.REQ_COLLECT_RESOURCE: 
					retAction = handleCollectResource(json, rt, actorStage);
					break;
				case RequestType.REQ_SHIELD_OPEN: 
					retAction = handleSheildOpen(json, rt, actorStage);
					break;
				case RequestType.REQ_SHIELD_CLOSE: 
					retAction = handleSheildClose(json, rt, actorStage);
					break;
				case RequestType.REQ_OFFICER_UNLOCK_STOCK:
					retAction = handleOfficerUnlockStock(json, rt, actorStage);
					break;
				case RequestType.REQ_OFFICER_UPDATE_STOCK:
					retAction = handleOfficerUpdateList(json, rt, actorStage);
					break;
				case RequestType.REQ_OFFICER_STOCK_LIST:
					retAction = handleOfficerStockList(json, rt, actorStage);
					break;
				case RequestType.REQ_OFFICER_TRANSFER_EXP:
					retAction = handleOfficerTransferExp(json, rt, actorStage);
					break;
				case RequestType.REQ_OFFICER_UPGRADE_STAR:
					retAction = handleOfficerUpgradeStar(json, rt, actorStage);
					break;
				case RequestType.REQ_CHOOSE_SIDE:
					retAction = handleChooseSide(json, rt, actorStage);
					break;
				case RequestType.REQ_OFFICER_TRANSFER_STAR_EXP:
					retAction = handleOfficerTransferStarExp(json, rt, actorStage);
					break;
				case RequestType.REQ_UPGRADE_ITEM_SPECIAL:
					retAction = handleUpgradeItemSpecial(json, rt, actorStage);
					break;
				case RequestType.REQ_CONFIRM_ITEM_SPECIAL:
					retAction = handleConfirmItemSpecial(json, rt, actorStage);
					break;
				case RequestType.REQ_WORLD_FULL_UPDATE:
					retAction = handleWorldUpate(json, rt, actorStage);
					break;
				case RequestType.REQ_WORLD_SYNC: 
					retAction = handleWorldSync(json, rt, actorStage);
					break;
				case RequestType.REQ_ENEMY_LIST:
					retAction = handleEnemyList(json, rt, actorStage);
					break;
				case RequestType.REQ_RANKING:
					retAction = handleRanking(json, rt, actorStage);
					break;
				case RequestType.REQ_ADD_BOOK_MARK:
				case RequestType.REQ_DEL_BOOK_MARK:
					retAction = handleToBookmark(json, rt, actorStage);
					break;
				case RequestType.REQ_WORLD_RELOCATE:
					retAction = handleWorldRelocate(json, rt, actorStage);
					break;
				case RequestType.REQ_BATTLE_ANIMATION:
					retAction = handleBattleAnimation(json, rt, actorStage);
					break;
				case RequestType.REQ_ARRANGE_TASKFORCE:
					retAction = handleArrangeTaskforce(json, rt, actorStage);
					break;
				case RequestType.REQ_ARRANGE_TASKFORCE_DIC:
					retAction = handleArrangeTaskforceDic(json, rt, actorStage);
					break;
				case RequestType.REQ_TO_WAR:
					retAction = handleToWar(json, rt, actorStage);
					break;
				case RequestType.REQ_SCOUT_CITY:
					retAction = handleScoutCity(json, rt, actorStage);
					break;
				case RequestType.REQ_SAVE_MATRIX: 
					retAction = handleSaveMatrix(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_MATRIX: 
					retAction = handleGetMatrix(json, rt, actorStage);
					break;
				case RequestType.REQ_DESIGN_DATA: 
					retAction = handleDesignData(json, rt, actorStage);
					break;
				case RequestType.REQ_PAY_LIST:
					retAction = handlePaymentList(json, rt, actorStage);
					break;
				// This type was exempted from checkErrorStatus, so its handler sees every status.
				case RequestType.REQ_PAY_VERIFY:
					retAction = handlePaymentVerify(json, rt, actorStage);
					break;
				case RequestType.REQ_SEND_MAIL: 
					retAction = handleSendMail(json, rt, actorStage);
					break;
				case RequestType.REQ_LOAD_INBOX_MAIL: 
					retAction = handleLoadInboxMail(json, rt, actorStage);
					break;
				case RequestType.REQ_SET_READ_MAIL: 
					retAction = handleReadMail(json, rt, actorStage);
					break;
				case RequestType.REQ_DELETE_MAIL:
					retAction = handleDeleteMail(json, rt, actorStage);
					break;
				case RequestType.REQ_ACCEPT_MAIL:
					retAction = handleAcceptMail(json, rt, actorStage);
					break;
				case RequestType.REQ_CREATE_ALLIANCE:
					retAction = handleCreateAlliance(json, rt, actorStage);
					break;
				case RequestType.REQ_LOAD_ALLIANCE:
					retAction = handleLoadAlliance(json, rt, actorStage);
					break;
				case RequestType.REQ_JOIN_ALLIANCE:
					retAction = handleJoinAlliance(json, rt, actorStage);
					break;
				case RequestType.REQ_ACCEPT_ALLIANCE_MEMBERS:
					retAction = handleAcceptAlliance(json, rt, actorStage);
					break;
				case RequestType.REQ_REJECT_ALLIANCE_MEMBERS:
					retAction = handleRejectAlliance(json, rt, actorStage);
					break;
				case RequestType.REQ_DISMISS_ALLIANCE:
					retAction = handleDismissAlliance(json, rt, actorStage);
					break;
				case RequestType.REQ_LEAVE_ALLIANCE:
					retAction = handleLeaveAlliance(json, rt, actorStage);
					break;
				case RequestType.REQ_KICK_ALLIANCE_MEMBER:
					retAction = handleKickAlliance(json, rt, actorStage);
					break;
				case RequestType.REQ_LOAD_ALLIANCE_MEMBERS:
					retAction = handleLoadAllianceMembers(json, rt, actorStage);
					break;
				case RequestType.REQ_UPDATE_ALLIANCE_INFO:
					retAction = handleUpdateAllianceInfo(json, rt, actorStage);
					break;
				case RequestType.REQ_INVITE_ALLIANCE_MEMBERS:
					retAction = handleInviteAllianceMembers(json, rt, actorStage);
					break;
				case RequestType.REQ_ACCEPT_ALLIANCE_INVITE:
					retAction = handleAcceptAllianceInvite(json, rt, actorStage);
					break;
				case RequestType.REQ_UPGRADE_ALLIANCE:
					retAction = handleUpgradeAlliance(json, rt, actorStage);
					break;
				case RequestType.REQ_SEND_ALLIANCE_LEAVE_MESSAGE:
					retAction = handleGetAllianceLeaveMessage(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_WAIT_APPROVE_ALLIANCE:
					retAction = handleGetWaitApproveAlliance(json, rt, actorStage);
					break;
				case RequestType.REQ_SEARCH_ALLIANCE:
					retAction = handleSearchAlliance(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_ALLIANCE_LEAVE_MESSAGE:
					retAction = handleGetAllianceLeaveMessage(json, rt, actorStage);
					break;
				case RequestType.REQ_ALLIANCE_OFFICE_MANAGER:
					retAction = handleManagerAllianceOffice(json, rt, actorStage);
					break;
				case RequestType.REQ_ALLIANCE_DONATED_BUILDING_MATERIALS:
					retAction = handleAllianceDonatedBuildingMaterials(json, rt, actorStage);
					break;
				case RequestType.REQ_ALLIANCE_DONATIONS_TRIBUTE:
					retAction = handleAllianceDonatedTribute(json, rt, actorStage);
					break;
				case RequestType.REQ_ALLIANCE_MEDAL_TO_UPGRADE_ARMY:
					retAction = handleAllianceMedalToUpgradeArmy(json, rt, actorStage);
					break;
				case RequestType.REQ_SEND_CHAT: 
					retAction = handleChat(json, rt, actorStage);
					break;
				case RequestType.REQ_INVITATION_LIST:
					retAction = handleInvitationList(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_INVITATION_REWARD:
					retAction = handleGetInvitationReward(json, rt, actorStage);
					break;
				case RequestType.REQ_ARENA_LIST:
					retAction = handleArenaList(json, rt, actorStage);
					break;
				case RequestType.REQ_ARENA_CHALLENGE:
					retAction = handleArenaChallenge(json, rt, actorStage);
					break;
				case RequestType.REQ_ARENA_RESET_CHALLENGE:
					retAction = handleArenaResetChallenge(json, rt, actorStage);
					break;
				case RequestType.REQ_RECOMMEND_INFO:
					retAction = handleGetRecommendInfo(json, rt, actorStage);
					break;
				case RequestType.REQ_RAFFLE:
					retAction = handleRaffle(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_LOGIN_REWARD:
					retAction = handleGetLoginReward(json, rt, actorStage);
					break;
				case RequestType.REQ_GAME_ANNOUNCEMENT: 
					retAction = handleGameAnnouncement(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_CITY_INFO: 
					retAction = handleGetCityInfo(json, rt, actorStage);
					break;
				case RequestType.REQ_RAFFLE_RESET: 
					retAction = handleRaffleReset(json, rt, actorStage);
					break;
				case RequestType.REQ_RAFFLE_PREVIEW_LIST: 
					retAction = handleRafflePreviewList(json, rt, actorStage);
					break;
				case RequestType.REQ_RAFFLE_ITEM_PRIZE_POOL_LIST:
					retAction = handleRafflePrizePoolList(json, rt, actorStage);
					break;
				case RequestType.REQ_RAFFLE_PRIZE_POOL_COLLECT:
				case RequestType.REQ_RAFFLE_PRIZE_POOL_SELL:
					retAction = handleRafflePrizePoolAction(json, rt, actorStage);
					break;
				case RequestType.REQ_COUNTRY_BATTLE_LIST:
					retAction = handleCountryBattleList(json, rt, actorStage);
					break;
				case RequestType.REQ_COUNTRY_CHALLENGE: 
					retAction = handleCountryBattleChallenge(json, rt, actorStage);
					break;
				case RequestType.REQ_COUNTRY_REFRESH_BATTLE_COUNT:
					retAction = handleCountryRefreshBattleCount(json, rt, actorStage);
					break;
				case RequestType.REQ_CAMPAIGN_OFFICER_LIST: 
					retAction = handleCampaignGetOfficerList(json, rt, actorStage);
					break;
				case RequestType.REQ_CAMPAIGN_ACTION_REFRESH: 
					retAction = handleCampaignActionRefresh(json, rt, actorStage);
					break;
				case RequestType.REQ_CAMPAIGN_GET_LIMIT_LIST:
					retAction = handleCampaignGetLimitList(json, rt, actorStage);
					break;
				case RequestType.REQ_CAMPAIGN_VIEW_FORMATION:
					retAction = handleCampaignGetFormation(json, rt, actorStage);
					break;
				case RequestType.REQ_CAMPAIGN_GET_START_REWARD: 
					retAction = handleCampaignGetStarReward(json, rt, actorStage);
					break;
				case RequestType.REQ_CAMPAIGN_CHALLENGE_WITH_FRISTBLOOD:
					retAction = handleCampaignChallenge(json, rt, actorStage);
					break;
				case RequestType.REQ_CAMPAIGN_CHALLENGE_WITH_SKIP: 
					retAction = handleCampaignChallengeSkip(json, rt, actorStage);
					break;
				case RequestType.REQ_PLAYER_FIGHT:
				case RequestType.REQ_PLAYER_VIEW_FIGHT:
					retAction = handleViewPlayerFight(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_BOSS_LIST:
					retAction = handleGetBossListDone(json, rt, actorStage);
					break;
				case RequestType.REQ_FIGHT_BOSS:
					retAction = handleFightBossDone(json, rt, actorStage);
					break;
				case RequestType.REQ_BOSS_STATUS:
					retAction = handleGetPulbicBossStatus(json, rt, actorStage);
					break;
				case RequestType.REQ_SEIZE_CITY: 
					retAction = handleSeizeCity(json, rt, actorStage);
					break;
				case RequestType.REQ_SEIZE_RECALL:
					retAction = handleSeizeRecall(json, rt, actorStage);
					break;
				case RequestType.REQ_SEIZE_RESCUE:
					retAction = handleSeizeRescue(json, rt, actorStage);
					break;
				case RequestType.REQ_SEIZE_TAX:
					retAction = handleSeizeTax(json, rt, actorStage);
					break;
				case RequestType.REQ_SEIZE_INFO:
					retAction = handleGetSeizeInfo(json, rt, actorStage);
					break;
				case RequestType.REQ_SHARE_REWARD:
					retAction = handleShareReward(json, rt, actorStage);
					break;
				case RequestType.REQ_TUTORIALS_REWARD:
					retAction = handleTutorialsReward(json, rt, actorStage);
					break;
				case RequestType.REQ_FINISH_TUTORIAL:
					retAction = hanldeFinishMainTutorial(json, rt, actorStage);
					break;
				case RequestType.REQ_ACTIVE_OFFICER_SET:
					retAction = handleActiveOfficerSetID(json, rt, actorStage);
					break;
				case RequestType.REQ_GOD_OFFICER_LOTTERY:
					retAction = handleGodOfficerLotteryDone(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_ACTIVITY_LIST:
					retAction = handleActivityList(json, rt, actorStage);
					break;
				case RequestType.REQ_NEW_ARENA_LIST:
					retAction = handleNewArenaList(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_ACTIVITY_REWARD:
					retAction = handlerGetActivityReward(json, rt, actorStage);
					break;
				case RequestType.REQ_NEW_ARENA_REFRESH_TIME:
					retAction = handleNewArenaRefreshTime(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_ACTIVITY_STATUS:
					retAction = handleActivityStatus(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_ACTIVITY_REWARD_NEW:
					retAction = handlerGetActivityRewardNew(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_ACTIVITY_LIST_NEW:
					retAction = handleActivityListNew(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_TOWER_INFO:
					retAction = handleTowerInfo(json, rt, actorStage);
					break;
				case RequestType.REQ_CHALLENGE_TOWER_BATTLE:
				case RequestType.REQ_CHALLENGE_NEXT_BATTLE:
					retAction = handleChallengeTowerBattle(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_TOWER_DETAIL_INFO:
					retAction = handleGetTowerDetailInfo(json, rt, actorStage);
					break;
				case RequestType.REQ_CHALLENGE_TOWER_SEZIE:
					retAction = handleChallengeTowerSeize(json, rt, actorStage);
					break;
				case RequestType.REQ_LEAVE_TOWER_SEZIE:
					retAction = handleLeaveTowerSezie(json, rt, actorStage);
					break;
				case RequestType.REQ_REFRESH_TOWER_SHOP:
					retAction = handleRefreshTowerShop(json, rt, actorStage);
					break;
				case RequestType.REQ_TOWER_RANK_LIST:
					retAction = handleTowerRankList(json, rt, actorStage);
					break;
				case RequestType.REQ_ENTER_MINI_MAP:
					retAction = handleEnterMiniMap(json, rt, actorStage);
					break;
				case RequestType.REQ_MODIDY_MINI_MAP_PLAYER_ROUTE:
					retAction = handleUpdateMiniMapPlayerInfo(json, rt, actorStage);
					break;
				case RequestType.REQ_SYNC_MINI_MAP:
					retAction = handleSyncMiniMap(json, rt, actorStage);
					// Picking up and fighting on the mini map share the player-info update with
					// route changes.
					break;
				case RequestType.REQ_PICK_UP_TIGER:
				case RequestType.REQ_MINI_MAP_FIGHT:
					retAction = handleUpdateMiniMapPlayerInfo(json, rt, actorStage);
					break;
				case RequestType.REQ_MINI_MAP_GET_PLAYER_INFO:
					retAction = handleMiniMapGetPlayerInfo(json, rt, actorStage);
					break;
				case RequestType.REQ_EXIT_MINI_MAP: 
					retAction = null;
					break;
				case RequestType.REQ_MINI_MAP_BATTLE_REPORT:
					retAction = handleMiniMapGetBattleReport(json, rt, actorStage);
					break;
				case RequestType.REQ_SHOP_EXCHANGE_RATE:
					retAction = handleGetShopExchangeRate(json, rt, actorStage);
					break;
				case RequestType.REQ_SHOP_EXCHANGE_RES:
					retAction = handleShopExchangeResource(json, rt, actorStage);
					break;
				case RequestType.REQ_FRIEND_LIST:
					retAction = handleFriendList(json, rt, actorStage);
					break;
				// Several friend requests share handleFriendList, which picks the done action from
				// the request type.
				case RequestType.REQ_FRIEND_REQUEST_ACCEPT: 
					retAction = handleFriendList(json, rt, actorStage);
					break;
				case RequestType.REQ_FRIEND_REQUEST_COMFIRM:
					retAction = handleFriendList(json, rt, actorStage);
					break;
				case RequestType.REQ_FRIEND_DELETE_STATUS:
					retAction = handleFriendDeleteStatus(json, rt, actorStage);
					break;
				case RequestType.REQ_FRIEND_ENEMIES_STATUS: 
					retAction = handleFriendEnemiesStatus(json, rt, actorStage);
					break;
				case RequestType.REQ_FRIEND_SEARCH_LIST:
				case RequestType.REQ_FRIEND_MSG_LIST:
					retAction = handleFriendList(json, rt, actorStage);
					break;
				case RequestType.REQ_FRIEMD_EDIT_SIGN:
				case RequestType.REQ_FRIEND_EDIT_COMMANDER_ICON:
					retAction = handleFriendEditAction(json, rt, actorStage);
					break;
				case RequestType.REQ_FRIEND_WISH_ACTION:
					retAction = handleFriendWishAction(json, rt, actorStage);
					break;
				case RequestType.REQ_FRIEND_WISH_LIST:
					retAction = handleFriendList(json, rt, actorStage);
					break;
				case RequestType.REQ_FRIEND_GET_WISH_REWARD:
					retAction = handleFriendGetWishReward(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_FRIEND_INFO:
					retAction = handleGetFriendInfoData(json, rt, actorStage);
					break;
				case RequestType.REQ_FRIEND_CHAT_HISTORY:
					retAction = handleFriendChatHistory(json, rt, actorStage);
					break;
				case RequestType.REQ_UJ_PAY_INFO:
					retAction = handleUjPayList(json, rt, actorStage);
					break;
				case RequestType.REQ_UJ_LOGIN_BY_SESSION_ID:
					retAction = handleUjLogin(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_WEEK_LOGIN_REWARD:
					retAction = handleGetWeekLoginReward(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_LAST_BATTLE_REPORT:
					retAction = handleGetLastBattleReport(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_REWARD_CODE_AWARD:
					retAction = handleGetRewardCodeAward(json, rt, actorStage);
					break;
				case RequestType.REQ_UPDATE_NEW_STAUTS:
					retAction = handleUpdateNewStatus(json, rt, actorStage);
					break;
				case RequestType.REQ_GOD_OFFICER_LIST:
				case RequestType.REQ_GET_GOD_OFFICER_REFRESH:
					retAction = handleGetGodOfficerList(json, rt, actorStage);
					break;
				case RequestType.REQ_DO_GOD_OFFICER_EXCHANGE:
					retAction = handleDoGodOfficerExchange(json, rt, actorStage);
					break;
				case RequestType.REQ_BUY_RESOURCE:
					retAction = handleBuyResource(json, rt, actorStage);
					break;
				case RequestType.REQ_UMI_LOGIN:
					retAction = handleUmiLogin(json, rt, actorStage);
					break;
				case RequestType.REQ_UMI_PAY_LIST:
					retAction = handleUmiPayList(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_ANNOUNCEMENT:
					retAction = handleGetAnnouncement(json, rt, actorStage);
					break;
				case RequestType.REQ_YMFX_LOGIN:
					retAction = handleYmfxLogin(json, rt, actorStage);
					break;
				case RequestType.REQ_PREPAYMENT:
					retAction = handlePrepayment(json, rt, actorStage);
					break;
				case RequestType.REQ_OPP_LOGIN:
					retAction = handleOppLogin(json, rt, actorStage);
					break;
				case RequestType.REQ_UC_LOGIN:
					retAction = handleUCLogin(json, rt, actorStage);
					break;
				case RequestType.REQ_DKSDK_LOGIN:
					retAction = handleDksdkLogin(json, rt, actorStage);
					break;
				case RequestType.REQ_WANDOU_LOGIN:
					retAction = handleWandouLogin(json, rt, actorStage);
					break;
				case RequestType.REQ_XIAOMI_LOGIN:
					retAction = handleXiaomiLogin(json, rt, actorStage);
					break;
				case RequestType.REQ_DOWNJOY_LOGIN:
					retAction = handleDownjoyLogin(json, rt, actorStage);
					break;
				case RequestType.REQ_QIHOO_LOGIN:
					retAction = handleQihooLogin(json, rt, actorStage);
					break;
				case RequestType.REQ_TC_BUY:
					retAction = handleTCPrepayment(json, rt, actorStage);
					break;
				case RequestType.REQ_SHOP_EQUIP_MESSAGE:
					retAction=handleGetShopEquipMessage(json, rt, actorStage);
					break;
				case RequestType.REQ_SHOP_GET_EQUIP:
					retAction=handleGetShopEquip(json, rt, actorStage);
					break;
				case RequestType.REQ_SHOP_REFRESH_EQUIP:
					retAction = handleRefreshShopEquip(json, rt, actorStage);
					break;
				case RequestType.REQ_UPGRADE_SKILL:
					retAction = handleUpgradeSkill(json, rt, actorStage);
					break;
				case RequestType.REQ_SKILL_DEMO:
					retAction = handleGetSkillDemo(json, rt, actorStage);
					break;
				case RequestType.REQ_GET_EXPERIENCE_INFO:
					retAction = handleGetExperienceInfo(json, rt, actorStage);
					break;
				case RequestType.REQ_EXPERIENCE_BATTLE:
					retAction = handleExperienceBattle(json, rt, actorStage);
					break;
				case RequestType.REQ_FRIEND_ADD_ACTION:
					retAction = handleFriendAddAction(json, rt, actorStage);
					break;
				// Unknown request types produce an alert instead of null.
				default:
					String errMsg = "checkAndHandleNetwork: ERR_UNKNOWN_REQ";
					Action a0 = createShowAlertAction(errMsg);
					retAction = new ArrayList<Action>();
					retAction.add(a0);
					break;
				}
			}
		}
		
		return retAction;
	}

	/**
	 * On failure the server "msg" is the alert text. On success the controls are applied with the
	 * reward popup.
	 */
	private static List<Action> handleDoGodOfficerExchange(Map json,
			int rt, Stage s) {
		
		int status = getJsonStatus(json);
		List<Action> retList = new ArrayList<Action>();
		
		if(status<0){
			Action a0 = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), rt, status);
			retList.add(a0);			
			
		} else {
			processingControl(json, true);
			
			Action a = new Action(GameAction.RESP_ACTION_GOD_OFFICER_EXCHANGE_DONE);
			retList.add(a);
		}
		
		
		return retList;
	}

	/**
	 * Applies controls, then collects the changed items from item alter controls into action.list,
	 * so the UI can update exactly those slots.
	 */
	private static List<Action> handleSellItemInBatch(Map json, int rt, Stage s) {

		int status = getJsonStatus(json);
		List<Action> retList = new ArrayList<Action>();
		
		if(status<0){
			Action a0 = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), rt, status);
			retList.add(a0);			
			
		} else {
			ArrayList<ClientControl> cl=processingControl(json);
			
			Action a = new Action(GameAction.RESP_ACTION_SELL_ITEM_BATCH_DONE);
			if(cl!=null){
				// 收集被改动的道具
				ArrayList<PlayerItem> pl = new ArrayList<PlayerItem>();
				for(ClientControl cc: cl){
					if(cc instanceof AlterControl){
						AlterControl ac =(AlterControl) cc;
						if(ac.alterType==ClientControl.ALTER_ITEM){
							pl.add(ac.playerItem);
						}
					}
				}
				
				a.list=pl;
			}
			
			retList.add(a);
		}
		
		return retList;
	
	}

	/**
	 * Applies controls; the done action carries no data.
	 */
	private static List<Action> handleNewArenaRefreshTime(Map json, int rt,
			Stage s) {

		int status = getJsonStatus(json);
		List<Action> retList = new ArrayList<Action>();
		
		if(status<0){
			Action a0 = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), rt, status);
			retList.add(a0);			
			
		} else {
			processingControl(json);
			
			Action a = new Action(GameAction.RESP_ACTION_NEW_ARENA_REFRESH_DONE);
			retList.add(a);
		}
		
		
		return retList;
	}

	/**
	 * Applies controls, then returns the activity id "oaid" and its result "oar" in int0 and int1.
	 */
	private static List<Action> handleActivityStatus(Map json, int rt, Stage s) {

		int status = getJsonStatus(json);
		List<Action> retList = new ArrayList<Action>();
		
		if(status<0){
			Action a0 = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), rt, status);
			retList.add(a0);			
			
		} else {
			processingControl(json);
			
			Action a = new Action(GameAction.RESP_ACTION_GET_ACTIVITY_STATUS_DONE);
			a.int0=DataConvertUtil.getIntValue(json, "oaid");
			a.int1=DataConvertUtil.getIntValue(json, "oar");
			retList.add(a);
		}
		
		
		return retList;
	}


    
	
	/**
	 * The members in "mid" are moved to context.uptoposition, set before the request, within the
	 * player's alliance, which must exist.
	 */
	private static List<Action> handleManagerAllianceOffice(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList();
		if (status < 0)
        {
            Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
            arrList.add(action);
        }
        else
        {
            processingControl(json);
            new ArrayList<Object>();
            @SuppressWarnings("unchecked")
			List<Integer> memberIds = DataConvertUtil.getList(json, "mid");
            
            GameContext context = GameContext.getInstance();
            Alliance alliance = context.getMyAlliance();
            context.updateAllianceMemberPosition(alliance.allianceID, memberIds, context.uptoposition);
            
            Action action = new Action(GameAction.RESP_ACTION_MANAGER_ALLIANCE_OFFICE_DONE);
            arrList.add(action);
	
        }
        return arrList;
	}
	
	
    /**
     * Applies controls; the done action carries no data.
     */
    private static List<Action> handleFriendWishAction(Map json, int actionID, Stage stg) {
    	int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{	
			processingControl(json);
		   Action action = new Action(GameAction.RESP_ACTION_FRIEND_WISH_ACTION_DONE);
		   arrList.add(action);
		}
		return arrList;
    }
    
	/**
	 * Applies controls and asks for a general UI refresh.
	 */
	private static List<Action> handleCountryRefreshBattleCount(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{	
			 processingControl(json);
			 Action action = new Action(GameAction.RESP_ACTION_UPDATE_UI);
			 arrList.add(action);
		
		}
		return arrList;
	}
	
	/**
	 * Applies controls; the done action carries no data.
	 */
	private static List<Action> handleArenaResetChallenge(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{	
			 processingControl(json);
			 Action action = new Action(GameAction.RESP_ACTION_ARENA_RESET_CHALLENGE_DONE);
			 arrList.add(action);
		
		}
		return arrList;
	}
	
	/**
	 * Applies controls and passes the raw "ridList" on in action.list.
	 */
	private static List<Action> handleFriendDeleteStatus(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{	
			 processingControl(json);
			 List list= DataConvertUtil.getList(json, "ridList");
			 
			 GameDataParser.parseFriendInfoData(list);

			 Action action = new Action(GameAction.RESP_ACTION_FRIEND_DELETE_STATUS_DONE);
			 action.list = list;
			 arrList.add(action);
		
		}
		return arrList;
	}
	
	/**
	 * The profile list "rpd" is parsed into one FriendInfoData and passed in object0.
	 */
	private static List<Action> handleGetFriendInfoData(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			List list= DataConvertUtil.getList(json, "rpd");
			
			FriendInfoData data = GameDataParser.parseFriendInfoData(list);
			 
			Action action = new Action(GameAction.RESP_ACTION_GET_FRIEND_INFO_DONE);
			action.object0 = data;
			arrList.add(action);
		}
		return arrList;
	}
	
	/**
	 * The rank list "rlist" goes in list and the player's own row "self" in object0, both as
	 * received.
	 */
	private static List<Action> handleTowerRankList(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{	
			 List list =  DataConvertUtil.getList(json, "rlist");
			 List selfList =  DataConvertUtil.getList(json, "self");
			 Action action = new Action(GameAction.RESP_ACTION_TOWER_RANK_LIST_DONE);
			 action.list = list;
			 action.object0 = selfList;
			 arrList.add(action);
		}
		return arrList;
	}
	
	/**
	 * Applies controls; the done action carries no data.
	 */
	private static List<Action> handleFriendGetWishReward(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{	
			 processingControl(json);
		     Action action = new Action(GameAction.RESP_ACTION_FRIEND_GET_WISH_REWARD_DONE);
		     arrList.add(action);
		
		}
		return arrList;
	}
	
	/**
	 * Applies controls and clears old battle data. A present "br" attaches the record and the
	 * parsed "bs" event, which is also added to BattleEventList.
	 */
	private static List<Action> handleViewPlayerFight(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{	
			 processingControl(json);
			 GameContext context = GameContext.getInstance();
			 
			 context.clearAllBattleData();
			 Action action = new Action(GameAction.RESP_ACTION_VIEW_PLAYER_FIGHT_DONE);
			 
 
			 Map<String,Object> report = (Map<String,Object>)DataConvertUtil.getMap(json,"br");
			 
			 if (report != null && report.size() >=0) 
			 {
			    action.object0 = report;
			    Map battleShort = DataConvertUtil.getMap(json, "bs");
			    
                BattleEvent event = GameDataParser.parseBattleShortData(battleShort);
                action.object1 = event;
                
                if (context.BattleEventList == null) 
                {
					context.BattleEventList = new ArrayList<BattleEvent>();
                }
                
                context.BattleEventList.add(event);
			  
			 }
			 arrList.add(action);
		
		}
		return arrList;
	}
	/**
	 * The parsed products are stored in the context and also sent to the UI in action.list.
	 */
	private static List<Action> handleUjPayList(Map json, int actionID, Stage stg) {
		
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			List payList = DataConvertUtil.getList(json, "payList");
			ArrayList<ProductData> list = GameDataParser.parseUjPayList(payList);
			GameContext context = GameContext.getInstance();
			context.addProductData(list);
			Action action = new Action(GameAction.RESP_ACTION_UJ_PAY_LIST_DONE);
			action.list = list;
			arrList.add(action);
			
		}
		return arrList;
	}
	
	/**
	 * Stores the products and the first-pay flag "pif". It then downloads the title image from the
	 * "ppt" address synchronously on the calling thread, closing the stream in finally.
	 */
	private static List<Action> handleUmiPayList(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			List payList = DataConvertUtil.getList(json, "payList");
			ArrayList<ProductData> list = GameDataParser.parseUmiPayList(payList);
			GameContext context = GameContext.getInstance();
			context.addProductData(list);
			context.isFirstPay = DataConvertUtil.getIntValue(json,"pif");
			String path = DataConvertUtil.getStringValue(json, "ppt");
			try
			{
			   URL url = new URL(path);
			   InputStream is = url.openStream();
			   try {
				   context.payTitle = Drawable.createFromStream(is, "charge-title.png");
			   } finally {
				   FileUtil.safeCloseInputStream(is);
			   }
			}
			catch(IOException e)
			   {
				   e.printStackTrace();
			   }
			catch(NullPointerException e)
			   {
				   e.printStackTrace();
			   }
			Action action = new Action(GameAction.RESP_ACTION_UMI_PAY_LIST_DONE);
			action.list = list;
			arrList.add(action);
			
		}
		return arrList;
	}
	
	/**
	 * Applies controls and parses the battle summaries "bList" into action.list.
	 */
	private static List<Action> handleGetLastBattleReport(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_GET_LAST_BATTLE_REPORT_DONE);
			List list = DataConvertUtil.getList(json, "bList");
			action.list = GameDataParser.parseBattleShortList(list);
		    
			arrList.add(action);
		}
		return arrList;
	}
	
	/**
	 * Uses the same action type as handleGetLastBattleReport, but passes the "bList" entries
	 * unparsed.
	 */
	private static List<Action> handleMiniMapGetBattleReport(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			handleChat(json);
			
			Action action = new Action(GameAction.RESP_ACTION_GET_LAST_BATTLE_REPORT_DONE);
			
			List list = DataConvertUtil.getList(json, "bList");
			action.list = list;
		    
			arrList.add(action);
		}
		return arrList;
	}
	
	/**
	 * Returns two actions in order: the mini-map sync with "cdList", then the player info with the
	 * parsed officer list "tList".
	 */
	private static List<Action> handleMiniMapGetPlayerInfo(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			handleChat(json);
			
			//cdList
			Action action = new Action(GameAction.RESP_ACTION_SYN_MINI_MAP_DONE);
			
			List cdList = DataConvertUtil.getList(json, "cdList");
			action.list = cdList;
		    
			arrList.add(action);
			
			
			//tList
			Action action1 = new Action(GameAction.RESP_ACTION_GET_PLAYER_INFO);
			List tList = DataConvertUtil.getList(json, "tList");
			action1.list = GameDataParser.parseMiniMapPlayerOfficerList(tList);
		    
			arrList.add(action1);
		}
		return arrList;
	}
	
	/**
	 * The position "x" and "y" with the player data "cp" are parsed into one object for object0.
	 */
	private static List<Action> handleUpdateMiniMapPlayerInfo(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			handleChat(json);
			
			int x = DataConvertUtil.getIntValue(json, "x");
        	int y = DataConvertUtil.getIntValue(json, "y");
        	long et = DataConvertUtil.getLongValue(json, "et");
        	
        	Action action = new Action(GameAction.RESP_ACTION_MINI_MAP_UPDATE_INFO);
        	Map cp = DataConvertUtil.getMap(json,"cp");
        	action.object0 = GameDataParser.parseMiniMapPlayerInfo(x, y, cp);
		    
			arrList.add(action);
		}
		return arrList;
	}
	
	
	/**
	 * Applies controls, delivers chat, then passes the raw "cdList" in action.list.
	 */
	private static List<Action> handleSyncMiniMap(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			handleChat(json);
			
			Action action = new Action(GameAction.RESP_ACTION_SYN_MINI_MAP_DONE);
			
			List list = DataConvertUtil.getList(json, "cdList");
			action.list = list;
		    
			arrList.add(action);
		}
		return arrList;
	}
	
	/**
	 * Fills the entry action: int0 and int1 are the position, int2 "tt", object0 the boxed "ts"
	 * and time "et". Missions from "mList" are stored in the context, and the parsed "lList" goes
	 * in list.
	 */
	private static List<Action> handleEnterMiniMap(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			handleChat(json);
			
			int x = DataConvertUtil.getIntValue(json, "x");
        	int y = DataConvertUtil.getIntValue(json, "y");
        	long et = DataConvertUtil.getLongValue(json, "et");
        	
        	Action action = new Action(GameAction.RESP_ACTION_ENTER_MINI_MAP_DONE);
        	action.int0 = x;
        	action.int1 = y;
        	action.int2 = DataConvertUtil.getIntValue(json, "tt");
        	action.object0 = DataConvertUtil.getIntValue(json, "ts");
        	action.time = et;
        	List mrlist = DataConvertUtil.getList(json, "mList");
        	SparseArray<MissionInfo> infos = GameDataParser.parseMiniMapMissionInfos(mrlist);
        	GameContext context = GameContext.getInstance();
        	context.miniMapMissionInfos = infos;
        	
        	List lList = DataConvertUtil.getList(json, "lList");
        	action.list = GameDataParser.parseMiniMapInfo(lList);
        	
		    
			arrList.add(action);
		}
		return arrList;
	}
	
	private static List<Action> handleFriendList(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("Friend list FAIL!", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			// The friend list "rpdList" takes priority; "fmList" is parsed only when it is absent.
			List pInfoList = DataConvertUtil.getList(json, "rpdList");
			if (pInfoList != null)
				pInfoList = GameDataParser.parseFriendListInfo(pInfoList);
			List msgList = DataConvertUtil.getList(json, "fmList");
			if (pInfoList == null && msgList != null)
				pInfoList = GameDataParser.parseFriendMsgListInfo(msgList);
			
			GameAction gameActionID = GameAction.ACTION_SHOW_ALERT;
	        
			int rs = 0;
			// actionID is the request type the response belongs to
	        switch (actionID) {
				// Only these two request codes also return "rs" in int0. Unlisted codes keep
				// ACTION_SHOW_ALERT as the action type, with the list still attached.
				case 3250:
				case 3257:
					gameActionID = GameAction.RESP_ACTION_FRIEND_LIST_DONE;
					rs = DataConvertUtil.getIntValue(json, "rs");
					break;
				case 3251:
					gameActionID = GameAction.RESP_ACTION_FRIEND_REQUEST_ACCEPT_DONE;
					break;
				case 3252:
					gameActionID = GameAction.RESP_ACTION_FRIEND_REQUEST_CONFIRM_DONE;
					break;
				case 3255:
					gameActionID = GameAction.RESP_ACTION_FRIEND_SEARCH_LIST_DONE;
					break;
				case 3260:
					gameActionID = GameAction.RESP_ACTION_FRIEND_WISH_LIST_DONE;
					break;
				default:
					break;
			}
			
			Action action = new Action(gameActionID);
			action.list = pInfoList;
			action.int0 = rs;
	        arrList.add(action);
		}
		return arrList;
	}
	
	/**
	 * The profile "rpd" is wrapped in a one-element list so parseFriendListInfo can parse it. The
	 * list is set on the action after it joins the result, which is the same object.
	 */
	private static List<Action> handleFriendEnemiesStatus(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("Friend enemies FAIL!", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_FRIEND_ENEMIES_STATUS_DONE);
			action.int0 = DataConvertUtil.getIntValue(json, "oid");
			arrList.add(action);
			
			List pInfoData = DataConvertUtil.getList(json, "rpd");
			if (pInfoData != null)
			{
				ArrayList pList = new ArrayList();
				pList.add(pInfoData);
				action.list = GameDataParser.parseFriendListInfo(pList);
			}
		}
		return arrList;
	}
	
	/**
	 * Applies controls; the done action carries no data.
	 */
	private static List<Action> handleFriendEditAction(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("God officer lottery failure!", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_FRIEND_EDIT_DONE);
			arrList.add(action);
		}
		return arrList;
	}
	
	/**
	 * Applies controls, then parses the private chat history into action.list without adding it to
	 * ChatManager.
	 */
	private static List<Action> handleFriendChatHistory(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("God officer lottery failure!", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			List<ChatMsg> msgList = GameDataParser.parseChatList(json);
			Action action = new Action(GameAction.RESP_ACTION_GET_PRIVATE_CHAT_HISTORY_DONE);
			action.list = msgList;
			arrList.add(action);
		}
		return arrList;
	}
	
	/**
	 * Applies controls and returns the drawn officer "oid" in int0.
	 */
	private static List<Action> handleGodOfficerLotteryDone(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("God officer lottery failure!", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_GOD_OFFICER_LOTTERY);
			action.int0 = DataConvertUtil.getIntValue(json, "oid");
			arrList.add(action);
		}
		return arrList;
	}
	
	/**
	 * Applies controls, then returns "ego", "eob", "eoc" in int0 to int2 and the raw "eolist" in
	 * list.
	 */
	private static List<Action> handleGetGodOfficerList(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("God officer list failure!", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_GOD_OFFICER_LIST);
			action.int0 = DataConvertUtil.getIntValue(json, "ego");
			action.int1 = DataConvertUtil.getIntValue(json, "eob");
			action.int2 = DataConvertUtil.getIntValue(json, "eoc");
			
			List ols = DataConvertUtil.getList(json, "eolist");	
			action.list = ols;
			arrList.add(action);
		}
		return arrList;
	}
	
	/**
	 * Applies controls; the done action carries no data.
	 */
	private static List<Action> handleActiveOfficerSetID(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("Active officer set failure! ", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_ACTIVE_OFFICER_SET);
			arrList.add(action);
		}
		return arrList;
	}
	
	private static List<Action> hanldeFinishMainTutorial(Map json, int actionID, Stage stg) {
		
		// Loading stops before the status check, so it ends on failure too.
		MainController.instance().getCurrentView().stopLoading();
		
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("Error stop exchange failure! ", actionID, status);
			arrList.add(action);
		}
		else
		{
		    Map cityData = DataConvertUtil.getMap(json,"city");		
		    CityData  city = GameDataParser.parseMyCity(cityData);
		    
		    // Only a parsed city leads on. The "gem" entry must then be an Integer, because it is
		    // cast and unboxed directly. Taskforces are refreshed when present, and the stage
		    // switches to the city.
		    if(city != null)
		    {
		        GameContext.getInstance().updateCityDataByTutorialEnd(city);
		        
		        int gem = (Integer)json.get("gem");
		        GameContext.getInstance().city.cityResource.gem = gem;
		        
			    HashMap<Long,Taskforce> taskforceDic = GameDataParser.parseTaskForceDic(json);		    
			    if(taskforceDic != null)
			        GameContext.getInstance().updateTaskforce(taskforceDic);
			    
	            Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
	            action.stageClass = GameStage.STAGE_CITY;
	            arrList.add(action);
		    }
		}
		return arrList;
	}
	
	/**
	 * Applies controls; the new amounts are read from game state.
	 */
	private static List<Action> handleShopExchangeResource(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("Error stop exchange failure! ", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_SHOP_EXCHANGE_RES_DONE);
			arrList.add(action);
		}
		return arrList;
	}
	
	/**
	 * Applies controls, then returns the rates map "er" in object0, "esr" in int0, "erts" and
	 * "ertb" as floats and "enut" in time.
	 */
	private static List<Action> handleGetShopExchangeRate(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("Error Get stop exchange rate! ", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			Action action = new Action(GameAction.RESP_ACTION_SHOP_EXCHANGE_RATE_DONE);
			action.object0 = DataConvertUtil.getMap(json, "er");
			action.int0 = DataConvertUtil.getIntValue(json, "esr");
			action.float0 = DataConvertUtil.getFloatValue(json, "erts");
			action.float1 = DataConvertUtil.getFloatValue(json, "ertb");
			action.time = DataConvertUtil.getLongValue(json, "enut");
			arrList.add(action);
		}
		return arrList;
	}
	
	/**
	 * Applies controls; the done action carries no data.
	 */
	private static List<Action> handleUpgradeSkill(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("Error Upgrade skill! ", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_UPGRADE_SKILL_DONE);
			arrList.add(action);
		}
		return arrList;
	}

 
    /**
     * A present "br" attaches the record and the parsed "bs" event, which is also added to
     * BattleEventList. No controls are applied.
     */
    private static List<Action> handleGetSkillDemo(Map jsonData, int msgType, Stage actorStage)
    {
        int status = getJsonStatus(jsonData);
        ArrayList<Action> arrayList = new ArrayList<Action>();
        if (status < 0)
        {
            Action errorAction = createShowAlertAction("Error Get Skill Demo! ", msgType, status);
            arrayList.add(errorAction);
        }
        else
        {
            Action action = new Action(GameAction.RESP_GET_SKILL_DEMO_DONE);
            Map battleRecord = DataConvertUtil.getMap(jsonData, "br");
            GameContext context = GameContext.getInstance();
            if (battleRecord != null && battleRecord.size() >= 0)
            {
                action.object0 = battleRecord;
                Map battleData = DataConvertUtil.getMap(jsonData, "bs");
                BattleEvent battleEvent = GameDataParser.parseBattleShortData(battleData);
                action.object1 = battleEvent;

                if (context.BattleEventList == null)
                    context.BattleEventList = new ArrayList<BattleEvent>();
                
                context.BattleEventList.add(battleEvent);
                
            }
            arrayList.add(action);
        }
        return arrayList;
    }

    /**
     * Applies controls, then returns the parsed store lists, keyed in a SparseArray, in object0.
     */
    private static List<Action> handleStoreList(Map jsonData, int msgType, Stage actorStage)
    {
        int status = getJsonStatus(jsonData);
        ArrayList<Action> arrayList = new ArrayList<Action>();
        if (status < 0)
        {
            Action errorAction = createShowAlertAction("Error Get Store List! ", msgType, status);
            arrayList.add(errorAction);
        }
        else
        {
            processingControl(jsonData);
            SparseArray<List<StoreObjectData>> storeList = GameDataParser.parseStoreData(jsonData);
            Action action = new Action(GameAction.RESP_ACTION_STORE_LIST_DONE);
            action.object0 = storeList;
            arrayList.add(action);
        }
        return arrayList;
    }

    /**
     * Applies controls and asks for a general UI refresh.
     */
    private static List<Action> handleExpandBagSize(Map jsonData, int msgType, Stage actorStage)
    {
        int status = getJsonStatus(jsonData);
        ArrayList<Action> arrayList = new ArrayList<Action>();
        if (status < 0)
        {
            Action errorAction = createShowAlertAction("Error Add Bag Size! ", msgType, status);
            arrayList.add(errorAction);
        }
        else
        {
            processingControl(jsonData);
            Action updateUIAction = new Action(GameAction.RESP_ACTION_UPDATE_UI);
            arrayList.add(updateUIAction);
        }
        return arrayList;
    }

    /**
     * Applies the controls with the reward popup, then refreshes resources.
     */
    private static List<Action> handleSeizeTax(Map jsonData, int msgType, Stage actorStage)
    {
        int status = getJsonStatus(jsonData);
        ArrayList<Action> arrayList = new ArrayList<Action>();
        if (status < 0)
        {
            Action errorAction = createShowAlertAction("Error! ", msgType, status);
            arrayList.add(errorAction);
        }
        else
        {
            processingControl(jsonData, true);
            Action updateUIAction = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
            arrayList.add(updateUIAction);
        }
        return arrayList;
    }

    /**
     * Rescue replies share the seize battle path with their own done action.
     */
    private static List<Action> handleSeizeRescue(Map jsonData, int msgType, Stage actorStage)
    {
        return handleSeizeBattle(jsonData, msgType, GameAction.RESP_ACTION_SEIZE_RESCUE_DONE);
    }

    /**
     * Applies controls, then handleSeizeInfo fills the action, which is already in the list.
     */
    private static List<Action> handleSeizeRecall(Map jsonData, int msgType, Stage actorStage)
    {
        int status = getJsonStatus(jsonData);
        ArrayList<Action> arrayList = new ArrayList<Action>();
        if (status < 0)
        {
            Action errorAction = createShowAlertAction("Error! ", msgType, status);
            arrayList.add(errorAction);
        }
        else
        {
            processingControl(jsonData);
            Action action = new Action(GameAction.RESP_ACTION_SEIZE_RECALL_DONE);
            arrayList.add(action);
            handleSeizeInfo(jsonData, action);
        }
        return arrayList;
    }

    /**
     * Seizing shares the seize battle path with its own done action.
     */
    private static List<Action> handleSeizeCity(Map jsonData, int msgType, Stage actorStage)
    {
        return handleSeizeBattle(jsonData, msgType, GameAction.RESP_ACTION_SEIZE_DONE);
    }

    /**
     * Clears old battle data, applies controls and merges army counts and taskforce. A present
     * "br" attaches the record. "bs" is parsed twice, so object1 and the event added to
     * BattleEventList are separate objects.
     */
    private static List<Action> handleSeizeBattle(Map jsonData, int msgType, GameAction actionID)
    {
        int status = getJsonStatus(jsonData);
        ArrayList<Action> arrayList = new ArrayList<Action>();
        if (status < 0)
        {
            Action errorAction = createShowAlertAction("Error! ", msgType, status);
            arrayList.add(errorAction);
        }
        else
        {
            GameContext.getInstance().clearAllBattleData();
            processingControl(jsonData);
            Action action = new Action(actionID);
            handleArmyCountAndTaskforce(jsonData);

            Map battleRecord = DataConvertUtil.getMap(jsonData, "br");
            if (battleRecord != null && battleRecord.size() >= 0)
            {
                action.object0 = battleRecord;
                Map battleData = DataConvertUtil.getMap(jsonData, "bs");
                action.object1 = GameDataParser.parseBattleShortData(battleData);

                if (GameContext.getInstance().BattleEventList == null)
                    GameContext.getInstance().BattleEventList = new ArrayList<BattleEvent>();
                GameContext.getInstance().BattleEventList.add(GameDataParser.parseBattleShortData(battleData));
            }

            arrayList.add(action);
        }
        return arrayList;
    }

    /**
     * Applies controls, then handleSeizeInfo fills the action already in the list.
     */
    private static List<Action> handleGetSeizeInfo(Map jsonData, int msgType, Stage actorStage)
    {
        int status = getJsonStatus(jsonData);
        ArrayList<Action> arrayList = new ArrayList<Action>();
        if (status < 0)
        {
            Action errorAction = createShowAlertAction("Get Seize Info Error! ", msgType, status);
            arrayList.add(errorAction);
        }
        else
        {
            processingControl(jsonData);
            Action action = new Action(GameAction.RESP_ACTION_GET_SEIZE_INFO_DONE);
            arrayList.add(action);

            handleSeizeInfo(jsonData, action);
        }
        return arrayList;
    }

    /**
     * object0 holds the player's own info "boi", parsed with the flag true. Entries of "oi" are
     * parsed with false into list, which is set only when "oi" is non-empty.
     */
    private static void handleSeizeInfo(Map jsonData, Action action)
    {
        action.object0 = GameDataParser.parseSeizeInfo(DataConvertUtil.getMap(jsonData, "boi"), true);
        List outsideList = DataConvertUtil.getList(jsonData, "oi");
        if (outsideList != null && outsideList.size() > 0)
        {
            List<SeizeInfo> seizeList = new ArrayList<SeizeInfo>();

            for (Object data : outsideList)
            {
                if (data instanceof Map)
                {
                    SeizeInfo info = GameDataParser.parseSeizeInfo((Map) data, false);
                    if (info != null)
                        seizeList.add(info);
                }
            }

            action.list = seizeList;
        }
    }

    /**
     * The prize list is parsed before the controls are applied, so it reflects the reply itself,
     * not the changed state.
     */
    private static List<Action> handleRafflePrizePoolAction(Map jsonData, int msgType, Stage actorStage)
    {
        int status = getJsonStatus(jsonData);
        ArrayList<Action> arrayList = new ArrayList<Action>();
        if (status < 0)
        {
            Action errorAction = createShowAlertAction("Raffle Prize Action Error! ", msgType, status);
            arrayList.add(errorAction);
        }
        else
        {
            Action action = new Action(GameAction.RESP_ACTION_RAFFLE_AWARD_PRIZE_POOL);
            action.list = GameDataParser.parsePrizePoolItemList(jsonData);
            List<ClientControl> controlArray = processingControl(jsonData);
            parseItemAddControl(controlArray);
            arrayList.add(action);
        }
        return arrayList;
    }

    /**
     * The preview ids "sidlist" are passed on unchanged in list.
     */
    private static List<Action> handleRafflePreviewList(Map jsonData, int msgType, Stage actorStage)
    {
        int status = getJsonStatus(jsonData);
        ArrayList<Action> arrayList = new ArrayList<Action>();
        if (status < 0)
        {
            Action errorAction = createShowAlertAction("Raffle Preview Error! ", msgType, status);
            arrayList.add(errorAction);
        }
        else
        {
            List array = DataConvertUtil.getList(jsonData, "sidlist");
            Action action = new Action(GameAction.RESP_ACTION_RAFFLE_PREVIEW_LIST_DONE);
            action.list = array;
            arrayList.add(action);
        }
        return arrayList;
    }

    /**
     * Delivers chat, then parses the prize pool without applying controls.
     */
    private static List<Action> handleRafflePrizePoolList(Map jsonData, int msgType, Stage actorStage)
    {
        int status = getJsonStatus(jsonData);
        ArrayList<Action> arrayList = new ArrayList<Action>();
        if (status < 0)
        {
            Action errorAction = createShowAlertAction("Raffle Prize Pool List Error! ", msgType, status);
            arrayList.add(errorAction);
        }
        else
        {
            handleChat(jsonData);

            Action action = new Action(GameAction.RESP_ACTION_RAFFLE_AWARD_PRIZE_POOL);
            action.list = GameDataParser.parsePrizePoolItemList(jsonData);
            arrayList.add(action);
        }
        return arrayList;
    }

    private static List<Action> handlePrepayment(Map jsonData, int msgType, Stage actorStage)
    {
        // Loading stops before the status check, so it ends on failure too.
        MainController.instance().getCurrentView().stopLoading();
        int status = getJsonStatus(jsonData);
        ArrayList<Action> arrayList = new ArrayList<Action>();
        if (status < 0)
        {
            Action errorAction = createShowAlertAction("prepayment error! ", msgType, status);
            arrayList.add(errorAction);
        }
        else
        {
            processingControl(jsonData);
            Action action = new Action(GameAction.RESP_ACTION_PREPAYMENT);
            // The serial number "sn" is kept in the context and also passed in time.
            Long serialNum = DataConvertUtil.getLongValue(jsonData, "sn");
            GameContext.getInstance().serialNum = serialNum;
            action.time = serialNum;
            arrayList.add(action);
        }
        return arrayList;
    }

    /**
     * Success applies controls and returns an empty list.
     */
    private static List<Action> handleTCPrepayment(Map jsonData, int msgType, Stage actorStage)
    {
        MainController.instance().getCurrentView().stopLoading();
        int status = getJsonStatus(jsonData);
        ArrayList<Action> arrayList = new ArrayList<Action>();
        if (status < 0)
        {
            Action errorAction = createShowAlertAction("tc payment error! ", msgType, status);
            arrayList.add(errorAction);
        }
        else
        {
            processingControl(jsonData);
        }
        return arrayList;
    }

    /**
     * object0 takes the prefecture's reward data before replaceReward stores the newly parsed
     * "sri" reward. Controls are applied afterwards.
     */
    private static List<Action> handleCampaignGetStarReward(Map jsonData, int msgType, Stage actorStage)
    {
        int status = getJsonStatus(jsonData);
        ArrayList<Action> arrayList = new ArrayList<Action>();
        if (status < 0)
        {
            Action errorAction = createShowAlertAction("Get Star Reward Error", msgType, status);
            arrayList.add(errorAction);
        }
        else
        {
            List array = DataConvertUtil.getList(jsonData, "sri");
            int prefectureID = DataConvertUtil.getIntValue(jsonData, "cpcid");
            Action action = new Action(GameAction.RESP_ACTION_CAMPAIGN_GET_START_REWARD_DONE);

            GameContext context = GameContext.getInstance();
            PointsBattleStatus pointsBattleStatus = context.pointsBattleStatus;

            action.object0 = pointsBattleStatus.getRewardData(prefectureID);

            PointsBattleReward reward = GameDataParser.parsePointsBattleReward(array);

            pointsBattleStatus.replaceReward(reward, prefectureID);

            List<ClientControl> controlArray = processingControl(jsonData);
            parseItemAddControl(controlArray);
            arrayList.add(action);
        }
        return arrayList;
    }


    /**
     * Records the last qualifying item gained as shareRewardObjectID: count above 0, grade 4 or
     * more, equipment type. Later matches overwrite earlier ones, and a null or empty list changes
     * nothing.
     */
    public static void parseItemAddControl(List<ClientControl> controlArray)
    {
        if (controlArray == null || controlArray.size() == 0)
            return;

        GameContext gameContext = GameContext.getInstance();
        for (ClientControl tempControl : controlArray)
        {
            if (tempControl instanceof AlterControl)
            {
                AlterControl tempAltControl = (AlterControl) tempControl;
                if (tempAltControl.alterType == ClientControl.ALTER_ITEM)
                {
                    PlayerItem playerItem = tempAltControl.playerItem;
                    if (playerItem.itemCount > 0)
                    {
                        Item tempItem = playerItem.getItem();
                        if (tempItem != null && tempItem.grade >= 4 && Item.getItemType(playerItem.itemID) == ItemType.ItemTypeEquipment)
                            gameContext.shareRewardObjectID = playerItem.itemID;
                    }
                }
            }
            else if (tempControl instanceof OfficerAlterControl)
            {
                // Officer controls of item type are checked against design data by item id with
                // the same rule.
                OfficerAlterControl officerAlterControl = (OfficerAlterControl) tempControl;
                if (officerAlterControl.alterType == ClientControl.ALTER_ITEM)
                {
                    PlayerItem playerItem = officerAlterControl.playerItem;
                    if (playerItem.itemCount > 0)
                    {
                        Item itemDetails = DesignData.getInstance().getItemData(playerItem.itemID);
                        if (itemDetails.grade >= 4 && Item.getItemType(itemDetails.itemID) == ItemType.ItemTypeEquipment)
                            GameContext.getInstance().shareRewardObjectID = playerItem.itemID;
                    }
                }
            }
        }
    }

    /**
     * After the server's controls are applied, an extra AlterControl built from "rct" and "rv" is
     * executed on GameContext, so the collected value is set last.
     */
    private static List<Action> handleCollectResource(Map jsonData, int msgType, Stage actorStage)
    {
        int status = getJsonStatus(jsonData);
        ArrayList<Action> arrayList = new ArrayList<Action>();
        if (status < 0)
        {
            Action errorAction = createShowAlertAction("Collect error", msgType, status);
            arrayList.add(errorAction);
        }
        else
        {
            int resourceID = DataConvertUtil.getIntValue(jsonData, "rct");
            int resourceValue = DataConvertUtil.getIntValue(jsonData, "rv");

            processingControl(jsonData);
            AlterControl alterControl = new AlterControl(resourceID, resourceValue);
            ControlProcessor.getInstance();
            alterControl.execute(GameContext.getInstance());
            Action action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
            arrayList.add(action);
        }
        return arrayList;
    }

    /**
     * Applies controls and refreshes resources.
     */
    public static List<Action> handleShareReward(Map jsonData, int msgType, Stage actorStage)
    {
        int status = getJsonStatus(jsonData);
        ArrayList<Action> arrayList = new ArrayList<Action>();
        if (status < 0)
        {
            Action errorAction = createShowAlertAction("get share reward error !", msgType, status);
            arrayList.add(errorAction);
        }
        else
        {
            processingControl(jsonData);
            Action action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
            arrayList.add(action);
        }
        return arrayList;
    }

    /**
     * Returns null when GameConnector has no reply waiting. Otherwise it returns whatever
     * handleNetworkResult gives, which may also be null.
     */
    public static List<Action> checkAndHandleNetwork(Stage actorStage)
    {
        GameConnector connectHandler = GameConnector.getInstance();
        Map jsonData = connectHandler.getJSONResponse();
        if (jsonData == null)
            return null;

        List<Action> animationActions = handleNetworkResult(jsonData, actorStage);
        return animationActions;
    }
}
