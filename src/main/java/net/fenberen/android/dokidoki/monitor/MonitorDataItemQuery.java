/*
 * A typed Orma query over stored monitor data items. It keeps the schema it was built with, so
 * ordering methods can reach its columns. Cloning goes through the copy constructor, which takes
 * the schema from the source query.
 */
package net.fenberen.android.dokidoki.monitor;

import com.github.gfx.android.orma.rx.RxSelector;
import com.github.gfx.android.orma.rx.RxOrmaConnection;

public class MonitorDataItemQuery extends RxSelector<MonitorDataItem, MonitorDataItemQuery> {

    final MonitorDataItemSchema schema;

    public MonitorDataItemQuery(RxOrmaConnection conn, MonitorDataItemSchema schema) {
        super(conn);
        this.schema = schema;
    }

    public MonitorDataItemQuery orderByTimestampAsc() {
        // Ascending timestamp order puts the oldest items first.
        return orderBy(schema.timestampColumn.orderInAscending());
    }

    @Override
    public MonitorDataItemSchema getSchema() {
        return schema;
    }

    public MonitorDataItemQuery(MonitorDataItemQuery query) {
        super(query);
        this.schema = query.getSchema();
    }

    @Override
    public MonitorDataItemQuery clone() {
        return new MonitorDataItemQuery(this);
    }
}
