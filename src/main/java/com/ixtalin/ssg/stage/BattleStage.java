/*
 * Stage that picks where a battle report comes from, parses it into the battle view and switches
 * between successive battles in a chain. init sorts the shared battle ID into an army preview, an
 * officer demo or a real battle. A real battle reuses a stored report, takes one from the
 * clearance or tower lists in GameContext, or requests one from the server, whose reply comes back
 * through processResponseAction. Each path ends in parseBattleJson, which reads battleJson and the
 * current battleEvent, so both must be set first. Next-wall and replay actions load a further
 * report the same way and replay it on the view's thread.
 */
package com.ixtalin.ssg.stage;

import android.graphics.Point;
import android.view.View;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.BattleAnimationParser;
import com.ixtalin.ssg.network.GameDataParser;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.sound.GameMusic;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.JSONUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.battle.BattleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *  [CN] 战斗舞台
 *  [EN] The battle stage
 */
public class BattleStage extends GameStage implements GameConstant{
	private BattleView battleView;
	private Map battleJson = null;
	/**
	 * Index of the campaign wall being shown; list entries come in pairs, so wall n reads its
	 * report at n * 2.
	 */
	private int campaignWallCounter = 0;
	/**
	 * Count of tutorial walls already played after the first battle; it is added to 81 or 92 to
	 * build the asset ID of the next battle.
	 */
	private int tutorilasWallCounter;
	private boolean isMyAttack = true;
	/**
	 * Worked example: ID 85 is an army preview. It is not below 80, so the report is read from
	 * RangeAnimation85.json. It is above 80, so an event is loaded and given type -1 from
	 * getSpecialBattleType. ID 80 takes the asset report but loads no event.
	 */
	public void init() {
		Long battleId = GameContext.getInstance().battleID;
		boolean isArmyPreview = battleId < 100 && battleId != 0;
		boolean isOfficerPreview = battleId >= 6000 && battleId <= 9999 && battleId != 0;

		BattleEvent event = GameContext.getInstance().battleEvent;

		if(isArmyPreview) {		// preview

			DesignData data = DesignData.getInstance();
			String filename = String.format(Locale.ROOT, "RangeAnimation%d.json", battleId);
			String path = FileUtil.getPathFromAssets(filename);
			String json = FileUtil.getFileContent(path, true);
			if(battleId < 80){
				json = data.getBattleJson(battleId);
			}
			battleJson = JSONUtil.convert2Map(json);
			if(battleId > 80){
				path = FileUtil.getPathFromAssets(String.format(Locale.ROOT, "RangeAnimationEvent%d.json", battleId));
				json = FileUtil.getFileContent(path, true);
				json = StringUtil.filterComment(json);
				Map map = JSONUtil.convert2Map(json);
				BattleEvent previewEvent = GameDataParser.parseBattleShortData(map);
				previewEvent.battleType = getSpecialBattleType((int) (long) battleId);
				GameContext.getInstance().battleEvent = previewEvent;
				handleViewActionButton();
			}
			handlePreview();
		}else if(isOfficerPreview){
			DesignData designData = DesignData.getInstance();
			OfficerData data = designData.getOfficerData((int)(long)(battleId));
			// The demo needs an officer entry with a non-empty demo report; without one the stage
			// queues a back action and returns before any view setup.
			if(data == null || data.demoJson == null || data.demoJson.length() == 0){
				Action back = new Action(GameAction.ACTION_BACK);
				ActionManager.addAction(back);
				return;
			}
			Officer officer = new Officer();
			officer.setLevel(1);
			officer.setAvatarID(data.officerID);
			battleJson = JSONUtil.convert2Map(data.demoJson);
			getBattleView().updateOfficerView(officer, Language.LKString("UI_DEMO"), true, 0);
			handlePreview();
		}else{
			Point battlePos = GameContext.getInstance().battlePos;	
			// A stored report is reused when the position x is -1 and one exists, or when a
			// temporary battle repeats the ID of the last request. Otherwise the report is taken
			// from the clearance list, then the tower list, then the server.
			if((battlePos.x == -1 && GameContext.getInstance().battleJson != null)
					|| ( GameContext.getInstance().isBattleTemp 
						&&  GameContext.getInstance().preBattleID == battleId)){
				battleJson = GameContext.getInstance().battleJson;
				parseBattleJson();
			}else {
				if(GameContext.getInstance().clearanceBattleList != null){
					if(GameContext.getInstance().battleEvent != null 
							&& GameContext.getInstance().battleEvent.battleType == 11){
						// For battle type 11, the campaign starts at the wall given by
						// miniMapPlayIndex instead of wall 0.
						campaignWallCounter = GameContext.getInstance().miniMapPlayIndex;
					}
					loadBattleData(GameContext.getInstance().clearanceBattleList, campaignWallCounter * 2);
				}else if(GameContext.getInstance().towerBattleList != null){
					loadBattleData(GameContext.getInstance().towerBattleList, 0);
				}else{
					int battleType = 0;
					if(event != null) {
						battleType = event.battleType;
					}
					RequestSender.requestBattleAnimation(battleId, battlePos.x, battlePos.y, battleType);
					// Recording the requested ID lets a later init of a temporary battle with the
					// same ID reuse the stored report.
					GameContext.getInstance().preBattleID = battleId;
				}
			}

			String msg = Language.LKString("LOADING_BATTLE_ANIMATION");
			getBattleView().startLoading(msg, true);
			stopLoadingAfterReceiveData = false;
			getBattleView().returnAnyway = GameContext.getInstance().userReviewBattle;
		}
		getBattleView().updateOfficerInfo();
		// The floor counter for type 92 is one more than the wall count, so the first wall shows
		// 1.
		if(event != null && event.battleType == 10){
			getBattleView().notifyFloorCounter();
		}
		if(event != null && event.battleType == 92){
			getBattleView().notifyFloorCounter(tutorilasWallCounter + 1);
		}
	}
	
