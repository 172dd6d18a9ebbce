package com.ixtalin.ssg.army;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalin.engine.main.Stage;
import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.view.city.SeizeInfoView;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.stage.OfficerStage;
import com.ixtalin.ssg.view.officer.CityOfficerView;
import com.ixtalin.ssg.view.army.ArmyHeadView;


/** The army part's steps: from the ready city to its screens, and the taps a user makes there. */
final class ArmySteps {

	private ArmySteps() {
	}

	/** Taps the building on the city's map, then its "Enter" button, and waits for the stage. */
	static <T extends Stage> T enter(GameHarness game, int buildingType, Class<T> stage) throws Exception {
		game.tapBuilding(buildingType);
		game.click("Enter");
		return game.waitStage(stage);
	}

	/** The city menu's "Officers" button, then the tab of the officer screen with the title. */
	static CityOfficerView officerTab(GameHarness game, String tab) throws InterruptedException {
		game.click("Officers");
		game.waitStage(OfficerStage.class);
		game.pumpUntil("the officer screen", () -> game.find(CityOfficerView.class) != null);
		game.click(tab);
		return game.find(CityOfficerView.class);
	}

	/** The item the officer screen shows in the officer's equipment slot (0 weapon, 1 helmet). */
	static ItemIconView officerSlot(GameHarness game, int slot) {
		return (ItemIconView) game.activity.findViewById(7891).findViewById(100 + slot);
	}

	/** The command center's lineup slot (0..2), holding the officer's head. */
	static View lineupSlot(GameHarness game, int slot) {
		return game.activity.findViewById(SeizeInfoView.OFFICER_OFFICER_START_VIEW_ID + slot);
	}

	/** The officer in the command center's lineup slot; null when it is empty. */
	static Officer lineupOfficer(GameHarness game, int slot) {
		return ((OfficerHeadIconView) lineupSlot(game, slot).getTag()).officer;
	}

	/**
	 * A finger's drag through the window from the centre of one view to a point of another, once
	 * both are laid out on the screen.
	 */
	static void drag(GameHarness game, View from, View to, float toX, float toY) throws InterruptedException {
		Rect a = new Rect();
		Rect b = new Rect();
		game.pumpUntil("both ends of the drag laid out", () -> from.getGlobalVisibleRect(a) && !a.isEmpty()
				&& to.getGlobalVisibleRect(b) && !b.isEmpty());
		float x0 = a.exactCenterX();
		float y0 = a.exactCenterY();
		float x1 = b.left + b.width() * toX;
		float y1 = b.top + b.height() * toY;
		long start = SystemClock.uptimeMillis();
		touch(game, start, start, MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 5; i++) {
			touch(game, start, start + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
		}
		touch(game, start, start + 120, MotionEvent.ACTION_UP, x1, y1);
	}

	private static void touch(GameHarness game, long down, long at, int action, float x, float y) throws InterruptedException {
		MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
		game.betweenFrames(() -> game.activity.dispatchTouchEvent(event));
		event.recycle();
		game.pumpFor(30);
	}

	/** Taps the row of the list (the list's cells keep their tapped content as the cell's tag). */
	static void tapRow(GameHarness game, int listId, int row) throws InterruptedException {
		game.pumpUntil("row " + row + " of list " + listId, () -> {
			ListView list = (ListView) game.activity.findViewById(listId);
			return list != null && list.getChildCount() > row;
		});
		View cell = ((ListView) game.activity.findViewById(listId)).getChildAt(row);
		game.press((View) cell.getTag());
	}

	/** Waits for a view over the stage (an alert, which may already have left) showing the text. */
	static void waitAlert(GameHarness game, String text) throws InterruptedException {
		game.pumpUntil("\"" + text + "\" over the stage", () -> {
			for (View view : game.added) {
				if (GameHarness.findText(view, text) != null) {
					return true;
				}
			}
			return false;
		});
	}

	/** The troop count the factory's selection strip shows for its unit at the index. */
	static int factoryCount(GameHarness game, int index) {
		View strip = game.activity.findViewById(2200).findViewById(256 + index);
		return ((ArmyHeadView) strip.findViewById(602)).count;
	}

	/** The text of a shown view with the id inside the view. */
	static String text(View root, int id) {
		return String.valueOf(((TextView) root.findViewById(id)).getText());
	}
}
