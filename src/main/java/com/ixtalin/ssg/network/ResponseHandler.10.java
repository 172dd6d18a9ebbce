package com.ixtalin.ssg.network;
import android.util.SparseArray;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.ssg.control.AlterControl;
import com.ixtalin.ssg.control.ClientControl;
import com.ixtalin.ssg.control.ControlProcessor;
import com.ixtalin.ssg.control.OfficerAlterControl;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.battle.PointsBattleReward;
import com.ixtalin.ssg.gameData.battle.PointsBattleStatus;
import com.ixtalin.ssg.gameData.city.SeizeInfo;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.ItemType;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.vip.StoreObjectData;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.util.DataConvertUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each handler follows one rule. A negative status yields a single alert action built from the
 * message type and status. Otherwise the handler applies the response and queues its result
 * actions.
 */
public class ResponseHandler implements GameConstant
{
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
            // size() is never negative, so the battle data is attached whenever "br" is present,
            // even as an empty map.
            if (battleRecord != null && battleRecord.size() >= 0)
            {
                action.object0 = battleRecord;
                Map battleData = DataConvertUtil.getMap(jsonData, "bs");
                BattleEvent battleEvent = GameDataParser.parseBattleShortData(battleData);
                action.object1 = battleEvent;

                // The list is created lazily and appended to without clearing, unlike the seize
                // battle path, so skill demo events add up across calls.
                if (context.BattleEventList == null)
                    context.BattleEventList = new ArrayList<BattleEvent>();
                
                context.BattleEventList.add(battleEvent);
                
            }
            arrayList.add(action);
        }
        return arrayList;
    }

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
            // Controls from the response are applied before the store data is parsed. Listeners of
            // STORE_LIST_DONE therefore see the updated context.
            processingControl(jsonData);
            SparseArray<List<StoreObjectData>> storeList = GameDataParser.parseStoreData(jsonData);
            Action action = new Action(GameAction.RESP_ACTION_STORE_LIST_DONE);
            action.object0 = storeList;
            arrayList.add(action);
        }
        return arrayList;
    }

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
            // This is the only handler here that passes true to processingControl. Success only
            // refreshes the resource UI.
            processingControl(jsonData, true);
            Action updateUIAction = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
            arrayList.add(updateUIAction);
        }
        return arrayList;
    }

    private static List<Action> handleSeizeRescue(Map jsonData, int msgType, Stage actorStage)
    {
        // A rescue goes through the same battle path as a seize and differs only in the action ID
        // reported.
        return handleSeizeBattle(jsonData, msgType, GameAction.RESP_ACTION_SEIZE_RESCUE_DONE);
    }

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
            // The action is queued before handleSeizeInfo fills it. This works because the list
            // holds the same Action object.
            arrayList.add(action);
            handleSeizeInfo(jsonData, action);
        }
        return arrayList;
    }

    private static List<Action> handleSeizeCity(Map jsonData, int msgType, Stage actorStage)
    {
        return handleSeizeBattle(jsonData, msgType, GameAction.RESP_ACTION_SEIZE_DONE);
    }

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
            // Previous battle data is cleared before the server controls run and before this
            // battle's event is appended, so BattleEventList holds only this battle's events.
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
     * Fills object0 from "boi" parsed with flag true. Entries of "oi" are parsed with flag false.
     * Entries that are not maps, or that parse to null, are dropped. If "oi" is missing or empty,
     * action.list is not assigned.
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
            // The pool list is parsed before the controls run. The controls are then scanned for a
            // share-worthy item.
            action.list = GameDataParser.parsePrizePoolItemList(jsonData);
            List<ClientControl> controlArray = processingControl(jsonData);
            parseItemAddControl(controlArray);
            arrayList.add(action);
        }
        return arrayList;
    }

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
            // The raw "sidlist" value is passed through unparsed. It may be null when the key is
            // absent.
            action.list = array;
            arrayList.add(action);
        }
        return arrayList;
    }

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
            // Unlike the award path, this list request processes chat data and no controls. It
            // still reports under the same RESP_ACTION_RAFFLE_AWARD_PRIZE_POOL action.
            handleChat(jsonData);

            Action action = new Action(GameAction.RESP_ACTION_RAFFLE_AWARD_PRIZE_POOL);
            action.list = GameDataParser.parsePrizePoolItemList(jsonData);
            arrayList.add(action);
        }
        return arrayList;
    }

    private static List<Action> handlePrepayment(Map jsonData, int msgType, Stage actorStage)
    {
        // Loading is stopped before the status check, so the spinner ends on both the error and
        // the success path.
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
            Long serialNum = DataConvertUtil.getLongValue(jsonData, "sn");
            GameContext.getInstance().serialNum = serialNum;
            // The serial number is kept in the context and also passed to listeners in the
            // action's time field.
            action.time = serialNum;
            arrayList.add(action);
        }
        return arrayList;
    }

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
            // On success no action is returned, so the caller gets an empty list and no UI update
            // is queued.
            processingControl(jsonData);
        }
        return arrayList;
    }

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

            // Read before replaceReward runs, so object0 holds what getRewardData returns for this
            // prefecture before the new reward is stored. context.pointsBattleStatus must be
            // non-null here.
            action.object0 = pointsBattleStatus.getRewardData(prefectureID);

            PointsBattleReward reward = GameDataParser.parsePointsBattleReward(array);

            pointsBattleStatus.replaceReward(reward, prefectureID);

            // Controls run only after the reward has been replaced. They are then scanned for a
            // grade 4+ equipment item to share.
            List<ClientControl> controlArray = processingControl(jsonData);
            parseItemAddControl(controlArray);
            arrayList.add(action);
        }
        return arrayList;
    }


    /**
     * Scans server controls for added items and records a grade 4 or higher equipment item as the
     * share reward. Each match overwrites the last, so the last qualifying control wins. A null or
     * empty list leaves shareRewardObjectID unchanged.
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
                // Only alterType 61 controls that add at least one item are considered.
                if (tempAltControl.alterType == 61)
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
                OfficerAlterControl officerAlterControl = (OfficerAlterControl) tempControl;
                if (officerAlterControl.alterType == 61)
                {
                    PlayerItem playerItem = officerAlterControl.playerItem;
                    if (playerItem.itemCount > 0)
                    {
                        // This branch looks up item data through DesignData by itemID rather than
                        // through the player item.
                        Item itemDetails = DesignData.getInstance().getItemData(playerItem.itemID);
                        if (itemDetails.grade >= 4 && Item.getItemType(itemDetails.itemID) == ItemType.ItemTypeEquipment)
                            GameContext.getInstance().shareRewardObjectID = playerItem.itemID;
                    }
                }
            }
        }
    }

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

            // Server controls are applied first. The collected amount from "rct"/"rv" is then
            // applied to the context as a local AlterControl.
            processingControl(jsonData);
            AlterControl alterControl = new AlterControl(resourceID, resourceValue);
            ControlProcessor.getInstance();
            alterControl.execute(GameContext.getInstance());
            Action action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
            arrayList.add(action);
        }
        return arrayList;
    }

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
     * Returns null when no response is waiting. Callers must tell that apart from a handled
     * response, which returns a list.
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
