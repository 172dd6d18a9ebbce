package com.ixtalin.ssg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.ssg.stage.CityStage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Starts the program as a user would, under Robolectric, against the stand-ins: the launcher, START,
 * the first server, the city. Prints each stage it enters with the screen's texts and writes a PNG
 * of each screen into target/. Run it with the README's start command; the test run leaves it out.
 */
public class PlayStart extends GameTest {

	private Stage shown;
	private int screens = 0;

	@Test
	public void play() throws Exception {
		game.launchToStartView();
		report();
		ListView list = game.pressStart();
		shown = null;
		report();
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		game.pumpUntil("the city", () -> {
			report();
			return MainController.instance().getCurrentStage() instanceof CityStage && game.findText("Aurelian") != null;
		});
		// the city opens its events screen by itself; a second more shows it settled
		long end = System.currentTimeMillis() + 1000;
		game.pumpUntil("a second in the city", () -> {
			report();
			return System.currentTimeMillis() > end;
		});
	}

	/** Prints the stage and the screen's texts when the stage changed (or when asked again), and writes its PNG. */
	private void report() {
		Stage stage = MainController.instance().getCurrentStage();
		if (stage == shown) {
			return;
		}
		shown = stage;
		View root = game.activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		System.out.println("STAGE " + stage.getClass().getSimpleName() + ": " + String.join(" | ", texts));
		try {
			Bitmap views = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(views));
			// the game loop's frame shows where the views leave the surface uncovered
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			synchronized (game.surface) {
				canvas.drawBitmap(game.surface.bitmap, 0, 0, null);
			}
			canvas.drawBitmap(views, 0, 0, null);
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
