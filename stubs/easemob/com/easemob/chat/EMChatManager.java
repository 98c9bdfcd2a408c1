/*
 * Stand-in for the Easemob chat SDK (com.easemob), whose chat server cannot be reached here.
 * Login and one conversation per user are kept in memory; no reply is made up.
 */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMError;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	private String currentUser;
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** Logs in; an empty user name or password is refused. */
	public void login(String userName, String password, EMCallBack callback) {
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			callback.onError(EMError.INVALID_PASSWORD_USERNAME, "用户名或密码为空");
			return;
		}
		synchronized (this) {
			if (!userName.equals(currentUser)) {
				conversations.clear();
			}
			currentUser = userName;
		}
		callback.onSuccess();
	}

	public synchronized void logout(EMCallBack callback) {
		currentUser = null;
		conversations.clear();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized EMConversation getConversation(String userName) {
		EMConversation c = conversations.get(userName);
		if (c == null) {
			c = new EMConversation();
			conversations.put(userName, c);
		}
		return c;
	}

	/** Sends a message into its conversation; refused when nobody is logged in. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		synchronized (this) {
			if (currentUser == null) {
				callback.onError(EMError.NOT_LOGIN, "未登录");
				return;
			}
			message.setFrom(currentUser);
			getConversation(message.getTo()).addMessage(message);
		}
		callback.onSuccess();
	}
}
