/*
 * Rx update builder for SmallWindowRecord rows. Like the selector, it carries the schema, copies
 * it on clone, and narrows the update to one show_id through whereShowId.
 */
package net.fenberen.android.dokidoki.smallwindow;

import com.github.gfx.android.orma.rx.RxOrmaConnection;

public class SmallWindowRecordUpdater extends com.github.gfx.android.orma.rx.RxUpdater<TimestampedRecord, SmallWindowRecordUpdater> {

    final SmallWindowRecordSchema schema;

    public SmallWindowRecordUpdater(RxOrmaConnection connection, SmallWindowRecordSchema schema) {
        super(connection);
        this.schema = schema;
    }

    @Override
    public SmallWindowRecordSchema getSchema() {
        return schema;
    }

    @Override
    public SmallWindowRecordUpdater clone() {
        return new SmallWindowRecordUpdater(this);
    }

    public SmallWindowRecordUpdater(SmallWindowRecordUpdater other) {
        super(other);
        this.schema = other.getSchema();
    }

    public SmallWindowRecordUpdater whereShowId(String key_) {
        // Matching on the primary key limits the update to at most one row.
        return where(schema.showIdColumn, "=", key_);
    }
}
