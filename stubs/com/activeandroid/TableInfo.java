// Stand-in for ActiveAndroid (not served), internal: a model class's table, its columns, and the
// mapping between fields and rows. Each table is created on its first use.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {

    private static final Map<Class<? extends Model>, TableInfo> INFOS =
            new ConcurrentHashMap<Class<? extends Model>, TableInfo>();
    private static final Set<String> CREATED_TABLES =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private final Class<? extends Model> type;
    private final String tableName;
    private final List<Field> fields = new ArrayList<Field>();
    private final String createSql;

    private TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        // A class without @Table throws here, unlike ActiveAndroid, which falls back to the
        // class's simple name as the table name.
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        this.type = type;
        this.tableName = table.name();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
                sql.append(", ").append(column.name()).append(' ').append(sqlType(field.getType()));
                if (column.unique()) {
                    sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
                }
            }
        }
        this.createSql = sql.append(')').toString();
    }

    public static TableInfo of(Class<? extends Model> type) {
        return INFOS.computeIfAbsent(type, TableInfo::new);
    }

    public String getTableName() {
        return tableName;
    }

    /** Runs a SELECT on this table and returns its rows as models, in a mutable list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> query(String sql, String[] args) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = openTable().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                result.add((T) readRow(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    static void forgetCreatedTables() {
        CREATED_TABLES.clear();
    }

    /**
     * The database, with this table in it. A table made inside a transaction is not remembered, as
     * a rollback would undo it; CREATE TABLE IF NOT EXISTS then simply runs again.
     */
    SQLiteDatabase openTable() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (!CREATED_TABLES.contains(tableName)) {
            // Tables are created lazily on their first use in this stub, while ActiveAndroid
            // creates every model's table when the database is first made.
            db.execSQL(createSql);
            if (!db.inTransaction()) {
                CREATED_TABLES.add(tableName);
            }
        }
        return db;
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            String name = field.getAnnotation(Column.class).name();
            Object value = get(field, model);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof Date) {
                values.put(name, ((Date) value).getTime());
            } else {
                Long id = ((Model) value).getId();
                if (id == null) {
                    values.putNull(name);
                } else {
                    values.put(name, id);
                }
            }
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private Model readRow(Cursor cursor) {
        Model model;
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("Id")));
        for (Field field : fields) {
            int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> t = field.getType();
            Object value;
            if (t == String.class) {
                value = cursor.getString(index);
            } else if (t == int.class || t == Integer.class) {
                value = cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                value = cursor.getLong(index);
            } else if (t == boolean.class || t == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (t == float.class || t == Float.class) {
                value = cursor.getFloat(index);
            } else if (t == double.class || t == Double.class) {
                value = cursor.getDouble(index);
            } else if (t == Date.class) {
                value = new Date(cursor.getLong(index));
            } else {
                value = Model.load((Class<? extends Model>) t, cursor.getLong(index));
            }
            set(field, model, value);
        }
        return model;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == Date.class || Model.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        // Only these field types can be columns in this stub; ActiveAndroid also stores enums,
        // byte arrays and types that have a registered type serializer.
        throw new IllegalArgumentException("Unsupported column type " + t.getName());
    }

    private static Object get(Field field, Model model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Model model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
