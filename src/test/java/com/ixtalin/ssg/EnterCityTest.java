package com.ixtalin.ssg;

import android.widget.ListView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.view.LoginRegister.ServerListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Picking the listed server enters the game, and the city view shows the player's name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnterCityTest {

	private GameHarness game;

	@After
	public void tearDown() {
		if (game != null) {
			game.stop();
		}
	}

	@Test
	public void pickingTheServerEntersTheCityWithThePlayersName() throws Exception {
		game = new GameHarness();
		game.launchToStartView().performClick();
		game.pumpUntil("the server list", () -> game.find(ServerListView.class) != null);
		ListView list = game.find(ListView.class);
		game.pumpUntil("the server's row", () -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		game.pumpUntil("the city with the player's name", () -> MainController.instance().getCurrentStage() instanceof CityStage
				&& game.findText("Aurelian") != null);
	}
}
