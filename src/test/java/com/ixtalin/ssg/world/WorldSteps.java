package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixtalin.engine.main.Stage;
import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.LocationConfirmView;
import com.ixtalin.ssg.gameUI.FormationNewView;
import com.ixtalin.ssg.gameUI.common.CommonButtonView;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.stage.MiniMapStage;
import com.ixtalin.ssg.gameUI.UnitDragCreationView;
import com.ixtalin.ssg.gameUI.UnitDropGridView;
import com.ixtalin.ssg.stage.WorldStage;
import com.ixtalin.ssg.view.battle.BattleView;
import com.ixtalin.ssg.view.miniMap.MiniMapView;
import com.ixtalin.ssg.view.world.WorldMapLayer;
import com.ixtalin.ssg.view.world.WorldView;

import java.util.Map;

/** Steps of the world part: reaching the world map from the city, fingers on the map's cells. */
final class WorldSteps {

	private WorldSteps() {
	}

	/** The military camp (36): its quick menu holds the world map's button. */
	static final int MAP_BUILDING = 36;

	/** From the ready city: tap the camp, its map button, and wait until the map has its first update. */
	static WorldView openWorld(GameHarness game) throws Exception {
		game.enterCityReady();
		game.tapBuilding(MAP_BUILDING);
		game.clickMethod("doGotoMap");
		game.waitStage(WorldStage.class);
		game.pumpUntil("the world's first update", () -> game.server.count(1203) > 0 && game.find(WorldView.class) != null);
		WorldView world = game.find(WorldView.class);
		game.pumpUntil("the map's cities", () -> !world.mainLayer.allNpcs.isEmpty());
		settle(game, world);
		return world;
	}

