/*
 * Read-only holder of a logged-in demo user's id, type and signature, set once through the
 * constructor and read through getters.
 */
package net.draroren.android.demosdk;

/**
 * 演示SDK登录后的用户：用户ID、用户类型和签名
 */
public class DemoUser {

    private String uid;

    private int type;

    private String sign;

    public DemoUser(String uid, int type, String sign) {
        this.uid = uid;
        this.type = type;
        this.sign = sign;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public String getSign() {
        return sign;
    }
}
