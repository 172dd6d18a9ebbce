/*
 * Taps Cassia's city at 53,21 on the world map and uses its card twice. Invite sends 1710 with
 * alliance 501 and the owner's uid. Mail opens the compose view, the message is typed and sent,
 * and the 1601 request must name Cassia as receiver.
 */
package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.mail.MailDetailView;
import com.ixtalin.ssg.view.world.WorldView;

import java.util.List;

import org.junit.Test;

/** From a city's card, invite its owner to my alliance, and write him a mail. */
public class MailInviteTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-ally.json";
	}

	@Test
	public void theCardInvitesAndMailsTheCitysOwner() throws Exception {
		WorldView world = WorldSteps.openWorld(game);
		WorldSteps.tapCell(game, world, 53, 21);
		game.click("Invite");
		// The expected alert comes from Language, so it matches whatever language the strings are
		// loaded in.
		game.pumpUntil("the invitation's alert", () -> game.alerted(Language.LKString("MS_INVITE_ALLIANCE_SUCCESS")));
		assertEquals(501, GameServerFields.i(game.server.lastRequest(1710), "aid"));
		// ilist is a list of uids, and the first holds the city owner's.
		assertEquals(20002, ((Number) ((List<?>) game.server.lastRequest(1710).get("ilist")).get(0)).intValue());

		game.click("Mail");
		game.pumpUntil("the mail's compose view", () -> game.find(MailDetailView.class) != null);
		MailDetailView compose = game.find(MailDetailView.class);
		EditText message = messageField(compose);
		message.setText("Truce at dawn?");
		game.click("Send");
		// The 1601 request is awaited only after both Send and OK.
		game.click("OK");
		game.pumpUntil("the mail", () -> game.server.count(1601) > 0);
		assertEquals("Cassia", game.server.lastRequest(1601).get("rcv"));
	}

	/** The compose view's second text field: the message (the first holds the receiver). */
	private static EditText messageField(MailDetailView compose) {
		// Keeps overwriting, so the last child EditText with empty text wins. A field that already
		// holds text is passed over, and no empty field gives null.
		EditText found = null;
		for (int i = 0; i < compose.getChildCount(); i++) {
			if (compose.getChildAt(i) instanceof EditText && ((EditText) compose.getChildAt(i)).getText().length() == 0) {
				found = (EditText) compose.getChildAt(i);
			}
		}
		return found;
	}
}
