/*
 * Generic page of results. total is its own count and is not derived from rows, which stays null
 * until set.
 */
package com.elralio.framework.beans;

import java.util.List;

/**
 * 分页列表数据
 */
public class BaseListData<T> {

	private int total;
	private List<T> rows;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}
}
