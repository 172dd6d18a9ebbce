package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.ActivityStage;

import org.junit.Test;

/** The events screen that the city opens lists the events the server names open (2707). */
public class ActivityBrowseTest extends GameTest {

	@Test
	public void theEventsScreenListsTheOpenEventsAndShowsAnEventsCount() throws Exception {
		game.enterCity();
		game.clickMethod("dobackTocheckNext");	// the 7-day reward's panel, which the new player sees first
		game.waitStage(ActivityStage.class);
		game.pumpUntil("the open events", () -> game.findText("Recruit Drive") != null);
		game.findText("Daily Supply");
		assertEquals("the event's text", "Claim 20 gems once a day.", game.findText("Claim 20 gems once a day.").getText().toString());
		assertNull("an event the server does not name stays out", game.findText("Harvest Feast"));

		game.press((View) game.findText("Recruit Drive").getParent());
		// the count of event 503 is the first value of its "oad"
		game.pumpUntil("the count of the recruit drive", () -> game.findText("7") != null);
		assertEquals(1, game.server.count(2707));
	}
}
