package com.ixtalin.ssg.upgrade;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.stage.UpgradeStage;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;
import com.ixtalin.ssg.view.upgrade.ItemUpgradeMainView;
import com.ixtalin.ssg.view.upgrade.ItemUpgradeSelectView;
import com.ixtalin.ssg.view.upgrade.OfficerUpgradePanel;
import com.ixtalin.ssg.view.upgrade.OfficerUpgradeSelectView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowChoreographer;

/** Steps of the upgrade part: the upgrade screen from the city's menu, its bars and pickers. */
final class UpgradeSteps {

	/** The case of a player past the campaigns that open the upgrade screen, its bars and tabs. */
	static final String PROGRESS = "src/test/resources/cases/upgrade-progress.json";

	private UpgradeSteps() {
	}

	/**
	 * From the ready city, the menu's Upgrade button, then the upgrade screen's bar of the kind
	 * (UpgradeView.BAR_INDEX_*). The upgrade effects turn a light for as long as they show (an endless
	 * view animation); Robolectric's display, left running, gives such an animation a new frame at
	 * once after each one and moves its clock on by it, so the main looper never idles. From here on
	 * the display's frames come with the looper's clock, as a device's do.
	 */
	static UpgradeStage openBar(GameHarness game, int barIndex) throws InterruptedException {
		game.enterCityReady();
		game.click("Upgrade");
		UpgradeStage stage = game.waitStage(UpgradeStage.class);
		await(game, "the upgrade screen's bars", () -> stage.upgradeView != null && stage.upgradeView.buttons.get(barIndex) != null
				&& stage.upgradeView.buttons.get(barIndex).isShown());
		ShadowChoreographer.setPaused(true);
		stage.upgradeView.buttons.get(barIndex).performClick();
		return stage;
	}

	/**
	 * Pumps until the condition holds, each frame drawn at the clock's time. The harness draws the
	 * window with the views' drawing time, which only a real display sets (it stays 0 here): an
	 * animation that such a frame starts (the upgrade effects, which wait before they start) would
	 * stay at its first instant.
	 */
	static void await(GameHarness game, String what, BooleanSupplier done) throws InterruptedException {
		game.pumpUntil(what, () -> {
			displayTime(game);
			return done.getAsBoolean();
		});
	}

	private static void displayTime(GameHarness game) {
		try {
			Field attachInfo = View.class.getDeclaredField("mAttachInfo");
			attachInfo.setAccessible(true);
			Object info = attachInfo.get(game.activity.getWindow().getDecorView());
			if (info != null) {
				Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
				drawingTime.setAccessible(true);
				drawingTime.setLong(info, SystemClock.uptimeMillis());
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The officer panel the bar opened, once shown. */
	static <T extends OfficerUpgradePanel> T panel(GameHarness game, Class<T> type) throws InterruptedException {
		await(game, type.getSimpleName(), () -> game.find(type) != null);
		return game.find(type);
	}

	/** Taps the panel's officer slot, then, in the picker it opens, the officer's head and OK. */
	static void pickOfficer(GameHarness game, View slot, int officerID) throws InterruptedException {
		slot.performClick();
		await(game, "the officer picker", () -> game.find(OfficerUpgradeSelectView.class) != null);
		OfficerUpgradeSelectView picker = game.find(OfficerUpgradeSelectView.class);
		await(game, "officer " + officerID + " in the picker", () -> headOf(picker, officerID) != null);
		headOf(picker, officerID).performClick();
		game.clickMethod("doConfirm");
		await(game, "the picker closed", () -> game.find(OfficerUpgradeSelectView.class) == null);
	}

	private static View headOf(View view, int officerID) {
		if (view instanceof OfficerHeadIconView && view.isShown() && ((OfficerHeadIconView) view).officer != null
				&& ((OfficerHeadIconView) view).officer.avatarID == officerID) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = headOf(((ViewGroup) view).getChildAt(i), officerID);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the item tab's item slot, then, in the item picker it opens, the item and OK. */
	static void pickItem(GameHarness game, View slot, int itemID) throws InterruptedException {
		slot.performClick();
		await(game, "the item picker", () -> game.find(ItemUpgradeSelectView.class) != null);
		ItemUpgradeSelectView picker = game.find(ItemUpgradeSelectView.class);
		await(game, "item " + itemID + " in the picker", () -> picker.getItemView(itemID) != null);
		picker.getItemView(itemID).performClick();
		picker.confirmButton.performClick();
		await(game, "the item picker closed", () -> game.find(ItemUpgradeSelectView.class) == null);
	}

	/** The item upgrade view the bar opened, with its tab's panel shown. */
	static ItemUpgradeMainView itemView(GameHarness game) throws InterruptedException {
		await(game, "the item upgrade tab", () -> game.find(ItemUpgradeMainView.class) != null
				&& game.find(ItemUpgradeMainView.class).contentView != null && game.find(ItemUpgradeMainView.class).contentView.isShown());
		return game.find(ItemUpgradeMainView.class);
	}
}
