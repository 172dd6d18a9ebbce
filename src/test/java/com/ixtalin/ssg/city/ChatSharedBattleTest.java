package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.text.Layout;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameUI.chat.ChatView;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.util.ObjectClickSpan;
import com.ixtalin.ssg.view.battle.BattleEndView;

import java.util.Map;

import org.junit.Test;

/**
 * The battle link of a chat line (Darius shares our fight) asks to watch it; confirming sends
 * the link's player and battle (2201), and the battle plays back to its result.
 */
public class ChatSharedBattleTest extends GameTest {

	private static final String LINE = "Darius : Watch this [Report]";

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-chat-battle.json";
	}

	@Test
	public void theSharedBattleOfAChatLinePlaysBack() throws Exception {
		game.enterCityReady();
		ChatView chat = CitySteps.openChat(game);
		game.pumpUntil("Darius's line", () -> GameHarness.findText(chat, LINE) != null);
		tapLink(GameHarness.findText(chat, LINE));
		game.click("OK");
		game.waitStage(BattleStage.class);
		game.clickMethod("doChangeBattleSpeed");
		game.pumpUntil("the battle's result", () -> game.find(BattleEndView.class) != null);

		Map<String, Object> view = game.server.lastRequest(2201);
		assertEquals(20001, ((Number) view.get("touid")).intValue());
		assertEquals(1000102000101L, ((Number) view.get("bid")).longValue());
		assertNotNull(game.findText("Battle with Darius: succeeded"));
	}

	/** A finger's tap on the middle of the line's link, through the window's views. */
	private void tapLink(TextView text) throws InterruptedException {
		Spanned spanned = (Spanned) text.getText();
		ObjectClickSpan link = spanned.getSpans(0, spanned.length(), ObjectClickSpan.class)[0];
		int middle = (spanned.getSpanStart(link) + spanned.getSpanEnd(link)) / 2;
		Layout layout = text.getLayout();
		int line = layout.getLineForOffset(middle);
		int[] at = new int[2];
		text.getLocationInWindow(at);
		float x = at[0] + text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(middle);
		float y = at[1] + text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
		CitySteps.touch(game, x, y);
	}
}
