/*
 * Builds UPDATE statements for GiftRecord rows in the LiveAccessRecord table. byRoomId limits them
 * to the row whose primary key roomId equals the value. clone copies the builder while sharing its
 * schema.
 */
package net.fenberen.android.dokidoki.smallwindow;

public class LiveAccessRecordRxQuery extends com.github.gfx.android.orma.rx.RxUpdater<GiftRecord, LiveAccessRecordRxQuery> {

	final LiveAccessRecordSchema schema;

	public LiveAccessRecordRxQuery(com.github.gfx.android.orma.rx.RxOrmaConnection conn, LiveAccessRecordSchema schema) {
		super(conn);
		this.schema = schema;
	}

	@Override
	public LiveAccessRecordSchema getSchema() {
		return schema;
	}

	public LiveAccessRecordRxQuery(LiveAccessRecordRxQuery query) {
		super(query);
		this.schema = query.getSchema();
	}

	@Override
	public LiveAccessRecordRxQuery clone() {
		return new LiveAccessRecordRxQuery(this);
	}

	public LiveAccessRecordRxQuery byRoomId(String value) {
		return where(schema.roomId, "=", value);
	}
}
