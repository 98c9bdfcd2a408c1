/*
 * Formats millisecond timestamps as relative time or dates. Input must be numeric text for
 * getTimeState; timestamp2YMD also accepts date text.
 */
package com.elralio.framework.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * 毫秒时间戳转为相对时间：刚刚、N分钟前、N小时前、N天前，更早按format（默认yyyy-MM-dd）
	 */
	public static String getTimeState(String timestamp, String format) {
		long time = Long.parseLong(timestamp);
		long diff = System.currentTimeMillis() - time;
		// A timestamp in the future gives a negative diff and also lands here.
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			// Integer division floors: 90 minutes is 5400000 ms, giving 1 hour in the next branch
			// and never "90分钟前".
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		} else if (diff < 7 * 24 * 60 * 60 * 1000L) {
			return diff / (24 * 60 * 60 * 1000L) + "天前";
		}
		// Seven days or older falls through to an absolute date; an empty or null format uses
		// yyyy-MM-dd.
		return new SimpleDateFormat(TextUtils.isEmpty(format) ? "yyyy-MM-dd" : format).format(new Date(time));
	}

	/**
	 * 时间戳（毫秒）或日期时间文本转为yyyy-MM-dd
	 */
	public static String timestamp2YMD(String timestamp) {
		if (TextUtils.isEmpty(timestamp)) {
			return "";
		}
		// All-digit text is read as milliseconds; anything else is treated as date text.
		if (timestamp.matches("\\d+")) {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(timestamp)));
		}
		// Longer text is cut to its first 10 characters, the yyyy-MM-dd part of a date-time
		// string.
		return timestamp.length() > 10 ? timestamp.substring(0, 10) : timestamp;
	}
}
