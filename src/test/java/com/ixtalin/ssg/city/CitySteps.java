package com.ixtalin.ssg.city;

import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.view.city.CityView;
import com.ixtalin.ssg.view.city.ResourceActor;

import java.lang.reflect.Field;
import java.util.List;

/** Steps of the city's jobs that several tests take. */
final class CitySteps {

	private CitySteps() {
	}

	/** A finger's tap on the bubble of produce (1 gold, 2 material, 3 energy) above its building on the city's map. */
	@SuppressWarnings("unchecked")
	static void tapProduce(GameHarness game, int resourceType) throws Exception {
		CityView city = game.find(CityView.class);
		Field actors = CityView.class.getDeclaredField("resourceActors");
		actors.setAccessible(true);
		game.pumpUntil("the bubble of produce " + resourceType, () -> {
			try {
				for (ResourceActor actor : (List<ResourceActor>) actors.get(city)) {
					if (actor.resourceType == resourceType && actor.visible) {
						return true;
					}
				}
				return false;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		for (ResourceActor actor : (List<ResourceActor>) actors.get(city)) {
			if (actor.resourceType == resourceType) {
				game.tapMapPoint(city, actor.position.x, actor.position.y);
			}
		}
	}

	/** The switch of the city's quest list (CityQuestView's). */
	static final int QUEST_LIST_SWITCH_ID = 0x30000;

	/** Opens the city's quest list and the quest whose row shows the title. */
	static void openQuest(GameHarness game, String title) throws InterruptedException {
		game.clickId(QUEST_LIST_SWITCH_ID);
		tapRow(game, title);
	}

	/** A finger's tap on the row of a list that shows the text (the list's item click, as a finger gives it). */
	static void tapRow(GameHarness game, String text) throws InterruptedException {
		game.pumpUntil("a row showing \"" + text + "\"", () -> game.findText(text) != null);
		View row = game.findText(text);
		ViewParent parent = row.getParent();
		while (!(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) parent;
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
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
