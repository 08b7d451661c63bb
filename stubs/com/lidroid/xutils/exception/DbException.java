// Stand-in for xUtils 2.x com.lidroid.xutils.exception.DbException: what DbUtils throws when SQLite or reflection fails.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
