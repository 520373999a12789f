// Replacement for Orma (com.github.gfx.android.orma, not served): a small ORM over Android SQLite
// for the generated *_Schema / _Selector / OrmaDatabase classes in the tree.
package com.github.gfx.android.orma.rx;

import com.github.gfx.android.orma.Relation;
import com.github.gfx.android.orma.Updater;

import io.reactivex.Single;

public abstract class RxUpdater<Model, U extends RxUpdater<Model, ?>> extends Updater<Model, U> {
    public RxUpdater(RxOrmaConnection conn) {
        super(conn);
    }

    public RxUpdater(RxUpdater<Model, ?> other) {
        super(other);
    }

    public RxUpdater(Relation<Model, ?> relation) {
        super(relation);
    }

    public Single<Integer> executeAsSingle() {
        return Single.fromCallable(this::execute);
    }
}
