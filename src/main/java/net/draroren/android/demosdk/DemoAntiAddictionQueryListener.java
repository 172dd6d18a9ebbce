package net.draroren.android.demosdk;

/**
 * 防沉迷查询回调
 */
public interface DemoAntiAddictionQueryListener {

    /* 未实名认证 (the code the game treats as needing real-name registration) */
    int UNVERIFIED_REALNAME = 11;
    /* 未成年 */
    int MINOR = 12;
    /* 已成年 */
    int ADULT = 13;

    /**
     * @param result UNVERIFIED_REALNAME, MINOR or ADULT
     */
    void onAntiAddictionQuery(int result);
}
