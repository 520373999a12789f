/*
 * Selects GameResource rows through Orma's RxSelector, with equality filters on the download flag,
 * the unzip flag and game_id. Each where method compares a column from the shared
 * GameResourceSchema and returns the query so calls can be chained, e.g.
 * whereHasDownload(true).whereGameId(id). clone builds a new selector from this one through the
 * copy constructor, which reuses the same schema.
 */
package net.fenberen.android.dokidoki.page.game;

import com.github.gfx.android.orma.rx.RxOrmaConnection;
import com.github.gfx.android.orma.rx.RxSelector;

public class GameResourceQuery2
        extends RxSelector<net.fenberen.android.dokidoki.page.game.GameResource, net.fenberen.android.dokidoki.page.game.GameResourceQuery2>
         {
    final GameResourceSchema schema;

    public GameResourceQuery2(RxOrmaConnection conn, GameResourceSchema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * has_download is declared INDEXED in the schema, and an index is created for it, so this
     * filter runs against an indexed column.
     */
    public net.fenberen.android.dokidoki.page.game.GameResourceQuery2 whereHasDownload(boolean value) {
        return where(schema.hasDownloadColumn, "=", value);
    }

    public net.fenberen.android.dokidoki.page.game.GameResourceQuery2 whereHasUnzip(boolean value) {
        return where(schema.hasUnzipColumn, "=", value);
    }

    public net.fenberen.android.dokidoki.page.game.GameResourceQuery2 whereGameId(String value) {
        return where(schema.gameIdColumn, "=", value);
    }

    @Override
    public net.fenberen.android.dokidoki.page.game.GameResourceSchema getSchema() {
        return schema;
    }

    @Override
    public net.fenberen.android.dokidoki.page.game.GameResourceQuery2 clone() {
        return new net.fenberen.android.dokidoki.page.game.GameResourceQuery2 (this);
    }

    /** Copy constructor. */
    public GameResourceQuery2(net.fenberen.android.dokidoki.page.game.GameResourceQuery2 other) {
        super(other);
        this.schema = other.getSchema();
    }

}
