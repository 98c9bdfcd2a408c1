/*
 * Response holder whose datas payload is a paged list of AboutUS rows, each with a single context
 * string.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

public class AboutUsResult extends KsfcBaseResult {

	private Data datas;

	public Data getDatas() {
		return datas;
	}

	public void setDatas(Data datas) {
		this.datas = datas;
	}

	/**
	 * Takes total and rows from BaseListData, with AboutUS as the row type.
	 */
	public static class Data extends BaseListData<Data.AboutUS> {

		public static class AboutUS {

			private String context;

			public String getContext() {
				return context;
			}

			public void setContext(String context) {
				this.context = context;
			}
		}
	}
}
