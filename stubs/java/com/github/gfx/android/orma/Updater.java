// Replacement for Orma (com.github.gfx.android.orma, not served): a small ORM over Android SQLite
// for the generated *_Schema / _Selector / OrmaDatabase classes in the tree.
package com.github.gfx.android.orma;

import android.content.ContentValues;

import com.github.gfx.android.orma.internal.OrmaConditionBase;

/**
 * UPDATE of the rows that match the conditions with the values put so far.
 */
public abstract class Updater<Model, U extends Updater<Model, ?>> extends OrmaConditionBase<Model, U> {

    protected final ContentValues contents;

    public Updater(OrmaConnection conn) {
        super(conn);
        contents = new ContentValues();
    }

    public Updater(Updater<Model, ?> other) {
        super(other);
        contents = new ContentValues(other.contents);
    }

    public Updater(Relation<Model, ?> relation) {
        super(relation);
        contents = new ContentValues();
    }

    /**
     * A copy of this updater, as its condition base.
     */
    @SuppressWarnings("rawtypes")
    public OrmaConditionBase clone_2() {
        return clone_3();
    }

    /**
     * A copy of this updater (through clone(), which each generated updater overrides).
     */
    @SuppressWarnings("unchecked")
    public U clone_3() {
        try {
            return (U) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public U putAll(ContentValues values) {
        contents.putAll(values);
        return self();
    }

    /**
     * @return the number of rows updated
     */
    public int execute() {
        if (contents.size() == 0) {
            return 0;
        }
        return conn.update(getSchema(), contents, getWhereClause(), getBindArgs());
    }
}
