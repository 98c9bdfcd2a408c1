/*
 * Response holder whose datas wraps one invite code string in a Serializable InviteCode.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class InviteCodeResult extends KsfcBaseResult {

	private InviteCode datas;

	public InviteCode getDatas() {
		return datas;
	}

	public void setDatas(InviteCode datas) {
		this.datas = datas;
	}

	public static class InviteCode implements Serializable {

		/**
		 * Null until set; the class does no formatting or checking of the code.
		 */
		private String userInviteCode;

		public String getUserInviteCode() {
			return userInviteCode;
		}

		public void setUserInviteCode(String userInviteCode) {
			this.userInviteCode = userInviteCode;
		}
	}
}
