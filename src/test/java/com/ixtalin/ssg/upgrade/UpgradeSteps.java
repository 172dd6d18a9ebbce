package com.ixtalin.ssg.upgrade;

import android.view.View;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.stage.UpgradeStage;
import com.ixtalin.ssg.view.upgrade.ItemUpgradeMainView;
import com.ixtalin.ssg.view.upgrade.ItemUpgradeSelectView;
import com.ixtalin.ssg.view.upgrade.OfficerUpgradePanel;
import com.ixtalin.ssg.view.upgrade.OfficerUpgradeSelectView;



/** Steps of the upgrade part: the upgrade screen from the city's menu, its bars and pickers. */
public final class UpgradeSteps {

	/** The case of a player past the campaigns that open the upgrade screen, its bars and tabs. */
	public static final String PROGRESS = "src/test/resources/cases/upgrade-progress.json";

	private UpgradeSteps() {
	}

	/** From the ready city, the menu's Upgrade button, then the upgrade screen's bar of the kind (UpgradeView.BAR_INDEX_*). */
	public static UpgradeStage openBar(GameHarness game, int barIndex) throws InterruptedException {
		game.enterCityReady();
		game.click("Lv Up");
		UpgradeStage stage = game.waitStage(UpgradeStage.class);
		game.pumpUntil("the upgrade screen's bars", () -> stage.upgradeView != null && stage.upgradeView.buttons.get(barIndex) != null
				&& stage.upgradeView.buttons.get(barIndex).isShown());
		game.press(stage.upgradeView.buttons.get(barIndex));
		return stage;
	}

	/** The officer panel the bar opened, once shown. */
	public static <T extends OfficerUpgradePanel> T panel(GameHarness game, Class<T> type) throws InterruptedException {
		game.pumpUntil(type.getSimpleName(), () -> game.find(type) != null);
		return game.find(type);
	}

	/** Taps the panel's officer slot, then, in the picker it opens, the officer's head and OK. */
	public static void pickOfficer(GameHarness game, View slot, int officerID) throws InterruptedException {
		game.press(slot);
		game.pumpUntil("the officer picker", () -> game.find(OfficerUpgradeSelectView.class) != null);
		OfficerUpgradeSelectView picker = game.find(OfficerUpgradeSelectView.class);
		game.pumpUntil("officer " + officerID + " in the picker", () -> GameHarness.officerHead(picker, officerID) != null);
		game.press(GameHarness.officerHead(picker, officerID));
		game.clickMethod("doConfirm");
		game.pumpUntil("the picker closed", () -> game.find(OfficerUpgradeSelectView.class) == null);
	}

	/** The officer as the panel holds him: from the officers held (1155), where the upgrade's replies change him. */
	public static Officer officer(OfficerUpgradePanel panel, int officerID) {
		for (Officer officer : panel.officers) {
			if (officer.avatarID == officerID) {
				return officer;
			}
		}
		return null;
	}

	/** Taps the item tab's item slot, then, in the item picker it opens, the item and OK. */
	static void pickItem(GameHarness game, View slot, int itemID) throws InterruptedException {
		game.press(slot);
		game.pumpUntil("the item picker", () -> game.find(ItemUpgradeSelectView.class) != null);
		ItemUpgradeSelectView picker = game.find(ItemUpgradeSelectView.class);
		game.pumpUntil("item " + itemID + " in the picker", () -> picker.getItemView(itemID) != null);
		game.press(picker.getItemView(itemID));
		game.press(picker.confirmButton);
		game.pumpUntil("the item picker closed", () -> game.find(ItemUpgradeSelectView.class) == null);
	}

	/** The item upgrade view the bar opened, with its tab's panel shown. */
	static ItemUpgradeMainView itemView(GameHarness game) throws InterruptedException {
		game.pumpUntil("the item upgrade tab", () -> game.find(ItemUpgradeMainView.class) != null
				&& game.find(ItemUpgradeMainView.class).contentView != null && game.find(ItemUpgradeMainView.class).contentView.isShown());
		return game.find(ItemUpgradeMainView.class);
	}
}
