package com.ixtalin.ssg.main;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.tendcloud.tenddata.TDGAAccount;
import com.testin.agent.TestinAgent;
import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.ActivityProfitInfoData;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.city.SeizeInfo;
import com.ixtalin.ssg.gameData.friend.FriendInfoData;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.leaderBoard.ScoutData;
import com.ixtalin.ssg.gameData.login.ServerInfo;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.vip.StoreObjectData;
import com.ixtalin.ssg.gameUI.AcademyView;
import com.ixtalin.ssg.gameUI.CostView;
import com.ixtalin.ssg.gameUI.FormationNewView;
import com.ixtalin.ssg.gameUI.FormationView;
import com.ixtalin.ssg.gameUI.chat.CityMiniChatView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CommonButtonView;
import com.ixtalin.ssg.gameUI.common.CommonMenuView;
import com.ixtalin.ssg.gameUI.common.LoadingView;
import com.ixtalin.ssg.gameUI.guide.GuideManager;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.AllianceStage;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.stage.ClearanceStage;
import com.ixtalin.ssg.stage.GameStartStage;
import com.ixtalin.ssg.stage.MailStage;
import com.ixtalin.ssg.stage.OfficerRelativeStage;
import com.ixtalin.ssg.stage.RechargeStage;
import com.ixtalin.ssg.stage.ResourceStage;
import com.ixtalin.ssg.stage.UpgradeStage;
import com.ixtalin.ssg.stage.VipStage;
import com.ixtalin.ssg.stage.WorldStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DataUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.BattleReportDetailView;
import com.ixtalin.ssg.view.Friend.FriendAddView;
import com.ixtalin.ssg.view.Friend.FriendPrivateChatView;
import com.ixtalin.ssg.view.Friend.FriendView;
import com.ixtalin.ssg.view.LoginRegister.CreatePlayerView;
import com.ixtalin.ssg.view.LoginRegister.IServerListViewHandler;
import com.ixtalin.ssg.view.LoginRegister.ServerListView;
import com.ixtalin.ssg.view.army.ArmyView;
import com.ixtalin.ssg.view.building.ConstructionView;
import com.ixtalin.ssg.view.city.BaseCityDetailView;
import com.ixtalin.ssg.view.city.BaseCitySeizeView;
import com.ixtalin.ssg.view.city.CityView;
import com.ixtalin.ssg.view.city.SeizeInfoView;
import com.ixtalin.ssg.view.mail.MailBoxView;
import com.ixtalin.ssg.view.world.WorldMapInfoViewManagerView;
import com.ixtalin.ssg.view.world.WorldView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.draroren.android.YMGameSDKManager;
import net.draroren.android.base.interfaces.YMAntiAddictionQueryListerner;
import net.draroren.android.base.model.YMGameRoleInfo;

/**
 * Implements GameConstant so action IDs and resource keys such as RES_GEM can be used unqualified.
 * Every member is static, and the purchase fields further down hold process-wide state shared
 * between calls.
 */
public class StageUtil implements GameConstant {

    /**
     * Quest ID checked each time doActionEnterGame runs. While the city's quest list still holds
     * it, guide 1 is started.
     */
    private static final int FIRST_QUEST                          = 1001;

    /**
     * Dispatches on actionID. Handlers that return void leave the result at Stage.STAGE_NO_CHANGE,
     * and every handler here that returns a value also returns that constant. Only
     * ACTION_CHANGE_STAGE therefore yields a real stage class; switches caused by responses are
     * queued through ActionManager instead. Unknown IDs fall to the empty default and change
     * nothing.
     */
    public static Class<? extends Stage> processCommonAction(Action action, Stage stage) {
        Class<? extends Stage> result = Stage.STAGE_NO_CHANGE;
        switch (action.actionID) {
            // All of these login responses lead to the same outcome: loading stops and the game
            // server list is shown so the player can pick a server.
            case RESP_ACTION_SHOW_GAME_SERVER_LIST:
            case RESP_ACTION_UJ_LOGIN_BY_SESSION:
            case RESP_ACTION_DKSDK_LOGIN:
            case RESP_ACTION_DOWNJOY_LOGIN:
            case RESP_ACTION_UC_LOGIN:
            case RESP_ACTION_XIAOMI_LOGIN:
            case RESP_ACTION_QIHOO_LOGIN:
            case RESP_ACTION_UMI_LOGIN:
            case RESP_ACTION_OPP_LOGIN: {
                result = processShowGameServerList(action, stage);
            } break;
            case RESP_ACTION_REQUEST_SERVER_LIST: {
                result = processRequestServerList(action, stage);
            } break;
            case RESP_ACTION_ENTER_GAME_DONE: {
                result = processEnterGameDone(action, stage);
            } break;
            case RESP_ACTION_SEIZE_RESCUE_DONE: {
                result = processSeizeRescue(action, stage);
            } break;
            case RESP_ACTION_SEIZE_DONE: {
                result = processSeizeCity(action, stage);
            } break;
            case RESP_ACTION_SEIZE_RECALL_DONE: {
                result = processSeizeRecall(action, stage);
            } break;
            case RESP_ACTION_BUY_DONE: {
                result = processStoreBuyDone(action, stage);
            } break;
            case RESP_ACTION_STORE_LIST_DONE: {
                result = processStoreListDone(action, stage);
            } break;
            case RESP_ACTION_NOTICE: {
                result = processNotice(action, stage);
            } break;
            case ACTION_SHOW_ALERT: {
                result = processShowAlert(action, stage);
            } break;
            case RESP_ACTION_UPDATE_RESOURCE_UI: {
                result = processUpdateResourceUI(action, stage);
            } break;
            case RESP_ACTION_UPDATE_UI: {
                result = processUpdateUI(action, stage);
            } break;
            case RESP_ACTION_CALL_ACTION: {
                result = processCallMethod(action, stage);
            } break;
            // The target stage travels in the action's stageClass and is returned as is, so a null
            // stageClass is handed back to the caller unchanged.
            case ACTION_CHANGE_STAGE: {
                result = action.stageClass;
            } break;
            case RESP_ACTION_OFFICER_RECRUITED: {
                result = processOfficerRecruited(action, stage);
            } break;
            case RESP_ACTION_UPDATE_ARMY_COUNT: {
                result = processUpdateArmyCount(action, stage);
            } break;
            case RESP_ACTION_ENEMY_LIST_DONE: {
                result = processEnemyList(action, stage);
            } break;
            // Handlers from here on return nothing and only refresh views that are open, so the
            // result stays at STAGE_NO_CHANGE.
            case RESP_ACTION_GET_SEIZE_INFO_DONE: {
                processGetSeizeInfo(action, stage);
            } break;
            case RESP_ACTION_SCOUT_CITY_DONE: {
                processScoutCity(action, stage);
            } break;
            case RESP_ACTION_VIEW_PLAYER_FIGHT_DONE: {
                result = processViewPlayerFight(action, stage);
            } break;
            case RESP_EXPERIENCE_BATTLE_DONE: {
                result = processExperienceBattle(action, stage);
            } break;
            case RESP_ACTION_SEND_MAIL_DONE: {
                processSendMailDone(action, stage);
            } break;
            case RESP_ACTION_GET_MATRIX_DONE: {
                processGetMatrixDone(action, stage);
            } break;
            case RESP_ACTION_GET_ACTIVITY_LIST_DONE: {
                processgetActivityListDoneFromCity(action, stage);
            } break;
            // Friend list and friend search results share one handler, which tells them apart by
            // actionID and int0.
            case RESP_ACTION_FRIEND_LIST_DONE:
            case RESP_ACTION_FRIEND_SEARCH_LIST_DONE: {
                processFriendSearchListDone(action, stage);
            } break;
            case RESP_ACTION_GET_CITY_INFO_DONE: {
                processGetCityDataDone(action, stage);
            } break;
            case RESP_ACTION_FRIEND_REQUEST_ACCEPT_DONE:
                processFriendRequestAcceptDone(action, stage);
                break;
            case RESP_ACTION_FRIEND_REQUEST_CONFIRM_DONE:
                processFriendRequestComfirmDone(action, stage);
                break;
            case RESP_ACTION_FRIEND_ENEMIES_STATUS_DONE:
                processFriendEnemiesDone(action, stage);
                break;
            case RESP_ACTION_FRIEND_DELETE_STATUS_DONE:
                processFriendDeleteDone(action, stage);
                break;
            case RESP_ACTION_FRIEND_EDIT_DONE:
                processFriendEditSignDone(action, stage);
                break;
            case RESP_ACTION_GET_PRIVATE_CHAT_HISTORY_DONE:
                processGetPrivateChatHistory(action, stage);
                break;
            case RESP_ACTION_GET_FRIEND_INFO_DONE:
                processGetFriendInfoData(action, stage);
                break;
            default: {
            } break;
        }
        return result;
    }

