// Stand-in for LitePal (org.litepal): a small working replacement over Android's SQLite.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 模型基类：每个模型类一张表（表名 = 类名，第一次用到时 CREATE TABLE IF NOT EXISTS），
 * 每个非 static、非 transient 字段一列（列名 = 字段名，含私有字段），另有主键列 id。
 * 支持 int/long/short/double/float/boolean（及包装类）、String，List 字段存成 JSON 数组文本。
 * save() 第一次插入，之后按 id 更新同一行；唯一列冲突时返回 false。
 */
public class DataSupport {
    private static final String ID = "id";

    /** 已保存行的主键，0 表示还没存过 */
    private long id;

    /** 已在 tablesDb 里建过的表 */
    private static final Set<String> tables = new HashSet<>();
    private static SQLiteDatabase tablesDb;

    public synchronized boolean save() {
        Class<?> modelClass = getClass();
        SQLiteDatabase db = database(modelClass);
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(modelClass)) {
                put(values, field.getName(), field.get(this), field);
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new RuntimeException(e);
        }
        try {
            if (id > 0) {
                return db.update(table(modelClass), values, ID + " = ?",
                        new String[]{String.valueOf(id)}) > 0;
            }
            long rowId = db.insertOrThrow(table(modelClass), null, values);
            setId(rowId);
            return true;
        } catch (SQLException e) {
            // 例如 @Column(unique = true) 的列出现重复值
            return false;
        }
    }

    /** 全部行（按 id 顺序）；给了 ids 时只取这些 id 的行 */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        String where = null;
        String[] args = null;
        if (ids != null && ids.length > 0) {
            StringBuilder sb = new StringBuilder(ID + " IN (");
            args = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                sb.append(i == 0 ? "?" : ", ?");
                args[i] = String.valueOf(ids[i]);
            }
            where = sb.append(')').toString();
        }
        return query(modelClass, where, args, ID);
    }

    /** where("name = ?", name)：第一个是条件 SQL，其余是按顺序代入 ? 的值 */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    /** 删除满足条件的行（不给条件时删全部），返回删除的行数 */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = database(modelClass);
        String where = null;
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        return db.delete(table(modelClass), where, args);
    }

    static <T> List<T> query(Class<T> modelClass, String where, String[] args, String orderBy) {
        SQLiteDatabase db = database(modelClass);
        List<T> result = new ArrayList<>();
        Cursor cursor = db.query(table(modelClass), null, where, args, null, null, orderBy);
        try {
            List<Field> fields = fields(modelClass);
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                ((DataSupport) model).setId(cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        read(cursor, index, model, field);
                    }
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException | JSONException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** 记下主键；模型自己若也有 id 字段，一并填上 */
    private void setId(long rowId) {
        id = rowId;
        Field own = idField(getClass());
        if (own != null) {
            try {
                if (own.getType() == int.class || own.getType() == Integer.class) {
                    own.set(this, (int) rowId);
                } else {
                    own.set(this, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** 打开数据库，并在需要时建表 */
    private static SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        synchronized (tables) {
            if (db != tablesDb) {
                tables.clear();
                tablesDb = db;
            }
            String table = table(modelClass);
            if (!tables.contains(table)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                        .append(table).append("\" (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : fields(modelClass)) {
                    sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
                    Column column = field.getAnnotation(Column.class);
                    if (column != null && column.unique()) {
                        sql.append(" UNIQUE");
                    }
                }
                db.execSQL(sql.append(')').toString());
                tables.add(table);
            }
        }
        return db;
    }

    /** 模型类（含其父类，到 DataSupport 为止）里要存的字段；名为 id 的字段走主键列 */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || ID.equalsIgnoreCase(field.getName()) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                own.add(field);
            }
            fields.addAll(0, own);
        }
        return fields;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> t = field.getType();
                if (!Modifier.isStatic(field.getModifiers()) && ID.equalsIgnoreCase(field.getName())
                        && (t == long.class || t == Long.class || t == int.class || t == Integer.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == String.class || List.class.isAssignableFrom(t)) {
            return "TEXT";
        }
        return null;
    }

    private static void put(ContentValues values, String key, Object value, Field field) throws JSONException {
        Class<?> t = field.getType();
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Short) {
            values.put(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (List.class.isAssignableFrom(t)) {
            values.put(key, new JSONArray((List<?>) value).toString());
        } else {
            values.put(key, value.toString());
        }
    }

    private static void read(Cursor cursor, int index, Object model, Field field)
            throws IllegalAccessException, JSONException {
        Class<?> t = field.getType();
        if (cursor.isNull(index)) {
            if (!t.isPrimitive()) {
                field.set(model, null);
            }
        } else if (t == int.class || t == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (t == long.class || t == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (t == short.class || t == Short.class) {
            field.set(model, cursor.getShort(index));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(model, cursor.getInt(index) != 0);
        } else if (t == double.class || t == Double.class) {
            field.set(model, cursor.getDouble(index));
        } else if (t == float.class || t == Float.class) {
            field.set(model, cursor.getFloat(index));
        } else if (t == String.class) {
            field.set(model, cursor.getString(index));
        } else if (List.class.isAssignableFrom(t)) {
            field.set(model, readList(cursor.getString(index), field));
        }
    }

    /** JSON 数组文本还原成 List，元素按字段的泛型参数（Float、Integer、String……）转换 */
    private static List<Object> readList(String text, Field field) throws JSONException {
        Type elementType = Object.class;
        if (field.getGenericType() instanceof ParameterizedType) {
            elementType = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        }
        JSONArray array = new JSONArray(text);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            if (array.isNull(i)) {
                list.add(null);
            } else if (elementType == Float.class) {
                list.add((float) array.getDouble(i));
            } else if (elementType == Double.class) {
                list.add(array.getDouble(i));
            } else if (elementType == Integer.class) {
                list.add(array.getInt(i));
            } else if (elementType == Long.class) {
                list.add(array.getLong(i));
            } else if (elementType == Boolean.class) {
                list.add(array.getBoolean(i));
            } else if (elementType == String.class) {
                list.add(array.getString(i));
            } else {
                list.add(array.get(i));
            }
        }
        return list;
    }
}
