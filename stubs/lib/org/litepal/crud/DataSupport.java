/*
 * Stand-in for LitePal's DataSupport (org.litepal:core, not served here): models extend it and are
 * stored one table per class (table = simple class name, created on first use). Columns: id plus
 * every non-static, non-transient int/long/short/byte/boolean/float/double (or boxed) or String
 * field of the model and its superclasses below DataSupport; other fields are not stored. A field
 * named id is not stored (the id column is the row id). All values go to SQLite as ? arguments.
 */
package org.litepal.crud;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSupport {

    /** 行 id，0 表示还没存过；transient 让 Gson 也不管它 */
    private transient long baseObjId;

    /** 插入，或按记住的行 id 更新（存过或查出来过的对象）；成功返回 true */
    public boolean save() {
        Class<?> modelClass = getClass();
        SQLiteDatabase db = openTable(modelClass);
        List<Field> fields = columnFields(modelClass);
        String table = quote(modelClass.getSimpleName());
        try {
            if (baseObjId > 0) {
                StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
                for (int i = 0; i < fields.size(); i++) {
                    sql.append(i > 0 ? ", " : "").append(quote(fields.get(i).getName())).append(" = ?");
                }
                sql.append(" WHERE id = ?");
                SQLiteStatement statement = db.compileStatement(sql.toString());
                bindFields(statement, fields);
                statement.bindLong(fields.size() + 1, baseObjId);
                int updated = statement.executeUpdateDelete();
                statement.close();
                if (updated > 0) {
                    return true;
                }
                // 行已被删掉，重新插入
            }
            StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (");
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < fields.size(); i++) {
                sql.append(i > 0 ? ", " : "").append(quote(fields.get(i).getName()));
                marks.append(i > 0 ? ", ?" : "?");
            }
            sql.append(") VALUES (").append(marks).append(")");
            SQLiteStatement statement = db.compileStatement(sql.toString());
            bindFields(statement, fields);
            long id = statement.executeInsert();
            statement.close();
            if (id == -1) {
                return false;
            }
            baseObjId = id;
            return true;
        } catch (SQLException e) {
            Log.e("DataSupport", "save " + modelClass.getSimpleName() + " failed", e);
            return false;
        }
    }

    /** 全部行，按 id 顺序 */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    /** conditions[0] 是 WHERE 子句，其余是它的 ? 值 */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** 没有条件时删除全部行；返回删除的行数 */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = openTable(modelClass);
        String table = quote(modelClass.getSimpleName());
        if (conditions == null || conditions.length == 0) {
            return db.delete(table, null, null);
        }
        return db.delete(table, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    static <T> List<T> query(Class<T> modelClass, String where, String[] args) {
        SQLiteDatabase db = openTable(modelClass);
        List<Field> fields = columnFields(modelClass);
        String sql = "SELECT * FROM " + quote(modelClass.getSimpleName())
                + (where == null ? "" : " WHERE " + where) + " ORDER BY id";
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            int idIndex = cursor.getColumnIndex("id");
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (!cursor.isNull(index)) {
                        field.set(model, readValue(cursor, index, field.getType()));
                    } else if (!field.getType().isPrimitive()) {
                        field.set(model, null);
                    }
                }
                ((DataSupport) model).baseObjId = cursor.getLong(idIndex);
                list.add(model);
            }
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            throw new RuntimeException("cannot load " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /** 建表（已有则不动），返回数据库 */
    private static SQLiteDatabase openTable(Class<?> modelClass) {
        SQLiteDatabase db = LitePalApplication.getDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(quote(modelClass.getSimpleName()))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columnFields(modelClass)) {
            sql.append(", ").append(quote(field.getName())).append(' ').append(columnType(field.getType()));
        }
        sql.append(")");
        db.execSQL(sql.toString());
        return db;
    }

    /** 要存的字段：子类在前，同名只取子类的，DataSupport 自己的字段不算 */
    private static List<Field> columnFields(Class<?> modelClass) {
        Map<String, Field> fields = new LinkedHashMap<String, Field>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                String key = field.getName().toLowerCase();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || columnType(field.getType()) == null || key.equals("id") || fields.containsKey(key)) {
                    continue;
                }
                field.setAccessible(true);
                fields.put(key, field);
            }
        }
        return new ArrayList<Field>(fields.values());
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    /** 按顺序把字段值绑定到 ?1..?n */
    private void bindFields(SQLiteStatement statement, List<Field> fields) {
        try {
            for (int i = 0; i < fields.size(); i++) {
                Object value = fields.get(i).get(this);
                int index = i + 1;
                if (value == null) {
                    statement.bindNull(index);
                } else if (value instanceof Boolean) {
                    statement.bindLong(index, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    statement.bindDouble(index, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    statement.bindLong(index, ((Number) value).longValue());
                } else {
                    statement.bindString(index, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** 取出与字段类型完全一致的值（装箱后可直接 Field.set） */
    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getString(index);
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
