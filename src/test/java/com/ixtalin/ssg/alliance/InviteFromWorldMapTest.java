package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.PointF;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameUI.common.LoadingView;
import com.ixtalin.ssg.stage.WorldStage;
import com.ixtalin.ssg.view.mail.MailBoxView;
import com.ixtalin.ssg.view.world.WorldMapLayer;
import com.ixtalin.ssg.view.world.WorldView;

import java.util.Map;

import org.junit.Test;

/**
 * The leader opens the world map from a city building's quick menu, touches another player's
 * city (52, 22) and invites its owner from the city's card (1710).
 */
public class InviteFromWorldMapTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/alliance-leader.json";
	}

	@Test
	public void theCardsInviteSendsTheOwnerToTheAlliance() throws Exception {
		game.enterCityReady();
		game.tapBuilding(36);
		game.clickMethod("doGotoMap");
		game.waitStage(WorldStage.class);
		game.pumpUntil("the city on the map", () -> game.find(WorldView.class) != null
				&& game.find(WorldView.class).mainLayer != null && !game.find(WorldView.class).mainLayer.allNpcs.isEmpty());
		WorldView world = game.find(WorldView.class);
		PointF at = WorldMapLayer.getWorldMapActorPosition(52, 22);
		PointF start = world.mainLayer.worldMapStartPoint;
		game.tapMapPoint(world, at.x - start.x, at.y - start.y);
		game.click("Invite");
		AllianceSteps.waitAlert(game, "MS_INVITE_ALLIANCE_SUCCESS");
		Map<String, Object> req = game.server.lastRequest(1710);
		assertEquals(77, ((Number) req.get("aid")).intValue());
		assertEquals("[10008]", String.valueOf(req.get("ilist")));

		// the card's next button after an invite (here Mail) starts no wait of its own
		game.pumpUntil("the invite's wait over", () -> game.find(LoadingView.class) == null);
		game.click("Mail");
		game.pumpUntil("the mail form", () -> game.find(MailBoxView.class) != null);
		game.pumpFor(500);
		assertNull(game.find(LoadingView.class));
	}
}
