/*
 * A UIMainView with three type constants, a constructor that takes a type, and an item-id update
 * method.
 */
package com.ixtalin.ssg.view.shop;

import com.ixtalin.engine.main.UIMainView;

public class ItemDescView extends UIMainView {

	
	public static final int ItemDescViewWithNoCost = 1;
	
	public static final int ItemDescViewWithSell = 3;
	
	public static final int ItemDescViewWithBuy = 7;
	

	public ItemDescView(int type) {
		
	}
	
	public void updateWithItemID(int itemID)
	{
		
	}

}
