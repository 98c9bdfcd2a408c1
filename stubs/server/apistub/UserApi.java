/*
 * Part of the API server stand-in: accounts and login.
 */
package apistub;

import com.alibaba.fastjson.JSONObject;

class UserApi {

	static void install(final ApiServer s) {
		s.route("/heika/open/user/login", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONObject u = s.findUser("phone", req.p("loginName"));
				if (u == null) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "该手机号未注册");
				}
				if (!u.getString("password").equals(req.p("password"))) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "密码错误");
				}
				s.bind(req, u);
				return view(u);
			}
		});
	}

	/** The user as the app reads it: everything but the passwords. */
	static JSONObject view(JSONObject u) {
		JSONObject v = (JSONObject) u.clone();
		v.remove("password");
		v.remove("payPassword");
		return v;
	}
}
