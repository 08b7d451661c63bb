/*
 * Checked exception for failed requests that can also carry an HTTP status code beside the usual
 * message and cause.
 */
package com.calmedor.andromeda.net.ajax;

public class AjaxException extends Exception {
	private static final long serialVersionUID = 475022994858770424L;
	/**
	 * -1 means no status code was given; only the constructors taking statusCode, or
	 * setStatusCode, change it.
	 */
	private int _statusCode = -1;

	public AjaxException() {
		super();
	}

	public AjaxException(int statusCode) {
		super();
		_statusCode = statusCode;
	}

	public AjaxException(Exception cause) {
		super(cause);
	}

	public AjaxException(String msg) {
		super(msg);
	}

	public AjaxException(String msg, int statusCode) {
		super(msg);
		_statusCode = statusCode;
	}

	public AjaxException(String msg, Exception cause) {
		super(msg, cause);
	}

	public AjaxException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		_statusCode = statusCode;
	}

	public AjaxException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AjaxException(Throwable throwable) {
		super(throwable);
	}

	public int getStatusCode() {
		return _statusCode;
	}

	public void setStatusCode(int statusCode) {
		_statusCode = statusCode;
	}
}
