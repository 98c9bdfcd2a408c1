/*
 * Checked exception that wraps framework failures, built from either a message or a cause.
 */
package com.elralio.framework.core.download;

/**
 * 框架异常
 */
public class KsfcFrameworkException extends Exception {

	public KsfcFrameworkException(String msg) {
		super(msg);
	}

	public KsfcFrameworkException(Throwable cause) {
		super(cause);
	}
}
