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
     * A copy of this deleter, as its condition base.
     */
    @SuppressWarnings("rawtypes")
    public OrmaConditionBase clone_2() {
        return clone_3();
    }

    /**
     * A copy of this deleter (through clone(), which each generated deleter overrides).
     */
    @SuppressWarnings("unchecked")
    public D clone_3() {
        try {
            return (D) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the number of rows deleted
     */
    public int execute() {
        return conn.delete(getSchema(), getWhereClause(), getBindArgs());
    }
}
