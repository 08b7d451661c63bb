// Stand-in for xUtils 2.x com.lidroid.xutils.DbUtils: stores each entity class in a SQLite table of its fields (android.database), keyed by its id field.
package com.lidroid.xutils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

/**
 * The database is xUtils.db. An entity class's table is named after the class (dots as
 * underscores) and made on first use; its columns are the class's fields (its superclasses'
 * included, static and transient ones left out) of type String, a number, boolean, char or Date;
 * other fields are not stored. The field "id" (or "_id") is the primary key: a number id left at 0
 * is given by SQLite on save. Lists found are empty, never null, when nothing matches; a single
 * entity found is null then.
 */
public class DbUtils {
	private static final String DB_NAME = "xUtils.db";
	private static final Map<String, SQLiteDatabase> OPEN = new HashMap<String, SQLiteDatabase>();

	private final Context context;
	private SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();
	private boolean debug;

	private DbUtils(Context context) {
		this.context = context;
	}

	/** The database is opened at the first use (callers may create this before their activity is attached). */
	public static DbUtils create(Context context) {
		return new DbUtils(context);
	}

	/** The database stays open and is shared by every DbUtils on the same file. */
	private SQLiteDatabase db() {
		if (db == null) {
			Context app = context.getApplicationContext();
			String path = app.getDatabasePath(DB_NAME).getPath();
			synchronized (OPEN) {
				db = OPEN.get(path);
				if (db == null || !db.isOpen()) {
					db = new SQLiteOpenHelper(app, DB_NAME, null, 1) {
						@Override
						public void onCreate(SQLiteDatabase db) {
						}

						@Override
						public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
						}
					}.getWritableDatabase();
					OPEN.put(path, db);
				}
			}
		}
		return db;
	}

	/** Logs each statement. */
	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	/** Inserts the entity; a row with its id already there is an error. */
	public void save(Object entity) throws DbException {
		insert(entity, SQLiteDatabase.CONFLICT_ABORT);
	}

	/** Inserts the entity, or replaces the row with its id. */
	public void saveOrUpdate(Object entity) throws DbException {
		insert(entity, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Deletes the row with the entity's id; a null entity is ignored. */
	public void delete(Object entity) throws DbException {
		if (entity == null) {
			return;
		}
		try {
			Field id = idField(entity.getClass());
			Object value = id == null ? null : id.get(entity);
			if (isUnset(value)) {
				throw new IllegalArgumentException("no id: " + entity);
			}
			table(entity.getClass());
			log("delete " + tableName(entity.getClass()) + " id=" + value);
			db().delete(tableName(entity.getClass()), quote(id.getName()) + " = ?", new String[] { text(value) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		Field id = idField(entityType);
		if (id == null || idValue == null) {
			return null;
		}
		return first(query(entityType, WhereBuilder.b(id.getName(), "=", idValue)));
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null);
	}

	public <T> List<T> findAll(Class<T> entityType, WhereBuilder where) throws DbException {
		return query(entityType, where);
	}

	/** The rows equal to the example in each field it sets: fields left null, 0 or false do not count. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(T example) throws DbException {
		return query((Class<T>) example.getClass(), whereOf(example));
	}

	public <T> T findFirst(Class<T> entityType, WhereBuilder where) throws DbException {
		return first(query(entityType, where));
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(T example) throws DbException {
		return first(query((Class<T>) example.getClass(), whereOf(example)));
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private void insert(Object entity, int conflict) throws DbException {
		try {
			Class<?> type = entity.getClass();
			table(type);
			ContentValues values = new ContentValues();
			Field id = idField(type);
			for (Field f : columns(type)) {
				Object value = f.get(entity);
				if (f.equals(id) && isUnset(value)) {
					continue;
				}
				put(values, f.getName(), value);
			}
			log("insert " + tableName(type) + " " + values);
			long row = db().insertWithOnConflict(tableName(type), null, values, conflict);
			if (row == -1) {
				throw new IllegalStateException("not saved: " + values);
			}
			if (id != null && isUnset(id.get(entity)) && isInteger(id.getType())) {
				setValue(entity, id, row);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> type, WhereBuilder where) throws DbException {
		List<T> list = new ArrayList<T>();
		try {
			table(type);
			String sql = "select * from " + tableName(type) + (where == null || where.getSql().length() == 0 ? "" : " where " + where.getSql());
			log(sql);
			Constructor<T> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			List<Field> columns = columns(type);
			Cursor c = db().rawQuery(sql, where == null ? null : where.getArgs());
			try {
				while (c.moveToNext()) {
					T entity = ctor.newInstance();
					for (Field f : columns) {
						int i = c.getColumnIndex(f.getName());
						if (i >= 0 && !c.isNull(i)) {
							setValue(entity, f, c.getType(i) == Cursor.FIELD_TYPE_FLOAT ? (Object) c.getDouble(i)
									: c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i));
						}
					}
					list.add(entity);
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	private WhereBuilder whereOf(Object example) throws DbException {
		WhereBuilder where = null;
		try {
			for (Field f : columns(example.getClass())) {
				Object value = f.get(example);
				if (!isUnset(value)) {
					Object arg = value instanceof Date ? ((Date) value).getTime() : value;
					where = where == null ? WhereBuilder.b(f.getName(), "=", arg) : where.and(f.getName(), "=", arg);
				}
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return where;
	}

	/** Makes the class's table if it is not there yet. */
	private void table(Class<?> type) {
		if (tables.contains(type)) {
			return;
		}
		Field id = idField(type);
		StringBuilder sql = new StringBuilder("create table if not exists ").append(tableName(type)).append(" (");
		String sep = "";
		for (Field f : columns(type)) {
			sql.append(sep).append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
			if (f.equals(id)) {
				sql.append(isInteger(f.getType()) ? " primary key autoincrement" : " primary key");
			}
			sep = ", ";
		}
		sql.append(')');
		log(sql.toString());
		db().execSQL(sql.toString());
		tables.add(type);
	}

	private static String tableName(Class<?> type) {
		return quote(type.getName().replace('.', '_').replace('$', '_'));
	}

	private static String quote(String name) {
		return '"' + name + '"';
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && sqlType(f.getType()) != null) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static Field idField(Class<?> type) {
		for (Field f : columns(type)) {
			if (f.getName().equals("id") || f.getName().equals("_id")) {
				return f;
			}
		}
		return null;
	}

	private static boolean isInteger(Class<?> t) {
		return t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class;
	}

	/** The column type of a field's type, or null when such fields are not stored. */
	private static String sqlType(Class<?> t) {
		if (isInteger(t) || t == boolean.class || t == Boolean.class || Date.class.isAssignableFrom(t)) {
			return "integer";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "real";
		}
		if (t == String.class || t == char.class || t == Character.class) {
			return "text";
		}
		return null;
	}

	/** Null, a number at 0, false and the char 0 count as not set. */
	private static boolean isUnset(Object value) {
		return value == null || (value instanceof Number && ((Number) value).doubleValue() == 0)
				|| Boolean.FALSE.equals(value) || (value instanceof Character && (Character) value == 0);
	}

	private static String text(Object value) {
		return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString();
	}

	private static void put(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, (Boolean) value ? 1 : 0);
		} else if (value instanceof Date) {
			values.put(column, ((Date) value).getTime());
		} else if (value instanceof Float || value instanceof Double) {
			values.put(column, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			values.put(column, ((Number) value).longValue());
		} else {
			values.put(column, value.toString());
		}
	}

	/** Sets a field from a stored Long, Double or String. */
	private static void setValue(Object entity, Field f, Object v) throws IllegalAccessException {
		Class<?> t = f.getType();
		Number n = v instanceof Number ? (Number) v : null;
		String s = v.toString();
		Object value;
		if (t == String.class) {
			value = s;
		} else if (t == int.class || t == Integer.class) {
			value = n != null ? n.intValue() : Integer.valueOf(s);
		} else if (t == long.class || t == Long.class) {
			value = n != null ? n.longValue() : Long.valueOf(s);
		} else if (t == short.class || t == Short.class) {
			value = n != null ? n.shortValue() : Short.valueOf(s);
		} else if (t == byte.class || t == Byte.class) {
			value = n != null ? n.byteValue() : Byte.valueOf(s);
		} else if (t == boolean.class || t == Boolean.class) {
			value = n != null ? n.longValue() != 0 : Boolean.valueOf(s.equals("1") || s.equalsIgnoreCase("true"));
		} else if (t == float.class || t == Float.class) {
			value = n != null ? n.floatValue() : Float.valueOf(s);
		} else if (t == double.class || t == Double.class) {
			value = n != null ? n.doubleValue() : Double.valueOf(s);
		} else if (t == char.class || t == Character.class) {
			value = s.isEmpty() ? (char) 0 : s.charAt(0);
		} else {
			value = new Date(n != null ? n.longValue() : Long.parseLong(s));
		}
		f.set(entity, value);
	}

	private void log(String sql) {
		if (debug) {
			Log.d("DbUtils", sql);
		}
	}
}
