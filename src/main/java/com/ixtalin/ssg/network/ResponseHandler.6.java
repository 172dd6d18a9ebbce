package com.ixtalin.ssg.network;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.ssg.control.AlterControl;
import com.ixtalin.ssg.control.ClientControl;
import com.ixtalin.ssg.control.ControlProcessor;
import com.ixtalin.ssg.control.OfficerAlterControl;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.arena.ArenaBattleData;
import com.ixtalin.ssg.gameData.arena.ArenaRankData;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.battle.CampaignInfo;
import com.ixtalin.ssg.gameData.bookmark.BookMark;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.leaderBoard.ScoutData;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static handlers that turn a decoded server response map into Actions for the client. Most
 * handlers treat a negative status as failure and return a single alert Action. Otherwise they
 * update GameContext and queue the matching response Action.
 */
public class ResponseHandler implements GameConstant
{
    /**
     * No status check here. The action force value is always written, and the controls run only
     * when the list is non-empty. The resource UI refresh is always queued.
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
     * Stricter than the other handlers: any non-zero status, positive or negative, is a failure.
     * Sync controls run only when parseWorldSync does not fail and produced at least one control.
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
            // int0 = 1 marks a refresh coming from a world update. handleWorldSync sends 2 for the
            // same action.
            resultAction.int0 = 1;
            result.add(resultAction);
        }
        return result;
    }

    /**
     * Order matters here. Level and exp are read before parseWorldSync and doControlList so the
     * later comparison sees what those controls changed. Battle alerts are shown before the
     * controls are applied.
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
            // status is reused. A negative value from parseWorldSync replaces the queued refresh
            // with an alert that carries the server "msg" text.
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
                // object0 is set after the action is added. The list holds the same Action
                // reference, so the UI still receives the battle events.
                resultAction.object0 = battleResult;

                if(battleResult != null && battleResult.size() > 0)
                {
                    boolean isOverflow = false;
                    long updateTime = context.gameUpdateTime;
                    for(BattleEvent battleEvent:battleResult)
                    {
                        // Events whose updateTime lags context.gameUpdateTime by 15000 or more are
                        // skipped. For example, with gameUpdateTime 100000, an event at 85000 is
                        // skipped and one at 85001 is shown.
                        if(updateTime - battleEvent.updateTime >= 15000L)
                        {
                            continue;
                        }


                        // Only events the context says need an effect, and whose battleType is not
                        // 1, get a popup.
                        if(context.isBattleNeedShowEffect(battleEvent, true) && battleEvent.battleType!= 1)
                        {
                            if(battleEvent.isMyCityWin() && context.city.isBagOverflowByReward(battleEvent.reward))
                            {
                                // Overflow is only recorded inside the loop. A single bag-overflow
                                // alert follows the loop, however many won battles overflow.
                                isOverflow = true;
                            }
                            AlertView.showAlertByBattleEvent(battleEvent);
                        }
                    }
                    if(isOverflow)
                    {
                        AlertView.showAlert(Language.LKString("ALERT_QUEST_8"), 2);
                    }
                }

                ControlProcessor processor = ControlProcessor.getInstance();
                processor.doControlList(resultControl);
                // Runs after doControlList so that item additions are read from the controls that
                // were just applied.
                parseItemAddControl(resultControl);
                boolean hasLevelUp = context.player.getLevel() > oldLevel;
                // A level-up counts as an exp change even if the exp value ends up equal to the
                // old one.
                boolean hasExpChange = hasLevelUp || context.player.exp != oldExp;
                if(hasExpChange)
                {
                    Action action = new Action(GameAction.RESP_ACTION_UPDATE_COMMANDER_EXP);
                    // int1 tells the UI whether the level rose: 1 for a level-up, 0 for an exp
                    // change only.
                    action.int1 = hasLevelUp?1:0;
                    result.add(action);
                }

                Map towerDic = DataConvertUtil.getMap(json, "gs");
                // Tower data is optional. Without a non-empty "gs" map, no tower sync action is
                // sent.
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
                // Alerts are unhidden only on a successful sync. The failure paths leave the
                // hidden state as it was.
                AlertView.setHidden(false);
            }
        }
        return result;
    }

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
            // The parsed list replaces the city's bookmarks as a whole. The action carries no
            // data, so listeners read the bookmarks from the city.
            GameContext.getInstance().city.setBookMarks(bookMarks);
            result.add(action);
        }
        return result;
    }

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
            // A non-negative status is not enough here. If parseToWar rejects the payload, a
            // failure alert is shown instead of the war action.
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
     * Returns null, not an empty list, when json is null or the status is negative. In the
     * negative case the alert is shown directly here. Callers must accept a null result.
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
                // The raw "br" map goes to the playback action unparsed.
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
            // The relocation data is parsed before the controls are applied.
            GameDataParser.parseRelocate(json);
            processingControl(json);
            result.add(new Action(GameAction.RESP_ACTION_RELOCATION));
        }
        return result;
    }

    /**
     * Shared by the list and exit handlers. It stores the ranking under the "aid" value and keeps
     * the total "size" separately from the loaded rows.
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

    public static ArrayList<Action> handleArenaList(Map json, int req, Stage stage)
    {
        parseArenaList(json);
        Action action = new Action(GameAction.RESP_ACTION_ARENA_LIST_LOADED);
        ArrayList<Action> result = new ArrayList<Action>();
        result.add(action);
        return result;
    }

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
            // Controls are applied, and old battle data is cleared, before the new battles are
            // appended to BattleEventList.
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

            // campaignList holds one pair per bList entry, the raw first element followed by the
            // parsed BattleEvent, and then the reward if there is one. With 3 entries the pairs
            // fill indices 0 to 5 and the reward sits at index 6.
            List campaignList = new ArrayList(array.size() * 2);
            for(Object data : array)
            {
                if(data != null && data instanceof List)
                {
                    List dataList = (List)data;

                    Object br = dataList.get(0);
                    BattleEvent battle = GameDataParser.parseBattleShortData((Map)dataList.get(1));
                    // Every battle in this response shares the same officer ID list object.
                    battle.officerIDArray = officerIDs;
                    campaignList.add(br);
                    campaignList.add(battle);

                    // BattleEventList is created lazily. After clearAllBattleData it may be null
                    // or an existing list.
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
            action.object1 = battleData;
            // int0 is the bList length. It matches the number of pairs only when every entry is a
            // list.
            action.int0 = array.size();


            result.add(action);
        }
        return result;
    }

    public static ArrayList<Action> handleArenaExit(Map json, int req, Stage stage)
    {
        parseArenaList(json);
        GameContext context = GameContext.getInstance();
        // Leaving the arena refreshes the ranking and then marks no taskforce as being in the
        // arena.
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
            handleChat(json);
            Action action = new Action(GameAction.RESP_ACTION_RAFFLE_DONE);
            List rilist = DataConvertUtil.getList(json, "rilist");
            action.list = rilist;
            result.add(action);

            GameContext context = GameContext.getInstance();
            // The value of resource 201 is read before the controls run, so int0 is the change
            // they caused. For example, 120 before and 150 after gives 30.
            int preSoul = context.getResourceValue(201);

            ArrayList<ClientControl> controls = processingControl(json);
            parseItemAddControl(controls);

            int soul = context.getResourceValue(201);
            action.int0 = soul - preSoul;

            DesignData.getInstance();

            // object0 is only set when controls were returned. Otherwise the UI gets the result
            // list and int0 alone.
            if(controls != null)
            {
                ArrayList items = new ArrayList();
                for(ClientControl control : controls)
                {
                    if(control instanceof AlterControl)
                    {
                        AlterControl alterControl = (AlterControl)control;
                        // Only alterType 61 contributes a player item to the shown results.
                        if(alterControl.alterType == 61 )
                        {
                            items.add(alterControl.playerItem);
                        }
                    }
                    if(control instanceof OfficerAlterControl)
                    {
                        OfficerAlterControl alterControl = (OfficerAlterControl)control;
                        int officerID = alterControl.officerID;
                        if(alterControl.alterType == 5 )
                        {
                            // alterType 5 reuses the context's officer. It is looked up after the
                            // controls were applied, and an ID with no officer is dropped.
                            Officer officer = context.getOfficerByID(officerID);
                            if(officer != null)
                            {
                                items.add(officer);
                            }
                        }
                        else if(alterControl.alterType == 7 )
                        {
                            // alterType 7 builds a fresh display Officer flagged isNew at level 1.
                            // It is not taken from the context.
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
            // Controls are applied before the scout data is read. The action carries only what is
            // in "sd".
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
            // Parsed data is cached in the context as well as passed to the UI.
            BaseCityData data = GameDataParser.parseCityShortData(json, null);
            GameContext context = GameContext.getInstance();
            context.addCityDataInCache(data);

            Action action = new Action(GameAction.RESP_ACTION_GET_CITY_INFO_DONE);
            action.object0 = data;
            result.add(action);
        }
        return result;
    }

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
            // Entries that are not maps, or that fail to parse, are skipped.
            for(Object obj : array)
            {
                if(obj instanceof Map)
                {
                    Map subDic = (Map)obj;
                    Officer officer = GameDataParser.parseOfficer(subDic);
                    if(officer != null)
                    {
                        // When the city already holds an officer with this ID, that instance is
                        // listed instead of the parsed copy, so the UI sees the live object.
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
            // Controls run before the officer list is merged into the context.
            processingControl(json);
            ArrayList<Officer> officerList = GameDataParser.parseOfficerList(json);
            GameContext context = GameContext.getInstance();
            context.updateOfficerData(officerList);

            Action action = new Action(GameAction.RESP_ACTION_OFFICER_STOCK_UPDATE_DONE);
            result.add(action);
        }
        return result;
    }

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
            // The new capacity comes straight from "maxso" after the unlock controls are applied.
            GameContext.getInstance().city.maxOfficerHouseCount = maxOfficerCount;
            Action action = new Action(GameAction.RESP_ACTION_OFFICER_STOCK_UNLOCK_DONE);
            result.add(action);
        }
        return result;
    }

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
            // Success carries no data. All state changes come from the control list.
            ArrayList<ClientControl> controlArray = GameDataParser.parseControlList(json);
            ControlProcessor cp = ControlProcessor.getInstance();
            cp.doControlList(controlArray);

            Action action = new Action(GameAction.RESP_ACTION_SHEILD_OPEN_DONE);
            result.add(action);
        }
        return result;
    }
}
