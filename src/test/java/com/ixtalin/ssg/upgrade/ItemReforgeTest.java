package com.ixtalin.ssg.upgrade;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.view.item.ItemPowerView;
import com.ixtalin.ssg.view.upgrade.ItemUpgradeSpecialView;
import com.ixtalin.ssg.view.upgrade.UpgradeView;

import gameserver.GameServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The Crested Helm (powers 1 at level 2, 2 at level 3) is reforged once with the
 * stone, its first power locked: the roll keeps that power and brings the roll's second; keeping
 * the current powers then puts the old second one back.
 */
public class ItemReforgeTest extends GameTest {

	@Override
	protected String dataCase() {
		return UpgradeSteps.PROGRESS;
	}

	@Test
	public void singleReforgeWithALockThenKeepTheOldPowers() throws Exception {
		UpgradeSteps.openBar(game, UpgradeView.BAR_INDEX_UPGRADE_ITEM_SPECIALS);
		ItemUpgradeSpecialView tab = (ItemUpgradeSpecialView) UpgradeSteps.itemView(game).contentView;
		UpgradeSteps.pickItem(game, tab.getItemView(), 10952);
		game.pumpUntil("the helmet's powers", () -> powerRow(tab, 1) != null);
		game.press(powerRow(tab, 1));

		game.clickMethod("dosingleXilianWithStone");
		// the stand-in's first roll is [[3, 4], [1, 5]]; the lock keeps power 1 at level 2 first
		game.pumpUntil("the rolled powers", () -> powers(helmet()).equals(Arrays.asList("1:2", "1:5")));
		Map<String, Object> sent = game.server.lastRequest(1170);
		assertEquals(17, GameServer.intOf(sent, "slot", -1));
		assertEquals(0, GameServer.intOf(sent, "oid", -1));
		assertEquals(1, GameServer.intOf(sent, "ixc", -1));
		assertEquals(0, GameServer.intOf(sent, "flag", -1));
		assertEquals(Arrays.asList(0), ints(sent.get("ixkl")));
		// one lock stone of ten spent
		assertEquals(9, GameContext.getInstance().getItemCount(21012));

		game.clickMethod("doKeepXilian");
		game.pumpUntil("the old powers back", () -> powers(helmet()).equals(Arrays.asList("1:2", "2:3")));
		assertEquals(99, GameServer.intOf(game.server.lastRequest(1171), "idx", -1));
	}

	private static PlayerItem helmet() {
		return GameContext.getInstance().getItemBySlot(17, 0);
	}

	static List<String> powers(PlayerItem item) {
		return powersOf(item.specials);
	}

	static List<String> powersOf(List<Power> powers) {
		return powers.stream().map(p -> p.getPowerID() + ":" + p.powerLevel).collect(Collectors.toList());
	}

	static List<Integer> ints(Object list) {
		return ((List<?>) list).stream().map(o -> ((Number) o).intValue()).collect(Collectors.toList());
	}

	/** The row of the power in the enabled (lockable) power view of the tab. */
	private static View powerRow(View view, int powerID) {
		if (view instanceof TextButton && view.getParent() instanceof ItemPowerView && ((View) view.getParent()).isEnabled()
				&& view.isShown() && view.getTag() instanceof Power && ((Power) view.getTag()).getPowerID() == powerID) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = powerRow(((ViewGroup) view).getChildAt(i), powerID);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
