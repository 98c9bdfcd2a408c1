/*
 * Stand-in for the Easemob chat SDK (com.easemob), whose chat server cannot be reached here.
 * Login and one conversation per user are kept in memory; no reply is made up.
 */
package com.easemob;

public class EMError {
	public static final int INVALID_PASSWORD_USERNAME = -1005;
	public static final int NOT_LOGIN = -1001;
}
