/*
 * Part of the API server stand-in: the Mine tab (product orders, collections, travellers, certificate
 * types, messages).
 */
package apistub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class MineApi {

	static final String[] STATUS = { "", "待支付", "已支付", "已取消" };

	static JSONObject view(JSONObject order) {
		JSONObject v = (JSONObject) order.clone();
		v.put("statusString", STATUS[order.getIntValue("status")]);
		return v;
	}

	/** The user's order of a kind by its id. */
	static JSONObject order(ApiServer s, ApiServer.Req req, String id) {
		for (JSONObject o : s.orders.values()) {
			if (id.equals(o.getString("id")) && o.getString("userId").equals(req.user.getString("userId"))) {
				return o;
			}
		}
		throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "订单不存在");
	}

	static JSONObject passenger(ApiServer.Req req, String id) {
		return ApiServer.byId(ProductApi.mine(req.user, "commonUsers"), id, "旅客不存在");
	}

	/** Fills the certificate name from its type. */
	static JSONObject certificate(ApiServer s, JSONObject p) {
		for (Object o : s.data.getJSONArray("certificateTypes")) {
			if (((JSONObject) o).getString("certificateType").equals(p.getString("certificateType"))) {
				p.put("certificateName", ((JSONObject) o).getString("certificateName"));
			}
		}
		return p;
	}

	static void install(final ApiServer s) {
		s.route("/heika/notOpen/order/getOrderList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				List<Object> list = new ArrayList<Object>();
				for (JSONObject o : s.orders.values()) {
					if ("product".equals(o.getString("kind")) && o.getString("userId").equals(req.user.getString("userId"))) {
						list.add(0, view(o));
					}
				}
				return ApiServer.page(req, list);
			}
		});
		s.route("/heika/notOpen/order/getOrderDetail", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return view(order(s, req, req.p("orderId")));
			}
		});
		s.route("/heika/notOpen/order/cancelOrder", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONObject o = order(s, req, req.p("orderId"));
				if (o.getIntValue("status") != 1) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "订单不能取消");
				}
				o.put("status", "kf".equals(o.getString("kind")) ? 4 : 3);
				return null;
			}
		});
		s.route("/heika/notOpen/collection/getCollectionList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				List<Object> list = new ArrayList<Object>();
				for (Object id : ProductApi.mine(req.user, "collections")) {
					JSONObject p = ProductApi.product(s, (String) id);
					JSONObject c = new JSONObject(true);
					c.put("id", p.getString("id"));
					c.put("productId", p.getString("id"));
					c.put("productName", p.getString("productName"));
					c.put("productSkeImg", p.getString("productImgs").split("\\|")[1]);
					c.put("startAddr", p.getString("startAddr"));
					c.put("publisher", p.getString("publisher"));
					c.put("endTime", p.getString("endTime"));
					c.put("lableNames", p.getString("lableNames"));
					list.add(0, c);
				}
				return ApiServer.page(req, list);
			}
		});
		s.route("/heika/notOpen/collection/deleteCollection", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				if (!ProductApi.mine(req.user, "collections").remove(req.p("collectionId"))) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "收藏不存在");
				}
				return null;
			}
		});
		s.route("/heika/notOpen/passenger/updatePassenger", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONObject p = passenger(req, req.p("id"));
				p.putAll(req.params);
				p.remove("token");
				return certificate(s, p);
			}
		});
		s.route("/heika/notOpen/passenger/deletePassenger", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				ProductApi.mine(req.user, "commonUsers").remove(passenger(req, req.p("passengerId")));
				return null;
			}
		});
		s.route("/heika/open/base/getCertificateType", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return UserApi.rows(s.data.getJSONArray("certificateTypes"));
			}
		});
		s.route("/heika/notOpen/base/getMessageList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				List<Object> list = new ArrayList<Object>();
				for (Object o : s.data.getJSONArray("messages")) {
					if (((JSONObject) o).getString("userId").equals(req.user.getString("userId"))) {
						list.add(0, o);
					}
				}
				return ApiServer.page(req, list);
			}
		});
	}
}
