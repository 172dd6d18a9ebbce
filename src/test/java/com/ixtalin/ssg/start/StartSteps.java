package com.ixtalin.ssg.start;

import android.widget.ListView;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.gameUI.common.RestrictionsTextField;
import com.ixtalin.ssg.view.LoginRegister.GameStoryView;
import com.ixtalin.ssg.view.LoginRegister.RegisterPlayerView;

/** The start's steps: a new player's server row, the create-player form, the opening story. */
final class StartSteps {

	/** The case whose only server row has no player yet (and whose player has done no tutorial). */
	static final String NEW_PLAYER = "src/test/resources/cases/start-newplayer.json";

	private StartSteps() {
	}

	/** Launches, presses START, taps the server row without a player and waits for the suggested name. */
	static RestrictionsTextField openCreatePlayer(GameHarness game) throws InterruptedException {
		ListView list = game.showServerList();
		game.betweenFrames(() -> list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0)));
		game.pumpUntil("the create-player form with a suggested name", () -> game.find(RegisterPlayerView.class) != null
				&& nameField(game) != null && nameField(game).getText().length() > 0);
		return nameField(game);
	}

	/** The form's name field (its first text field; the second is the invitation code). */
	static RestrictionsTextField nameField(GameHarness game) {
		RegisterPlayerView form = game.find(RegisterPlayerView.class);
		return form == null ? null : game.find(RestrictionsTextField.class);
	}

	/** From the start, creates a player with the name typed into the form; waits for the opening story. */
	static GameStoryView createPlayer(GameHarness game, String name) throws InterruptedException {
		openCreatePlayer(game);
		return confirmName(game, name);
	}

	/** Types the name into the open form, confirms it and waits for the opening story. */
	static GameStoryView confirmName(GameHarness game, String name) throws InterruptedException {
		nameField(game).setText(name);
		game.click("OK");
		game.pumpUntil("the opening story", () -> game.find(GameStoryView.class) != null);
		return game.find(GameStoryView.class);
	}
}