	/**
	 * use the battle data; the list holds each battle json followed by its event
	 * @param allBattleData
	 * @param index
	 */
	private void loadBattleData(List allBattleData, int index) {
		// The list holds pairs, with the report map at index and its BattleEvent at index + 1;
		// index 6 reads the map at 6 and the event at 7. The shared context is updated before
		// parsing, because parseBattleJson reads the event from it.
		GameContext.getInstance().battleJson = DataConvertUtil.getMap(allBattleData, index);
        GameContext.getInstance().battleEvent = (BattleEvent) allBattleData.get(index + 1);
		battleJson = GameContext.getInstance().battleJson;
		parseBattleJson();
	}
	
	private void handlePreview(){
		// Previews are set to return automatically once the playback ends.
		getBattleView().setAutoReturn(true);
		parseBattleJson();
	}

	/**
	 *  [CN] 解析战报 json
	 *  [EN] Parse the battle report json
	 */
	private void parseBattleJson(){
		BattleAnimationParser parser = new BattleAnimationParser();
		// With no event, the parser gets the player as attacker and a new blank officer.
		boolean myTurn = true; // 默认是己方攻击,
		Officer battleOfficer = new Officer();
		if(GameContext.getInstance().battleEvent != null){
			myTurn = GameContext.getInstance().battleEvent.isMyAttack();
			battleOfficer = GameContext.getInstance().battleEvent.getOfficer(myTurn);
		}
		parser.parse(battleJson, myTurn, getBattleView(), battleOfficer);	
	}
	
	private static int getSpecialBattleType(int battleId){
		int battleType;
		switch (battleId) {
		case 81:	// tiro battle
			battleType = 81;
			break;
		case 92:
			battleType = 92;
			break;
		default:
			battleType = -1;
			break;
		}
		return battleType;
	}
	
	/** 
	 * 我方是否是攻击方
	 * */
	private boolean isMyAttack(){
		GameContext gameContext = GameContext.getInstance();
		return gameContext.battleID < 100 || gameContext.battleEvent.isMyAttack();
	}
	
	private void handleViewActionButton(){
		getBattleView().setButtonHidden();
		getBattleView().setTutorialsBattleSpeed();
	}
	
	private void updateAnimationData(){
		
	}
	
	
	
	/**
	 * The battle music starts whenever the stage asks for its view, which is created on first use.
	 */
	protected UIView getDefaultView() {
		GameMusic.play(GameMusic.MusicID.MUSIC_BATTLE);
		return getBattleView();
	}
	
