package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.battle.BattleView;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The veteran fights Outer Wall (its two waves) with his lineup (Cassian, Decima,
 * Fabian); the second wave, which ends the chain, is led by the lineup's second officer, Decima,
 * against the level's second enemy, Helka: each head's badge reads "Mid".
 */
public class CampaignOfficerPlaceTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void theSecondWavesOfficersStandMid() throws Exception {
		game.enterCityReady();
		BattleSteps.openCampaign(game);
		BattleSteps.tapLevel(game, 100501);
		game.click("Fight");
		BattleSteps.watchBattle(game);

		assertEquals(6102, ((Number) game.server.lastRequest(2106).get("oid1")).intValue());	// the lineup's second
		BattleView battle = game.find(BattleView.class);
		assertTrue(badge(GameHarness.officerHead(battle, 6102)).contains("Mid"));
		assertTrue(badge(GameHarness.officerHead(battle, 6202)).contains("Mid"));
	}

	/** The texts the head draws. */
	private static List<String> badge(OfficerHeadIconView head) {
		List<String> drawn = new ArrayList<String>();
		head.draw(new Canvas(Bitmap.createBitmap(head.getWidth(), head.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		return drawn;
	}
}
