/*
 * Part of the API server stand-in: pay passwords and payments (balance, and the pay requests that the
 * Alipay and WeChat billing stand-ins then answer unpaid).
 */
package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

class PayApi {

	/** An unpaid order of the user, or an error. */
	static JSONObject unpaid(ApiServer s, ApiServer.Req req) {
		JSONObject order = s.orders.get(req.p("orderNo"));
		if (order == null || !order.getString("userId").equals(req.user.getString("userId"))) {
			throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "订单不存在");
		}
		if (order.getIntValue("status") != 1) {
			throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "订单不是待支付状态");
		}
		return order;
	}

	static void checkPayPassword(JSONObject user, String pwd) {
		if (user.getString("payPassword") == null) {
			throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "请先设置支付密码");
		}
		if (!user.getString("payPassword").equals(pwd)) {
			throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "支付密码错误");
		}
	}

	/** Changes the balance by delta and records it (type 1 out, 2 in). */
	static void changeBalance(JSONObject user, BigDecimal delta) {
		BigDecimal balance = new BigDecimal(user.getString("accountBalance")).add(delta);
		if (balance.signum() < 0) {
			throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "余额不足");
		}
		user.put("accountBalance", balance.setScale(2).toPlainString());
		JSONArray records = user.getJSONArray("records");
		if (records == null) {
			records = new JSONArray();
			user.put("records", records);
		}
		JSONObject r = new JSONObject(true);
		r.put("changeNum", delta.abs().setScale(2).toPlainString());
		r.put("time", BlackCardApi.now());
		r.put("type", delta.signum() < 0 ? 1 : 2);
		records.add(0, r);
	}

	static void setPayPassword(JSONObject user, String pwd) {
		if (!pwd.matches("\\d{6}")) {
			throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "支付密码应为6位数字");
		}
		user.put("payPassword", pwd);
		user.put("isSetPayPassword", 1);
	}

	static void install(final ApiServer s) {
		s.route("/heika/notOpen/pay/balancePay", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONObject order = unpaid(s, req);
				checkPayPassword(req.user, req.p("payPassword"));
				changeBalance(req.user, new BigDecimal(order.getString("money")).negate());
				order.put("status", 2);
				if ("card".equals(order.getString("kind"))) {
					BlackCardApi.makeMember(req.user, BlackCardApi.level(s, order.getString("levelId")),
							order.getString("cardNumber"));
				}
				return null;
			}
		});
		s.route("/heika/notOpen/pay/alipay", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONObject order = unpaid(s, req);
				// The order string has no sign or sign_type field, which a real Alipay
				// mobile.securitypay.pay order string carries.
				return "partner=\"2088000000000000\"&out_trade_no=\"" + order.getString("orderNo")
						+ "\"&subject=\"" + order.getString("orderName") + "\"&total_fee=\"" + order.getString("money")
						+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
			}
		});
		s.route("/heika/notOpen/pay/wxpay", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONObject order = unpaid(s, req);
				JSONObject d = new JSONObject(true);
				d.put("appid", "wx0000000000000000");
				d.put("parenterid", "1000000000");
				d.put("prepayid", "wx" + order.getString("orderNo"));
				d.put("prepayKey", "");
				return d;
			}
		});
		s.route("/heika/notOpen/user/setPayPwd", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				setPayPassword(req.user, req.p("payPassword"));
				return null;
			}
		});
		s.route("/heika/notOpen/user/modifyPayPwd", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				if (!req.p("oldPayPwd").equals(req.user.getString("payPassword"))) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "原支付密码错误");
				}
				setPayPassword(req.user, req.p("newPayPwd"));
				return null;
			}
		});
		s.route("/heika/notOpen/user/resetPayPwd", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				UserApi.checkCode(req, "resetPayPwd");
				UserApi.codes.remove("resetPayPwd" + req.p("loginName"));
				setPayPassword(req.user, req.p("payPassword"));
				return null;
			}
		});
	}
}
