package com.elralio.framework.core;

import com.alibaba.fastjson.JSON;

/**
 * JSON解析
 */
public class JsonMananger {

	public static <T> T jsonToBean(String json, Class<T> cls) {
		return JSON.parseObject(json, cls);
	}

	public static String beanToJson(Object bean) {
		return JSON.toJSONString(bean);
	}
}
