/*
 * Response holder that reuses BlackCardDetailResult.BlackCardDetail as its payload, so bind and
 * detail responses share one card shape.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

public class BindCardResult extends KsfcBaseResult {

	private BlackCardDetailResult.BlackCardDetail datas;

	public BlackCardDetailResult.BlackCardDetail getDatas() {
		return datas;
	}

	public void setDatas(BlackCardDetailResult.BlackCardDetail datas) {
		this.datas = datas;
	}
}
