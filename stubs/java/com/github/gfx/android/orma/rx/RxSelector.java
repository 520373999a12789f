// Replacement for Orma (com.github.gfx.android.orma, not served): a small ORM over Android SQLite
// for the generated *_Schema / _Selector / OrmaDatabase classes in the tree.
package com.github.gfx.android.orma.rx;

import com.github.gfx.android.orma.Relation;
import com.github.gfx.android.orma.Selector;

import io.reactivex.Observable;

public abstract class RxSelector<Model, S extends RxSelector<Model, ?>> extends Selector<Model, S> {
    public RxSelector(RxOrmaConnection conn) {
        super(conn);
    }

    public RxSelector(RxSelector<Model, ?> other) {
        super(other);
    }

    public RxSelector(Relation<Model, ?> relation) {
        super(relation);
    }

    /**
     * Runs the query when subscribed and emits each model.
     */
    public Observable<Model> executeAsObservable() {
        return Observable.defer(() -> Observable.fromIterable(toList()));
    }
}
