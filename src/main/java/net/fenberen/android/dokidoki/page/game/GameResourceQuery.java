/*
 * Query and delete builder for GameResource rows on an Orma Rx connection. It adds one condition,
 * game id not equal to a value, and copies itself through a copy constructor that clone, clone_2
 * and clone_3 all reach.
 */
package net.fenberen.android.dokidoki.page.game;

import com.github.gfx.android.orma.rx.RxDeleter;
import com.github.gfx.android.orma.rx.RxOrmaConnection;

public class GameResourceQuery extends RxDeleter<GameResource, GameResourceQuery> {

    final GameResourceSchema schema;

    public GameResourceQuery(RxOrmaConnection connection, GameResourceSchema schema) {
        super(connection);
        this.schema = schema;
    }

    /**
     * Adds a gameIdColumn <> id condition and returns this builder for chaining.
     */
    public GameResourceQuery whereNotEqual(String id) {
        return where(schema.gameIdColumn, "<>", id);
    }

    public com.github.gfx.android.orma.internal.OrmaConditionBase clone_2() {
        return clone_3();
    }

    @Override
    public GameResourceSchema getSchema() {
        return schema;
    }

    /**
     * Copies the parent's query state and reuses the source's schema object.
     */
    public GameResourceQuery(GameResourceQuery query) {
        super(query);
        this.schema = query.getSchema();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return clone_3();
    }

    public GameResourceQuery clone_3() {
        return new GameResourceQuery(this);
    }
}
