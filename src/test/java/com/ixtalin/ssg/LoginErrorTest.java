/*
 * Fails the login with a negative status and checks the game's response. The reply to request 4005
 * is rewritten, the start button is pressed, and the test checks three things: the alert joins msg
 * and status in brackets, the stage stays on the start stage, and no server list opens.
 */
package com.ixtalin.ssg;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.stage.GameStartStage;
import com.ixtalin.ssg.view.LoginRegister.ServerListView;

import org.junit.Test;

/** A login reply with a negative status shows its alert and stays on the start view. */
public class LoginErrorTest extends GameTest {

	@Test
	public void aFailedLoginShowsItsAlertAndStaysOnTheStartView() throws Exception {
		// Every 4005 reply now gets status -5 and this msg, which the alert must show as "[LOGIN
		// REFUSED]: [-5]".
		game.server.setBuilder(4005, (request, reply) -> {
			reply.put("status", -5);
			reply.put("msg", "LOGIN REFUSED");
		});
		game.press(game.launchToStartView());
		game.pumpUntil("the alert", () -> game.added(AlertView.class) != null);
		assertNotNull(GameHarness.findText(game.added(AlertView.class), "[LOGIN REFUSED]: [-5]"));
		assertTrue(MainController.instance().getCurrentStage() instanceof GameStartStage);
		assertNull(game.find(ServerListView.class));
	}
}
