/*
 * Reports SUCCESS from the pay dialog's positive button. Does nothing when no pay listener is
 * registered.
 */
package net.draroren.android.demosdk;

import android.content.DialogInterface;

/**
 * 支付成功监听
 */
final class PaySuccessListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DemoIFManager.getPayListener() != null) {
            DemoIFManager.getPayListener().onPayResult(DemoPayListener.SUCCESS);
        }
    }
}
