/*
 * Declares PurchaseObserver as an abstract class with no members, so it can only be subclassed.
 */
package com.ixtalin.ssg.gameData.pay.googlebilling;

public abstract class PurchaseObserver 
{
}