    /**
     * Clears any loading overlay before the list is shown so the list is not left behind it. The
     * action itself is not read.
     */
    private static Class<? extends Stage> processShowGameServerList(Action aciton, Stage stage) {
        stage.mainView.stopLoading();
        showLoginServerList(stage.mainView);
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * Builds a server list view and fills it from the game context. Picking a server does not
     * enter the game here. It queues ACTION_ENTER_GAME_BY_PID with the chosen ServerInfo in
     * object0, and the back button calls removeFromSuperview on the list itself.
     */
    public static void showLoginServerList(UIView mainView) {
        ServerListView serverListView = new ServerListView(1);
        serverListView.updateWithGameContext();
        serverListView.handler = new IServerListViewHandler() {

            @Override
            public void doServerListViewChoose(ServerListView view, ServerInfo info) {
                Action action = new Action(GameAction.ACTION_ENTER_GAME_BY_PID);
                action.object0 = info;
                ActionManager.addAction(action);
            }
        };
        serverListView.setBackTarget(serverListView, "removeFromSuperview");
    }

    /**
     * Saves the account's login settings, then asks for the server list. The loading message
     * appears only when requestServerList reports that a new request went out, so no spinner is
     * left up without a request behind it.
     */
    private static Class<? extends Stage> processRequestServerList(Action action, Stage stage) {
        UIView mainView = stage.mainView;
        mainView.stopLoading();
        GameStartStage.saveLoginSettingForAccount(true, true, false);
        boolean newResquest = RequestSender.requestServerList();
        if (newResquest) {
            mainView.startLoading(Language.LKString("READING_SERVER_LIST"), false);
        }
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * Runs once the server confirms entry. It saves the login settings and last player name, then
     * configures the TDGAAccount returned by setAccount: anonymous type, a level taken from
     * getBuildingLevel(11), and the account and server names from SettingManager. The rest of the
     * entry sequence is left to doActionEnterGame.
     */
    private static Class<? extends Stage> processEnterGameDone(Action action, Stage stage) {
        SettingManager setting = SettingManager.getInstance();
        GameContext ctx = GameContext.getInstance();
        GameStartStage.saveLoginSettingForAccount(true, true, false);
        setting.saveLastPlayerName(ctx.player.name);
        TDGAAccount account = null;
        int cityLevel = ctx.getBuildingLevel(11);
        account = TDGAAccount.setAccount(setting.getTalkDataUserId());
        account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
        account.setLevel(cityLevel);
        account.setAccountName(setting.username);
        String serverName = setting.serverInfo.serverName;
        account.setGameServer(serverName);

        return doActionEnterGame(action);
    }

    /**
     * Finishes entering the game. It copies the avatar ID into SettingManager, restores tutorial
     * progress and bookmarks, and sets up the SDK toolbar, role data and anti-addiction check. It
     * then gives TestinAgent a user name and may start the first guide. Finally it queues the city
     * or tutorial stage, or shows registration on the player creation screen. It always returns
     * STAGE_NO_CHANGE because any switch is queued.
     */
    public static Class<? extends Stage> doActionEnterGame(Action action) {
        GameContext ctx = GameContext.getInstance();
        SettingManager setting = SettingManager.getInstance();
        setting.userID = ctx.player.avatarID;
        ServerInfo info = SettingManager.getInstance().serverInfo;
        int sid = 0;
        String sName = null;
        if (info != null) {
            sid = info.serverID;
            sName = info.serverName;
        }
        int uid = SettingManager.getInstance().userID;

        // Tutorial state must be restored from the player's status values before
        // doActionTurnToCityStage asks TutorialsManager whether tutorial 1 is finished.
        TutorialsManager.getInstance().setupTutorialsLog(ctx.player.tutorialsStatus,
                ctx.player.subTutorialsStatus);
        GameStartStage.saveLoginSettingForAccount(true, true, false);
        Player player = ctx.player;

        player.loadBookMark();
        YMGameSDKManager.getInstance().showToolBar(MainController.mainActivity);
        // Role info goes to the SDK only when Common.getYMUserInfo returns one; with null, the
        // extended data call is skipped.
        YMGameRoleInfo ro = Common.getYMUserInfo();
        if (ro != null) {
            YMGameSDKManager.getInstance().setExtData(MainController.mainActivity, 1, ro);
        }
        // The query result arrives later through the listener. Only code 11 acts, and it opens
        // real-name registration only when the SDK supports it; every other code is ignored.
        if (YMGameSDKManager.getInstance().isSupportAntiAddictionQuery()) {
            YMGameSDKManager.getInstance().doAntiAddictionQuery(MainController.mainActivity,
                    new YMAntiAddictionQueryListerner() {

                        @Override
                        public void onAntiAddictionQuery(int code) {
                            switch (code) {
                                case 11:
                                    if (YMGameSDKManager.getInstance()
                                            .isSupportRealNameRegister()) {
                                        YMGameSDKManager.getInstance().doRealNameRegister(
                                                MainController.mainActivity);
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
        }
        // Builds the user name from server and avatar IDs. For example, server 12 and avatar 3456
        // give "s12_3456"; without server info the server part is 0, giving "s0_3456".
        String userName;
        ServerInfo si = SettingManager.getInstance().serverInfo;
        if (si != null) {
            userName = "s" + si.serverID + "_" + player.avatarID;
        } else {
            userName = "s0_" + player.avatarID;
        }
        TestinAgent.setUserInfo(userName);

        // The guide starts before any stage is queued below.
        if (ctx.cityQuest.hasQuest(FIRST_QUEST)) {
            GuideManager.getInstance().startGuide(1);
        }

        // On the player creation screen the opening is shown unless skipOpeningAnimation is 1. In
        // that case, and on any other screen, the first in-game stage is queued at once.
        if (MainController.instance().getCurrentView() instanceof CreatePlayerView) {
            if (DesignData.getInstance().skipOpeningAnimation == 1) {
                doActionTurnToCityStage();
            } else {
                CreatePlayerView view = (CreatePlayerView) MainController.instance()
                        .getCurrentView();
                view.showRegisterPlayerView();
            }
        } else {
            doActionTurnToCityStage();
        }

        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * Queues the first in-game stage. It casts the current stage to GameStage, so it may only run
     * while a GameStage is active, and sets stopLoadingAfterReceiveData on it. All chat buffers
     * are emptied, so earlier messages are dropped. ClearanceStage is chosen unless tutorial 1 is
     * finished or tutorials are disabled, in which case CityStage is chosen.
     */
    private static void doActionTurnToCityStage() {
        MainController controller = MainController.instance();
        UIView mainView = controller.getCurrentView();
        mainView.setLoadingInfo(Language.LKString("MSG_ENTER_GAME"));
        GameStage squadStage = (GameStage) controller.currentStage;
        squadStage.stopLoadingAfterReceiveData = true;
        CityMiniChatView.globalShowChatView = true;

        ArrayList<ArrayList<ChatMsg>> cList = ChatManager.getInstance().chatBuffers;
        for (ArrayList<ChatMsg> buffer : cList) {
            buffer.clear();
        }

        if (TutorialsManager.getInstance().isFinishTutorial(1, true)
                || !TutorialsManager.getInstance().isEnableTutorials) {
            ActionManager.addAction(CityStage.class);
        } else {
            ActionManager.addAction(ClearanceStage.class);
        }

    }

    /**
     * Applies the saved formation data to an open FormationView; nothing happens when no such view
     * is in the current tree.
     */
    private static void processGetMatrixDone(Action action, Stage stage) {
        UIView mainView = stage.mainView;
        FormationView formationView = findViewWithCls(mainView, FormationView.class);
        if (formationView != null)
            formationView.additionalArmyBySavedFormationDic(action);
    }

    /**
     * The response is dropped unless a private chat view is open and object0 really is a
     * FriendInfoData, so a mismatched payload does not reach the view.
     */
    private static void processGetFriendInfoData(Action action, Stage stage) {
        UIView mainView = stage.mainView;
        FriendPrivateChatView privateView = findViewWithCls(mainView,
                FriendPrivateChatView.class);
        if (null == privateView || !(action.object0 instanceof FriendInfoData)) {
            return;
        }

        FriendInfoData infoData = (FriendInfoData) action.object0;
        privateView.updateFriendInfoData(infoData);
    }

    /**
     * Acts only in CityStage with a CityView present. It scans the list for the first non-null
     * entry whose ID equals the city's recommendActivityID, stores it as the view's selected data
     * and refreshes the activity view. When nothing matches, selectedCommonData keeps its old
     * value, and the view is still refreshed if that value is non-null.
     */
    private static void processgetActivityListDoneFromCity(Action action, Stage stage) {
        if (!(stage instanceof CityStage)) {
            return;
        }
        UIView mainView = stage.mainView;
        GameContext c = GameContext.getInstance();
        if (mainView == null || action == null || action.object0 == null) {
            return;
        }

        CityView cityView = findViewWithCls(mainView, CityView.class);
        if (cityView == null) {
            return;
        }

        // Unchecked cast: object0 must be a List of ActivityProfitInfoData, or the loop fails on
        // the first element of another type.
        List<ActivityProfitInfoData> dataInfo = (List<ActivityProfitInfoData>) action.object0;
        for (ActivityProfitInfoData data : dataInfo) {
            if (null != data) {
                if (data.ID != c.city.recommendActivityID) {
                    continue;
                }
                cityView.selectedCommonData = data;
                break;
            }
        }

        if (cityView.selectedCommonData != null) {
            cityView.updateCityActivityView();
        }

    }

    /**
     * Outside MailStage, a successful send stops loading, shows a success alert and closes an open
     * MailBoxView. Inside MailStage this handler does nothing.
     */
    private static void processSendMailDone(Action action, Stage stage) {
        if (stage instanceof MailStage) {
            return;
        }
        UIView mainView = stage.mainView;
        if (mainView != null) {
            mainView.stopLoading();
            AlertView.showAlert(Language.LKString("ALERT_SEND_MAIL_SUCCESS"), 4);
            MailBoxView mailView = findViewWithCls(mainView, MailBoxView.class);
            if (mailView != null) {
                mailView.removeFromSuperView();
            }
        }

    }

    /**
     * Passes the history list to an open private chat view; with none open the response is
     * dropped.
     */
    private static void processGetPrivateChatHistory(Action action, Stage stage) {
        FriendPrivateChatView privateView = findViewWithCls(stage.mainView,
                FriendPrivateChatView.class);
        if (null != privateView) {
            privateView.updateFriendChatHistoryInfo(action.list);
        }
    }

    /**
     * Shows the edit confirmation and refreshes the friend view only when a FriendView is open.
     */
    private static void processFriendEditSignDone(Action action, Stage stage) {
        FriendView mainView = getFriendView(stage);
        if (null == mainView)
            return;
        AlertView.showAlert(Language.LKString("UI_FRIEND_EDIT_ALERT"));
        mainView.updateFriendEditDone();
    }

    /**
     * Searches the stage's whole view tree, not only direct children, for the first FriendView.
     */
    private static FriendView getFriendView(Stage stage) {
        UIView mainView = stage.mainView;
        return findViewWithCls(mainView, FriendView.class);
    }

    /**
     * Depth-first search that starts at view itself. It returns view if view is an instance of the
     * class; otherwise it searches each child fully, in index order, and returns the first match.
     * An outer match therefore wins over a nested one, and earlier children win over later ones.
     * For example, a ViewGroup whose matching child is at index 2 returns it only after indexes 0
     * and 1 and their subtrees find nothing. Null arguments or no match give null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewWithCls(View view, Class<T> viewIdentify) {
        T result = null;
        if (view == null || viewIdentify == null)
            return result;

        if (viewIdentify.isInstance(view))
            result = (T) view;
        else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int subViewCount = vg.getChildCount();
            for (int i = 0; i < subViewCount; i++) {
                View subView = vg.getChildAt(i);
                T found = findViewWithCls(subView, viewIdentify);
                if (found != null) {
                    result = found;
                    break;
                }
            }
        }
        return result;
    }

    private static FriendAddView getFriendAddView(Stage stage) {
        UIView mainView = stage.mainView;
        return findViewWithCls(mainView, FriendAddView.class);
    }

    /**
     * Covers three cases. A search result goes to FriendAddView. Otherwise an int0 of 3 marks the
     * waiting-approval list, which also goes to FriendAddView; both of these are dropped when that
     * view is absent. Any other list goes to FriendView, which is created full size (-1 is
     * ViewGroup.LayoutParams.MATCH_PARENT) and brought to the front when not already open.
     */
    private static void processFriendSearchListDone(Action action, Stage stage) {
        UIView mainView = stage.mainView;

        FriendAddView viewAdd = getFriendAddView(stage);

        if (GameAction.RESP_ACTION_FRIEND_SEARCH_LIST_DONE == action.actionID) {
            if (viewAdd != null) {
                viewAdd.updateViewByGetSearchListDone(action.list);
            }
        } else if (3 == action.int0) {
            if (viewAdd != null) {
                viewAdd.updateViewByGetWaitAppoveListDone(action.list);
            }
        } else {
            FriendView friendView = getFriendView(stage);
            if (friendView == null) {
                friendView = new FriendView();
                mainView.addView(friendView, -1, -1);
                mainView.bringChildToFront(friendView);
            }
            friendView.updateViewByResponseDone(action);
        }
    }

    // Shows the city detail, inside an open battle report if there is one.
    private static void processGetCityDataDone(Action action, Stage stage) {
        // City and world stages are skipped, so the card is only shown by this handler in other
        // stages.
        if ((stage instanceof CityStage) || (stage instanceof WorldStage)) {
            return;
        }
        UIView mainView = stage.mainView;
        if (mainView == null || action == null || !(action.object0 instanceof BaseCityData)) {
            return;
        }
        BaseCityData data = (BaseCityData) action.object0;
        ViewGroup parentView = null;
        // The battle report is looked up by ID 1502 in the main view only. A view of another type
        // with that ID is ignored, and the main view becomes the parent.
        View pView = mainView.findViewById(1502);
        if (pView instanceof BattleReportDetailView) {
            parentView = (BattleReportDetailView) pView;
        }
        if (null == parentView) {
            parentView = mainView;
        }
        // An existing BaseCityDetailView with ID 1008 under the chosen parent is reused and given
        // the new data, so repeated responses do not stack cards. Otherwise a new card is added
        // full size.
        View detailView = parentView.findViewById(1008);
        if (detailView instanceof BaseCityDetailView) {
            BaseCityDetailView view = (BaseCityDetailView) detailView;
            view.setCityDate(data);
        } else {
            BaseCityDetailView view = new BaseCityDetailView(data);
            parentView.addView(view, -1, -1);
        }
    }

    /**
     * Public, unlike the other friend handlers. The alert shows even when no FriendAddView is
     * open; the action is then passed to updateFriendListFroRemove only if that view exists.
     */
    public static void processFriendRequestAcceptDone(Action action, Stage stage) {
        AlertView.showAlert(Language.LKString("UI_FRIEND_REQUEST_ALERT"));
        FriendAddView viewAdd = getFriendAddView(stage);
        if (viewAdd != null) {
            viewAdd.updateFriendListFroRemove(action);
        }
    }

    /**
     * Updates both views that may be open. FriendAddView gets the action through
     * updateFriendListFroRemove, and FriendView gets it through updateFriendListForAppending;
     * either view may be absent.
     */
    private static void processFriendRequestComfirmDone(Action action, Stage stage) {
        FriendAddView viewAdd = getFriendAddView(stage);
        if (viewAdd != null) {
            viewAdd.updateFriendListFroRemove(action);
        }
        FriendView friendView = getFriendView(stage);
        if (friendView != null) {
            friendView.updateFriendListForAppending(action);
        }
    }

    /**
     * Same pattern as the confirm handler, but FriendView receives the action through
     * updateFriendListForEnemies.
     */
    private static void processFriendEnemiesDone(Action action, Stage stage) {
        FriendAddView viewAdd = getFriendAddView(stage);
        if (viewAdd != null) {
            viewAdd.updateFriendListFroRemove(action);
        }
        FriendView friendView = getFriendView(stage);
        if (friendView != null) {
            friendView.updateFriendListForEnemies(action);
        }
    }

    /**
     * FriendAddView removes entries by ID here. Only when a FriendView is open is the view with ID
     * 22125 in the current view also removed. That view is cast to BaseCityDetailView, so anything
     * carrying that ID must be one.
     */
    private static void processFriendDeleteDone(Action action, Stage stage) {
        FriendAddView viewAdd = getFriendAddView(stage);
        if (viewAdd != null) {
            viewAdd.updateFriendListForRemoveByIDs(action);
        }
        FriendView friendView = getFriendView(stage);
        if (friendView != null) {
            friendView.updateFriendListForRemove(action);
            MainController controller = MainController.instance();
            UIView uiView = controller.getCurrentView();
            View view = uiView.findViewById(22125);
            if (view != null) {
                BaseCityDetailView baseCityDetailViewiew = (BaseCityDetailView) uiView
                        .findViewById(22125);
                baseCityDetailViewiew.removeFromSuperView();
            }
        }
    }

    /**
     * Stores the battle for BattleStage in GameContext: the position is reset to (-1, -1), the
     * battle ID to 0, the JSON comes from object0 and the event from object1. The reward is the
     * last RewardData in action.list, so [item, rewardA, rewardB] gives rewardB, and an empty or
     * null list leaves it null. The switch is queued as ACTION_CHANGE_STAGE, the ID that
     * processCommonAction answers with the action's stageClass.
     */
    private static Class<? extends Stage> processExperienceBattle(Action action, Stage stage) {
        GameContext ctx = GameContext.getInstance();
        ctx.battlePos.set(-1, -1);
        ctx.battleJson = (Map) action.object0;
        ctx.battleEvent = (BattleEvent) action.object1;
        RewardData reward = null;
        ArrayList<Object> lst = (ArrayList<Object>) action.list;
        if (null != lst && lst.size() > 0) {
            Iterator<Object> it = lst.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof RewardData) {
                    reward = (RewardData) obj;
                }
            }
        }
        ctx.battleEvent.reward = reward;
        ctx.battleID = 0L;
        Action newAction = new Action(GameAction.ACTION_CHANGE_STAGE);
        newAction.stageClass = BattleStage.class;
        ActionManager.addAction(newAction);
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * Uses the same battle setup as processExperienceBattle but sets userReviewBattle and attaches
     * no reward. The switch is queued as ACTION_SWITCH rather than ACTION_CHANGE_STAGE.
     */
    private static Class<? extends Stage> processViewPlayerFight(Action action, Stage stage) {
        GameContext ctx = GameContext.getInstance();
        ctx.battlePos.set(-1, -1);
        ctx.battleJson = (Map) action.object0;
        ctx.battleEvent = (BattleEvent) action.object1;
        ctx.battleID = 0L;
        ctx.userReviewBattle = true;
        Action newAction = new Action(GameAction.ACTION_SWITCH);
        newAction.stageClass = BattleStage.class;
        ActionManager.addAction(newAction);
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * All view work is posted to the UI thread; action and mainView are final so the runnable can
     * read them later. A BattleEvent in object1 means a battle took place: its data is stored for
     * BattleStage and that stage is queued. win is true only when the event reports the player's
     * city won; without an event it stays false.
     */
    private static Class<? extends Stage> processSeizeRescue(final Action action, Stage stage) {
        if (stage == null)
            return Stage.STAGE_NO_CHANGE;
        final UIView mainView = stage.mainView;
        MainController.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameContext ctx = GameContext.getInstance();
                boolean win = false;
                if (action.object1 instanceof BattleEvent) {
                    BattleEvent be = (BattleEvent) action.object1;
                    win = be.isMyCityWin();
                    ctx.battlePos.set(-1, -1);
                    ctx.battleJson = (Map) action.object0;
                    ctx.battleEvent = be;
                    ctx.battleID = 0L;
                    ctx.userReviewBattle = true;
                    ActionManager.addAction(BattleStage.class);
                }
                // When a FormationNewView with ID 1300 is open, it is closed, and after a win the
                // SeizeInfoView with ID 9000 has its be-seized info cleared with null. When there
                // is no formation view, the view with ID 9000 is removed from the main view
                // whatever its type.
                View formationView = mainView.findViewById(1300);
                View seizeView = mainView.findViewById(9000);
                if (formationView instanceof FormationNewView) {
                    FormationNewView formation = (FormationNewView) formationView;
                    formation.removeFromSuperView();
                    if (win && seizeView instanceof SeizeInfoView) {
                        ((SeizeInfoView) seizeView).updateBeSeizeInfo(null);
                    }
                } else if (seizeView != null) {
                    mainView.removeView(seizeView);
                }
            }
        });
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * Updates the city detail card after a seize. The card has ID 1008 directly under the main
     * view, or sits inside a WorldMapInfoViewManagerView with that ID, where it is found by tag
     * 1008. With a battle, the city is marked as seized by the player only on a win, and
     * BattleStage is queued either way. Without a battle the seize counts as done at once. Nothing
     * happens unless a BaseCityDetailView is found.
     */
    private static Class<? extends Stage> processSeizeCity(final Action action, final Stage stage) {
        if (stage == null)
            return Stage.STAGE_NO_CHANGE;
        MainController.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                View mainView = stage.mainView;
                View cityInfoView = mainView.findViewById(1008);
                if (cityInfoView instanceof WorldMapInfoViewManagerView) {
                    WorldMapInfoViewManagerView managerView = (WorldMapInfoViewManagerView) cityInfoView;
                    cityInfoView = cityInfoView.findViewWithTag(1008);
                    mainView = managerView;
                }
                if (cityInfoView instanceof BaseCityDetailView) {
                    BaseCityDetailView cityDetailView = (BaseCityDetailView) cityInfoView;
                    Object obj = action.object1;
                    GameContext ctx = GameContext.getInstance();
                    if (obj instanceof BattleEvent) {
                        BattleEvent be = (BattleEvent) obj;
                        ctx.battlePos.set(-1, -1);
                        ctx.battleJson = (Map) action.object0;
                        ctx.battleEvent = be;
                        ctx.battleID = 0L;
                        ctx.userReviewBattle = true;
                        if (be.isMyCityWin()) {
                            cityDetailView.city.seizeID = ctx.player.avatarID;
                            cityDetailView.updateButtons();
                        }
                        ActionManager.addAction(BattleStage.class);
                    } else {
                        cityDetailView.city.seizeID = ctx.player.avatarID;
                        cityDetailView.updateButtons();
                        // The seize panel was added to the stage's view, beside the card's wrapper.
                        cityInfoView = stage.mainView.findViewById(9000);
                        if (cityInfoView instanceof BaseCitySeizeView) {
                            BaseCitySeizeView seizeInfo = (BaseCitySeizeView) cityInfoView;
                            seizeInfo.removeFromSuperView();
                        }

                    }
                }
            }
        });
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * Uses the same card lookup as processSeizeCity. A found card's city gets seizeID 0 and
     * refreshed buttons. The seize panel with ID 9000 is then searched in mainView, which is the
     * manager view when the card sits inside one. The panel is refreshed with the SeizeInfo in
     * object0 and the action's list.
     */
    private static Class<? extends Stage> processSeizeRecall(final Action action, final Stage stage) {
        if (stage == null)
            return Stage.STAGE_NO_CHANGE;
        MainController.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                View mainView = stage.mainView;
                View cityInfoView = mainView.findViewById(1008);
                if (cityInfoView instanceof WorldMapInfoViewManagerView) {
                    WorldMapInfoViewManagerView managerView = (WorldMapInfoViewManagerView) cityInfoView;
                    cityInfoView = cityInfoView.findViewWithTag(1008);
                    mainView = managerView;
                }
                if (cityInfoView instanceof BaseCityDetailView) {
                    BaseCityDetailView cityDetailView = (BaseCityDetailView) cityInfoView;
                    cityDetailView.city.seizeID = 0;
                    cityDetailView.updateButtons();
                }
                cityInfoView = mainView.findViewById(9000);
                if (cityInfoView instanceof BaseCitySeizeView) {
                    BaseCitySeizeView seizeInfo = (BaseCitySeizeView) cityInfoView;
                    seizeInfo.stopLoading();
                    seizeInfo.updateBeSeizeInfo((SeizeInfo) action.object0);
                    seizeInfo.updateSeizeInfo(action.list, (SeizeInfo) action.object0);
                }
            }
        });
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * Runs on the caller's thread, unlike the seize handlers. It uses the same card lookup and
     * updates the card only when object0 is ScoutData.
     */
    private static void processScoutCity(final Action action, Stage stage) {
        View cityInfoView = stage.mainView.findViewById(1008);
        if (cityInfoView instanceof WorldMapInfoViewManagerView) {
            cityInfoView = cityInfoView.findViewWithTag(1008);
        }
        if (cityInfoView instanceof BaseCityDetailView && action.object0 instanceof ScoutData) {
            BaseCityDetailView cityDetailView = (BaseCityDetailView) cityInfoView;
            ScoutData info = (ScoutData) action.object0;
            cityDetailView.updateWithScoutData(info);
        }
    }

    /**
     * Item ID of the pending purchase. showRequestMoreItemConfirmView sets it, and getSingleCost
     * matches store entries against it.
     */
    private static int       buyItemID         = 0;

    /**
     * Count of the pending purchase, used only to build the PlayerItem shown in the buy dialog.
     * The count actually sent is the CostView's mul.
     */
    private static int       buyItemCount      = 0;

    /**
     * Key of the store tab where getSingleCost found the item; it is sent along with the buy
     * request.
     */
    private static int       buyItemTab        = 0;

    /**
     * Armed when a buy request goes out while a callback is pending. processStoreBuyDone runs the
     * callback only while it is true and clears it first, so each purchase fires the callback at
     * most once.
     */
    private static boolean   handleBuyItemDoneAction = false;

    /**
     * Object whose method buyDoneMethod names; it is cleared after the callback runs.
     */
    public static Object     buyDoneTarget     = null;

    /**
     * Name of the callback method. Whether it is null also picks between the two buy dialogs and
     * decides whether confirmBuyItem arms the callback flag.
     */
    public static String     buyDoneMethod     = null;

    /**
     * View passed as the single argument to the callback.
     */
    public static View       buyDoneSender     = null;

    /**
     * Tip text recorded by showRequestMoreItemConfirmView together with the other purchase fields.
     */
    public static String     buyDoneSmallTips  = null;

    /**
     * Fires the pending callback through UIMainView.invokeMethod, then clears the target, sender
     * and method. The flag is cleared before the call, so a second buy response, or one that
     * arrives with no callback pending, returns at once.
     */
    private static Class<? extends Stage> processStoreBuyDone(Action action, Stage stage) {
        if (!handleBuyItemDoneAction) {
            return Stage.STAGE_NO_CHANGE;
        }
        handleBuyItemDoneAction = false;
        UIMainView.invokeMethod(buyDoneTarget, buyDoneMethod, buyDoneSender);
        buyDoneTarget = null;
        buyDoneSender = null;
        buyDoneMethod = null;
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * Second step of a purchase: prices buyItemID from the store list and opens a buy dialog.
     * ResourceStage is skipped, and so is a list that lacks the item, where getSingleCost returns
     * null. showItemBuyView is used when a callback is pending and showItemBuyView2 otherwise.
     * Both get a PlayerItem built from the pending ID and count.
     */
    private static Class<? extends Stage> processStoreListDone(Action action, Stage stage) {
        if (stage instanceof ResourceStage) {
            return Stage.STAGE_NO_CHANGE;
        }
        UIView mainView = stage.mainView;
        if (action.object0 instanceof SparseArray) {
            SparseArray<Object> info = (SparseArray<Object>) action.object0;
            ResourceData cost = getSingleCost(info);
            if (cost == null) {
                return Stage.STAGE_NO_CHANGE;
            }
            if (buyDoneMethod != null) {
                PlayerItem item = new PlayerItem(buyItemID, buyItemCount);
                ActionConfirmView.showItemBuyView(mainView, item, cost);
            } else {
                PlayerItem item = new PlayerItem(buyItemID, buyItemCount);
                ActionConfirmView.showItemBuyView2(mainView, item, cost);
            }
        }
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * Takes the CostView from the sender's tag, so the sender must carry one or the cast fails. It
     * then confirms against the current view.
     */
    public static void doRequestBuyItem(View sender) {
        CostView cView = (CostView) sender.getTag();
        MainController controller = MainController.instance();
        UIView mainView = controller.getCurrentView();
        confirmBuyItem(mainView, cView);
    }

    // Finds the store entry of the item being bought and returns its price.
    @SuppressWarnings("unchecked")
    private static ResourceData getSingleCost(SparseArray<Object> info) {
        ResourceData cost = null;
        if (info != null) {
            int size = info.size();
            // SparseArray walks its keys in ascending order, and values that are not Lists are
            // skipped. The first entry whose itemID equals buyItemID ends the search. Its key
            // becomes buyItemTab, and its costType picks the field that gets costValue: 1 gold, 2
            // material, 3 energy, 4 gem, 5 tiger. Any other costType is used as an item ID costing
            // costValue of that item. For example, key 3 holding an entry with costType 4 and
            // costValue 50 sets buyItemTab to 3 and returns gem 50.
            for (int i = 0; i < size; i++) {
                Integer key = info.keyAt(i);
                Object valueObj = info.valueAt(i);
                if (valueObj instanceof List<?>) {
                    List<Object> values = (List<Object>) valueObj;
                    Iterator<Object> it = values.iterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        if (obj instanceof StoreObjectData) {
                            StoreObjectData storeObj = (StoreObjectData) obj;
                            if (storeObj.item.itemID == buyItemID) {
                                cost = new ResourceData();
                                buyItemTab = DataConvertUtil.getIntValue(key);
                                int value = storeObj.costValue;
                                switch (storeObj.costType) {
                                    case 1: {
                                        cost.gold = value;
                                        break;
                                    }
                                    case 2: {
                                        cost.material = value;
                                        break;
                                    }
                                    case 3: {
                                        cost.energy = value;
                                        break;
                                    }
                                    case 4: {
                                        cost.gem = value;
                                        break;
                                    }
                                    case 5: {
                                        cost.tiger = value;
                                        break;
                                    }
                                    default: {
                                        PlayerItem costItem = new PlayerItem(storeObj.costType,
                                                storeObj.costValue);
                                        ArrayList<PlayerItem> costItems = new ArrayList<PlayerItem>();
                                        costItems.add(costItem);
                                        cost.items = costItems;
                                        break;
                                    }
                                }
                                return cost;
                            }
                        }
                    }
                }
            }
        }
        return cost;
    }

    /**
     * Confirms with the view of ID 12001 in the current view, and does nothing if that view is
     * missing or not a CostView.
     */
    public static void doBuyItem(View sender) {
        MainController controller = MainController.instance();
        UIView view = controller.getCurrentView();
        View cost = view.findViewById(12001);
        if (cost instanceof CostView) {
            CostView costView = (CostView) cost;
            confirmBuyItem(view, costView);
        }

    }

    /**
     * Last step before the server. checkResourceAndItem must accept the cost with the CostView's
     * mul, or the gem recharge offer opens instead. mul is also the count sent with buyItemID and
     * buyItemTab. When the request goes out, the callback flag is armed only if buyDoneMethod is
     * set, and loading starts. When it does not go out, the flag keeps its previous value.
     */
    protected static void confirmBuyItem(UIView mainView, CostView cView) {
        ResourceData cost = cView.cost;
        GameContext ctx = GameContext.getInstance();
        int mul = cView.mul;
        if (!ctx.checkResourceAndItem(cost, mul)) {
            showRequestMoreGemConfirmView();
        } else {
            int itemID = buyItemID;
            int fullCount = mul;
            if (RequestSender.requestStoreBuy(itemID, fullCount, buyItemTab)) {
                if (buyDoneMethod != null) {
                    handleBuyItemDoneAction = true;
                } else {
                    handleBuyItemDoneAction = false;
                }
                mainView.startLoading();
            }
        }
    }

    /**
     * Starts a purchase. A null item, or one with ID or count 0, is rejected. Otherwise the item
     * and callback fields are recorded and the store list is requested so processStoreListDone can
     * price it; loading shows only if the request goes out. Calling it again before the response
     * arrives overwrites the pending purchase.
     */
    public static void showRequestMoreItemConfirmView(PlayerItem item, Object target,
            String method, View sender, String smalltips) {
        if (null == item || item.itemCount == 0 || item.itemID == 0) {
            return;
        }
        MainController controller = MainController.instance();
        UIView view = controller.getCurrentView();
        buyItemID = item.itemID;
        buyItemCount = item.itemCount;
        buyDoneSender = sender;
        buyDoneMethod = method;
        buyDoneTarget = target;
        buyDoneSmallTips = smalltips;
        if (RequestSender.requestStoreList()) {
            view.startLoading();
        }
    }

    /**
     * Offers a gem recharge; confirming calls confirmRechargeGem, which queues RechargeStage.
     */
    public static void showRequestMoreGemConfirmView() {
        MainController controller = MainController.instance();
        UIView view = controller.getCurrentView();
        ActionConfirmView confirmView = new ActionConfirmView();
        confirmView.showWithTitle(view, Language.LKString("UI_HINTS"),
                Language.LKString("GEM_NOT_ENOUGH_TIP"), StageUtil.class, "confirmRechargeGem");
    }

    public static void confirmRechargeGem(View view) {
        ActionManager.addAction(RechargeStage.class);
    }

    /**
     * The panel with ID 9000 is looked up on the caller's thread and updated on the UI thread with
     * the SeizeInfo in object0 and the list. Without the panel the response is dropped.
     */
    private static void processGetSeizeInfo(final Action action, Stage stage) {
        if (stage == null)
            return;
        View cityInfoView = stage.mainView.findViewById(9000);
        if (cityInfoView instanceof BaseCitySeizeView) {
            final BaseCitySeizeView seizeInfo = (BaseCitySeizeView) cityInfoView;
            MainController.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    seizeInfo.stopLoading();
                    seizeInfo.updateBeSeizeInfo((SeizeInfo) action.object0);
                    seizeInfo.updateSeizeInfo(action.list, (SeizeInfo) action.object0);
                }
            });
        }
    }

