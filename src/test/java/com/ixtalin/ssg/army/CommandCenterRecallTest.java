package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.OfficerWarehouseStage;

import org.junit.Test;

/** W3: a user recalls Brannoc from Corwin's city; the request names him and the city leaves. */
public class CommandCenterRecallTest extends GameTest {

	@Test
	public void recallingTheOfficerFreesTheCity() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 11, OfficerWarehouseStage.class);
		game.pumpUntil("the occupied city", () -> game.findText("Corwin") != null);
		game.clickMethod("doRecallOfficer");
		game.pumpUntil("the city gone from the slot", () -> game.findText("Corwin") == null);
		assertEquals(6301, ((Number) game.server.lastRequest(2401).get("oid")).intValue());
	}
}
