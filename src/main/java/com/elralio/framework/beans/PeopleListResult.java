/*
 * Response wrapper for a list of passengers. Each is a Serializable bean holding a name in several
 * forms, sex, birthday and an identity document. Code and message come from KsfcBaseResult.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class PeopleListResult extends KsfcBaseResult {

	private BaseListData<Passenger> datas;

	public BaseListData<Passenger> getDatas() {
		return datas;
	}

	public void setDatas(BaseListData<Passenger> datas) {
		this.datas = datas;
	}

	public static class Passenger implements Serializable {

		private String id;
		/**
		 * name is separate from the surnameCn and nameCn pair. Each setter updates only its own
		 * field, so nothing here keeps them consistent.
		 */
		private String name;
		private String surnameCn;
		private String nameCn;
		/**
		 * sex is an int code and birthday a plain string; neither is validated.
		 */
		private int sex;
		private String birthday;
		/**
		 * certificateType, certificateName and certificateNo describe the identity document and
		 * are set independently; nothing checks the number against the type.
		 */
		private String certificateType;
		private String certificateName;
		private String certificateNo;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSurnameCn() {
			return surnameCn;
		}

		public void setSurnameCn(String surnameCn) {
			this.surnameCn = surnameCn;
		}

		public String getNameCn() {
			return nameCn;
		}

		public void setNameCn(String nameCn) {
			this.nameCn = nameCn;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getCertificateType() {
			return certificateType;
		}

		public void setCertificateType(String certificateType) {
			this.certificateType = certificateType;
		}

		public String getCertificateName() {
			return certificateName;
		}

		public void setCertificateName(String certificateName) {
			this.certificateName = certificateName;
		}

		public String getCertificateNo() {
			return certificateNo;
		}

		public void setCertificateNo(String certificateNo) {
			this.certificateNo = certificateNo;
		}
	}
}
