/*
 * Response carrying a Token with one string token. datas is a public field, unlike other results,
 * which use a getter and setter pair.
 */
package com.elralio.framework.core.api.token;

import com.elralio.framework.core.api.KsfcBaseResult;

public class GetTokenResult extends KsfcBaseResult {

	public Token datas;

	public static class Token {
		private String token;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
	}
}
