package com.ixtalin.ssg.network;
import android.view.View;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.ssg.control.AlterControl;
import com.ixtalin.ssg.control.ArmyAlterControl;
import com.ixtalin.ssg.control.ClientControl;
import com.ixtalin.ssg.control.ControlProcessor;
import com.ixtalin.ssg.control.OfficerAlterControl;
import com.ixtalin.ssg.gameData.AllianceLeaveMessage;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.OfficerRank;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.LoadingView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ResponseHandler implements GameConstant{

	// Moves alter controls whose value is zero to the end of the list.
	private static Comparator<ClientControl> clientControlComparator = new Comparator<ClientControl>() {
		@Override
		public int compare(ClientControl lhs, ClientControl rhs) {
			if(lhs instanceof AlterControl && lhs.alterValue == 0) {
				return 1;
			}
			if(rhs instanceof AlterControl && rhs.alterValue == 0) {
				return -1;
			}
			return 0;
		}
	};
	
	
	private static List<Action> handleEnhanceItem(Map json, int req, Stage actorStage) {
		// A negative status returns the error actions before any game state is touched.
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "Enhance ITEM");
		}
		
		// Gem count before and after applying the controls; int1 becomes the gems spent. 500
		// before and 450 after gives 50.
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
		// The loading view with id 7777 is removed before the status check, so it also goes away
		// when the request failed.
		View loadingview = MainController.mainView.findViewById(7777);
		if(loadingview != null && loadingview instanceof LoadingView) {
			((LoadingView)loadingview).removeFromSuperView();
		}
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "USE ITEM");
		}
		
		handleChat(json);
		
		GameContext context = GameContext.getInstance();
		CityData city = context.city;
		
		ArrayList<ClientControl> controlArray = GameDataParser.parseControlList(json);
		ControlProcessor cp = ControlProcessor.getInstance();
		
		// Runs before doControlList so the rewards are measured against the state before the
		// change.
		handleRewardFromControl(controlArray);
		parseItemAddControl(controlArray);
		
		// Sorted right before applying, so zero-value alter controls are processed after the
		// others.
		Collections.sort(controlArray, clientControlComparator);
		cp.doControlList(controlArray);
		
		{
			String newName = DataConvertUtil.getStringValue(json, "dn");
			int newIcon = DataConvertUtil.getIntValue(json, "icon");
			Player player = context.player;
			// A missing name leaves both the player and city names unchanged. The icon changes
			// only when a positive value is sent.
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
	
	
	protected static void handleRewardFromControl(ArrayList<ClientControl> controlArray) {
		handleRewardFromControl(controlArray, true);
	}
	
	/**
	 * Builds the reward popup by comparing each control's new absolute value with the current game
	 * state, so it must run before ControlProcessor applies the same controls. Afterwards every
	 * difference would be zero.
	 */
	protected static void handleRewardFromControl(ArrayList<ClientControl> controlArray, boolean showAlter) {
		
		List<ClientControl> sequenceControlArray = new ArrayList<ClientControl>();
		OfficerAlterControl firstControl = null;
		for(ClientControl clientControl : controlArray) {
			if(clientControl instanceof OfficerAlterControl == false) {
				sequenceControlArray.add(clientControl);
				continue;
			}
			if(firstControl == null) {
				firstControl = (OfficerAlterControl) clientControl;
				sequenceControlArray.add(clientControl);
				continue;
			}
			// Officer controls with a higher alterType than the first officer control go to the
			// very front of the whole list, so they are scanned before every other control.
			if(firstControl.alterType < clientControl.alterType) {
				sequenceControlArray.add(0, clientControl);
			}else {
				sequenceControlArray.add(clientControl);
			}
		}
		
		// Room for six id/amount pairs; each reward takes two consecutive slots.
		final int[] rewards = new int[12];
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
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 201:{
				    // alterValue is the new total, not the change. With 100 of a resource and a
				    // control value of 150 the reward is 50, and nothing is recorded when the
				    // total does not rise.
				    int addValue = control.alterValue - city.getResourceValue(control.alterType);
					if(addValue > 0) {
						// Resource type 201 is reported under reward id 8.
						if(control.alterType == 201) {
						   rewards[rewardIndex++] = 8;
						}else {	
					       rewards[rewardIndex++] = control.alterType;
						}
					    rewards[rewardIndex++] = addValue == 0 ? -255 : addValue;
					}
				}break;
				case 61: {
					// If the bag slot is empty or holds a different item, the whole alterValue
					// counts as gained. Otherwise only the rise over the current stack does: 3
					// held, 5 after, gives 2.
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
				case 7: {
					rewards[rewardIndex++] = control.officerID;
					rewards[rewardIndex++] = 1;
				}break;
				case 64: {
					// Packs the count into the upper 16 bits and the officer ID into the lower 16.
					// A count of 3 for officer 25 gives (3 << 16) | 25 = 196633, so the officer ID
					// must fit in 16 bits.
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
					// This break leaves the whole for loop, not a switch, so no control after a
					// non-add army control is examined.
					break;
				}
				ArmyData temp = context.getArmy(control.alterType);	
				int count = 0;
				if(temp != null) {
					count = temp.count;
				}
				// Unlike resources, an unchanged army count is still recorded, with -255 marking
				// the zero amount.
				int addValue = control.alterValue - count;
				if(addValue >= 0) {
				   rewards[rewardIndex++] = control.alterType;
				   rewards[rewardIndex++] = addValue == 0 ? -255 : addValue;
				}
			}
			// Checked after every control once an officer exp or level control has been seen. The
			// while loop advances level to newLevel, so later passes do not add the rank exp
			// again.
			if(officerID != 0) {
				// Total exp gained is the exp difference plus the rank exp of each level crossed.
				// From level 3 to 5 this adds the rank exp of levels 4 and 5 at the officer's
				// grade.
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
				// Zero gain means the officer received nothing from this change.
				if(addExp == 0) {
					AlertView.showAlert(Language.LKString("ALERT_OFFICER_CARD"), 2);
				}
			}
		}
		if(isOverflow) {
			AlertView.showAlert(Language.LKString("ALERT_QUEST_8"), 2);
		}
		if(rewardIndex > 0 && showAlter) {
		   // The popup is posted to the UI thread; rewards is final so the Runnable can capture
		   // it.
		   MainController.runOnUiThread(new Runnable(){
			 @Override
			public void run() {
				AlertView.showAlertByReward(new RewardData(rewards), 11);
			}
		   });
		}
	}
	
	public static ArrayList<Action> handleEquipItem(Map json, int req, Stage actorStage){
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "BUY ITEM");
		}
		
		ArrayList<ClientControl> controlArray = processingControl(json);
		// The equip target position comes from the controls already applied, and is passed on as
		// the slot to highlight.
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
	
	
	private static ArrayList<ClientControl> processingControl(Map json) {
		return processingControl(json, false);
	}
	
	/**
	 * Rewards are shown only when asked for. The one-argument form never shows them.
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
		
		// An empty page leaves the cached alliance list untouched, but the total for the country
		// is still updated.
		if(pageCount > 0){
			context.updateAllianceArrayWithoutClean(allianceArray, countryID);
		}
		context.setSumAlliance(countryID, sumCount);
		ArrayList<Action> list = new ArrayList<Action>();
		Action action = new Action(GameAction.RESP_ACTION_REFRESH_ALLIANCE_LIST);
		list.add(action);
		return list;
	}
	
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
	
	public static ArrayList<Action> handleAcceptAllianceInvite(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "GetAllianceInviteMessage");
		}
		
		ArrayList<Action> list = new ArrayList<Action>();
		Alliance alliance = GameDataParser.parseAlliance(DataConvertUtil.getMap(json, "ai"), true);
		// The player's city takes the joined alliance's id and name so later alliance screens use
		// them.
		GameContext.getInstance().addAlliance(alliance, alliance.countryID);
		GameContext context = GameContext.getInstance();
		context.city.allianceID = alliance.allianceID;
		context.city.allianceName = alliance.name;
		
		Action action = new Action(GameAction.RESP_ACTION_ACCEPT_ALLIANCE_INVITE_DONE);
		action.object0 = alliance;
		list.add(action);
		return list;
	}
	
	public static ArrayList<Action> handleAllianceDonatedBuildingMaterials(Map json, int req, Stage actorStage) {
		
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "AllianceDonatedBuildingMaterials");
		}
		List<ClientControl> controlArray = GameDataParser.parseControlList(json);
		ArrayList<Action> list = new ArrayList<Action>();
		// An absent or empty control list is skipped; the done action is still sent.
		if(controlArray != null && controlArray.size() > 0){
			ControlProcessor cp = ControlProcessor.getInstance();
			cp.doControlList(controlArray);
		}
		Action action = new Action(GameAction.RESP_ACTION_DONATED_BUILDINGMATERIALS_DONE);
		list.add(action);
		
		return list;
	}
	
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

			// Members are parsed only when the response includes a member list, using the city's
			// current alliance name.
			if (memberList != null) {
				action.list = GameDataParser
						.parseAllianceMemberList(memberList,
								0, GameContext.getInstance().city.allianceName,0);
			}
		}
		
		list.add(action);
		
		return list;
	}
	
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
	
	public static ArrayList<Action> handleGetAllianceLeaveMessage(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "GetAllianceLeaveMessage");
		}
		
		processingControl(json);
		
		// Controls are applied before the messages are parsed, so any resource change is visible
		// when the message list opens.
		ArrayList<AllianceLeaveMessage> msgArray = GameDataParser.parseAllianceLeaveMessageList(json);
		ArrayList<Action> list = new ArrayList<Action>();
		Action action = new Action(GameAction.RESP_ACTION_GET_ALLIANCE_LEAVE_MESSAGE_DONE);
		action.object0 = msgArray;
		list.add(action);
		return list;
	}
	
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
	
	public static ArrayList<Action> handleCreateAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		if(status < 0) {
			return handleErrorStatus(req, status, json, "CREATE ALLIANCE");
		}
		processingControl(json);
		Alliance alliance = GameDataParser.parseAlliance(DataConvertUtil.getMap(json, "ai"), true);
		
		GameContext context = GameContext.getInstance();
		// Registers the new alliance in the context after any controls from the same response have
		// been applied.
		context.addNewAlliance(alliance);
		
		ArrayList<Action> list = new ArrayList<Action>();
		Action action = new Action(GameAction.RESP_ACTION_ALLIANCE_CREATED);
		action.object0 = alliance;
		list.add(action);
		return list;
	}
}
