/*
 * Holds the data for one in-app product: store texts, price and currency, gift and day counters,
 * and a validity flag. Text fields start as null, numbers start at 0 and Continuedday starts at
 * -1; nothing in this class sets them.
 */
package com.ixtalin.ssg.gameData.pay;

public class IAPProduct {
    public String localizedDescription = null;                  //        商品描述
    public String localizedTitle = null;                  //        商品标题
    public String price = null;            //        商品价格
    public String currency = null;            //        货币
    public String productIdentifier = null;                  //        商品标识符
    public String firstgift = null;
    public String Continuedgift = null;
    public long SurplusDay = 0;                  //        剩余多少天
    public int Continuedday = -1;
    public int isfirst = 0;
    public int symbolID = 0;                        //        货币的id
    public boolean isVaild = false;
}
