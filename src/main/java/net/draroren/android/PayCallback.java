/*
 * Reports the UC SDK's result for YMPayInfo orders to CallbackHub. Status 0 reports success with
 * the order id, and -500 reports "PAY_CANCEL". Anything else reports failure carrying the status.
 */
package net.draroren.android;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.info.OrderInfo;

import net.draroren.android.base.core.CallbackHub;
import net.draroren.android.base.log.ErrorLogger;

class PayCallback implements UCCallbackListener {
	final YMGameSDKManager manager;

	PayCallback(YMGameSDKManager wrappedInstance) {
		this.manager = wrappedInstance;
	}

	public void handleSdkPayStatus(int status, OrderInfo orderInfo) {
		ErrorLogger.info("ymfxsdk_", YMGameSDKManager.class, "status : " + status);

		switch (status) {
		case 0:
			// 如果未支持回调功能，请在这里同步判断返回的金额是否正确
			CallbackHub.getInstance().onPayResult(0, orderInfo.getOrderId());
			break;
		 case -500:
			 CallbackHub.getInstance().onPayResult(1, "PAY_CANCEL");
			 break;
		default:
			// 支付失败
			CallbackHub.getInstance().onPayResult(1, "Status : " + status);
			break;
		}
	}

	@Override
	public void callback(int action, Object obj) {
		handleSdkPayStatus(action, (OrderInfo) obj);
	}

}
