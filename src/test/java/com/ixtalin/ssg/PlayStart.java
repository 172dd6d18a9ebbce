package com.ixtalin.ssg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.ssg.stage.ActivityStage;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.view.city.CityView;
import com.ixtalin.ssg.view.city.WeekRewardSpecialView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Starts the program as a user would, under Robolectric, against the stand-ins: the launcher, START,
 * the first server, the 7-day reward the city shows a new player, its return button, the events screen
 * it leads to, its return button, the city once its loading mask has gone. Prints each screen's stage
 * and texts and writes its PNG into target/. Run it with the README's start command; the test run
 * leaves it out.
 */
public class PlayStart extends GameTest {

	private int screens = 0;

	@Test
	public void play() throws Exception {
		game.launchToStartView();
		// the start view's opening picture fades out after three seconds
		game.pumpFor(3000);
		game.betweenFrames(this::report);
		ListView list = game.pressStart();
		game.betweenFrames(this::report);
		game.betweenFrames(() -> list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0)));
		// the city shows the new player the 7-day reward; its return button leads on to the events screen
		game.pumpUntil("the 7-day reward", () -> game.find(WeekRewardSpecialView.class) != null);
		game.pumpFor(1000);
		game.betweenFrames(this::report);
		game.clickMethod("dobackTocheckNext");
		// the events screen; its return button leads back to the city
		game.pumpUntil("the events screen", () -> game.stage() instanceof ActivityStage);
		// a second more shows it settled
		game.pumpFor(1000);
		game.betweenFrames(this::report);
		game.clickMethod("doBack");
		game.pumpUntil("the city without its loading mask", () -> {
			if (game.stage() instanceof CityStage && game.activity.findViewById(GameHarness.CITY_LOADING_MASK_ID) == null
					&& game.find(CityView.class) != null) {
				report();
				return true;
			}
			return false;
		});
	}

	/** Prints the stage and the screen's texts, and writes its PNG: the game loop's frame with the content views over it. */
	private void report() {
		Stage stage = MainController.instance().getCurrentStage();
		// the content view: the window's decor view would also draw the theme's opaque background
		View root = game.activity.findViewById(android.R.id.content);
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		System.out.println("STAGE " + stage.getClass().getSimpleName() + ": " + String.join(" | ", texts));
		try {
			Bitmap bitmap = Bitmap.createBitmap(game.surface.bitmap.getWidth(), game.surface.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// the game loop's frame shows where the views leave the surface uncovered
			canvas.drawBitmap(game.surface.bitmap, 0, 0, null);
			int[] at = new int[2];
			root.getLocationInWindow(at);
			canvas.translate(at[0], at[1]);
			root.draw(canvas);
			File file = new File("target", String.format("screen-%d-%s.png", ++screens, stage.getClass().getSimpleName()));
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("  picture: " + file.getPath());
		} catch (Exception e) {
			System.out.println("  no picture: " + e);
		}
	}

	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
