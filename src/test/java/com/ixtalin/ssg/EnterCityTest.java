package com.ixtalin.ssg;

import android.widget.ListView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.stage.CityStage;

import org.junit.Test;

/** Picking the listed server enters the game, and the city view shows the player's name. */
public class EnterCityTest extends GameTest {

	@Test
	public void pickingTheServerEntersTheCityWithThePlayersName() throws Exception {
		ListView list = game.showServerList();
		game.betweenFrames(() -> list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0)));
		game.pumpUntil("the city with the player's name", () -> MainController.instance().getCurrentStage() instanceof CityStage
				&& game.findText("Aurelian") != null);
	}
}
