package com.ixtalin.ssg.city;

import android.view.View;

import com.ixtalin.ssg.GameHarness;

/** Steps of the city's jobs that several tests take. */
final class CitySteps {

	private CitySteps() {
	}

	/** Whether a view with the text was ever added over the stage (alerts leave by themselves). */
	static boolean wasShown(GameHarness game, String text) {
		for (View view : game.added) {
			if (GameHarness.findText(view, text) != null) {
				return true;
			}
		}
		return false;
	}
}
