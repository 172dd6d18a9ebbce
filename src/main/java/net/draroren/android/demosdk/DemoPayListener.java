package net.draroren.android.demosdk;

/**
 * 支付回调
 */
public interface DemoPayListener {

    /* 支付成功 */
    int SUCCESS = 0;
    /* 支付失败 */
    int FAILED = 1;
    /* 支付取消 */
    int CANCEL = 2;

    /**
     * 支付回调
     *
     * @param resultCode 支付结果，包含SUCCESS FAILED CANCEL三种值
     */
    void onPayResult(int resultCode);
}
