package net.fenberen.android.dokidoki.smallwindow;

import com.github.gfx.android.orma.rx.RxOrmaConnection;
import com.github.gfx.android.orma.rx.RxUpdater;

/**
 * Builds a query for {@link BigGiftFileRecord}.
 */
public class BigGiftFileRecordUpdater extends RxUpdater<BigGiftFileRecord, BigGiftFileRecordUpdater> {

    /**
     * This builder restricts BigGiftFileRecord updates by gift_id.
     */
    final BigGiftFileRecordSchema schema;

    public BigGiftFileRecordUpdater(RxOrmaConnection connection, BigGiftFileRecordSchema schema) {
        super(connection);
        this.schema = schema;
    }

    @Override
    public BigGiftFileRecordSchema getSchema() {
        return schema;
    }

    /**
     * Adds the condition gift_id = the given value.
     *
     * @param giftId value of the gift_id column.
     * @return {@code this} (for chaining)
     */
    public BigGiftFileRecordUpdater whereGiftId(String giftId) {
        return where(schema.giftIdColumn, "=", giftId);
    }

    /**
     * The copy keeps the schema so that clone() keeps the same columns.
     */
    public BigGiftFileRecordUpdater(BigGiftFileRecordUpdater other) {
        super(other);
        this.schema = other.getSchema();
    }

    @Override
    public BigGiftFileRecordUpdater clone() {
        return new BigGiftFileRecordUpdater(this);
    }
}
