/*
 * Response wrapper for a list of messages: datas is a BaseListData of MessageBean, and the status
 * code and message are inherited from KsfcBaseResult.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class MessageListResult extends KsfcBaseResult {

	private BaseListData<MessageBean> datas;

	public BaseListData<MessageBean> getDatas() {
		return datas;
	}

	public void setDatas(BaseListData<MessageBean> datas) {
		this.datas = datas;
	}

	/**
	 * One message entry. Every field, including createDate, is a plain string, so any date
	 * formatting or parsing is left to the caller.
	 */
	public static class MessageBean implements Serializable {

		private String id;
		private String title;
		private String content;
		private String createDate;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
	}
}
