// Stand-in for xUtils 2.x com.lidroid.xutils.db.sqlite.WhereBuilder: a where clause of column-operator-value terms joined by "and", for DbUtils.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereBuilder {
	private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "like");

	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().and(columnName, op, value);
	}

	/** Adds "column op ?", the value passed as a parameter (booleans as 1 and 0); a null value tests "is null" or "is not null". */
	public WhereBuilder and(String columnName, String op, Object value) {
		String o = op.trim().toLowerCase();
		if (!OPERATORS.contains(o) || !columnName.matches("\\w+")) {
			throw new IllegalArgumentException(columnName + " " + op);
		}
		if (sql.length() > 0) {
			sql.append(" and ");
		}
		sql.append('"').append(columnName).append('"');
		if (value == null) {
			sql.append(o.equals("=") ? " is null" : " is not null");
		} else {
			sql.append(' ').append(o).append(" ?");
			args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
		}
		return this;
	}

	public String getSql() {
		return sql.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[0]);
	}
}
