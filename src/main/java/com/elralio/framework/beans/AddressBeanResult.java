/*
 * Response holder for one address in datas: contact person, phone, province, city and area names,
 * two address strings and a default flag. Address is Serializable, so it can be passed in an
 * Intent extra or Bundle.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class AddressBeanResult extends KsfcBaseResult {

	private Address datas;

	public Address getDatas() {
		return datas;
	}

	public void setDatas(Address datas) {
		this.datas = datas;
	}

	public static class Address implements Serializable {

		/**
		 * The id is a string set from outside; nothing here creates or checks it.
		 */
		private String id;
		private String contactPeople;
		/**
		 * The phone is held as text, so its format is whatever was set.
		 */
		private String phone;
		private String provinceName;
		private String cityName;
		private String areaName;
		/**
		 * address and addressDetail are separate fields, and nothing here joins them with the
		 * region names.
		 */
		private String address;
		private String addressDetail;
		/**
		 * Kept as an int that reads 0 until set; the class defines no other values for it.
		 */
		private int isDefault;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getContactPeople() {
			return contactPeople;
		}

		public void setContactPeople(String contactPeople) {
			this.contactPeople = contactPeople;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public void setProvinceName(String provinceName) {
			this.provinceName = provinceName;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getAddressDetail() {
			return addressDetail;
		}

		public void setAddressDetail(String addressDetail) {
			this.addressDetail = addressDetail;
		}

		public int getIsDefault() {
			return isDefault;
		}

		public void setIsDefault(int isDefault) {
			this.isDefault = isDefault;
		}
	}
}
