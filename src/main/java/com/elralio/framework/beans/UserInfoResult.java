/*
 * Response wrapper with a public datas field of UserInfo; the accessors are named getData and
 * setData, so bean tools see a data property while field access sees datas.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

public class UserInfoResult extends KsfcBaseResult {

	public UserInfo datas;

	public UserInfo getData() {
		return datas;
	}

	public void setData(UserInfo data) {
		this.datas = data;
	}
}
