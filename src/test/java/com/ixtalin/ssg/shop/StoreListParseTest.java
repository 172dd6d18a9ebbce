package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.vip.StoreObjectData;
import com.ixtalin.ssg.network.GameDataParser;
import com.ixtalin.ssg.view.ActionConfirmView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store list the resource shop and the "buy a missing item" offer rest on: each tab ("t")
 * keeps its entries in their "order", whatever order they came in, and each price "type,value"
 * is a resource (1-5) or an item id, with its amount.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreListParseTest {

	@Test
	public void tabsAreSortedByOrderWithTheirPricesSplit() {
		MainController.mainContext = RuntimeEnvironment.getApplication();
		DesignData.getInstance().loadVersion();
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("sList", Arrays.asList(
				tab(3, Arrays.asList(10602, "1,1500", 2, 0), Arrays.asList(10601, "20601,3", 1, 0)),
				tab(1, Arrays.asList(30601, "4,20", 5, 0))));

		SparseArray<List<StoreObjectData>> tabs = GameDataParser.parseStoreData(reply);

		assertEquals(2, tabs.size());
		List<StoreObjectData> equipment = tabs.get(3);
		assertEquals(10601, equipment.get(0).objectID);
		assertEquals("Bronze Sword", equipment.get(0).name);
		assertEquals(20601, equipment.get(0).costType);
		assertEquals(3, equipment.get(0).costValue);
		assertEquals(10602, equipment.get(1).objectID);
		assertEquals(1, equipment.get(1).costType);
		assertEquals(1500, equipment.get(1).costValue);
		assertEquals(3, equipment.get(1).type);
		StoreObjectData pouch = tabs.get(1).get(0);
		assertEquals(4, pouch.costType);
		assertEquals(20, pouch.costValue);
		assertEquals(1, pouch.type);
	}

	/** Too few gems for a speed-up: the dialog offers a confirm button that leads to the recharge. */
	@Test
	public void gemShortageDialogHasAConfirmButton() {
		MainController.mainContext = RuntimeEnvironment.getApplication();
		ActionConfirmView dialog = new ActionConfirmView();
		dialog.showCostConfirm(new RelativeLayout(RuntimeEnvironment.getApplication()), ActionConfirmView.ActionConfirmViewGem);
		assertNotNull(dialog.confirmButton);
	}

	private static Map<String, Object> tab(int key, List<?>... rows) {
		Map<String, Object> tab = new LinkedHashMap<String, Object>();
		tab.put("t", key);
		tab.put("o", Arrays.asList(rows));
		return tab;
	}
}
