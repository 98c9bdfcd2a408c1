/*
 * Part of the API server stand-in: the account centre (user info, membership, logout, version,
 * "about us", invite codes, complaints).
 */
package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Random;

class AccountApi {

	static final JSONArray complaints = new JSONArray();

	static void install(final ApiServer s) {
		JSONObject version = s.data.getJSONObject("version");
		s.serve(version.getString("downLoadUrl"),
				("travelvip " + version.getString("versionNo") + " package").getBytes(StandardCharsets.UTF_8));
		s.serve("/heika/static/logo2.png", ApiServer.blankPng());
		s.route("/heika/notOpen/user/getUserInfo", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return UserApi.view(req.user);
			}
		});
		s.route("/heika/notOpen/userBlackCard/getUserBlackCardDetail", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return req.user.getJSONObject("card");
			}
		});
		s.route("/heika/notOpen/user/logout", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				s.bind(req, null);
				return null;
			}
		});
		s.route("/heika/open/base/getVertion", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return s.data.getJSONObject("version");
			}
		});
		s.route("/heika/open/base/getContextList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONObject about = new JSONObject();
				about.put("context", s.data.getString("aboutUs"));
				JSONArray rows = new JSONArray();
				rows.add(about);
				return UserApi.rows(rows);
			}
		});
		s.route("/heika/notOpen/userBlackCard/getInviteCode", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				String code = req.user.getString("userInviteCode");
				if (code == null || code.isEmpty()) {
					String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
					StringBuilder sb = new StringBuilder();
					for (Random r = new Random(); sb.length() < 6; ) {
						sb.append(chars.charAt(r.nextInt(chars.length())));
					}
					code = sb.toString();
					req.user.put("userInviteCode", code);
				}
				JSONObject d = new JSONObject();
				d.put("userInviteCode", code);
				return d;
			}
		});
		s.route("/heika/notOpen/complaint/complaint", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				if (req.p("context").isEmpty()) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "请输入您的意见");
				}
				JSONObject c = new JSONObject(true);
				c.put("userId", req.user.getString("userId"));
				c.put("context", req.p("context"));
				complaints.add(c);
				s.log("complaint from " + req.user.getString("phone") + ": " + req.p("context"));
				return null;
			}
		});
	}
}
