// Replacement for Orma (com.github.gfx.android.orma, not served): a small ORM over Android SQLite
// for the generated *_Schema / _Selector / OrmaDatabase classes in the tree.
package com.github.gfx.android.orma;

import android.database.Cursor;

import com.github.gfx.android.orma.internal.OrmaConditionBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SELECT over one table with conditions, ordering, limit and offset.
 */
public abstract class Selector<Model, S extends Selector<Model, ?>> extends OrmaConditionBase<Model, S>
        implements Iterable<Model> {

    protected final List<String> orderings;
    protected long limit = -1;
    protected long offset = -1;

    public Selector(OrmaConnection conn) {
        super(conn);
        orderings = new ArrayList<>();
    }

    public Selector(Selector<Model, ?> other) {
        super(other);
        orderings = new ArrayList<>(other.orderings);
        limit = other.limit;
        offset = other.offset;
    }

    public Selector(Relation<Model, ?> relation) {
        super(relation);
        orderings = new ArrayList<>();
        for (OrderSpec<Model> spec : relation.getOrderSpecs()) {
            orderings.add(spec.toString());
        }
    }

    /**
     * A copy of this selector (through clone(), which each generated selector overrides).
     */
    @SuppressWarnings("unchecked")
    public S clone_2() {
        try {
            return (S) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public S orderBy(OrderSpec<Model> orderSpec) {
        orderings.add(orderSpec.toString());
        return self();
    }

    public S orderBy(String orderingTerm) {
        orderings.add(orderingTerm);
        return self();
    }

    public S limit(long limit) {
        this.limit = limit;
        return self();
    }

    public S offset(long offset) {
        this.offset = offset;
        return self();
    }

    private String orderBy() {
        return orderings.isEmpty() ? null : String.join(", ", orderings);
    }

    private String limitClause(long limit, long offset) {
        if (limit < 0) {
            return offset > 0 ? "-1 OFFSET " + offset : null;
        }
        return offset > 0 ? limit + " OFFSET " + offset : String.valueOf(limit);
    }

    public Cursor execute() {
        return executeWithColumns(getSchema().getDefaultResultColumns());
    }

    public Cursor executeWithColumns(String... columns) {
        return conn.query(getSchema(), columns, getWhereClause(), getBindArgs(), null, null, orderBy(),
                limitClause(limit, offset));
    }

    public List<Model> toList() {
        List<Model> list = new ArrayList<>();
        try (Cursor cursor = execute()) {
            while (cursor.moveToNext()) {
                list.add(getSchema().newModelFromCursor(conn, cursor, 0));
            }
        }
        return list;
    }

    /**
     * The model at the position (0-based) of this selection, or null.
     */
    public Model getOrNull(long position) {
        try (Cursor cursor = conn.query(getSchema(), getSchema().getDefaultResultColumns(), getWhereClause(),
                getBindArgs(), null, null, orderBy(), limitClause(1, Math.max(0, offset) + position))) {
            return cursor.moveToFirst() ? getSchema().newModelFromCursor(conn, cursor, 0) : null;
        }
    }

    public Model get(long position) {
        Model model = getOrNull(position);
        if (model == null) {
            throw new NoValueException("no value at position " + position);
        }
        return model;
    }

    public Model valueOrNull() {
        return getOrNull(0);
    }

    public Model value() {
        return get(0);
    }

    public int count() {
        try (Cursor cursor = conn.query(getSchema(), new String[]{"COUNT(*)"}, getWhereClause(), getBindArgs(),
                null, null, null, null)) {
            int total = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            if (offset > 0) {
                total = (int) Math.max(0, total - offset);
            }
            return limit >= 0 ? (int) Math.min(total, limit) : total;
        }
    }

    public boolean isEmpty() {
        return count() == 0;
    }

    @Override
    public Iterator<Model> iterator() {
        return toList().iterator();
    }
}
