package com.ixtalin.ssg.upgrade;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.view.officer.OfficerHeadView;
import com.ixtalin.ssg.view.upgrade.OfficerUpgradeTranslateView;
import com.ixtalin.ssg.view.upgrade.UpgradeView;

import gameserver.GameServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The exp and star exp of Galba, an officer in stock, go to Octavia in the city: both kinds are
 * ticked once both are picked, and one transfer sends both requests, a transfer stone each; what the
 * panel showed of Galba, over all his levels and stars, raises Octavia three levels and a star.
 */
public class OfficerTransferTest extends GameTest {

	@Override
	protected String dataCase() {
		return UpgradeSteps.PROGRESS;
	}

	@Test
	public void transferMovesExpAndStarExpToTheReceiver() throws Exception {
		UpgradeSteps.openBar(game, UpgradeView.BAR_INDEX_TRANSLATE_OFFICER);
		OfficerUpgradeTranslateView panel = UpgradeSteps.panel(game, OfficerUpgradeTranslateView.class);
		View receiverSlot = panel.getSelectedOfficerButton();
		UpgradeSteps.pickOfficer(game, sourceSlot(panel, receiverSlot), 6953);
		UpgradeSteps.pickOfficer(game, receiverSlot, 6952);

		// the panel shows Galba's exp and star exp over all his levels and stars (grade 3, level 3 with
		// 300: 300 + 600 + 300; star 1 with 40: 60 + 40)
		assertEquals("1200", ((TextView) panel.findViewById(105)).getText().toString());
		assertEquals("100", ((TextView) panel.findViewById(106)).getText().toString());

		game.clickMethod("doUpgrade");
		Officer octavia = UpgradeSteps.officer(panel, 6952);
		game.pumpUntil("Octavia's new exp and star exp", () -> octavia.getLevel() == 4 && octavia.starLevel == 1);
		// what the panel showed fills Octavia's levels (grade 2: 200, 400, 600) to level 4 (cap 500,
		// level 5 at 800 exp), and her star 0 (50) to star 1 with 50
		assertEquals(Arrays.asList(1200, 100), Arrays.asList(octavia.getTotalExp(), octavia.getTotalStarExp()));
		assertEquals(Arrays.asList(0, 800, 500, 50), Arrays.asList(octavia.exp, octavia.expMax, octavia.populationCap, octavia.starExp));
		for (int type : new int[] { 1156, 1160 }) {
			Map<String, Object> sent = game.server.lastRequest(type);
			assertEquals(6952, GameServer.intOf(sent, "oid", -1));
			assertEquals(Arrays.asList(6953), ((List<?>) sent.get("mia")).stream().map(o -> ((Number) o).intValue()).collect(java.util.stream.Collectors.toList()));
		}
		// one stone for each kind: 5 - 2
		game.pumpUntil("the stones left", () -> GameContext.getInstance().getItemCount(21096) == 3);
	}

	/** The panel's other officer slot: the source's. */
	private static View sourceSlot(View view, View receiverSlot) {
		if (view instanceof OfficerHeadView && view != receiverSlot) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = sourceSlot(((ViewGroup) view).getChildAt(i), receiverSlot);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
