/*
 * Shows the report of the battle held in the shared GameContext's battleEvent and marks the
 * context as being in a temporary battle state while this stage is active. init sets that flag,
 * getDefaultView builds the report view, and clean clears the flag and saves the battle view time.
 * The back action returns to whichever stage opened this one, with map or city music chosen on
 * leaving.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.sound.GameMusic;
import com.ixtalin.ssg.view.ReportMainView;

/**
 * 战报阶段
 */
public class BattleReportStage extends GameStage {

	/**
	 * Built in getDefaultView; processResponseAction calls into it, so the view must exist before
	 * a report response arrives.
	 */
	private ReportMainView reportMainView;

	@Override
	public void init() {
		GameContext gameContext = GameContext.getInstance();
		gameContext.isBattleTemp = true;
	}

	@Override
	protected UIView getDefaultView() {
		GameContext gameContext = GameContext.getInstance();
		BattleEvent battleEvent = gameContext.battleEvent;
		reportMainView = new ReportMainView(battleEvent);
		return reportMainView;
	}

	@Override
	public void viewWillDisappear() {
		super.viewWillDisappear();
		// preStage is the stage that opened this one: coming from WorldStage plays map music, and
		// any other stage plays city music.
		if (WorldStage.class.equals(preStage)) {
			GameMusic.play(GameMusic.MusicID.MUSIC_MAP);
		} else {
			GameMusic.play(GameMusic.MusicID.MUSIC_CITY);
		}
	}

	@Override
	public void clean() {
		GameContext gameContext = GameContext.getInstance();
		gameContext.isBattleTemp = false;
		gameContext.saveBattleViewTime();
		super.clean();
	}

	@Override
	public Class<? extends Stage> handleAction(Action action) {
		GameAction gameAction = action.actionID;
		Class<? extends Stage> nextStage;
		switch (gameAction) {
				case ACTION_VIEW_BACK: {
					nextStage = preStage;
				}
				break;

				default : {
					// Any other action keeps this stage showing.
					nextStage = STAGE_NO_CHANGE;
				}
				break;
		}
		return nextStage;
	}

	@Override
	public Class<? extends Stage> processResponseAction(Action responseAction) {
		GameAction response = responseAction.actionID;
		switch (response) {
			case RESP_ACTION_GET_LAST_BATTLE_REPORT_DONE : {
				reportMainView.processGetNewBattleReportDone(responseAction);
			}
			break;
		}
		// The report response is first given to the view, then still passed to the base class,
		// whose result decides the next stage.
		return super.processResponseAction(responseAction);
	}
}
