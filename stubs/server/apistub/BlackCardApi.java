/*
 * Part of the API server stand-in: black-card levels, numbers, orders, binding, pay passwords and
 * payments, and the member's family and friends.
 */
package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

class BlackCardApi {

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JSONObject level(ApiServer s, String id) {
		return ApiServer.byId(s.data.getJSONArray("levels"), id, "会籍不存在");
	}

	/** Numbers no live order holds, of a type (1 ordinary, 0 premium; null for both). */
	static List<JSONObject> freeNumbers(ApiServer s, Integer type) {
		List<JSONObject> free = new ArrayList<JSONObject>();
		for (Object o : s.data.getJSONArray("cardNumbers")) {
			JSONObject n = (JSONObject) o;
			if (n.getString("takenBy") == null && (type == null || n.getIntValue("type") == type)) {
				free.add(n);
			}
		}
		return free;
	}

	static List<JSONObject> cardOrders(ApiServer s, JSONObject user) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : s.orders.values()) {
			if ("card".equals(o.getString("kind")) && o.getString("userId").equals(user.getString("userId"))) {
				list.add(o);
			}
		}
		return list;
	}

	/** The user becomes a member of the level. */
	static void makeMember(JSONObject user, JSONObject level, String cardNumber) {
		JSONObject card = new JSONObject(true);
		card.put("cardNumber", cardNumber);
		card.put("cardLevel", level.getString("name"));
		card.put("level", level.getIntValue("level"));
		card.put("levelId", level.getString("id"));
		user.put("card", card);
	}

	static JSONObject commonUsers(JSONObject user) {
		JSONArray list = user.getJSONArray("commonUsers");
		if (list == null) {
			list = new JSONArray();
			user.put("commonUsers", list);
		}
		JSONObject d = new JSONObject();
		d.put("rows", list);
		d.put("total", String.valueOf(list.size()));
		return d;
	}

	static void install(final ApiServer s) {
		s.route("/heika/notOpen/blackCardLevel/getLevelList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return UserApi.rows(s.data.getJSONArray("levels"));
			}
		});
		s.route("/heika/notOpen/base/getCustomNameMoney", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				req.message = String.valueOf(s.data.getDoubleValue("customNameMoney"));
				return null;
			}
		});
		s.route("/heika/notOpen/cardNum/getCardNumList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				if ("2".equals(req.p("type"))) { // a random ordinary number, not priced
					List<JSONObject> free = freeNumbers(s, 1);
					if (free.isEmpty()) {
						throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "暂无可用卡号");
					}
					JSONObject n = (JSONObject) free.get(new Random().nextInt(free.size())).clone();
					n.put("type", 2);
					n.put("money", 0);
					return n;
				}
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject n : freeNumbers(s, req.p("type").isEmpty() ? null : Integer.valueOf(req.p("type")))) {
					if (n.getString("cardNumber").replace(" ", "").contains(req.p("cardNumber").replace(" ", ""))) {
						found.add(n);
					}
				}
				return ApiServer.page(req, found);
			}
		});
		s.route("/heika/notOpen/blackCardOrder/putOrder", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONObject level = level(s, req.p("levelId"));
				double total = level.getDoubleValue("money");
				StringBuilder title = new StringBuilder(level.getString("name")).append("+");
				JSONObject number = null;
				for (Object o : s.data.getJSONArray("cardNumbers")) {
					if (((JSONObject) o).getString("id").equals(req.p("cardNumId"))) {
						number = (JSONObject) o;
					}
				}
				if (number == null || number.getString("takenBy") != null) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "该卡号已被选用，请重新选号");
				}
				if ("2".equals(req.p("cardType"))) {
					title.append("随机号码+");
				} else {
					title.append("选号(").append(number.getString("cardNumber")).append(")+");
					total += number.getDoubleValue("money");
				}
				if ("1".equals(req.p("customFlag"))) {
					title.append("定制姓名=");
					total += s.data.getDoubleValue("customNameMoney");
				} else {
					title.append("不定制姓名=");
				}
				title.append(total);
				JSONObject order = new JSONObject(true);
				String id = s.newId();
				order.put("orderId", id);
				order.put("orderNo", "HK" + id);
				order.put("orderName", title.toString());
				order.put("money", String.valueOf(total));
				order.put("createDate", now());
				order.put("status", 1);
				order.put("kind", "card");
				order.put("userId", req.user.getString("userId"));
				order.put("levelId", level.getString("id"));
				order.put("cardNumber", number.getString("cardNumber"));
				order.put("cardNumId", number.getString("id"));
				number.put("takenBy", id);
				s.orders.put(order.getString("orderNo"), order);
				JSONObject d = new JSONObject();
				d.put("orderNo", order.getString("orderNo"));
				d.put("money", total);
				return d;
			}
		});
		s.route("/heika/notOpen/blackCardOrder/findBlackCardOrderList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONArray rows = new JSONArray();
				for (JSONObject o : cardOrders(s, req.user)) {
					if (req.p("status").equals(o.getString("status"))) {
						rows.add(o);
					}
				}
				JSONObject d = new JSONObject();
				d.put("rows", rows);
				d.put("count", rows.size());
				return d;
			}
		});
		s.route("/heika/notOpen/blackCardOrder/cancelOrder", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				for (JSONObject o : cardOrders(s, req.user)) {
					if (o.getString("orderId").equals(req.p("orderId")) && o.getIntValue("status") == 1) {
						o.put("status", 3);
						for (Object n : s.data.getJSONArray("cardNumbers")) {
							if (o.getString("orderId").equals(((JSONObject) n).getString("takenBy"))) {
								((JSONObject) n).remove("takenBy");
							}
						}
						return null;
					}
				}
				throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "订单不存在或不能取消");
			}
		});
		s.route("/heika/notOpen/userBlackCard/ifBlack", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				if (req.user.getJSONObject("card") != null) {
					return null;
				}
				for (JSONObject o : cardOrders(s, req.user)) {
					if (o.getIntValue("status") == 1) {
						throw new ApiServer.ApiError(1005, "您有未支付的黑卡订单");
					}
				}
				throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "您还不是黑卡会员");
			}
		});
		s.route("/heika/notOpen/userBlackCard/bangdingCard", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				for (Object o : s.data.getJSONArray("cards")) {
					JSONObject card = (JSONObject) o;
					if (card.getString("cardNumber").replace(" ", "").equals(req.p("cardNumber").replace(" ", ""))
							&& card.getString("password").equals(req.p("password"))) {
						if (card.getString("boundBy") != null) {
							throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "该卡已被绑定");
						}
						card.put("boundBy", req.user.getString("userId"));
						makeMember(req.user, level(s, card.getString("levelId")), card.getString("cardNumber"));
						return req.user.getJSONObject("card");
					}
				}
				throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "卡号或密码错误");
			}
		});
		s.route("/heika/notOpen/levelCommonNum/getLevelCommonNum", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				int allowed = level(s, req.p("levelId")).getIntValue("commonNum");
				JSONObject d = new JSONObject();
				d.put("levelId", req.p("levelId"));
				d.put("commonNum", String.valueOf(Math.max(0, allowed - commonUsers(req.user).getJSONArray("rows").size())));
				return d;
			}
		});
		s.route("/heika/notOpen/CommonUser/getCommonUser", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return commonUsers(req.user);
			}
		});
		s.route("/heika/notOpen/CommonUser/putCommonUser", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONObject c = new JSONObject(true);
				c.put("id", s.newId());
				c.put("userId", req.user.getString("userId"));
				c.putAll(req.params);
				c.remove("token");
				commonUsers(req.user).getJSONArray("rows").add(c);
				return MineApi.certificate(s, c);
			}
		});
		PayApi.install(s);
	}
}
