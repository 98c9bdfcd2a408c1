/*
 * Response holder for a list of orders. Data carries a count and rows rather than extending
 * BaseListData. Each KfOrder holds order ids and text, a tour line, a start date, an amount, a
 * goods description and image, a receiver name and address, a creation date and a status code.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;
import java.util.List;

public class KfOrderListResult extends KsfcBaseResult {

	private Data datas;

	public Data getDatas() {
		return datas;
	}

	public void setDatas(Data datas) {
		this.datas = datas;
	}

	public static class Data implements Serializable {

		/**
		 * Set independently of rows, so a count of 25 can arrive with only 10 rows.
		 */
		private int count;
		private List<KfOrder> rows;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public List<KfOrder> getRows() {
			return rows;
		}

		public void setRows(List<KfOrder> rows) {
			this.rows = rows;
		}
	}

	/**
	 * Serializable, so one order can be passed in an Intent extra; every string field stays null
	 * until set.
	 */
	public static class KfOrder implements Serializable {

		private String id;
		private String orderNo;
		private String orderTitle;
		private String orderDesc;
		private String tourismLine;
		/**
		 * Dates here are strings stored as set, so ordering or comparing them needs parsing first.
		 */
		private String startDate;
		/**
		 * The amount is a string, so adding amounts needs parsing; "12.50" stays text until
		 * converted.
		 */
		private String money;
		private String goodsDesc;
		/**
		 * goodsImg is a single string, not a list.
		 */
		private String goodsImg;
		private String receivePeople;
		private String receiveAddress;
		private String createDate;
		/**
		 * Status is a bare int that reads 0 until set; no meanings for its values are defined
		 * here.
		 */
		private int status;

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

		public String getOrderTitle() {
			return orderTitle;
		}

		public void setOrderTitle(String orderTitle) {
			this.orderTitle = orderTitle;
		}

		public String getOrderDesc() {
			return orderDesc;
		}

		public void setOrderDesc(String orderDesc) {
			this.orderDesc = orderDesc;
		}

		public String getTourismLine() {
			return tourismLine;
		}

		public void setTourismLine(String tourismLine) {
			this.tourismLine = tourismLine;
		}

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getGoodsDesc() {
			return goodsDesc;
		}

		public void setGoodsDesc(String goodsDesc) {
			this.goodsDesc = goodsDesc;
		}

		public String getGoodsImg() {
			return goodsImg;
		}

		public void setGoodsImg(String goodsImg) {
			this.goodsImg = goodsImg;
		}

		public String getReceivePeople() {
			return receivePeople;
		}

		public void setReceivePeople(String receivePeople) {
			this.receivePeople = receivePeople;
		}

		public String getReceiveAddress() {
			return receiveAddress;
		}

		public void setReceiveAddress(String receiveAddress) {
			this.receiveAddress = receiveAddress;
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
