/*
 * Stand-in for the Afinal library's SQLite part (not available here): a small working replacement
 * with only the members this project calls, built on android.database.sqlite.
 */
package net.sylatec.android.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.sylatec.android.afinal.db.sqlite.DbModel;
import net.sylatec.android.afinal.db.table.TableInfo;

/**
 * Stores entities in one SQLite file, one instance per file path. Tables are created on first use of
 * a class (see TableInfo for the mapping). Values go in as bound parameters; the where and
 * order-by strings callers pass are raw SQL put after WHERE and ORDER BY as given. Finds return an
 * empty list, never null.
 */
public class FinalDb {
	private static final String DEFAULT_DB_NAME = "afinal.db";
	private static final Map<String, FinalDb> DAO_MAP = new HashMap<String, FinalDb>();

	private final String dbPath;
	private final SQLiteDatabase db;
	private final Set<String> checkedTables = new HashSet<String>();
	private DiskIOException diskIOException;

	/**
	 * Handler for disk I/O errors of the database; the callers only hand one over.
	 */
	public interface DiskIOException {
	}

	private FinalDb(String dbPath) {
		this.dbPath = dbPath;
		File parent = new File(dbPath).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
	}

	public static FinalDb create(Context context) {
		return create(context, DEFAULT_DB_NAME);
	}

	/**
	 * @param dbName a file name in the app's database directory, or a full path
	 */
	public static FinalDb create(Context context, String dbName) {
		if (dbName.startsWith(File.separator)) {
			return open(dbName);
		}
		return open(context.getDatabasePath(dbName).getPath());
	}

	public static FinalDb create(Context context, String dir, String dbName) {
		return open(new File(dir, dbName).getPath());
	}

	private static synchronized FinalDb open(String path) {
		String key = new File(path).getAbsolutePath();
		FinalDb dao = DAO_MAP.get(key);
		if (dao == null || !dao.db.isOpen()) {
			dao = new FinalDb(key);
			DAO_MAP.put(key, dao);
		}
		return dao;
	}

	/** Drops this instance from the per-path cache, so the next create opens the file anew. */
	public void removeDb() {
		synchronized (FinalDb.class) {
			if (DAO_MAP.get(dbPath) == this) {
				DAO_MAP.remove(dbPath);
			}
		}
	}

	public void close() {
		db.close();
	}

	public void changeDiskIOException(DiskIOException diskIOException) {
		this.diskIOException = diskIOException;
	}

