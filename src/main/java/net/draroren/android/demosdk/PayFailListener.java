/*
 * Reports FAILED to the registered pay listener when the pay dialog's Pay Fail button is pressed.
 */
package net.draroren.android.demosdk;

import android.content.DialogInterface;

/**
 * 支付失败监听
 */
final class PayFailListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DemoIFManager.getPayListener().onPayResult(DemoPayListener.FAILED);
    }
}
