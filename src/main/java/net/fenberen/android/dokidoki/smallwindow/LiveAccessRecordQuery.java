/*
 * Builds SELECT queries over the LiveAccessRecord table, whose rows are GiftRecord objects, and
 * reads single totals from it. byRoomId narrows the selection by primary key. Each sum method runs
 * the query with one SUM column and returns a boxed Long.
 */
package net.fenberen.android.dokidoki.smallwindow;

import android.database.Cursor;

public class LiveAccessRecordQuery extends com.github.gfx.android.orma.rx.RxSelector<GiftRecord, net.fenberen.android.dokidoki.smallwindow.LiveAccessRecordQuery> {

	final LiveAccessRecordSchema schema;

	public LiveAccessRecordQuery(com.github.gfx.android.orma.rx.RxOrmaConnection conn, LiveAccessRecordSchema schema) {
		super(conn);
		this.schema = schema;
	}

	@Override
	public LiveAccessRecordSchema getSchema() {
		return schema;
	}

	/**
	 * Copies the builder state through the superclass and keeps a reference to the source's schema
	 * object; clone relies on this.
	 */
	public LiveAccessRecordQuery(net.fenberen.android.dokidoki.smallwindow.LiveAccessRecordQuery query) {
		super(query);
		this.schema = query.getSchema();
	}

	@Override
	public net.fenberen.android.dokidoki.smallwindow.LiveAccessRecordQuery clone() {
		return new net.fenberen.android.dokidoki.smallwindow.LiveAccessRecordQuery(this);
	}

	/**
	 * roomId is the table's primary key, so this condition matches at most one row.
	 */
	public LiveAccessRecordQuery byRoomId(String value) {
		return where(schema.roomId, "=", value);
	}

	public Long sumExitTimesToday() {
		// SQL SUM over zero rows yields NULL, which the isNull check turns into a null Long rather
		// than 0. The finally block closes the cursor even when reading throws. The summed
		// exit_times_today column is filled from GiftRecord.type.
		Cursor c = this.executeWithColumns(schema.exitTimesToday.buildCallExpr("SUM"));
		try {
			c.moveToFirst();
			return c.isNull(0) ? null : (Long) c.getLong(0);
		} finally {
			c.close();
		}
	}

	public Long sumExitTimesPast() {
		// Same steps as sumExitTimesToday, but over exit_times_past, which is filled from
		// GiftRecord.status.
		Cursor c = this.executeWithColumns(schema.exitTimesPast.buildCallExpr("SUM"));
		try {
			c.moveToFirst();
			return c.isNull(0) ? null : (Long) c.getLong(0);
		} finally {
			c.close();
		}
	}

	public Long sumEnterTimesToday() {
		Cursor c = this.executeWithColumns(schema.enterTimesToday.buildCallExpr("SUM"));
		try {
			c.moveToFirst();
			return c.isNull(0) ? null : (Long) c.getLong(0);
		} finally {
			c.close();
		}
	}

	public Long sumEnterTimesPast() {
		Cursor c = this.executeWithColumns(schema.enterTimesPast.buildCallExpr("SUM"));
		try {
			c.moveToFirst();
			return c.isNull(0) ? null : (Long) c.getLong(0);
		} finally {
			c.close();
		}
	}
}
