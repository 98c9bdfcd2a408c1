/*
 * Response holder whose datas is a paged list of CarNum rows, each with an id, a card number, an
 * int type and a money amount.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class CarNumResult extends KsfcBaseResult {

	private BaseListData<CarNum> datas;

	public BaseListData<CarNum> getDatas() {
		return datas;
	}

	public void setDatas(BaseListData<CarNum> datas) {
		this.datas = datas;
	}

	public static class CarNum implements Serializable {

		private String id;
		private String cardNumber;
		private int type;
		/**
		 * Unlike the string amounts in the order beans, money here is a double that reads 0.0
		 * until set.
		 */
		private double money;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCardNumber() {
			return cardNumber;
		}

		public void setCardNumber(String cardNumber) {
			this.cardNumber = cardNumber;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public double getMoney() {
			return money;
		}

		public void setMoney(double money) {
			this.money = money;
		}
	}
}
