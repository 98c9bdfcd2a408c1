/*
 * Response wrapper for a list of Reply beans. Each carries a problemId, the answerer's id and
 * name, an answerObjectName, the text and a creation date. Code and message are inherited from
 * KsfcBaseResult.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class ProdQReplyResult extends KsfcBaseResult {

	private BaseListData<Reply> datas;

	public BaseListData<Reply> getDatas() {
		return datas;
	}

	public void setDatas(BaseListData<Reply> datas) {
		this.datas = datas;
	}

	public static class Reply implements Serializable {

		private String id;
		/**
		 * Every field is a string, including createDate. No ordering or grouping by problemId is
		 * done here.
		 */
		private String problemId;
		/**
		 * answerId and answerName describe one answerer but are set separately, so a caller
		 * changing one must change the other.
		 */
		private String answerId;
		private String answerName;
		private String answerObjectName;
		private String content;
		private String createDate;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getProblemId() {
			return problemId;
		}

		public void setProblemId(String problemId) {
			this.problemId = problemId;
		}

		public String getAnswerId() {
			return answerId;
		}

		public void setAnswerId(String answerId) {
			this.answerId = answerId;
		}

		public String getAnswerName() {
			return answerName;
		}

		public void setAnswerName(String answerName) {
			this.answerName = answerName;
		}

		public String getAnswerObjectName() {
			return answerObjectName;
		}

		public void setAnswerObjectName(String answerObjectName) {
			this.answerObjectName = answerObjectName;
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
