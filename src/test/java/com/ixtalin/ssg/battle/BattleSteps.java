package com.ixtalin.ssg.battle;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.gameData.ArenaPlayerData;
import com.ixtalin.ssg.gameData.TowerFloorData;
import com.ixtalin.ssg.gameUI.FormationNewView;
import com.ixtalin.ssg.gameUI.UnitDragCreationView;
import com.ixtalin.ssg.gameUI.UnitDropGridView;
import com.ixtalin.ssg.gameUI.common.MenuButtonType;
import com.ixtalin.ssg.stage.BattleReportStage;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.stage.ClearanceStage;
import com.ixtalin.ssg.stage.NewArenaStage;
import com.ixtalin.ssg.stage.TowerStage;
import com.ixtalin.ssg.view.battle.BattleEndView;
import com.ixtalin.ssg.view.battle.PointsBattleAllDetailView;
import com.ixtalin.ssg.view.battle.PointsBattleCityView;

import java.util.function.Predicate;


/** The battle part's steps: reaching its screens from the city as a user goes, and watching a battle. */
public final class BattleSteps {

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
		game.pumpUntil("the chapters", () -> game.findText("Border") != null);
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

	/**
	 * The open level's grade (difficulty) chosen in its detail and fought: Fight, then the notice's
	 * Attack (the formation is not full), to the battle's result.
	 */
	static BattleEndView fightGrade(GameHarness game, int grade) throws InterruptedException {
		game.clickId(PointsBattleAllDetailView.LEVEL_BUTTON_VIEW_START_ID + grade - 1);
		game.clickId(PointsBattleAllDetailView.ACTION_BUTTON_START_ID);	// Fight
		game.click("Attack");
		return watchBattle(game);
	}

	/** Where the centre of a cell (column, row) of the formation's grid is on the screen, once the grid is laid out. */
	static PointF formationCell(GameHarness game, int column, int row) throws InterruptedException {
		UnitDropGridView grid = (UnitDropGridView) game.activity.findViewById(FormationNewView.DROP_GRID_VIEW_ID);
		game.pumpUntil("the formation's grid laid out", () -> grid.tileWidth > 0);
		PointF origin = grid.getTileOrigin(column, row);
		return new PointF(origin.x + grid.tileWidth / 2, origin.y + grid.tileHeight / 2);
	}

	/** Where the formation's troop pool shows the army type. */
	static PointF formationPool(GameHarness game, int armyType) {
		Rect rect = new Rect();
		game.find(UnitDragCreationView.class).findViewById(armyType).getGlobalVisibleRect(rect);
		return new PointF(rect.exactCenterX(), rect.exactCenterY());
	}

	/** A finger put down on a point of the screen, moved to another and lifted there, through the window's views. */
	static void drag(GameHarness game, PointF from, PointF to) throws InterruptedException {
		View window = game.activity.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		MotionEvent[] events = {
				MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from.x, from.y, 0),
				MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (from.x + to.x) / 2, (from.y + to.y) / 2, 0),
				MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, to.x, to.y, 0),
				MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, to.x, to.y, 0)};
		for (MotionEvent event : events) {
			game.betweenFrames(() -> window.dispatchTouchEvent(event));
			event.recycle();
			game.pumpFor(60);
		}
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
	public static void clickRow(GameHarness game, String text) throws InterruptedException {
		game.pumpUntil("a row showing \"" + text + "\"", () -> game.findText(text) != null);
		View row = game.findText(text);
		while (!(row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		AbsListView list = (AbsListView) row.getParent();
		View tapped = row;
		int position = list.getPositionForView(row);
		game.betweenFrames(() -> list.performItemClick(tapped, position, list.getItemIdAtPosition(position)));
	}

	/** Waits for a shown view that the test names, then clicks it. */
	static View clickWhere(GameHarness game, String what, Predicate<View> which) throws InterruptedException {
		game.pumpUntil(what, () -> find(game.activity.getWindow().getDecorView(), which) != null);
		View view = find(game.activity.getWindow().getDecorView(), which);
		game.press(view);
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
