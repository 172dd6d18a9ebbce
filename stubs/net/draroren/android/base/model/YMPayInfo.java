package net.draroren.android.base.model;

/**
 * Stand-in for the channel SDK base library's fixed-price order: total in fen, item name and
 * count, the role, the game's callback info and a description.
 */
public class YMPayInfo {

	private int total;
	private String itemName;
	private int count;
	private YMGameRoleInfo roleInfo;
	private String callBackInfo;
	private String desc;

	public YMPayInfo(int total, String itemName, int count, YMGameRoleInfo roleInfo, String callBackInfo, String desc) {
		this.total = total;
		this.itemName = itemName;
		this.count = count;
		this.roleInfo = roleInfo;
		this.callBackInfo = callBackInfo;
		this.desc = desc;
	}

	public int getTotal() {
		return total;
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