	public Class<? extends Stage> processResponseAction(Action action) {
		switch (action.actionID) {
		case ACTION_SHOW_BATTLE_PLAYBACK:
			handleBattleAnimation(action);
			return STAGE_NO_CHANGE;
			
		// Another tower report has arrived in towerBattleList, so it is parsed here and the view
		// refresh and replay are handed to the UI thread. There is no return, so control continues
		// into default and the superclass also receives the action.
		case RESP_ACTION_CHALLENGE_TOWER_NEXT_DONE:
			loadBattleData(GameContext.getInstance().towerBattleList, 0);
			MainController.runOnUiThread(new Runnable() {
				public void run() {
					getBattleView().stopLoading();
					getBattleView().updateOfficerInfo();
					getBattleView().notifyFloorCounter();
					getBattleView().doReplay(null);
				}
			});

		default:
			return super.processResponseAction(action);
		}
	}

	private void handleBattleAnimation(Action action) {
		// parse data
		battleJson = (Map) action.object0;
		// Only a temporary battle keeps the server report in the shared context, which is what
		// init checks when it reuses it.
		if(GameContext.getInstance().isBattleTemp){
			GameContext.getInstance().battleJson = battleJson;
		}
		parseBattleJson();
	}
	
	/**
	 * The shared battle state is reset when the stage ends. A temporary battle's report is not
	 * cleared, so it can be replayed later.
	 */
	public void clean() {
		GameContext.getInstance().battleID = 0L;
		if(GameContext.getInstance().battleJson != null && !GameContext.getInstance().isBattleTemp){
			GameContext.getInstance().battleJson.clear();
		}
		GameContext.getInstance().battlePos.set(0, 0);
		GameContext.getInstance().battleEvent = null;
		super.clean();
	}
	
	public Class<? extends Stage> handleAction(Action action) {
		switch (action.actionID) {
		case ACTION_BACK:
			return preStage;
			
		case ACTION_TOWER_NEXT_WALL:
			handleTowerBattleNextWall();
			return STAGE_NO_CHANGE;
			
		case ACTION_TUTORIALS_NEXT_WALL:
		    handleTutorilasBattleNextWall();
		    return STAGE_NO_CHANGE;
		    
		case ACTION_CAMPAIGN_NEXT_WALL:
			handleCampaignBattleNextWall();
			return STAGE_NO_CHANGE;
		case ACTION_CAMPAIGN_REPLAY:
			handleCampaignBattleReplay();
			return STAGE_NO_CHANGE;
		case ACTION_CAMPAIGN_SUB_EVENT_REPLAY:
			handleCampaignSubBattleReplay(action);
			return STAGE_NO_CHANGE;
			
		case ACTION_TIRO_TUTORIALS_NEXT_WALL:
			handleTiroTutorialsNextWall();
			return STAGE_NO_CHANGE;
		}
		return STAGE_NO_CHANGE;
	}

	/**
	 * handle tiro tutorial next wall
	 */
	private void handleTiroTutorialsNextWall() {
		TutorialsInfo info = new TutorialsInfo();
		info.infoType = 1;
		info.sign = 0;
		List list = new ArrayList(3);
		list.add(Language.LKString("TUTORIAL_TIRO_BATTLE"));
		list.add(Integer.valueOf(1));
		list.add(Integer.valueOf(8));
		
		info.infoObject = list;
		
		battleView.post(new Runnable() {
			public void run() {
				TutorialsManager.showTutorialsMessage(info, battleView, BattleStage.this);
			}
		});
	}
	
	/**
	 * Only sign -1 moves on to the next tiro battle. Every other sign is ignored, and the result
	 * is always true.
	 */
	public boolean tutorialsActionEnd(TutorialsInfo info){
		if(info.sign == -1){
			//	go to next area
			playNextTiroBattle(null);
		}
		return true;
	}
	
	/**
	 * play next tiro tutorial battle
	 * @param v
	 */
	private void playNextTiroBattle(View v) {
		// Worked example: the first call raises the counter to 1 and loads RangeAnimation82 and
		// RangeAnimationEvent82. The event type is reset to 81, so later walls stay in the tiro
		// chain.
		tutorilasWallCounter ++;
		GameContext gameContext = GameContext.getInstance();
		
		long battleID = 81 + tutorilasWallCounter;
		battleJson = JSONUtil.convert2Map(FileUtil.loadContent(String.format(Locale.ROOT, "RangeAnimation%d", battleID), "json"));
	    BattleEvent event = GameDataParser.parseBattleShortData(JSONUtil.convert2Map(FileUtil.loadContent(String.format(Locale.ROOT, "RangeAnimationEvent%d", battleID), "json")));
	    event.battleType = 81;
		gameContext.battleEvent =  event;
		BattleView view = (BattleView)mainView;
		updateAnimationData();
		parseBattleJson();
		// The report is parsed on the calling thread, while the view refresh and replay are posted
		// to the view.
		view.post(new Runnable() {
			public void run() {
				view.updateOfficerInfo();
				view.doReplay(null);
			}
		});
	}

