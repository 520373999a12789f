package net.fenberen.android.dokidoki.smallwindow;

import com.github.gfx.android.orma.rx.RxOrmaConnection;
import com.github.gfx.android.orma.rx.RxSelector;

/**
 * Builds a query for {@link BigGiftFileRecord}.
 */
public class BigGiftFileRecordQueryBuilder extends RxSelector<BigGiftFileRecord, BigGiftFileRecordQueryBuilder> {

    /**
     * This builder filters BigGiftFileRecord rows by gift_id on the shared connection.
     */
    final BigGiftFileRecordSchema schema;

    public BigGiftFileRecordQueryBuilder(RxOrmaConnection connection, BigGiftFileRecordSchema schema) {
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
    public BigGiftFileRecordQueryBuilder whereGiftId(String giftId) {
        return where(schema.giftIdColumn, "=", giftId);
    }

    /**
     * The copy constructor lets clone() branch the conditions so the original builder is left
     * untouched.
     */
    public BigGiftFileRecordQueryBuilder(BigGiftFileRecordQueryBuilder other) {
        super(other);
        this.schema = other.getSchema();
    }

    @Override
    public BigGiftFileRecordQueryBuilder clone() {
        return new BigGiftFileRecordQueryBuilder(this);
    }
}
