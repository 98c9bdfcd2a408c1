/*
 * Part of the API server stand-in: street photos (posts with pictures), likes and comments.
 */
package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ContentApi {

	static final List<JSONObject> posts = new ArrayList<JSONObject>();

	static JSONObject post(String id) {
		return ApiServer.byId(posts, id, "内容不存在");
	}

	/** A post as the caller sees it: counts and the caller's own "liked" flag. */
	static JSONObject view(JSONObject p, JSONObject user) {
		JSONObject v = (JSONObject) p.clone();
		JSONArray likes = p.getJSONArray("likes");
		v.remove("likes");
		v.remove("comments");
		v.put("likeNum", likes.size());
		v.put("commentNum", p.getJSONArray("comments").size());
		v.put("isLike", user != null && likes.contains(user.getString("userId")) ? 1 : 0);
		return v;
	}

	static JSONObject list(ApiServer.Req req, JSONObject user, String onlyUserId) {
		List<Object> rows = new ArrayList<Object>();
		for (JSONObject p : posts) {
			if (onlyUserId == null || onlyUserId.equals(p.getString("userId"))) {
				rows.add(0, view(p, user));
			}
		}
		return ApiServer.page(req, rows);
	}

	static void install(final ApiServer s) {
		s.route("/heika/open/content/getContentList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return list(req, s.userOf(req), null);
			}
		});
		s.route("/heika/notOpen/content/getMyContentList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return list(req, req.user, req.user.getString("userId"));
			}
		});
		s.route("/heika/notOpen/content/putContent", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				if (req.p("content").isEmpty() && req.files.isEmpty()) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "请输入内容");
				}
				JSONObject p = new JSONObject(true);
				p.put("id", s.newId());
				p.put("userId", req.user.getString("userId"));
				p.put("nickName", req.user.getString("nickName"));
				p.put("photo", req.user.getString("photo"));
				p.put("content", req.p("content"));
				JSONArray imgs = new JSONArray();
				for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
					String path = "/heika/upload/street/" + s.newId() + ".jpg";
					s.serve(path, f.getValue());
					imgs.add(path);
				}
				p.put("imgList", imgs);
				p.put("publishTime", BlackCardApi.now());
				p.put("likes", new JSONArray());
				p.put("comments", new JSONArray());
				posts.add(p);
				return view(p, req.user);
			}
		});
		s.route("/heika/notOpen/like/putLike", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				JSONArray likes = post(req.p("contentId")).getJSONArray("likes");
				if (likes.contains(req.user.getString("userId"))) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "您已经赞过了");
				}
				likes.add(req.user.getString("userId"));
				return null;
			}
		});
		s.route("/heika/notOpen/like/cancelLike", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				if (!post(req.p("contentId")).getJSONArray("likes").remove(req.user.getString("userId"))) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "您还没有赞过");
				}
				return null;
			}
		});
		s.route("/heika/open/comment/getCommentList", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				return ApiServer.page(req, post(req.p("contentId")).getJSONArray("comments"));
			}
		});
		s.route("/heika/notOpen/comment/putComment", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				if (req.p("content").isEmpty()) {
					throw new ApiServer.ApiError(ApiServer.PARAM_ERROR, "请输入评论内容");
				}
				JSONObject p = post(req.p("contentId"));
				JSONObject c = new JSONObject(true);
				c.put("id", s.newId());
				c.put("nickName", req.user.getString("nickName"));
				c.put("content", req.p("content"));
				c.put("createDate", BlackCardApi.now());
				p.getJSONArray("comments").add(c);
				return view(p, req.user);
			}
		});
	}
}
