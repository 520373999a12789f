// Replacement for Orma (com.github.gfx.android.orma, not served): a small ORM over Android SQLite
// for the generated *_Schema / _Selector / OrmaDatabase classes in the tree.
package com.github.gfx.android.orma;

import com.github.gfx.android.orma.internal.OrmaConditionBase;

/**
 * DELETE of the rows that match the conditions (all rows without conditions).
 */
public abstract class Deleter<Model, D extends Deleter<Model, ?>> extends OrmaConditionBase<Model, D> {

    public Deleter(OrmaConnection conn) {
        super(conn);
    }

    public Deleter(Deleter<Model, ?> other) {
        super(other);
    }

    public Deleter(Relation<Model, ?> relation) {
        super(relation);
    }

    /**
     * @return the number of rows deleted
     */
    public int execute() {
        return conn.delete(getSchema(), getWhereClause(), getBindArgs());
    }
}
