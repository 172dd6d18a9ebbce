package net.draroren.android.base.model;

/**
 * Stand-in for the channel SDK base library's role model: the game role reported to the channel
 * and its gateway.
 */
public class YMGameRoleInfo {

	private String roleId;
	private String roleName;
	private String roleLevel;
	private int balance;
	private String svrid;
	private String svrName;
	private String partName;
	private String vip;

	public YMGameRoleInfo(String roleId, String roleName, String roleLevel, int balance, String svrid, String svrName,
			String partName, String vip) {
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.balance = balance;
		this.svrid = svrid;
		this.svrName = svrName;
		this.partName = partName;
		this.vip = vip;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public int getBalance() {
		return balance;
	}

	public String getSvrid() {
		return svrid;
	}

	public String getSvrName() {
		return svrName;
	}

	public String getPartName() {
		return partName;
	}

	public String getVIP() {
		return vip;
	}
}
