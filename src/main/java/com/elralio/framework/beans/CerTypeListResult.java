/*
 * Response holder whose datas is a paged list of certificate types, each pairing a type string
 * with a name.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class CerTypeListResult extends KsfcBaseResult {

	private BaseListData<CerType> datas;

	public BaseListData<CerType> getDatas() {
		return datas;
	}

	public void setDatas(BaseListData<CerType> datas) {
		this.datas = datas;
	}

	/**
	 * Serializable, so a selected entry can be passed in an Intent extra; both strings are null
	 * until set.
	 */
	public static class CerType implements Serializable {

		private String certificateType;
		private String certificateName;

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
	}
}
