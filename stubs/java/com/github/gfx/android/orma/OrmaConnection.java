// Replacement for Orma (com.github.gfx.android.orma, not served): a small ORM over Android SQLite
// for the generated *_Schema / _Selector / OrmaDatabase classes in the tree.
package com.github.gfx.android.orma;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

/**
 * The open database of a DatabaseHandle. The file is opened and migrated on first use:
 * missing tables are created, and a table whose definition changed is dropped and created anew.
 */
public class OrmaConnection {

    private static final String META_TABLE = "orma_schema_diff_migration_steps";

    private final Context context;
    private final String name;
    private final String schemaHash;
    private final List<Schema<?>> schemas;
    private SQLiteDatabase db;

    public OrmaConnection(OrmaDatabaseBuilderBase<?> builder, List<Schema<?>> schemas) {
        builder.fillDefaults();
        this.context = builder.getContext();
        this.name = builder.getName();
        this.schemaHash = builder.getSchemaHash();
        this.schemas = schemas;
    }

    public List<Schema<?>> getSchemas() {
        return schemas;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (db == null) {
            db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null, null);
            migrate();
        }
        return db;
    }

    public SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }

    /**
     * Brings the tables in line with the schemas.
     */
    public synchronized void migrate() {
        SQLiteDatabase database = db != null ? db : getWritableDatabase();
        database.beginTransaction();
        try {
            for (Schema<?> schema : schemas) {
                String existing = tableSql(database, schema.getTableName());
                // A changed table is dropped with all its rows, unlike Orma's schema-diff
                // migration, which rebuilds the table and copies the rows of the columns both
                // versions share.
                if (existing != null && !normalize(existing).equals(normalize(schema.getCreateTableStatement()))) {
                    database.execSQL(schema.getDropTableStatement());
                    existing = null;
                }
                if (existing == null) {
                    database.execSQL(schema.getCreateTableStatement());
                    for (String index : schema.getCreateIndexStatements()) {
                        database.execSQL(index);
                    }
                }
            }
            database.execSQL("CREATE TABLE IF NOT EXISTS `" + META_TABLE + "` (`schema_hash` TEXT)");
            database.execSQL("DELETE FROM `" + META_TABLE + "`");
            database.execSQL("INSERT INTO `" + META_TABLE + "` (`schema_hash`) VALUES (?)", new Object[]{schemaHash});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private static String tableSql(SQLiteDatabase database, String table) {
        try (Cursor cursor = database.rawQuery("SELECT sql FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static String normalize(String sql) {
        return sql.replaceAll("\\s+", " ").replace(" ,", ",").replace("( ", "(").replace(" )", ")").trim();
    }

    // ---- models ----

    public <Model> Model createModel(Schema<Model> schema, ModelFactory<Model> factory) {
        long rowId = new Inserter<>(this, schema, 0, true).execute(factory.call());
        return findByRowId(schema, rowId);
    }

    public <Model> Model findByRowId(Schema<Model> schema, long rowId) {
        try (Cursor cursor = query(schema, schema.getDefaultResultColumns(),
                schema.getEscapedTableName() + ".rowid = ?", new String[]{String.valueOf(rowId)},
                null, null, null, "1")) {
            return cursor.moveToFirst() ? schema.newModelFromCursor(this, cursor, 0) : null;
        }
    }

    public long insert(Schema<?> schema, ContentValues values, int onConflictAlgorithm) {
        return getWritableDatabase().insertWithOnConflict(schema.getEscapedTableName(), null, values,
                onConflictAlgorithm);
    }

    public int update(Schema<?> schema, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(schema.getEscapedTableName(), values, whereClause, whereArgs);
    }

    public int delete(Schema<?> schema, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(schema.getEscapedTableName(), whereClause, whereArgs);
    }

    public Cursor query(Schema<?> schema, String[] columns, String whereClause, String[] whereArgs,
                        String groupBy, String having, String orderBy, String limit) {
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(columns == null || columns.length == 0 ? "*" : TextUtils.join(", ", columns));
        sql.append(" FROM ").append(schema.getSelectFromTableClause());
        if (!TextUtils.isEmpty(whereClause)) {
            sql.append(" WHERE ").append(whereClause);
        }
        if (!TextUtils.isEmpty(groupBy)) {
            sql.append(" GROUP BY ").append(groupBy);
        }
        if (!TextUtils.isEmpty(having)) {
            sql.append(" HAVING ").append(having);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (!TextUtils.isEmpty(limit)) {
            sql.append(" LIMIT ").append(limit);
        }
        return rawQuery(sql.toString(), whereArgs);
    }

    public Cursor rawQuery(String sql, String... args) {
        return getReadableDatabase().rawQuery(sql, args);
    }

    public void execSQL(String sql, Object... args) {
        getWritableDatabase().execSQL(sql, args);
    }

    /**
     * Deletes every row of every table.
     */
    public void deleteAll() {
        transactionSync(() -> {
            for (Schema<?> schema : schemas) {
                getWritableDatabase().delete(schema.getEscapedTableName(), null, null);
            }
        });
    }

    // ---- transactions ----

    public void transactionSync(Runnable task) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            task.run();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void transactionNonExclusiveSync(Runnable task) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransactionNonExclusive();
        try {
            task.run();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }
}
