package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.VipStage;

import org.junit.Test;

/** The VIP badge shows the player's VIP level beside the next one, with their privileges (no request). */
public class VipLevelsTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-vip1.json";
	}

	@Test
	public void theVipScreenComparesLevelOneWithLevelTwo() throws Exception {
		game.enterCityReady();
		int requests = game.server.requests().size();
		game.clickMethod("doGotoVip");
		game.waitStage(VipStage.class);
		game.pumpUntil("both levels' chests", () -> game.findText("VIP 1 Chest") != null && game.findText("VIP 2 Chest") != null);
		assertEquals("2", privilege(game.findText("VIP 1 Chest"), "Build queue"));
		assertEquals("3", privilege(game.findText("VIP 2 Chest"), "Build queue"));
		assertEquals(requests, game.server.requests().size());
	}

	/** The value of a privilege in the panel of the level whose chest is shown. */
	private static String privilege(View chest, String title) {
		View panel = (View) chest.getParent().getParent();
		TextView row = GameHarness.findText(panel, title);
		return ((TextView) ((ViewGroup) row.getParent()).getChildAt(1)).getText().toString();
	}
}
