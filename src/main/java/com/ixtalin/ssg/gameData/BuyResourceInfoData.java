/*
 * Holds the four numbers for buying a resource; each starts at 0, and copy overwrites all four in
 * one call.
 */
package com.ixtalin.ssg.gameData;

public class BuyResourceInfoData {
	public int limit = 0;// 可买数量
    public int caps = 0;// 最大买资源数
    public int rate = 0;// 每个花费
    public int currentResource = 0;// 玩家当前的资源数

    public void copy(int limit, int caps, int rate, int currentResource) {
        this.limit = limit;
        this.caps = caps;
        this.rate = rate;
        this.currentResource = currentResource;
    }
}
