// Replacement for Orma (com.github.gfx.android.orma, not served): a small ORM over Android SQLite
// for the generated *_Schema / _Selector / OrmaDatabase classes in the tree.
package com.github.gfx.android.orma;

import android.database.sqlite.SQLiteDatabase;

import com.github.gfx.android.orma.core.DatabaseStatement;

/**
 * INSERT of models of one table with one conflict algorithm.
 */
public class Inserter<Model> {

    protected final OrmaConnection conn;
    protected final Schema<Model> schema;
    protected final boolean withoutAutoId;
    protected final String sql;

    public Inserter(OrmaConnection conn, Schema<Model> schema, int onConflictAlgorithm, boolean withoutAutoId) {
        this.conn = conn;
        this.schema = schema;
        this.withoutAutoId = withoutAutoId;
        this.sql = schema.getInsertStatement(onConflictAlgorithm, withoutAutoId);
    }

    /**
     * @return the row id of the new row (-1 when the insert was ignored)
     */
    public long execute(Model model) {
        SQLiteDatabase db = conn.getWritableDatabase();
        DatabaseStatement statement = new DatabaseStatement(db.compileStatement(sql));
        try {
            schema.bindArgs(conn, statement, model, withoutAutoId);
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    public long execute(ModelFactory<Model> factory) {
        return execute(factory.call());
    }

    public void executeAll(Iterable<Model> models) {
        for (Model model : models) {
            execute(model);
        }
    }
}
