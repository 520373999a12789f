/*
 * Builds delete operations on the monitor table through Orma's RxDeleter, keeping the schema so
 * that column conditions can be added. Copies made by clone or by the copy constructor share the
 * same schema instance.
 */
package net.fenberen.android.dokidoki.monitor;

import com.github.gfx.android.orma.rx.RxDeleter;
import com.github.gfx.android.orma.rx.RxOrmaConnection;

public class MonitorDataItemSelector extends RxDeleter<MonitorDataItem, MonitorDataItemSelector> {

    final MonitorDataItemSchema schema;

    @Override
    public MonitorDataItemSchema getSchema() {
        return schema;
    }

    public MonitorDataItemSelector(RxOrmaConnection relation,
            MonitorDataItemSchema schema) {
        super(relation);
        this.schema = schema;
    }

    public MonitorDataItemSelector(
            MonitorDataItemSelector other) {
        super(other);
        this.schema = other.getSchema();
    }

    @Override
    public MonitorDataItemSelector clone() {
        return new MonitorDataItemSelector(this);
    }

    /**
     * Adds a timestamp <= value condition; for example, timestampLe(1000) matches rows with a
     * timestamp of 1000 or lower.
     */
    public MonitorDataItemSelector timestampLe(long timestamp) {
        return where(schema.timestampColumn, "<=", timestamp);
    }

}
