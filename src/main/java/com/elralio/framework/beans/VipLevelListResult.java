/*
 * Response wrapper for a list of VIPLevel beans. Each has an id, a name, an int level, a money
 * amount and privilegeNames. Code and message come from KsfcBaseResult.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

public class VipLevelListResult extends KsfcBaseResult {

	private BaseListData<VIPLevel> datas;

	public BaseListData<VIPLevel> getDatas() {
		return datas;
	}

	public void setDatas(BaseListData<VIPLevel> datas) {
		this.datas = datas;
	}

	public static class VIPLevel implements Serializable {

		private String id;
		private String name;
		/**
		 * level is an int, so levels sort numerically. The list keeps whatever order the payload
		 * supplied; nothing here sorts it.
		 */
		private int level;
		private double money;
		/**
		 * privilegeNames is one string rather than a list; splitting it into separate names is up
		 * to the caller.
		 */
		private String privilegeNames;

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

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public double getMoney() {
			return money;
		}

		public void setMoney(double money) {
			this.money = money;
		}

		public String getPrivilegeNames() {
			return privilegeNames;
		}

		public void setPrivilegeNames(String privilegeNames) {
			this.privilegeNames = privilegeNames;
		}
	}
}
