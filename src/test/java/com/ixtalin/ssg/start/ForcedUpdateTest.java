/*
 * Taps the first server row so that the case's enter reply brings up the update dialog while the
 * game stays on the start stage. It then presses the dialog's confirm and checks the activity that
 * was started.
 */
package com.ixtalin.ssg.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.GameStartStage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A 1003 reply with status -1140 shows the update dialog, whose button carries the reply's
 * update link (ugl) to AppUtil.goMarketUpdate, which opens the market.
 */
public class ForcedUpdateTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/start-update.json";
	}

	@Test
	public void anEnterGameReplyAskingForAnUpdateShowsTheDialogWhoseButtonOpensTheMarket() throws Exception {
		ListView list = game.showServerList();
		// The first row's view and its adapter id are passed just as a tap on that row would pass
		// them.
		game.betweenFrames(() -> list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0)));
		game.pumpUntil("the update dialog", () -> game.findText("New Version") != null);
		// The dialog opens over the start stage; the game does not move on.
		assertTrue(game.stage() instanceof GameStartStage);

		View update = game.clickMethod("doConfirmAction");
		// The button's tag holds the update link taken from the reply, and it must equal the
		// case's enterGame ugl.
		assertEquals(game.server.map("enterGame").get("ugl"), update.getTag());
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(market);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Only the scheme is checked, so any market link in the case passes.
		assertEquals("market", market.getData().getScheme());
	}
}
