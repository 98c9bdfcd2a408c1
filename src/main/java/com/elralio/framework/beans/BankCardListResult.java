/*
 * Response holder whose datas is a paged BaseListData of bank cards, each with an id, a bank name
 * and a card number string.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class BankCardListResult extends KsfcBaseResult {

	private BaseListData<BankCard> datas;

	public BaseListData<BankCard> getDatas() {
		return datas;
	}

	public void setDatas(BaseListData<BankCard> datas) {
		this.datas = datas;
	}

	/**
	 * Serializable, so a chosen card can travel in an Intent extra; all fields stay null until
	 * set.
	 */
	public static class BankCard implements Serializable {

		private String id;
		private String bankName;
		private String bankCarNo;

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

		public String getBankCarNo() {
			return bankCarNo;
		}

		public void setBankCarNo(String bankCarNo) {
			this.bankCarNo = bankCarNo;
		}
	}
}
