/*
 * Tests how HttpEngine encodes requests, using an echo route on the local API server that records
 * what it receives. A POST must carry text and number params, the client name and device type
 * headers, and an uploaded file unchanged byte for byte. A GET must carry its params in the query
 * with special characters intact.
 */
package com.elralio.framework.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.elralio.framework.ApiTestBase;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIRequest;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.HttpEngine;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import apistub.ApiServer;

public class HttpEngineTest extends ApiTestBase {

	/**
	 * Set by the echo route to the last request it received.
	 */
	private static ApiServer.Req received;

	/**
	 * Registers the echo route, which answers an empty JSON object, and builds a request to it
	 * with the given params.
	 */
	private APIRequest request(APIParams params) {
		server.route("/heika/open/echo", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Req req) {
				received = req;
				return new JSONObject();
			}
		});
		APIRequest r = new APIRequest();
		r.setApi("https://203.0.113.10:8070/heika/open/echo");
		r.setParams(params);
		return r;
	}

	@Test
	public void postSendsParamsHeadersAndFiles() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		byte[] bytes = { 1, 2, 3, 13, 10, 45, 45, 4 };
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(bytes);
		}
		KsfcFramework.getConfig().setClient_Name("android");
		APIParams params = new APIParams();
		params.put("nickName", "小黑");
		params.put("pageNo", 2);
		params.putFile("photoImg", photo.getAbsolutePath());
		APIResponse resp = HttpEngine.getInstance().doPost(request(params));

		assertEquals(1000, resp.getCode());
		assertEquals("小黑", received.params.get("nickName"));
		// Number params arrive as text.
		assertEquals("2", received.params.get("pageNo"));
		assertEquals("android", received.headers.get("clientname"));
		assertEquals("1", received.headers.get("devicetype"));
		assertArrayEquals(bytes, received.files.get("photoImg"));
	}

	@Test
	public void getSendsParamsInQuery() throws Exception {
		APIParams params = new APIParams();
		params.put("city", "上海 & 北京");
		// Spaces and an ampersand in a value must survive query encoding.
		APIResponse resp = HttpEngine.getInstance().doGet(request(params));
		assertEquals(1000, resp.getCode());
		assertEquals("GET", received.method);
		assertEquals("上海 & 北京", received.params.get("city"));
		assertEquals("成功", resp.getMessage());
	}
}
