/*
 * Stand-in for the afinal library's FinalDb: a small ORM over the app's one SQLite database. A
 * class is stored in the table its @Table names (else its class name); its columns are its fields
 * of simple types (numbers, booleans, strings) that are neither static nor @Transient, named as the
 * fields. The @Id field (else a field named id) is the primary key; SQLite assigns an int or long
 * id left at 0 on save. Where-clauses are SQL text, used as given; values go in as parameters.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

public class FinalDb {
	/**
	 * afinal's create(Context) opens a database named afinal.db; this stub opens carthami.db
	 * instead.
	 */
	private static final String DB_NAME = "carthami.db";
	private static SQLiteDatabase sharedDb;

	private final SQLiteDatabase db;
	/** Tables this instance has already made sure of. */
	private final Set<String> tables = new HashSet<String>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/** Every FinalDb of a process shares one connection to the app's database. */
	public static synchronized FinalDb create(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		if (sharedDb == null || !sharedDb.isOpen() || !path.equals(sharedDb.getPath())) {
			sharedDb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		}
		return new FinalDb(sharedDb);
	}

	public void save(Object entity) {
		db.insertOrThrow(table(entity.getClass()), null, values(entity, true));
	}

	/** Saves every object of the list in one transaction; a null list saves nothing. */
	public void batchSave(List entities) {
		if (entities == null) {
			return;
		}
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				save(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Updates the row whose primary key is the object's id. */
	public void update(Object entity) {
		Field id = idField(entity.getClass());
		db.update(table(entity.getClass()), values(entity, false), id.getName() + "=?",
				new String[] { String.valueOf(get(id, entity)) });
	}

	/** Updates the rows the where-clause selects with the object's values (all but its id). */
	public void update(Object entity, String where) {
		db.update(table(entity.getClass()), values(entity, false), where, null);
	}

	/** A null where-clause deletes every row. */
	public void deleteByWhere(Class<?> type, String where) {
		db.delete(table(type), where, null);
	}

	public void deleteAll(Class<?> type) {
		deleteByWhere(type, null);
	}

	public <T> List<T> findAll(Class<T> type) {
		return find(type, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> type, String where) {
		return find(type, where, null);
	}

	/** The first row the where-clause selects, or null. */
	public <T> T getUnique(Class<T> type, String where) {
		List<T> found = find(type, where, "1");
		return found.isEmpty() ? null : found.get(0);
	}

	private <T> List<T> find(Class<T> type, String where, String limit) {
		List<T> result = new ArrayList<T>();
		Cursor cursor = db.query(table(type), null, where, null, null, null, null, limit);
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field f : columns(type)) {
					int i = cursor.getColumnIndex(f.getName());
					if (i >= 0 && !cursor.isNull(i)) {
						f.set(entity, read(cursor, i, f.getType()));
					}
				}
				result.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot build " + type.getName(), e);
		} finally {
			cursor.close();
		}
		return result;
	}

	/** The class's table name; the table is created on first use. */
	private String table(Class<?> type) {
		Table t = type.getAnnotation(Table.class);
		String name = t != null ? t.name() : type.getName().replace('.', '_');
		if (tables.add(name)) {
			Field id = idField(type);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
			for (Field f : columns(type)) {
				sql.append(f.getName()).append(' ').append(sqlType(f.getType()));
				if (f.equals(id)) {
					sql.append(" PRIMARY KEY").append("INTEGER".equals(sqlType(f.getType())) ? " AUTOINCREMENT" : "");
				}
				sql.append(',');
			}
			sql.setCharAt(sql.length() - 1, ')');
			db.execSQL(sql.toString());
		}
		return name;
	}

	/** The object's column values; on save an unset (0 or null) id is left to SQLite. */
	private static ContentValues values(Object entity, boolean forInsert) {
		ContentValues values = new ContentValues();
		Field id = idField(entity.getClass());
		for (Field f : columns(entity.getClass())) {
			Object v = get(f, entity);
			if (f.equals(id) && (!forInsert || v == null || (v instanceof Number && ((Number) v).longValue() == 0))) {
				continue;
			}
			if (v == null) {
				values.putNull(f.getName());
			} else if (v instanceof Boolean) {
				values.put(f.getName(), (Boolean) v);
			} else if (v instanceof Float || v instanceof Double) {
				values.put(f.getName(), ((Number) v).doubleValue());
			} else if (v instanceof Number) {
				values.put(f.getName(), ((Number) v).longValue());
			} else {
				values.put(f.getName(), v.toString());
			}
		}
		return values;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		} else if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		} else if (t == double.class || t == Double.class) {
			return c.getDouble(i);
		}
		return c.getString(i);
	}

	/** The SQLite type of a field type, or null when such a field is no column. */
	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		} else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		// Date fields, among others, get no column here and are skipped, though afinal stores
		// them.
		return t == String.class ? "TEXT" : null;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Column names are always the field names here, since @Property is never read,
				// whereas afinal takes a column name from it.
				if (!Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(Transient.class)
						&& sqlType(f.getType()) != null) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static Field idField(Class<?> type) {
		Field named = null;
		for (Field f : columns(type)) {
			if (f.isAnnotationPresent(Id.class)) {
				return f;
			} else if (f.getName().equals("id")) {
				named = f;
			}
		}
		return named;
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
