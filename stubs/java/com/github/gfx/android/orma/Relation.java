// Replacement for Orma (com.github.gfx.android.orma, not served): a small ORM over Android SQLite
// for the generated *_Schema / _Selector / OrmaDatabase classes in the tree.
package com.github.gfx.android.orma;

import com.github.gfx.android.orma.internal.OrmaConditionBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A table with conditions and ordering, from which selectors, updaters and deleters are made.
 */
public abstract class Relation<Model, R extends Relation<Model, ?>> extends OrmaConditionBase<Model, R> {

    protected final List<OrderSpec<Model>> orderSpecs;

    public Relation(OrmaConnection conn) {
        super(conn);
        orderSpecs = new ArrayList<>();
    }

    public Relation(Relation<Model, ?> relation) {
        super(relation);
        orderSpecs = new ArrayList<>(relation.orderSpecs);
    }

    public R orderBy(OrderSpec<Model> orderSpec) {
        orderSpecs.add(orderSpec);
        return self();
    }

    public List<OrderSpec<Model>> getOrderSpecs() {
        return orderSpecs;
    }

    public abstract Selector<Model, ?> selector();

    public abstract Updater<Model, ?> updater();

    public abstract Deleter<Model, ?> deleter();

    /**
     * Updates the model's row, or inserts it when there is none; returns the stored model.
     */
    public abstract Model upsertWithoutTransaction(Model model);

    public Model upsert(final Model model) {
        final Object[] result = new Object[1];
        conn.transactionSync(() -> result[0] = upsertWithoutTransaction(model));
        @SuppressWarnings("unchecked")
        Model stored = (Model) result[0];
        return stored;
    }

    public int count() {
        return selector().count();
    }

    public List<Model> toList() {
        return selector().toList();
    }
}
