/*
 * Runs an Alipay payment through one shared instance. A getInstance overload stores the activity
 * and either a ready order string or a ZFBPayBean, copying partner and seller into static fields.
 * pay() checks for an account on a worker thread and posts the result to mHandler, which then
 * calls startZFBPay. startZFBPay builds and signs the order string if none was supplied, runs
 * PayTask.pay on another thread, and posts the raw result back so the listener gets it on the
 * handler's thread. Activity, bean and partner data are static, so the latest getInstance call
 * applies to every caller.
 */
package com.elralio.framework.lib.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.elralio.framework.lib.pay.zfb.PayResult;
import com.elralio.framework.lib.pay.zfb.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ZFBPayManager {
	private static ZFBPayManager instance = null;
	/**
	 * Set only by the bean overload; the string overload leaves any earlier bean in place.
	 */
	private static ZFBPayBean payBean;
	private static Activity payActivity;
	/**
	 * Kept across getInstance calls, because the same instance is reused.
	 */
	private OnZfbPayListener payListener;

	private ZFBPayManager() {
	}

	static ZFBPayManager getInstance(Activity activity, ZFBPayBean zfbPayBean) {
		payActivity = activity;
		payBean = zfbPayBean;
		// Copied into the public statics that getOrderInfo reads.
		PARTNER = zfbPayBean.PARTNER;
		SELLER = zfbPayBean.SELLER;
		// Double-checked creation, so only the first call constructs the instance.
		if (instance == null) {
			synchronized (ZFBPayManager.class) {
				if (instance == null) {
					instance = new ZFBPayManager();
				}
			}
		}
		// 订单信息需按新的支付信息重新生成
		instance.mPayInfo = null;
		return instance;
	}

	static ZFBPayManager getInstance(Activity activity, String payinfo) {
		payActivity = activity;
		if (instance == null) {
			synchronized (ZFBPayManager.class) {
				if (instance == null) {
					instance = new ZFBPayManager();
				}
			}
		}
		// A non-empty string here makes startZFBPay skip building and signing the order.
		instance.mPayInfo = payinfo;
		return instance;
	}

	public static String PARTNER = "";// 合作伙伴ID
	public static String SELLER = "";// 收款帐号
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private String mPayInfo;

	/**
	 * With no Looper argument, the handler binds to the Looper of the thread that first constructs
	 * the instance, and the callbacks run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// Cleared after each result, so a new payment needs another getInstance call to
				// supply an activity.
				payActivity = null;
				if (payListener != null) {
					payListener.onFinishPay(resultInfo, resultStatus);
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// The payment starts whatever the account check returns; the listener is told only
				// when no account exists.
				boolean exit = (Boolean) msg.obj;
				if (!exit && payListener != null) {
					payListener.onZfbNotExits();
				}
				startZFBPay();
				break;
			}
			default:
				break;
			}
		};
	};

	private void startZFBPay() {
		// Null or empty means the order is built from payBean, which is null if the bean overload
		// was never used.
		if (TextUtils.isEmpty(mPayInfo)) {
			// 订单
			String orderInfo = getOrderInfo(payBean.orderNo,
					payBean.subject, payBean.body, payBean.total_fee);

			// 对订单做RSA 签名
			String sign = sign(orderInfo);
			try {
				// 仅需对sign 做URL编码
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// 完整的符合支付宝参数规范的订单信息
			mPayInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
		}

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(payActivity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(mPayInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Delivers the result to the handler's thread, where PayResult splits it.
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 * @param out_trade_no
	 *            商品订单ID
	 * @param subject
	 *            商品名称
	 * @param body
	 *            商品介绍
	 * @param total_fee
	 *            总价
	 * @return
	 */
	public String getOrderInfo(String out_trade_no, String subject,
			String body, String total_fee) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + total_fee + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + payBean.notify_url + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间，一旦超时，该笔交易就会自动被关闭。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Values go in raw and wrapped in double quotes, with no escaping; for example, PARTNER P
		// and order 1 give partner="P"&seller_id="..."&out_trade_no="1"&...
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号
	 * 
	 */
	public String getOutTradeNo() {
		// Ten characters of MMddHHmmss, then a random int, cut to 15; for example, "0102030405" +
		// "123456789" gives "010203040512345".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signs with the private key of the current payBean.
		return SignUtils.sign(content, payBean.RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	public void pay() {
		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				// The account check runs off the caller's thread; its boolean is posted to
				// mHandler.
				PayTask payTask = new PayTask(payActivity);
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	/**
	 * Replaces any earlier listener; it is called from mHandler's thread.
	 */
	public void setOnZfbPayListener(OnZfbPayListener listener) {
		payListener = listener;
	}

	public interface OnZfbPayListener {
		/**
		 * 未安装支付宝
		 */
		void onZfbNotExits();

		/**
		 * 支付完成
		 * 
		 * @param result
		 * @param resultStatus
		 */
		void onFinishPay(String result, String resultStatus);
	}
}
