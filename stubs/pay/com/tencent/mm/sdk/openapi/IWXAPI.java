/*
 * Billing stand-in for the WeChat pay SDK (com.tencent.mm.sdk): WeChat cannot be reached here,
 * so no payment is made.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	int getWXAppSupportAPI();
}
