/*
 * Shows the world map as a stage. getDefaultView builds the WorldView with day info shown and,
 * unless GameContext reports a city relocation, sets buildingBackStage to the world stage.
 * Appearing starts the map music and disappearing tells the view to close. A world-map refresh
 * response is replayed on the UI thread.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.sound.GameMusic;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.world.WorldView;

public class VirtualWorldStage extends GameStage {
	private WorldView worldView;

	@Override
	public void init() {
		TDUtil.sendTDData(Language.LKString("TD_ENTER_WORLD"));
	}

	@Override
	protected UIView getDefaultView() {
		worldView = new WorldView();
		worldView.showDayInfo = true;
		GameContext context = GameContext.getInstance();
		if (!context.isRelocateCity) {
			context.buildingBackStage = STAGE_WORLD;
		}
		return worldView;
	}

	@Override
	public Class<? extends Stage> handleAction(Action action) {
		return null;
	}

	@Override
	public void viewWillAppear() {
		super.viewWillAppear();
		GameMusic.play(GameMusic.MusicID.MUSIC_MAP);
	}

	@Override
	public void viewWillDisappear() {
		worldView.viewWillClose();
	}

	@Override
	public Class<? extends Stage> processResponseAction(final Action responseAction) {
		switch (responseAction.actionID) {
		case RESP_ACTION_REFRESH_WORLD_MAP:
			MainController.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					worldView.refreshVirualWorldForTutorials();
					// Runs later on the UI thread, so object0 is cleared after
					// processResponseAction has already returned; only an int0 of 2 clears it.
					if (responseAction.int0 == 2) {
						responseAction.object0 = null;
					}
				}
			});
			break;
		}
		return STAGE_NO_CHANGE;
	}
}
