package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.battle.PointsBattleGetStarRewardView;
import com.ixtalin.ssg.main.GameAction;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * A chapter whose stars reach its reward collects it (2105, the chapter and the stars it
 * asks), shows it, and then shows the chapter's next reward that the server sent. A tap closes
 * the reward's overlay before its timer, and only once.
 */
public class CampaignStarRewardTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/battle-star-reward.json";
	}

	@Test
	public void aChaptersStarRewardIsCollected() throws Exception {
		game.enterCityReady();
		BattleSteps.openCampaign(game);
		List<Action> stories = storiesQueued();
		game.pumpUntil("the reward", () -> game.findText("Reward at 3") != null);

		Map<String, Object> collect = game.server.lastRequest(2105);
		assertEquals(5, ((Number) collect.get("cpcid")).intValue());
		assertEquals(3, ((Number) collect.get("cpcs")).intValue());
		assertNotNull(game.findText("500"));
		game.pumpUntil("the next reward", () -> game.findText("Stars: 3/6") != null);
		assertEquals(600, GameContext.getInstance().city.cityResource.gem);	// 100 and the reward's 500

		game.press(game.find(PointsBattleGetStarRewardView.class));
		long tapped = SystemClock.uptimeMillis();
		game.pumpUntil("the overlay's 2 s timer", () -> SystemClock.uptimeMillis() > tapped + 2500);
		assertEquals(1, stories.size());
	}

	/** The story actions (ACTION_DO_STORY) queued from now on, as the game's action queue takes them. */
	private List<Action> storiesQueued() throws Exception {
		List<Action> stories = new CopyOnWriteArrayList<Action>();
		Field queue = ActionManager.class.getDeclaredField("actionQueue");
		queue.setAccessible(true);
		game.betweenFrames(() -> {
			try {
				@SuppressWarnings("unchecked")
				LinkedList<Action> recording = new LinkedList<Action>((List<Action>) queue.get(null)) {
					@Override
					public boolean offer(Action action) {
						if (action.actionID == GameAction.ACTION_DO_STORY) {
							stories.add(action);
						}
						return super.offer(action);
					}
				};
				queue.set(null, recording);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
		return stories;
	}
}
