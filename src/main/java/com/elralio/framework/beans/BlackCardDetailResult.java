/*
 * Response holder for one card: its number, level name, numeric level and level id.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

public class BlackCardDetailResult extends KsfcBaseResult {

	private BlackCardDetail datas;

	public BlackCardDetail getDatas() {
		return datas;
	}

	public void setDatas(BlackCardDetail datas) {
		this.datas = datas;
	}

	/**
	 * Unlike most row types in these beans, this is not Serializable, so it cannot be put into an
	 * Intent extra as it is.
	 */
	public static class BlackCardDetail {
		private String cardNumber;
		private String cardLevel;
		/**
		 * level is an int that reads 0 until set, kept apart from the strings cardLevel and
		 * levelId.
		 */
		private int level;
		private String levelId;

		public String getCardNumber() {
			return cardNumber;
		}

		public void setCardNumber(String cardNumber) {
			this.cardNumber = cardNumber;
		}

		public String getCardLevel() {
			return cardLevel;
		}

		public void setCardLevel(String cardLevel) {
			this.cardLevel = cardLevel;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public String getLevelId() {
			return levelId;
		}

		public void setLevelId(String levelId) {
			this.levelId = levelId;
		}
	}
}
