package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameActor.Actor;
import com.ixtalin.ssg.gameActor.WorldMapCityActor;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsArrowView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.stage.VirtualWorldStage;
import com.ixtalin.ssg.view.city.BaseCitySeizeView;
import com.ixtalin.ssg.view.city.CityView;
import com.ixtalin.ssg.view.world.WorldView;

import org.junit.Test;

/**
 * With the seizing lesson running, the camp's map button opens the tutorial copy of the world
 * with a pretend neighbour; its card's seize button asks for the real occupation info (2404 of my
 * own city), the lesson's officer and confirm close the panel with the success message and send no
 * seize; its last arrow leads back to the city.
 */
public class TutorialWorldTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-tutorial.json";
	}

	@Test
	public void theLessonSeizesThePretendNeighbourWithoutASeizeRequest() throws Exception {
		game.enterCity();
		game.pumpUntil("the city without its loading mask", () -> game.activity.findViewById(GameHarness.CITY_LOADING_MASK_ID) == null
				&& game.find(CityView.class) != null && TutorialsManager.getInstance().isInsideSubTutorials(-20));
		game.tapBuilding(WorldSteps.MAP_BUILDING);
		game.clickMethod("doGotoMap");
		game.waitStage(VirtualWorldStage.class);
		game.pumpUntil("the map", () -> game.find(WorldView.class) != null);
		WorldView world = game.find(WorldView.class);
		BaseCityData[] pretend = {null};
		game.pumpUntil("the pretend neighbour", () -> (pretend[0] = pretendCity(world)) != null);
		WorldSteps.settle(game, world);

		WorldSteps.tapCell(game, world, pretend[0].x, pretend[0].y);
		lessonArrowOn("seized");
		game.click("seized");
		game.pumpUntil("the occupation panel", () -> game.find(BaseCitySeizeView.class) != null && game.server.count(2404) > 0);
		assertEquals(10001, GameServerFields.i(game.server.lastRequest(2404), "touid"));
		lessonArrowOn("Brannoc");
		game.press(game.find(BaseCitySeizeView.class).getDefaultOfficerView());
		lessonArrowOn("Attack");
		game.clickMethod("doSeize");
		game.pumpUntil("the success message", () -> game.alerted("seized succeeded"));
		assertEquals(0, game.server.count(2400));

		lessonArrowOn("City");
		game.click("City");
		game.waitStage(CityStage.class);
		assertNotNull(game.server.lastRequest(1108));
		assertEquals(1 << 19, GameServerFields.i(game.server.lastRequest(1108), "psti"));
	}

	/** Waits for the lesson's arrow on the view that shows the text (the arrow lifts that view into itself). */
	private void lessonArrowOn(String text) throws InterruptedException {
		game.pumpUntil("the lesson's arrow on " + text, () -> game.find(TutorialsArrowView.class) != null
				&& GameHarness.findText(game.find(TutorialsArrowView.class), text) != null);
	}

	private static BaseCityData pretendCity(WorldView world) {
		for (Actor actor : world.mainLayer.allNpcs) {
			if (actor instanceof WorldMapCityActor && "海雪".equals(((WorldMapCityActor) actor).getSource().name)) {
				return ((WorldMapCityActor) actor).getSource();
			}
		}
		return null;
	}
}
