package com.ixtalin.ssg.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.RestrictionsTextField;
import com.ixtalin.ssg.view.LoginRegister.GameStoryView;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A server row without a player opens the create-player form with a name the server suggests
 * (1853); an empty name shows the form's alert and sends nothing; a typed name creates the player
 * (1101) and enters the game with it (1003), which opens the opening story.
 */
public class CreatePlayerTest extends GameTest {

	@Override
	protected String dataCase() {
		return StartSteps.NEW_PLAYER;
	}

	@Test
	public void aRowWithoutAPlayerCreatesTheTypedNameAndEntersTheGameWithIt() throws Exception {
		RestrictionsTextField name = StartSteps.openCreatePlayer(game);
		assertEquals(1, game.server.count(1853));
		List<?> suggested = (List<?>) game.server.map("loginInfo").get("dnlist");
		assertTrue(name.getText() + " is one of " + suggested, suggested.contains(name.getText().toString()));

		name.setText("  ");
		game.click("OK");
		game.pumpUntil("the empty name's alert", () -> game.added(AlertView.class) != null);
		assertNotNull(GameHarness.findText(game.added(AlertView.class), "The text cannot be empty."));
		game.pumpFor(300);
		assertEquals(0, game.server.count(1101));

		GameStoryView story = StartSteps.confirmName(game, "Zenobia");
		assertNotNull(story);
		Map<String, Object> create = game.server.lastRequest(1101);
		assertEquals("Zenobia", create.get("dn"));
		assertEquals("Zenobia", create.get("cn"));
		assertEquals(-1L, ((Number) create.get("ctr")).longValue());
		assertEquals(1, game.server.count(1003));
		assertEquals("Zenobia", GameContext.getInstance().player.name);
	}
}
