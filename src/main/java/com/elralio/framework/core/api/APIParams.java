/*
 * Holds request parameters as a map of form or query values, with side maps for extra values, file
 * paths and headers. The constructor fills default headers from the session preferences and the
 * framework config, so the framework must be set up before any instance is created. HttpEngine
 * sends the map entries as params, the files as multipart parts and the headers as request
 * headers.
 */
package com.elralio.framework.core.api;

import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.util.NLog;

import java.util.HashMap;
import java.util.Set;

public class APIParams extends HashMap<String, Object> {

	private HashMap<String, String> extra = new HashMap<String, String>();

	private HashMap<String, String> files = new HashMap<String, String>();

	private HashMap<String, String> headers = new HashMap<String, String>();

	public static final String HEAD_accessToken = "accessToken";
	public static final String HEAD_client_name = "clientName";
	public static final String HEAD_client_version = "clientVersion";
	public static final String HEAD_client_meid = "clientMeid";
	public static final String HEAD_device_type = "deviceType";

	public static final String HEAD_push_id = "pushId";

	public static final String HEAD_lt = "lt";
	public static final String HEAD_lg = "lg";

	/**
	 * A header whose preference or config value is unset is stored as null.
	 */
	public APIParams() {
		String accessToken = KsfcFramework.getPreferencesManager(
				"session").get("accessToken");
		putHeader(HEAD_accessToken, accessToken);
		putHeader(HEAD_client_name, KsfcFramework.getConfig().getClient_Name());
		putHeader(HEAD_client_version, KsfcFramework.getConfig()
				.getClientVersion());
		putHeader(HEAD_client_meid, KsfcFramework.getConfig().getClient_meid());
		putHeader(HEAD_device_type, "1");

		putHeader(HEAD_push_id, KsfcFramework.getConfig().getPushID());
	}

	/**
	 * 添加文件
	 * 
	 * @param key
	 * @param path
	 */
	public void putFile(String key, String path) {
		// Only the path is stored. HttpEngine.doPost opens it as a File while building the
		// request.
		files.put(key, path);
	}

	/**
	 * 添加参数
	 * 
	 * @param key
	 * @param value
	 */
	public void putExtra(String key, String value) {
		extra.put(key, value);
	}

	/**
	 * 添加Header
	 * 
	 * @param key
	 * @param value
	 */
	public void putHeader(String key, String value) {
		headers.put(key, value);
	}

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	public HashMap<String, String> getExtras() {
		return extra;
	}

	/**
	 * 获取文件
	 * 
	 * @return
	 */
	public HashMap<String, String> getFiles() {
		return files;
	}

	/**
	 * 获取Header
	 * 
	 * @return
	 */
	public HashMap<String, String> getHeaders() {
		// Logs every header with accessToken masked as ***, then returns the live map, so changes
		// made by the caller affect the request.
		Set<String> keys = headers.keySet();
		for (String key : keys) {
			// accessToken不输出到日志
			String value = HEAD_accessToken.equals(key) ? "***" : headers
					.get(key);
			NLog.d("API", "HEADER[" + key + "=" + value
					+ "]");
		}
		return headers;
	}

}
