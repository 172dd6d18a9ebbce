/*
 * Walks one recall through the command center. It recalls Brannoc from the occupied city, fills
 * his freed slot with Kaeso, leaves to the city and comes back, then opens the officer picker
 * again. The heads helper counts Brannoc's shown heads across the picker's whole view tree.
 * Because the count must be exactly 1, Brannoc must be listed again and must not appear twice.
 */
package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.OfficerWarehouseStage;
import com.ixtalin.ssg.view.city.OfficerWareHouseSelectionView;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import org.junit.Test;

/**
 * A user recalls Brannoc from Corwin's city; the request names him and the city leaves. Kaeso
 * then takes his place in the lineup (1153), and the officers held, listed again (1155), hold
 * Brannoc once.
 */
public class CommandCenterRecallTest extends GameTest {

	@Test
	public void recallingTheOfficerFreesTheCity() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 11, OfficerWarehouseStage.class);
		game.pumpUntil("the occupied city", () -> game.findText("Corwin") != null);
		game.clickMethod("doRecallOfficer");
		// The assertion below waits until Corwin's name is gone, so it runs only after the
		// recall's reply has been applied.
		game.pumpUntil("the city gone from the slot", () -> game.findText("Corwin") == null);
		assertEquals(6301, ((Number) game.server.lastRequest(2401).get("oid")).intValue());

		game.clickMethod("doChangeOfficer");
		game.pumpUntil("the officers held", () -> game.find(OfficerWareHouseSelectionView.class) != null
				&& GameHarness.officerHead(game.find(OfficerWareHouseSelectionView.class), 6001) != null);
		game.press(GameHarness.officerHead(game.find(OfficerWareHouseSelectionView.class), 6001));
		game.clickMethod("doConfirm");
		game.pumpUntil("Kaeso in the lineup", () -> ArmySteps.lineupOfficer(game, 0) != null
				&& ArmySteps.lineupOfficer(game, 0).avatarID == 6001);
		// The test leaves for the city and enters again, so the second picker is opened on a new
		// visit to the command center.
		game.clickMethod("doBack");
		game.waitCityReady();
		ArmySteps.enter(game, 11, OfficerWarehouseStage.class);
		game.pumpUntil("Kaeso's slot", () -> ArmySteps.lineupSlot(game, 0) != null);
		game.press(ArmySteps.lineupSlot(game, 0));
		game.clickMethod("doChangeOfficer");
		// count(1155) >= 2 needs a second officer-list request beyond the first picker's, so the
		// heads counted come from the new list.
		game.pumpUntil("the officers held again", () -> game.server.count(1155) >= 2
				&& game.find(OfficerWareHouseSelectionView.class) != null
				&& GameHarness.officerHead(game.find(OfficerWareHouseSelectionView.class), 6301) != null);
		assertEquals(1, heads(game.find(OfficerWareHouseSelectionView.class), 6301));
	}

	/** The shown heads of the officer inside the view. */
	private static int heads(View view, int oid) {
		// A view counts 1 only when it is a shown officer head holding the officer with that id.
		// Hidden heads and empty heads count 0.
		int count = view instanceof OfficerHeadIconView && view.isShown() && ((OfficerHeadIconView) view).officer != null
				&& ((OfficerHeadIconView) view).officer.avatarID == oid ? 1 : 0;
		// Adds the counts of each child of a group. For a plain view the loop's condition fails at
		// once, so only its own 0 or 1 is returned.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			count += heads(((ViewGroup) view).getChildAt(i), oid);
		}
		return count;
	}
}
