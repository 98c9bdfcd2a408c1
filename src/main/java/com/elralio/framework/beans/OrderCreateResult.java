/*
 * Response wrapper carrying the created order's number and amount in datas, with code and message
 * inherited from KsfcBaseResult.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class OrderCreateResult extends KsfcBaseResult {

	private OrderCreate datas;

	public OrderCreate getDatas() {
		return datas;
	}

	public void setDatas(OrderCreate datas) {
		this.datas = datas;
	}

	public static class OrderCreate implements Serializable {

		private String orderNo;
		/**
		 * money is a double, so format it to the needed decimals before showing it.
		 */
		private double money;

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public double getMoney() {
			return money;
		}

		public void setMoney(double money) {
			this.money = money;
		}
	}
}
