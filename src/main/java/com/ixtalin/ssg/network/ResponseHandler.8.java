package com.ixtalin.ssg.network;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.control.AlterControl;
import com.ixtalin.ssg.control.ClientControl;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.util.DataConvertUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class is stateless and uses only static methods. It maps each server response code to a
 * list of actions for the stage and records the server update time in the shared game context.
 */
public class ResponseHandler implements GameConstant {

	/**
	 * 处理游戏主服务器返回的信息
	 */
	public static List<Action> handleNetworkResult(Map json, Stage actorStage) {
		// Callers must handle a null result. It is returned when json is null and for the cases
		// that assign null explicitly. Every other path returns a list.
		List<Action> retAction=null;
		if(json==null){
			LogUtil.error("handleNetworkResult: json is null");
		} else {
			// A response without "rt" is read as 0. Unless the error check catches it first, no
			// case matches 0, so it reaches the default branch and produces the unknown-request
			// alert.
			int rt=DataConvertUtil.getIntValue(json.get("rt"), 0);
			
			// When the error check returns a non-empty list, that list is returned as is, the
			// stage is told the rt, and no handler runs and the update time stays unchanged. A
			// null or empty list from the check falls through to normal dispatch, and the variable
			// is then overwritten by the handler result.
			if( (retAction=checkErrorStatus(json, rt))!=null && retAction.size()!=0){
				actorStage.receiveErrorStatus(rt);
				
			} else {
				// 正常流程
				
				// 更新时间
				long ut=DataConvertUtil.getLongValue(json.get("ut"), 0);
				// The same context instance is shared by every response. Updating its time here is
				// visible to all later handlers.
				GameContext c=GameContext.getInstance();
				// The stored update time only moves forward. A response that arrives late with an
				// older "ut" cannot roll it back. A missing "ut" reads as 0, so it never replaces
				// a time that has already been set.
				if(ut>c.gameUpdateTime){
					c.setGameUpdateTime(ut);
				}
				
				// Several codes share a handler. The rt is passed through so the shared handler
				// can tell them apart, for example 1111, 1113, 1104 and 1302 all sync the city,
				// and many 325x codes reload the friend list.
				switch(rt){
				case 1001: 
					retAction=handleLogin(json, rt, actorStage);
					break;
				case 1002: 
					retAction = handleRegisterAccount(json, rt, actorStage);
					break;
				case 1003:
					retAction=handleEnterGame(json, rt, actorStage);
					break;
				case 1006:
					retAction=handleRegionList(json, rt, actorStage);
					break;
				case 1007:
					retAction=handleServerList(json, rt, actorStage);
					break;
				case 1011: 
					retAction = handleChangePassword(json, rt, actorStage);
					break;
				case 1012:
					retAction = handleResetPassword(json, rt, actorStage);
					break;
				case 1013: 
					retAction=handleCheckVersion(json, rt, actorStage);
					break;
				case 1014: 
					retAction=handleGetCaptcha(json, rt, actorStage);
					break;
				case 1017: 
					retAction = handleQuickStart(json, rt, actorStage);
					break;
				case 1018:
					retAction = handleBindAccount(json, rt, actorStage);
					break;
				case 1019:
					retAction = handleModifyAccount(json, rt, actorStage);
					break;
				// These codes are acknowledged without producing any actions. The method returns
				// null for them, not an empty list.
				case 1051:
				case 1053:
				case 1055:
					retAction = null;
					break;
				case 1101: 
					retAction = handleCreateCity(json, rt, actorStage);
					break;
				case 1111:
				case 1113:
				case 1104:
				case 1302:
					retAction = handleSyncCity(json, rt, actorStage);
					break;
				case 1105:
				case 1112:
					retAction = handleArmy(json, rt, actorStage);
					break;
				case 1106: // 研究
					retAction = handleResearch(json, rt, actorStage);
					break;
				case 1107: 
					retAction = handleOfficerRecruit(json, rt, actorStage);
					break;
				// Unlike the null cases above, this returns an empty list. The error check's size
				// test treats empty and null alike, but a caller that does not null-check only
				// works with this form.
				case 1108:
					retAction = new ArrayList<Action>();
					break;
				case 1110: 
					retAction = handleOfficerDismiss(json, rt, actorStage);
					break;
				case 1120: 
					retAction = handleGetQuestReward(json, rt, actorStage);
					break;
				case 1122: 
					retAction = handleQuestMission(json, rt, actorStage);
					break;
				case 1130: 
					retAction = handleSellItem(json, rt, actorStage);
					break;
				case 1131: 
					retAction = handleEquipItem(json, rt, actorStage);
					break;
				case 1132: 
					retAction = handleDiscardItem(json, rt, actorStage);
					break;
				case 1133:
					retAction = handleStoreList(json, rt, actorStage);
					break;
				case 1134: 
					retAction = handleBuyItem(json, rt, actorStage);
					break;
				case 1135:
					retAction = handleUseItem(json, rt, actorStage);
					break;
				case 1136:
					retAction = handleUpgradeItem(json, rt, actorStage);
					break;
				case 1137: 
					retAction = handleExpandBagSize(json, rt, actorStage);
					break;
				case 1138:
					retAction = handleEnhanceItem(json, rt, actorStage);
					break;
				case 1139:
					retAction = handleSellItemInBatch(json, rt, actorStage);
					break;
				case 1140: 
					retAction = handleCollectResource(json, rt, actorStage);
					break;
				case 1141: 
					retAction = handleSheildOpen(json, rt, actorStage);
					break;
				case 1142: 
					retAction = handleSheildClose(json, rt, actorStage);
					break;
				case 1154:
					retAction = handleOfficerUnlockStock(json, rt, actorStage);
					break;
				case 1153:
					retAction = handleOfficerUpdateList(json, rt, actorStage);
					break;
				case 1155:
					retAction = handleOfficerStockList(json, rt, actorStage);
					break;
				case 1156:
					retAction = handleOfficerTransferExp(json, rt, actorStage);
					break;
				case 1157:
					retAction = handleOfficerUpgradeStar(json, rt, actorStage);
					break;
				case 1159:
					retAction = handleChooseSide(json, rt, actorStage);
					break;
				case 1160:
					retAction = handleOfficerTransferStarExp(json, rt, actorStage);
					break;
				case 1170:
					retAction = handleUpgradeItemSpecial(json, rt, actorStage);
					break;
				case 1171:
					retAction = handleConfirmItemSpecial(json, rt, actorStage);
					break;
				case 1203:
					retAction = handleWorldUpate(json, rt, actorStage);
					break;
				case 1205: 
					retAction = handleWorldSync(json, rt, actorStage);
					break;
				case 1206:
					retAction = handleEnemyList(json, rt, actorStage);
					break;
				case 1216:
					retAction = handleRanking(json, rt, actorStage);
					break;
				case 1217:
				case 1218:
					retAction = handleToBookmark(json, rt, actorStage);
					break;
				case 1220:
					retAction = handleWorldRelocate(json, rt, actorStage);
					break;
				case 1401:
					retAction = handleBattleAnimation(json, rt, actorStage);
					break;
				case 1403:
					retAction = handleArrangeTaskforce(json, rt, actorStage);
					break;
				case 1414:
					retAction = handleArrangeTaskforceDic(json, rt, actorStage);
					break;
				case 1407:
					retAction = handleToWar(json, rt, actorStage);
					break;
				case 1408:
					retAction = handleScoutCity(json, rt, actorStage);
					break;
				case 1423: 
					retAction = handleSaveMatrix(json, rt, actorStage);
					break;
				case 1424: 
					retAction = handleGetMatrix(json, rt, actorStage);
					break;
				case 1501: 
					retAction = handleDesignData(json, rt, actorStage);
					break;
				case 1502:
					retAction = handlePaymentList(json, rt, actorStage);
					break;
				case 1503:
					retAction = handlePaymentVerify(json, rt, actorStage);
					break;
				case 1601: 
					retAction = handleSendMail(json, rt, actorStage);
					break;
				case 1602: 
					retAction = handleLoadInboxMail(json, rt, actorStage);
					break;
				case 1604: 
					retAction = handleReadMail(json, rt, actorStage);
					break;
				case 1605:
					retAction = handleDeleteMail(json, rt, actorStage);
					break;
				case 1607:
					retAction = handleAcceptMail(json, rt, actorStage);
					break;
				case 1700:
					retAction = handleCreateAlliance(json, rt, actorStage);
					break;
				case 1701:
					retAction = handleLoadAlliance(json, rt, actorStage);
					break;
				case 1702:
					retAction = handleJoinAlliance(json, rt, actorStage);
					break;
				case 1703:
					retAction = handleAcceptAlliance(json, rt, actorStage);
					break;
				case 1704:
					retAction = handleRejectAlliance(json, rt, actorStage);
					break;
				case 1705:
					retAction = handleDismissAlliance(json, rt, actorStage);
					break;
				case 1706:
					retAction = handleLeaveAlliance(json, rt, actorStage);
					break;
				case 1707:
					retAction = handleKickAlliance(json, rt, actorStage);
					break;
				case 1708:
					retAction = handleLoadAllianceMembers(json, rt, actorStage);
					break;
				case 1709:
					retAction = handleUpdateAllianceInfo(json, rt, actorStage);
					break;
				case 1710:
					retAction = handleInviteAllianceMembers(json, rt, actorStage);
					break;
				case 1711:
					retAction = handleAcceptAllianceInvite(json, rt, actorStage);
					break;
				case 1713:
					retAction = handleUpgradeAlliance(json, rt, actorStage);
					break;
				case 1714:
					retAction = handleGetAllianceLeaveMessage(json, rt, actorStage);
					break;
				case 1715:
					retAction = handleGetWaitApproveAlliance(json, rt, actorStage);
					break;
				case 1716:
					retAction = handleSearchAlliance(json, rt, actorStage);
					break;
				case 1717:
					retAction = handleGetAllianceLeaveMessage(json, rt, actorStage);
					break;
				case 1718:
					retAction = handleManagerAllianceOffice(json, rt, actorStage);
					break;
				case 1720:
					retAction = handleAllianceDonatedBuildingMaterials(json, rt, actorStage);
					break;
				case 1721:
					retAction = handleAllianceDonatedTribute(json, rt, actorStage);
					break;
				case 1722:
					retAction = handleAllianceMedalToUpgradeArmy(json, rt, actorStage);
					break;
				case 1800: 
					retAction = handleChat(json, rt, actorStage);
					break;
				case 1820:
					retAction = handleInvitationList(json, rt, actorStage);
					break;
				case 1821:
					retAction = handleGetInvitationReward(json, rt, actorStage);
					break;
				case 1850:
					retAction = handleArenaList(json, rt, actorStage);
					break;
				case 1851:
					retAction = handleArenaChallenge(json, rt, actorStage);
					break;
				case 1852:
					retAction = handleArenaResetChallenge(json, rt, actorStage);
					break;
				case 1853:
					retAction = handleGetRecommendInfo(json, rt, actorStage);
					break;
				case 1900:
					retAction = handleRaffle(json, rt, actorStage);
					break;
				case 1901:
					retAction = handleGetLoginReward(json, rt, actorStage);
					break;
				case 1902: 
					retAction = handleGameAnnouncement(json, rt, actorStage);
					break;
				case 1903: 
					retAction = handleGetCityInfo(json, rt, actorStage);
					break;
				case 1904: 
					retAction = handleRaffleReset(json, rt, actorStage);
					break;
				case 1905: 
					retAction = handleRafflePreviewList(json, rt, actorStage);
					break;
				case 1906:
					retAction = handleRafflePrizePoolList(json, rt, actorStage);
					break;
				case 1907:
				case 1908:
					retAction = handleRafflePrizePoolAction(json, rt, actorStage);
					break;
				case 2000:
					retAction = handleCountryBattleList(json, rt, actorStage);
					break;
				case 2001: 
					retAction = handleCountryBattleChallenge(json, rt, actorStage);
					break;
				case 2002:
					retAction = handleCountryRefreshBattleCount(json, rt, actorStage);
					break;
				case 2100: 
					retAction = handleCampaignGetOfficerList(json, rt, actorStage);
					break;
				case 2102: 
					retAction = handleCampaignActionRefresh(json, rt, actorStage);
					break;
				case 2103:
					retAction = handleCampaignGetLimitList(json, rt, actorStage);
					break;
				case 2104:
					retAction = handleCampaignGetFormation(json, rt, actorStage);
					break;
				case 2105: 
					retAction = handleCampaignGetStarReward(json, rt, actorStage);
					break;
				case 2106:
					retAction = handleCampaignChallenge(json, rt, actorStage);
					break;
				case 2107: 
					retAction = handleCampaignChallengeSkip(json, rt, actorStage);
					break;
				case 2200:
				case 2201:
					retAction = handleViewPlayerFight(json, rt, actorStage);
					break;
				case 2300:
					retAction = handleGetBossListDone(json, rt, actorStage);
					break;
				case 2301:
					retAction = handleFightBossDone(json, rt, actorStage);
					break;
				case 2302:
					retAction = handleGetPulbicBossStatus(json, rt, actorStage);
					break;
				case 2400: 
					retAction = handleSeizeCity(json, rt, actorStage);
					break;
				case 2401:
					retAction = handleSeizeRecall(json, rt, actorStage);
					break;
				case 2402:
					retAction = handleSeizeRescue(json, rt, actorStage);
					break;
				case 2403:
					retAction = handleSeizeTax(json, rt, actorStage);
					break;
				case 2404:
					retAction = handleGetSeizeInfo(json, rt, actorStage);
					break;
				case 2500:
					retAction = handleShareReward(json, rt, actorStage);
					break;
				case 2501:
					retAction = handleTutorialsReward(json, rt, actorStage);
					break;
				case 2503:
					retAction = hanldeFinishMainTutorial(json, rt, actorStage);
					break;
				case 2601:
					retAction = handleActiveOfficerSetID(json, rt, actorStage);
					break;
				case 2603:
					retAction = handleGodOfficerLotteryDone(json, rt, actorStage);
					break;
				case 2701:
					retAction = handleActivityList(json, rt, actorStage);
					break;
				case 2702:
					retAction = handleNewArenaList(json, rt, actorStage);
					break;
				case 2703:
					retAction = handlerGetActivityReward(json, rt, actorStage);
					break;
				case 2704:
					retAction = handleNewArenaRefreshTime(json, rt, actorStage);
					break;
				case 2705:
					retAction = handleActivityStatus(json, rt, actorStage);
					break;
				case 2706:
					retAction = handlerGetActivityRewardNew(json, rt, actorStage);
					break;
				case 2707:
					retAction = handleActivityListNew(json, rt, actorStage);
					break;
				case 3000:
					retAction = handleTowerInfo(json, rt, actorStage);
					break;
				case 3001:
				case 3002:
					retAction = handleChallengeTowerBattle(json, rt, actorStage);
					break;
				case 3003:
					retAction = handleGetTowerDetailInfo(json, rt, actorStage);
					break;
				case 3004:
					retAction = handleChallengeTowerSeize(json, rt, actorStage);
					break;
				case 3005:
					retAction = handleLeaveTowerSezie(json, rt, actorStage);
					break;
				case 3006:
					retAction = handleRefreshTowerShop(json, rt, actorStage);
					break;
				case 3007:
					retAction = handleTowerRankList(json, rt, actorStage);
					break;
				case 3100:
					retAction = handleEnterMiniMap(json, rt, actorStage);
					break;
				case 3101:
					retAction = handleUpdateMiniMapPlayerInfo(json, rt, actorStage);
					break;
				case 3102:
					retAction = handleSyncMiniMap(json, rt, actorStage);
					break;
				case 3103:
				case 3104:
					retAction = handleUpdateMiniMapPlayerInfo(json, rt, actorStage);
					break;
				case 3105:
					retAction = handleMiniMapGetPlayerInfo(json, rt, actorStage);
					break;
				case 3106: 
					retAction = null;
					break;
				case 3107:
					retAction = handleMiniMapGetBattleReport(json, rt, actorStage);
					break;
				case 3200:
					retAction = handleGetShopExchangeRate(json, rt, actorStage);
					break;
				case 3201:
					retAction = handleShopExchangeResource(json, rt, actorStage);
					break;
				case 3250:
					retAction = handleFriendList(json, rt, actorStage);
					break;
				case 3251: 
					retAction = handleFriendList(json, rt, actorStage);
					break;
				case 3252:
					retAction = handleFriendList(json, rt, actorStage);
					break;
				case 3253:
					retAction = handleFriendDeleteStatus(json, rt, actorStage);
					break;
				case 3254: 
					retAction = handleFriendEnemiesStatus(json, rt, actorStage);
					break;
				case 3255:
				case 3257:
					retAction = handleFriendList(json, rt, actorStage);
					break;
				case 3256:
				case 3258:
					retAction = handleFriendEditAction(json, rt, actorStage);
					break;
				case 3259:
					retAction = handleFriendWishAction(json, rt, actorStage);
					break;
				case 3260:
					retAction = handleFriendList(json, rt, actorStage);
					break;
				case 3261:
					retAction = handleFriendGetWishReward(json, rt, actorStage);
					break;
				case 3262:
					retAction = handleGetFriendInfoData(json, rt, actorStage);
					break;
				case 3301:
					retAction = handleFriendChatHistory(json, rt, actorStage);
					break;
				case 3408:
					retAction = handleUjPayList(json, rt, actorStage);
					break;
				case 3410:
					retAction = handleUjLogin(json, rt, actorStage);
					break;
				case 3501:
					retAction = handleGetWeekLoginReward(json, rt, actorStage);
					break;
				case 3502:
					retAction = handleGetLastBattleReport(json, rt, actorStage);
					break;
				case 3601:
					retAction = handleGetRewardCodeAward(json, rt, actorStage);
					break;
				case 3652:
					retAction = handleUpdateNewStatus(json, rt, actorStage);
					break;
				case 3701:
				case 3703:
					retAction = handleGetGodOfficerList(json, rt, actorStage);
					break;
				case 3702:
					retAction = handleDoGodOfficerExchange(json, rt, actorStage);
					break;
				case 3750:
					retAction = handleBuyResource(json, rt, actorStage);
					break;
				case 4000:
					retAction = handleUmiLogin(json, rt, actorStage);
					break;
				case 4002:
					retAction = handleUmiPayList(json, rt, actorStage);
					break;
				case 4004:
					retAction = handleGetAnnouncement(json, rt, actorStage);
					break;
				case 4005:
					retAction = handleYmfxLogin(json, rt, actorStage);
					break;
				case 4009:
					retAction = handlePrepayment(json, rt, actorStage);
					break;
				case 4011:
					retAction = handleOppLogin(json, rt, actorStage);
					break;
				case 4012:
					retAction = handleUCLogin(json, rt, actorStage);
					break;
				case 4013:
					retAction = handleDksdkLogin(json, rt, actorStage);
					break;
				case 4014:
					retAction = handleWandouLogin(json, rt, actorStage);
					break;
				case 4015:
					retAction = handleXiaomiLogin(json, rt, actorStage);
					break;
				case 4016:
					retAction = handleDownjoyLogin(json, rt, actorStage);
					break;
				case 4017:
					retAction = handleQihooLogin(json, rt, actorStage);
					break;
				case 4020:
					retAction = handleTCPrepayment(json, rt, actorStage);
					break;
				case 4300:
					retAction=handleGetShopEquipMessage(json, rt, actorStage);
					break;
				case 4301:
					retAction=handleGetShopEquip(json, rt, actorStage);
					break;
				case 4302:
					retAction = handleRefreshShopEquip(json, rt, actorStage);
					break;
				case 4350:
					retAction = handleUpgradeSkill(json, rt, actorStage);
					break;
				case 4351:
					retAction = handleGetSkillDemo(json, rt, actorStage);
					break;
				case 4360:
					retAction = handleGetExperienceInfo(json, rt, actorStage);
					break;
				case 4361:
					retAction = handleExperienceBattle(json, rt, actorStage);
					break;
				case 4380:
					retAction = handleFriendAddAction(json, rt, actorStage);
					break;
				// Any rt not listed here still yields one alert action. The stage never receives
				// silence for a request code it does not recognise.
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
	 * All per-response handlers below follow the same shape. A negative "status" gives exactly one
	 * alert built from "msg" together with rt and status. Zero or positive is success: server
	 * controls are applied first, then exactly one done action is returned. The result is never
	 * null.
	 */
	private static List<Action> handleDoGodOfficerExchange(Map json,
			int rt, Stage s) {
		
		// The status is read from the response body, separate from the rt checked by the
		// dispatcher. A response can pass the error check and still be rejected here.
		int status = getJsonStatus(json);
		List<Action> retList = new ArrayList<Action>();
		
		// Only negative values count as failure. A status of 0 is handled as success.
		if(status<0){
			Action a0 = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), rt, status);
			retList.add(a0);			
			
		} else {
			// This is the only handler shown that passes true as the second argument. The others
			// use the single-argument form.
			processingControl(json, true);
			
			Action a = new Action(GameAction.RESP_ACTION_GOD_OFFICER_EXCHANGE_DONE);
			retList.add(a);
		}
		
		
		return retList;
	}

	/**
	 * On success the done action carries the items changed by this sale. The changed items come
	 * from the controls the server returned, not from the items the client asked to sell.
	 */
	private static List<Action> handleSellItemInBatch(Map json, int rt, Stage s) {

		int status = getJsonStatus(json);
		List<Action> retList = new ArrayList<Action>();
		
		if(status<0){
			Action a0 = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), rt, status);
			retList.add(a0);			
			
		} else {
			// Unlike the other handlers, this one keeps the returned control list because the
			// changed items are read from it.
			ArrayList<ClientControl> cl=processingControl(json);
			
			Action a = new Action(GameAction.RESP_ACTION_SELL_ITEM_BATCH_DONE);
			// If applying the controls yields null, the done action is still sent, but its list is
			// left unassigned. Consumers must cope with both a missing list and an empty one.
			if(cl!=null){
				// 收集被改动的道具
				ArrayList<PlayerItem> pl = new ArrayList<PlayerItem>();
				// The order of the controls is kept, so the item list follows the order in which
				// the server sent the changes.
				for(ClientControl cc: cl){
					if(cc instanceof AlterControl){
						AlterControl ac =(AlterControl) cc;
						// Only alter controls of type 61 are collected. Other control kinds and
						// other alter types are applied by processingControl but are not reported
						// in the list.
						if(ac.alterType==61){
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

	private static List<Action> handleNewArenaRefreshTime(Map json, int rt,
			Stage s) {

		// Same pattern as the other handlers. A negative status gives one alert action, otherwise
		// controls are applied and the refresh-done action is returned.
		int status = getJsonStatus(json);
		List<Action> retList = new ArrayList<Action>();
		
		if(status<0){
			Action a0 = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), rt, status);
			retList.add(a0);			
			
		} else {
			// The return value is ignored here. Controls are still applied before the done action
			// is created, so game state is updated by the time the action is returned.
			processingControl(json);
			
			Action a = new Action(GameAction.RESP_ACTION_NEW_ARENA_REFRESH_DONE);
			retList.add(a);
		}
		
		
		return retList;
	}

	private static List<Action> handleActivityStatus(Map json, int rt, Stage s) {

		int status = getJsonStatus(json);
		List<Action> retList = new ArrayList<Action>();
		
		if(status<0){
			Action a0 = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), rt, status);
			retList.add(a0);			
			
		} else {
			// The controls are applied before the two fields are read. Both reads use the raw
			// json, so they do not depend on what processingControl changes.
			processingControl(json);
			
			Action a = new Action(GameAction.RESP_ACTION_GET_ACTIVITY_STATUS_DONE);
			// These two values are copied straight from the response into the action's integer
			// slots. Consumers read "oaid" from int0 and "oar" from int1, so swapping the
			// assignments would swap what they see.
			a.int0=DataConvertUtil.getIntValue(json, "oaid");
			a.int1=DataConvertUtil.getIntValue(json, "oar");
			retList.add(a);
		}
		
		
		return retList;
	}

}
