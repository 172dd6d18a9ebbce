package cn.uc.gamesdk.info;

/**
 * Stand-in for the UC game SDK's payment order given to pay.
 */
public class PaymentInfo {

	private boolean allowContinuousPay;
	private String customInfo;
	private int serverId;
	private String roleId;
	private String roleName;
	private String grade;
	private float amount;
	private String transactionNumCP;

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setTransactionNumCP(String transactionNumCP) {
		this.transactionNumCP = transactionNumCP;
	}

	@Override
	public String toString() {
		return "order=" + transactionNumCP + ",amount=" + amount + ",role=" + roleId + "/" + roleName + ",grade=" + grade
				+ ",server=" + serverId + ",notify=" + customInfo + ",continuous=" + allowContinuousPay;
	}
}
