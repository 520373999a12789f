/*
 * Rx query builder over SmallWindowRecord rows that keeps the schema it was made with. clone goes
 * through the copy constructor, which takes the schema from the source. whereShowId adds a show_id
 * = value condition through the schema's primary key column.
 */
package net.fenberen.android.dokidoki.smallwindow;

import com.github.gfx.android.orma.rx.RxOrmaConnection;

public class SmallWindowRecordSelector extends com.github.gfx.android.orma.rx.RxSelector<TimestampedRecord, SmallWindowRecordSelector> {

    final SmallWindowRecordSchema schema;

    public SmallWindowRecordSelector(RxOrmaConnection connection, SmallWindowRecordSchema schema) {
        super(connection);
        this.schema = schema;
    }

    @Override
    public SmallWindowRecordSchema getSchema() {
        return schema;
    }

    @Override
    public SmallWindowRecordSelector clone() {
        return new SmallWindowRecordSelector(this);
    }

    public SmallWindowRecordSelector(SmallWindowRecordSelector other) {
        super(other);
        this.schema = other.getSchema();
    }

    // ------------------------------------------------------------------------
    //
    // where shortcuts
    //
    // ------------------------------------------------------------------------
    public SmallWindowRecordSelector whereShowId(String key_) {
        // Because show_id is the primary key, at most one row matches.
        return where(schema.showIdColumn, "=", key_);
    }
}
