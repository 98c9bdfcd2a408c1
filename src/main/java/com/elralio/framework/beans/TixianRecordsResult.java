/*
 * Response wrapper for a list of TixianRecord entries. Each holds the bank name and number, a
 * phone, takeMoney, takeTime and a status code. Code and message come from KsfcBaseResult.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class TixianRecordsResult extends KsfcBaseResult {

	private BaseListData<TixianRecord> datas;

	public BaseListData<TixianRecord> getDatas() {
		return datas;
	}

	public void setDatas(BaseListData<TixianRecord> datas) {
		this.datas = datas;
	}

	public static class TixianRecord implements Serializable {

		private String bankName;
		/**
		 * bankNumber is stored and returned in full; no masking is applied here.
		 */
		private String bankNumber;
		private String phone;
		/**
		 * takeMoney is a string, unlike the double money fields in other beans, so it must be
		 * parsed before arithmetic.
		 */
		private String takeMoney;
		private String takeTime;
		/**
		 * status is an int code; its meanings are not defined in this class.
		 */
		private int status;

		public String getBankName() {
			return bankName;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}

		public String getBankNumber() {
			return bankNumber;
		}

		public void setBankNumber(String bankNumber) {
			this.bankNumber = bankNumber;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getTakeMoney() {
			return takeMoney;
		}

		public void setTakeMoney(String takeMoney) {
			this.takeMoney = takeMoney;
		}

		public String getTakeTime() {
			return takeTime;
		}

		public void setTakeTime(String takeTime) {
			this.takeTime = takeTime;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
