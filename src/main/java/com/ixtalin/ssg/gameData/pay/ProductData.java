/*
 * Adds gem, gold, energy and giftGem amounts, all zero by default, to the product record.
 */
package com.ixtalin.ssg.gameData.pay;

public class ProductData extends IAPProduct {
	public int gem = 0;
	public int gold = 0;
	public int energy = 0;
	public int giftGem = 0;
}
