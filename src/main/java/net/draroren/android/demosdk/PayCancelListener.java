/*
 * Reports CANCEL to the registered pay listener when the fixed-amount pay dialog is canceled, for
 * example with the back key.
 */
package net.draroren.android.demosdk;

import android.content.DialogInterface;

/**
 * 支付取消监听
 */
final class PayCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        DemoIFManager.getPayListener().onPayResult(DemoPayListener.CANCEL);
    }
}
