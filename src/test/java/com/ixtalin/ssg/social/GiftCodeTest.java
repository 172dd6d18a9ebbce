package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.ActivityStage;

import org.junit.Test;

/**
 * The gift-code event sends the typed code (3601): an empty one is refused by the server, a
 * known one brings its reward and the box empties.
 */
public class GiftCodeTest extends GameTest {

	@Test
	public void redeemingAGiftCodeAddsItsGemsAndEmptiesTheBox() throws Exception {
		game.enterCity();
		game.clickMethod("dobackTocheckNext");	// the 7-day reward's panel, which the new player sees first
		game.waitStage(ActivityStage.class);
		game.pumpUntil("the open events", () -> game.findText("Gift Code") != null);
		game.press((View) game.findText("Gift Code").getParent());
		game.pumpUntil("the code box", () -> game.find(EditText.class) != null);
		EditText box = game.find(EditText.class);
		// an empty code goes out as it is, and the server's refusal is shown
		game.click("Claim");
		game.pumpUntil("the refusal", () -> game.alerted("[No such gift code]: [-1]"));
		assertEquals("", game.server.lastRequest(3601).get("ac"));

		box.setText("WELCOME");
		game.click("Claim");
		game.pumpUntil("the code's reward", () -> GameContext.getInstance().city.cityResource.gem == 150);
		assertEquals("WELCOME", game.server.lastRequest(3601).get("ac"));
		game.pumpUntil("the box emptied", () -> box.getText().length() == 0);
	}
}