	/**
	 * handle next wall event battle
	 */
	private void handleTutorilasBattleNextWall() {
		// Works like playNextTiroBattle but counts from 92. Counter 1 loads battle 93 and shows
		// floor 2.
		tutorilasWallCounter ++;
		GameContext gameContext = GameContext.getInstance();
		
		long battleID = 92 + tutorilasWallCounter;
		battleJson = JSONUtil.convert2Map(FileUtil.loadContent(String.format(Locale.ROOT, "RangeAnimation%d", battleID), "json"));
	    BattleEvent event = GameDataParser.parseBattleShortData(JSONUtil.convert2Map(FileUtil.loadContent(String.format(Locale.ROOT, "RangeAnimationEvent%d", battleID), "json")));
	    event.battleType = 92;
		gameContext.battleEvent =  event;
		parseBattleJson();
		BattleView view = (BattleView)mainView;
		updateAnimationData();
		view.post(new Runnable() {
			public void run() {
				view.doReplay(null);
				view.notifyFloorCounter(tutorilasWallCounter + 1);
			}
		});
	}
	
	/**
	 * handle next wall of tower
	 */
	private void handleTowerBattleNextWall(){
		GameContext gameContext = GameContext.getInstance();
		// While the current range start is below its end, or no next battle ID is set, the wall is
		// loaded from the local list at index x * 2, so x = 2 reads index 4. Otherwise the next
		// battle is requested and the reply is handled in processResponseAction.
		if(gameContext.towerBattleRange.x < gameContext.towerBattleRange.y
		   										|| gameContext.towerNextBattleID <= 0){
			loadBattleData(gameContext.towerBattleList, gameContext.towerBattleRange.x << 1);
			MainController.runOnUiThread(new Runnable() {
				public void run() {
					getBattleView().updateOfficerInfo();
					getBattleView().doReplay(null);
				}
			});
		}else{
			mainView.post(new Runnable() {
				public void run() {
					mainView.startLoading();
				}
			});
			// The loading indicator is removed again only if the request could not be sent.
			if(!RequestSender.requestChallengeTowerNextBattle(gameContext.towerNextBattleID)){
				mainView.post(new Runnable() {
					public void run() {
						mainView.stopLoading();
					}
				});
			}
		}
	}
	
	private void  handleCampaignSubEventBattleReplay(int index){
		GameContext gameContext = GameContext.getInstance();
		// The range start moves up by one per replayed wall, but never past the range end.
		if(gameContext.clearanceBattleRange.x < gameContext.clearanceBattleRange.y){
			gameContext.clearanceBattleRange.x ++;
		}
		loadBattleData(gameContext.clearanceBattleList, index);
		getBattleView().updateOfficerInfo();
		getBattleView().doReplay(null);
	}
	
	/**
	 * The counter is raised inside the posted task, so the load and the view calls run on the
	 * view's thread in call order.
	 */
	private void handleCampaignBattleNextWall(){
		getBattleView().post(new Runnable() {
			public void run() {
				campaignWallCounter ++;
				handleCampaignSubEventBattleReplay(campaignWallCounter * 2);
			}
		});
	}
	
	private void handleCampaignBattleReplay(){
		// Starting at -1 means the posted increment in handleCampaignBattleNextWall lands on wall
		// 0, index 0.
		campaignWallCounter = -1;
		GameContext gameContext = GameContext.getInstance();
		gameContext.clearanceBattleRange.x = 0;
		handleCampaignBattleNextWall();		
	}
	
	private void handleCampaignSubBattleReplay(final Action action){
		mainView.post(new Runnable() {
			public void run() {
				GameContext gameContext = GameContext.getInstance();
				// Setting the range start equal to its end stops
				// handleCampaignSubEventBattleReplay from moving it, and the wall is played from
				// the index carried in the action's int0.
				gameContext.clearanceBattleRange.x = gameContext.clearanceBattleRange.y;
				handleCampaignSubEventBattleReplay(action.int0);
			}
		});
	}
	
	public BattleView getBattleView(){
		if(battleView == null){
			battleView = new BattleView();
		}
		return battleView;
	}
}