    /**
     * An enemy list response only refreshes the status flags of the common button and menu views.
     */
    private static Class<? extends Stage> processEnemyList(Action action, Stage stage) {
        if (stage == null)
            return Stage.STAGE_NO_CHANGE;
        UIView mainView = stage.mainView;
        updateCommonStatus(mainView);
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * Views with IDs 6002 and 6001 are cast before the null check, so any view with those IDs must
     * be a CommonButtonView or CommonMenuView respectively. Absent views are skipped.
     */
    public static void updateCommonStatus(UIView mainView) {
        CommonButtonView btnView = (CommonButtonView) mainView.findViewById(6002);
        if (btnView != null)
            btnView.checkStatusForFlag();

        CommonMenuView menuView = (CommonMenuView) mainView.findViewById(6001);
        if (menuView != null)
            menuView.checkStatusForFlag();
    }

    /**
     * Loading stops at once on the caller's thread. Army counts are then refreshed on the UI
     * thread for the ArmyView that ViewHelper.findView returns for 2100 and 2200, and for a
     * FormationNewView with ID 1300, each only when present.
     */
    private static Class<? extends Stage> processUpdateArmyCount(Action action, Stage stage) {
        if (stage == null)
            return Stage.STAGE_NO_CHANGE;
        final UIView mainView = stage.mainView;
        mainView.stopLoading();
        final View resultView = ViewHelper.findView(mainView, 2100, 2200);
        if (resultView != null) {
            MainController.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ArmyView armys = (ArmyView) resultView;
                    armys.updateAllArmyCount();
                }
            });
        }

        final FormationNewView formation = (FormationNewView) mainView.findViewById(1300);
        if (formation != null) {
            MainController.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    formation.updateAllArmyCount(true);
                }
            });
        }

        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * int0 carries the recruited officer's ID. When the AcademyView with ID 3500 is present, it
     * drops that officer and refreshes resources on the UI thread. The common status flags are
     * refreshed on the caller's thread in either case.
     */
    private static Class<? extends Stage> processOfficerRecruited(Action action, Stage stage) {

        if (stage == null)
            return Stage.STAGE_NO_CHANGE;
        final int officerID = action.int0;

        UIView mainView = stage.mainView;
        View resultView = mainView.findViewById(3500);
        final AcademyView academyView = (AcademyView) resultView;
        if (academyView != null) {
            MainController.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    academyView.removeOfficerByOfficerID(officerID);
                    academyView.updateResource();
                }
            });
        }

        updateCommonStatus(mainView);

        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * Finds a public method named by string0 that takes one View on the main view's class, and
     * invokes it with the main view as that argument. Any failure, such as a missing method or an
     * exception thrown inside it, is printed and swallowed, so it never reaches the caller.
     */
    private static Class<? extends Stage> processCallMethod(Action action, Stage stage) {
        if (stage == null)
            return Stage.STAGE_NO_CHANGE;
        UIView mainView = stage.mainView;
        String methodName = action.string0;
        try {
            Method method = mainView.getClass().getMethod(methodName, View.class);
            if (method != null) {
                method.invoke(mainView, mainView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * Posted to the UI thread. A WorldView only stops loading. A CityView refreshes resources and,
     * when isquickfinish is set, clears the flag before queuing the speedup of
     * quickfinishbuildingID, so a later resource update does not queue it again. Any other
     * GameView refreshes its resources.
     */
    private static Class<? extends Stage> processUpdateResourceUI(Action action, final Stage stage) {
        if (stage == null)
            return Stage.STAGE_NO_CHANGE;
        final GameContext ctx = GameContext.getInstance();
        MainController.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                UIView view = stage.mainView;
                view.stopLoading();
                if (view instanceof WorldView) {
                    return;
                }
                if (view instanceof CityView) {
                    CityView cityView = (CityView) view;
                    cityView.updateResource();
                    if (ctx.isquickfinish) {
                        ctx.isquickfinish = false;
                        doQuickfinishBuildingFromBuyResource();
                    }
                } else if (view instanceof GameView) {
                    GameView gameView = (GameView) view;
                    gameView.updateResource();
                }
            }
        });
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * After stopping loading, calls a method named updateUI on the main view through
     * UIMainView.invokeMethod with a null sender.
     */
    private static Class<? extends Stage> processUpdateUI(Action action, final Stage stage) {
        if (stage == null)
            return Stage.STAGE_NO_CHANGE;
        MainController.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                UIView view = stage.mainView;
                view.stopLoading();
                UIMainView.invokeMethod(view, "updateUI", null);
            }
        });
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * A negative int2 marks an error: the alert uses style 1 and the stage's handleErrorResponse
     * runs. Otherwise the alert uses style 4. The alert is posted through the activity, while
     * error handling and removal of a LoadingView with ID 7777 from MainController.mainView run on
     * the caller's thread.
     */
    private static Class<? extends Stage> processShowAlert(final Action action, Stage stage) {
        if (stage == null)
            return Stage.STAGE_NO_CHANGE;
        MainController.mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertView.showAlert(action.string0, action.int2 < 0 ? 1 : 4);
            }
        });
        if (action.int2 < 0) {
            stage.handleErrorResponse(action);
        }
        View loadingview = MainController.mainView.findViewById(7777);
        if (loadingview != null) {
            if (loadingview instanceof LoadingView) {
                ((LoadingView)loadingview).removeFromSuperView();
                return Stage.STAGE_NO_CHANGE;
            }
        }
        
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * string0 is added to chat as a system message.
     */
    private static Class<? extends Stage> processNotice(Action action, Stage stage) {
        if (stage == null)
            return Stage.STAGE_NO_CHANGE;
        String msg = action.string0;
        ChatManager chat = ChatManager.getInstance();
        chat.addSystemChat(msg);
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * Dispatches player commands rather than responses. Only doActionEnterBuilding can return a
     * stage; the other command handlers and any unlisted ID give STAGE_NO_CHANGE.
     */
    public static Class<? extends Stage> handleCommonAction(Action action, Stage stage) {
        Class<? extends Stage> result = Stage.STAGE_NO_CHANGE;
        switch (action.actionID) {
            case ACTION_UPGRADE_BUILDING: {
                result = doActionUpgradeBuilding(action, stage);
            }
                break;
            case ACTION_CANCEL_UPGRADE: {
                result = doActionCancelBuilding(action, stage);
            }
                break;
            case ACTION_SPEEDUP_BUILDING: {
                result = doActionSpeedupBuilding(action, stage);
            }
                break;
            case ACTION_ENTER_BUILDING: {
                result = doActionEnterBuilding(action, stage);
            }
                break;
            case ACTION_RECRUIT_OFFICER: {
                result = doActionRecruitOfficer(action, stage);
            }
                break;
        }
        return result;
    }

    /**
     * Starts loading, with the localized message and 10000, on the first view of viewClass under
     * the main view. The cast requires that view to be a UIView. When none is found, no loading
     * shows.
     */
    private static void startLoadingForClass(Class<?> viewClass, String msgTag, Stage stage) {
        UIView resultView = (UIView) ViewHelper.findView(stage.mainView, viewClass);
        if (resultView != null) {
            resultView.startLoading(Language.LKString(msgTag), 10000);
        }
    }

    /**
     * Sends a dismiss request for army type int0 and count int1. Loading shows on the ArmyView
     * when the request is sent; otherwise a connection error alert appears.
     */
    private static Class<? extends Stage> doActionDismissArmy(Action action, Stage stage) {
        int armyType = action.int0;
        int dismissCount = action.int1;
        boolean canSend = RequestSender.requestArmyDismiss(armyType, dismissCount);
        if (canSend) {
            startLoadingForClass(ArmyView.class, "LOADING_DISMISS_ARMY", stage);
        } else {
            AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
        }
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * Same flow as dismissal, with a recruit request for army type int0 and count int1.
     */
    private static Class<? extends Stage> doActionRecruitArmy(Action action, Stage stage) {
        int armyType = action.int0;
        int recruitCount = action.int1;
        boolean canSend = RequestSender.requestArmyRecruit(armyType, recruitCount);
        if (canSend) {
            startLoadingForClass(ArmyView.class, "LOADING_RECRUIT_ARMY", stage);
        } else {
            AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
        }
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * int0 is the number of officers to recruit; loading shows on the AcademyView when the request
     * is sent.
     */
    private static Class<? extends Stage> doActionRecruitOfficer(Action action, Stage stage) {
        int recruitCount = action.int0;
        boolean canSend = RequestSender.requestOfficerRecruit(recruitCount);
        if (canSend) {
            startLoadingForClass(AcademyView.class, "LOADING_RECRUIT_OFFICER", stage);
        } else {
            AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
        }
        return Stage.STAGE_NO_CHANGE;
    }

    // Maps the entered building type to the stage that handles it.
    private static Class<? extends Stage> doActionEnterBuilding(Action action, Stage stage) {
        // int0 is the building type; int1 matters only for type 37.
        int buildingType = action.int0;
        UIView mainView = stage.mainView;
        // Any open ConstructionView is closed first, even when the type maps to no stage.
        removeTopConstructionView(mainView);
        Class<? extends Stage> result = Stage.STAGE_NO_CHANGE;
        switch (buildingType) {
            // Both types open the army stage, and the type sets ctx.armyViewType: 0 for 21 and 1
            // for 22.
            case 21:
            case 22: {
                int viewType = 1;
                if (buildingType == 21) {
                    viewType = 0;
                }
                GameContext ctx = GameContext.getInstance();
                ctx.armyViewType = viewType;
                result = GameStage.STAGE_ARMY;
            }
                break;
            case 11: {
                result = GameStage.STAGE_OFFICER_WAREHOUSE;
                break;
            }
            case 35: {
                result = OfficerRelativeStage.class;
            }
                break;
            case 38: {
                result = GameStage.STAGE_TOWER;
            }
                break;
            case 45: {
                result = GameStage.STAGE_NEW_ARENA;
            }
                break;
            case 44: {
                result = GameStage.STAGE_SHOP;
            }
                break;
            case 41: {
                result = GameStage.STAGE_STOREHOUSE;
            }
                break;
            case 39: {
                result = GameStage.STAGE_RESOURCE;
            }
                break;
            // A player with a negative country is sent to choose a side first. Otherwise the
            // alliance list is prepared, showing the level reward unless int1 is 1, before the
            // alliance stage is returned.
            case 37: {
                GameContext ctx = GameContext.getInstance();
                if (ctx.player.country < 0) {
                    result = GameStage.STAGE_CHOOSE_SIDE;
                } else {
                    boolean showLvReward = (action.int1 == 1)? false:true;
                AllianceStage.showAllianceList(showLvReward);

                    result = GameStage.STAGE_ALLIANCE;
                }
            }
                break;
            default:
                break;
        }
       
        return result;
        
    }

    /**
     * Checks only direct children of the main view. Each ConstructionView found is removed in a
     * posted runnable rather than inside the loop; v is final so the runnable can capture it.
     */
    private static void removeTopConstructionView(final UIView mainView) {
        for (int i = 0; i < mainView.getChildCount(); i++) {
            final View v = mainView.getChildAt(i);
            if (v instanceof ConstructionView) {
                MainController.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ConstructionView construct = (ConstructionView) v;
                        construct.removeFromSuperView();
                    }
                });
            }
        }
    }

    /**
     * Stage null gives no change; otherwise int0 is the building to speed up.
     */
    private static Class<? extends Stage> doActionSpeedupBuilding(Action action, Stage stage) {
        if (stage == null)
            return Stage.STAGE_NO_CHANGE;
        final UIView mainView = stage.mainView;
        final int buildingType = action.int0;
        return doSpeedUpBuilding(mainView, buildingType);
    }

    /**
     * Shared by the speedup action and doBuildingSpeedUpConfirm. A failed send only shows an
     * alert. A sent request shows loading and, in a CityView, calls moveToBuilding for the
     * building.
     */
    private static Class<? extends Stage> doSpeedUpBuilding(final UIView mainView,
            final int buildingType) {
        boolean canSend = RequestSender.requestBuildingSpeedup(buildingType);
        if (!canSend) {
            AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
            return Stage.STAGE_NO_CHANGE;
        }
        mainView.startLoading(Language.LKString("LOADING_SPEEDUP_BUILDING"), true);
        if (!(mainView instanceof CityView)) {
            return Stage.STAGE_NO_CHANGE;
        }
        CityView myView = (CityView) mainView;
        myView.moveToBuilding(buildingType, true);
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * Sends the cancel request for building type int0, showing loading on success or a connection
     * error alert otherwise.
     */
    private static Class<? extends Stage> doActionCancelBuilding(Action action, Stage stage) {
        if (stage == null)
            return Stage.STAGE_NO_CHANGE;
        UIView mainView = stage.mainView;
        int buildingType = action.int0;
        boolean canSend = RequestSender.requestBuildingCancel(buildingType);
        if (canSend) {
            mainView.startLoading(Language.LKString("LOADING_CANCEL_BUILDING"), true);
        } else {
            AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
        }
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * Refuses when three or more buildings are already in the waiting list. Otherwise it requests
     * the next level, so a building at level 4 is requested at level 5. After a sent request in a
     * CityView, resources refresh on the UI thread and the view moves to the building.
     */
    private static Class<? extends Stage> doActionUpgradeBuilding(Action action, Stage stage) {
        if (stage == null)
            return Stage.STAGE_NO_CHANGE;
        final UIView mainView = stage.mainView;
        int buildingType = action.int0;
        GameContext ctx = GameContext.getInstance();
        ArrayList<Integer> waitingBuildingArray = ctx.city.getWaitBuildingList();
        if (waitingBuildingArray.size() >= 3) {
            AlertView.showAlert(Language.LKString("ERROR_OVER_CONSTUCTION_LIMIT"));
            return Stage.STAGE_NO_CHANGE;
        }
        BuildingData building = ctx.city.getBuilding(buildingType);
        int level = building.level;
        final int fBuildingType = buildingType;
        boolean canSend = RequestSender.requestBuildingUpgrade(buildingType, (level + 1));
        if (!canSend) {
            AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
            return Stage.STAGE_NO_CHANGE;
        }
        if (!(mainView instanceof CityView)) {
            return Stage.STAGE_NO_CHANGE;
        }
        final CityView myView = (CityView) mainView;
        MainController.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                myView.updateResource();
            }
        });
        myView.moveToBuilding(fBuildingType, true);
        return Stage.STAGE_NO_CHANGE;
    }

    /**
     * Compares gems with cityExpandCost from DesignData. Too few gems opens the recharge offer.
     * Otherwise the expand request is sent, with loading on success or a connection error alert if
     * it did not go out.
     */
    public static void requestExpandBagSize(View view) {
        GameContext context = GameContext.getInstance();
        int gemCount = context.getResourceValue(RES_GEM);
        DesignData design = DesignData.getInstance();
        if (gemCount < design.cityExpandCost) {
            showRequestMoreGemConfirmView();
        } else {
            boolean newRequest = RequestSender.requestExpandBagSize();
            if (newRequest) {
                MainController.instance().getCurrentView().startLoading();
            } else {
                AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
            }
        }
    }

    /**
     * Shows the VIP-level-too-low message; confirming calls doConfirmGotoVip, which queues
     * VipStage.
     */
    public static void showVipMsg(int type) {
        MainController controller = MainController.instance();
        UIView view = controller.getCurrentView();
        ActionConfirmView.showConfirmView(view, Language.LKString("UI_HINTS"),
                Language.LKString("UI_MSG_VIP_LEVEL_TOO_LOW"), StageUtil.class, "doConfirmGotoVip");
    }

    public static void doConfirmGotoVip(View view) {
        ActionManager.addAction(VipStage.class);
    }

    /**
     * Null is ignored. An item at max level only raises an alert. Otherwise the item and default
     * tab 4 are set on UpgradeStage before the stage is queued.
     */
    public static void doUpgradePlayerItem(PlayerItem playerItem) {
        if (null == playerItem) {
            return;
        }

        if (playerItem.isReachMaxLevel()) {
             AlertView.showAlert(Language.LKString("UI_UPGRADE_ITEM_REACH_MAX_LEVEL"));
        } else {
            UpgradeStage.setUpgradeItem(playerItem);
            UpgradeStage.defaultTab = 4;
            ActionManager.addAction(UpgradeStage.class);
        }
    }

    /**
     * Queues ACTION_SPEEDUP_BUILDING, the ID that handleCommonAction sends to
     * doActionSpeedupBuilding, for the building recorded in quickfinishbuildingID.
     */
    public static void doQuickfinishBuildingFromBuyResource() {
        GameContext ctx = GameContext.getInstance();
        Action action = new Action(GameAction.ACTION_SPEEDUP_BUILDING);
        action.int0 = ctx.quickfinishbuildingID;
        ActionManager.addAction(action);
    }

    // Returns true if the cost is affordable; otherwise shows a dialog offering a way to get more.
    public static boolean checkForMoreResource(ViewGroup gameView, ResourceData cost) {
        GameContext ctx = GameContext.getInstance();
        // checkResource returns 0 when the cost is affordable, or error flags otherwise. The
        // groups are tried in order, and the first group with a set flag picks the dialog: flag 16
        // picks the gem dialog; then flags 64, 128 and 256 build the storehouse message; then
        // flags 2, 4 and 8 build the resource message.
        int error = ctx.checkResource(cost);
        if (error == 0) {
            return true;
        }
        int viewType = 0;
        String title = "";
        String str = "";
        String method = null;
        if (DataUtil.hasFlag(16, error)) {
            viewType = 16;
            title = String.format(Language.LKString("TITLE_NEED_MORE"),
                    Language.LKString("NAME_4"));
            str = String.format(Language.LKString("MESSAGE_NEED_MORE"),
                    Language.LKString("NAME_4"));
            method = "doRechargeGem";
        }
        if (method == null) {
            // viewType is the error with the 0x10 bit cleared; it is passed to the dialog and
            // tested against 2 below.
            viewType = error & ~0x10;
            // Each name is appended with a leading comma, and the first comma is cut off
            // afterwards. For example, flags 64 and 256 give ",NAME_1,NAME_3" with the localized
            // strings, which becomes those two names separated by a single comma.
            String resource = "";
            if (DataUtil.hasFlag(64, error)) {
                resource = resource + String.format(",%s", Language.LKString("NAME_1"));
            }
            if (DataUtil.hasFlag(128, error)) {
                resource = resource + String.format(",%s", Language.LKString("NAME_2"));
            }
            if (DataUtil.hasFlag(256, error)) {
                resource = resource + String.format(",%s", Language.LKString("NAME_3"));
            }
           
            if (resource.length() >= 1) {
                resource = resource.substring(1);
                title = String.format(Language.LKString("TITLE_NEED_MORE"),
                        Language.LKString("NAME_5"));
                str = String.format(Language.LKString("MESSAGE_NEED_UPGRADE_STOREHOUSE"), resource);
                method = "doMoveToStoreHouse";
            }
             
        }
        if (method == null) {
            viewType = error & ~0x10;
            String resource = "";
            if (DataUtil.hasFlag(2, error)) {
                resource = resource + String.format(",%s", Language.LKString("NAME_1"));
            }
            if (DataUtil.hasFlag(4, error)) {
                resource = resource + String.format(",%s", Language.LKString("NAME_2"));
            }
            if (DataUtil.hasFlag(8, error)) {
                resource = resource + String.format(",%s", Language.LKString("NAME_3"));
            }
            if (resource.length() >= 1) {
                resource = resource.substring(1);
                title = String.format(Language.LKString("TITLE_NEED_MORE"),
                        Language.LKString("NAME_5"));
                str = String.format(Language.LKString("MESSAGE_NEED_MORE"), resource);
                method = "doRechargeResource";
            }
        }
        // With viewType 2 and no shop, a plain alert replaces the dialog. For example, error 2
        // gives viewType 2; if building 44 is absent or at level 0, the alert shows and false is
        // returned.
        if (2 == viewType && !hasShop()) {
            AlertView.showAlert(Language.LKString("NOTICE_NOT_HAVE_ENOUGH_RESOURCES"));
            return false;
        }
        // The dialog is 320 by 180 scaled with Scale2x and receives viewType along with the chosen
        // StageUtil method name.
        ActionConfirmView confirmView = new ActionConfirmView(UIMainView.Scale2x(320),
                UIMainView.Scale2x(180));
        confirmView.showWithTitle(gameView, title, str, StageUtil.class, method, viewType);

        return false;
    }

    /**
     * Inside CityStage it opens the info view for building 41; anywhere else it queues a change to
     * the city stage.
     */
    public static void doMoveToStoreHouse(View view) {
        MainController controller = MainController.instance();
        Stage stage = controller.getCurrentStage();
        if (stage instanceof CityStage) {
            Action action = new Action(GameAction.ACTION_SHOW_BUILDING_INFO_VIEW);
            action.int0 = 41;
            ActionManager.addAction(action);
        } else {
            Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
            action.stageClass = GameStage.STAGE_CITY;
            ActionManager.addAction(action);
        }
    }

    /**
     * The recharge tab is set to 0 before the stage change is queued.
     */
    public static void doRechargeGem(View view) {
        LogUtil.debug("rechargeGem:");
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_RECHARGE;
        RechargeStage.setDefaultTab(0);
        ActionManager.addAction(action);
    }

    public static void doRechargeResource(View view) {
        LogUtil.debug("rechargeResource:");
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_RESOURCE;
        ActionManager.addAction(action);
    }

    /**
     * True only when building 44 exists with a level above 0.
     */
    private static boolean hasShop() {
        GameContext ctx = GameContext.getInstance();
        BuildingData building = ctx.city.getBuilding(44);
        if (building != null && building.level > 0) {
            return true;
        }
        return false;
    }

    /**
     * Null is ignored. The gem cost from getSpeedupCostGems goes into the message, and the
     * building ID is stored in the confirm button's tag for doBuildingSpeedUpConfirm.
     */
    public static void showRequestSpeedUpBuilding(BuildingData building) {
        if (null == building)
            return;
        MainController controller = MainController.instance();
        UIView view = controller.getCurrentView();
        int gem = building.getSpeedupCostGems();
        String str = String.format(Language.LKString("MESSAGE_SPEED_UP"), gem);
        ActionConfirmView confirmView = ActionConfirmView.showConfirmView(view,
                Language.LKString("TITLE_SPEED_UP"), str, StageUtil.class,
                "doBuildingSpeedUpConfirm");
        confirmView.confirmButton.setTag(building.buildingID);
    }

    /**
     * Reads the building ID back from the tag, so view must be the button tagged by
     * showRequestSpeedUpBuilding. No gem check is made at this step.
     */
    public static void doBuildingSpeedUpConfirm(View view) {
        int buildingType = DataConvertUtil.getIntValue(view.getTag());
        UIView mainView = MainController.instance().getCurrentView();
        doSpeedUpBuilding(mainView, buildingType);
    }

    /**
     * A refreshCount of 0 means no refreshes are left. At the maximum VIP level for kind 8 the VIP
     * message shows; otherwise a TOWER_BUY_TIME alert is formatted with 0. With refreshes left,
     * too few gems opens a recharge offer, and enough gems opens the cost dialog. A positive count
     * adds a remaining line: a count of 2 appends "<br>", the localized remaining label and ":2".
     */
    public static void showRequestAddActionForce() {
        GameContext ctx = GameContext.getInstance();
        int hasGem = ctx.getResourceValue(RES_GEM);
        DesignData data = DesignData.getInstance();
        int needGem = data.actionForceCostGem;
        int count = ctx.city.refreshCount;
        if (count == 0) {
            int vipKind = 8;
            if (ctx.isPlayerReachMaxVipLevel(vipKind)) {
                showVipMsg(vipKind);
                return;
            } else {
                AlertView.showAlert(String.format(Language.LKString("TOWER_BUY_TIME"), count));
                return;
            }
        }
        MainController controller = MainController.instance();
        UIView view = controller.getCurrentView();
        if (needGem > hasGem) {
            ActionConfirmView confirmView = new ActionConfirmView();
            confirmView.showWithTitle(view, Language.LKString("CLEARANCE_BATTLE_ADD_FORCE"),
                    Language.LKString("GEM_NOT_ENOUGH_TIP"), StageUtil.class, "confirmRechargeGem");
        } else {
            String desc = String.format(Language.LKString("CLEARANCE_REFRESH_TIP"),
                    data.actionForceAdd);
            if (count > 0) {
                desc += String.format("<br>%s:%d", Language.LKString("UI_REMAIN_COUNT"), count);
            }
            ActionConfirmView.showNeedGemView(view, hasGem, needGem, desc,
                    Language.LKString("CLEARANCE_BATTLE_ADD_FORCE"), StageUtil.class,
                    "doAddActionForceConfirm");
        }
    }

    /**
     * Sends the refresh request and shows loading only if it went out; the gem check happened when
     * the dialog was built.
     */
    public static void doAddActionForceConfirm(View view) {
        boolean canSend = RequestSender.requestCampaignActionRefresh();
        if (canSend) {
            UIView mainView = MainController.instance().getCurrentView();
            mainView.startLoading();
        }
    }

    /**
     * The floor is kept in the confirm button's tag and read back by doShopRefreshConfirm.
     */
    public static void showRequestRefreshTowerShopCooldown(int gemCost, int floor) {
        UIView view = MainController.instance().getCurrentView();
        GameContext ctx = GameContext.getInstance();
        int hasGem = ctx.getResourceValue(RES_GEM);
        String title = Language.LKString("TOWER_SHOP_REFRESH_TIP");
        ActionConfirmView confirmView = ActionConfirmView.showNeedGemView(view, hasGem, gemCost,
                title, Language.LKString("TOWER_SHOP_REFRESH_ITEM"), StageUtil.class,
                "doShopRefreshConfirm");
        confirmView.confirmButton.setTag(floor);
    }

    public static void doShopRefreshConfirm(View view) {
        int floor = DataConvertUtil.getIntValue(view.getTag());
        boolean canSend = RequestSender.requestRefreshTowerShop(floor);
        if (canSend) {
            UIView mainView = MainController.instance().getCurrentView();
            mainView.startLoading();
        }
    }

    /**
     * Builds the cooldown message and, when the player's VIP level is below the level that
     * data.getVipLevel(19, 1) returns, appends a line naming that level in red through a font tag.
     * For example, a needed level 3 against player level 1 appends "<br>" and the tip with the VIP
     * label and 3 in red. The arena type travels in the confirm button's tag.
     */
    public static void showRequestRefreshArenaBattleColldown(int arenaType) {
        GameContext ctx = GameContext.getInstance();
        String msg = Language.LKString("UI_REFRESH_COOLDOWN_TIP");
        DesignData data = DesignData.getInstance();
        int vipkind = 19;
        int needLv = data.getVipLevel(vipkind, 1);
        String vipStr = String.format("<font color=#%s>%s</font>",
                Common.getHexColorString(Color.RED),
                String.format("%s%d", Language.LKString("UI_VIP"), needLv));
        String vipLvtip = String.format(Language.LKString("UI_VIP_FREE_REFRESH_TIP"), vipStr);
        if (ctx.player.vipLevel < needLv) {
            msg += "<br>".concat(vipLvtip);
        }
        UIView view = MainController.instance().getCurrentView();
        ActionConfirmView needGemView = ActionConfirmView.showNeedGemView(view,
                ctx.getResourceValue(RES_GEM), data.arenaCoolDownCost, msg,
                Language.LKString("UI_BOSS_BATTLE_TITLE_0"), StageUtil.class,
                "doRefreshArenaBattleTime");
        needGemView.confirmButton.setTag(arenaType);
    }

    /**
     * Reads the arena type from the tag set by showRequestRefreshArenaBattleColldown.
     */
    public static void doRefreshArenaBattleTime(View view) {
        int areneType = DataConvertUtil.getIntValue(view.getTag());
        boolean canSend = RequestSender.requestNewArenaRefreshTime(areneType);
        if (canSend) {
            UIView mainView = MainController.instance().getCurrentView();
            mainView.startLoading();
        }
    }

    /**
     * Shows only the gem price; the gem check waits until confirm, in doRefreshSideBattleList.
     */
    public static void showRequestRefreshSideBattleCooldown(int sideType) {
        UIView mainView = MainController.instance().getCurrentView();
        DesignData data = DesignData.getInstance();
        String desc = String.format(Language.LKString("SIDE_REFRESH_TIP"),
                data.countryRefreshTimeCostGem);
        ActionConfirmView confirmView = ActionConfirmView.showConfirmView(mainView,
                Language.LKString("SIDE_REFRESH"), desc, StageUtil.class, "doRefreshSideBattleList");
        confirmView.confirmButton.setTag(sideType);
    }

    /**
     * Checks gems at confirm time. Too few gems opens the recharge offer. Otherwise the city list
     * for the side type in the tag is requested with 1 as the second argument, with loading shown
     * only if the request went out.
     */
    public static void doRefreshSideBattleList(View v) {
        GameContext ctx = GameContext.getInstance();
        DesignData data = DesignData.getInstance();
        int needGem = data.countryRefreshTimeCostGem;
        int hasGem = ctx.getResourceValue(RES_GEM);
        if (needGem > hasGem) {
            showRequestMoreGemConfirmView();
        } else {
            int sideType = DataConvertUtil.getIntValue(v.getTag());
            boolean canSend = RequestSender.requestCountryCityList(sideType, 1);
            if (canSend) {
                UIView mainView = MainController.instance().getCurrentView();
                mainView.startLoading();
            }
        }

    }
}
