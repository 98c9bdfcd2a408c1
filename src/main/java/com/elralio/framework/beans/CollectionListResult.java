/*
 * Response holder whose datas is a paged list of Collection rows. Each row names a product by id
 * and name and adds an image string, start address, publisher, end time and label names.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class CollectionListResult extends KsfcBaseResult {

	private BaseListData<Collection> datas;

	public BaseListData<Collection> getDatas() {
		return datas;
	}

	public void setDatas(BaseListData<Collection> datas) {
		this.datas = datas;
	}

	/**
	 * Serializable, so a row can be passed in an Intent extra; every field is null until set.
	 */
	public static class Collection implements Serializable {

		/**
		 * id and productId are separate strings, and nothing here relates one to the other.
		 */
		private String id;
		private String productId;
		private String productName;
		private String productSkeImg;
		private String startAddr;
		private String publisher;
		/**
		 * endTime is plain text, not a parsed date, so comparing times needs parsing first.
		 */
		private String endTime;
		/**
		 * lableNames is a single string, not a list; the class does no splitting.
		 */
		private String lableNames;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public String getProductSkeImg() {
			return productSkeImg;
		}

		public void setProductSkeImg(String productSkeImg) {
			this.productSkeImg = productSkeImg;
		}

		public String getStartAddr() {
			return startAddr;
		}

		public void setStartAddr(String startAddr) {
			this.startAddr = startAddr;
		}

		public String getPublisher() {
			return publisher;
		}

		public void setPublisher(String publisher) {
			this.publisher = publisher;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getLableNames() {
			return lableNames;
		}

		public void setLableNames(String lableNames) {
			this.lableNames = lableNames;
		}
	}
}
