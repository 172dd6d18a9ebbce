/*
 * Callback that receives the chosen army-type and army-property lists when the filter is
 * confirmed.
 */
package com.ixtalin.ssg.view.shop;

import java.util.ArrayList;

public interface FilterItemViewListener {
	public void filterItemView(ArrayList<Integer> filterArmySet, ArrayList<Integer> filterArmyPropSet);
}
