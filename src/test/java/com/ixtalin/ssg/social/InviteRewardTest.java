/*
 * Opens the friend screen, then the invite view, and checks the code that Copy put on the
 * clipboard.
 */
package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Context;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/** The invite view shows my code, copies it, and switches to its rules. */
public class InviteRewardTest extends GameTest {

	@Override
	protected String dataCase() {
		return SocialSteps.FRIENDS_CASE;
	}

	@Test
	public void myInvitationCodeIsCopiedAndTheRulesShow() throws Exception {
		SocialSteps.openFriends(game);
		game.click("Invite Rewards");
		game.pumpUntil("my code", () -> game.findText("AUR7QX") != null);
		game.click("Copy");
		// The clipboard is read back from the system service, so the check covers what Copy
		// actually stored.
		ClipboardManager clipboard = (ClipboardManager) game.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("AUR7QX", clipboard.getText().toString());
		game.click("Rules");
		game.pumpUntil("the rules", () -> game.dump().contains("Share your invitation code."));
	}
}
