/*
 * Declares IAPManager in the pay package; the class has no fields or methods.
 */
package com.ixtalin.ssg.gameData.pay;

public class IAPManager {
}
