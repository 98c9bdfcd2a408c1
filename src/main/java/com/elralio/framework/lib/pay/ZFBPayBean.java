/*
 * Holds Alipay order data and merchant credentials that ZFBPayManager reads when it must build and
 * RSA-sign the order string itself.
 */
package com.elralio.framework.lib.pay;

public class ZFBPayBean {
	public String PARTNER;
	public String SELLER;
	public String RSA_PRIVATE;// 商户私钥
	String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwqQCSijFrzKSNqj+zKFSAOkwv\n"
			+ "98z2Ch386a1lBvhHB0X2gKQfCRLXaS4UDMgFdOk18F8oPT8LtbCMYpfSkajLkrtK\n"
			+ "U+hOnAEhy+AywNt3OXujq0t88pRvzxqKvB0+kCL2gsRByygLbbSALgVQYD60GZVG\n"
			+ "xsdRlIP+zRad8MGs5QIDAQAB";
	public String body;// 商品详情
	public String notify_url;// 支付完成后的回调地址
	public String orderNo;// 订单号
	public String subject;// 商品名称
	public String total_fee;// 总金额

}
