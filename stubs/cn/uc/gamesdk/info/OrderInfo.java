package cn.uc.gamesdk.info;

/**
 * Stand-in for the UC game SDK's order, handed to the pay callback.
 */
public class OrderInfo {

	private String orderId;

	public OrderInfo(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}
}