	public void registerTable(Class<?> clazz) {
		checkTable(clazz);
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	/** Inserts the entity and writes the new key back into its @Id field. */
	public void save(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		List<Field> fields = table.getFields();
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (Field f : fields) {
			cols.append(cols.length() == 0 ? "" : ",").append(f.getName());
			marks.append(marks.length() == 0 ? "?" : ",?");
		}
		SQLiteStatement st = db.compileStatement("INSERT INTO " + table.getTableName() + " (" + cols
				+ ") VALUES (" + marks + ")");
		try {
			bindFields(st, entity, fields, 1);
			setValue(entity, table.getIdField(), st.executeInsert());
		} finally {
			st.close();
		}
	}

	/** Updates the row with the entity's key. */
	public void update(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		SQLiteStatement st = db.compileStatement(updateSql(table) + " WHERE "
				+ table.getIdField().getName() + "=?");
		try {
			int next = bindFields(st, entity, table.getFields(), 1);
			bind(st, next, getValue(entity, table.getIdField()));
			st.executeUpdateDelete();
		} finally {
			st.close();
		}
	}

	/** Sets every column but the key, in the rows matching where, to the entity's values. */
	public void update(Object entity, String where) {
		TableInfo table = checkTable(entity.getClass());
		SQLiteStatement st = db.compileStatement(updateSql(table) + whereClause(where));
		try {
			bindFields(st, entity, table.getFields(), 1);
			st.executeUpdateDelete();
		} finally {
			st.close();
		}
	}

	/** Deletes the row with the entity's key. */
	public void delete(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		db.execSQL("DELETE FROM " + table.getTableName() + " WHERE " + table.getIdField().getName()
				+ "=?", new Object[] { getValue(entity, table.getIdField()) });
	}

	public void deleteAll(Class<?> clazz) {
		db.execSQL("DELETE FROM " + checkTable(clazz).getTableName());
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		db.execSQL("DELETE FROM " + checkTable(clazz).getTableName() + whereClause(where));
	}

	public void dropTable(Class<?> clazz) {
		TableInfo table = TableInfo.get(clazz);
		synchronized (checkedTables) {
			db.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
			checkedTables.remove(table.getTableName());
		}
	}

	public <T> T findById(Object id, Class<T> clazz) {
		TableInfo table = checkTable(clazz);
		List<T> list = query(clazz, "SELECT * FROM " + table.getTableName() + " WHERE "
				+ table.getIdField().getName() + "=?", new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	public <T> List<T> findAll(Class<T> clazz, int limit) {
		return query(clazz, "SELECT * FROM " + checkTable(clazz).getTableName() + " LIMIT " + limit,
				null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return findAllByWhere(clazz, where, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		String sql = "SELECT * FROM " + checkTable(clazz).getTableName() + whereClause(where);
		if (!TextUtils.isEmpty(orderBy)) {
			sql += " ORDER BY " + orderBy;
		}
		return query(clazz, sql, null);
	}

	/** Maps each row of any SELECT onto a new entity, by column name. */
	public <T> List<T> findAllBySql(Class<T> clazz, String sql) {
		checkTable(clazz);
		return query(clazz, sql, null);
	}

	/** The first row of the query, or null when there is none. */
	public DbModel findDbModelBySQL(String sql) {
		Cursor c = db.rawQuery(sql, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			DbModel model = new DbModel();
			for (int i = 0; i < c.getColumnCount(); i++) {
				switch (c.getType(i)) {
				case Cursor.FIELD_TYPE_NULL:
					model.put(c.getColumnName(i), null);
					break;
				case Cursor.FIELD_TYPE_INTEGER:
					model.put(c.getColumnName(i), c.getLong(i));
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					model.put(c.getColumnName(i), c.getDouble(i));
					break;
				case Cursor.FIELD_TYPE_BLOB:
					model.put(c.getColumnName(i), c.getBlob(i));
					break;
				default:
					model.put(c.getColumnName(i), c.getString(i));
				}
			}
			return model;
		} finally {
			c.close();
		}
	}

	/** Rows matching where, or all rows when where is null or empty. */
	public int findCount(Class<?> clazz, String where) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + checkTable(clazz).getTableName()
				+ whereClause(where), null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private TableInfo checkTable(Class<?> clazz) {
		TableInfo table = TableInfo.get(clazz);
		synchronized (checkedTables) {
			if (!checkedTables.contains(table.getTableName())) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
						.append(table.getTableName()).append(" (")
						.append(table.getIdField().getName())
						.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
				for (Field f : table.getFields()) {
					sql.append(",").append(f.getName()).append(" ").append(columnType(f.getType()));
				}
				db.execSQL(sql.append(")").toString());
				checkedTables.add(table.getTableName());
			}
		}
		return table;
	}

	private static String columnType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static String updateSql(TableInfo table) {
		StringBuilder sql = new StringBuilder("UPDATE ").append(table.getTableName()).append(" SET ");
		List<Field> fields = table.getFields();
		for (int i = 0; i < fields.size(); i++) {
			sql.append(i == 0 ? "" : ",").append(fields.get(i).getName()).append("=?");
		}
		return sql.toString();
	}

	private static String whereClause(String where) {
		return TextUtils.isEmpty(where) ? "" : " WHERE " + where;
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		Map<String, Field> byColumn = new HashMap<String, Field>();
		TableInfo table = TableInfo.get(clazz);
		byColumn.put(table.getIdField().getName().toLowerCase(Locale.US), table.getIdField());
		for (Field f : table.getFields()) {
			byColumn.put(f.getName().toLowerCase(Locale.US), f);
		}
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, args);
		try {
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				T entity = ctor.newInstance();
				for (int i = 0; i < c.getColumnCount(); i++) {
					Field f = byColumn.get(c.getColumnName(i).toLowerCase(Locale.US));
					if (f != null) {
						readColumn(c, i, entity, f);
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private static void readColumn(Cursor c, int i, Object entity, Field f)
			throws IllegalAccessException {
		Class<?> t = f.getType();
		if (c.isNull(i)) {
			if (!t.isPrimitive()) {
				f.set(entity, null);
			}
		} else if (t == String.class) {
			f.set(entity, c.getString(i));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(entity, c.getInt(i) != 0);
		} else if (t == double.class || t == Double.class) {
			f.set(entity, c.getDouble(i));
		} else if (t == float.class || t == Float.class) {
			f.set(entity, c.getFloat(i));
		} else {
			setValue(entity, f, c.getLong(i));
		}
	}

	/** Sets an integral field from a long, narrowed to the field's type. */
	private static void setValue(Object entity, Field f, long value) {
		Class<?> t = f.getType();
		try {
			if (t == int.class || t == Integer.class) {
				f.set(entity, (int) value);
			} else if (t == short.class || t == Short.class) {
				f.set(entity, (short) value);
			} else {
				f.set(entity, value);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Object getValue(Object entity, Field f) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Binds the entity's field values from index start on; returns the next free index. */
	private static int bindFields(SQLiteStatement st, Object entity, List<Field> fields, int start) {
		int index = start;
		for (Field f : fields) {
			bind(st, index++, getValue(entity, f));
		}
		return index;
	}

	private static void bind(SQLiteStatement st, int index, Object value) {
		if (value == null) {
			st.bindNull(index);
		} else if (value instanceof Boolean) {
			st.bindLong(index, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Float || value instanceof Double) {
			st.bindDouble(index, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			st.bindLong(index, ((Number) value).longValue());
		} else {
			st.bindString(index, value.toString());
		}
	}
}
