/*
 * Reports CANCEL to the registered pay listener when the non-fixed-amount charge dialog is
 * canceled, for example with the back key.
 */
package net.draroren.android.demosdk;

import android.content.DialogInterface;

/**
 * 非定额支付取消监听
 */
final class ChargeCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        DemoIFManager.getPayListener().onPayResult(DemoPayListener.CANCEL);
    }
}
