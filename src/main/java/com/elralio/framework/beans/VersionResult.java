/*
 * Response wrapper whose datas carries version info: a versionNo string, an int versionIdentify
 * and a download link. Code and message come from KsfcBaseResult.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class VersionResult extends KsfcBaseResult {

	private Version datas;

	public Version getDatas() {
		return datas;
	}

	public void setDatas(Version datas) {
		this.datas = datas;
	}

	public static class Version implements Serializable {

		private String versionNo;
		/**
		 * versionIdentify is an int, so versions compare numerically. As strings, versionNo values
		 * compare only character by character, so "10" sorts before "9".
		 */
		private int versionIdentify;
		private String downLoadUrl;

		public String getVersionNo() {
			return versionNo;
		}

		public void setVersionNo(String versionNo) {
			this.versionNo = versionNo;
		}

		public int getVersionIdentify() {
			return versionIdentify;
		}

		public void setVersionIdentify(int versionIdentify) {
			this.versionIdentify = versionIdentify;
		}

		public String getDownLoadUrl() {
			return downLoadUrl;
		}

		public void setDownLoadUrl(String downLoadUrl) {
			this.downLoadUrl = downLoadUrl;
		}
	}
}
