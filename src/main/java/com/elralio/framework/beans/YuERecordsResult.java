/*
 * Response wrapper for a list of YuERecord entries, each with a changeNum string, a time string
 * and an int type. Code and message come from KsfcBaseResult.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class YuERecordsResult extends KsfcBaseResult {

	private BaseListData<YuERecord> datas;

	public BaseListData<YuERecord> getDatas() {
		return datas;
	}

	public void setDatas(BaseListData<YuERecord> datas) {
		this.datas = datas;
	}

	public static class YuERecord implements Serializable {

		/**
		 * changeNum is a string, so its sign and format pass through as received. type is an int
		 * code whose meanings are not defined here.
		 */
		private String changeNum;
		private String time;
		private int type;

		public String getChangeNum() {
			return changeNum;
		}

		public void setChangeNum(String changeNum) {
			this.changeNum = changeNum;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
