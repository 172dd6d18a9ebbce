package com.ixtalin.ssg.alliance;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixtalin.engine.main.MethodInvokable;
import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.gameData.GameResource;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.stage.AllianceStage;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.alliance.AllianceMessageView;
import com.ixtalin.ssg.view.alliance.AllianceTownView;

import java.util.ArrayList;
import java.util.List;

/** Steps to the alliance's screens, as a user goes: the city's alliance building (37) and its quick menu. */
final class AllianceSteps {

	private AllianceSteps() {
	}

	/**
	 * From the start to the alliance stage through building 37's quick menu: "Alliance"
	 * (doAlliance) for a player in no alliance, "Enter" (doEnter) for a member.
	 */
	static AllianceStage enterAlliance(GameHarness game, String button) throws Exception {
		game.enterCityReady();
		game.tapBuilding(37);
		game.clickMethod(button);
		return game.waitStage(AllianceStage.class);
	}

	/** A member enters the alliance's town, which 1708 loads with its buildings. */
	static AllianceTownView enterTown(GameHarness game) throws Exception {
		enterAlliance(game, "doEnter");
		game.pumpUntil("the alliance's town", () -> game.find(AllianceTownView.class) != null
				&& game.find(AllianceTownView.class).allianceActor != null);
		return game.find(AllianceTownView.class);
	}

	/** A member opens the alliance's message view by the town's "Message" button. */
	static AllianceMessageView openMessages(GameHarness game) throws Exception {
		enterTown(game);
		game.clickMethod("doGotoAllianceMessageView");
		game.pumpUntil("the message view", () -> game.find(AllianceMessageView.class) != null);
		return game.find(AllianceMessageView.class);
	}

	/** A finger on a building of the alliance's town (14 chamber, 15 temple, 16 training camp). */
	static void tapTown(GameHarness game, int buildingID) throws Exception {
		AllianceTownView town = enterTown(game);
		PointF at = GameResource.getInstance().getallianceBuildingCoordinate(buildingID);
		game.tapMapPoint(town, at.x, at.y);
	}

	/** Clicks the tab at the index of the frontmost tab bar. */
	static void tab(GameHarness game, int index) {
		TabPanelView bar = null;
		for (View v : shown(game.activity.getWindow().getDecorView(), new ArrayList<View>())) {
			if (v instanceof TabPanelView) {
				bar = (TabPanelView) v;
			}
		}
		game.press(shown(bar, new ArrayList<View>()).stream().filter(v -> v instanceof MethodInvokable).skip(index).findFirst()
				.get());
	}

	private static List<View> shown(View view, List<View> out) {
		if (view.isShown()) {
			out.add(view);
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					shown(((ViewGroup) view).getChildAt(i), out);
				}
			}
		}
		return out;
	}

	/** Waits for an alert showing the text of the string key, formatted with the arguments. */
	static void waitAlert(GameHarness game, String key, Object... args) throws InterruptedException {
		String text = String.format(Language.LKString(key), args);
		game.pumpUntil("the alert \"" + text + "\"", () -> game.alerted(text));
	}

	/** Types into the shown text field at the index (in the order of the view tree). */
	static void type(GameHarness game, int index, String text) {
		((EditText) shown(game.activity.getWindow().getDecorView(), new ArrayList<View>()).stream()
				.filter(v -> v instanceof EditText).skip(index).findFirst().get()).setText(text);
	}

	/** Clicks the list row that shows the text (a row that selects itself when touched). */
	static void clickRow(GameHarness game, String rowText) throws InterruptedException {
		game.pumpUntil("a row showing \"" + rowText + "\"", () -> game.findText(rowText) != null);
		game.press((View) game.findText(rowText).getParent());
	}

	/** Clicks the button with the id in the list row that shows the text. */
	static void clickInRow(GameHarness game, String rowText, int buttonId) throws InterruptedException {
		game.pumpUntil("a row showing \"" + rowText + "\"", () -> game.findText(rowText) != null);
		View view = game.findText(rowText);
		while (view.findViewById(buttonId) == null) {
			view = (View) view.getParent();
		}
		game.press(view.findViewById(buttonId));
	}
}
