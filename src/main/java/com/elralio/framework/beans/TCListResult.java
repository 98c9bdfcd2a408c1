/*
 * Response wrapper for a paged list of package items: datas is a BaseListData of TC entries. Each
 * TC is a Serializable holder of package details from the server plus a choiceNum field with its
 * own accessors. No field is computed or checked against another; all values are stored and
 * returned as set.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class TCListResult extends KsfcBaseResult {
	private BaseListData<TC> datas;

	public BaseListData<TC> getDatas() {
		return datas;
	}

	public void setDatas(BaseListData<TC> datas) {
		this.datas = datas;
	}

	/**
	 * Serializable so an item can be handed on as a whole object; every field is a plain value
	 * with accessors and no logic.
	 */
	public static class TC implements Serializable {
		private String id;
		/**
		 * surplusNum and purchaseNum are independent ints; nothing in this class keeps one below
		 * or in step with the other.
		 */
		private int surplusNum;
		private int packageType;
		/**
		 * Held as a double, so exact money sums across several packages can pick up floating-point
		 * rounding.
		 */
		private double packagePrice;
		private String packageName;
		private String packageNo;
		/**
		 * Flag-like ints such as isreturnMoney, isPurchase and isMail carry raw values; no meaning
		 * is assigned to them here.
		 */
		private int isreturnMoney;
		private int purchaseNum;
		private int isPurchase;
		private int isMail;
		private String packageDesc;
		private String packageImg;
		private String serviceContent;
		/**
		 * Starts at 0 like any int field and is only changed through setChoiceNum; no bound
		 * against surplusNum is enforced here.
		 */
		private int choiceNum;

		public int getChoiceNum() {
			return choiceNum;
		}

		public void setChoiceNum(int choiceNum) {
			this.choiceNum = choiceNum;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getSurplusNum() {
			return surplusNum;
		}

		public void setSurplusNum(int surplusNum) {
			this.surplusNum = surplusNum;
		}

		public int getPackageType() {
			return packageType;
		}

		public void setPackageType(int packageType) {
			this.packageType = packageType;
		}

		public double getPackagePrice() {
			return packagePrice;
		}

		public void setPackagePrice(double packagePrice) {
			this.packagePrice = packagePrice;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getPackageNo() {
			return packageNo;
		}

		public void setPackageNo(String packageNo) {
			this.packageNo = packageNo;
		}

		public int getIsreturnMoney() {
			return isreturnMoney;
		}

		public void setIsreturnMoney(int isreturnMoney) {
			this.isreturnMoney = isreturnMoney;
		}

		public int getPurchaseNum() {
			return purchaseNum;
		}

		public void setPurchaseNum(int purchaseNum) {
			this.purchaseNum = purchaseNum;
		}

		public int getIsPurchase() {
			return isPurchase;
		}

		public void setIsPurchase(int isPurchase) {
			this.isPurchase = isPurchase;
		}

		public int getIsMail() {
			return isMail;
		}

		public void setIsMail(int isMail) {
			this.isMail = isMail;
		}

		public String getPackageDesc() {
			return packageDesc;
		}

		public void setPackageDesc(String packageDesc) {
			this.packageDesc = packageDesc;
		}

		public String getPackageImg() {
			return packageImg;
		}

		public void setPackageImg(String packageImg) {
			this.packageImg = packageImg;
		}

		public String getServiceContent() {
			return serviceContent;
		}

		public void setServiceContent(String serviceContent) {
			this.serviceContent = serviceContent;
		}
	}
}
