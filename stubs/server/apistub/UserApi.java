/*
 * Part of the API server stand-in: accounts and login.
 */
package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Registers the account and label routes on the server. sendCode draws a random six-digit code,
 * keeps the latest one for each bizcode plus phone in codes, and writes it to the server log.
 * Register and resetLoginPwd go ahead only when smscode matches that entry, and they remove the
 * entry once every check has passed. Register, reset and login then bind the user to the request
 * and return view, a copy without passwords or labels. saveUserLable keeps the shared labels whose
 * lableId appears in the |-separated lableIds.
 */
class UserApi {

	/** The last code sent to a number, by business ("register", "resetLoginPwd"): bizcode + phone -> code. */
	static final Map<String, String> codes = new HashMap<String, String>();

	static void checkCode(ApiServer.Req req, String bizcode) {
		String sent = codes.get(bizcode + req.p("loginName"));
		if (sent == null || !sent.equals(req.p("smscode"))) {
			throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "验证码错误");
		}
	}

	static void checkPassword(String pwd) {
		if (pwd.length() < 6 || pwd.length() > 16) {
			throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "密码长度应为6-16位");
		}
	}

	static void install(final ApiServer s) {
		s.route("/heika/open/sms/sendCode", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				String phone = req.p("loginName");
				String bizcode = req.p("bizcode");
				if (!phone.matches("1\\d{10}")) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "手机号格式不正确");
				}
				boolean known = s.findUser("phone", phone) != null;
				if ("register".equals(bizcode) && known) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "该手机号已注册");
				}
				if (!"register".equals(bizcode) && !known) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "该手机号未注册");
				}
				String code = String.format("%06d", new Random().nextInt(1000000));
				codes.put(bizcode + phone, code);
				s.log("SMS to " + phone + ": 您的验证码是" + code + "（" + bizcode + "）");
				req.message = "验证码已发送";
				return null;
			}
		});
		s.route("/heika/open/user/register", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				if (s.findUser("phone", req.p("loginName")) != null) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "该手机号已注册");
				}
				checkCode(req, "register");
				checkPassword(req.p("password"));
				if (!req.p("inviteCode").isEmpty() && s.findUser("userInviteCode", req.p("inviteCode")) == null) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "邀请码不存在");
				}
				codes.remove("register" + req.p("loginName"));
				JSONObject u = new JSONObject(true);
				u.put("userId", s.newId());
				u.put("phone", req.p("loginName"));
				u.put("password", req.p("password"));
				u.put("nickName", "");
				u.put("sex", "");
				u.put("photo", "");
				u.put("accountBalance", "0.00");
				u.put("userInviteCode", "");
				u.put("invitedBy", req.p("inviteCode"));
				u.put("isSetPayPassword", 0);
				u.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				s.users.put(u.getString("userId"), u);
				s.bind(req, u);
				return view(u);
			}
		});
		s.route("/heika/open/user/resetLoginPwd", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONObject u = s.findUser("phone", req.p("loginName"));
				if (u == null) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "该手机号未注册");
				}
				checkCode(req, "resetLoginPwd");
				checkPassword(req.p("newPwd"));
				codes.remove("resetLoginPwd" + req.p("loginName"));
				u.put("password", req.p("newPwd"));
				s.bind(req, u);
				return view(u);
			}
		});
		s.route("/heika/open/base/getLableList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return rows(s.data.getJSONArray("labels"));
			}
		});
		s.route("/heika/notOpen/user/getLableByUserId", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONArray mine = req.user.getJSONArray("labels");
				return rows(mine == null ? new JSONArray() : mine);
			}
		});
		s.route("/heika/notOpen/user/saveUserLable", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONArray mine = new JSONArray();
				for (String id : req.p("lableIds").split("\\|")) {
					for (Object o : s.data.getJSONArray("labels")) {
						if (((JSONObject) o).getString("lableId").equals(id)) {
							mine.add(o);
						}
					}
				}
				if (mine.isEmpty()) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "请选择您的标签");
				}
				req.user.put("labels", mine);
				return null;
			}
		});
		s.route("/heika/notOpen/user/updateUserInfo", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				for (String key : new String[] { "nickName", "sex", "birthday", "phone", "email", "age" }) {
					if (!req.p(key).isEmpty()) {
						req.user.put(key, req.p(key));
					}
				}
				byte[] photo = req.files.get("photoImg");
				if (photo != null) {
					String path = "/heika/upload/photo/" + s.newId() + ".jpg";
					s.serve(path, photo);
					req.user.put("photo", path);
				}
				return view(req.user);
			}
		});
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

	/** The user as the app reads it: everything but the passwords and labels. */
	static JSONObject view(JSONObject u) {
		JSONObject v = (JSONObject) u.clone();
		v.remove("password");
		v.remove("payPassword");
		v.remove("labels");
		return v;
	}

	static JSONObject rows(JSONArray list) {
		JSONObject d = new JSONObject();
		d.put("rows", list);
		return d;
	}
}
