package com.ixtalin.ssg;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A job run from the launcher against the stand-ins, on a landscape screen with text measured as on
 * a device. The game keeps its singletons and threads for the life of the JVM, so each subclass
 * holds one test and gets a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {

	protected GameHarness game;

	@Before
	public void startStandIns() throws Exception {
		game = new GameHarness(dataCase());
	}

	/** A case file of the stand-in's data for this test (src/test/resources/cases/...), or null. */
	protected String dataCase() {
		return null;
	}

	@After
	public void stopGame() {
		game.stop();
	}
}
