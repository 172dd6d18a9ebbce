package com.ixtalin.ssg.network;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.ssg.control.AlterControl;
import com.ixtalin.ssg.control.ClientControl;
import com.ixtalin.ssg.control.ControlProcessor;
import com.ixtalin.ssg.gameData.Boss;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.TowerFloorData;
import com.ixtalin.ssg.gameData.TowerOfficerData;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.leaderBoard.PlayerRank;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResponseHandler implements GameConstant
{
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
                changeStage.object0 = GameStage.STAGE_BATTLE;
                responseList.add(changeStage);
            }
            Map tFsDics = GameDataParser.parseTaskForceDic(map);
            gameContext.updateTaskforce(tFsDics);

            TowerOfficerData officerData = GameDataParser.parserTowerOfficerInfo(DataConvertUtil.getMap(map, "ooif"));
            int remainSezieCount = DataConvertUtil.getIntValue(map, "src");
            Action doneAction = new Action(GameAction.RESP_ACTION_CHALLENGE_TOWER_SEZIE_DONE);
            doneAction.object0 = officerData;
            doneAction.int0 = remainSezieCount;
            responseList.add(0, doneAction);
        }
        return responseList;
    }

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
            ArrayList<ClientControl> controlList = GameDataParser.parseControlList (map);
            boolean hasFirstTutorial = false;
            
            // a specific item reward marks the first tutorial
            for (Object object : controlList)
            {
                ClientControl control = (ClientControl)object;
                if (control instanceof AlterControl)
                {
                    AlterControl alterControl = (AlterControl)control;
                    if (alterControl.alterType == 61 && 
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
}