	/** Waits until the map's actors stay the same for a while (the game loop adds and removes them as replies come). */
	static void settle(GameHarness game, WorldView world) throws InterruptedException {
		int[] last = {-1};
		long[] since = {System.currentTimeMillis()};
		game.pumpUntil("the map settled", () -> {
			int now = world.mainLayer.allNpcs.size();
			if (now != last[0]) {
				last[0] = now;
				since[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - since[0] > 1500;
		});
	}

	/** Where a cell's centre is on the screen now. */
	static PointF cellOnScreen(WorldView world, int cx, int cy) {
		PointF p = WorldMapLayer.getWorldMapActorPosition(cx, cy);
		return new PointF(p.x - world.mainLayer.worldMapStartPoint.x, p.y - world.mainLayer.worldMapStartPoint.y);
	}

	/** A finger's tap on a cell of the world map. */
	static void tapCell(GameHarness game, WorldView world, int cx, int cy) throws InterruptedException {
		PointF p = cellOnScreen(world, cx, cy);
		game.tap(p.x, p.y);
	}

	/** A city's card by a tap on its cell, Battle, the formation (its tip left at a touch) and Attack, until the battle opens. */
	static void attack(GameHarness game, WorldView world, int cx, int cy) throws InterruptedException {
		tapCell(game, world, cx, cy);
		game.click("Battle");
		game.waitStage(FormationStage.class);
		game.click("Arrange your formation automatically?");
		game.clickMethod("doBattle");
		game.waitStage(BattleStage.class);
	}

	/** The battle, once shown: its officers' heads read their levels, mine and the defender's. */
	static void assertOfficerLevels(GameHarness game, String mine, String theirs) throws InterruptedException {
		game.pumpUntil("the battle shown", () -> game.find(BattleView.class) != null);
		BattleView battle = game.find(BattleView.class);
		assertNotNull(GameHarness.findText(battle.findViewById(BattleView.MY_OFFICER_VIEW_ID), mine));
		assertNotNull(GameHarness.findText(battle.findViewById(BattleView.ENEMY_OFFICER_VIEW_ID), theirs));
	}

	/**
	 * A finger put down on the first cell, drawn through the others one by one, and lifted on the last.
	 * Each event lands where its cell is on the screen at that moment: the map may still glide to the
	 * point that a tap before centred.
	 */
	static void dragCells(GameHarness game, WorldView world, int[]... cells) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		send(game, world, cells[0], down, MotionEvent.ACTION_DOWN);
		for (int i = 1; i < cells.length; i++) {
			game.pumpFor(60);
			send(game, world, cells[i], down, MotionEvent.ACTION_MOVE);
		}
		game.pumpFor(60);
		send(game, world, cells[cells.length - 1], down, MotionEvent.ACTION_UP);
	}

	private static void send(GameHarness game, WorldView world, int[] cell, long down, int action) {
		game.betweenFrames(() -> {
			PointF p = cellOnScreen(world, cell[0], cell[1]);
			long time = action == MotionEvent.ACTION_DOWN ? down : SystemClock.uptimeMillis();
			MotionEvent event = MotionEvent.obtain(down, time, action, p.x, p.y, 0);
			game.activity.onTouchEvent(event);
			event.recycle();
		});
	}

	/**
	 * From the relocation order's regions (1006, once): the region opens the map in relocate mode, the
	 * cell x,y offers "Settle" and Confirm sends 1220 with it; the map leaves for the screen {@code back},
	 * the city stands at x,y and 1220's reply spent the order.
	 */
	static void relocate(GameHarness game, String region, int x, int y, Class<? extends Stage> back) throws InterruptedException {
		game.pumpUntil("the regions", () -> game.findText("Xu (Normal)") != null);
		assertEquals(1, game.server.count(1006));
		game.click(region);
		game.waitStage(WorldStage.class);
		game.pumpUntil("the map", () -> game.find(WorldView.class) != null);
		WorldView world = game.find(WorldView.class);
		assertEquals(WorldView.WorldMapStatus.WorldMapStatusRelocate, world.mapStatus);
		settle(game, world);
		tapCell(game, world, x, y);
		game.pumpUntil("the settle panel", () -> game.find(LocationConfirmView.class) != null);
		assertNotNull(GameHarness.findText(game.find(LocationConfirmView.class), "Settle"));
		game.clickMethod("doRelocationCity");
		game.pumpUntil("the move", () -> game.server.count(1220) == 1);
		Map<String, Object> move = game.server.lastRequest(1220);
		assertEquals(x, GameServerFields.i(move, "x"));
		assertEquals(y, GameServerFields.i(move, "y"));
		game.waitStage(back);
		assertEquals(x, GameContext.getInstance().city.x);
		assertEquals(y, GameContext.getInstance().city.y);
		assertEquals(0, GameContext.getInstance().getItemCount(30003));
	}

	/** A finger put down on a point of the screen, moved to another and lifted there, through the window's views. */
	static void dragOnScreen(GameHarness game, float x0, float y0, float x1, float y1) throws InterruptedException {
		View window = game.activity.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		MotionEvent[] events = {
				MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0),
				MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0),
				MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x1, y1, 0),
				MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, x1, y1, 0)};
		for (MotionEvent event : events) {
			game.betweenFrames(() -> window.dispatchTouchEvent(event));
			event.recycle();
			game.pumpFor(60);
		}
	}

	/**
	 * A finger that takes a unit of the army type from the formation's pool and drops it on a cell of
	 * the officer's grid, once both are laid out; waits until the grid holds it there.
	 */
	static void dropUnit(GameHarness game, int armyType, int row, int column) throws InterruptedException {
		View pool = game.find(UnitDragCreationView.class).findViewById(armyType);
		Rect from = new Rect();
		UnitDropGridView grid = (UnitDropGridView) game.activity.findViewById(FormationNewView.DROP_GRID_VIEW_ID);
		game.pumpUntil("the formation laid out", () -> pool.getGlobalVisibleRect(from) && grid.getWidth() > 0);
		PointF to = grid.getTileOrigin(row, column);
		dragOnScreen(game, from.exactCenterX(), from.exactCenterY(), to.x + grid.tileWidth / 2, to.y + grid.tileHeight / 2);
		game.pumpUntil("the unit on the cell", () -> grid.getDragedViewCountByPos(new Point(row, column)) > 0);
	}

	/**
	 * From the ready city: a finger on the event map's side button, the first of the city's right
	 * column. Its type and label follow the day's first activity by class (the shop's chance lottery,
	 * class 106, comes before the event map's class 4, so it shows as the boss button); either type
	 * opens the activity that is open now, here the event map.
	 */
	static void pressEventButton(GameHarness game) throws InterruptedException {
		game.pumpUntil("the event's button", () -> game.find(CommonButtonView.class) != null
				&& game.find(CommonButtonView.class).findViewById(100) != null);
		game.press(game.find(CommonButtonView.class).findViewById(100));
	}

	/** From the ready city: the event map entered and its markers settled. */
	static MiniMapView enterEventMap(GameHarness game) throws Exception {
		game.enterCityReady();
		pressEventButton(game);
		game.waitStage(MiniMapStage.class);
		game.pumpUntil("the event's players", () -> game.findText("Players: 2") != null);
		MiniMapView map = game.find(MiniMapView.class);
		settle(game, map);
		return map;
	}

	/** A finger on a side's marker of the side battle's chooser (its tag is the side). */
	static void chooseSide(GameHarness game, int side) throws InterruptedException {
		android.view.ViewGroup view = game.find(com.ixtalin.ssg.view.country.CountryBattleView.class);
		for (int i = 0; i < view.getChildCount(); i++) {
			android.view.View child = view.getChildAt(i);
			if (Integer.valueOf(side).equals(child.getTag()) && child.hasOnClickListeners() && child.isShown()) {
				game.press(child);
				return;
			}
		}
		throw new AssertionError("no marker for side " + side + "\n" + game.dump());
	}
}
