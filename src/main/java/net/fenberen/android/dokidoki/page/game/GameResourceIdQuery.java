/*
 * Builds update statements for GameResource rows on top of Orma's RxUpdater, filtered by game_id.
 * whereGameId adds an equality condition on the game_id column held by the shared schema and
 * returns the query for chaining. clone builds a new query from this one through the copy
 * constructor, which passes it to the superclass and reuses its schema.
 */
package net.fenberen.android.dokidoki.page.game;

import com.github.gfx.android.orma.rx.RxOrmaConnection;
import com.github.gfx.android.orma.rx.RxUpdater;

public class GameResourceIdQuery
        extends RxUpdater<net.fenberen.android.dokidoki.page.game.GameResource, net.fenberen.android.dokidoki.page.game.GameResourceIdQuery>
         {
    final GameResourceSchema schema;

    public GameResourceIdQuery(RxOrmaConnection conn, GameResourceSchema schema) {
        super(conn);
        this.schema = schema;
    }

    public net.fenberen.android.dokidoki.page.game.GameResourceIdQuery whereGameId(String value) {
        return where(schema.gameIdColumn, "=", value);
    }

    @Override
    public net.fenberen.android.dokidoki.page.game.GameResourceSchema getSchema() {
        return schema;
    }

    @Override
    public net.fenberen.android.dokidoki.page.game.GameResourceIdQuery clone() {
        return new net.fenberen.android.dokidoki.page.game.GameResourceIdQuery (this);
    }

    /** Copy constructor. */
    public GameResourceIdQuery(net.fenberen.android.dokidoki.page.game.GameResourceIdQuery other) {
        super(other);
        this.schema = other.getSchema();
    }

}
