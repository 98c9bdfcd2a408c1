/*
 * Response holder whose datas is a paged list of banks, each holding only an id and a name.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class BankListResult extends KsfcBaseResult {

	private BaseListData<Bank> datas;

	public BaseListData<Bank> getDatas() {
		return datas;
	}

	public void setDatas(BaseListData<Bank> datas) {
		this.datas = datas;
	}

	/**
	 * Serializable, so a bank can be passed in an Intent extra; both fields are null until set.
	 */
	public static class Bank implements Serializable {

		private String id;
		private String bankName;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getBankName() {
			return bankName;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}
	}
}
