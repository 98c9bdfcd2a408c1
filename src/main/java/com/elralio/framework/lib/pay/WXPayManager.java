/*
 * Runs a WeChat app payment in two stages: get a prepay id, then hand a signed PayReq to the
 * WeChat SDK. When no prepay id was passed in, pay() builds a unified-order request from the order
 * fields inherited from KsfcPayManager, signs it, posts it as XML, and passes the parsed
 * PrepareInfo to sendPayReq only on a SUCCESS reply. When a prepay id is given, pay() skips the
 * network step and builds the PrepareInfo locally. Both stages share genSign and the merchant KEY,
 * and each failure is reported only as a toast.
 */
package com.elralio.framework.lib.pay;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.elralio.framework.core.XmlMananger;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.OnApiListener;
import com.elralio.framework.core.util.NLog;
import com.elralio.framework.lib.dialog.ProgressHUD;
import com.elralio.framework.lib.pay.weixin.KsfcWxPayRequest;
import com.elralio.framework.lib.pay.weixin.PrepareInfo;
import com.elralio.framework.lib.pay.weixin.WxMD5;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WXPayManager extends KsfcPayManager {

	/**
	 * Created and registered with APP_ID in each constructor; sendReq and the support check both
	 * go through it.
	 */
	private IWXAPI api;
	private String mTimeStamp;
	private String APP_ID = "";
	private String MCH_ID = "";// 商户号
	private String KEY = "";
	private static final String TAG = "WXPayManager";

	/**
	 * Empty means pay() must first ask the server for a prepay id; only the five-argument
	 * constructor sets it.
	 */
	private String PREPARE_ID = "";

	WXPayManager(Context context, String AppId, String mchId, String key) {
		super.setContext(context);
		APP_ID = AppId;
		MCH_ID = mchId;
		KEY = key;
		// registerApp runs right after creation so that the SDK knows this app id before any
		// request is sent.
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
	}

	WXPayManager(Context context, String AppId, String mchId, String key,
			String PREPARE_ID) {
		super.setContext(context);
		APP_ID = AppId;
		MCH_ID = mchId;
		KEY = key;
		this.PREPARE_ID = PREPARE_ID;
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
	}

	@Override
	public void pay() {
		// isEmpty treats null and "" alike, so either one leads to the network request.
		if (TextUtils.isEmpty(PREPARE_ID)) {
			getPrepareInfo();
		} else {
			// Only appid, mch_id and prepay_id are filled, which are the fields sendPayReq reads.
			PrepareInfo info = new PrepareInfo();
			info.setAppid(APP_ID);
			info.setMch_id(MCH_ID);
			info.setPrepay_id(PREPARE_ID);
			sendPayReq(info);
		}
	}

	/**
	 * 判断是否支持微信支付
	 */
	public boolean isSupportWxPay() {
		int wxSdkVersion = api.getWXAppSupportAPI();
		// Returns true only when the supported API level reported by the installed app is at or
		// above this fixed threshold.
		if (wxSdkVersion >= 0x22000001) {
			return true;
		}
		return false;
	}

	/**
	 * 获取预定单信息
	 */
	public void getPrepareInfo() {
		String url = "https://api.mch.weixin.qq.com/pay/unifiedorder";
		KsfcWxPayRequest req = genProductArgs();
		try {
			String entity = req.toXml();
			NLog.d("WXPAY", "reqXML=");
			NLog.d("WXPAY", entity);

			// Shown before posting; both callbacks dismiss it first, so it does not outlast the
			// request.
			final ProgressHUD progressHUD = ProgressHUD.show(getContext(),
					"正在获取预支付信息", true, null);
			APIManager.getInstance().doPostBody(url, entity,
					new OnApiListener() {

						@Override
						public void onSuccess(String api, String msg) {
							progressHUD.dismiss();
							NLog.d("WXPAY", "reqXML=");
							NLog.d("WXPAY", msg);
							PrepareInfo info;
							try {
								info = XmlMananger.getInstance().xmlToBean(msg,
										PrepareInfo.class);
								NLog.d("WXPAY", info.toString());
								// return_code and result_code must both equal SUCCESS, ignoring
								// case; a reply that arrives but carries a failed result still
								// shows the failure toast.
								if (info == null
										|| !"SUCCESS".equalsIgnoreCase(info
												.getReturn_code())
										|| !"SUCCESS".equalsIgnoreCase(info
												.getResult_code())) {
									Toast.makeText(getContext(), "获取预支付信息失败", Toast.LENGTH_SHORT)
											.show();
								} else {
									// The pay request then uses the appid, mch_id and prepay_id
									// from the server reply.
									sendPayReq(info);
								}
							} catch (Exception e) {
								Toast.makeText(getContext(), "获取预支付信息失败", Toast.LENGTH_SHORT)
										.show();
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(String api, String msg) {
							progressHUD.dismiss();
							NLog.d("WXPAY", "respXML= FAIL");
							Toast.makeText(getContext(), "获取预支付信息失败", Toast.LENGTH_SHORT).show();
						}
					});

			return;
		} catch (Exception e) {
			// Reached when building the XML or starting the post throws before any callback runs.
			Toast.makeText(getContext(), "获取预支付信息失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	// 构造统一下单请求并签名
	private KsfcWxPayRequest genProductArgs() {
		String nonceStr = genNonceStr();
		getTraceId();

		KsfcWxPayRequest req = new KsfcWxPayRequest();

		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		req.setAppid(APP_ID);
		req.setMch_id(MCH_ID);
		req.setNotify_url(getNotify_url());
		req.setNonce_str(nonceStr);
		req.setBody(getTitle());
		req.setDetail(getDes());
		req.setOut_trade_no(getDingDan());
		req.setTotal_fee(getMoney());

		// Pairs are added in ascending order of their names, because genSign joins them in list
		// order; adding a field out of order changes the signed string. spbill_create_ip and
		// trade_type are not set here, so they take whatever KsfcWxPayRequest holds.
		signParams.add(new BasicNameValuePair("appid", req.getAppid()));
		signParams.add(new BasicNameValuePair("body", req.getBody()));
		signParams.add(new BasicNameValuePair("detail", req.getDetail()));
		signParams.add(new BasicNameValuePair("mch_id", req.getMch_id()));
		signParams.add(new BasicNameValuePair("nonce_str", req.getNonce_str()));
		signParams.add(new BasicNameValuePair("notify_url", req.getNotify_url()));
		signParams
				.add(new BasicNameValuePair("out_trade_no", req.getOut_trade_no()));
		signParams.add(new BasicNameValuePair("spbill_create_ip", req
				.getSpbill_create_ip()));
		signParams.add(new BasicNameValuePair("total_fee", req.getTotal_fee()));
		signParams.add(new BasicNameValuePair("trade_type", req.getTrade_type()));

		String sign = genSign(signParams);
		req.setSign(sign);

		return req;
	}

	private String genSign(final List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		// Example: pairs appid=A and body=B with KEY K give "appid=A&body=B&key=K"; a null value
		// is appended as the text "null".
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(KEY);

		// Bytes use the platform default charset, and the digest from WxMD5 is uppercased.
		return WxMD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
	}

	private String genNonceStr() {
		Random random = new Random();
		// The nonce is the WxMD5 digest of a random integer from 0 to 9999.
		String data = String.valueOf(random.nextInt(10000));
		return WxMD5.getMessageDigest(data.getBytes());
	}

	private long genTimeStamp() {
		// Whole seconds since the epoch; for example, 5000 ms gives 5.
		return System.currentTimeMillis() / 1000;
	}

	private String getTraceId() {
		// 联调排查问题的标识
		return "crestxu_" + genTimeStamp();
	}

	private void sendPayReq(PrepareInfo payInfo) {
		String timeStamp = String.valueOf(genTimeStamp());
		PayReq req = new PayReq();
		req.appId = payInfo.getAppid();
		req.partnerId = payInfo.getMch_id();
		req.prepayId = payInfo.getPrepay_id();
		req.nonceStr = genNonceStr();
		req.timeStamp = timeStamp;

		// Fixed value, also included in the signature below.
		req.packageValue = "Sign=WXPay";

		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		// The signed names differ from the PayReq fields (noncestr, partnerid) and are kept in
		// ascending order; the nonce and timestamp are new, not those of the unified order.
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genSign(signParams);

		// Hands the request to the WeChat SDK; no outcome is handled in this class.
		api.sendReq(req);
	}

}
