/*
 * Response wrapper for a list of questions. datas holds Q beans with the asker's user id, nick
 * name, photo, the text and a creation date, all as strings. Code and message come from
 * KsfcBaseResult.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class ProdQResult extends KsfcBaseResult {

	private BaseListData<Q> datas;

	public BaseListData<Q> getDatas() {
		return datas;
	}

	public void setDatas(BaseListData<Q> datas) {
		this.datas = datas;
	}

	/**
	 * Q holds no replies. ProdQReplyResult.Reply carries a problemId field instead.
	 */
	public static class Q implements Serializable {

		private String id;
		private String userId;
		private String nickName;
		/**
		 * photo is a plain string, the form displayImage in KsfcBaseAdapterHelper takes for its
		 * url.
		 */
		private String photo;
		private String content;
		private String createDate;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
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
