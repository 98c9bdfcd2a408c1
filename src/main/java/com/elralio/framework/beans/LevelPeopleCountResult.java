/*
 * Response wrapper whose datas carries one level id paired with a count; code and message come
 * from KsfcBaseResult. The nested bean is Serializable, so it can pass through Java serialization.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class LevelPeopleCountResult extends KsfcBaseResult {

	private LevelPeopleCount datas;

	public LevelPeopleCount getDatas() {
		return datas;
	}

	public void setDatas(LevelPeopleCount datas) {
		this.datas = datas;
	}

	public static class LevelPeopleCount implements Serializable {

		private String levelId;
		/**
		 * commonNum is kept as a String, so callers must parse it before doing arithmetic.
		 */
		private String commonNum;

		public String getLevelId() {
			return levelId;
		}

		public void setLevelId(String levelId) {
			this.levelId = levelId;
		}

		public String getCommonNum() {
			return commonNum;
		}

		public void setCommonNum(String commonNum) {
			this.commonNum = commonNum;
		}
	}
}
