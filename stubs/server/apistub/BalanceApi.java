/*
 * Part of the API server stand-in: withdrawals, balance records, bank cards and the concierge's
 * service orders.
 */
package apistub;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class BalanceApi {

	static JSONObject card(ApiServer.Req req, String id) {
		return ApiServer.byId(ProductApi.mine(req.user, "bankCards"), id, "银行卡不存在");
	}

	static JSONObject fillCard(JSONObject c, ApiServer.Req req) {
		if (req.p("bankName").isEmpty() || !req.p("bankCarNo").matches("\\d{12,19}")) {
			throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "请输入正确的银行卡号");
		}
		c.put("bankName", req.p("bankName"));
		c.put("bankCarNo", req.p("bankCarNo"));
		return c;
	}

	static void install(final ApiServer s) {
		for (Object o : s.data.getJSONArray("kfOrders")) {
			JSONObject k = (JSONObject) ((JSONObject) o).clone();
			k.put("kind", "kf");
			s.orders.put(k.getString("orderNo"), k);
		}
		s.route("/heika/notOpen/takeMoney/putTakeMoneyOrder", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				BigDecimal amount;
				try {
					amount = new BigDecimal(req.p("takeMoney"));
				} catch (NumberFormatException e) {
					amount = BigDecimal.ZERO;
				}
				if (amount.signum() <= 0) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "请输入有效提现金额");
				}
				PayApi.checkPayPassword(req.user, req.p("payPassword"));
				JSONObject w = new JSONObject(true);
				if (req.p("userBankId").isEmpty()) {
					w.put("bankName", req.p("bankName"));
					w.put("bankNumber", req.p("bankCarNo"));
					w.put("phone", req.p("phone"));
				} else {
					JSONObject c = card(req, req.p("userBankId"));
					w.put("bankName", c.getString("bankName"));
					w.put("bankNumber", c.getString("bankCarNo"));
					w.put("phone", req.user.getString("phone"));
				}
				if (amount.compareTo(new BigDecimal(req.user.getString("accountBalance"))) > 0) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "提现金额不能大于余额");
				}
				PayApi.changeBalance(req.user, amount.negate());
				w.put("takeMoney", amount.setScale(2).toPlainString());
				w.put("takeTime", BlackCardApi.now());
				w.put("status", 1);
				ProductApi.mine(req.user, "withdrawals").add(0, w);
				return null;
			}
		});
		s.route("/heika/notOpen/takeMoney/getTakeMoneyList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return ApiServer.page(req, ProductApi.mine(req.user, "withdrawals"));
			}
		});
		s.route("/heika/notOpen/accountRecord/getAccountRecordList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return ApiServer.page(req, ProductApi.mine(req.user, "records"));
			}
		});
		s.route("/heika/open/base/getBankList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return UserApi.rows(s.data.getJSONArray("banks"));
			}
		});
		s.route("/heika/notOpen/userBank/getUserBankList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return ApiServer.page(req, ProductApi.mine(req.user, "bankCards"));
			}
		});
		s.route("/heika/notOpen/userBank/putUserBank", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONObject c = new JSONObject(true);
				c.put("id", s.newId());
				fillCard(c, req);
				ProductApi.mine(req.user, "bankCards").add(c);
				return c;
			}
		});
		s.route("/heika/notOpen/userBank/updateUserBank", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return fillCard(card(req, req.p("id")), req);
			}
		});
		s.route("/heika/notOpen/userBank/deleteUserBank", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				ProductApi.mine(req.user, "bankCards").remove(card(req, req.p("id")));
				return null;
			}
		});
		s.route("/heika/notOpen/kfOrder/findOrderList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				List<String> statuses = Arrays.asList(req.p("status").split(","));
				List<Object> rows = new ArrayList<Object>();
				for (JSONObject o : s.orders.values()) {
					if ("kf".equals(o.getString("kind")) && o.getString("userId").equals(req.user.getString("userId"))
							&& (req.p("status").isEmpty() || statuses.contains(o.getString("status")))) {
						rows.add(o);
					}
				}
				JSONObject d = new JSONObject();
				d.put("rows", rows);
				d.put("count", rows.size());
				return d;
			}
		});
	}
}
