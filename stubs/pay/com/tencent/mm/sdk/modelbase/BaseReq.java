/*
 * Billing stand-in for the WeChat pay SDK (com.tencent.mm.sdk): WeChat cannot be reached here,
 * so no payment is made.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
