package com.ixtalin.ssg;

import com.ixtalin.ssg.view.LoginRegister.ServerListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** START signs in through the SDK stand-ins and shows the stand-in's server list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

	private GameHarness game;

	@After
	public void tearDown() {
		if (game != null) {
			game.stop();
		}
	}

	@Test
	public void startSignsInThroughTheSdkAndShowsTheServerList() throws Exception {
		game = new GameHarness();
		game.launchToStartView().performClick();
		game.pumpUntil("the server list", () -> game.find(ServerListView.class) != null);
		game.pumpUntil("the server's row", () -> game.findText("Local") != null);
	}
}
