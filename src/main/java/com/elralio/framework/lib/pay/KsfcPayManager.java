/*
 * Base type for the payment managers. Its static factories build a WeChat manager from app id,
 * merchant id and key, optionally with a prepay id from a server, or return the shared Alipay
 * manager from a raw order string or a ZFBPayBean. Subclasses read the order fields set through
 * setPayInfo or the single setters, and implement pay() to run the payment. ZFBPayManager does not
 * extend this class, so Alipay order data lives in ZFBPayBean rather than in these fields.
 */
package com.elralio.framework.lib.pay;

import android.app.Activity;
import android.content.Context;

public abstract class KsfcPayManager {
	/**
	 * Set only through setContext; the WXPayManager constructors fill it, and it is later used for
	 * the progress dialog and the toasts.
	 */
	private Context context;

	/**
	 * 微信支付
	 * 
	 * @param context
	 * @param AppId
	 *            微信的APPID
	 * @param mchId
	 *            微信的商户号
	 * @param key
	 *            微信的密钥
	 */
	public static WXPayManager getWxPayManager(Context context, String AppId,
			String mchId, String key) {
		// Without a prepay id, pay() on the result first requests one using the inherited order
		// fields, so setPayInfo must be called before pay().
		return new WXPayManager(context, AppId, mchId, key);
	}

	/**
	 * 微信支付
	 * 
	 * @param context
	 * @param AppId
	 * @param mchId
	 * @param key
	 * @param prepayid
	 *            预支付id，需要从服务器获取
	 * @return
	 */
	public static WXPayManager getWxPayManager(Context context, String AppId,
			String mchId, String key, String prepayid) {
		return new WXPayManager(context, AppId, mchId, key, prepayid);
	}

	/**
	 * 支付宝支付
	 * 
	 * @param activity
	 * @param payinfo
	 *            支付宝服务器返回的订单信息
	 * @return
	 */
	public static ZFBPayManager getZfbPayManager(Activity activity,
			String payinfo) {
		// Returns the shared singleton, after replacing its activity and its prepared order string
		// with payinfo.
		return ZFBPayManager.getInstance(activity, payinfo);
	}

	/**
	 * 支付宝支付
	 * 
	 * @param activity
	 * @param zfbPay
	 *            ZFBPayBean支付信息
	 * @return
	 */
	public static ZFBPayManager getZfbPayManager(Activity activity,
			ZFBPayBean zfbPay) {
		return ZFBPayManager.getInstance(activity, zfbPay);
	}

	private String dingDan;
	private String money;
	private String title;
	private String des;
	private String notify_url;// 支付完成后的回调地址

	/**
	 * Fields are stored as given, with no checks; WXPayManager sends money unchanged as total_fee.
	 */
	public void setPayInfo(String dingDan, String money, String title,
			String des, String notify_url) {
		this.dingDan = dingDan;
		this.money = money;
		this.title = title;
		this.des = des;
		this.notify_url = notify_url;
	}

	public abstract void pay();

	public String getDingDan() {
		return dingDan;
	}

	public void setDingDan(String dingDan) {
		this.dingDan = dingDan;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTitle() {
		return title;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
