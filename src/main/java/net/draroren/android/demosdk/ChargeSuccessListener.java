/*
 * Reports SUCCESS from the charge dialog's positive button. Does nothing when no pay listener is
 * registered.
 */
package net.draroren.android.demosdk;

import android.content.DialogInterface;

/**
 * 非定额支付成功监听
 */
final class ChargeSuccessListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DemoIFManager.getPayListener() != null)
            DemoIFManager.getPayListener().onPayResult(DemoPayListener.SUCCESS);
    }

}
