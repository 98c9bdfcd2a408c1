/*
 * Response wrapper for a paged product list: datas is a BaseListData of Product items, and each
 * Product can carry a list of Ladder price tiers. Product and Ladder are Serializable so they can
 * be passed as whole objects, and ProductDetailResult reuses Product for single-item responses.
 * Apart from plain accessors, the only logic is getStatusString, which turns the numeric
 * productStatus into a display label.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;
import java.util.List;

public class ProductListResult extends KsfcBaseResult {
	private BaseListData<Product> datas;

	public BaseListData<Product> getDatas() {
		return datas;
	}

	public void setDatas(BaseListData<Product> datas) {
		this.datas = datas;
	}

	/**
	 * Serializable product item; its numeric codes other than productStatus are carried as
	 * received and not interpreted in this class.
	 */
	public static class Product implements Serializable {
		/**
		 * Maps productStatus to a Chinese label: 1 sign-up open, 2 sign-up closed, 3 ended, 4
		 * crowdfunding succeeded.
		 */
		public String getStatusString() {
			String status = "";
			switch (productStatus) {
			case 1:
				status = "报名中";
				break;
			case 2:
				status = "截止报名";
				break;
			case 3:
				status = "已结束";
				break;
			case 4:
				status = "众筹成功";
				break;

			// Any other code, including the int default 0 when the field was never set, yields an
			// empty string rather than null.
			default:
				break;
			}
			return status;
		}

		private String productNo;
		private String endAddr;
		private String productImgs;
		/**
		 * Flag-like fields such as frameStatus, productType and isLike are kept as raw ints; no
		 * meaning is assigned to their values here.
		 */
		private int frameStatus;
		/**
		 * Prices are doubles here, while Ladder.price is a String, so comparing a tier with
		 * currentPrice or initialPrice needs a parse first.
		 */
		private double currentPrice;
		private int supportNum;
		private String endTime;
		private String productName;
		private String publisher;
		private int productType;
		private String startTime;
		private String id;
		/**
		 * Tiered prices for the product; may be null when the server omits the list, and the order
		 * is whatever the server sent.
		 */
		private List<Ladder> ladderPriceList;
		private double initialPrice;
		/**
		 * Label names arrive as one string rather than a list, so any splitting is up to the
		 * caller.
		 */
		private String lableNames;
		private String route;
		private String productTitle;
		/**
		 * Read by getStatusString; values outside 1 to 4 give an empty label.
		 */
		private int productStatus;

		/**
		 * Counts kept as ints with no cross-check here, e.g. signUpNum is not limited by maxNum.
		 */
		private int successNum;
		private int maxNum;
		private int signUpNum;
		private int isLike;
		private String startAddr;

		public int getIsLike() {
			return isLike;
		}

		public void setIsLike(int isLike) {
			this.isLike = isLike;
		}

		public String getProductNo() {
			return productNo;
		}

		public void setProductNo(String productNo) {
			this.productNo = productNo;
		}

		public String getStartAddr() {
			return startAddr;
		}

		public void setStartAddr(String startAddr) {
			this.startAddr = startAddr;
		}

		public String getProductImgs() {
			return productImgs;
		}

		public void setProductImgs(String productImgs) {
			this.productImgs = productImgs;
		}

		public int getFrameStatus() {
			return frameStatus;
		}

		public void setFrameStatus(int frameStatus) {
			this.frameStatus = frameStatus;
		}

		public double getCurrentPrice() {
			return currentPrice;
		}

		public void setCurrentPrice(double currentPrice) {
			this.currentPrice = currentPrice;
		}

		public int getSupportNum() {
			return supportNum;
		}

		public void setSupportNum(int supportNum) {
			this.supportNum = supportNum;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getEndAddr() {
			return endAddr;
		}

		public void setEndAddr(String endAddr) {
			this.endAddr = endAddr;
		}

		public String getPublisher() {
			return publisher;
		}

		public void setPublisher(String publisher) {
			this.publisher = publisher;
		}

		public int getProductType() {
			return productType;
		}

		public void setProductType(int productType) {
			this.productType = productType;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public List<Ladder> getLadderPriceList() {
			return ladderPriceList;
		}

		public void setLadderPriceList(List<Ladder> ladderPriceList) {
			this.ladderPriceList = ladderPriceList;
		}

		public String getLableNames() {
			return lableNames;
		}

		public void setLableNames(String lableNames) {
			this.lableNames = lableNames;
		}

		public double getInitialPrice() {
			return initialPrice;
		}

		public void setInitialPrice(double initialPrice) {
			this.initialPrice = initialPrice;
		}

		public int getProductStatus() {
			return productStatus;
		}

		public void setProductStatus(int productStatus) {
			this.productStatus = productStatus;
		}

		public String getRoute() {
			return route;
		}

		public void setRoute(String route) {
			this.route = route;
		}

		public String getProductTitle() {
			return productTitle;
		}

		public void setProductTitle(String productTitle) {
			this.productTitle = productTitle;
		}

		public int getSuccessNum() {
			return successNum;
		}

		public void setSuccessNum(int successNum) {
			this.successNum = successNum;
		}

		public int getMaxNum() {
			return maxNum;
		}

		public void setMaxNum(int maxNum) {
			this.maxNum = maxNum;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public int getSignUpNum() {
			return signUpNum;
		}

		public void setSignUpNum(int signUpNum) {
			this.signUpNum = signUpNum;
		}

		/**
		 * One price tier pairing a price string with a sign-up count; Serializable so it travels
		 * with its Product.
		 */
		public static class Ladder implements Serializable {
			@Override
			public String toString() {
				return "Ladder [price=" + price + ", signUpNum=" + signUpNum
						+ "]";
			}

			/**
			 * Kept as a String, unlike the double prices on Product, so formatting from the server
			 * is preserved untouched.
			 */
			private String price;
			private int signUpNum;

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public int getSignUpNum() {
				return signUpNum;
			}

			public void setSignUpNum(int signUpNum) {
				this.signUpNum = signUpNum;
			}

		}
	}
}
