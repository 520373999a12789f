// Replacement for Orma (com.github.gfx.android.orma, not served): a small ORM over Android SQLite
// for the generated *_Schema / _Selector / OrmaDatabase classes in the tree.
package com.github.gfx.android.orma.internal;

import com.github.gfx.android.orma.ColumnDef;
import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Schema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The WHERE part shared by selectors, updaters, deleters and relations: conditions joined with
 * AND, or with OR after or().
 */
public abstract class OrmaConditionBase<Model, C extends OrmaConditionBase<Model, ?>> {

    protected final OrmaConnection conn;
    protected StringBuilder whereClause;
    protected List<String> bindArgs;
    private boolean nextOr;

    public OrmaConditionBase(OrmaConnection conn) {
        this.conn = conn;
        this.whereClause = new StringBuilder();
        this.bindArgs = new ArrayList<>();
    }

    public OrmaConditionBase(OrmaConditionBase<Model, ?> other) {
        this.conn = other.conn;
        this.whereClause = new StringBuilder(other.whereClause);
        this.bindArgs = new ArrayList<>(other.bindArgs);
    }

    public abstract Schema<Model> getSchema();

    public OrmaConnection getConnection() {
        return conn;
    }

    @SuppressWarnings("unchecked")
    protected C self() {
        return (C) this;
    }

    private void appendClause(String clause) {
        if (whereClause.length() > 0) {
            whereClause.append(nextOr ? " OR " : " AND ");
        }
        nextOr = false;
        whereClause.append('(').append(clause).append(')');
    }

    private void addArg(Object value) {
        if (value instanceof Boolean) {
            bindArgs.add((Boolean) value ? "1" : "0");
        } else {
            bindArgs.add(String.valueOf(value));
        }
    }

    /**
     * A raw condition with ? placeholders.
     */
    public C where(String clause, Object... args) {
        appendClause(clause);
        if (args != null) {
            for (Object arg : args) {
                addArg(arg);
            }
        }
        return self();
    }

    protected C where(ColumnDef<Model, ?> column, String operator, Object value) {
        if (value == null) {
            appendClause(column.getQualifiedName() + ("=".equals(operator) ? " IS NULL" : " IS NOT NULL"));
            return self();
        }
        return where(column.getQualifiedName() + " " + operator + " ?", value);
    }

    protected C whereBetween(ColumnDef<Model, ?> column, Object left, Object right) {
        return where(column.getQualifiedName() + " BETWEEN ? AND ?", left, right);
    }

    protected C in(boolean not, ColumnDef<Model, ?> column, Collection<?> values) {
        StringBuilder clause = new StringBuilder(column.getQualifiedName()).append(not ? " NOT IN (" : " IN (");
        int i = 0;
        for (Object ignored : values) {
            clause.append(i++ == 0 ? "?" : ",?");
        }
        clause.append(')');
        return where(clause.toString(), values.toArray());
    }

    public C and() {
        nextOr = false;
        return self();
    }

    public C or() {
        nextOr = true;
        return self();
    }

    public boolean hasConditions() {
        return whereClause.length() > 0;
    }

    /**
     * The WHERE expression, or null when there is no condition.
     */
    public String getWhereClause() {
        return whereClause.length() > 0 ? whereClause.toString() : null;
    }

    public String[] getBindArgs() {
        return bindArgs.isEmpty() ? null : bindArgs.toArray(new String[0]);
    }
}
