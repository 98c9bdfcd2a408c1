/*
 * Converts between JSON text and Java objects with fastjson. Any runtime failure while parsing is
 * rethrown as a checked KsfcFrameworkException, so callers must handle malformed JSON.
 */
package com.elralio.framework.core;

import com.alibaba.fastjson.JSON;
import com.elralio.framework.core.download.KsfcFrameworkException;

/**
 * JSON解析
 */
public class JsonMananger {

	public static <T> T jsonToBean(String json, Class<T> cls) throws KsfcFrameworkException {
		try {
			return JSON.parseObject(json, cls);
		} catch (RuntimeException e) {
			throw new KsfcFrameworkException(e);
		}
	}

	public static String beanToJson(Object bean) {
		return JSON.toJSONString(bean);
	}
}
