package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.FormationNewView;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.stage.OfficerStage;
import com.ixtalin.ssg.view.army.ArmyHeadView;
import com.ixtalin.ssg.view.battle.BattleHeadExpIconView;
import com.ixtalin.ssg.view.officer.CityOfficerView;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * From the officer screen a user opens Brannoc's formation, drags commandos from the troops
 * onto his grid and taps OK; the save (1414) gives Brannoc commandos, the game keeps them in his
 * taskforce and goes back to the officer screen, whose head reads the population the formation
 * showed (a commando counts 2).
 */
public class FormationSaveTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/army-own.json";
	}

	@Test
	public void placingCommandosSavesTheFormation() throws Exception {
		game.enterCityReady();
		ArmySteps.officerTab(game, "Info");
		game.clickMethod("doFormation");
		game.waitStage(FormationStage.class);
		game.click("Arrange your formation automatically?");
		FormationNewView formation = game.find(FormationNewView.class);
		ArmyHeadView commandos = formation.findViewById(55);
		int free = commandos.count;
		ArmySteps.drag(game, commandos, formation.findViewById(FormationNewView.DROP_GRID_VIEW_ID), 0.5f, 0.5f);
		assertEquals(free - 1, commandos.count);
		String formed = game.find(BattleHeadExpIconView.class).populationLabel.getText().toString();
		game.clickMethod("closeView");
		game.waitStage(OfficerStage.class);
		game.pumpUntil("the officer screen", () -> game.find(CityOfficerView.class) != null);
		assertEquals(formed, game.find(BattleHeadExpIconView.class).populationLabel.getText().toString());
		Map<?, ?> saved = (Map<?, ?>) ((List<?>) game.server.lastRequest(1414).get("tfm")).get(0);
		assertEquals(6301, ((Number) saved.get("oid")).intValue());
		Map<?, ?> troops = (Map<?, ?>) ((List<?>) saved.get("tf")).get(0);
		assertEquals(55, ((Number) troops.get("at")).intValue());
		assertEquals(((Number) troops.get("ac")).intValue(), GameContext.getInstance().getTaskforce(6301).formation.valueAt(0).armyCount);
	}
}
