/*
 * Declares BillingService in the billing package; the class has no members.
 */
package com.ixtalin.ssg.gameData.pay.googlebilling;

public class BillingService 
{
}
