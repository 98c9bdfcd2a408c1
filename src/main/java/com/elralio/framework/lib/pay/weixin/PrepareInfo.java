/*
 * Carries the fields read from a WeChat Pay unified order response: the return and result codes,
 * the app and merchant ids, and the prepay_id the order produced.
 */
package com.elralio.framework.lib.pay.weixin;

/**
 * 微信统一下单返回的预支付信息
 */
public class PrepareInfo {

	private String return_code;
	private String result_code;
	private String appid;
	private String mch_id;
	private String prepay_id;

	public String getReturn_code() {
		return return_code;
	}

	public void setReturn_code(String return_code) {
		this.return_code = return_code;
	}

	public String getResult_code() {
		return result_code;
	}

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getMch_id() {
		return mch_id;
	}

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}

	public String getPrepay_id() {
		return prepay_id;
	}

	public void setPrepay_id(String prepay_id) {
		this.prepay_id = prepay_id;
	}

	/**
	 * Prints only the two status codes and prepay_id, leaving out appid and mch_id.
	 */
	@Override
	public String toString() {
		return "PrepareInfo[return_code=" + return_code + ", result_code=" + result_code + ", prepay_id=" + prepay_id + "]";
	}
}
