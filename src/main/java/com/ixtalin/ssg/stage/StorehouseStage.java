/*
 * Drives the storehouse screen by turning user actions into item and region requests and turning
 * server responses into view refreshes. getDefaultView builds the StorehouseView from static
 * defaults set beforehand. handleAction sends equip, discard, use and region-list requests, mostly
 * through RequestSender. When a send is accepted, a loading indicator starts on mainView; when it
 * is refused, a connection-error alert is shown. processResponseAction stops loading where needed
 * and posts view updates to the UI thread.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.shop.ItemLogicUtil;
import com.ixtalin.ssg.view.storehouse.StorehouseView;

/***
 * 仓库界面的控制逻辑
 */
public class StorehouseStage extends GameStage {

	/**
	 * Read by the next getDefaultView call, which then resets it to 0, so it must be set again
	 * before each opening.
	 */
	public static void setDefaultOfficer(int type){
		defaultOfficer = type;
	}

	/**
	 * Unlike defaultOfficer this is never reset, so the last tab set carries over to every later
	 * view.
	 */
	public static void setDefaultTab(int t){
		defaultTab = t;
	}

	public static int getDefaultItemID(){
		return defaultItemID;
	}

	public static void setDefaultItemID(int id){
		defaultItemID = id;
	}

	//默认选择元帅
	static int defaultOfficer = 0;
	//默认的tab
	static int defaultTab = 0;

	//默认选中item tab
	static int defaultItemID = 0;

	private StorehouseView storehouseView;

	public StorehouseStage(){}

	@Override
	public void init() {
	}

	@Override
	protected UIView getDefaultView() {
		// Every handler and viewWillAppear dereference storehouseView, so this must run before any
		// of them.
		storehouseView = new StorehouseView(defaultOfficer);
		StorehouseStage.this.storehouseView.selectTab(defaultTab);
		defaultOfficer = 0;
		return storehouseView;
	}

	//装备请求
	private Class<? extends Stage> requestForEquip(Action action){
		int bagPos = action.int1;
		int officerID = action.int2;
		boolean canSend = RequestSender.requestEquipItem(bagPos, officerID);
		if(canSend){
			mainView.startLoading(Language.LKString("LOADING_EQUIP_ITEM"), true);
		}else{
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		}
		return STAGE_NO_CHANGE;
	}

	//丢弃请求
	private Class<? extends Stage> requestForDiscard(Action action){
		int bagPos = action.int1;
		int officerID = action.int2;

		// Packs the bag position into the high 16 bits and the officer ID into the low 16; for
		// bagPos 3 and officerID 5 this gives 0x00030005, and only the low 16 bits of officerID
		// are kept.
		int temp = (bagPos << 16) | (0xFFFF & (officerID << 0));
		doDiscardConfirm(temp);

		return STAGE_NO_CHANGE;
	}

	protected void doDiscardConfirm(int temp){
		//高16位为背包位置，低16位为武将ID
		int bagPos = temp >> 16;
		int officerID = temp & 0xFFFF;
		boolean canSend = RequestSender.requestDiscardItem(bagPos, officerID);
		if(canSend){
			mainView.startLoading(Language.LKString("LOADING_DISCARD_ITEM"), true);
		}else{
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		}
	}

	//使用请求
	private Class<? extends Stage> requestForUse(Action action){
		int bagPos = action.int1 ;
		int officerID = action.int2;
		int p1 = 0;
		String scene = null;
		// When string0 is present, int2 is reused as the scene parameter and no officer is sent;
		// for int2 7, p1 becomes 7 and officerID 0.
		if(action.string0!=null){
			p1 = action.int2;
			officerID = 0;
			scene = action.string0;
		}
		ItemLogicUtil.requestUseWithView(mainView, bagPos, officerID, scene, p1);
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> doActionRequestRegionList(Action action) {
		boolean canSend = RequestSender.requestRegionList();
		if(canSend){
			mainView.startLoading(Language.LKString("LOADING"));
		}else{
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		}
		return STAGE_NO_CHANGE;
	}

	@Override
	public Class<? extends Stage> handleAction(Action action) {
		Class<? extends Stage> rtn;
		switch (action.actionID) {
			case ACTION_BACK:
				// Returns the previous stage's class, which leaves this stage, while every other
				// case keeps it.
				rtn = preStage;
				break;
			case ACTION_REGION_LIST:
				rtn = doActionRequestRegionList(action);
				break;
			case ACTION_EQUIP_ITEM:
				rtn = requestForEquip(action);
				break;
			case ACTION_DISCARD_ITEM:
				rtn = requestForDiscard(action);
				break;
			case ACTION_USE_ITEM:
				rtn = requestForUse(action);
				break;
			default:
				//其余的action需要发消息到最外层
				super.needSync();
				rtn = STAGE_NO_CHANGE;
				break;
		}
		return rtn;
	}

	@Override
	public Class<? extends Stage> processResponseAction(final Action responseAction) {
		Class<? extends Stage> rtn;
		switch (responseAction.actionID) {
		case RESP_ACTION_REGION_LIST_DONE:
			rtn = processRegionList(responseAction);
			break;
		case RESP_ACTION_REFRESH_STOREHOUSE:
		// A finished batch sell needs the same full refresh as a storehouse change.
		case RESP_ACTION_SELL_ITEM_BATCH_DONE:
			rtn = processRefreshStorehouse(responseAction);
			break;
		case RESP_ACTION_HIGHLIGHT_ITEM:
			rtn = processHighlightItem(responseAction);
			break;

		default:
			//执行默认逻辑
			rtn = STAGE_NO_CHANGE;
			break;
		}
		return rtn;
	}
	private Class<? extends Stage> processRegionList(Action responseAction) {
		// Only the view work is posted to the UI thread; stopLoading runs on the calling thread.
		mainView.stopLoading();
		MainController.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				storehouseView.doSelectRegion();
			}
		});
		return STAGE_NO_CHANGE;
	}
	private Class<? extends Stage> processRefreshStorehouse(Action responseAction){
		//更新storehouseView
		mainView.stopLoading();

		MainController.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				storehouseView.refreshOfficerEquipmentAndExp();
				storehouseView.refreshStorehouseItem(true);
				storehouseView.updateResource();
				storehouseView.refreshSellPrice();
			}
		});
		return STAGE_NO_CHANGE;
	}

	//选择中高亮指定物品
	private Class<? extends Stage> processHighlightItem(final Action responseAction){
		MainController.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int pos = responseAction.int0;
				// int1 equal to 1 means highlight; a negative pos skips selection entirely.
				boolean highlight = responseAction.int1 == 1 ? true : false;
				if(pos >= 0){
					storehouseView.selectItemWithBagPos(pos, highlight);
				}
			}
		});
		return STAGE_NO_CHANGE;
	}

	@Override
	public void viewWillAppear() {
		//刷新仓库
		storehouseView.refreshStorehouseItem();

	}
}
