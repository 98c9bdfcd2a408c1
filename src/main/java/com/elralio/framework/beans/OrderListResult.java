/*
 * Response wrapper for a list of orders. datas holds a BaseListData of Order, and each Order
 * flattens the order, its product and its state into one Serializable bean. Code and message come
 * from KsfcBaseResult.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class OrderListResult extends KsfcBaseResult {

	private BaseListData<Order> datas;

	public BaseListData<Order> getDatas() {
		return datas;
	}

	public void setDatas(BaseListData<Order> datas) {
		this.datas = datas;
	}

	/**
	 * Order keeps both an id and an orderNo, and both a numeric status and a ready-made
	 * statusString. The int fields default to 0 and money to 0.0 when a value is never set.
	 */
	public static class Order implements Serializable {

		private String id;
		private String orderNo;
		private String productNo;
		private String productName;
		/**
		 * productType is an int code whose meanings are not defined here.
		 */
		private int productType;
		private String route;
		/**
		 * startTime and createDate are strings; nothing in this class parses or checks them.
		 */
		private String startTime;
		private int signUpNum;
		private double money;
		/**
		 * status is the numeric code and statusString carries text for the same state. They are
		 * set separately, so a caller that changes one must keep the other in step.
		 */
		private int status;
		private String statusString;
		private String createDate;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public String getProductNo() {
			return productNo;
		}

		public void setProductNo(String productNo) {
			this.productNo = productNo;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public int getProductType() {
			return productType;
		}

		public void setProductType(int productType) {
			this.productType = productType;
		}

		public String getRoute() {
			return route;
		}

		public void setRoute(String route) {
			this.route = route;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public int getSignUpNum() {
			return signUpNum;
		}

		public void setSignUpNum(int signUpNum) {
			this.signUpNum = signUpNum;
		}

		public double getMoney() {
			return money;
		}

		public void setMoney(double money) {
			this.money = money;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getStatusString() {
			return statusString;
		}

		public void setStatusString(String statusString) {
			this.statusString = statusString;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
	}
}
