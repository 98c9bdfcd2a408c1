/*
 * Response wrapper whose public datas field holds a Taken object carrying a single token string.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

public class TakenResult extends KsfcBaseResult {
	public Taken datas;

	public static class Taken {

		public String token;
	}
}
