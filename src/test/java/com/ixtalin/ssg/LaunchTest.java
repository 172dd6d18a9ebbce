package com.ixtalin.ssg;

import static org.junit.Assert.assertTrue;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.stage.GameStartStage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The launcher opens the game, which reaches the start view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	private GameHarness game;

	@After
	public void tearDown() {
		if (game != null) {
			game.stop();
		}
	}

	@Test
	public void launchReachesTheStartView() throws Exception {
		game = new GameHarness();
		game.launchToStartView();
		assertTrue(MainController.instance().getCurrentStage() instanceof GameStartStage);
	}
}
