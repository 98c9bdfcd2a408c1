/*
 * Holds the fields of a WeChat Pay unified order request and serializes them into the XML body
 * that API takes. Callers fill the fields through the setters, including sign, which toXml writes
 * exactly as given and never computes. toXml then emits each non-null field as a CDATA element in
 * a fixed order.
 */
package com.elralio.framework.lib.pay.weixin;

/**
 * 微信统一下单请求，toXml生成请求体
 */
public class KsfcWxPayRequest {

	private String appid;
	private String mch_id;
	private String nonce_str;
	private String sign;
	private String body;
	private String detail;
	private String out_trade_no;
	/**
	 * Kept as a string and written verbatim, so the caller supplies it already formatted.
	 */
	private String total_fee;
	/**
	 * Defaults to the loopback address, which is sent unless the caller sets another IP.
	 */
	private String spbill_create_ip = "127.0.0.1";
	private String notify_url;
	/**
	 * Defaults to APP, the trade type for orders paid from a mobile app.
	 */
	private String trade_type = "APP";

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

	public String getNonce_str() {
		return nonce_str;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getSpbill_create_ip() {
		return spbill_create_ip;
	}

	public void setSpbill_create_ip(String spbill_create_ip) {
		this.spbill_create_ip = spbill_create_ip;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	/**
	 * Null fields are left out entirely rather than written as empty tags. For example, with only
	 * appid set to a, the result is <xml><appid><![CDATA[a]]></appid> followed by the default
	 * spbill_create_ip and trade_type elements, then </xml>.
	 */
	public String toXml() {
		StringBuilder sb = new StringBuilder("<xml>");
		append(sb, "appid", appid);
		append(sb, "mch_id", mch_id);
		append(sb, "nonce_str", nonce_str);
		append(sb, "sign", sign);
		append(sb, "body", body);
		append(sb, "detail", detail);
		append(sb, "out_trade_no", out_trade_no);
		append(sb, "total_fee", total_fee);
		append(sb, "spbill_create_ip", spbill_create_ip);
		append(sb, "notify_url", notify_url);
		append(sb, "trade_type", trade_type);
		return sb.append("</xml>").toString();
	}

	private static void append(StringBuilder sb, String name, String value) {
		if (value != null) {
			// Values are not escaped; the CDATA wrapper keeps characters such as < and & literal.
			sb.append('<').append(name).append("><![CDATA[").append(value).append("]]></").append(name).append('>');
		}
	}
}
