/*
 * Response holder for a list of orders. Data carries its own count and rows instead of using
 * BaseListData, and each BlackOrder holds ids, a name, an amount, a creation date and a status
 * code.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;
import java.util.List;

public class BlackOrderListResult extends KsfcBaseResult {

	private Data datas;

	public Data getDatas() {
		return datas;
	}

	public void setDatas(Data datas) {
		this.datas = datas;
	}

	public static class Data implements Serializable {

		/**
		 * Set independently of rows and can differ from rows.size(), for example a page of 10 rows
		 * with a count of 25.
		 */
		private int count;
		private List<BlackOrder> rows;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public List<BlackOrder> getRows() {
			return rows;
		}

		public void setRows(List<BlackOrder> rows) {
			this.rows = rows;
		}
	}

	public static class BlackOrder implements Serializable {

		private String orderId;
		private String orderNo;
		private String orderName;
		/**
		 * The amount is a string, so any arithmetic needs parsing first.
		 */
		private String money;
		private String createDate;
		/**
		 * Status is a bare int that reads 0 until set; no meanings for its values are defined
		 * here.
		 */
		private int status;

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public String getOrderName() {
			return orderName;
		}

		public void setOrderName(String orderName) {
			this.orderName = orderName;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
