/*
 * Hashes bytes with MD5 and returns the digest as 32 lowercase hex characters, or null if the
 * digest cannot be made.
 */
package com.elralio.framework.lib.pay.weixin;

import java.security.MessageDigest;

/**
 * 微信支付签名用的MD5（小写十六进制）
 */
public class WxMD5 {

	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
