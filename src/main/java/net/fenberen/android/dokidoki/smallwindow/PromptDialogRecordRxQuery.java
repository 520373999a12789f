/*
 * Builds UPDATE statements for PromptDialogRecord rows. whereDialogIdEquals limits them to
 * dialog_id = value, which as the primary key matches at most one row, so an id with no row
 * updates nothing. clone shares the schema.
 */
package net.fenberen.android.dokidoki.smallwindow;

public class PromptDialogRecordRxQuery extends com.github.gfx.android.orma.rx.RxUpdater<PromptDialogRecord, PromptDialogRecordRxQuery> {

	final PromptDialogRecordSchema schema;

	public PromptDialogRecordRxQuery(com.github.gfx.android.orma.rx.RxOrmaConnection conn, PromptDialogRecordSchema schema) {
		super(conn);
		this.schema = schema;
	}

	@Override
	public PromptDialogRecordSchema getSchema() {
		return schema;
	}

	public PromptDialogRecordRxQuery(PromptDialogRecordRxQuery query) {
		super(query);
		this.schema = query.getSchema();
	}

	@Override
	public PromptDialogRecordRxQuery clone() {
		return new PromptDialogRecordRxQuery(this);
	}

	public PromptDialogRecordRxQuery whereDialogIdEquals(long value) {
		return where(schema.dialogId, "=", value);
	}
}
