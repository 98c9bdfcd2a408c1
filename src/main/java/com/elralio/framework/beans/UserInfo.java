/*
 * Serializable profile of the signed-in user, which Session stores as JSON in preferences.
 * Identity fields are public, with getters for only some of them. Balance, invite code,
 * pay-password flag and creation date are private, with getters and setters.
 */
package com.elralio.framework.beans;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class UserInfo implements Serializable {

	/**
	 * These six fields are public and have no setters, so they are written directly as fields.
	 * phone, sex and birthday have no getter at all.
	 */
	public String userId;
	public String phone;
	public String nickName;
	public String sex;
	public String photo;
	public String birthday;
	/**
	 * accountBalance is kept as a string, so parse it before arithmetic.
	 */
	private String accountBalance;
	private String userInviteCode;
	/**
	 * isSetPayPassword is an int flag, not a boolean.
	 */
	private int isSetPayPassword;
	private String createDate;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhoto() {
		return photo;
	}

	public String getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}

	public String getUserInviteCode() {
		return userInviteCode;
	}

	public void setUserInviteCode(String userInviteCode) {
		this.userInviteCode = userInviteCode;
	}

	public int getIsSetPayPassword() {
		return isSetPayPassword;
	}

	public void setIsSetPayPassword(int isSetPayPassword) {
		this.isSetPayPassword = isSetPayPassword;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
