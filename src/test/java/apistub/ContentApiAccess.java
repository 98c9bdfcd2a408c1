package apistub;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** Lets tests seed the stand-in's street posts. */
public class ContentApiAccess {

	/**
	 * Returns ContentApi's own list rather than a copy, so changes made here are seen there.
	 */
	public static List<JSONObject> posts() {
		return ContentApi.posts;
	}
}
