/*
 * Part of the API server stand-in: the user's delivery addresses (one default per user).
 */
package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class AddressApi {

	static JSONObject fill(JSONObject a, ApiServer.Req req) {
		for (String k : new String[] { "provinceName", "cityName", "areaName", "phone", "contactPeople" }) {
			a.put(k, req.p(k));
		}
		a.put("addressDetail", req.p("detailedAddress"));
		a.put("address", req.p("provinceName") + req.p("cityName") + req.p("areaName") + req.p("detailedAddress"));
		a.put("isDefault", "1".equals(req.p("isDefault")) ? 1 : 2);
		if (a.getIntValue("isDefault") == 1) {
			for (Object o : ProductApi.mine(req.user, "addresses")) {
				if (o != a) {
					((JSONObject) o).put("isDefault", 2);
				}
			}
		}
		return a;
	}

	static JSONObject find(ApiServer.Req req, String id) {
		return ApiServer.byId(ProductApi.mine(req.user, "addresses"), id, "地址不存在");
	}

	static void install(final ApiServer s) {
		s.route("/heika/notOpen/address/getAddressList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONArray all = ProductApi.mine(req.user, "addresses");
				return ApiServer.page(req, all);
			}
		});
		s.route("/heika/notOpen/address/putAddress", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONObject a = new JSONObject(true);
				a.put("id", s.newId());
				ProductApi.mine(req.user, "addresses").add(a);
				return fill(a, req);
			}
		});
		s.route("/heika/notOpen/address/updateAddress", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return fill(find(req, req.p("id")), req);
			}
		});
		s.route("/heika/notOpen/address/deleteAddress", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				ProductApi.mine(req.user, "addresses").remove(find(req, req.p("addressId")));
				return null;
			}
		});
	}
}
