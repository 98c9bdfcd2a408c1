/*
 * Response wrapper whose public datas.rows lists Label entries; each Label carries a name, an id
 * and a local isChoose flag starting false.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;
import java.util.List;

public class LabelResult extends KsfcBaseResult {
	public Data datas;

	public static class Data {

		public List<Label> rows;
	}

	public static class Label implements Serializable {

		public String lablaName;
		public String lableId;
		public boolean isChoose = false;

	}
}
