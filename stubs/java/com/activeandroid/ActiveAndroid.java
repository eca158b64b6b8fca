/*
 * Stand-in for ActiveAndroid (not served here), over Android's own SQLite: opens the app's
 * database and makes each model's table, with its columns and indexes, from the annotations the
 * first time that model is used.
 */
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {
    static final String ID = "Id";
    private static SQLiteDatabase database;
    private static final Set<Class<?>> created = new HashSet<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        database = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        created.clear();
    }

    static synchronized SQLiteDatabase database(Class<? extends Model> type) {
        // Tables are made lazily per model here, while ActiveAndroid makes every model's table
        // when it creates the database.
        if (created.add(type)) {
            String table = tableName(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (" + ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                // Every column is TEXT here, unlike ActiveAndroid, which types each column from
                // its field.
                sql.append(", ").append(field.getAnnotation(Column.class).name()).append(" TEXT");
            }
            database.execSQL(sql.append(")").toString());
            for (Field field : columns(type)) {
                Column column = field.getAnnotation(Column.class);
                if (column.index()) {
                    database.execSQL("CREATE INDEX IF NOT EXISTS index_" + table + "_" + column.name()
                            + " ON " + table + " (" + column.name() + ")");
                }
            }
        }
        return database;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> query(Class<? extends Model> type, String where, String[] args,
                                                  String orderBy, String limit) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = database(type).query(tableName(type), null, where, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                Model row = type.getDeclaredConstructor().newInstance();
                row.load(cursor);
                rows.add((T) row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Only public fields count here, unlike ActiveAndroid, which also reads private ones.
        for (Field field : type.getFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                fields.add(field);
            }
        }
        return fields;
    }
}
