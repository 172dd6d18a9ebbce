package com.ixtalin.ssg.battle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.gameData.ArenaPlayerData;
import com.ixtalin.ssg.gameData.TowerFloorData;
import com.ixtalin.ssg.gameUI.common.MenuButtonType;
import com.ixtalin.ssg.stage.BattleReportStage;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.stage.ClearanceStage;
import com.ixtalin.ssg.stage.NewArenaStage;
import com.ixtalin.ssg.stage.TowerStage;
import com.ixtalin.ssg.view.battle.BattleEndView;
import com.ixtalin.ssg.view.battle.PointsBattleCityView;

import java.util.function.Predicate;


/** The battle part's steps: reaching its screens from the city as a user goes, and watching a battle. */
final class BattleSteps {

	/** The case of a veteran: officers (6101-6103) that lead troops, the campaign won up to chapter 5 (the tower, arena and boss open). */
	static final String VETERAN = "src/test/resources/cases/battle-veteran.json";

	private BattleSteps() {
	}

	/** The tower's building on the city's map, then its Enter. */
	static TowerStage openTower(GameHarness game) throws Exception {
		game.tapBuilding(38);
		game.click("Enter");
		TowerStage tower = game.waitStage(TowerStage.class);
		game.pumpUntil("the tower's floors", () -> game.findText("Floor 1") != null);
		return tower;
	}

	/** The arena's building on the city's map, then its Enter; waits for the solo arena's list. */
	static NewArenaStage openArena(GameHarness game) throws Exception {
		game.tapBuilding(45);
		game.click("Enter");
		NewArenaStage arena = game.waitStage(NewArenaStage.class);
		game.pumpUntil("the arena's players", () -> game.findText("Eudora") != null);
		return arena;
	}

	/** Challenges the arena's player. */
	static void challenge(GameHarness game, int player) throws InterruptedException {
		clickWhere(game, "the arena's player " + player, v -> v.getTag() instanceof ArenaPlayerData
				&& ((ArenaPlayerData) v.getTag()).player.avatarID == player);
	}

	/** A floor of the tower (a cell of its list). */
	static void tapFloor(GameHarness game, int floor) throws InterruptedException {
		clickWhere(game, "floor " + floor, v -> v.getTag() instanceof TowerFloorData && ((TowerFloorData) v.getTag()).floorID == floor);
	}

	/** The campaign from the city's Battle button, on the chapter it opens. */
	static ClearanceStage openCampaign(GameHarness game) throws InterruptedException {
		game.click("Battle");
		ClearanceStage campaign = game.waitStage(ClearanceStage.class);
		game.pumpUntil("the chapters", () -> game.findText("The Border") != null);
		return campaign;
	}

	/** A level of the shown chapter, by its campaign id. */
	static void tapLevel(GameHarness game, int campaignID) throws InterruptedException {
		clickWhere(game, "level " + campaignID, v -> v instanceof PointsBattleCityView && ((PointsBattleCityView) v).data.campaignID == campaignID);
	}

	/** The city's boss button (its side button of type MenuBossBattle). */
	static void tapBossButton(GameHarness game) throws InterruptedException {
		clickWhere(game, "the boss button", v -> v.getTag() == MenuButtonType.MenuBossBattle);
	}

	/** More, then the battle reports' button. */
	static BattleReportStage openReports(GameHarness game) throws InterruptedException {
		game.click("More");
		clickWhere(game, "the battle reports' button", v -> v.getTag() == MenuButtonType.MenuBattleReport);
		return game.waitStage(BattleReportStage.class);
	}

	/**
	 * Watches the battle that opens: speeds its playback up with its speed button, as a user may,
	 * and waits for the result screen.
	 */
	static BattleEndView watchBattle(GameHarness game) throws InterruptedException {
		game.waitStage(BattleStage.class);
		game.clickMethod("doChangeBattleSpeed");
		game.pumpUntil("the battle's result", () -> game.find(BattleEndView.class) != null);
		return game.find(BattleEndView.class);
	}

	/** Whether a view added over the stage (an alert, which leaves by itself) showed the text. */
	static boolean shown(GameHarness game, String text) {
		for (View view : game.added) {
			if (GameHarness.findText(view, text) != null) {
				return true;
			}
		}
		return false;
	}

	/** Waits for a list's row that shows the text, then taps the row. */
	static void clickRow(GameHarness game, String text) throws InterruptedException {
		game.pumpUntil("a row showing \"" + text + "\"", () -> game.findText(text) != null);
		View row = game.findText(text);
		while (!(row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		AbsListView list = (AbsListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Waits for a shown view that the test names, then clicks it. */
	static View clickWhere(GameHarness game, String what, Predicate<View> which) throws InterruptedException {
		game.pumpUntil(what, () -> find(game.activity.getWindow().getDecorView(), which) != null);
		View view = find(game.activity.getWindow().getDecorView(), which);
		view.performClick();
		return view;
	}

	static View find(View view, Predicate<View> which) {
		if (!view.isShown()) {
			return null;
		}
		if (which.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), which);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
