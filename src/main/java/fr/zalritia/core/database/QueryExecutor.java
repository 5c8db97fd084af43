package fr.zalritia.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.model.LMBObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's one SQLite database, created from assets/schema.sql on first open.
 * Static and safe to call from any thread.
 */
public class QueryExecutor {
    /**
     * Renaming this opens a different file, which starts empty and is built from the schema again.
     */
    public static final String DATABASE_NAME = "airkitchen.db";
    private static final String SCHEMA_ASSET = "schema.sql";

    /**
     * Replaced only under the class lock, in open and db.
     */
    private static SQLiteOpenHelper helper;
    /**
     * Cleared on every open, because a reopened database may have different columns.
     */
    private static final Map<String, Set<String>> columnsByTable = new ConcurrentHashMap<>();

    /**
     * Closes any earlier helper before replacing it. Only the application context is kept, so the
     * helper does not hold an activity.
     */
    public static synchronized void open(Context context) {
        if (helper != null) {
            helper.close();
        }
        columnsByTable.clear();
        helper = new SchemaOpenHelper(context.getApplicationContext());
    }

    /**
     * The first call opens the database with CommonsCore's context. getWritableDatabase creates
     * the file and runs onCreate the first time. The database it returns is used outside this
     * lock.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            open(CommonsCore.getContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * Returns an empty list when there are no rows. The cursor is closed even if reading fails.
     */
    public static List<HashMap<String, Object>> rawSelect(String sql, String... args) {
        List<HashMap<String, Object>> rows = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                HashMap<String, Object> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), valueAt(cursor, i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * INTEGER gives Long, FLOAT gives Double, BLOB gives byte[], NULL gives null, and text gives
     * String. The type is chosen per cell, so one column can give different Java types from row to
     * row.
     */
    private static Object valueAt(Cursor cursor, int i) {
        switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(i);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(i);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(i);
            case Cursor.FIELD_TYPE_NULL:
                return null;
            default:
                return cursor.getString(i);
        }
    }

    public static HashMap<String, Object> rawSelectById(String sql, String... args) {
        List<HashMap<String, Object>> rows = rawSelect(sql, args);
        // Returns the first row, or an empty map when nothing matches. SynchronizeRCDatasTask
        // relies on that empty map for events whose row is gone.
        return rows.isEmpty() ? new HashMap<String, Object>() : rows.get(0);
    }

    public static Object rawSelectValue(String sql, String... args) {
        try (Cursor cursor = db().rawQuery(sql, args)) {
            // Returns the first cell of the first row. When there are no rows it returns null,
            // which looks the same as a NULL value.
            return cursor.moveToFirst() ? valueAt(cursor, 0) : null;
        }
    }

    public static List<String> rawSelectValues(String sql, String... args) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // getString returns numbers as their text.
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    public static long rawSelectLong(String sql, String... args) {
        try (Cursor cursor = db().rawQuery(sql, args)) {
            // Returns 0 when there is no row.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        }
    }

    public static List<Long> rawSelectLongs(String sql, String... args) {
        List<Long> values = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getLong(0));
            }
        }
        return values;
    }

    /**
     * For statements that return no rows, with args bound in order. Results of a SELECT would be
     * discarded.
     */
    public static void rawQuery(String sql, Object... args) {
        db().execSQL(sql, args);
    }

    /**
     * where is a condition without the WHERE keyword, with no bound arguments. Null counts every
     * row.
     */
    public static long getCountOf(String table, String where) {
        return DatabaseUtils.queryNumEntries(db(), table, where);
    }

    public static long getCountOf(LMBObject prototype) {
        return DatabaseUtils.queryNumEntries(db(), prototype.getTableName());
    }

    /**
     * For example, take table "article" with key id_article 5 and data {id_article:5, libelle:"X",
     * extra:1}, where extra is not a column. values becomes {libelle:"X"}. If the update changes a
     * row, the method returns and the key stays 5. Otherwise id_article=5 is added and the row is
     * inserted with replace.
     */
    public static void doSaveOrUpdate(LMBObject object) {
        SQLiteDatabase db = db();
        String table = object.getTableName();
        String keyName = object.getKeyName();
        long key = object.getKeyValue();
        ContentValues values = new ContentValues();
        Set<String> columns = getColumns(table);
        for (Map.Entry<String, Object> entry : object.getDatas().entrySet()) {
            if (columns.contains(entry.getKey()) && !entry.getKey().equals(keyName)) {
                putValue(values, entry.getKey(), entry.getValue());
            }
        }
        // An empty update is skipped, because SQLiteDatabase.update rejects empty values.
        if (key > 0 && !values.isEmpty()
                && db.update(table, values, keyName + " = ?", new String[]{String.valueOf(key)}) > 0) {
            return;
        }
        // A key of 0 or less is left out, so SQLite assigns one. The keyName null-column hack
        // still lets an insert with no values add a row.
        if (key > 0) {
            // With only the key in values, REPLACE drops an existing row with that key and writes
            // a new one with default values in its other columns.
            values.put(keyName, key);
        }
        // The row id is written back as the object's key. It equals the key column when that
        // column is INTEGER PRIMARY KEY.
        long rowId = db.insertWithOnConflict(table, keyName, values, SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict returns -1 when the insert fails, and that is turned into an
        // exception here.
        if (rowId == -1) {
            throw new IllegalStateException("Could not save a row of " + table);
        }
        object.setKeyValue(rowId);
    }

    /**
     * When no row has that key, nothing is deleted and no error is raised.
     */
    public static void doDelete(LMBObject object) {
        db().delete(object.getTableName(), object.getKeyName() + " = ?",
                new String[]{String.valueOf(object.getKeyValue())});
    }

    /**
     * Integer and Long are stored as INTEGER, Double and Float as REAL, and Boolean as 1 or 0.
     * Anything else is stored as its toString text, so BigDecimal("12.50") is stored as "12.50".
     */
    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Long || value instanceof Integer) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else {
            values.put(column, value.toString());
        }
    }

    private static Set<String> getColumns(String table) {
        Set<String> columns = columnsByTable.get(table);
        if (columns == null) {
            columns = new HashSet<>();
            for (HashMap<String, Object> row : rawSelect("PRAGMA table_info(" + table + ")")) {
                columns.add((String) row.get("name"));
            }
            columnsByTable.put(table, columns);
        }
        return columns;
    }

    private static class SchemaOpenHelper extends SQLiteOpenHelper {
        private final Context context;

        SchemaOpenHelper(Context context) {
            // Version 1 with an empty onUpgrade, so the schema runs only when the database file is
            // first created.
            super(context, DATABASE_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Splits the text on every ';', so the schema must not contain a ';' inside a string
            // literal or a trigger body. Blank pieces are skipped, for example the one after the
            // last statement.
            for (String statement : readSchema().split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        private String readSchema() {
            try (InputStream in = context.getAssets().open(SCHEMA_ASSET)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // "--" comments are removed up to the end of each line before the split, so a ';'
                // inside a comment splits nothing. A "--" inside a string literal is removed as
                // well.
                return out.toString(StandardCharsets.UTF_8.name()).replaceAll("(?m)--.*$", "");
            } catch (IOException e) {
                // A missing asset makes the first database open fail with this exception.
                throw new IllegalStateException("Cannot read assets/" + SCHEMA_ASSET, e);
            }
        }
    }
}
