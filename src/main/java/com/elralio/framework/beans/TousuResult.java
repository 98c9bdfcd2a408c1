/*
 * Response carrying only the inherited code and message, with no datas field.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

public class TousuResult extends KsfcBaseResult {
}
