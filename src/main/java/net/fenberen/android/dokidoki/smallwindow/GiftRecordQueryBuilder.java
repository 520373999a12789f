package net.fenberen.android.dokidoki.smallwindow;

import com.github.gfx.android.orma.rx.RxDeleter;
import com.github.gfx.android.orma.rx.RxOrmaConnection;

/**
 * This query builder is bound to LiveAccessRecordSchema, not to a GiftRecord schema.
 */
public class GiftRecordQueryBuilder extends RxDeleter<GiftRecord, GiftRecordQueryBuilder> {

    final LiveAccessRecordSchema schema;

    public GiftRecordQueryBuilder(RxOrmaConnection connection, LiveAccessRecordSchema schema) {
        super(connection);
        this.schema = schema;
    }

    @Override
    public LiveAccessRecordSchema getSchema() {
        return schema;
    }

    /**
     * Adds the condition roomId &lt;&gt; the given value.
     *
     * @param roomId value the roomId column must differ from.
     * @return {@code this} (for chaining)
     */
    public GiftRecordQueryBuilder whereNotEqual(String roomId) {
        // SQL <> never matches NULL, so rows whose roomId is NULL are excluded as well.
        return where(schema.roomId, "<>", roomId);
    }

    /**
     * The copy constructor supports clone(); the copy gets the source's schema.
     */
    public GiftRecordQueryBuilder(GiftRecordQueryBuilder other) {
        super(other);
        this.schema = other.getSchema();
    }

    @Override
    public GiftRecordQueryBuilder clone() {
        return new GiftRecordQueryBuilder(this);
    }
}
