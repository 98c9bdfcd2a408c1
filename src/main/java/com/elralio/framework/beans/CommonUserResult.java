/*
 * Response wrapper for a paged list of saved common users: datas holds a ConmmonUserList, whose
 * rows are CommonUser records and whose total comes as a string. AddCommonUserResult reuses the
 * nested CommonUser type for a single record, so changing its fields affects both responses.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.util.List;

public class CommonUserResult extends KsfcBaseResult {
	private ConmmonUserList datas;

	public ConmmonUserList getDatas() {
		return datas;
	}

	public void setDatas(ConmmonUserList datas) {
		this.datas = datas;
	}

	/**
	 * Page container; total is kept as a String exactly as received, so callers must parse it
	 * before any arithmetic, and rows may be null when the field is absent.
	 */
	public static class ConmmonUserList {
		private String total;
		private List<CommonUser> rows;

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public List<CommonUser> getRows() {
			return rows;
		}

		public void setRows(List<CommonUser> rows) {
			this.rows = rows;
		}

		/**
		 * One saved user entry; every field, including sex, ID card and phone, is held as a plain
		 * string with no validation or formatting here.
		 */
		public static class CommonUser {
			private String id;
			private String commonUserSex;
			private String commonUserIdCard;
			private String userId;
			private String commonUserPhone;
			private String commonUserName;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getCommonUserSex() {
				return commonUserSex;
			}

			public void setCommonUserSex(String commonUserSex) {
				this.commonUserSex = commonUserSex;
			}

			public String getCommonUserIdCard() {
				return commonUserIdCard;
			}

			public void setCommonUserIdCard(String commonUserIdCard) {
				this.commonUserIdCard = commonUserIdCard;
			}

			public String getUserId() {
				return userId;
			}

			public void setUserId(String userId) {
				this.userId = userId;
			}

			public String getCommonUserPhone() {
				return commonUserPhone;
			}

			public void setCommonUserPhone(String commonUserPhone) {
				this.commonUserPhone = commonUserPhone;
			}

			public String getCommonUserName() {
				return commonUserName;
			}

			public void setCommonUserName(String commonUserName) {
				this.commonUserName = commonUserName;
			}

		}
	}
}
