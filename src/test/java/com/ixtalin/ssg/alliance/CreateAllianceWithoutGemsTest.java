package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/** A player with fewer gems than an alliance costs is told so, and nothing is sent. */
public class CreateAllianceWithoutGemsTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/alliance-few-gems.json";
	}

	@Test
	public void tooFewGemsShowTheNoticeAndSendNothing() throws Exception {
		AllianceSteps.enterAlliance(game, "doAlliance");
		game.clickMethod("doCreate");
		AllianceSteps.type(game, 0, "Lions");
		AllianceSteps.type(game, 1, "L");
		game.clickMethod("doCreate");
		AllianceSteps.waitAlert(game, "ALLIANCE_CREATE_GEM_NOT_ENOUGH");
		game.pumpFor(300);
		assertEquals(0, game.server.count(1700));
	}
}
