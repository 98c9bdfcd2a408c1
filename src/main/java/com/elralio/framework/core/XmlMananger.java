/*
 * Turns a flat XML document into a bean. Each element's name is matched to a declared field of the
 * target class, and the element's text is assigned to that field.
 */
package com.elralio.framework.core;

import android.util.Xml;

import com.elralio.framework.core.download.KsfcFrameworkException;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Field;

/**
 * 简单XML（<xml><字段>值</字段>...</xml>）转Bean：按字段名赋值
 */
public class XmlMananger {

	private static XmlMananger INSTANCE = new XmlMananger();

	public static XmlMananger getInstance() {
		return INSTANCE;
	}

	/**
	 * Each matched field must be a String, because the text is assigned as is. A field of another
	 * type makes Field.set throw, which surfaces as KsfcFrameworkException. cls needs an
	 * accessible no-arg constructor.
	 */
	public <T> T xmlToBean(String xml, Class<T> cls) throws KsfcFrameworkException {
		try {
			T bean = cls.newInstance();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			String name = null;
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				// name tracks the innermost open tag. The closing tag resets it, so whitespace
				// between elements is not assigned to any field.
				if (type == XmlPullParser.START_TAG) {
					name = parser.getName();
				} else if (type == XmlPullParser.TEXT && name != null) {
					try {
						// getDeclaredField finds only fields declared on cls itself, not inherited
						// ones.
						Field f = cls.getDeclaredField(name);
						f.setAccessible(true);
						f.set(bean, parser.getText());
					} catch (NoSuchFieldException e) {
						// 忽略Bean中没有的字段
					}
				} else if (type == XmlPullParser.END_TAG) {
					name = null;
				}
			}
			return bean;
		} catch (Exception e) {
			// Any failure, including parser errors and a missing constructor, is wrapped in
			// KsfcFrameworkException.
			throw new KsfcFrameworkException(e);
		}
	}
}
