package net.fenberen.android.dokidoki.monitor;

import com.github.gfx.android.orma.rx.d_2;
import com.github.gfx.android.orma.rx.f_2;

/**
 * Query over MonitorDataItem rows, bound to the schema passed in so column references such as the
 * timestamp column resolve against it.
 */
public class MonitorDataItemQuery extends f_2<MonitorDataItem, MonitorDataItemQuery> {

    final MonitorDataItemSchema schema;

    public MonitorDataItemQuery(d_2 conn, MonitorDataItemSchema schema) {
        super(conn);
        this.schema = schema;
    }

    public MonitorDataItemQuery orderByTimestampAsc() {
        return orderBy(schema.timestampColumn.orderInAscending());
    }

    @Override
    public MonitorDataItemSchema getSchema() {
        return schema;
    }

    /**
     * Copy constructor used by clone(). The copy takes the source query's schema, so both queries
     * order by the same columns.
     */
    public MonitorDataItemQuery(MonitorDataItemQuery query) {
        super(query);
        this.schema = query.getSchema();
    }

    @Override
    public MonitorDataItemQuery clone() {
        return new MonitorDataItemQuery(this);
    }
}
