package com.ixtalin.ssg.city;

import android.view.View;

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
