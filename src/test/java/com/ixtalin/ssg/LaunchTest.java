package com.ixtalin.ssg;

import static org.junit.Assert.assertTrue;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.stage.GameStartStage;

import org.junit.Test;

/** The launcher opens the game, which reaches the start view. */
public class LaunchTest extends GameTest {

	@Test
	public void launchReachesTheStartView() throws Exception {
		game.launchToStartView();
		assertTrue(MainController.instance().getCurrentStage() instanceof GameStartStage);
	}
}
