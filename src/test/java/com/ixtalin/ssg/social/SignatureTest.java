/*
 * Presses the player's own row, found by its signature text, then types a new signature, confirms
 * it and waits for the saved alert and the redrawn row.
 */
package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/** My own row opens the signature editor; the new signature is sent (3256) and shown. */
public class SignatureTest extends GameTest {

	@Override
	protected String dataCase() {
		return SocialSteps.FRIENDS_CASE;
	}

	@Test
	public void myNewSignatureShowsOnMyRow() throws Exception {
		SocialSteps.openFriends(game);
		game.press(SocialSteps.row(game, "Hold the pass"));
		game.pumpUntil("the editor", () -> game.find(EditText.class) != null);
		game.find(EditText.class).setText("Dawn at the gates");
		game.clickMethod("doConfirm");
		// Both conditions are awaited, because row returns null until a FriendAvatarView shows the
		// new text.
		game.pumpUntil("my row with the new signature", () -> game.alerted("Saved.")
				&& SocialSteps.row(game, "Dawn at the gates") != null);
		assertEquals("Dawn at the gates", game.server.lastRequest(3256).get("ps"));
	}
}
