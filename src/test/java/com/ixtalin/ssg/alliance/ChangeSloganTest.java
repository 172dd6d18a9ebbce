/*
 * Has the leader edit the slogan field in place, found by its current text "Hold the pass", and
 * send it. The test waits for the author's name as a sign that the reply arrived.
 */
package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;

import org.junit.Test;

/** The leader changes the alliance's slogan (1709). */
public class ChangeSloganTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/alliance-leader.json";
	}

	@Test
	public void theNewSloganIsSentAndKeptWithItsAuthor() throws Exception {
		AllianceSteps.openMessages(game);
		game.pumpUntil("the slogan", () -> game.findText("Hold the pass") != null);
		((EditText) game.findText("Hold the pass")).setText("Hunt as one");
		game.clickMethod("doChangeslogan");
		game.pumpUntil("the slogan's author", () -> game.findText("Aurelian") != null);
		// Both the 1709 request's "as" field and the stored alliance must carry the new text.
		assertEquals("Hunt as one", game.server.lastRequest(1709).get("as"));
		assertEquals("Hunt as one", GameContext.getInstance().getMyAlliance().slogan);
	}
}
