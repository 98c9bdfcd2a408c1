/*
 * Part of the API server stand-in: the travel mall (products, packages, collections, product orders,
 * questions and answers, the product web pages) and the user's addresses.
 */
package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class ProductApi {

	static JSONObject product(ApiServer s, String id) {
		return ApiServer.byId(s.data.getJSONArray("products"), id, "产品不存在");
	}

	/** The product as the caller sees it: with the "collected" flag (isLike) of the logged-in user. */
	static JSONObject view(JSONObject p, JSONObject user) {
		JSONObject v = (JSONObject) p.clone();
		JSONArray collected = user == null ? null : user.getJSONArray("collections");
		v.put("isLike", collected != null && collected.contains(p.getString("id")) ? 1 : 0);
		return v;
	}

	static List<JSONObject> products(ApiServer s, ApiServer.Req req, String city, String keyword) {
		JSONObject user = s.userOf(req);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : s.data.getJSONArray("products")) {
			JSONObject p = (JSONObject) o;
			if ((city.isEmpty() || city.equals(p.getString("startAddr")))
					&& (keyword.isEmpty() || p.getString("productName").contains(keyword)
							|| p.getString("lableNames").contains(keyword))) {
				list.add(view(p, user));
			}
		}
		return list;
	}

	static JSONObject packageOf(ApiServer s, String id) {
		return ApiServer.byId(s.data.getJSONArray("packages"), id, "套餐不存在");
	}

	static JSONArray mine(JSONObject user, String key) {
		JSONArray list = user.getJSONArray(key);
		if (list == null) {
			list = new JSONArray();
			user.put(key, list);
		}
		return list;
	}

	/** Creates a product order priced from the chosen packages and numbers (or the product price per traveller). */
	static JSONObject order(ApiServer s, ApiServer.Req req, int kind) {
		JSONObject p = product(s, req.p("productId"));
		BigDecimal money = BigDecimal.ZERO;
		int count = 0;
		if (req.p("packageIds").isEmpty()) {
			count = req.p("passengerIds").split(",").length;
			money = new BigDecimal(p.getString("currentPrice")).multiply(new BigDecimal(count));
		} else {
			String[] ids = req.p("packageIds").split(",");
			String[] nums = req.p("packageNums").split(",");
			for (int i = 0; i < ids.length; i++) {
				JSONObject pk = packageOf(s, ids[i]);
				int n = Integer.parseInt(nums[i]);
				if (n > pk.getIntValue("purchaseNum")) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, pk.getString("packageName") + "剩余数量不足");
				}
				money = money.add(new BigDecimal(pk.getString("packagePrice")).multiply(new BigDecimal(n)));
				count += n;
			}
		}
		if (kind != 3 && req.p("passengerIds").split(",").length != count) {
			throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "选择旅客人数和份数不一致");
		}
		JSONObject address = null;
		if (kind == 3) {
			for (Object a : mine(req.user, "addresses")) {
				if (((JSONObject) a).getString("id").equals(req.p("addressId"))) {
					address = (JSONObject) a;
				}
			}
			if (address == null) {
				throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "请选择地址");
			}
		}
		String id = s.newId();
		JSONObject o = new JSONObject(true);
		o.put("id", id);
		o.put("orderNo", "CP" + id);
		o.put("kind", "product");
		o.put("userId", req.user.getString("userId"));
		o.put("productId", p.getString("id"));
		o.put("productNo", p.getString("productNo"));
		o.put("productName", p.getString("productName"));
		o.put("orderTitle", p.getString("productName"));
		o.put("productType", p.getIntValue("productType"));
		o.put("route", p.getString("route"));
		o.put("tourismLine", p.getString("route"));
		o.put("startTime", p.getString("startTime"));
		o.put("signUpNum", count);
		o.put("money", money.doubleValue());
		o.put("status", 1);
		o.put("orderType", kind);
		o.put("passengerIds", req.p("passengerIds"));
		o.put("packageIds", req.p("packageIds"));
		o.put("packageNums", req.p("packageNums"));
		o.put("address", address);
		o.put("createDate", BlackCardApi.now());
		s.orders.put(o.getString("orderNo"), o);
		p.put(kind == 3 ? "supportNum" : "signUpNum", p.getIntValue(kind == 3 ? "supportNum" : "signUpNum") + count);
		JSONObject d = new JSONObject();
		d.put("orderNo", o.getString("orderNo"));
		d.put("money", money.doubleValue());
		return d;
	}

	static String page(ApiServer s, String path, ApiServer.Req req) {
		JSONObject item;
		if (path.endsWith("/packageDesc")) {
			item = packageOf(s, req.p("packageId"));
			return html(item.getString("packageName"), item.getString("packageDesc") + "<p>" + item.getString("serviceContent"));
		}
		item = product(s, req.p("productId"));
		return html(item.getString("productName"), "线路: " + item.getString("route") + "<p>出发: "
				+ item.getString("startTime") + "<p>价格: ￥" + item.getString("currentPrice"));
	}

	static String html(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
				+ body + "</p></body></html>";
	}

	static void install(final ApiServer s) {
		byte[][] pictures = { ApiServer.resource("/product1.png"), ApiServer.resource("/product2.png"),
				ApiServer.resource("/product3.png") };
		int served = 0;
		for (Object o : s.data.getJSONArray("products")) {
			for (String img : ((JSONObject) o).getString("productImgs").split("\\|")) {
				if (!img.isEmpty()) {
					// Each product image path gets one of three bundled pictures in turn, so a
					// picture need not match its product.
					s.serve(img, pictures[served++ % pictures.length]);
				}
			}
		}
		s.route("/heika/open/product/getIndexProductList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return ApiServer.page(req, products(s, req, req.p("startAddr"), ""));
			}
		});
		s.route("/heika/open/product/getProductList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return ApiServer.page(req, products(s, req, req.p("startAddr"), req.p("keyWord")));
			}
		});
		s.route("/heika/open/product/getProduct", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return view(product(s, req.p("productId")), s.userOf(req));
			}
		});
		s.route("/heika/open/product/getPackageList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONArray rows = new JSONArray();
				for (Object o : s.data.getJSONArray("packages")) {
					JSONObject pk = (JSONObject) o;
					if (pk.getString("productId").equals(req.p("productId"))
							&& pk.getString("packageType").equals(req.p("packageType"))) {
						rows.add(pk);
					}
				}
				return UserApi.rows(rows);
			}
		});
		s.route("/heika/notOpen/collection/putCollection", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONArray mine = mine(req.user, "collections");
				if (!mine.contains(product(s, req.p("productId")).getString("id"))) {
					mine.add(req.p("productId"));
				}
				return null;
			}
		});
		s.route("/heika/notOpen/collection/cancelCollection", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				mine(req.user, "collections").remove(req.p("productId"));
				return null;
			}
		});
		s.route("/heika/notOpen/order/putStandardOrder", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return order(s, req, 1);
			}
		});
		s.route("/heika/notOpen/order/putSignUpOrder", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return order(s, req, 2);
			}
		});
		s.route("/heika/notOpen/order/putSupportOrder", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return order(s, req, 3);
			}
		});
		s.route("/heika/open/problem/getProblemList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				List<Object> list = new ArrayList<Object>();
				for (Object o : s.data.getJSONArray("problems")) {
					if (((JSONObject) o).getString("productId").equals(req.p("productId"))) {
						list.add(0, o);
					}
				}
				return ApiServer.page(req, list);
			}
		});
		s.route("/heika/open/problem/getProblemDetailList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				List<Object> list = new ArrayList<Object>();
				for (Object o : s.data.getJSONArray("problemReplies")) {
					if (((JSONObject) o).getString("problemId").equals(req.p("problemId"))) {
						list.add(o);
					}
				}
				return ApiServer.page(req, list);
			}
		});
		s.route("/heika/notOpen/problem/putProblem", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				if (req.p("content").isEmpty()) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "请输入内容");
				}
				JSONObject q = new JSONObject(true);
				q.put("id", s.newId());
				q.put("productId", product(s, req.p("productId")).getString("id"));
				q.put("userId", req.user.getString("userId"));
				q.put("nickName", req.user.getString("nickName"));
				q.put("photo", req.user.getString("photo"));
				q.put("content", req.p("content"));
				q.put("createDate", BlackCardApi.now());
				s.data.getJSONArray("problems").add(q);
				return null;
			}
		});
		s.route("/heika/notOpen/problem/putProblemDetail", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				if (req.p("content").isEmpty()) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "请输入内容");
				}
				JSONObject r = new JSONObject(true);
				r.put("id", s.newId());
				r.put("problemId", req.p("problemId"));
				r.put("answerId", req.user.getString("userId"));
				r.put("answerName", req.user.getString("nickName"));
				r.put("answerObjectName", req.p("answerObjectName"));
				r.put("content", req.p("content"));
				r.put("createDate", BlackCardApi.now());
				s.data.getJSONArray("problemReplies").add(r);
				return null;
			}
		});
		AddressApi.install(s);
	}
}
