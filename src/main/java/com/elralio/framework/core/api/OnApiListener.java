/*
 * Receives the raw body or the failure message from doPostBody in its onFore step.
 */
package com.elralio.framework.core.api;

public interface OnApiListener {
	void onSuccess(String url, String resp);

	void onFail(String url, String msg);
}
