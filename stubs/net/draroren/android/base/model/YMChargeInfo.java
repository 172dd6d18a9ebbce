package net.draroren.android.base.model;

/**
 * Stand-in for the channel SDK base library's free-amount order: unit price in fen, default count,
 * the role, the game's callback info and a description.
 */
public class YMChargeInfo {

	private int unitPrice;
	private int defaultCount;
	private YMGameRoleInfo roleInfo;
	private String callBackInfo;
	private String desc;

	public YMChargeInfo(int unitPrice, int defaultCount, YMGameRoleInfo roleInfo, String callBackInfo, String desc) {
		this.unitPrice = unitPrice;
		this.defaultCount = defaultCount;
		this.roleInfo = roleInfo;
		this.callBackInfo = callBackInfo;
		this.desc = desc;
	}

	public int getUnitPrice() {
		return unitPrice;
	}

	public int getDefaultCount() {
		return defaultCount;
	}

	public String getCallBackInfo() {
		return callBackInfo;
	}

	public String getDesc() {
		return desc;
	}

	public YMGameRoleInfo getYMGameRoleInfo() {
		return roleInfo;
	}
}
