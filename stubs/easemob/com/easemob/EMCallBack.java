/*
 * Stand-in for the Easemob chat SDK (com.easemob), whose chat server cannot be reached here.
 * Login and one conversation per user are kept in memory; no reply is made up.
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
