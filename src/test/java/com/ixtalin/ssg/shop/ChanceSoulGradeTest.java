package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.view.ActionConfirmView;

import org.junit.Test;

/**
 * The lottery's officers are of grade 4 here: turning the drawn one into soul from the prize list,
 * the confirm adds its high-grade line (UI_EXCHANCE_OFFICER_SOUL_TIP3) below the question.
 */
public class ChanceSoulGradeTest extends GameTest {

	@Override
	protected String dataCase() {
		return ShopSteps.CHANCE_CASE;
	}

	@Test
	public void theConfirmWarnsOfAHighGradeOfficer() throws Exception {
		ShopSteps.openChance(game);
		DesignData.getInstance().getOfficerData(6601).grade = 4;
		DesignData.getInstance().getOfficerData(6602).grade = 4;
		ShopSteps.pickChanceCard(game, 0);
		game.click("Draw x1");
		game.click("OK");
		ShopSteps.openPrizeList(game, 1);

		game.click("Exchange All");
		game.pumpUntil("the exchange's confirm", () -> game.find(ActionConfirmView.class) != null);
		TextView message = (TextView) game.find(ActionConfirmView.class).findViewById(666);
		assertEquals("Turn this officer into souls?\nDuplicate officers become souls.", message.getText().toString());
	}
}
