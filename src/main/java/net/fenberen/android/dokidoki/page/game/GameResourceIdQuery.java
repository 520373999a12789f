package net.fenberen.android.dokidoki.page.game;

import com.github.gfx.android.orma.rx.d_2;
import com.github.gfx.android.orma.rx.g_2;

/**
 * Query limited to filtering by the primary key; the only condition offered is game_id equality.
 */
public class GameResourceIdQuery
        extends g_2<net.fenberen.android.dokidoki.page.game.GameResource, net.fenberen.android.dokidoki.page.game.GameResourceIdQuery>
         {
    final GameResourceSchema schema;

    public GameResourceIdQuery(d_2 conn, GameResourceSchema schema) {
        super(conn);
        this.schema = schema;
    }

    public net.fenberen.android.dokidoki.page.game.GameResourceIdQuery whereGameId(String value) {
        // game_id is the primary key, so this matches at most one row.
        return where(schema.gameIdColumn, "=", value);
    }

    @Override
    public net.fenberen.android.dokidoki.page.game.GameResourceSchema getSchema() {
        return schema;
    }

    @Override
    public net.fenberen.android.dokidoki.page.game.GameResourceIdQuery clone() {
        // Copies through the copy constructor so the schema reference is carried over.
        return new net.fenberen.android.dokidoki.page.game.GameResourceIdQuery (this);
    }

    /** Copy constructor. */
    public GameResourceIdQuery(net.fenberen.android.dokidoki.page.game.GameResourceIdQuery other) {
        super(other);
        this.schema = other.getSchema();
    }

}
