/*
 * Holds the outcome of one report request: a result code, the returned JSON data, an error message
 * and the request type. Values are set through the full constructor or the setters.
 */
package net.draroren.android.base.report;

import org.json.JSONObject;

/**
 * 上报结果
 */
public class ReportResult {

	/**
	 * 结果码，0为成功
	 */
	private int code;

	/**
	 * 返回数据
	 */
	private JSONObject data;

	/**
	 * 错误信息
	 */
	private String message;

	/**
	 * 请求类型: 1280设备, 1281登录, 1282支付, 1283角色
	 */
	private int subCode;

	public ReportResult() {
	}

	/**
	 * The requestType argument is stored as subCode, so getSubCode returns it.
	 */
	public ReportResult(int code, JSONObject data, String message, int requestType) {
		this.code = code;
		this.data = data;
		this.message = message;
		this.subCode = requestType;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getSubCode() {
		return subCode;
	}

	public void setSubCode(int subCode) {
		this.subCode = subCode;
	}
}
