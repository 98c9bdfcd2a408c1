/*
 * Billing stand-in for the WeChat pay SDK (com.tencent.mm.sdk): WeChat cannot be reached here,
 * so no payment is made.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
