package com.ixtalin.ssg.world;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.stage.WorldStage;
import com.ixtalin.ssg.view.world.WorldMapLayer;
import com.ixtalin.ssg.view.world.WorldView;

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

	/** A finger put down on the first cell, drawn through the others one by one, and lifted on the last. */
	static void dragCells(GameHarness game, WorldView world, int[]... cells) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		PointF p = cellOnScreen(world, cells[0][0], cells[0][1]);
		send(game, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		for (int i = 1; i < cells.length; i++) {
			p = cellOnScreen(world, cells[i][0], cells[i][1]);
			game.pumpFor(60);
			send(game, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, p.x, p.y, 0));
		}
		game.pumpFor(60);
		send(game, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	private static void send(GameHarness game, MotionEvent event) {
		game.activity.onTouchEvent(event);
		event.recycle();
	}

	/** A finger on a side's marker of the side battle's chooser (its tag is the side). */
	static void chooseSide(GameHarness game, int side) throws InterruptedException {
		android.view.ViewGroup view = game.find(com.ixtalin.ssg.view.country.CountryBattleView.class);
		for (int i = 0; i < view.getChildCount(); i++) {
			android.view.View child = view.getChildAt(i);
			if (Integer.valueOf(side).equals(child.getTag()) && child.hasOnClickListeners() && child.isShown()) {
				child.performClick();
				return;
			}
		}
		throw new AssertionError("no marker for side " + side + "\n" + game.dump());
	}
}
