// Replacement for Orma (com.github.gfx.android.orma, not served): a small ORM over Android SQLite
// for the generated *_Schema / _Selector / OrmaDatabase classes in the tree.
package com.github.gfx.android.orma.rx;

import com.github.gfx.android.orma.Inserter;
import com.github.gfx.android.orma.Schema;

import io.reactivex.Single;

public class RxInserter<Model> extends Inserter<Model> {
    public RxInserter(RxOrmaConnection conn, Schema<Model> schema, int onConflictAlgorithm, boolean withoutAutoId) {
        super(conn, schema, onConflictAlgorithm, withoutAutoId);
    }

    /**
     * Inserts when subscribed; emits the row id.
     */
    public Single<Long> executeAsSingle(final Model model) {
        return Single.fromCallable(() -> execute(model));
    }
}
