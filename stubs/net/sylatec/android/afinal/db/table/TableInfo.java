/*
 * Stand-in for the Afinal library's SQLite part (not available here): a small working replacement
 * with only the members this project calls.
 */
package net.sylatec.android.afinal.db.table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sylatec.android.afinal.annotation.sqlite.Id;
import net.sylatec.android.afinal.annotation.sqlite.Transient;

/**
 * How an entity class maps to a table: the table is named after the class's full name with '.'
 * turned into '_', and each column after a field. Only the class's own non-static fields of a
 * supported type (String, primitives and their wrappers) are stored; @Transient fields and other
 * types are skipped. The @Id field (or, without one, a field named id or _id) is the key.
 */
public class TableInfo {
	private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

	private final String tableName;
	private Field idField;
	private final List<Field> fields = new ArrayList<Field>();

	private TableInfo(Class<?> clazz) {
		tableName = clazz.getName().replace('.', '_');
		Field named = null;
		for (Field f : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()
					|| f.isAnnotationPresent(Transient.class) || !isSupported(f.getType())) {
				continue;
			}
			f.setAccessible(true);
			if (f.isAnnotationPresent(Id.class)) {
				idField = f;
			} else {
				if (f.getName().equalsIgnoreCase("id") || f.getName().equalsIgnoreCase("_id")) {
					named = named == null ? f : named;
				}
				fields.add(f);
			}
		}
		if (idField == null && named != null) {
			idField = named;
			fields.remove(named);
		}
		if (idField == null) {
			throw new IllegalArgumentException(clazz.getName() + " has no @Id field");
		}
	}

	public static synchronized TableInfo get(Class<?> clazz) {
		TableInfo info = TABLES.get(clazz);
		if (info == null) {
			info = new TableInfo(clazz);
			TABLES.put(clazz, info);
		}
		return info;
	}

	public String getTableName() {
		return tableName;
	}

	/** The key field. */
	public Field getIdField() {
		return idField;
	}

	/** The stored fields other than the key, in declaration order. */
	public List<Field> getFields() {
		return fields;
	}

	private static boolean isSupported(Class<?> t) {
		return t == String.class || t == int.class || t == Integer.class || t == long.class
				|| t == Long.class || t == boolean.class || t == Boolean.class || t == short.class
				|| t == Short.class || t == float.class || t == Float.class || t == double.class
				|| t == Double.class;
	}
}
