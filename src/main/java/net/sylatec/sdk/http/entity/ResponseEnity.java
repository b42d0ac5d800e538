/*
 * Carries a request's status code, tag and data string.
 */
package net.sylatec.sdk.http.entity;

/**
 * 请求结果：状态码（StatusCodeUtil）、标识和服务器返回的业务数据或错误说明
 */
public class ResponseEnity {
	/**
	 * Codes come from StatusCodeUtil; LogCode treats one range of them as native-layer errors.
	 */
	private int StatusCode;
	private String Tag;
	private String Data;

	public int getStatusCode() {
		return StatusCode;
	}

	public void setStatusCode(int StatusCode) {
		this.StatusCode = StatusCode;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String Tag) {
		this.Tag = Tag;
	}

	public String getData() {
		return Data;
	}

	public void setData(String Data) {
		this.Data = Data;
	}
}
