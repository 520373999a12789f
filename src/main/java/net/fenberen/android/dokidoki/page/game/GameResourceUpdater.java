package net.fenberen.android.dokidoki.page.game;

import com.github.gfx.android.orma.rx.RxOrmaConnection;
import com.github.gfx.android.orma.rx.RxSelector;

/**
 * Query over the GameResource table used to find games by state: not yet downloaded, downloaded
 * but not unzipped, or one game by id.
 */
public class GameResourceUpdater extends RxSelector<GameResource, GameResourceUpdater> {

    /**
     * Kept in the query and in every copy, so the column filters below work on clones too.
     */
    final GameResourceSchema schema;

    public GameResourceUpdater(RxOrmaConnection connection, GameResourceSchema schema) {
        super(connection);
        this.schema = schema;
    }

    /**
     * Copy constructor used by clone(). The copy shares the schema.
     */
    public GameResourceUpdater(GameResourceUpdater other) {
        super(other);
        this.schema = other.getSchema();
    }

    @Override
    public GameResourceSchema getSchema() {
        return schema;
    }

    /**
     * Each filter is added with where and returns the query, so filters can be chained, for
     * example hasDownloadEq(true).hasUnzipEq(false).
     */
    public GameResourceUpdater hasDownloadEq(boolean value) {
        return where(schema.hasDownloadColumn, "=", value);
    }

    public GameResourceUpdater hasUnzipEq(boolean value) {
        return where(schema.hasUnzipColumn, "=", value);
    }

    public GameResourceUpdater gameIdEq(String gameId) {
        return where(schema.gameIdColumn, "=", gameId);
    }

    @Override
    public GameResourceUpdater clone() {
        return new GameResourceUpdater(this);
    }
}
