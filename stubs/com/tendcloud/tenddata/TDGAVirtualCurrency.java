package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for the TalkingData game analytics charge tracking: charges go to the log only.
 */
public class TDGAVirtualCurrency {

	public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
			double virtualCurrencyAmount, String paymentType) {
		Log.i("TDGAVirtualCurrency", "charge request " + orderId + " " + iapId + " " + currencyAmount + " " + currencyType + " -> "
				+ virtualCurrencyAmount + " " + paymentType);
	}

	public static void onChargeSuccess(String orderId) {
		Log.i("TDGAVirtualCurrency", "charge success " + orderId);
	}
}
