/*
 * Builds DELETE statements for TimestampedRecord rows, using a SmallWindowRecordSchema as its
 * schema. clone shares that schema object.
 */
package net.fenberen.android.dokidoki.smallwindow;

public class TimestampedRecordLessEqualQuery extends com.github.gfx.android.orma.rx.RxDeleter<TimestampedRecord, TimestampedRecordLessEqualQuery> {

	final SmallWindowRecordSchema schema;

	public TimestampedRecordLessEqualQuery(com.github.gfx.android.orma.rx.RxOrmaConnection conn, SmallWindowRecordSchema schema) {
		super(conn);
		this.schema = schema;
	}

	@Override
	public SmallWindowRecordSchema getSchema() {
		return schema;
	}

	public TimestampedRecordLessEqualQuery(TimestampedRecordLessEqualQuery query) {
		super(query);
		this.schema = query.getSchema();
	}

	@Override
	public TimestampedRecordLessEqualQuery clone() {
		return new TimestampedRecordLessEqualQuery(this);
	}

	/**
	 * The bound on schema.lastShowTimeColumn is inclusive: value 100 matches 100 and 99 but not
	 * 101.
	 */
	public TimestampedRecordLessEqualQuery whereTimestampLessOrEqual(long value) {
		return where(schema.lastShowTimeColumn, "<=", value);
	}
}
