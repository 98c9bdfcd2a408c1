/*
 * Mutable holder for client identity values (name, version, meid, push id) and a callback for when
 * login is required. KsfcFramework keeps one instance, which init replaces. Every field starts
 * null, including the listener.
 */
package com.elralio.framework.core;

/**
 * 框架配置
 */
public class FrameworkConfig {

	private String client_Name;
	private String clientVersion;
	private String client_meid;
	private String pushID;
	private OnNeedLoginListener needLoginListener;

	/**
	 * Callback with no arguments. Whoever reads it through getNeedLoginListener must check it for
	 * null, since nothing sets a default.
	 */
	public interface OnNeedLoginListener {
		void onNeedLogin();
	}

	public String getClient_Name() {
		return client_Name;
	}

	public void setClient_Name(String client_Name) {
		this.client_Name = client_Name;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getClient_meid() {
		return client_meid;
	}

	public void setClient_meid(String client_meid) {
		this.client_meid = client_meid;
	}

	public String getPushID() {
		return pushID;
	}

	public void setPushID(String pushID) {
		this.pushID = pushID;
	}

	public OnNeedLoginListener getNeedLoginListener() {
		return needLoginListener;
	}

	public void setNeedLoginListener(OnNeedLoginListener needLoginListener) {
		this.needLoginListener = needLoginListener;
	}
}
