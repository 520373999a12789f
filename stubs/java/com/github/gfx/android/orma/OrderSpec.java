// Replacement for Orma (com.github.gfx.android.orma, not served): a small ORM over Android SQLite
// for the generated *_Schema / _Selector / OrmaDatabase classes in the tree.
package com.github.gfx.android.orma;

/**
 * One ORDER BY term.
 */
public class OrderSpec<Model> {
    public static final String ASC = "ASC";
    public static final String DESC = "DESC";

    public final ColumnDef<Model, ?> column;
    public final String ordering;

    public OrderSpec(ColumnDef<Model, ?> column, String ordering) {
        this.column = column;
        this.ordering = ordering;
    }

    @Override
    public String toString() {
        return column.getQualifiedName() + " " + ordering;
    }
}
